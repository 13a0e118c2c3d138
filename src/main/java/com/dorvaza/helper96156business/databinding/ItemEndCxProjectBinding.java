/*
 * Abstract binding for item_end_cx_project that exposes its two id'd text views, tvName and
 * tvEdit. The inflate overloads and bind all pass the item_end_cx_project layout id to the
 * library, which returns the concrete ItemEndCxProjectBindingImpl; the overloads without a
 * component use DataBindingUtil's default.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.R;

/**
 * Typed access to the views of item_end_cx_project, one added service project in the end-service
 * list.
 */
public abstract class ItemEndCxProjectBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvName;

  /**
   * Parameters are in alphabetical order of the field names, not layout order.
   */
  protected ItemEndCxProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvEdit, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    // tvEdit is the first argument even though it follows tvName in the layout, matching the
    // alphabetical order the subclass relies on.
    this.tvEdit = tvEdit;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemEndCxProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEndCxProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // For a RecyclerView row, pass attachToRoot false; the RecyclerView adds the view itself and
    // throws if the view already has a parent.
    return ViewDataBinding.<ItemEndCxProjectBinding>inflateInternal(inflater, R.layout.item_end_cx_project, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEndCxProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEndCxProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemEndCxProjectBinding>inflateInternal(inflater, R.layout.item_end_cx_project, null, false, component);
  }

  /**
   * Expects the root view of an inflated item_end_cx_project, such as a row view being reused.
   */
  public static ItemEndCxProjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEndCxProjectBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEndCxProjectBinding)bind(component, view, R.layout.item_end_cx_project);
  }
}
