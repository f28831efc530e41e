/*
 * Abstract binding for the create_center_fragment layout. It holds 22 of that layout's views,
 * headers, tab labels, button rows, a list and text views, as final fields assigned once in the
 * constructor. The inflate overloads resolve through ViewDataBinding.inflateInternal with
 * R.layout.create_center_fragment. The bind overloads pass an existing view to the mappers, and
 * DataBinderMapperImpl builds CreateCenterFragmentBindingImpl only when the root's tag is
 * layout/create_center_fragment_0. Each factory casts the mapper's result to this type. The
 * overloads without a component use DataBindingUtil.getDefaultComponent, and the component-taking
 * ones are marked deprecated.
 */
package com.soltevio.video360.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.MSRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;

public abstract class CreateCenterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout createCenterBackground;

  /**
   * Typed as MSRecyclerView rather than a platform list view, so a subclass must supply a view of
   * that class here.
   */
  @NonNull
  public final MSRecyclerView createCenterCreateRv;

  @NonNull
  public final RelativeLayout createCenterHeader;

  @NonNull
  public final TextView createCenterHeaderTitle;

  @NonNull
  public final ImageView createCenterHeaderVip;

  @NonNull
  public final LinearLayout createCenterNewMaterialLl;

  @NonNull
  public final TextView createCenterNewMaterialTv;

  /**
   * Each field is public and final, so callers can read it at any time but never replace it after
   * construction.
   */
  @NonNull
  public final TextView createCenterNonetTv;

  @NonNull
  public final TextView createCenterTabsAlbum;

  @NonNull
  public final TextView createCenterTabsDraft;

  @NonNull
  public final TextView createCenterTabsFlashshear;

  @NonNull
  public final LinearLayout createCenterTabsLl;

  @NonNull
  public final TextView createCenterTabsMaterial;

  @NonNull
  public final TextView createCenterTabsMultiscreen;

  @NonNull
  public final TextView createCenterTabsOnekey;

  @NonNull
  public final TextView createCenterTabsTemplate;

  @NonNull
  public final TextView createCenterTabsTutorial;

  @NonNull
  public final TextView createCenterTabsVideoInversion;

  @NonNull
  public final LinearLayout createCenterTwobuttons;

  @NonNull
  public final TextView createCenterTwobuttonsCreate;

  @NonNull
  public final LinearLayout createCenterTwobuttonsLl;

  @NonNull
  public final TextView createCenterTwobuttonsShot;

  /**
   * Thirteen parameters are TextView, so the compiler cannot catch two of them passed in swapped
   * order. Subclasses must keep exactly this sequence, from createCenterBackground through
   * createCenterTwobuttonsShot.
   */
  protected CreateCenterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout createCenterBackground, MSRecyclerView createCenterCreateRv,
      RelativeLayout createCenterHeader, TextView createCenterHeaderTitle,
      ImageView createCenterHeaderVip, LinearLayout createCenterNewMaterialLl,
      TextView createCenterNewMaterialTv, TextView createCenterNonetTv,
      TextView createCenterTabsAlbum, TextView createCenterTabsDraft,
      TextView createCenterTabsFlashshear, LinearLayout createCenterTabsLl,
      TextView createCenterTabsMaterial, TextView createCenterTabsMultiscreen,
      TextView createCenterTabsOnekey, TextView createCenterTabsTemplate,
      TextView createCenterTabsTutorial, TextView createCenterTabsVideoInversion,
      LinearLayout createCenterTwobuttons, TextView createCenterTwobuttonsCreate,
      LinearLayout createCenterTwobuttonsLl, TextView createCenterTwobuttonsShot) {
    // The superclass is set up first, with the component, root and local field count, before any
    // view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.createCenterBackground = createCenterBackground;
    this.createCenterCreateRv = createCenterCreateRv;
    this.createCenterHeader = createCenterHeader;
    this.createCenterHeaderTitle = createCenterHeaderTitle;
    this.createCenterHeaderVip = createCenterHeaderVip;
    this.createCenterNewMaterialLl = createCenterNewMaterialLl;
    this.createCenterNewMaterialTv = createCenterNewMaterialTv;
    this.createCenterNonetTv = createCenterNonetTv;
    this.createCenterTabsAlbum = createCenterTabsAlbum;
    this.createCenterTabsDraft = createCenterTabsDraft;
    this.createCenterTabsFlashshear = createCenterTabsFlashshear;
    this.createCenterTabsLl = createCenterTabsLl;
    this.createCenterTabsMaterial = createCenterTabsMaterial;
    this.createCenterTabsMultiscreen = createCenterTabsMultiscreen;
    this.createCenterTabsOnekey = createCenterTabsOnekey;
    this.createCenterTabsTemplate = createCenterTabsTemplate;
    this.createCenterTabsTutorial = createCenterTabsTutorial;
    this.createCenterTabsVideoInversion = createCenterTabsVideoInversion;
    this.createCenterTwobuttons = createCenterTwobuttons;
    this.createCenterTwobuttonsCreate = createCenterTwobuttonsCreate;
    this.createCenterTwobuttonsLl = createCenterTwobuttonsLl;
    this.createCenterTwobuttonsShot = createCenterTwobuttonsShot;
  }

  /**
   * Uses whatever component DataBindingUtil.getDefaultComponent returns, which may be null.
   */
  @NonNull
  public static CreateCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreateCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. A null root makes attachToRoot
    // have no effect, as in LayoutInflater.
    return ViewDataBinding.<CreateCenterFragmentBinding>inflateInternal(inflater, R.layout.create_center_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout is not attached and its root layout params are not
   * taken from a parent.
   */
  @NonNull
  public static CreateCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreateCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixes root to null and attachToRoot to false, so the component is the only thing the caller
    // chooses.
    return ViewDataBinding.<CreateCenterFragmentBinding>inflateInternal(inflater, R.layout.create_center_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated create_center_fragment whose tag is still set.
   * Otherwise the mapper throws rather than returning a binding.
   */
  public static CreateCenterFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CreateCenterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds CreateCenterFragmentBindingImpl for this layout id.
    // A tag other than layout/create_center_fragment_0 throws IllegalArgumentException before the
    // cast runs.
    return (CreateCenterFragmentBinding)bind(component, view, R.layout.create_center_fragment);
  }
}
