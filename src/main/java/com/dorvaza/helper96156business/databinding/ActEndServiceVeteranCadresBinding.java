/*
 * Exposes every identified view of the act_end_service_veteran_cadres layout as a public final
 * field, so screen code can reach each one directly instead of looking it up by id. A concrete
 * subclass builds the object: it finds the views and passes them, in parameter order, to the
 * protected constructor, which stores each one once. The static inflate methods create a new view
 * tree from the layout resource and return its binding. The bind methods attach a binding to a
 * view tree that was inflated elsewhere. Every field except llCx holds a plain view; llCx holds
 * the binding of an included layout.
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

public abstract class ActEndServiceVeteranCadresBinding extends ViewDataBinding {
  /**
   * Typed as a TextView, unlike etContent3 and etMoney, which are EditText. The subclass casts the
   * view it finds to this type, so the layout element must be a TextView or a subclass of it.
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
   * Holds the binding object of an included layout rather than a view, so that layout's own views
   * are reached through this field's members.
   */
  @NonNull
  public final LayoutEndServiceCxBinding llCx;

  @NonNull
  public final LinearLayout llFloat;

  @NonNull
  public final LinearLayout llMoney;

  @NonNull
  public final LinearLayout llPayType;

  @NonNull
  public final LinearLayout llSatisfaction;

  @NonNull
  public final LinearLayout llTongCard;

  /**
   * Map widget from the Baidu map SDK. Here it is only stored; this class makes no lifecycle calls
   * on it.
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

  @NonNull
  public final Chronometer timer;

  @NonNull
  public final TextView tvAddressServer;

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
   * Stores each found view in the field of the same name. The arguments are positional: a subclass
   * that passes views in another order puts them in the wrong fields, or fails at its own casts.
   * _localFieldCount goes to the base class, which sizes its table of observed objects from it.
   */
  protected ActEndServiceVeteranCadresBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView etContent, EditText etContent3, EditText etMoney, ImageView ivBack, ImageView ivIdCard,
      ImageView ivPayTypeArrow, ImageView ivPortraits, ImageView ivTongCard, ImageView ivVideoCard,
      ImageView ivVideoDel, ImageView ivVideoShow, FrameLayout llAddIdCardPic, FrameLayout llAddTongCardPic,
      FrameLayout llAddVideoCardPic, LinearLayout llCommonWrite, LinearLayout llCommonWrite2,
      LayoutEndServiceCxBinding llCx, LinearLayout llFloat, LinearLayout llMoney, LinearLayout llPayType,
      LinearLayout llSatisfaction, LinearLayout llTongCard, MapView map, RadioButton rbBad, RadioButton rbGood,
      RadioButton rbGreat, RadioButton rbNoGreat, RadioButton rbVeryGreat, RadioGroup rgSatisfaction,
      RecyclerView rv, Chronometer timer, TextView tvAddressServer, TextView tvContentTitle, TextView tvEnd,
      TextView tvMoneyTitle, TextView tvName, TextView tvObjectIdCardNo, TextView tvOperateTip, TextView tvPayType,
      TextView tvPayTypeTitle, TextView tvPersonIdCardNo, TextView tvPersonName, TextView tvPhotoTitle,
      TextView tvServiceType, TextView tvStartTime, TextView tvStepThree, TextView tvStepTwo, TextView tvTitle,
      TextView tvTongCardNo, TextView tvVideoTwo, View vLine) {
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
    this.llFloat = llFloat;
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
   * Inflates the layout for the given parent using the default binding component from
   * DataBindingUtil. When attachToRoot is false, root only supplies layout parameters and the new
   * tree is not added to it.
   */
  @NonNull
  public static ActEndServiceVeteranCadresBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the layout resource id to the base-class helper, which inflates the layout and returns
   * the binding created for the resulting tree. The component is passed on to that binding.
   */
  @NonNull
  @Deprecated
  public static ActEndServiceVeteranCadresBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActEndServiceVeteranCadresBinding>inflateInternal(inflater, R.layout.act_end_service_veteran_cadres, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new root view gets no layout parameters from a container and
   * is attached nowhere.
   */
  @NonNull
  public static ActEndServiceVeteranCadresBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the no-parent overload but with an explicit component. Here root is fixed to null and
   * attachToRoot to false.
   */
  @NonNull
  @Deprecated
  public static ActEndServiceVeteranCadresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActEndServiceVeteranCadresBinding>inflateInternal(inflater, R.layout.act_end_service_veteran_cadres, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout, using the default component.
   */
  public static ActEndServiceVeteranCadresBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The base class checks the view against this layout's id. The cast assumes the returned binding
   * was made for this layout.
   */
  @Deprecated
  public static ActEndServiceVeteranCadresBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActEndServiceVeteranCadresBinding)bind(component, view, R.layout.act_end_service_veteran_cadres);
  }
}
