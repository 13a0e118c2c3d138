/*
 * Builds loading dialogs that show a spinning image and optional text. Every variant except
 * loadingDialog gets a centered, title-less, wrap-content window from showDialogFrame;
 * loadingDialog sets up its own window. Most entry points show the dialog at once and return it so
 * the caller can dismiss it, while loadingDialog returns it unshown. The Handler variant also
 * starts a one-shot timer that closes the dialog if it is still open after 100 seconds and
 * notifies the caller.
 */
package com.dorvaza.helper96156business.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helper96156business.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待progress Dialog
 */

public class LoadingDialogUtil {

    /**
     * The dialog_loading layout must contain iv_loading and tv_content. The title goes into
     * tv_content, and the image gets the rotate_loading animation with a linear interpolator so it
     * spins at a constant speed.
     */
    public static Dialog showDialog(Context context,String title){
        Dialog dialog = showDialogFrame(context, R.layout.dialog_loading);
        ImageView iv_loading = (ImageView) dialog.findViewById(R.id.iv_loading);
        TextView tv_content =  dialog.findViewById(R.id.tv_content);
        tv_content.setText(title);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        if (loadAnimation != null) {
            iv_loading.startAnimation(loadAnimation);
        }
        dialog.show();
        return dialog;
    }


    /**
     * Uses the default dialog theme and the na_dialog_loading layout with fixed text. It does not
     * call show, so the caller must show it.
     */
    public static Dialog loadingDialog(Context context){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        ImageView iv_loading = (ImageView) dialog.findViewById(R.id.iv_loading);
        TextView tv_content =  dialog.findViewById(R.id.tv_content);
        tv_content.setText("请稍候");
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        if (loadAnimation != null) {
            iv_loading.startAnimation(loadAnimation);
        }
        return dialog;
    }

    public static Dialog showLoadingDialog(final Context context, final Handler handler){
        final Dialog loadingdialog = showDialogFrame(context, R.layout.dialog_loading);
        ImageView iv_loading = (ImageView) loadingdialog.findViewById(R.id.iv_loading);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        if (loadAnimation != null) {
            iv_loading.startAnimation(loadAnimation);
        }
        loadingdialog.show();
        // The timer fires once, after 100000 ms. If the dialog is still showing, it sends message
        // 100 to the handler and dismisses the dialog. It then cancels the timer, so the timer's
        // thread ends whether or not anything was closed.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    handler.sendEmptyMessage(100);
                    loadingdialog.dismiss();
                }
                t.cancel();
            }
        }, 100000);

        return loadingdialog;
    }

    /**
     * Works like showDialog but sets no text and no timeout, so tv_content keeps whatever text the
     * layout defines.
     */
    public static Dialog showLoadingDialog(final Activity context) {
        WeakReference<Activity> weakReference = new WeakReference<>(context);
        final Dialog loadingdialog = showDialogFrame(context, R.layout.dialog_loading);
        ImageView iv_loading = (ImageView) loadingdialog.findViewById(R.id.iv_loading);
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        loadAnimation.setInterpolator(lin);
        if (loadAnimation != null) {
            iv_loading.startAnimation(loadAnimation);
        }
        loadingdialog.show();

        return loadingdialog;
    }


    /**
     * 显示Dialog的框架
     *
     * @param context
     * @param layout
     * @return Dialog
     */
    private static Dialog showDialogFrame(Context context, int layout) {

        // The dialog cannot be closed by touching outside it, but the back key is not disabled
        // here. Setting both width and height to WRAP_CONTENT makes the window fit the layout
        // rather than a size from the theme.
        Dialog dialog = new Dialog(context, R.style.NA_Theme_CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);     //设置生效
        return dialog;
    }
}
