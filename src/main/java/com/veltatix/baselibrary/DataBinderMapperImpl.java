/*
 * Every lookup answers "none": no layout id or tag resolves to a binding, and only the id BR._all
 * has a name.
 */
package com.veltatix.baselibrary;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * The base library's data binding mapper, which the app's mapper lists as a dependency. The base
 * library has no binding layouts, so no layout maps to a binding; its only BR id is 0, "_all".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Null for every layout id, since no view maps to a binding class here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Zero, meaning no layout, for every tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any BR id other than _all gives null.
    return localId == BR._all ? "_all" : null;
  }
}
