/*
 * Gives typed access to the item_event_calendar layout: a LinearLayout root with a TextView, an
 * RImageView and a Space below it. The inflate methods build the tree and pass its root to bind,
 * which finds the three children by ID and returns a holder with final fields.
 */
package com.quadalio.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadalio.module.R;
import com.qianfanyun.qfui.rlayout.RImageView;

public final class ItemEventCalendarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final RImageView image;

  /**
   * Space draws nothing, but bind still treats space_item_event_calendar as required and fails
   * without it.
   */
  @NonNull
  public final Space space;

  public ItemEventCalendarBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull RImageView image, @NonNull Space space) {
    this.rootView = rootView;
    this.date = date;
    this.image = image;
    this.space = space;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, with its XML layout params not resolved against a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root for bind; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.item_event_calendar, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, as addView is called on it unchecked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventCalendarBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run date, image, space, and the first null breaks out with id still set to that
    // ID; a layout missing only the Space reports space_item_event_calendar.
    missingId: {
      id = R.id.date_item_event_calendar;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.iv_item_event_calendar;
      RImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.space_item_event_calendar;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The LinearLayout cast happens after the three lookups, so a root of another type fails
      // here with ClassCastException.
      return new ItemEventCalendarBinding((LinearLayout) rootView, date, image, space);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
