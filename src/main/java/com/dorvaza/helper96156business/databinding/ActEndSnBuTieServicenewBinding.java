/*
 * Declares typed public handles for the views in layout act_end_sn_bu_tie_servicenew, together
 * with static factories that either inflate that layout or attach to a view already inflated from
 * it. Each field is final and is set once in the protected constructor, which a concrete subclass
 * calls with views it has located in the tree. The included layout is exposed as its own binding,
 * llCx, not as a View. The factory overloads without a component argument fall back to
 * DataBindingUtil's default component.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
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

import com.baidu.mapapi.map.MapView;
import com.dorvaza.helper96156business.R;

/**
 * Abstract so that a subclass supplies the view lookup and rebinding logic; callers reach
 * instances through inflate or bind.
 */
public abstract class ActEndSnBuTieServicenewBinding extends ViewDataBinding {
  @NonNull
  public final TextView etContent;

  @NonNull
  public final EditText etContent3;

  @NonNull
  public final EditText etMoney;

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

  @NonNull
  public final ImageView ivVideoCard;

  @NonNull
  public final ImageView ivVideoDel;

  @NonNull
  public final ImageView ivVideoShow;

  @NonNull
  public final FrameLayout llAddIdCardPic;

  @NonNull
  public final FrameLayout llAddTongCardPic;

  @NonNull
  public final FrameLayout llAddVideoCardPic;

  @NonNull
  public final LinearLayout llCommonWrite;

  @NonNull
  public final LinearLayout llCommonWrite2;

  /**
   * Binding of the included layout rather than a view; its own views are reached through this
   * object.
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

  /**
   * MapView from the map library used by this screen; it is held here as a plain handle, and
   * nothing in this class drives its lifecycle.
   */
  @NonNull
  public final MapView map;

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

  @NonNull
  public final RadioGroup rgSatisfaction;

  @NonNull
  public final RecyclerView rv;

  /**
   * Chronometer view; this class only holds the reference and never starts or stops it.
   */
  @NonNull
  public final Chronometer timer;

  @NonNull
  public final TextView tvAddressServer;

  @NonNull
  public final TextView tvContentShow;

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

  @NonNull
  public final TextView tvVideoTwo;

  @NonNull
  public final View vLine;

  /**
   * Arguments are matched by position only, and many neighbours share a type, such as the run of
   * TextView parameters, so swapping two of them in a subclass call compiles but wires the wrong
   * views.
   */
  protected ActEndSnBuTieServicenewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView etContent, EditText etContent3, EditText etMoney, ImageView ivBack, ImageView ivIdCard,
      ImageView ivPayTypeArrow, ImageView ivPortraits, ImageView ivTongCard, ImageView ivVideoCard,
      ImageView ivVideoDel, ImageView ivVideoShow, FrameLayout llAddIdCardPic, FrameLayout llAddTongCardPic,
      FrameLayout llAddVideoCardPic, LinearLayout llCommonWrite, LinearLayout llCommonWrite2,
      LayoutEndServiceCxBinding llCx, LinearLayout llMoney, LinearLayout llPayType, LinearLayout llSatisfaction,
      LinearLayout llTongCard, MapView map, RadioButton rbBad, RadioButton rbGood, RadioButton rbGreat,
      RadioButton rbNoGreat, RadioButton rbVeryGreat, RadioGroup rgSatisfaction, RecyclerView rv, Chronometer timer,
      TextView tvAddressServer, TextView tvContentShow, TextView tvContentTitle, TextView tvEnd, TextView tvMoneyTitle,
      TextView tvName, TextView tvObjectIdCardNo, TextView tvOperateTip, TextView tvPayType, TextView tvPayTypeTitle,
      TextView tvPersonIdCardNo, TextView tvPersonName, TextView tvPhotoTitle, TextView tvServiceType,
      TextView tvStartTime, TextView tvStepThree, TextView tvStepTwo, TextView tvTitle, TextView tvTongCardNo,
      TextView tvVideoTwo, View vLine) {
    // _localFieldCount sizes the table of observed fields in ViewDataBinding; the subclass decides
    // how many it needs.
    super(_bindingComponent, _root, _localFieldCount);
    this.etContent = etContent;
    this.etContent3 = etContent3;
    this.etMoney = etMoney;
    this.ivBack = ivBack;
    this.ivIdCard = ivIdCard;
    this.ivPayTypeArrow = ivPayTypeArrow;
    this.ivPortraits = ivPortraits;
    this.ivTongCard = ivTongCard;
    this.ivVideoCard = ivVideoCard;
    this.ivVideoDel = ivVideoDel;
    this.ivVideoShow = ivVideoShow;
    this.llAddIdCardPic = llAddIdCardPic;
    this.llAddTongCardPic = llAddTongCardPic;
    this.llAddVideoCardPic = llAddVideoCardPic;
    this.llCommonWrite = llCommonWrite;
    this.llCommonWrite2 = llCommonWrite2;
    this.llCx = llCx;
    this.llMoney = llMoney;
    this.llPayType = llPayType;
    this.llSatisfaction = llSatisfaction;
    this.llTongCard = llTongCard;
    this.map = map;
    this.rbBad = rbBad;
    this.rbGood = rbGood;
    this.rbGreat = rbGreat;
    this.rbNoGreat = rbNoGreat;
    this.rbVeryGreat = rbVeryGreat;
    this.rgSatisfaction = rgSatisfaction;
    this.rv = rv;
    this.timer = timer;
    this.tvAddressServer = tvAddressServer;
    this.tvContentShow = tvContentShow;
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
    this.tvVideoTwo = tvVideoTwo;
    this.vLine = vLine;
  }

  @NonNull
  public static ActEndSnBuTieServicenewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the component set globally in DataBindingUtil, which may be null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActEndSnBuTieServicenewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout and returns the binding created for it; attachToRoot decides
    // whether the new views are added to root or root only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.act_end_sn_bu_tie_servicenew, root, attachToRoot, component);
  }

  @NonNull
  public static ActEndSnBuTieServicenewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, which suits content views set directly on an activity.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActEndSnBuTieServicenewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With parent null and attachToRoot false, no parent layout parameters are applied to the root
    // view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.act_end_sn_bu_tie_servicenew, null, false, component);
  }

  /**
   * Attaches to a view tree that was already inflated; the view should be the root of
   * act_end_sn_bu_tie_servicenew.
   */
  public static ActEndSnBuTieServicenewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActEndSnBuTieServicenewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to create, and the cast narrows its
    // result to this type.
    return (ActEndSnBuTieServicenewBinding)bind(component, view, R.layout.act_end_sn_bu_tie_servicenew);
  }
}
