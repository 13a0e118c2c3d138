/*
 * Concrete binding for the act_end_service_veteran_cadres layout: it finds the layout's views,
 * hands them to the abstract parent's constructor, and keeps the included layout_end_service_cx
 * binding in step with itself. Two static tables describe the layout. sIncludes says which
 * container holds the included layout and which slot its binding takes. sViewsWithIds maps each
 * view id to its slot in the array that mapBindings fills. The layout declares no variables, so a
 * rebind only clears dirty flags and runs the included binding's pending work. The methods read
 * and write mDirtyFlags only while synchronized on this object.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvaza.helper96156business.BR;
import com.dorvaza.helper96156business.R;

public class ActEndServiceVeteranCadresBindingImpl extends ActEndServiceVeteranCadresBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot count of 53 covers indices 0 to 52: 0 is the root, 1 the container of the
        // include, 2 the included binding, and 3 to 52 the views with ids listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(53);
        // The container at index 1 includes layout_end_service_cx, and that layout's binding is
        // placed at index 2, which the constructor passes on as llCx.
        sIncludes.setIncludes(1, 
            new String[] {"layout_end_service_cx"},
            new int[] {2},
            new int[] {R.layout.layout_end_service_cx});
        // Maps each id to its slot in the bindings array. For example, R.id.et_content maps to 17,
        // so bindings[17], the constructor's first argument, becomes etContent. Changing an index
        // here without changing the matching cast below puts a view in the wrong field or makes
        // that cast throw ClassCastException.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.iv_portraits, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.ll_tong_card, 7);
        sViewsWithIds.put(R.id.tv_tong_card_no, 8);
        sViewsWithIds.put(R.id.tv_object_id_card_no, 9);
        sViewsWithIds.put(R.id.tv_service_type, 10);
        sViewsWithIds.put(R.id.tv_person_name, 11);
        sViewsWithIds.put(R.id.tv_start_time, 12);
        sViewsWithIds.put(R.id.tv_person_id_card_no, 13);
        sViewsWithIds.put(R.id.ll_common_write, 14);
        sViewsWithIds.put(R.id.tv_content_title, 15);
        sViewsWithIds.put(R.id.et_content3, 16);
        sViewsWithIds.put(R.id.et_content, 17);
        sViewsWithIds.put(R.id.ll_money, 18);
        sViewsWithIds.put(R.id.tv_money_title, 19);
        sViewsWithIds.put(R.id.et_money, 20);
        sViewsWithIds.put(R.id.ll_pay_type, 21);
        sViewsWithIds.put(R.id.tv_pay_type_title, 22);
        sViewsWithIds.put(R.id.tv_pay_type, 23);
        sViewsWithIds.put(R.id.iv_pay_type_arrow, 24);
        sViewsWithIds.put(R.id.tv_step_two, 25);
        sViewsWithIds.put(R.id.iv_id_card, 26);
        sViewsWithIds.put(R.id.ll_add_id_card_pic, 27);
        sViewsWithIds.put(R.id.tv_step_three, 28);
        sViewsWithIds.put(R.id.iv_tong_card, 29);
        sViewsWithIds.put(R.id.ll_add_tong_card_pic, 30);
        sViewsWithIds.put(R.id.tv_operate_tip, 31);
        sViewsWithIds.put(R.id.tv_video_two, 32);
        sViewsWithIds.put(R.id.iv_video_card, 33);
        sViewsWithIds.put(R.id.ll_add_video_card_pic, 34);
        sViewsWithIds.put(R.id.iv_video_show, 35);
        sViewsWithIds.put(R.id.iv_video_del, 36);
        sViewsWithIds.put(R.id.v_line, 37);
        sViewsWithIds.put(R.id.ll_common_write2, 38);
        sViewsWithIds.put(R.id.tv_photo_title, 39);
        sViewsWithIds.put(R.id.rv, 40);
        sViewsWithIds.put(R.id.ll_satisfaction, 41);
        sViewsWithIds.put(R.id.rg_satisfaction, 42);
        sViewsWithIds.put(R.id.rb_very_great, 43);
        sViewsWithIds.put(R.id.rb_great, 44);
        sViewsWithIds.put(R.id.rb_good, 45);
        sViewsWithIds.put(R.id.rb_no_great, 46);
        sViewsWithIds.put(R.id.rb_bad, 47);
        sViewsWithIds.put(R.id.tv_address_server, 48);
        sViewsWithIds.put(R.id.map, 49);
        sViewsWithIds.put(R.id.tv_end, 50);
        sViewsWithIds.put(R.id.ll_float, 51);
        sViewsWithIds.put(R.id.timer, 52);
    }
    /**
     * Root LinearLayout from slot 0. It is kept privately so its binding tag can be cleared, and
     * it is not one of the public fields.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root's tree once and fills a 53-slot array using the two static
     * tables. The private constructor then reads each view from that array.
     */
    public ActEndServiceVeteranCadresBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    private ActEndServiceVeteranCadresBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, matching the single case in onFieldChange, where
        // local field id 0 is llCx. Each later argument is cast from its slot in the order the
        // parent constructor declares. For example, bindings[2] becomes llCx and bindings[52]
        // becomes timer.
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
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[38]
            , (com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[7]
            , (com.baidu.mapapi.map.MapView) bindings[49]
            , (android.widget.RadioButton) bindings[47]
            , (android.widget.RadioButton) bindings[45]
            , (android.widget.RadioButton) bindings[44]
            , (android.widget.RadioButton) bindings[46]
            , (android.widget.RadioButton) bindings[43]
            , (android.widget.RadioGroup) bindings[42]
            , (androidx.recyclerview.widget.RecyclerView) bindings[40]
            , (android.widget.Chronometer) bindings[52]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[32]
            , (android.view.View) bindings[37]
            );
        // Registers llCx as contained in this binding, so a rebind that the included binding
        // requests is routed through this one and both update in one pass.
        setContainedBinding(this.llCx);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to place this view, so the view no longer carries
        // binding markup in its tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view's tag, so a later lookup by that view finds this
        // binding instead of creating a new one.
        setRootTag(root);
        // Runs after mDirtyFlags' initializer, so the all-ones start value becomes 0x2 here, and
        // the first executeBindings pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        llCx.invalidateAll();
        requestRebind();
    }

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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        llCx.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLlCx((com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Sets flag 0 (0x1) and returns true only when the whole included binding is reported changed
     * (BR._all). A change to a single property returns false and sets nothing.
     */
    private boolean onChangeLlCx(com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding LlCx, int fieldId) {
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
            mDirtyFlags = 0;
        }
        executeBindingsOn(llCx);
    }
    /**
     * Starts with every bit set, so the binding counts as pending from creation. Only bits 0 and 1
     * have a meaning, as the mapping below lists.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): llCx
        flag 1 (0x2L): null
        flag mapping end*/
}
