/*
 * Gives typed access to the item_content_list layout: a LinearLayout root and six required
 * children, two TextViews, an RImageView, a FrameLayout, a plain View and an ImageView. The
 * inflate methods build the view tree and hand its root to bind, which finds the six children in a
 * fixed order and returns a holder. The holder's fields are final and are set once, so a holder
 * always refers to the views it was bound to.
 */
package com.quadalio.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadalio.module.R;
import com.qianfanyun.qfui.rlayout.RImageView;

public final class ItemContentListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView comeAndRead;

  @NonNull
  public final RImageView image;

  @NonNull
  public final FrameLayout imageLayout;

  /**
   * Declared as plain View, so any view type carrying line_item_content_list in the layout
   * satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ImageView showPlay;

  @NonNull
  public final TextView title;

  public ItemContentListBinding(@NonNull LinearLayout rootView, @NonNull TextView comeAndRead,
      @NonNull RImageView image, @NonNull FrameLayout imageLayout, @NonNull View line,
      @NonNull ImageView showPlay, @NonNull TextView title) {
    this.rootView = rootView;
    this.comeAndRead = comeAndRead;
    this.image = image;
    this.imageLayout = imageLayout;
    this.line = line;
    this.showPlay = showPlay;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false leaves the new root detached, and its XML layout params are
    // not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root for bind, not the parent.
    // The parent, when given, only supplies layout params until addView below.
    View root = inflater.inflate(R.layout.item_content_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first missing child. If both line and title are
    // absent, only line_item_content_list is reported, because the break happens before title is
    // searched.
    missingId: {
      id = R.id.comeAndRead_item_content_list;
      TextView comeAndRead = ViewBindings.findChildViewById(rootView, id);
      if (comeAndRead == null) {
        break missingId;
      }

      id = R.id.iv_item_content_list;
      RImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivLayout_item_content_list;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.line_item_content_list;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.showPlay_item_content_list;
      ImageView showPlay = ViewBindings.findChildViewById(rootView, id);
      if (showPlay == null) {
        break missingId;
      }

      id = R.id.title_item_content_list;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast comes after all six lookups succeed, so a root of another type passed to bind
      // fails here with ClassCastException rather than with the missing-view message.
      return new ItemContentListBinding((LinearLayout) rootView, comeAndRead, image, imageLayout,
          line, showPlay, title);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // id/title_item_content_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
