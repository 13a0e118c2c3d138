// Stand-in for the XPopup library, which no registry serves: only the members this app calls.
// A popup is a FrameLayout shown in a full-window, see-through android.app.Dialog that belongs to
// the activity the popup was made with; the area around the popup takes the shadow and the
// outside taps.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean hasShadowBg = true;

    private Dialog dialog;
    private FrameLayout shadowLayer;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Taps on the popup itself must not reach the shadow layer behind it.
        setClickable(true);
    }

    /** Stand-in internals: the settings XPopup.Builder collected. */
    public void setPopupOptions(boolean dismissOnBackPressed, boolean dismissOnTouchOutside,
                                boolean hasShadowBg) {
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.hasShadowBg = hasShadowBg;
    }

    /** The layout inflated into the popup before onCreate(); 0 for popups built in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, on the first show(), after the layout is inflated. */
    protected void onCreate() {
    }

    /** Runs each time the popup has been taken off the screen. */
    protected void onDismiss() {
    }

    /** Stand-in internals: size and place of the popup inside the full-window layer. */
    protected FrameLayout.LayoutParams createPlacement() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Stand-in internals: whether the area around the popup is darkened. */
    protected boolean drawsShadow() {
        return hasShadowBg;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::show);
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return this;
        }
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = buildDialog(activity);
        }
        shadowLayer.setBackgroundColor(drawsShadow() ? SHADOW_COLOR : Color.TRANSPARENT);
        dialog.setCancelable(dismissOnBackPressed);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(this::dismiss);
            return;
        }
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    private Dialog buildDialog(Activity activity) {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        shadowLayer = new FrameLayout(getContext());
        shadowLayer.setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
        shadowLayer.addView(this, createPlacement());
        d.setContentView(shadowLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        d.setOnDismissListener(di -> onDismiss());
        if (activity instanceof LifecycleOwner) {
            // Take the window away with the activity instead of leaking it.
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY && d.isShowing()) {
                    d.dismiss();
                }
            });
        }
        return d;
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
