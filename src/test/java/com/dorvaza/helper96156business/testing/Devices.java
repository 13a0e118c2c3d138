package com.dorvaza.helper96156business.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Random;

import dalravex.cards.CardRecoActivity;

/**
 * Drives the device side of card reading: the camera screen (dalravex.cards.CardRecoActivity) that
 * a card screen has started, with the card the OCR stand-in reads from the helper96156.ocr.*
 * settings in front of the camera.
 */
public final class Devices {

    private Devices() {
    }

    /**
     * Runs the camera screen the caller started until it closes: the surface comes up, the camera
     * focuses and delivers frames. Returns the text of the trial notice the screen showed.
     */
    public static String scanCard(Activity caller) {
        Intent scan = shadowOf(caller).getNextStartedActivity();
        // setup() runs the screen up to resumed, which is when the trial notice, if any, appears.
        ActivityController<CardRecoActivity> controller = Robolectric.buildActivity(CardRecoActivity.class, scan).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog was shown.
        String noticeText = notice == null ? null
                : ((TextView) notice.findViewById(android.R.id.message)).getText().toString();
        CardRecoActivity screen = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf(findSurface(screen.getWindow().getDecorView())).getFakeSurfaceHolder();
        // The first callback on the surface holder is taken as the scanner; the casts below
        // require it to also be the autofocus and preview callbacks.
        SurfaceHolder.Callback scanner = holder.getCallbacks().iterator().next();
        scanner.surfaceCreated(holder);
        ((Camera.AutoFocusCallback) scanner).onAutoFocus(true, null);
        // One 640×480 frame in a 12-bit-per-pixel YUV layout such as NV21, the camera's default
        // preview format: 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A fixed seed gives the same frame in every run.
        new Random(7).nextBytes(frame);
        // At most 50 frames, about 20 ms apart plus a looper idle each, so roughly a second before
        // the final wait.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            ((Camera.PreviewCallback) scanner).onPreviewFrame(frame.clone(), null);
            ServerTest.waitUntil(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ServerTest.waitUntil(screen::isFinishing);
        // Takes the finished screen through the rest of its lifecycle.
        controller.pause().stop().destroy();
        return noticeText;
    }

    /**
     * Depth-first; the first SurfaceView found wins, and null comes back when there is none.
     */
    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
