/*
 * Binds the act_common_title_bar layout to Java code, exposing its back ImageView and title
 * TextView as final fields and holding a bindable title that a concrete subclass copies into the
 * view. The static inflate overloads build the view tree from that layout through
 * ViewDataBinding.inflateInternal. bind wraps a view that was already inflated from it. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.R;

public abstract class ActCommonTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected String mTitle;

  protected ActCommonTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  /**
   * In the subclass shown, this stores the value and requests a rebind, so the TextView changes on
   * the next binding pass rather than inside this call.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static ActCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given it supplies layout params, and attachToRoot decides whether the new tree
    // is also added to it.
    return ViewDataBinding.<ActCommonTitleBarBinding>inflateInternal(inflater, R.layout.act_common_title_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ActCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActCommonTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned root has no parent and the caller
    // must add it to a hierarchy.
    return ViewDataBinding.<ActCommonTitleBarBinding>inflateInternal(inflater, R.layout.act_common_title_bar, null, false, component);
  }

  public static ActCommonTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActCommonTitleBarBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view inflated from act_common_title_bar and casts the result to this
    // abstract type.
    return (ActCommonTitleBarBinding)bind(component, view, R.layout.act_common_title_bar);
  }
}
