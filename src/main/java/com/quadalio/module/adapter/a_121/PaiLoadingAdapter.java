/*
 * A single-row module adapter that fills the list area with a LoadingView showing either a spinner
 * or a failure message. The state starts as STATE_LOADING. showError switches to the error state,
 * stores the code and tap handler, and calls notifyDataSetChanged, so the next onBindViewHolder
 * shows the failure and makes it tappable.
 */
package com.quadalio.module.adapter.a_121;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.qianfanyun.base.module.base.QfModuleAdapter;
import com.qianfanyun.base.wedgit.LoadingView;
import com.qianfanyun.qfui.recycleview.adapter.BaseViewHolder;
import com.wangjing.utilslibrary.DensityUtil;

import config.AppConfig;

public class PaiLoadingAdapter extends QfModuleAdapter<Object, BaseViewHolder> {

    public Context context;

    public PaiLoadingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public int state = 1;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public int errorCode;
    /** Set by showError; a tap on the failure view runs it. */
    public View.OnClickListener onFailedClickListener;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LoadingView loadingView = new LoadingView(this.context);
        return new BaseViewHolder(loadingView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, int offsetPosition) {
        LoadingView loadingView = (LoadingView) holder.getConvertView();
        // The row is full width and as tall as the screen minus 95dp.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.screenHeight - DensityUtil.dp2px(context, 95)));
        if (this.state == STATE_LOADING) {
            loadingView.showLoading();
            // The listener is cleared while loading so a tap does nothing until an error is shown.
            loadingView.setOnClickListener(null);
        } else {
            loadingView.showFailed(this.errorCode);
            loadingView.setOnClickListener(this.onFailedClickListener);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // One fixed view type is used for this adapter's only row.
        return 1014;
    }


    public void showError(int errorCode, View.OnClickListener onClickListener) {
        this.state = STATE_ERROR;
        this.errorCode = errorCode;
        this.onFailedClickListener = onClickListener;
        notifyDataSetChanged();
    }


    @Override
    public Object getData() {
        return null;
    }

}
