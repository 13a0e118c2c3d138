/*
 * Declares typed view fields for the act_end_service_post_station layout and the static ways to
 * obtain a binding for it. A subclass gathers the views from the inflated tree and passes them to
 * the protected constructor, which stores each one once in a public final field. The inflate
 * overloads build a new view tree from the layout resource, while the bind overloads wrap a tree
 * that already exists. Every path routes through ViewDataBinding with the same layout id, and
 * callers then reach views through the fields instead of looking them up by id.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.R;

/**
 * Abstract because locating the views and running bindings happen in a subclass; this class fixes
 * the set of fields that callers compile against.
 */
public abstract class ActEndServicePostStationBinding extends ViewDataBinding {
    /**
     * Typed as TextView rather than EditText, so callers see only TextView methods on it.
     */
    @NonNull
    public final android.widget.TextView etContent;
    @NonNull
    public final android.widget.EditText etContent3;
    @NonNull
    public final android.widget.EditText etMoney;
    @NonNull
    public final android.widget.ImageView ivAudioDel;
    @NonNull
    public final android.widget.ImageView ivAudioShow;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageView ivIdCard;
    @NonNull
    public final android.widget.ImageView ivPayTypeArrow;
    @NonNull
    public final android.widget.ImageView ivPortraits;
    @NonNull
    public final android.widget.ImageView ivTongCard;
    @NonNull
    public final android.widget.ImageView ivVideoCard;
    @NonNull
    public final android.widget.ImageView ivVideoDel;
    @NonNull
    public final android.widget.ImageView ivVideoShow;
    @NonNull
    public final android.widget.FrameLayout llAddAudioCardPic;
    @NonNull
    public final android.widget.FrameLayout llAddIdCardPic;
    @NonNull
    public final android.widget.FrameLayout llAddTongCardPic;
    @NonNull
    public final android.widget.FrameLayout llAddVideoCardPic;
    @NonNull
    public final android.widget.LinearLayout llCommonWrite;
    @NonNull
    public final android.widget.LinearLayout llCommonWrite2;
    /**
     * Holds the binding of the included layout rather than a plain view; the views inside the
     * include are reached through that binding's own fields.
     */
    @NonNull
    public final LayoutEndServiceCxBinding llCx;
    @NonNull
    public final android.widget.LinearLayout llMoney;
    @NonNull
    public final android.widget.LinearLayout llPayType;
    @NonNull
    public final android.widget.LinearLayout llRecordUp;
    @NonNull
    public final android.widget.LinearLayout llSatisfaction;
    @NonNull
    public final android.widget.LinearLayout llTongCard;
    /**
     * MapView from the Baidu map SDK. This class only stores the reference and makes no lifecycle
     * calls on it.
     */
    @NonNull
    public final com.baidu.mapapi.map.MapView map;
    @NonNull
    public final android.widget.RadioButton rbBad;
    @NonNull
    public final android.widget.RadioButton rbGood;
    @NonNull
    public final android.widget.RadioButton rbGreat;
    @NonNull
    public final android.widget.RadioButton rbNoGreat;
    @NonNull
    public final android.widget.RadioButton rbVeryGreat;
    @NonNull
    public final android.widget.RadioGroup rgSatisfaction;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rv;
    /**
     * A Chronometer is a TextView that shows elapsed time once started; here it is only stored.
     */
    @NonNull
    public final android.widget.Chronometer timer;
    @NonNull
    public final android.widget.TextView tvAddressServer;
    @NonNull
    public final android.widget.TextView tvAudioContentShow;
    @NonNull
    public final android.widget.TextView tvContentShow;
    @NonNull
    public final android.widget.TextView tvContentTitle;
    @NonNull
    public final android.widget.TextView tvEnd;
    @NonNull
    public final android.widget.TextView tvMoneyTitle;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvObjectIdCardNo;
    @NonNull
    public final android.widget.TextView tvOperateTip;
    @NonNull
    public final android.widget.TextView tvPayType;
    @NonNull
    public final android.widget.TextView tvPayTypeTitle;
    @NonNull
    public final android.widget.TextView tvPersonIdCardNo;
    @NonNull
    public final android.widget.TextView tvPersonName;
    @NonNull
    public final android.widget.TextView tvPhotoTitle;
    @NonNull
    public final android.widget.TextView tvServiceType;
    @NonNull
    public final android.widget.TextView tvStartTime;
    @NonNull
    public final android.widget.TextView tvStepThree;
    @NonNull
    public final android.widget.TextView tvStepTwo;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvTongCardNo;
    @NonNull
    public final android.widget.TextView tvVideoTwo;
    /**
     * Typed as a plain View, so only View methods are available on it.
     */
    @NonNull
    public final View vLine;
    /**
     * _localFieldCount is handed to ViewDataBinding, which sizes its table of observed fields by
     * it; the subclass passes 1. Arguments are matched by position, so two views of the same type
     * swapped by the caller still compile and end up in each other's fields.
     */
    protected ActEndServicePostStationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView etContent
        , android.widget.EditText etContent3
        , android.widget.EditText etMoney
        , android.widget.ImageView ivAudioDel
        , android.widget.ImageView ivAudioShow
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivIdCard
        , android.widget.ImageView ivPayTypeArrow
        , android.widget.ImageView ivPortraits
        , android.widget.ImageView ivTongCard
        , android.widget.ImageView ivVideoCard
        , android.widget.ImageView ivVideoDel
        , android.widget.ImageView ivVideoShow
        , android.widget.FrameLayout llAddAudioCardPic
        , android.widget.FrameLayout llAddIdCardPic
        , android.widget.FrameLayout llAddTongCardPic
        , android.widget.FrameLayout llAddVideoCardPic
        , android.widget.LinearLayout llCommonWrite
        , android.widget.LinearLayout llCommonWrite2
        , LayoutEndServiceCxBinding llCx
        , android.widget.LinearLayout llMoney
        , android.widget.LinearLayout llPayType
        , android.widget.LinearLayout llRecordUp
        , android.widget.LinearLayout llSatisfaction
        , android.widget.LinearLayout llTongCard
        , com.baidu.mapapi.map.MapView map
        , android.widget.RadioButton rbBad
        , android.widget.RadioButton rbGood
        , android.widget.RadioButton rbGreat
        , android.widget.RadioButton rbNoGreat
        , android.widget.RadioButton rbVeryGreat
        , android.widget.RadioGroup rgSatisfaction
        , androidx.recyclerview.widget.RecyclerView rv
        , android.widget.Chronometer timer
        , android.widget.TextView tvAddressServer
        , android.widget.TextView tvAudioContentShow
        , android.widget.TextView tvContentShow
        , android.widget.TextView tvContentTitle
        , android.widget.TextView tvEnd
        , android.widget.TextView tvMoneyTitle
        , android.widget.TextView tvName
        , android.widget.TextView tvObjectIdCardNo
        , android.widget.TextView tvOperateTip
        , android.widget.TextView tvPayType
        , android.widget.TextView tvPayTypeTitle
        , android.widget.TextView tvPersonIdCardNo
        , android.widget.TextView tvPersonName
        , android.widget.TextView tvPhotoTitle
        , android.widget.TextView tvServiceType
        , android.widget.TextView tvStartTime
        , android.widget.TextView tvStepThree
        , android.widget.TextView tvStepTwo
        , android.widget.TextView tvTitle
        , android.widget.TextView tvTongCardNo
        , android.widget.TextView tvVideoTwo
        , View vLine
    ) {
        // Fields are assigned only after super returns, so nothing running inside
        // ViewDataBinding's constructor can see them set.
        super(_bindingComponent, _root, _localFieldCount);
        this.etContent = etContent;
        this.etContent3 = etContent3;
        this.etMoney = etMoney;
        this.ivAudioDel = ivAudioDel;
        this.ivAudioShow = ivAudioShow;
        this.ivBack = ivBack;
        this.ivIdCard = ivIdCard;
        this.ivPayTypeArrow = ivPayTypeArrow;
        this.ivPortraits = ivPortraits;
        this.ivTongCard = ivTongCard;
        this.ivVideoCard = ivVideoCard;
        this.ivVideoDel = ivVideoDel;
        this.ivVideoShow = ivVideoShow;
        this.llAddAudioCardPic = llAddAudioCardPic;
        this.llAddIdCardPic = llAddIdCardPic;
        this.llAddTongCardPic = llAddTongCardPic;
        this.llAddVideoCardPic = llAddVideoCardPic;
        this.llCommonWrite = llCommonWrite;
        this.llCommonWrite2 = llCommonWrite2;
        this.llCx = llCx;
        this.llMoney = llMoney;
        this.llPayType = llPayType;
        this.llRecordUp = llRecordUp;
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
        this.tvAudioContentShow = tvAudioContentShow;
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
     * Inflates into root's context. With attachToRoot true the new tree is added to root; with
     * false, root only supplies layout parameters.
     */
    @NonNull
    public static ActEndServicePostStationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default DataBindingComponent, which is null unless one was
        // set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActEndServicePostStationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable java.lang.Object component) {
        // The component is typed Object and passed through as is. The layout id tells data binding
        // which binding class to create, which is why the result can be returned as this type.
        return androidx.databinding.ViewDataBinding.<ActEndServicePostStationBinding>inflateInternal(inflater, R.layout.act_end_service_post_station, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent, so the root view gets no layout parameters from its layout_
     * attributes until the caller adds it to a container.
     */
    @NonNull
    public static ActEndServicePostStationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Resolves the default component and passes it to the two-argument overload.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActEndServicePostStationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable java.lang.Object component) {
        // Same as the four-argument form with root null and attachToRoot false.
        return androidx.databinding.ViewDataBinding.<ActEndServicePostStationBinding>inflateInternal(inflater, R.layout.act_end_service_post_station, null, false, component);
    }
    /**
     * For a view tree already inflated from this layout; the binding is built over the existing
     * views rather than new ones.
     */
    public static ActEndServicePostStationBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActEndServicePostStationBinding bind(@NonNull android.view.View view, @Nullable java.lang.Object component) {
        // The cast holds only when view comes from act_end_service_post_station, because the
        // layout id selects the binding class that is built.
        return (ActEndServicePostStationBinding)bind(component, view, R.layout.act_end_service_post_station);
    }
}
