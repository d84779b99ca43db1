/*
 * Handles a tap on the close-ad popup's item: it dismisses the popup first, then, only when the
 * owning listener has a callback, passes the tapped view and the ad entity's id to it.
 */
package com.quadalio.module.adapter.a_121;

import android.view.View;
import android.widget.PopupWindow;

public class AdMenuItemClickListener implements View.OnClickListener {
    public final PopupWindow popupWindow;
    public final AdMenuClickListener outer;

    public AdMenuItemClickListener(AdMenuClickListener outer, PopupWindow popupWindow) {
        this.outer = outer;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (outer.callback != null) {
            outer.callback.onMenuItemClick(v, outer.entity.getId());
        }
    }
}
