/*
 * Connects the views of the act_end_service layout to the fields declared in ActEndServiceBinding
 * and hands every rebind to the included layout_end_service_cx binding. Two static tables tell
 * ViewDataBinding.mapBindings which slot of a 43-entry array each view goes into, and the private
 * constructor casts those slots into the superclass fields. The class evaluates no expressions of
 * its own. Its dirty flags record only a full invalidation (bit 0x2) or a change reported by the
 * include (bit 0x1), and executeBindings clears them and then runs the include.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.R;

public class ActEndServiceBindingImpl extends ActEndServiceBinding {

    /**
     * Describes the one include in the layout: slot 1, the inner LinearLayout, holds
     * layout_end_service_cx, and the binding for it is stored at slot 2.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 43 is the total slot count and must equal the count passed to mapBindings in the public
        // constructor; adding a view means raising both.
        sIncludes = new ViewDataBinding.IncludedLayouts(43);
        sIncludes.setIncludes(1,
                new String[]{"layout_end_service_cx"},
                new int[]{2},
                new int[]{com.dorvaza.helper96156business.R.layout.layout_end_service_cx});
        // Ties each view resource id to its slot in the bindings array, covering slots 3 to 42;
        // the constructor reads the same indexes back, so an id and its cast must change together.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with R.id.tv_title lands in bindings[3], which the constructor casts
        // to TextView and passes on to the superclass.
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
        sViewsWithIds.put(R.id.ll_common_write2, 32);
        sViewsWithIds.put(R.id.tv_photo_title, 33);
        sViewsWithIds.put(R.id.rv, 34);
        sViewsWithIds.put(R.id.ll_satisfaction, 35);
        sViewsWithIds.put(R.id.rg_satisfaction, 36);
        sViewsWithIds.put(R.id.rb_very_great, 37);
        sViewsWithIds.put(R.id.rb_great, 38);
        sViewsWithIds.put(R.id.rb_good, 39);
        sViewsWithIds.put(R.id.rb_no_great, 40);
        sViewsWithIds.put(R.id.rb_bad, 41);
        sViewsWithIds.put(R.id.tv_end, 42);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slot 0 is the layout root and slot 1 the container of the include; neither has an id, so
     * these private fields are the only references kept to them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * Entry point when the layout is inflated or bound: mapBindings walks the view tree under root
     * once and returns the filled 43-slot array that the private constructor consumes.
     */
    public ActEndServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding
                .mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }

    private ActEndServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                     View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which llCx uses. Each cast picks the slot
        // set in sViewsWithIds, and because arguments are positional, the cast order must follow
        // the superclass parameter order.
        super(bindingComponent, root, 1
                , (android.widget.EditText) bindings[17]
                , (android.widget.EditText) bindings[16]
                , (android.widget.EditText) bindings[20]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.FrameLayout) bindings[27]
                , (android.widget.FrameLayout) bindings[30]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[32]
                , (com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[35]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.RadioButton) bindings[41]
                , (android.widget.RadioButton) bindings[39]
                , (android.widget.RadioButton) bindings[38]
                , (android.widget.RadioButton) bindings[40]
                , (android.widget.RadioButton) bindings[37]
                , (android.widget.RadioGroup) bindings[36]
                , (androidx.recyclerview.widget.RecyclerView) bindings[34]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[42]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[33]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[8]
        );
        // Registers llCx as a child binding, so its changes reach onFieldChange as local field 0
        // and it follows this binding's rebinds.
        setContainedBinding(this.llCx);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings read to find this view, which has no id.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding in the root's tag, so a later bind or getBinding on the same root
        // returns this instance instead of mapping the views again.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, so a pending 0x1 bit is dropped because the full invalidation
            // covers it. The field starts as all ones, so hasPendingBindings is already true
            // before this runs.
            mDirtyFlags = 0x2L;
        }
        // The include has to be invalidated too, because executeBindings here only delegates to
        // it.
        llCx.invalidateAll();
        // Schedules executeBindings to run later rather than binding immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are read under the same lock the writers use. llCx is asked only after the
            // lock is released, so pending work in the include alone also counts.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This binding holds no variables: the value is stored nowhere and every id is reported as
        // handled.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so lifecycle-aware observers inside the include use the same owner
        // as this binding.
        llCx.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0, llCx, is the only observed field; any other id returns false, and no
        // rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeLlCx((com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLlCx(com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding LlCx, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized (this) {
                // Sets the include-changed bit. Returning true tells ViewDataBinding to request a
                // rebind.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the include runs, so a change it reports during its own
            // execution sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flags are 0x2. This pass sets them to 0 and runs llCx's
        // pending bindings, after which hasPendingBindings is false unless llCx still has work.
        executeBindingsOn(llCx);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
