/*
 * Concrete binding for activity_ability_lose_up. Its constructor asks mapBindings to fill a
 * 19-slot array from the view tree, with slot 0 as the root and slots 1 to 18 keyed by
 * sViewsWithIds, then hands the views to the base class by slot. Because the layout binds no
 * variables, the dirty flags only track whether a rebind is pending: invalidateAll sets bit 0x1
 * and requests one, and executeBindings clears it with nothing else to update.
 */
package com.dorvaza.helper96156business.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.R;

/**
 * The layout declares no variables and includes no layouts: only a full rebind (0x1) makes it
 * dirty, and a binding pass has nothing to write.
 */
public class ActivityAbilityLoseUpBindingImpl extends ActivityAbilityLoseUpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the views with ids follow in layout order, 1 to 18.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.iv_portraits, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.ll_tong_card, 4);
        sViewsWithIds.put(R.id.tv_tong_card_no, 5);
        sViewsWithIds.put(R.id.tv_object_id_card_no, 6);
        sViewsWithIds.put(R.id.tv_service_type, 7);
        sViewsWithIds.put(R.id.tv_person_text, 8);
        sViewsWithIds.put(R.id.tv_person_name, 9);
        sViewsWithIds.put(R.id.tv_person_card_text, 10);
        sViewsWithIds.put(R.id.tv_person_id_card_no, 11);
        sViewsWithIds.put(R.id.tv_start_time, 12);
        sViewsWithIds.put(R.id.ll_add_id_card_pic, 13);
        sViewsWithIds.put(R.id.iv_id_card, 14);
        sViewsWithIds.put(R.id.rv, 15);
        sViewsWithIds.put(R.id.iv_video_show, 16);
        sViewsWithIds.put(R.id.iv_video_del, 17);
        sViewsWithIds.put(R.id.tv_end, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityAbilityLoseUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root plus the 18 ids in sViewsWithIds; sIncludes is null because nothing is
        // included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityAbilityLoseUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, so the slots look shuffled:
        // ivIdCard is the second argument but reads slot 14, because iv_id_card is the fourteenth
        // id in layout order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is only needed by mapBindings, so it is cleared; setRootTag then
        // stores this binding on the root so DataBindingUtil can look it up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a pending rebind so the first binding pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the same lock invalidateAll uses, so an invalidation
        // that arrives during the pass stays pending for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
