/*
 * Abstract binding for activity_ability_lose_up that exposes its 18 id'd views as final fields.
 * The static inflate overloads inflate the layout through ViewDataBinding.inflateInternal, and
 * bind wraps a view that is already inflated. Both reach the concrete
 * ActivityAbilityLoseUpBindingImpl through the registered DataBinderMapperImpl, which supplies the
 * views in slot order. The overloads without a component pass DataBindingUtil's default, and the
 * ones that take a component are deprecated.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

/**
 * Typed access to the views of activity_ability_lose_up, the screen that ends a disability
 * assessment visit.
 */
public abstract class ActivityAbilityLoseUpBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIdCard;

  @NonNull
  public final ImageView ivPortraits;

  @NonNull
  public final ImageView ivVideoDel;

  @NonNull
  public final ImageView ivVideoShow;

  @NonNull
  public final FrameLayout llAddIdCardPic;

  @NonNull
  public final LinearLayout llTongCard;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvObjectIdCardNo;

  @NonNull
  public final TextView tvPersonCardText;

  @NonNull
  public final TextView tvPersonIdCardNo;

  @NonNull
  public final TextView tvPersonName;

  @NonNull
  public final TextView tvPersonText;

  @NonNull
  public final TextView tvServiceType;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTongCardNo;

  /**
   * Parameters are in alphabetical order of the field names, not layout order.
   */
  protected ActivityAbilityLoseUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, ImageView ivIdCard, ImageView ivPortraits, ImageView ivVideoDel,
      ImageView ivVideoShow, FrameLayout llAddIdCardPic, LinearLayout llTongCard, RecyclerView rv,
      TextView tvEnd, TextView tvName, TextView tvObjectIdCardNo, TextView tvPersonCardText,
      TextView tvPersonIdCardNo, TextView tvPersonName, TextView tvPersonText,
      TextView tvServiceType, TextView tvStartTime, TextView tvTongCardNo) {
    // _localFieldCount is the number of observed fields; the concrete class passes 0 because this
    // layout observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivIdCard = ivIdCard;
    this.ivPortraits = ivPortraits;
    this.ivVideoDel = ivVideoDel;
    this.ivVideoShow = ivVideoShow;
    this.llAddIdCardPic = llAddIdCardPic;
    this.llTongCard = llTongCard;
    this.rv = rv;
    this.tvEnd = tvEnd;
    this.tvName = tvName;
    this.tvObjectIdCardNo = tvObjectIdCardNo;
    this.tvPersonCardText = tvPersonCardText;
    this.tvPersonIdCardNo = tvPersonIdCardNo;
    this.tvPersonName = tvPersonName;
    this.tvPersonText = tvPersonText;
    this.tvServiceType = tvServiceType;
    this.tvStartTime = tvStartTime;
    this.tvTongCardNo = tvTongCardNo;
  }

  @NonNull
  public static ActivityAbilityLoseUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout parameters; with attachToRoot true the inflated view is also added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAbilityLoseUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id so the data-binding library inflates the XML and returns the matching
    // concrete binding, typed by the explicit type argument.
    return ViewDataBinding.<ActivityAbilityLoseUpBinding>inflateInternal(inflater, R.layout.activity_ability_lose_up, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAbilityLoseUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML layout parameters of the root view are not applied until
    // it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAbilityLoseUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAbilityLoseUpBinding>inflateInternal(inflater, R.layout.activity_ability_lose_up, null, false, component);
  }

  /**
   * view must be the root of a layout inflated from activity_ability_lose_up, because the shared
   * bind looks up the binding class by that layout id.
   */
  public static ActivityAbilityLoseUpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAbilityLoseUpBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAbilityLoseUpBinding)bind(component, view, R.layout.activity_ability_lose_up);
  }
}
