/*
 * Abstract binding for the activity_prvacy_webview layout. It holds six of that layout's views as
 * final fields, set once in the constructor. Each inflate and bind factory ends in
 * ViewDataBinding.inflateInternal or bind. These pass the layout id to the registered mappers,
 * which build the concrete ActivityPrvacyWebviewBindingImpl, and the result is cast to this type.
 */
package com.soltevio.video360.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevio.video360.R;

public abstract class ActivityPrvacyWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton fusionMediaBackBt;

  @NonNull
  public final RelativeLayout fusionMediaTitleRl;

  @NonNull
  public final ImageView fusionMediaTransIv;

  @NonNull
  public final WebView prvacyWebviewContent;

  @NonNull
  public final View scrollLineV;

  @NonNull
  public final TextView titleTv;

  /**
   * Subclasses must pass the views in exactly this order. Several share a type, so a swap would
   * still compile but put the wrong view in a field.
   */
  protected ActivityPrvacyWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton fusionMediaBackBt, RelativeLayout fusionMediaTitleRl, ImageView fusionMediaTransIv,
      WebView prvacyWebviewContent, View scrollLineV, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fusionMediaBackBt = fusionMediaBackBt;
    this.fusionMediaTitleRl = fusionMediaTitleRl;
    this.fusionMediaTransIv = fusionMediaTransIv;
    this.prvacyWebviewContent = prvacyWebviewContent;
    this.scrollLineV = scrollLineV;
    this.titleTv = titleTv;
  }

  /**
   * Uses whatever component DataBindingUtil.getDefaultComponent returns, which may be null.
   */
  @NonNull
  public static ActivityPrvacyWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrvacyWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, a null root makes attachToRoot have no effect.
    return ViewDataBinding.<ActivityPrvacyWebviewBinding>inflateInternal(inflater, R.layout.activity_prvacy_webview, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so root is null and the layout is not attached anywhere.
   */
  @NonNull
  public static ActivityPrvacyWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrvacyWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrvacyWebviewBinding>inflateInternal(inflater, R.layout.activity_prvacy_webview, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_prvacy_webview whose tag is still set. The
   * mapper throws on a missing or different tag.
   */
  public static ActivityPrvacyWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrvacyWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds ActivityPrvacyWebviewBindingImpl for this layout
    // id.
    return (ActivityPrvacyWebviewBinding)bind(component, view, R.layout.activity_prvacy_webview);
  }
}
