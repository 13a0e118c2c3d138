/*
 * A plain View that keeps the Context it was built with and a ScanIdcardCallback supplied through
 * setScanCallback. Touch events go straight to the default View handling, and onCameraDenied has
 * an empty body.
 */
package com.dorvaza.helper96156business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvaza.helper96156business.interfaces.ScanIdcardCallback;

public class CustomView extends View {


    private Context mContext;
    private ScanIdcardCallback callback;


    public CustomView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * Replaces any callback set before; passing null clears it, because the field is only stored
     * here.
     */
    public void setScanCallback(ScanIdcardCallback callback){
        this.callback = callback;
    }


    public void onCameraDenied(){

    }

}
