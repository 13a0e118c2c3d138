/*
 * Builds loading dialogs with a rotating spinner, in three ways. showDialog and showLoadingDialog
 * both go through showDialogFrame, which creates a titleless, centered dialog themed
 * NA_Theme_CustomDialog that ignores outside touches. Both then start the rotate_loading animation
 * on iv_loading and show the dialog, and showLoadingDialog also arms a timer that dismisses it
 * later. loadingDialog builds a similar dialog by hand with the default theme and the
 * na_dialog_loading layout, and returns it without showing it, so the caller must call show().
 * Every method returns the dialog so the caller can dismiss it.
 */
package com.dorvaza.helper96156business.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading等待工具类
 */
public class LoadingDailogUtil {

    /**
     * Returns a dialog that is already showing and has no timer set, so the caller alone is
     * responsible for dismissing it.
     */
    public static Dialog showDialog(Context context, String loadToast) {
        Dialog dialog = showDialogFrame(context, R.layout.dialog_loading);
        ImageView ivLoading = (ImageView) dialog.findViewById(R.id.iv_loading);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);

        tvContent.setText(loadToast);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (rotateAnimation != null) {
            ivLoading.startAnimation(rotateAnimation);
        }
        dialog.show();
        return dialog;
    }

    public static Dialog loadingDialog(Context context){
        Context context1 = context;
        final Dialog dialog = new Dialog(context1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        ImageView ivLoading = (ImageView)dialog.findViewById(R.id.iv_loading);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_content);
        // The message is fixed here; callers that need other text use showDialog instead.
        tvContent.setText("请稍候");
        Animation rotateAnimation = AnimationUtils.loadAnimation(context1, R.anim.rotate_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (rotateAnimation != null) {
            ivLoading.startAnimation(rotateAnimation);
        }

        return dialog;
    }

    /**
     * The handler gets message 100 only if the timer fires while the dialog is still showing. If
     * the caller dismissed the dialog first, no message is sent and the timer just cancels itself.
     */
    public static Dialog showLoadingDialog(Context context, final Handler handler) {
        final Dialog dialog = showDialogFrame(context, R.layout.dialog_loading);
        ImageView ivLoading = (ImageView) dialog.findViewById(R.id.iv_loading);

        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        if (rotateAnimation != null) {
            ivLoading.startAnimation(rotateAnimation);
        }

        dialog.show();

        // The timer fires once, after 100 * 1000 ms, which is 100 seconds.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {//防止长时间Dialog不被销毁，

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    handler.sendEmptyMessage(100);
                    dialog.dismiss();
                }
                // Cancelling ends the timer's background thread after its single run, whether or
                // not the dialog was dismissed here.
                timer.cancel();
            }
        }, 100 * 1000);
        return dialog;
    }


    private static Dialog showDialogFrame(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.NA_Theme_CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height are set to WRAP_CONTENT, so the dialog window is sized by its layout's
        // content.
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        return dialog;
    }
}
