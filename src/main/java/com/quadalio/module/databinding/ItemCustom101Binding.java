/*
 * Gives typed access to the item_custom_101 layout: a LinearLayout root holding an AutoViewPager
 * with its AutoCircleIndicator, a QfRelativeLayout, a LinearLayout and a TextView. The inflate
 * methods create the tree and pass its root to bind, which finds the five children by ID in order
 * and builds a holder. A missing child stops the lookup and raises an exception naming its ID, so
 * a holder is only ever returned with every field filled.
 */
package com.quadalio.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadalio.module.R;
import com.qianfanyun.base.wedgit.QfRelativeLayout;
import com.qianfanyun.base.wedgit.autoviewpager.AutoCircleIndicator;
import com.qianfanyun.base.wedgit.autoviewpager.AutoViewPager;

public final class ItemCustom101Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by the unsuffixed ID circleIndicator; the search is scoped to this root, so the same ID
   * in other layouts does not collide here.
   */
  @NonNull
  public final AutoCircleIndicator indicator;

  @NonNull
  public final LinearLayout topAdTitleLayout;

  @NonNull
  public final QfRelativeLayout adLayout;

  @NonNull
  public final TextView adTitle;

  /**
   * Found by the unsuffixed ID viewpager, searched only under this root.
   */
  @NonNull
  public final AutoViewPager viewPager;

  public ItemCustom101Binding(@NonNull LinearLayout rootView,
      @NonNull AutoCircleIndicator indicator, @NonNull LinearLayout topAdTitleLayout,
      @NonNull QfRelativeLayout adLayout, @NonNull TextView adTitle,
      @NonNull AutoViewPager viewPager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.topAdTitleLayout = topAdTitleLayout;
    this.adLayout = adLayout;
    this.adTitle = adTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustom101Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached and its XML layout params are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustom101Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns this layout's root, which bind needs, instead of
    // the parent; attaching happens separately below.
    View root = inflater.inflate(R.layout.item_custom_101, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it with
      // no null check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustom101Binding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before every search, so after a break it holds the ID that failed; with
    // circleIndicator and ll_top_ad_title found but rl_ad missing, the message names rl_ad.
    missingId: {
      id = R.id.circleIndicator;
      AutoCircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ll_top_ad_title;
      LinearLayout topAdTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (topAdTitleLayout == null) {
        break missingId;
      }

      id = R.id.rl_ad;
      QfRelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.tv_ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.viewpager;
      AutoViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast runs only once all five children are found; a root that is not a LinearLayout
      // then fails with ClassCastException.
      return new ItemCustom101Binding((LinearLayout) rootView, indicator, topAdTitleLayout,
          adLayout, adTitle, viewPager);
    }
    // getResourceName yields the package:type/entry form, so the message ends in id/ and the
    // missing entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
