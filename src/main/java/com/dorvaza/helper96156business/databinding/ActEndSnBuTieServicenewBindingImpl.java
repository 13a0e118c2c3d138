/*
 * Produces a concrete binding for a layout of 53 tracked slots. A static include table and an
 * id-to-slot table let mapBindings walk the views once into an array, and the constructor passes
 * each slot, cast to its type, to ActEndSnBuTieServicenewBinding in that constructor's parameter
 * order. Slot 2 is the binding of the included layout_end_service_cx, stored as llCx, and it is
 * the single observed field. Dirty bits in mDirtyFlags track a full invalidation (0x2) and a
 * whole-binding change from llCx (0x1). executeBindings clears them and then runs the child, while
 * invalidation and the lifecycle owner are forwarded to llCx.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvaza.helper96156business.BR;

/**
 * Has no variables or binding expressions; its rebinding work consists of keeping llCx current.
 */
public class ActEndSnBuTieServicenewBindingImpl extends ActEndSnBuTieServicenewBinding  {

    /**
     * One include is declared: slot 1 holds layout_end_service_cx, whose binding is placed in slot
     * 2.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Covers slots 3 to 52 by view id; slots 0 and 1 are the LinearLayouts kept as mboundView0 and
     * mboundView1, and slot 2 is filled through sIncludes.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size must match the 53 passed to mapBindings, one more than the highest slot used
        // below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(53);
        sIncludes.setIncludes(1, 
            new String[] {"layout_end_service_cx"},
            new int[] {2},
            new int[] {com.dorvaza.helper96156business.R.layout.layout_end_service_cx});
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: tv_title goes to bindings[3], the 48th constructor argument, matching the
        // parent's tvTitle parameter.
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_title, 3);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_back, 4);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_portraits, 5);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_name, 6);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_tong_card, 7);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_tong_card_no, 8);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_object_id_card_no, 9);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_service_type, 10);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_person_name, 11);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_start_time, 12);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_person_id_card_no, 13);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_common_write, 14);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_content_title, 15);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.et_content3, 16);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.et_content, 17);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_money, 18);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_money_title, 19);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.et_money, 20);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_pay_type, 21);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_pay_type_title, 22);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_pay_type, 23);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_pay_type_arrow, 24);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_step_two, 25);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_id_card, 26);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_add_id_card_pic, 27);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_step_three, 28);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_tong_card, 29);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_add_tong_card_pic, 30);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_operate_tip, 31);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_video_two, 32);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_video_card, 33);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_add_video_card_pic, 34);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_video_show, 35);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_content_show, 36);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.iv_video_del, 37);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.v_line, 38);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_common_write2, 39);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_photo_title, 40);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rv, 41);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.ll_satisfaction, 42);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rg_satisfaction, 43);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rb_very_great, 44);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rb_great, 45);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rb_good, 46);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rb_no_great, 47);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.rb_bad, 48);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_address_server, 49);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.map, 50);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.tv_end, 51);
        sViewsWithIds.put(com.dorvaza.helper96156business.R.id.timer, 52);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Builds the 53-slot array with one walk of root and the two static tables, then hands it to
     * the private constructor.
     */
    public ActEndSnBuTieServicenewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    private ActEndSnBuTieServicenewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves id 0 for llCx. Order follows the parent's parameters:
        // bindings[17] becomes etContent, bindings[2] becomes llCx and bindings[38] becomes vLine.
        // A cast fails if the layout gives a slot a different view class.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[20]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[39]
            , (com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[7]
            , (com.baidu.mapapi.map.MapView) bindings[50]
            , (android.widget.RadioButton) bindings[48]
            , (android.widget.RadioButton) bindings[46]
            , (android.widget.RadioButton) bindings[45]
            , (android.widget.RadioButton) bindings[47]
            , (android.widget.RadioButton) bindings[44]
            , (android.widget.RadioGroup) bindings[43]
            , (androidx.recyclerview.widget.RecyclerView) bindings[41]
            , (android.widget.Chronometer) bindings[52]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[32]
            , (android.view.View) bindings[38]
            );
        // Makes llCx a child of this binding so it binds along with it; it needs llCx, which super
        // has just assigned.
        setContainedBinding(this.llCx);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the tag that mapBindings relied on to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces the first binding pass even if no change is ever signalled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value and any 0x1 bit with 0x2; a full pass
                // includes whatever the 0x1 bit asked for.
                mDirtyFlags = 0x2L;
        }
        // The included layout is invalidated too, so both rebind fully in the coming pass.
        llCx.invalidateAll();
        requestRebind();
    }

    /**
     * True if this binding still has any dirty bit or llCx reports pending work; only the flag
     * read is locked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (llCx.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, so any id is accepted, the value is ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // llCx gets the same owner, so its observables start and stop with this binding's
        // lifecycle.
        llCx.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Id 0 is llCx; other ids return false and request no rebind.
            case 0 :
                return onChangeLlCx((com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLlCx(com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding LlCx, int fieldId) {
        // A BR._all change sets bit 0x1 and returns true, so 0x2 becomes 0x3; changes to single
        // field ids are ignored and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before llCx runs, so a change that arrives during that run sets a
            // new bit and leads to another pass.
            mDirtyFlags = 0;
        }
        // This binding has no expressions of its own, so executing means running llCx's pending
        // bindings.
        executeBindingsOn(llCx);
    }
}
