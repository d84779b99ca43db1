/*
 * Shows a small popup menu just below an ad's tag icon when that icon is tapped. The view holder
 * creates one listener per bind and passes it the icon, the post entity and an optional menu
 * callback. onClick inflates the close-ad layout and places it relative to the icon's position on
 * screen. It then hands the popup to AdMenuItemClickListener, which dismisses it and forwards the
 * entity id to the callback.
 */
package com.quadalio.module.adapter.a_121;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPaiEntity;
import com.wangjing.utilslibrary.DensityUtil;

public class AdMenuClickListener implements View.OnClickListener {
    /**
     * May be null; the item listener checks it before calling.
     */
    public final BaseView.OnMenuItemClickListener callback;
    public final InfoFlowPaiEntity entity;
    public final InfoFlowPaiFreshViewHolder holder;
    public final ImageView imageView;
    public final Context context;

    public AdMenuClickListener(InfoFlowPaiFreshViewHolder holder, Context context, ImageView imageView, BaseView.OnMenuItemClickListener callback, InfoFlowPaiEntity entity) {
        this.holder = holder;
        this.context = context;
        this.imageView = imageView;
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.close_ad_popwindow, null);
        TextView tv_copy = contentView.findViewById(R.id.tv_copy);
        // The final true makes the popup focusable, so together with outside touch enabled it
        // closes when the user taps elsewhere.
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);// 设置PopupWindow可触摸
        popup.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        // 获得位置
        int[] location = new int[2];

        imageView.getLocationOnScreen(location);
        new StringBuilder().append("location[0]: ").append(location[0]);
        new StringBuilder().append("location[1]: ").append(location[1]);

        // 在指定位置显示PopupWindow
        popup.showAtLocation(imageView, Gravity.NO_GRAVITY, location[0] - DensityUtil.dip2px(context, 60), location[1] + imageView.getHeight() + DensityUtil.dip2px(context, 10));
        // A new popup and item listener are built on every tap, so each dismiss targets the popup
        // that tap opened.
        tv_copy.setOnClickListener(new AdMenuItemClickListener(this, popup));
    }

}
