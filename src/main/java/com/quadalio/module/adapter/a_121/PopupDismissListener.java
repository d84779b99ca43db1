/*
 * Handles a tap on the popup's close text. It dismisses the popup, then calls the close-ad
 * callback, if one is set, with the tapped view and the post id.
 */
package com.quadalio.module.adapter.a_121;

import android.view.View;
import android.widget.PopupWindow;

public class PopupDismissListener implements View.OnClickListener {
    private final ClosePopupListener listener;
    private final PopupWindow popupWindow;

    public PopupDismissListener(ClosePopupListener listener, PopupWindow popupWindow) {
        this.listener = listener;
        this.popupWindow = popupWindow;
    }
    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
        if (this.listener.clickListener != null){
            this.listener.clickListener.onCloseAd(v, this.listener.entity.getId());
        }
    }
}
