/*
 * Gives typed access to the item_dongtai layout: a RelativeLayout root and twenty-two required
 * children, mostly TextViews plus LinearLayouts, ImageViews, a FrameLayout, a YcNineGridView, an
 * RImageView and an ExpandableTextview. The inflate methods create the view tree and pass its root
 * to bind, which searches for every child by ID in a fixed order. Only when all are found does
 * bind call the constructor, whose parameter order must match the argument order at that call. A
 * missing child ends the search at once and raises an exception naming its ID.
 */
package com.quadalio.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadalio.module.R;
import com.qianfanyun.base.wedgit.YcNineImageLayout.YcNineGridView;
import com.qianfanyun.qfui.rlayout.RImageView;
import com.wangjing.expandablelayout.ExpandableTextview;

public final class ItemDongtaiBinding implements ViewBinding {
  /**
   * A RelativeLayout here, unlike the LinearLayout roots of the other item holders, so bind casts
   * the root to that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found by expand_collapse and kept as a plain TextView, separate from the ExpandableTextview in
   * contentText.
   */
  @NonNull
  public final TextView expandCollapse;

  @NonNull
  public final TextView expandableText;

  @NonNull
  public final FrameLayout displayLayout;

  /**
   * The field type is YcNineGridView, so the view with ID imageLayout must be that class or a
   * subclass for the assignment in bind to hold.
   */
  @NonNull
  public final YcNineGridView imageLayout;

  @NonNull
  public final ImageView imagePlay;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final LinearLayout allTimeLayout;

  @NonNull
  public final LinearLayout monthDayLayout;

  @NonNull
  public final LinearLayout oldYearLayout;

  @NonNull
  public final LinearLayout zanOperationLayout;

  @NonNull
  public final RelativeLayout videoLayout;

  /**
   * Found by sdv_cover and typed as RImageView.
   */
  @NonNull
  public final RImageView coverImage;

  /**
   * Found by tv_content; a different view from expandableText, which is looked up by its own ID.
   */
  @NonNull
  public final ExpandableTextview contentText;

  @NonNull
  public final TextView day;

  /**
   * Found by tv_day_1, a separate view from day (tv_day); both are required.
   */
  @NonNull
  public final TextView dayOne;

  @NonNull
  public final TextView likeName;

  @NonNull
  public final TextView month;

  /**
   * Found by tv_month_1, separate from month (tv_month).
   */
  @NonNull
  public final TextView monthOne;

  @NonNull
  public final TextView oldYear;

  @NonNull
  public final TextView readNum;

  @NonNull
  public final TextView today;

  @NonNull
  public final TextView year;

  /**
   * Twelve of the twenty-three parameters are TextViews, so a swapped argument of the same type
   * still compiles and sends text to the wrong view. Keep this order in step with the call at the
   * end of bind.
   */
  public ItemDongtaiBinding(@NonNull RelativeLayout rootView, @NonNull TextView expandCollapse,
      @NonNull TextView expandableText, @NonNull FrameLayout displayLayout,
      @NonNull YcNineGridView imageLayout, @NonNull ImageView imagePlay,
      @NonNull ImageView likeIcon, @NonNull LinearLayout allTimeLayout,
      @NonNull LinearLayout monthDayLayout, @NonNull LinearLayout oldYearLayout,
      @NonNull LinearLayout zanOperationLayout, @NonNull RelativeLayout videoLayout,
      @NonNull RImageView coverImage, @NonNull ExpandableTextview contentText,
      @NonNull TextView day, @NonNull TextView dayOne, @NonNull TextView likeName,
      @NonNull TextView month, @NonNull TextView monthOne, @NonNull TextView oldYear,
      @NonNull TextView readNum, @NonNull TextView today, @NonNull TextView year) {
    this.rootView = rootView;
    this.expandCollapse = expandCollapse;
    this.expandableText = expandableText;
    this.displayLayout = displayLayout;
    this.imageLayout = imageLayout;
    this.imagePlay = imagePlay;
    this.likeIcon = likeIcon;
    this.allTimeLayout = allTimeLayout;
    this.monthDayLayout = monthDayLayout;
    this.oldYearLayout = oldYearLayout;
    this.zanOperationLayout = zanOperationLayout;
    this.videoLayout = videoLayout;
    this.coverImage = coverImage;
    this.contentText = contentText;
    this.day = day;
    this.dayOne = dayOne;
    this.likeName = likeName;
    this.month = month;
    this.monthOne = monthOne;
    this.oldYear = oldYear;
    this.readNum = readNum;
    this.today = today;
    this.year = year;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as RelativeLayout, narrowing ViewBinding's View return so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static ItemDongtaiBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root detached, and its XML layout params
    // are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDongtaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the result is the layout root bind expects, not the parent.
    // The parent only supplies layout params until it is attached below.
    View root = inflater.inflate(R.layout.item_dongtai, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDongtaiBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the twenty-two searches, so a break leaves the failing ID in
    // it. If expand_collapse is found but expandable_text is not, the message names
    // expandable_text and the remaining twenty are never searched.
    missingId: {
      id = R.id.expand_collapse;
      TextView expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      TextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      id = R.id.fl_display;
      FrameLayout displayLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayLayout == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      YcNineGridView imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imv_play;
      ImageView imagePlay = ViewBindings.findChildViewById(rootView, id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      // The three time LinearLayouts (ll_all_time, ll_month_day, ll_old_year) are each required,
      // even though their TextViews are looked up separately further down.
      id = R.id.ll_all_time;
      LinearLayout allTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (allTimeLayout == null) {
        break missingId;
      }

      id = R.id.ll_month_day;
      LinearLayout monthDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (monthDayLayout == null) {
        break missingId;
      }

      id = R.id.ll_old_year;
      LinearLayout oldYearLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldYearLayout == null) {
        break missingId;
      }

      id = R.id.ll_zan_operation;
      LinearLayout zanOperationLayout = ViewBindings.findChildViewById(rootView, id);
      if (zanOperationLayout == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.sdv_cover;
      RImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The variable's type must match the found view's class; findChildViewById returns the view
      // under the inferred type without an explicit cast here.
      id = R.id.tv_content;
      ExpandableTextview contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.tv_day_1;
      TextView dayOne = ViewBindings.findChildViewById(rootView, id);
      if (dayOne == null) {
        break missingId;
      }

      id = R.id.tv_like_name;
      TextView likeName = ViewBindings.findChildViewById(rootView, id);
      if (likeName == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.tv_month_1;
      TextView monthOne = ViewBindings.findChildViewById(rootView, id);
      if (monthOne == null) {
        break missingId;
      }

      id = R.id.tv_old_year;
      TextView oldYear = ViewBindings.findChildViewById(rootView, id);
      if (oldYear == null) {
        break missingId;
      }

      id = R.id.tv_read_num;
      TextView readNum = ViewBindings.findChildViewById(rootView, id);
      if (readNum == null) {
        break missingId;
      }

      // tv_today and tv_year are the last two lookups, so a layout lacking only these fails after
      // twenty successful searches.
      id = R.id.tv_today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, with the cast root first and then the
      // twenty-two children in the order they were found.
      return new ItemDongtaiBinding((RelativeLayout) rootView, expandCollapse, expandableText,
          displayLayout, imageLayout, imagePlay, likeIcon, allTimeLayout, monthDayLayout,
          oldYearLayout, zanOperationLayout, videoLayout, coverImage, contentText, day, dayOne,
          likeName, month, monthOne, oldYear, readNum, today, year);
    }
    // getResourceName gives the package:type/entry form, so the message ends with id/ and the name
    // of the child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
