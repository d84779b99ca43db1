/*
 * Gives typed access to the item_forum_search layout: a FrameLayout root, a FrameLayout found by
 * fl_root and a TextView found by tv_text. The inflate methods create the tree and pass its root
 * to bind, which finds both children by ID and returns a holder; a missing child raises an
 * exception naming its ID.
 */
package com.quadalio.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadalio.module.R;

public final class ItemForumSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Held apart from rootView; this one comes from the ID lookup in bind, while rootView is the
   * view bind was given.
   */
  @NonNull
  public final FrameLayout frameRoot;

  @NonNull
  public final TextView text;

  public ItemForumSearchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameRoot,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.frameRoot = frameRoot;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForumSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is left detached and its XML layout params are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForumSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root, not the parent, which is what
    // bind needs.
    View root = inflater.inflate(R.layout.item_forum_search, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForumSearchBinding bind(@NonNull View rootView) {
    int id;
    // fl_root is searched before tv_text, so if both are absent only fl_root appears in the
    // message.
    missingId: {
      id = R.id.fl_root;
      FrameLayout frameRoot = ViewBindings.findChildViewById(rootView, id);
      if (frameRoot == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type fails this cast after both children were
      // found.
      return new ItemForumSearchBinding((FrameLayout) rootView, frameRoot, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
