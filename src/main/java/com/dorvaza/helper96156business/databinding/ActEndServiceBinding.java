/*
 * Gives typed access to the views of the act_end_service layout, which holds text inputs, image
 * views, radio buttons, a satisfaction RadioGroup, row containers, a RecyclerView, many text views
 * and one nested binding for an included layout. It declares no bindable variable, so it only
 * hands out references, and screen code reads and writes these views directly. Instances come from
 * inflate, which builds a tree from act_end_service, or from bind, which wraps a view already
 * inflated from it. The overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;

public abstract class ActEndServiceBinding extends ViewDataBinding {
  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etContent3;

  @NonNull
  public final EditText etMoney;

  /**
   * This layout exposes ivBack and tvTitle directly, not through a nested title-bar binding as the
   * add-project screen does.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivIdCard;

  @NonNull
  public final ImageView ivPayTypeArrow;

  @NonNull
  public final ImageView ivPortraits;

  @NonNull
  public final ImageView ivTongCard;

  /**
   * Declared as FrameLayout despite the ll prefix, as llAddTongCardPic is.
   */
  @NonNull
  public final FrameLayout llAddIdCardPic;

  @NonNull
  public final FrameLayout llAddTongCardPic;

  @NonNull
  public final LinearLayout llCommonWrite;

  @NonNull
  public final LinearLayout llCommonWrite2;

  /**
   * This is the binding of an included layout, not a view, so its inner views are reached through
   * that binding's own fields.
   */
  @NonNull
  public final LayoutEndServiceCxBinding llCx;

  @NonNull
  public final LinearLayout llMoney;

  @NonNull
  public final LinearLayout llPayType;

  @NonNull
  public final LinearLayout llSatisfaction;

  @NonNull
  public final LinearLayout llTongCard;

  @NonNull
  public final RadioButton rbBad;

  @NonNull
  public final RadioButton rbGood;

  @NonNull
  public final RadioButton rbGreat;

  @NonNull
  public final RadioButton rbNoGreat;

  @NonNull
  public final RadioButton rbVeryGreat;

  /**
   * Each RadioButton is also held in its own rb field, so code can check a single button directly
   * or read the selection through this group.
   */
  @NonNull
  public final RadioGroup rgSatisfaction;

  /**
   * The RecyclerView comes with no adapter or layout manager here; screen code must attach both
   * before it shows items.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvMoneyTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvObjectIdCardNo;

  @NonNull
  public final TextView tvOperateTip;

  @NonNull
  public final TextView tvPayType;

  @NonNull
  public final TextView tvPayTypeTitle;

  @NonNull
  public final TextView tvPersonIdCardNo;

  @NonNull
  public final TextView tvPersonName;

  @NonNull
  public final TextView tvPhotoTitle;

  @NonNull
  public final TextView tvServiceType;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStepThree;

  @NonNull
  public final TextView tvStepTwo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTongCardNo;

  /**
   * Each argument is stored unchanged in the final field of the same name. _localFieldCount tells
   * the base class how many observed local fields the concrete subclass tracks.
   */
  protected ActEndServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etContent, EditText etContent3, EditText etMoney, ImageView ivBack,
      ImageView ivIdCard, ImageView ivPayTypeArrow, ImageView ivPortraits, ImageView ivTongCard,
      FrameLayout llAddIdCardPic, FrameLayout llAddTongCardPic, LinearLayout llCommonWrite,
      LinearLayout llCommonWrite2, LayoutEndServiceCxBinding llCx, LinearLayout llMoney,
      LinearLayout llPayType, LinearLayout llSatisfaction, LinearLayout llTongCard,
      RadioButton rbBad, RadioButton rbGood, RadioButton rbGreat, RadioButton rbNoGreat,
      RadioButton rbVeryGreat, RadioGroup rgSatisfaction, RecyclerView rv,
      TextView tvContentTitle, TextView tvEnd, TextView tvMoneyTitle, TextView tvName,
      TextView tvObjectIdCardNo, TextView tvOperateTip, TextView tvPayType, TextView tvPayTypeTitle,
      TextView tvPersonIdCardNo, TextView tvPersonName, TextView tvPhotoTitle,
      TextView tvServiceType, TextView tvStartTime, TextView tvStepThree, TextView tvStepTwo,
      TextView tvTitle, TextView tvTongCardNo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.etContent3 = etContent3;
    this.etMoney = etMoney;
    this.ivBack = ivBack;
    this.ivIdCard = ivIdCard;
    this.ivPayTypeArrow = ivPayTypeArrow;
    this.ivPortraits = ivPortraits;
    this.ivTongCard = ivTongCard;
    this.llAddIdCardPic = llAddIdCardPic;
    this.llAddTongCardPic = llAddTongCardPic;
    this.llCommonWrite = llCommonWrite;
    this.llCommonWrite2 = llCommonWrite2;
    this.llCx = llCx;
    this.llMoney = llMoney;
    this.llPayType = llPayType;
    this.llSatisfaction = llSatisfaction;
    this.llTongCard = llTongCard;
    this.rbBad = rbBad;
    this.rbGood = rbGood;
    this.rbGreat = rbGreat;
    this.rbNoGreat = rbNoGreat;
    this.rbVeryGreat = rbVeryGreat;
    this.rgSatisfaction = rgSatisfaction;
    this.rv = rv;
    this.tvContentTitle = tvContentTitle;
    this.tvEnd = tvEnd;
    this.tvMoneyTitle = tvMoneyTitle;
    this.tvName = tvName;
    this.tvObjectIdCardNo = tvObjectIdCardNo;
    this.tvOperateTip = tvOperateTip;
    this.tvPayType = tvPayType;
    this.tvPayTypeTitle = tvPayTypeTitle;
    this.tvPersonIdCardNo = tvPersonIdCardNo;
    this.tvPersonName = tvPersonName;
    this.tvPhotoTitle = tvPhotoTitle;
    this.tvServiceType = tvServiceType;
    this.tvStartTime = tvStartTime;
    this.tvStepThree = tvStepThree;
    this.tvStepTwo = tvStepTwo;
    this.tvTitle = tvTitle;
    this.tvTongCardNo = tvTongCardNo;
  }

  @NonNull
  public static ActEndServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root may be null, and the tree is attached to it only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActEndServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActEndServiceBinding>inflateInternal(inflater, R.layout.act_end_service, root, attachToRoot, component);
  }

  @NonNull
  public static ActEndServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActEndServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the returned root is detached and the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<ActEndServiceBinding>inflateInternal(inflater, R.layout.act_end_service, null, false, component);
  }

  public static ActEndServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActEndServiceBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from act_end_service and casts the result to this abstract type.
    return (ActEndServiceBinding)bind(component, view, R.layout.act_end_service);
  }
}
