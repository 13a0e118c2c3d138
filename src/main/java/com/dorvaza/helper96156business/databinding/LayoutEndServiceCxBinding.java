/*
 * Abstract binding for layout_end_service_cx that exposes four views: the root llCx, the
 * add-project controls flAddProject and llAddProject, and the rvProject list. The static inflate
 * overloads and bind pass the layout id to the library, which returns the concrete
 * LayoutEndServiceCxBindingImpl; the overloads without a component use DataBindingUtil's default.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

/**
 * Typed access to the views of layout_end_service_cx, the block of added service projects that the
 * end-service screens include as llCx.
 */
public abstract class LayoutEndServiceCxBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flAddProject;

  @NonNull
  public final LinearLayout llAddProject;

  /**
   * llCx is the layout's own root view, unlike the other fields, which are children inside it.
   */
  @NonNull
  public final LinearLayout llCx;

  @NonNull
  public final RecyclerView rvProject;

  /**
   * Parameters are in alphabetical order of the field names, not layout order.
   */
  protected LayoutEndServiceCxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flAddProject, LinearLayout llAddProject, LinearLayout llCx,
      RecyclerView rvProject) {
    // _localFieldCount passes through to the base; the concrete class supplies 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.flAddProject = flAddProject;
    this.llAddProject = llAddProject;
    this.llCx = llCx;
    this.rvProject = rvProject;
  }

  @NonNull
  public static LayoutEndServiceCxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEndServiceCxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutEndServiceCxBinding>inflateInternal(inflater, R.layout.layout_end_service_cx, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutEndServiceCxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutEndServiceCxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets none of its XML layout parameters until it is added
    // to one.
    return ViewDataBinding.<LayoutEndServiceCxBinding>inflateInternal(inflater, R.layout.layout_end_service_cx, null, false, component);
  }

  public static LayoutEndServiceCxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutEndServiceCxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from layout_end_service_cx.
    return (LayoutEndServiceCxBinding)bind(component, view, R.layout.layout_end_service_cx);
  }
}
