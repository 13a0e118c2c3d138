/*
 * Defines a View subclass whose three constructors match View's and each keep the given context.
 * setScanCallback stores a ScanIdCardCallback and replaces any earlier one. Touch events go
 * straight to View's own handling.
 */
package com.dorvaza.helper96156business.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvaza.helper96156business.interfaces.ScanIdCardCallback;

public class CustomView extends View {

    private Context mContext;
    private ScanIdCardCallback callback;

    public CustomView(Context context) {
        super(context);
        this.mContext = context;
    }


    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void onCameraDenied(){

    }

    /**
     * A later call replaces the stored callback, and passing null clears it.
     */
    public void setScanCallback(ScanIdCardCallback callBack) {
        this.callback = callBack;
    }
}
