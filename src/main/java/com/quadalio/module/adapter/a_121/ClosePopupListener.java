/*
 * Shows a close-ad popup under an ad tag image when that image is tapped. onClick inflates the
 * popup, places it from the anchor's on-screen position, and hands the popup plus this listener to
 * PopupDismissListener, which later reads clickListener and entity from here.
 */
package com.quadalio.module.adapter.a_121;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalio.module.R;
import com.qianfanyun.base.BaseView;
import com.qianfanyun.base.entity.infoflowmodule.InfoFlowPaiEntity;
import com.wangjing.utilslibrary.DensityUtil;

public class ClosePopupListener implements View.OnClickListener {
    public final Context context;
    public final ImageView anchor;
    public final BaseView.OnCloseAdListener clickListener;
    public final InfoFlowPaiEntity entity;
    public final InfoFlowPaiViewHolder holder;

    /**
     * Fields are filled by argument position, not by parameter name: the third argument becomes
     * anchor, the fourth clickListener and the fifth entity.
     */
    public ClosePopupListener(InfoFlowPaiViewHolder holder, Context context, ImageView context1, BaseView.OnCloseAdListener anchor, InfoFlowPaiEntity clickListener) {
        this.holder = holder;
        this.context = context;
        this.anchor = context1;
        this.clickListener = anchor;
        this.entity = clickListener;
    }

    @Override
    public void onClick(View v) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.close_ad_popwindow, null);
        TextView closeView = popupView.findViewById(R.id.tv_copy);

        // -2 is WRAP_CONTENT for both sizes; focusable true lets the popup take focus.
        PopupWindow popupWindow = new PopupWindow(popupView, -2, -2, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true); // 在外部触摸时消失


        // 获取view在屏幕中的位置
        int[] location = new int[2];
        this.anchor.getLocationOnScreen(location);

        // The popup sits 60dp left of the anchor's left edge and 10dp below its bottom. For
        // example, an anchor at (500, 300) with height 40 on a 2x screen gives (380, 360).
        popupWindow.showAtLocation(this.anchor, Gravity.NO_GRAVITY, location[0] - DensityUtil.dp2px(context, 60), location[1] + anchor.getHeight() + DensityUtil.dp2px(context, 10));

        closeView.setOnClickListener(new PopupDismissListener(this, popupWindow));
    }
}
