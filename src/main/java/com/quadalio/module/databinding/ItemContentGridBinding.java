/*
 * Gives typed access to the views of the item_content_grid layout: a LinearLayout root with an
 * RImageView, an ImageView and a TextView below it. Both inflate methods create the view tree and
 * pass its root to bind, and bind can also be called on a view that was inflated elsewhere. bind
 * looks up each child by ID and returns a holder whose final fields keep those references.
 */
package com.quadalio.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadalio.module.R;
import com.qianfanyun.qfui.rlayout.RImageView;

public final class ItemContentGridBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RImageView image;

  @NonNull
  public final ImageView showPlay;

  @NonNull
  public final TextView title;

  public ItemContentGridBinding(@NonNull LinearLayout rootView, @NonNull RImageView image,
      @NonNull ImageView showPlay, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.showPlay = showPlay;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type narrows ViewBinding's View to LinearLayout, so callers get the root's real
    // type without a cast.
    return rootView;
  }

  @NonNull
  public static ItemContentGridBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root is not attached to anything and its own layout params
    // from the XML are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the layout's own root rather than the parent,
    // which is the view bind must receive. The parent still supplies layout params, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.item_content_grid, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentGridBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the search, so a break leaves id naming the first child
    // not found; with image present and showPlay absent, the message names
    // showPlay_item_content_grid.
    missingId: {
      id = R.id.iv_item_content_grid;
      RImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.showPlay_item_content_grid;
      ImageView showPlay = ViewBindings.findChildViewById(rootView, id);
      if (showPlay == null) {
        break missingId;
      }

      id = R.id.title_item_content_grid;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemContentGridBinding((LinearLayout) rootView, image, showPlay, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
