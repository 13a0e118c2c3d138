/*
 * Concrete add-project binding that maps 17 view slots, embeds the title-bar binding in slot 1 and
 * forwards this screen's title to it. setTitle and invalidateAll set bits in mDirtyFlags and
 * schedule a rebind. executeBindings clears those bits, pushes the title to titleBar when needed
 * and then runs titleBar's own pending bindings. Invalidation, the pending-state check and the
 * lifecycle owner are each passed on to the nested binding so that the two stay in step.
 */
package com.dorvaza.helper96156business.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvaza.helper96156business.BR;
import com.dorvaza.helper96156business.R;

public class ActEndCxAddProjectBindingImpl extends ActEndCxAddProjectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 17 entries match the slot count given to mapBindings, and the include entry places
        // the act_common_title_bar binding at slot 1 under the root at index 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0
            , new String[] {"act_common_title_bar"}
            , new int[] {1}
            , new int[] {com.dorvaza.helper96156business.R.layout.act_common_title_bar});
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 2 to 16; with slot 0 for the root and slot 1 for the include they
        // cover the whole 17-entry array.
        sViewsWithIds.put(R.id.ll_project, 2);
        sViewsWithIds.put(R.id.tv_project, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.tv_money, 5);
        sViewsWithIds.put(R.id.ll_end_time, 6);
        sViewsWithIds.put(R.id.tv_end_time, 7);
        sViewsWithIds.put(R.id.ll_is_extra, 8);
        sViewsWithIds.put(R.id.tv_is_extra, 9);
        sViewsWithIds.put(R.id.ll_pay_type, 10);
        sViewsWithIds.put(R.id.tv_pay_type, 11);
        sViewsWithIds.put(R.id.ll_extra_money, 12);
        sViewsWithIds.put(R.id.et_money, 13);
        sViewsWithIds.put(R.id.tv_photo_title, 14);
        sViewsWithIds.put(R.id.rv, 15);
        sViewsWithIds.put(R.id.tv_add, 16);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActEndCxAddProjectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActEndCxAddProjectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: titleBar is observed as local field 0, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.dorvaza.helper96156business.databinding.ActCommonTitleBarBinding) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers titleBar as contained in this binding, so its rebind requests go through this
        // binding.
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit and also passes the 0x6 title mask, so the first
                // pass pushes the title, even a null one, to titleBar.
                mDirtyFlags = 0x4L;
        }
        // Invalidates the nested binding as well, so its tvTitle is redrawn in the same pass
        // through executeBindingsOn.
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in titleBar counts as pending here, because executeBindings runs it.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1, the title, is accepted; other ids return false and change nothing.
        if (1 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x2 marks the title; bit 0x1 is kept for changes reported by titleBar.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the nested binding observes the same lifecycle.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBar((com.dorvaza.helper96156business.databinding.ActCommonTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBar(com.dorvaza.helper96156business.databinding.ActCommonTitleBarBinding TitleBar, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change of titleBar (BR._all) sets bit 0x1 and returns true;
            // other field ids are ignored.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        // Mask 0x6 combines the title bit and the full-refresh bit: flags 0x2 or 0x4 forward the
        // title, while 0x1 alone, a titleBar change, does not.
        if ((dirtyFlags & 0x6L) != 0) {
            this.titleBar.setTitle(title);
        }
        // Runs titleBar's pending bindings on every pass, after its title is set, so the new text
        // applies in the same pass.
        executeBindingsOn(titleBar);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): title
        flag 2 (0x4L): null
    flag mapping end*/
}
