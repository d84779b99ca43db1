/*
 * Fills a feed slot with one full-height empty-state panel that asks the user to log in. Tapping
 * the panel opens the login flow through LoginRouter. The adapter holds no data, so its item count
 * is fixed at one and getData returns null.
 */
package com.quadalio.module.adapter.a_121;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.quadalio.module.R;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.wedgit.LoadingView;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.qianfanyun.skinlibrary.helper.ConfigHelper;
import com.wangjing.utilslibrary.DensityUtil;

import config.AppConfig;

import router.LoginRouter;

public class PaiShowLoginAdapter extends QfModuleAdapter<Object, BaseViewHolder> {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    private Context context;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder wraps a new LoadingView built from the stored context. Its size, content and
        // click handling are applied later, in bindData.
        return new BaseViewHolder(new LoadingView(context));
    }

    @Override
    public void bindData(@NonNull BaseViewHolder holder, int position, int viewType) {

        LoadingView loadingView = (LoadingView) holder.getConvertView();
        // Height is the screen height minus 95dp. For example, a 1920px screen at density 3 gets
        // 1920 - 285 = 1635px.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.screenHeight - DensityUtil.dp2px(context, 95.0F)));
        loadingView.showEmpty(ConfigHelper.getGoLoginDrawable(context), context.getResources().getString(R.string.pai_friend_dynamic_not_loading));
        loadingView.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRouter.goLogin(context);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The single row always reports this fixed view type.
        return 1014;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public PaiShowLoginAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getData() {
        return null;
    }

}
