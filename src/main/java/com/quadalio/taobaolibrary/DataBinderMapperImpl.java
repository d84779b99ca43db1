/*
 * Maps layout ids and tags to data-binding classes for this library. Because its tables are empty,
 * the binder lookups return null. The base-adapters mapper listed as a dependency is what the
 * framework can consult for bindings.
 */
package com.quadalio.taobaolibrary;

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
   * An empty table makes get return 0 for any id, so tagId > 0 never holds below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int tagId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (tagId > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Adds the base-adapters mapper so that its bindings are found through this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Skips the tag check when the array is null or empty, so views[0] is read only when it
    // exists.
    if(views != null && views.length != 0) {
      int tagId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if (tagId > 0) {
        if (views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<>(0);
  }
}
