/*
 * Gives typed access to the views of the act_end_cx_add_project layout, which holds text inputs,
 * row containers, a RecyclerView, an add text view and a nested title-bar binding. It also holds a
 * bindable title that the concrete subclass forwards to that nested title bar. Instances come from
 * the static inflate overloads, which build the tree from that layout, or from bind, which wraps a
 * view already inflated from it. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

public abstract class ActEndCxAddProjectBinding extends ViewDataBinding {
  @NonNull
  public final EditText etMoney;

  @NonNull
  public final LinearLayout llEndTime;

  @NonNull
  public final LinearLayout llExtraMoney;

  @NonNull
  public final LinearLayout llIsExtra;

  @NonNull
  public final LinearLayout llPayType;

  @NonNull
  public final LinearLayout llProject;

  @NonNull
  public final RecyclerView rv;

  /**
   * This is the binding of the included title-bar layout, not a plain view, so its own views such
   * as tvTitle are reached through it, and the subclass keeps its title in step with mTitle.
   */
  @NonNull
  public final ActCommonTitleBarBinding titleBar;

  @NonNull
  public final TextView tvAdd;

  /**
   * Declared as EditText despite the tv prefix; tvMoney below is an EditText too.
   */
  @NonNull
  public final EditText tvContent;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvIsExtra;

  @NonNull
  public final EditText tvMoney;

  @NonNull
  public final TextView tvPayType;

  @NonNull
  public final TextView tvPhotoTitle;

  @NonNull
  public final TextView tvProject;

  /**
   * The subclass passes this title down to titleBar during a binding pass. A title set directly on
   * titleBar can therefore be overwritten by the next pass that finds this title dirty.
   */
  @Bindable
  protected String mTitle;

  /**
   * Receives every view already cast by the subclass from its mapped array. _localFieldCount tells
   * the base class how many observed local fields it tracks, and the subclass passes 1 for
   * titleBar.
   */
  protected ActEndCxAddProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etMoney, LinearLayout llEndTime, LinearLayout llExtraMoney, LinearLayout llIsExtra,
      LinearLayout llPayType, LinearLayout llProject, RecyclerView rv,
      ActCommonTitleBarBinding titleBar, TextView tvAdd, EditText tvContent, TextView tvEndTime,
      TextView tvIsExtra, EditText tvMoney, TextView tvPayType, TextView tvPhotoTitle,
      TextView tvProject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etMoney = etMoney;
    this.llEndTime = llEndTime;
    this.llExtraMoney = llExtraMoney;
    this.llIsExtra = llIsExtra;
    this.llPayType = llPayType;
    this.llProject = llProject;
    this.rv = rv;
    this.titleBar = titleBar;
    this.tvAdd = tvAdd;
    this.tvContent = tvContent;
    this.tvEndTime = tvEndTime;
    this.tvIsExtra = tvIsExtra;
    this.tvMoney = tvMoney;
    this.tvPayType = tvPayType;
    this.tvPhotoTitle = tvPhotoTitle;
    this.tvProject = tvProject;
  }

  /**
   * Stores the title and requests a rebind; the text reaches the title bar only when bindings next
   * execute.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static ActEndCxAddProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null, in which case no parent layout params apply, and the new tree is attached
    // to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActEndCxAddProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActEndCxAddProjectBinding>inflateInternal(inflater, R.layout.act_end_cx_add_project, root, attachToRoot, component);
  }

  @NonNull
  public static ActEndCxAddProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActEndCxAddProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the returned root is detached and the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<ActEndCxAddProjectBinding>inflateInternal(inflater, R.layout.act_end_cx_add_project, null, false, component);
  }

  public static ActEndCxAddProjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActEndCxAddProjectBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from act_end_cx_add_project and casts the result to this abstract
    // type.
    return (ActEndCxAddProjectBinding)bind(component, view, R.layout.act_end_cx_add_project);
  }
}
