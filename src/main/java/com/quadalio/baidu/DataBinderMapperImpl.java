/*
 * Serves as the data-binding mapper for a module that has no bound layouts of its own. Its layout
 * table is empty, so getDataBinder never builds a binding and getLayoutId always gives 0. Its
 * working part is the list of library mappers in collectDependencies, which the binding framework
 * also consults. Binding-variable names come from InnerBrLookup, which holds only id 0.
 */
package com.quadalio.baidu;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get(layoutId) returns the SparseIntArray default of 0 for every id. Both
   * getDataBinder overloads therefore return null without reading any view tag.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 10 matches the ten mappers added below, and the list keeps the order in
    // which they are added.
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
    // Only id 0 maps to "_all". Any other id returns null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag give 0. InnerLayoutIdLookup is empty, so every call
    // returns 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Only check for a valid tag if needed
    if(views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
      return null;
    }
    // This is reached only for a known layout whose first view has no tag. With the empty table
    // above, no layout counts as known.
    throw new RuntimeException("view must have a tag");
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);
    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
