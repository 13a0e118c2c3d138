/*
 * Exposes the identified views of the act_end_servicenew layout as public final fields for screen
 * code to use directly. Its fields match those of the act_end_service_veteran_cadres binding,
 * except that it has a tvContentShow text view and no llFloat container. The two classes are
 * separate types that both extend ViewDataBinding, so one cannot stand in for the other, even for
 * the fields they share. A subclass finds the views and passes them by position to the protected
 * constructor. The static inflate methods build a new view tree from the layout, and bind wraps a
 * tree inflated elsewhere.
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

public abstract class ActEndServicenewBinding extends ViewDataBinding {
  /**
   * Declared as a TextView, not an EditText like etContent3 and etMoney, so the layout element it
   * comes from must be a TextView or a subclass of it.
   */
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
   * Binding of an included layout rather than a view. It has the same type as the included binding
   * of the veteran cadres screen, so code written against LayoutEndServiceCxBinding can fill the
   * included views of both screens.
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

  @NonNull
  public final Chronometer timer;

  @NonNull
  public final TextView tvAddressServer;

  /**
   * The field this binding has that the veteran cadres binding lacks. That binding has llFloat in
   * its place in the field list.
   */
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
   * Stores each found view in the field of the same name. The parameters are positional, and their
   * order differs from the veteran cadres constructor: there is no llFloat after llCx, and
   * tvContentShow comes after tvAddressServer. A subclass must follow this order exactly.
   * _localFieldCount sizes the base class's table of observed objects.
   */
  protected ActEndServicenewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView etContent, EditText etContent3, EditText etMoney, ImageView ivBack, ImageView ivIdCard,
      ImageView ivPayTypeArrow, ImageView ivPortraits, ImageView ivTongCard, ImageView ivVideoCard,
      ImageView ivVideoDel, ImageView ivVideoShow, FrameLayout llAddIdCardPic, FrameLayout llAddTongCardPic,
      FrameLayout llAddVideoCardPic, LinearLayout llCommonWrite, LinearLayout llCommonWrite2,
      LayoutEndServiceCxBinding llCx, LinearLayout llMoney, LinearLayout llPayType,
      LinearLayout llSatisfaction, LinearLayout llTongCard, MapView map, RadioButton rbBad,
      RadioButton rbGood, RadioButton rbGreat, RadioButton rbNoGreat, RadioButton rbVeryGreat,
      RadioGroup rgSatisfaction, RecyclerView rv, Chronometer timer, TextView tvAddressServer,
      TextView tvContentShow, TextView tvContentTitle, TextView tvEnd, TextView tvMoneyTitle,
      TextView tvName, TextView tvObjectIdCardNo, TextView tvOperateTip, TextView tvPayType,
      TextView tvPayTypeTitle, TextView tvPersonIdCardNo, TextView tvPersonName, TextView tvPhotoTitle,
      TextView tvServiceType, TextView tvStartTime, TextView tvStepThree, TextView tvStepTwo,
      TextView tvTitle, TextView tvTongCardNo, TextView tvVideoTwo, View vLine) {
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

  /**
   * Inflates with the default binding component from DataBindingUtil. When attachToRoot is false,
   * the parent only lends layout parameters and the new tree stays unattached.
   */
  @NonNull
  public static ActEndServicenewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base-class helper inflates R.layout.act_end_servicenew and returns the binding created for
   * the new tree, with the given component passed on to it.
   */
  @NonNull
  @Deprecated
  public static ActEndServicenewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActEndServicenewBinding>inflateInternal(inflater, R.layout.act_end_servicenew, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view receives no layout parameters from a container.
   */
  @NonNull
  public static ActEndServicenewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form of the no-parent overload; root null and attachToRoot false are fixed
   * here.
   */
  @NonNull
  @Deprecated
  public static ActEndServicenewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActEndServicenewBinding>inflateInternal(inflater, R.layout.act_end_servicenew, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from act_end_servicenew, using the default component.
   */
  public static ActEndServicenewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base class checks the view against the act_end_servicenew layout id. The cast assumes the
   * binding it returns was made for that layout.
   */
  @Deprecated
  public static ActEndServicenewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActEndServicenewBinding)bind(component, view, R.layout.act_end_servicenew);
  }
}
