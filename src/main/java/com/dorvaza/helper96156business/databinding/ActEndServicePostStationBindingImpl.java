/*
 * Fills the fields of ActEndServicePostStationBinding from the act_end_service_post_station view
 * tree and hands every rebind to the included layout_end_service_cx binding. Two static tables
 * give ViewDataBinding.mapBindings the slot for each view in a 58-entry array. Slot 0 is the root,
 * slot 1 the container of the include, slot 2 the included binding, and slots 3 to 57 the views
 * with ids. No expressions are evaluated, so the dirty flags carry only a full-invalidation bit
 * and a bit for include changes, and executeBindings clears them before running the include.
 */
package com.dorvaza.helper96156business.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.R;

public class ActEndServicePostStationBindingImpl extends ActEndServicePostStationBinding {

    /**
     * Describes the single include inside slot 1: the layout_end_service_cx layout, whose binding
     * is stored at slot 2.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 58 must equal the slot count given to mapBindings in the public constructor; adding a
        // view means raising both numbers.
        sIncludes = new ViewDataBinding.IncludedLayouts(58);
        sIncludes.setIncludes(1,
                new String[]{"layout_end_service_cx"},
                new int[]{2},
                new int[]{com.dorvaza.helper96156business.R.layout.layout_end_service_cx});
        // Each put ties a view id to a slot index, and the constructor reads the same index back,
        // so an id and its cast must move together.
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
        // Example: the view with R.id.tv_video_two lands in slot 32, and the constructor passes
        // bindings[32] as the tvVideoTwo argument, the last TextView in the call.
        sViewsWithIds.put(R.id.tv_video_two, 32);
        sViewsWithIds.put(R.id.iv_video_card, 33);
        sViewsWithIds.put(R.id.ll_add_video_card_pic, 34);
        sViewsWithIds.put(R.id.iv_video_show, 35);
        sViewsWithIds.put(R.id.tv_content_show, 36);
        sViewsWithIds.put(R.id.iv_video_del, 37);
        sViewsWithIds.put(R.id.v_line, 38);
        sViewsWithIds.put(R.id.ll_common_write2, 39);
        sViewsWithIds.put(R.id.tv_photo_title, 40);
        sViewsWithIds.put(R.id.rv, 41);
        sViewsWithIds.put(R.id.ll_satisfaction, 42);
        sViewsWithIds.put(R.id.rg_satisfaction, 43);
        sViewsWithIds.put(R.id.rb_very_great, 44);
        sViewsWithIds.put(R.id.rb_great, 45);
        sViewsWithIds.put(R.id.rb_good, 46);
        sViewsWithIds.put(R.id.rb_no_great, 47);
        sViewsWithIds.put(R.id.rb_bad, 48);
        sViewsWithIds.put(R.id.ll_record_up, 49);
        sViewsWithIds.put(R.id.ll_add_audio_card_pic, 50);
        sViewsWithIds.put(R.id.iv_audio_show, 51);
        sViewsWithIds.put(R.id.tv_audio_content_show, 52);
        sViewsWithIds.put(R.id.iv_audio_del, 53);
        sViewsWithIds.put(R.id.tv_address_server, 54);
        // Slot 55 is the only one cast to MapView, and slot 57, set two lines below, the only one
        // cast to Chronometer.
        sViewsWithIds.put(R.id.map, 55);
        sViewsWithIds.put(R.id.tv_end, 56);
        sViewsWithIds.put(R.id.timer, 57);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Neither slot 0 nor slot 1 has an id, so these private fields are the only references kept to
     * them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the view tree under root once and returns the 58-slot array that the
     * private constructor reads.
     */
    public ActEndServicePostStationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                               @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding
                .mapBindings(bindingComponent, root, 58, sIncludes, sViewsWithIds));
    }

    private ActEndServicePostStationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                                View root, Object[] bindings) {
        // 1 is the count of observed local fields, which llCx uses. bindings[17] is cast to
        // TextView for etContent, while slots 16 and 20 are cast to EditText.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[17]
                , (android.widget.EditText) bindings[16]
                , (android.widget.EditText) bindings[20]
                , (android.widget.ImageView) bindings[53]
                , (android.widget.ImageView) bindings[51]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[33]
                , (android.widget.ImageView) bindings[37]
                , (android.widget.ImageView) bindings[35]
                , (android.widget.FrameLayout) bindings[50]
                , (android.widget.FrameLayout) bindings[27]
                , (android.widget.FrameLayout) bindings[30]
                , (android.widget.FrameLayout) bindings[34]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[39]
                , (com.dorvaza.helper96156business.databinding.LayoutEndServiceCxBinding) bindings[2]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[49]
                , (android.widget.LinearLayout) bindings[42]
                , (android.widget.LinearLayout) bindings[7]
                , (com.baidu.mapapi.map.MapView) bindings[55]
                , (android.widget.RadioButton) bindings[48]
                , (android.widget.RadioButton) bindings[46]
                , (android.widget.RadioButton) bindings[45]
                , (android.widget.RadioButton) bindings[47]
                , (android.widget.RadioButton) bindings[44]
                , (android.widget.RadioGroup) bindings[43]
                , (androidx.recyclerview.widget.RecyclerView) bindings[41]
                , (android.widget.Chronometer) bindings[57]
                , (android.widget.TextView) bindings[54]
                , (android.widget.TextView) bindings[52]
                , (android.widget.TextView) bindings[36]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[56]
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
        // Makes llCx a child binding, so its changes arrive at onFieldChange as local field 0.
        setContainedBinding(this.llCx);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view, which has no id.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Puts this binding in the root's tag, so binding the same root again returns this
        // instance.
        setRootTag(root);
        // Requests the first full bind; the all-ones starting value of the flags already keeps
        // hasPendingBindings true before it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, so any pending 0x1 bit is folded into the full invalidation.
            mDirtyFlags = 0x2L;
        }
        // The include must be invalidated as well, since executeBindings does nothing but run it.
        llCx.invalidateAll();
        // Queues executeBindings to run later rather than binding now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are read under the lock; the include is asked afterwards, outside it.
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
        // No variables are held, so the value is dropped and every id reports success.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the include on the same lifecycle owner, so its lifecycle-aware observers follow
        // the same owner as this binding.
        llCx.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, llCx, is watched; other ids return false and request no rebind.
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
                // Marks the include as changed. Returning true lets ViewDataBinding schedule a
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
            // Cleared first, so a change the include reports while it executes sets a fresh bit
            // instead of being wiped.
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flags are 0x2. This pass zeroes them and runs llCx's
        // pending bindings, and hasPendingBindings then depends only on llCx.
        executeBindingsOn(llCx);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
