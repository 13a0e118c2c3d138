/*
 * Runs a camera screen that scans a card and reports the recognised data through the
 * RectCardRecoManager singleton instead of an activity result. onCreate checks for a camera and
 * branches. With a camera, it prepares a CardScanner, builds a preview and an OverlayView guide,
 * and can register a light sensor for auto flash. Without one, it shows a popup that finishes the
 * activity. Lifecycle calls drive the scanner: onResume resumes scanning on the preview surface,
 * onPause pauses it, and onDestroy ends it and notifies the manager. Orientation readings are
 * turned into one of three guide rotations (0, 90 or 270) kept in mLastDegrees and
 * mFrameOrientation.
 */
package dalravex.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.DictManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CardRecoActivity extends Activity {

    private static final String TAG = CardRecoActivity.class.getSimpleName();

    public static final String EXTRA_NO_CAMERA = "dalravex.cards.noCamera";
    public static final String EXTRA_KEEP_APPLICATION_THEME = "dalravex.cards.keepApplicationTheme";

    /**
     * Extras key that onCreate reads the CardConfig parcelable from; the launching intent must
     * carry it, since supportDirection and typeName are read from that config.
     */
    public static final String CARDS_RECO_REQUEST = "dalravex.cards.recoRequest";
    public static final String CARDS_RECO_RESULT = "dalravex.cards.recoResult";

    /**
     * 0x96 is 150; onActivityResult passes on only this result code to this activity's own caller.
     */
    public static final int CARDS_RETURN_RESULT = 0x96;
    public static final String EXTRA_SCAN_RESULT = "dalravex.cards.scanResult";
    public static final String EXTRA_RETURN_CARD_IMAGE = "dalravex.cards.returnCardImage";

    public static final int MY_SCAN_REQUEST_CODE_CARDS = 0x6e;

    /**
     * The result codes below are consecutive offsets from this base, so RESULT_ENTRY_CANCELED is
     * base + 1 and RESULT_CONFIRMATION_SUPPRESSED is base + 4.
     */
    public static final int RESULT_CARD_INFO = 0xCA8D10;

    public static final int RESULT_ENTRY_CANCELED = RESULT_CARD_INFO + 1;
    public static final int RESULT_SCAN_NOT_AVAILABLE = RESULT_CARD_INFO + 2;
    public static final int RESULT_SCAN_SUPPRESSED = RESULT_CARD_INFO + 3;
    public static final int RESULT_CONFIRMATION_SUPPRESSED = RESULT_CARD_INFO + 4;
    private static int lastResult = RESULT_CARD_INFO;

    public static final String EXTRA_CAPTURED_CARD_IMAGE = "dalravex.cards.capturedCardImage";

    /**
     * Message code that mHandler reacts to; it ignores every other what value.
     */
    private static final int MSG_POPUP = 1001;

    private OrientationEventListener orientationListener;

    // Screen orientation constants
    private static final int ORIENTATION_PORTRAIT = 0x01;
    private static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 0x02;
    private static final int ORIENTATION_LANDSCAPE_RIGHT = 0x03;
    private static final int ORIENTATION_LANDSCAPE_LEFT = 0x04;

    private TextView version_tv;

    private PopupWindow popupWindow;

    private CardScanner mCardScanner;
    /**
     * Built in setPreviewLayout and left null when there is no camera, which setFlashOn relies on
     * to return without touching the scanner.
     */
    Preview mPreview;
    private FrameLayout mMainLayout;
    private OverlayView mOverlay;
    /**
     * Guide rectangle from the scanner, shifted by the surface view's offsets before it is handed
     * to the overlay.
     */
    private Rect mGuideFrame;
    /**
     * -1 means no rotation has been recorded yet; doOrientationChange compares new angles against
     * it to skip repeats.
     */
    private int mLastDegrees;

    /**
     * Holds one of the ORIENTATION_* constants and is kept paired with the degrees: 0 goes with
     * portrait, 90 with landscape left, 270 with landscape right.
     */
    private int mFrameOrientation;

    /**
     * Half-width of the band around each right angle, so a reading must lie strictly within 15
     * degrees: for 90, 76 through 104 match, while 75 and 105 do not.
     */
    private static final int DEGREE_DELTA = 15;

    private static final int FRAME_ID = 0x0000001;
    private static final int UIBAR_ID = 0x0000002;
    /**
     * Used with CENTER gravity, so the error toast sits 75 pixels above the centre.
     */
    private static final int TOAST_OFFSET_Y = -75;

    /**
     * Alternating off/on durations in milliseconds: wait 0, buzz 70, pause 10, buzz 40.
     */
    private static final long VIBRATE_PATTERN[] = {0, 70, 10, 40};

    private static int uniqueOMatic = 0x0a;
    /**
     * Post-increment, so REQUEST_DATA_ENTRY becomes 0x0a (10) and the counter moves on to 11.
     */
    private static final int REQUEST_DATA_ENTRY = uniqueOMatic++;

    /**
     * Static, so the value is shared by every instance of this activity.
     */
    public static android.graphics.Bitmap CardImage = null;

    public static String PRODUCT_VERSION = "2.0.1.1";
    public static String PRODUCT_NAME = "EXBankCardRec";
    public static String PRODUCT_SIG = "DALRAVEX_BANKCARD_SIG_20150327";

    /**
     * Read from the intent extras in onCreate. supportDirection 1 locks the guide to landscape, 2
     * locks it to portrait, and any other value follows the sensor; typeName supplies the overlay
     * instructions.
     */
    private CardConfig mCardConfig = null;

    /**
     * True only when a camera opened in hardwareSupportCheck and scanner setup raised no
     * exception; onResume skips all camera work otherwise.
     */
    private boolean bCamera = false;

    @Override
    protected void onCreate(Bundle icicle) {
        Log.i(TAG, "onCreate() ================================================================");
        super.onCreate(icicle);

        // Stored once in the singleton; every ViewUtil lookup below finds layouts and ids by name
        // within this package.
        if (RectCardRecoManager.getInstance().getPackageName() == null)
            RectCardRecoManager.getInstance().setPackageName(getApplicationContext().getPackageName());

        Bundle extras = getIntent().getExtras();
        // Fails fast, because the card configuration can only come from the extras.
        if (extras == null) {
            throw new IllegalStateException("Didn't find any extras!");
        }

        mCardConfig = extras.getParcelable(CardRecoActivity.CARDS_RECO_REQUEST);

        // !!!!!! BEFORE CONTENT VIEW !!!!!!!
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On API 14 and later the navigation bar is hidden as well as the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // Opens and immediately releases the camera, so the scanner can open it later; the result
        // chooses between the scanning path and the popup path.
        bCamera = hardwareSupportCheck();
        if (bCamera) {
            Log.i("DEBUG_TIME1", "CardRecoActivity_onCreate=" + System.currentTimeMillis());

            Log.i("DEBUG_TIME1", "CardRecoActivity_onCreate=" + System.currentTimeMillis());

            try {
                mGuideFrame = new Rect();
                // Starting at -1 lets onFirstFrame apply a default rotation when no sensor reading
                // has arrived yet.
                mLastDegrees = -1;

                // supportDirection 1: landscape only
                if (mCardConfig.supportDirection == 1)
                    mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
                else
                    mFrameOrientation = ORIENTATION_PORTRAIT;

                // CardScanner掃描器初始化
                mCardScanner = new CardScanner(this, mFrameOrientation, mCardConfig);
                mCardScanner.setCallBack(initRecoCallBack());
                // The scanner is created and prepared before setPreviewLayout, which sizes the
                // Preview from the scanner's mPreviewWidth and mPreviewHeight.
                mCardScanner.prepareScanner();

                setPreviewLayout();

                // Auto flash: the light sensor is read at the fastest rate, and first arms the
                // one-time toggle in listener.
                if (RectCardRecoManager.getInstance().isAutoFlash()) {
                    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                    Sensor LightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                    sensorManager.registerListener(listener, LightSensor, SensorManager.SENSOR_DELAY_FASTEST);
                    first = true;
                }

                // Created here but enabled only in onResume and disabled in onPause. The locked
                // configurations feed fixed angles, 270 for landscape and 0 for portrait, so the
                // guide never follows the sensor.
                orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        //  这里通过传入相应横竖屏设置，来重设预览和图片旋转角度
                        if (mCardConfig.supportDirection == 1) {
                            doOrientationChange(270);
                        } else if (mCardConfig.supportDirection == 2) {
                            doOrientationChange(0);
                        } else {
                            doOrientationChange(orientation);
                        }
                    }
                };
            } catch (Exception exc) {
                // Any setup exception shows a generic toast and clears bCamera, so onResume later
                // skips the camera steps.
                handleGeneralExceptionError(exc);
                bCamera = false;
            }

            // Even when the camera works, an uninitialised dictionary shows a dialog whose button
            // finishes the activity.
            if (!DictManager.hasInit()) {
                AlertDialog alert = new AlertDialog.Builder(CardRecoActivity.this).setTitle("提示")
                        .setMessage("识别核心初始化失败，请检查授权并重试")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
                alert.show();
            }
            Log.i("DEBUG_TIME", "CardRecoActivity_onCreate=" + System.currentTimeMillis());
        } else {
            // Without a camera the overlay is built with no torch, and the popup is posted 100 ms
            // later through mHandler. showAtLocation needs the window attached to the decor view,
            // so the popup is not shown directly inside onCreate.
            mOverlay = new OverlayView(this, null, false);

            Runnable showPopup = new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(MSG_POPUP).sendToTarget();
                }
            };
            mHandler.postDelayed(showPopup, 100);
        }
    }

    private SensorManager sensorManager;

    private int sameCount;

    private int compareCount;

    private int checkIndex;

    private String[] checkArray;

    private static final int CMP_THRESHOLD = 30;

    private static final int CHECK_NUM = 6;

    private static final int SAME_THRESHOLD = 3;

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Auto flash
    private float flashNum = 5;

    private boolean first = false;

    /**
     * Turns the flash on at most once, the first time the light reading drops to flashNum or below
     * while first is set.
     */
    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float range = event.values[0];
            // For example, a reading of 3.2 with first true clears first and toggles the flash; a
            // reading of 12 does nothing. Later low readings are ignored because first stays
            // false.
            if (range <= flashNum && first == true) {
                first = false;
                toggleFlash();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void initData() {
        checkArray = new String[CHECK_NUM];
        for (int i = 0; i < CHECK_NUM; i++) {
            checkArray[i] = "";
        }
    }

    /**
     * Builds and shows the no-camera popup when MSG_POPUP arrives. Layout and button ids are
     * resolved by name from the host package.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POPUP) {

                int popupId = ViewUtil.getResourseIdByName(RectCardRecoManager.getInstance().getPackageName(), "layout", "popupview");
                View contentView = getLayoutInflater().inflate(popupId, null);

                int buttonId = ViewUtil.getResourseIdByName(RectCardRecoManager.getInstance().getPackageName(),
                        "id", "okButton");
                Button okBtn = (Button) contentView.findViewById(buttonId);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        Intent intent = new Intent();
                        // Leaves with result code REQUEST_DATA_ENTRY (10) and an intent with no
                        // extras.
                        setResult(REQUEST_DATA_ENTRY, intent);
                        finish();
                    }
                });
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    };

    private CardScanner.RecoCallBack initRecoCallBack() {
        // Called by the scanner with the raw result string and the card bitmap once a card is
        // recognised.
        CardScanner.RecoCallBack callBack = new CardScanner.RecoCallBack() {

            @Override
            public void cardRecognited(String result, Bitmap cardImage) {
                CardInfo cardInfo = new CardInfo(mCardConfig);
                // The raw result string is parsed against the same config that drove the scan.
                cardInfo.parseRecoResult(result, cardImage);

                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // A repeat index of -1 plays the pattern once.
                    vibrator.vibrate(VIBRATE_PATTERN, -1);
                } catch (SecurityException securityException) {
                    Log.e(TAG, "Could not activate vibration feedback. Please add <uses-permission "
                            + "android:name=\"android.permission.VIBRATE\" /> to your application's manifest.");
                } catch (Exception suppressed) {
                    Log.w(TAG, "Exception while attempting to vibrate: ", suppressed);
                }

                // Scanning is paused before finishing, so no further frames are recognised while
                // the activity closes.
                mCardScanner.pauseScanning();

                // The card data goes to the singleton rather than into setResult; onDestroy later
                // calls onCardDetected so the manager can read it.
                RectCardRecoManager.getInstance().setSuccess(true);

                RectCardRecoManager.getInstance().setmCardInfo(cardInfo);
                CardRecoActivity.this.finish();
            }

        };
        return callBack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bCamera) {
            // These counters restart at zero on each resume.
            compareCount = 0;
            sameCount = 0;
            checkIndex = 0;
            Log.i(TAG, "onResume() ----------------------------------------------------------");
            Log.i("DEBUG_TIME", "CardRecoActivity_onResume1=" + System.currentTimeMillis());
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The window stays in portrait; landscape is handled by rotating the overlay guide,
            // not the activity.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            orientationListener.enable();

            Log.i("DEBUG_TIME", "CardRecoActivity_onResume2=" + System.currentTimeMillis());

            // restartPreview reports whether the scanner connected to the preview surface; on
            // success the flash is forced off so each resume starts with the torch dark.
            if (!restartPreview()) {
                Log.e(TAG, "Could not connect to camera.");
                showErrorMessage("ERROR_CAMERA_UNEXPECTED_FAIL");
            } else {
                setFlashOn(false);

            }
            Log.i("DEBUG_TIME", "CardRecoActivity_onResume3=" + System.currentTimeMillis());
        }

        // Runs on both paths; doOrientationChange returns at once when there is no scanner or when
        // mLastDegrees is still -1.
        doOrientationChange(mLastDegrees);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause() xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        // first is set only in onCreate, so once the activity has paused, auto flash does not fire
        // again.
        first = false;
        super.onPause();

        if (orientationListener != null)
            orientationListener.disable();

        // On the no-camera path mPreview is null, so setFlashOn returns before reaching the
        // scanner.
        setFlashOn(false);

        if (mCardScanner != null) {
            mCardScanner.pauseScanning();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (sensorManager != null) {
            // The listener is registered only when auto flash is on, so sensorManager is null
            // otherwise.
            sensorManager.unregisterListener(listener);
        }
        mOverlay = null;

        if (mCardScanner != null) {
            // Ending scanning and nulling the field makes every later scanner-dependent method see
            // no scanner.
            mCardScanner.endScanning();
            mCardScanner = null;
        }

        super.onDestroy();
        // Runs after super.onDestroy on every exit path. By then the recognition callback has set
        // success to true, or onBackPressed has set it to false.
        RectCardRecoManager.getInstance().onCardDetected();
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, String.format("onActivityResult(requestCode:%d, resultCode:%d, ...",
                requestCode, resultCode));
        Log.i("DEBUG_TIME", "CardRecoActivity_onActivityResult=" + System.currentTimeMillis());

        // Only result code 150 is forwarded and closes this screen; any other result leaves the
        // scanner running.
        if (resultCode == CARDS_RETURN_RESULT) {
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "CardRecoActivity.onBackPressed()");

        // Success is cleared before the branch, so even a back press that only restarts the
        // preview records a failed result.
        RectCardRecoManager.getInstance().setSuccess(false);

        // While the overlay animates, back restarts the preview instead of leaving. When
        // mCardScanner is null, back does nothing. After a setup failure there may be no overlay.
        if (mOverlay != null && mOverlay.isAnimating()) {
            try {
                restartPreview();
            } catch (RuntimeException re) {
                Log.w(TAG, "*** could not return to preview: " + re);
            }
        } else if (mCardScanner != null) {
            super.onBackPressed();
        }
    }

    /**
     * Get the SDK version
     *
     * @return the SDK version string
     */
    public static String sdkVersion() {
        return PRODUCT_VERSION;
    }

    /**
     * Get the SDK date of build
     *
     * @return the current date
     */
    public static Date sdkBuildDate() {
        // Builds a new Date on each call, so it returns the current time rather than a stored
        // value.
        return new Date();
    }

    /**
     * Get the SDK product signature
     *
     * @return the product signature
     */
    public static String sdkSignature() {
        return PRODUCT_SIG;
    }

    /**
     * The orientation argument is only compared with mFrameOrientation and logged; it changes
     * nothing.
     */
    void onFirstFrame(int orientation) {
        Log.d(TAG, "mFirstPreviewFrame");
        SurfaceView surfaceView = mPreview.getSurfaceView();

        // Set the preview rect so that the overlay can draw it.
        if (mOverlay != null) {
            // Edges are in the parent's coordinates, matching the frame that holds both the
            // preview and the overlay.
            mOverlay.setCameraPreviewRect(new Rect(surfaceView.getLeft(),
                    surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom()));
        }

        // If low res, set the guide immediately.
        if (isLowResolution()) {
            mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
            setDeviceDegrees(270);
        } else if (mLastDegrees == -1) { // no detected orientation
            mFrameOrientation = ORIENTATION_PORTRAIT;
            setDeviceDegrees(0);
        }

        if (orientation != mFrameOrientation) {
            Log.d(TAG, "the orientation of the scanner doesn't match the orientation of the activity");
        }
    }

    /**
     * Redraws the overlay with the scanner's default guide frame, shifted from surface-relative
     * coordinates into the parent frame by the surface view's left and top.
     */
    void InvalidateOverlapView() {
        Log.d(TAG, "mFirstPreviewFrame");
        SurfaceView surfaceView = mPreview.getSurfaceView();

        int left = surfaceView.getLeft();
        int top = surfaceView.getTop();
        int right = surfaceView.getRight();
        int bottom = surfaceView.getBottom();
        Log.i("DEBUG_TIME", "CardRecoActivity_InvalidateOverlapView=" + System.currentTimeMillis());

        mGuideFrame = mCardScanner.getGuideFrame();

        double finder_size = surfaceView.getWidth();
        double detection_size = mCardScanner.mPreviewWidth;

        mGuideFrame.offset(left, top);

        // Set the preview rect so that the overlay can draw it.
        if (mOverlay != null) {
            mOverlay.setCameraPreviewRect(new Rect(left, top, right, bottom));
            // The rotation here comes from resolution and config alone: 270 for low resolution or
            // landscape-only, otherwise 0, whatever the sensor reads.
            if (isLowResolution()) {
                mOverlay.setGuideAndRotation(mGuideFrame, 270);
            } else {
                if (mCardConfig.supportDirection == 1)
                    mOverlay.setGuideAndRotation(mGuideFrame, 270);
                else
                    mOverlay.setGuideAndRotation(mGuideFrame, 0);
            }

            mOverlay.invalidate();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    // Activity methods
    ////////////////////////////////////////////////////////////////////////////////////////
    public static boolean hardwareSupportCheck() {
        // Camera.open returns null on a device with no back-facing camera and throws a
        // RuntimeException when the camera cannot be opened; both cases report false.
        Camera camera;
        boolean callSuccessful = false;
        try {
            camera = Camera.open();
            callSuccessful = true;
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return false;
        } else {
            if (callSuccessful) {
                camera.release();
            }
            return true;
        }
    }

    private void handleGeneralExceptionError(Exception e) {
        // The exception itself is not shown; the toast text is always the same.
        Toast toast = Toast.makeText(this, "ERROR_CAMERA_UNEXPECTED_FAIL", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, TOAST_OFFSET_Y);
        toast.show();
    }

    private void showErrorMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void doOrientationChange(int degrees) {
        // OrientationEventListener reports -1 when the device lies flat, and onResume may pass the
        // initial -1; both are dropped here.
        if (degrees < 0)
            return; // ignore bogus values

        if (mCardScanner == null)
            return;

        // Adds the display rotation so the angle is measured against the current screen rotation.
        degrees += getRotationalOffset(); // take into account rotation baked in

        // For example, a sensor reading of 350 with a display offset of 90 gives 440, which
        // becomes 80. Exactly 360 stays and is caught by the above-345 band.
        while (degrees > 360)
            degrees -= 360;

        int newDegrees = -1;

        // Low resolution always uses 270 and landscape right, ignoring the reading.
        if (isLowResolution()) {
            // If low res, set the guide immediately
            newDegrees = 270;
            mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
        } else {
            // 180 maps back to portrait 0, so upside-down is treated as portrait. A reading such
            // as 40 falls in no band, leaving newDegrees at -1 so nothing changes.
            if (degrees < DEGREE_DELTA || degrees > (360 - DEGREE_DELTA)) {
                newDegrees = 0;
                mFrameOrientation = ORIENTATION_PORTRAIT;
            } else if (degrees > (90 - DEGREE_DELTA) && degrees < (90 + DEGREE_DELTA)) {
                newDegrees = 90;
                mFrameOrientation = ORIENTATION_LANDSCAPE_LEFT;
            } else if (degrees > (180 - DEGREE_DELTA) && degrees < (180 + DEGREE_DELTA)) {
                newDegrees = 0;
                mFrameOrientation = ORIENTATION_PORTRAIT;
            } else if (degrees > (270 - DEGREE_DELTA) && degrees < (270 + DEGREE_DELTA)) {
                newDegrees = 270;
                mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
            }
        }

        // The scanner and overlay are updated only when the band actually changes, so small jitter
        // inside a band causes no redraw.
        if (newDegrees >= 0 && newDegrees != mLastDegrees) {
            Log.d(TAG, "onOrientationChanged(" + newDegrees + ") calling setDeviceOrientation(" + mFrameOrientation + ")");
            mCardScanner.setDeviceOrientation(mFrameOrientation);
            setDeviceDegrees(newDegrees);
        }
    }

    private int getRotationalOffset() {
        // Find out the device's current rotation with respect to its "natural" rotation
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int offset;
        // Converts the Surface rotation constant into degrees; any unlisted value, including
        // ROTATION_0, counts as 0.
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                offset = 90;
                break;
            case Surface.ROTATION_180:
                offset = 180;
                break;
            case Surface.ROTATION_270:
                offset = 270;
                break;
            default:
                offset = 0;
                break;
        }
        return offset;
    }

    private boolean restartPreview() {
        Log.d(TAG, "restartPreview()");
        // Reconnects the scanner to the preview's surface holder; the boolean tells the caller
        // whether the camera came back.
        return mCardScanner.resumeScanning(mPreview.getSurfaceHolder());
    }

    private void setDeviceDegrees(int degrees) {
        SurfaceView surfaceView = mPreview.getSurfaceView();

        // Without a surface view there are no dimensions for the guide, so nothing is updated,
        // mLastDegrees included.
        if (surfaceView == null) {
            Log.d(TAG, "surface view is null.. recovering... rotation might be weird.");
            return;
        } else {
            // The guide is sized to the surface and then shifted only vertically by its top edge;
            // the horizontal offset is not added here.
            mGuideFrame = mCardScanner.getGuideFrame(surfaceView.getWidth(), surfaceView.getHeight());
            mGuideFrame.top += surfaceView.getTop();
            mGuideFrame.bottom += surfaceView.getTop();
            mOverlay.setGuideAndRotation(mGuideFrame, degrees);
        }

        // The stored angle changes only after it has left -1, for example through setLastDegrees;
        // until then this method updates the overlay but keeps mLastDegrees at -1.
        if (mLastDegrees != -1) {
            mLastDegrees = degrees;
        }

    }

    /**
     * Sets the torch/flash to on or off.
     *
     * @param on: true to set on, false to set off.
     */
    void setFlashOn(boolean on) {
        // Short-circuit order matters: the scanner is asked only when both views exist, and the
        // overlay's torch state changes only if the scanner reports success.
        boolean success = mPreview != null && mOverlay != null && mCardScanner.setFlashOn(on);
        if (success) {
            mOverlay.setTorchOn(on);
        }
    }

    void triggerAutoFocus() {
        mCardScanner.triggerAutoFocus(true);
    }

    void toggleFlash() {
        if (mCardScanner != null) {
            // The new state is the opposite of what the scanner reports, and the overlay follows
            // only if setFlashOn succeeds.
            setFlashOn(!mCardScanner.isFlashOn());
        }
    }

    /**
     * @return true if the scanner works at low resolution
     */
    public boolean isLowResolution() {
        // Delegates to the scanner, so this may be called only after the scanner exists.
        return mCardScanner.isLowResolution();
    }

    /**
     * @return true if the device has a camera flash
     */
    public static boolean deviceSupportsTorch(Context context) {
        // Checks the system feature flag; the overlay receives this value to decide whether to
        // offer a torch control.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }


    private void setPreviewLayout() {
        Log.i("DEBUG_TIME", "CardRecoActivity_setPreviewLayout1=" + System.currentTimeMillis());
        // Views are stacked in the order added: preview at the bottom, then the version label,
        // then the overlay on top.
        mMainLayout = new FrameLayout(this);

        mMainLayout.setBackgroundColor(Color.BLACK);
        mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(FRAME_ID);

        // Create our Preview view.
        mPreview = new Preview(this, null, mCardScanner.mPreviewWidth, mCardScanner.mPreviewHeight);
        // The Preview fills the frame from the top and is given the scanner's preview dimensions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.TOP);
        mPreview.setLayoutParams(layoutParams);
        frameLayout.addView(mPreview);

        version_tv = new TextView(this);
        version_tv.setText("非正式版");
        version_tv.setTextColor(Color.RED);
        version_tv.setTextSize(14);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        layoutParams1.setMargins(0, 0, 0, 100);
        // The label is rotated 90 degrees and placed bottom-right, 100 pixels above the bottom
        // edge.
        version_tv.setRotation(90);
        version_tv.setLayoutParams(layoutParams1);
        frameLayout.addView(version_tv);

        // Runs after version_tv exists, because it may hide the label.
        checkVersion();

        // Added after the preview, so the guide and torch control draw over the camera image.
        mOverlay = new OverlayView(this, null, deviceSupportsTorch(this));
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mOverlay.setLayoutParams(layoutParams2);

        if (getIntent() != null) {
            // Scan instructions come from the config's typeName.
            mOverlay.setScanInstructions(mCardConfig.typeName);
        }
        Log.i("DEBUG_TIME", "CardRecoActivity_setPreviewLayout1=" + System.currentTimeMillis());

        frameLayout.addView(mOverlay);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams3.addRule(RelativeLayout.ABOVE, UIBAR_ID);

        mMainLayout.addView(frameLayout, layoutParams3);

        // On API 19 and later the navigation bar is made translucent so the preview can extend
        // beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            // translucent navigation bar
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        Log.i("DEBUG_TIME", "CardRecoActivity_setPreviewLayout1=" + System.currentTimeMillis());
        // Content is set last, after requestWindowFeature in onCreate, as the window feature must
        // be requested before any content exists.
        setContentView(mMainLayout);
    }

    private void checkVersion() {
        // Takes the second ';'-separated field of the engine version and reads ten characters from
        // index 5, the width of a yyyy-MM-dd date.
        String version = EngineManager.getInstance().getSDKVersion();

        Log.i("version", "version:" + version.split(";")[1].substring(5, 15));

        String version1 = version.split(";")[1].substring(5, 15);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(version1);
            d2 = new Date();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        //毫秒ms
        long diff = d1.getTime() - d2.getTime();

        // diff is the engine date minus now, in milliseconds; at or above this threshold the label
        // is hidden and no dialog appears.
        if (diff >= 2.206843392E9) {
            version_tv.setVisibility(View.GONE);
        } else {
            try {
                Date d3 = format.parse("");
                long diff2 = Math.min(d1.getTime(), d3.getTime());
                Date d4 = new Date(diff2);
                diff = diff2 - d2.getTime();
                // 7 * 86400000 is 604,800,000 ms, seven days; the dialog appears only when the
                // date is at most that far ahead.
                if (diff > 7 * 86400000) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示：\n");
                builder.setMessage("测试版将于" + format.format(d4) + "过期");
                builder.setCancelable(true);
                builder.create().show();

            } catch (ParseException e) {
                // Here the dialog relies on the engine date alone and uses the same seven-day
                // window.
                diff = d1.getTime() - d2.getTime();
                Date d4 = new Date(d1.getTime());
                if (diff > 7 * 86400000) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示：\n");
                builder.setMessage("测试版将于" + format.format(d4) + "过期");
                builder.setCancelable(true);
                builder.create().show();
            }
        }
    }

    private void setResultAndFinish(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        CardImage = null;
        finish();
    }

    public void setDetected(boolean detected, boolean succAipIndex, boolean succAipOpen, boolean focus) {
        // Forwards the detection flags to the overlay, which therefore must already exist.
        mOverlay.setDetected(detected, succAipIndex, succAipOpen, focus);
    }

    public Rect getTorchRect() {
        // Null when no overlay exists, for example after setup failed before the layout was built.
        if (mOverlay == null) {
            return null;
        }
        return mOverlay.getTorchRect();
    }

    private class MyAdapter extends SimpleAdapter {

        private int selectItem = -1;

        public MyAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                         String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        public void setSelectItem(int position) {
            selectItem = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, null, parent);

            int id = ViewUtil.getResourseIdByName(RectCardRecoManager.getInstance().getPackageName(),
                    "id", "itemName");
            TextView textView = (TextView) view.findViewById(id);

            if (position == selectItem) {
                textView.setTextColor(Color.BLUE);
            } else {
                textView.setTextColor(Color.WHITE);
            }

            return view;

        }

    }

    public int getLastDegrees() {
        return mLastDegrees;
    }

    /**
     * Setting any value other than -1 lets setDeviceDegrees record later rotations in
     * mLastDegrees.
     */
    public void setLastDegrees(int last_degree) {
        this.mLastDegrees = last_degree;
    }
}
