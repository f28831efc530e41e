/*
 * Routes the data binding library's lookups to the concrete bindings of two layouts,
 * activity_prvacy_webview and create_center_fragment. A layout resource id is first turned into a
 * small local constant, 1 or 2, and then the root view's tag picks and checks the binding class to
 * build. Tag strings map back to layout ids, and variable ids map to names, through two holder
 * classes. Layouts not in these tables get null or 0, and collectDependencies names two further
 * mappers for them.
 */
package com.soltevio.video360;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.soltevio.video360.databinding.ActivityPrvacyWebviewBindingImpl;
import com.soltevio.video360.databinding.CreateCenterFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean "not our layout".
   */
  private static final int LAYOUT_ACTIVITYPRVACYWEBVIEW = 1;

  private static final int LAYOUT_CREATECENTERFRAGMENT = 2;

  /**
   * Keys are R.layout ids and values are the local constants. Both put calls run once, when the
   * class is initialised.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soltevio.video360.R.layout.activity_prvacy_webview, LAYOUT_ACTIVITYPRVACYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.soltevio.video360.R.layout.create_center_fragment, LAYOUT_CREATECENTERFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the id of create_center_fragment gives 2, and any other layout id gives 0, so
    // the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout's root must carry a tag. A null tag is a hard error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPRVACYWEBVIEW: {
          // The tag must match exactly, including the trailing _0 of the root. Any other non-null
          // tag throws IllegalArgumentException instead of building the wrong binding.
          if ("layout/activity_prvacy_webview_0".equals(tag)) {
            return new ActivityPrvacyWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prvacy_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATECENTERFRAGMENT: {
          if ("layout/create_center_fragment_0".equals(tag)) {
            return new CreateCenterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_center_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is read, so it cannot index out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0 before the map is read.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives a null Integer, turned into 0 here. Unboxing it directly would throw a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is stored. SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds the data binding library's base adapters mapper and a mapper from a base
    // library package. This mapper has no bindings for the layouts those two cover.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.veltatix.baselibrary.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder class is only initialised on first use, so the table is built when the first
   * variable name is asked for.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      // These keys must match the tag strings checked in getDataBinder, or getLayoutId and
      // getDataBinder will disagree about a layout.
      sKeys.put("layout/activity_prvacy_webview_0", com.soltevio.video360.R.layout.activity_prvacy_webview);
      sKeys.put("layout/create_center_fragment_0", com.soltevio.video360.R.layout.create_center_fragment);
    }
  }
}
