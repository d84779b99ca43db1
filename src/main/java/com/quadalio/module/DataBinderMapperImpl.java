/*
 * Maps this module's two bound layouts to their generated binding classes. A framework layout id
 * is first turned into a small local id through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag
 * string then picks the binding class, and a missing or mismatched tag throws instead of returning
 * a binding. getLayoutId runs the other way, turning a tag such as "layout/item_hot_search_0" back
 * into the resource id. The library mappers in collectDependencies are listed so the framework can
 * consult them as well.
 */
package com.quadalio.module;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.binding.ItemHotSearchBindingImpl;
import com.binding.RecommendItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because INTERNAL_LAYOUT_ID_LOOKUP reports a missing layout as 0.
   */
  public static final int LAYOUT_ITEMFOLLOWRECOMMEND = 1;

  /**
   * The switch in getDataBinder dispatches on these local ids. Adding a layout needs a new
   * constant, a lookup entry, a case and a tag entry in InnerLayoutIdLookup.
   */
  public static final int LAYOUT_ITEMHOTSEARCH = 2;

  /**
   * Ids not put here read back as 0, and getDataBinder treats 0 as a layout this module does not
   * own.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_follow_recommend, LAYOUT_ITEMFOLLOWRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_hot_search, LAYOUT_ITEMHOTSEARCH);
  }

  

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 10 matches the ten dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.quadalio.qfim.DataBinderMapperImpl());
    result.add(new com.quadalio.qfimage.DataBinderMapperImpl());
    result.add(new com.qianfanyun.cache.DataBinderMapperImpl());
    result.add(new com.qianfanyun.skinlibrary.DataBinderMapperImpl());
    result.add(new com.wangjing.base.DataBinderMapperImpl());
    result.add(new com.wangjing.dbhelper.DataBinderMapperImpl());
    result.add(new com.wangjing.retrofitlibrary.DataBinderMapperImpl());
    result.add(new com.wangjing.utilslibrary.DataBinderMapperImpl());
    result.add(new net.archeryc.pldroidvideo.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For example, R.layout.item_hot_search gives 2 and goes to the second case. Any unlisted
    // layout gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The null-tag check runs before the switch, so both layouts share one error for an untagged
      // root.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMFOLLOWRECOMMEND: {
          // equals is called on the constant, so a tag that is not this exact string fails the
          // match and reaches the exception below.
          if ("layout/item_follow_recommend_0".equals(tag)) {
            return new RecommendItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_follow_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOTSEARCH: {
          if ("layout/item_hot_search_0".equals(tag)) {
            return new ItemHotSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_hot_search is invalid. Received: " + tag);
        }
      }
    }
    // Reached for every layout id that is missing from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing. An unknown tag gives 0, the same as a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Only check for a valid tag if needed
    if(views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
      // This overload never builds a binding. It throws only when the first view of a known layout
      // has no tag.
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }

  public static class InnerBrLookup {
    /**
     * Binding-variable ids 0 to 2 are named here. convertBrIdToString returns null for any other
     * id.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "itemModel");
      sKeys.put(2, "model");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * The keys must match the tag strings getDataBinder compares against, or the two directions
     * disagree.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);
    static {
      sKeys.put("layout/item_follow_recommend_0", R.layout.item_follow_recommend);
      sKeys.put("layout/item_hot_search_0", R.layout.item_hot_search);
    }
  }
}
