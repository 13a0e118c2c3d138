/*
 * Opens the device camera, picks a preview size that matches the screen's aspect ratio, and
 * streams preview frames into a reused callback buffer. Frames pass through onPreviewFrame, which
 * drops them until the camera reports focus, then hands a copy to a small thread pool. There a
 * native engine scores focus inside a guide rectangle and tries to recognize a card. The result
 * text and bitmap are posted back through a Handler to the RecoCallBack. The expected order is
 * constructor, setCallBack, resumeScanning (which prepares the camera when needed), surfaceCreated
 * to start the preview, then pauseScanning or endScanning to release the camera. The static flags
 * bHasResult and processingInProgress are shared by all instances and reset by the constructor and
 * resumeScanning.
 */
package dalravex.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import dalravex.exocrengine.DALRAVEXEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers itself as the camera's preview callback and autofocus callback and as the surface
 * holder's callback, so frames, focus results and surface lifecycle events all arrive on this one
 * object.
 */
class CardScanner implements Camera.PreviewCallback,
                Camera.AutoFocusCallback, SurfaceHolder.Callback {
    
    /**
     * Size in bytes of bResultBuf, which the constructor allocates.
     */
    public static final int mMaxStreamBuf = 1024;
    private static final long AUTOFOCUS_TIMEOUT = 1000L;
    /**
     * Threshold for the native focus score in recoThread; a frame scoring below 5.0 is not
     * recognized and autofocus is retriggered instead.
     */
    private static final float MIN_FOCUS_SCORE = 5.0F;
    private static final long MINIMUM_TIME_BETWEEN_DETECTIONS = 3000L;
    private static final String TAG = "CardScanner";
    static final int ORIENTATION_LANDSCAPE_LEFT = 4;
    static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    /**
     * Added to an orientation code to ask getGuideFrame for a rectangle with x and y swapped; for
     * example, portrait 1 becomes 101.
     */
    static final int ORIENTATION_OFFSET = 100;
    static final int ORIENTATION_PORTRAIT = 1;
    static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    /**
     * Static, so shared by every CardScanner. The worker sets it once a card bitmap comes back,
     * and the next onPreviewFrame then shuts down the executor so no further frames are queued.
     */
    private static boolean bHasResult = false;
    /**
     * Static and set only by the worker while it holds the scanner lock; onPreviewFrame drops
     * frames while it is true.
     */
    private static boolean processingInProgress = false;
    /**
     * Together with the 50 ms retry interval, this allows about 100 Camera.open attempts before
     * connectToCamera gives up.
     */
    private static final int CAMERA_CONNECT_TIMEOUT = 5000;
    private static final int CAMERA_CONNECT_RETRY_INTERVAL = 50;
    public byte[] bResultBuf;
    /**
     * Preview size chosen by getOptimalPreviewSize, in the camera's own width-by-height terms,
     * where width is usually the longer side.
     */
    private Point cameraResolution;
    /**
     * Together with mAutoFocusStartedAt, this lets isAutoFocusing tell whether a focus request is
     * still pending.
     */
    private long mAutoFocusCompletedAt;
    private long mAutoFocusStartedAt;
    private Camera mCamera;
    public int mPreviewHeight;
    public int mPreviewWidth;
    List<Camera.Size> mSupportedPreviewSizes;
    public int nResultLen;
    private Point screenResolution;
    private final Context context;
    private boolean flagFocused;
    protected WeakReference<CardRecoActivity> mScanActivityRef;
    protected boolean useCamera;
    /**
     * The single buffer handed to the camera; frames arrive only while it has been returned with
     * addCallbackBuffer.
     */
    private byte[] mPreviewBuffer;
    private int previewFormat;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; resumeScanning starts the preview at
     * once only when it is true.
     */
    private boolean isSurfaceValid;
    private Rect guideRect;
    private RecoCallBack recoCallBack;
    private boolean isFirstFrame;
    private int mFrameOrientation = ORIENTATION_PORTRAIT;
    /**
     * Direction code passed to the native recognizer, derived from mFrameOrientation in
     * recoThread.
     */
    private int mDirection;
    /**
     * Set in prepareScanner when the preview height is below 720; it switches getGuideFrame and
     * the direction choice to their low-resolution paths.
     */
    private boolean LOW_RESOLUTION = false;
    private String xmlStr = null;
    private Bitmap cardbm = null;
    private Handler handler = new Handler();
    private ExecutorService executorService = null;
    private CardConfig mCardConfig = null;
    /**
     * Counts focused frames since the last reset; once it exceeds 6 without a result, the worker
     * retriggers autofocus.
     */
    private int frameSucceedReco = 0;

    /**
     * Keeps only a weak reference to the activity so the scanner does not keep it alive, and uses
     * the application context for system services. The static result and processing flags are
     * reset here because an earlier instance may have left them set.
     */
    CardScanner(CardRecoActivity activity, int orientation, CardConfig cfg) {
        useCamera = true;
        mAutoFocusStartedAt = 0L;
        mAutoFocusCompletedAt = 0L;
        mCamera = null;
        isFirstFrame = true;
        activity.getIntent();
        mScanActivityRef = new WeakReference<CardRecoActivity>(activity);
        mFrameOrientation = orientation;
        context = activity.getApplicationContext();
        mCardConfig = cfg;
        bResultBuf = new byte[mMaxStreamBuf];
        nResultLen = 0;
        flagFocused = false;
        createExecutor();
        bHasResult = false;
        processingInProgress = false;
    }

    public void setCallBack(RecoCallBack recocallback) {
        recoCallBack = recocallback;
    }
    
    /**
     * The pool size is the smaller of 3 and the core count: 8 cores give 3 threads, 2 cores give
     * 2. Each task locks the scanner, so frames are still recognized one at a time.
     */
    void createExecutor() {
        int coreNum = Runtime.getRuntime().availableProcessors();
        executorService = Executors.newFixedThreadPool(Math.min(3, coreNum));
    }

    /**
     * Reads the preview format and the real screen size, then chooses a preview size. The longer
     * screen side is always passed as the width because camera sizes are landscape, so a 1080x2340
     * portrait screen becomes a request for 2340x1080. Supported sizes are read from mCamera, so
     * mCamera must already be open.
     */
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters cameraParams = camera.getParameters();
        previewFormat = cameraParams.getPreviewFormat();
        Display theDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screenResolution = getRealScreenSize();
        Log.d(TAG, (new StringBuilder()).append("Screen resolution: ")
                .append(screenResolution).toString());
        mSupportedPreviewSizes = mCamera.getParameters()
                .getSupportedPreviewSizes();
        cameraResolution = screenResolution.y > screenResolution.x ? getOptimalPreviewSize(
                mSupportedPreviewSizes, screenResolution.y, screenResolution.x)
                : getOptimalPreviewSize(mSupportedPreviewSizes,
                        screenResolution.x, screenResolution.y);
    }
    
    /**
     * Starts from DisplayMetrics, which can leave out system bars. On API 14 to 16 it reflects
     * getRawHeight and getRawWidth, and on 17 and above getRealSize. Any reflection failure is
     * swallowed, leaving the metrics values in place.
     */
    private Point getRealScreenSize() {
        Display theDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        theDisplay.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        if(Build.VERSION.SDK_INT>=14&&Build.VERSION.SDK_INT<17)
        {
            try
            {
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(theDisplay);
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(theDisplay);
            }
            catch(Exception e){}
        }
        else if(Build.VERSION.SDK_INT>=17)
        {
            try
            {
            	Point realPoint = new Point();
                Display.class.getMethod("getRealSize",  Point.class).invoke(theDisplay, realPoint);
                screenHeight = realPoint.y;
                screenWidth = realPoint.x;
            }
            catch(Exception e){}
        }
        
        Point screenPoint = new Point(screenWidth, screenHeight);
       
        return screenPoint;
    }
    
    //finding best matched preview size(only for preview one)

    private Point getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1D;
        double targetRatio = (double) w / (double) h;
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        Iterator iterator = sizes.iterator();

        do {
            if (!iterator.hasNext())
                break;
            Camera.Size size = (Camera.Size) iterator.next();
            double ratio = (double) size.width / (double) size.height;

            if ((double) Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE
                    && (double) Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = (double) Math.abs(size.height - h);
            }
        } while (true);

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Iterator iter = sizes.iterator(); iter.hasNext();) {
                Camera.Size size = (Camera.Size) iter.next();
                if ((double) Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = (double) Math.abs(size.height - h);
                }
            }
        }
        return new Point(optimalSize.width, optimalSize.height);
    }

    /**
     * Applies only the preview size, so initFromCameraParameters must have set cameraResolution
     * first.
     */
    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters params = camera.getParameters();

        Log.d(TAG, (new StringBuilder()).append("Setting preview size: ")
                .append(cameraResolution).toString());
        params.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(params);
    }

    /**
     * Retries Camera.open after each RuntimeException, sleeping retryInterval ms, until timeout ms
     * have passed or useCamera turns false. Any other exception zeroes the timeout so the loop
     * ends after that pass. Returns null if no camera was obtained.
     */
    private Camera connectToCamera(int retryInterval, int timeout) {
        Camera camera = null;
        long start = System.currentTimeMillis();
        while (useCamera) {
            try {
                camera = Camera.open();
                break;
            } catch (RuntimeException e) {
                Log.w(TAG,
                        "Wasn't able to connect to camera service. Waiting and trying again...");
                try {
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e1) {
                    Log.e(TAG, "Interrupted while waiting for camera", e1);
                }
            } catch (Exception e) {
                Log.e(TAG,
                        "Unexpected exception. Please report it to support@scanner.example",
                        e);
                timeout = 0;
            }
            if (System.currentTimeMillis() - start >= (long) timeout) {
                break;
            }
        }
        if (camera == null) {
            Log.w(TAG, "camera connect timeout");
        }
        return camera;
    }

    /**
     * Opens the camera only when there is none yet. It then rotates the on-screen preview, sizes
     * the preview and records whether it is low resolution. A 1280x720 preview is not low
     * resolution, but 640x480 is.
     */
    void prepareScanner() {
        Log.v(TAG, "prepareScanner()");
        mAutoFocusStartedAt = 0L;
        mAutoFocusCompletedAt = 0L;
        Log.i("DEBUG_TIME", (new StringBuilder())
                .append("CardScanner_prepareScanner1=")
                .append(System.currentTimeMillis()).toString());

        if (useCamera && mCamera == null) {
            mCamera = connectToCamera(CAMERA_CONNECT_RETRY_INTERVAL,
                    CAMERA_CONNECT_TIMEOUT);
            if (mCamera == null) {
                Log.e(TAG, "prepare scanner couldn't connect to camera!");
                return;
            }

            Log.v(TAG, "camera is connected");
            // Rotates only the displayed preview; frame bytes keep the camera's landscape layout,
            // which is why the worker asks for a guide rectangle with swapped axes.
            mCamera.setDisplayOrientation(90);

            Log.i("DEBUG_TIME", (new StringBuilder())
                    .append("CardScanner_prepareScanner2=")
                    .append(System.currentTimeMillis()).toString());
            initFromCameraParameters(mCamera);
            mPreviewWidth = cameraResolution.x;
            mPreviewHeight = cameraResolution.y;
            if (mPreviewHeight < 720) {
                LOW_RESOLUTION = true;
            }

            setDesiredCameraParameters(mCamera);
            Log.i("DEBUG_TIME", (new StringBuilder())
                    .append("CardScanner_prepareScanner3=")
                    .append(System.currentTimeMillis()).toString());
        } else if (!useCamera) {
            Log.w(TAG, "useCamera is false!");
        } else if (mCamera != null) {
            Log.v(TAG, (new StringBuilder())
                    .append("we already have a camera instance: ")
                    .append(mCamera).toString());
        }
    }

    /**
     * Returns false only when the camera cannot be opened. Otherwise it resets focus and result
     * state, ensures an executor and a callback buffer exist, and starts the preview now if the
     * surface already exists or leaves that to surfaceCreated.
     */
    boolean resumeScanning(SurfaceHolder holder) {
        Log.i("DEBUG_TIME", (new StringBuilder())
                .append("CardScanner_resumeScanning1=")
                .append(System.currentTimeMillis()).toString());
        Log.v(TAG, (new StringBuilder()).append("resumeScanning(")
                .append(holder).append(")").toString());
        if (mCamera == null) {
            Log.v(TAG, "preparing the scanner...");
            prepareScanner();
            Log.v(TAG, "preparations complete");
        }
        if (useCamera && mCamera == null) {
            Log.i(TAG, "null camera. failure");
            return false;
        }
        flagFocused = false;
        Log.i("DEBUG_TIME", (new StringBuilder())
                .append("CardScanner_resumeScanning2=")
                .append(System.currentTimeMillis()).toString());
        if (executorService == null) {
            createExecutor();
        }
        bHasResult = false;
        processingInProgress = false;
        // The buffer is only allocated when null; pauseScanning clears it, so each new camera gets
        // a fresh one. For NV21, bpp is 12 and 12/8 is 1 in integer division, so a 1920x1080
        // preview gets 6,220,800 bytes, more than the 3,110,400 an NV21 frame needs.
        if (useCamera && mPreviewBuffer == null) {
            int format = mCamera.getParameters().getPreviewFormat();
            int bpp = ImageFormat.getBitsPerPixel(format);
            int bufSize = mPreviewWidth * mPreviewHeight * (bpp / 8) * 3;
            mPreviewBuffer = new byte[bufSize];
            mCamera.addCallbackBuffer(mPreviewBuffer);
        }
        holder.addCallback(this);
        holder.setType(3);// SURFACE_TYPE_PUSH_BUFFERS
        if (useCamera) {
            // With buffered callbacks the camera only fills buffers returned through
            // addCallbackBuffer, so every path in onPreviewFrame gives the buffer back or the
            // preview stops delivering frames.
            mCamera.setPreviewCallbackWithBuffer(this);
        }
        if (isSurfaceValid) {
            makePreviewGo(holder);
        }
        Log.i("DEBUG_TIME", (new StringBuilder())
                .append("CardScanner_resumeScanning3=")
                .append(System.currentTimeMillis()).toString());
        Log.i("DEBUG_TIME", (new StringBuilder())
                .append("CardScanner_resumeScanning4=")
                .append(System.currentTimeMillis()).toString());
        return true;
    }

    /**
     * Turns the torch off while the camera is still open, then stops the preview and releases the
     * camera. It also drops the preview buffer sized for that camera. The executor is discarded
     * only if it was already shut down, so resumeScanning then builds a new one.
     */
    public void pauseScanning() {
        setFlashOn(false);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                Log.w(TAG, "can't stop preview display", e);
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mPreviewBuffer = null;
            Log.d(TAG, "- released camera");
            mCamera = null;
        }
        if (executorService != null && executorService.isShutdown()) {
        	executorService = null;
        }
        Log.i(TAG, "scan paused");
    }

    public void endScanning() {
        if (mCamera != null) {
            pauseScanning();
        }
        mPreviewBuffer = null;
    }

	/**
	 * Attaches the surface, starts the preview and requests autofocus; onAutoFocus then sets
	 * flagFocused, which opens the gate for recognition. Returns false if either step throws.
	 */
	private boolean makePreviewGo(SurfaceHolder holder) {
        Log.d(TAG, (new StringBuilder()).append("surfaceFrame: ")
                .append(holder.getSurfaceFrame()).toString());

        if (useCamera) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "can't set preview display", e);
                return false;
            }

            try {
                mCamera.startPreview();
                mCamera.autoFocus(this);
                Log.d(TAG, "startPreview success");
            } catch (RuntimeException e) {
                Log.e(TAG, "startPreview failed on camera. Error: ", e);
                return false;
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "Preview.surfaceCreated()");
        if (mCamera == null && useCamera) {
            Log.wtf(TAG, "CardScanner.surfaceCreated() - camera is null!");
            return;
        }
        isSurfaceValid = true;
        makePreviewGo(holder);
        Log.d(TAG, "Preview.surfaceCreated(), surface is valid");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.d(TAG, String.format(
                "Preview.surfaceChanged(holder?:%b, f:%d, w:%d, h:%d )",
                new Object[] { Boolean.valueOf(holder!=null), Integer.valueOf(format), Integer.valueOf(w),
                        Integer.valueOf(h) }));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "Preview.surfaceDestroyed()");
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                Log.e(TAG, "error stopping camera", e);
            }
        }
        isSurfaceValid = false;
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) 
    {
        if (data == null)
        {
            Log.w(TAG, "frame is null! skipping");
            return;
        }
        if (processingInProgress) {
            Log.i(TAG, "processing in progress.... dropping frame");
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
            return;
        }
        
        if (isFirstFrame) {
            // The first frame only triggers an overlay redraw; clearing isFirstFrame also stops
            // getGuideFrame from overriding the orientation.
            mScanActivityRef.get().InvalidateOverlapView();
            isFirstFrame = false;
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
            return;
        }

        // An unfocused frame is dropped, and autofocus is requested again, which does nothing
        // while a request is still pending.
        if (!flagFocused) {
            Log.i(TAG, "processing in progress.... dropping frame");
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
            triggerAutoFocus(false);
            frameSucceedReco = 0;
            return;
        }
        
        if (bHasResult && executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }

        Log.d(TAG, "mainThread id:" + Thread.currentThread().getId());
        if (executorService != null && !executorService.isShutdown()) {
            // The frame is cloned because the same array is returned to the camera just below and
            // will be overwritten by the next frame.
            executorService.execute(new recoThread(this, data.clone()));
        }
        
        if (camera != null) {
            camera.addCallbackBuffer(data);
        }
    }
    
    /**
     * Centers a card-shaped rectangle in a width by height area, scaled by mCardConfig.hwRate.
     * Orientation codes above ORIENTATION_OFFSET return the same rectangle with x and y swapped.
     * Called with 101, width 1080 and height 1920 at hwRate 0.63, the guide is 972x612 at offset
     * (54, 654), returned as Rect(654, 54, 1266, 1026). An orientation matching no case leaves the
     * empty Rect.
     */
    Rect getGuideFrame(int orientation, int width, int height) {
        Rect rect = new Rect();
        // The low-resolution path ignores the orientation except for the swap: the guide height is
        // 90% of height, falling back to 90% of width when the card would be too wide.
        if (isLowResolution()) {
            int guideH = height * 90 / 100;
            int guideW = (int) (guideH * mCardConfig.hwRate);
            if (width < guideW) {
                guideW = width * 90 / 100;
                guideH = (int) (guideW / mCardConfig.hwRate);
            }
            int offX = (width - guideW) / 2;
            int offY = (height - guideH) / 2;
            int endX = offX + guideW;
            int endY = offY + guideH;
            if (orientation > ORIENTATION_OFFSET) {
                rect.left = offY;
                rect.top = offX;
                rect.right = endY;
                rect.bottom = endX;
            } else {
                rect.left = offX;
                rect.top = offY;
                rect.right = endX;
                rect.bottom = endY;
            }
        } else {
            // Until the first frame has arrived, the orientation is forced to landscape-right when
            // supportDirection is 1, and to portrait otherwise.
            if (isFirstFrame) {
                if (mCardConfig.supportDirection == 1) {
                    orientation = ORIENTATION_LANDSCAPE_RIGHT;
                } else {
                    orientation = ORIENTATION_PORTRAIT;
                }
            }
            switch (orientation) {
            case ORIENTATION_PORTRAIT:
            case ORIENTATION_PORTRAIT_UPSIDE_DOWN: {
                int guideW = width * 90 / 100;
                int guideH = (int) (guideW * mCardConfig.hwRate);
                if (height < guideH) {
                    guideH = height * 90 / 100;
                    guideW = (int) (guideH / mCardConfig.hwRate);
                }
                int offX = (width - guideW) / 2;
                int offY = (height - guideH) / 2;
                rect = new Rect(offX, offY, guideW + offX, guideH + offY);
                break;
            }
            case ORIENTATION_LANDSCAPE_RIGHT:
            case ORIENTATION_LANDSCAPE_LEFT: {
                // Landscape guides start from 70% of the height instead of 90% of the width.
                int guideH = height * 70 / 100;
                int guideW = (int) (guideH * mCardConfig.hwRate);
                if (width < guideW) {
                    guideW = width * 90 / 100;
                    guideH = (int) (guideW / mCardConfig.hwRate);
                }
                int offX = (width - guideW) / 2;
                int offY = (height - guideH) / 2;
                rect = new Rect(offX, offY, guideW + offX, guideH + offY);
                break;
            }
            case ORIENTATION_PORTRAIT + ORIENTATION_OFFSET:
            case ORIENTATION_PORTRAIT_UPSIDE_DOWN + ORIENTATION_OFFSET: {
                int guideW = width * 90 / 100;
                int guideH = (int) (guideW * mCardConfig.hwRate);
                if (height < guideH) {
                    guideH = height * 90 / 100;
                    guideW = (int) (guideH / mCardConfig.hwRate);
                }
                int offX = (width - guideW) / 2;
                int offY = (height - guideH) / 2;
                rect = new Rect(offY, offX, guideH + offY, guideW + offX);
                break;
            }
            case ORIENTATION_LANDSCAPE_RIGHT + ORIENTATION_OFFSET:
            case ORIENTATION_LANDSCAPE_LEFT + ORIENTATION_OFFSET: {
                int guideH = height * 70 / 100;
                int guideW = (int) (guideH * mCardConfig.hwRate);
                if (width < guideW) {
                    guideW = width * 90 / 100;
                    guideH = (int) (guideW / mCardConfig.hwRate);
                }
                int offX = (width - guideW) / 2;
                int offY = (height - guideH) / 2;
                rect = new Rect(offY, offX, guideH + offY, guideW + offX);
                break;
            }
            }
        }
        return rect;
    }

    /**
     * Uses the screen size, so initFromCameraParameters must have run first.
     */
    Rect getGuideFrame() {
        return getGuideFrame(mFrameOrientation, screenResolution.x, screenResolution.y);
    }

    Rect getGuideFrame(int width, int height) 
    {
        return getGuideFrame(mFrameOrientation, width, height);
    }

    /**
     * The worker reads this on the next frame it processes, both for the guide rectangle and for
     * the direction code.
     */
    void setDeviceOrientation(int orientation)
    {
        mFrameOrientation = orientation;
    }

    int getDeviceOrientation() 
    {
        return mFrameOrientation;
    }

    public boolean isLowResolution() 
    {
        return LOW_RESOLUTION;
    }

    /**
     * flagFocused follows the result, so after a failed focus every frame is dropped and each one
     * asks for focus again.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        mAutoFocusCompletedAt = System.currentTimeMillis();
        flagFocused = success;
        if (success) {
            Log.d(TAG, "onAutoFocus success@@@@@@@@@@@@@@@@@@@@@@@@@");
        } else {
            Log.d(TAG, "onAutoFocus failed###########################");
        }
    }

    /**
     * True while the latest start stamp is newer than the latest completion stamp; both are zero
     * after prepareScanner, so it is false then.
     */
    boolean isAutoFocusing() {
        return mAutoFocusCompletedAt < mAutoFocusStartedAt;
    }

    /**
     * Reads the current torch state, sets the opposite, and logs the state before and after.
     */
    void toggleFlash() {
        StringBuilder before = (new StringBuilder()).append("toggleFlash: currently ");
        String state;
        if (isFlashOn())
            state = "ON";
        else
            state = "OFF";
        Log.d(TAG,
                before.append(state).toString());
        boolean turnOn;
        if (!isFlashOn())
            turnOn = true;
        else
            turnOn = false;
        setFlashOn(turnOn);
        StringBuilder after = (new StringBuilder())
                .append("toggleFlash - now ");
        String newState;
        if (isFlashOn())
            newState = "ON";
        else
            newState = "OFF";
        Log.d(TAG, after.append(newState).toString());
    }

    /**
     * Skips the request while an earlier one is pending; a RuntimeException from the camera is
     * only logged.
     */
    void triggerAutoFocus(boolean force) {
        if (!useCamera || isAutoFocusing())
            return;
        try {
            mAutoFocusStartedAt = System.currentTimeMillis();
            mCamera.autoFocus(this);
        } catch (RuntimeException e) {
            Log.w(TAG, (new StringBuilder()).append("could not trigger auto focus: ").append(e).toString());
        }
    }

    /**
     * Reports on only when the current flash mode is torch; without a camera it is false.
     */
    public boolean isFlashOn() {
        if (!useCamera || mCamera == null){
            return false;
        }
        String flashMode = mCamera.getParameters().getFlashMode();
        if ("torch".equals(flashMode)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns false when there is no camera or when the camera rejects the parameters.
     */
    public boolean setFlashOn(boolean on) 
    {
        if (mCamera != null) 
        {
            Log.d(TAG, (new StringBuilder()).append("setFlashOn: ")
                    .append(on).toString());
            try {
                Camera.Parameters params = mCamera.getParameters();
                String flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                if (!on)
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                params.setFlashMode(flashMode);
                mCamera.setParameters(params);
                return true;
            } catch (RuntimeException e) {
                Log.w(TAG,
                        (new StringBuilder())
                                .append("Could not set flash mode: ")
                                .append(e).toString());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compresses the rect region of a YUV frame to JPEG at quality 100 and decodes it back;
     * formats other than NV21 and YUY2 give null.
     */
    public static Bitmap convertToBitmap(byte[] data, int width, int height, int format, Rect rect) {
        Bitmap bitmap = null;
        if (format == ImageFormat.NV21 || format == ImageFormat.YUY2) 
        {
            YuvImage yuvimage = new YuvImage(data, format, width, height, null);
            ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
            yuvimage.compressToJpeg(rect, 100, outputstream);
            byte jpegBytes[] = outputstream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
        }
        return bitmap;
    }

    /**
     * Converts the rect region of an NV21-laid-out frame to ARGB with fixed-point YUV-to-RGB
     * coefficients scaled by 1024, then rotates it by orientation. Returns null for formats other
     * than NV21 and YUY2.
     */
    public static Bitmap corpBitmap(byte[] data, int width, int height,
            int format, Rect rect, int orientation) {
        int frameSize, yIndex, uvIndex;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int yValue = 0;
        int v = 0;
        int u = 0;
        int y1192 = 0;
        bitmapWidth = rect.width();
        bitmapHeight = rect.height();
        int pixels[];
        Bitmap bitmap;
        if (format != ImageFormat.NV21 && format != ImageFormat.YUY2) {
            return null;
        }

        pixels = new int[bitmapWidth * bitmapHeight];
        frameSize = width * height;
        yIndex = rect.left + rect.top * width;// start index of Y
        // The chroma plane follows the frameSize luma bytes, with one V,U pair per 2x2 block, so
        // the region starts at row top/2 and at even column (left/2)*2.
        uvIndex = frameSize + rect.top / 2 * width + rect.left / 2 * 2;// start index of UV
        for (int row = 0; row < bitmapHeight; row++) {

            int yp = row * bitmapWidth;
            for (int col = 0; col < bitmapWidth; col++) {
                yValue = (0xff & data[yIndex + col]) - 16;
                int uvp = uvIndex + ((col >> 1) << 1);
                v = (0xff & data[uvp]) - 128;
                u = (0xff & data[uvp + 1]) - 128;
                y1192 = 1192 * yValue;
                r = y1192 + 1634 * v;
                g = y1192 - 833 * v - 400 * u;
                b = y1192 + 2066 * u;

                // Each channel is clamped to 18 bits, 8 integer bits plus 10 fractional. For Y=235
                // and U=V=128, y1192 is 261048, just under 0x3ffff (262143), and each channel ends
                // as 254.
                if (r < 0)
                    r = 0;
                else if (r > 0x3ffff)
                    r = 0x3ffff;
                if (g < 0)
                    g = 0;
                else if (g > 0x3ffff)
                    g = 0x3ffff;
                if (b < 0)
                    b = 0;
                else if (b > 0x3ffff)
                    b = 0x3ffff;

                // The shifts keep the top 8 of 18 bits: r<<6 lands in bits 16 to 23, g>>2 in bits
                // 8 to 15 and b>>10 in bits 0 to 7, with alpha forced opaque.
                pixels[yp + col] = 0xff000000 | (r << 6 & 0xff0000)
                        | (g >> 2 & 0xff00) | (b >> 10 & 0xff);
            }
            yIndex += width;
            // Chroma advances one row after each odd luma row, so two luma rows share one chroma
            // row.
            if (((rect.top + row) & 1) == 1)
                uvIndex += width;
        }

        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth,
                bitmapHeight);

        // Upside-down rotates 180 degrees and landscape-right 90; any other non-portrait value,
        // including landscape-left, leaves degrees at 0, so the copy is not rotated.
        if (orientation != ORIENTATION_PORTRAIT) 
        {
            int degrees = 0;
            if (orientation == ORIENTATION_PORTRAIT_UPSIDE_DOWN)
                degrees = 180;
            else if (orientation == ORIENTATION_LANDSCAPE_RIGHT)
                degrees = 90;
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, 1.0f);

            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
    
    /**
     * Measures sharpness over the central half of the frame in each axis, 960x540 samples for
     * 1920x1080. Each sample is the absolute difference of the two diagonal neighbour sums, and
     * the result is the standard deviation of those differences.
     */
    private float getFocusScore(byte[] data, int width, int height)
    {
        int y0 = height / 2 - height / 4;
        int y1 = height / 2 + height / 4;
        int x0 = width / 2 - width / 4;
        int x1 = width / 2 + width / 4;
        
        int Dx;
        int sumOfDx = 0;
        int sumOfD = 0;

        for(int y = y0; y < y1; y++)
        {
            int offset = y * width + x0;           
            for(int x = x0; x < x1; x++)
            {
                Dx = (0xFF & data[offset - width - 1]) + 
                     (0xFF & data[offset + width + 1]) -
                     (0xFF & data[offset - width + 1]) -
                     (0xFF & data[offset + width - 1]);
                Dx = Math.abs(Dx);
                sumOfDx += Dx;
                sumOfD += Dx * Dx;
                offset++;
            }
        }
        
        float count = (y1 - y0) * (x1 - x0);
        double avg = sumOfDx * 1.0f / count;
        float avg2 = sumOfD * 1.0f / count;
        return (float)Math.sqrt(avg2 - avg * avg);
    }
    
    /**
     * Writes a JPEG at quality 90 into DCIM, named by the current time to the second; an existing
     * file of that name is deleted first, so two saves in the same second keep only the later one.
     * Failures are printed, not thrown.
     */
    private void saveBitmap(Bitmap bitmap)
    {
    	Log.d(TAG, "保存图片");
    	SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    	String date = mSimpleDateFormat.format(new Date());
    	String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + date + "_.jpg";
    	File file = new File(path);
    	if(file.exists())
    	{
    		file.delete();
    	}
    	
    	try
    	{
    		FileOutputStream fos = new FileOutputStream(file);
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
    		fos.flush();
    		fos.close();
    		Log.i(TAG, "已经保存");
    	}
    	catch (FileNotFoundException e)
    	{
    		e.printStackTrace();
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Writes the whole frame as a quality-100 JPEG into DCIM only when the preview format is NV21;
     * for any other format nothing is written.
     */
    private void savetoJPEG(byte[] data, int width, int height)
    {
    	SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    	String date = mSimpleDateFormat.format(new Date());
    	String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + date + "_.jpg";
    	Rect rect = new Rect(0, 0, width, height); 
    	if(previewFormat == ImageFormat.NV21)
    	{
    		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21,
                    width, height, null);
    		File file = new File(path);
    		try
    		{
    			OutputStream outstream = new FileOutputStream(file);
    			yuvimage.compressToJpeg(rect, 100, outstream);
    			outstream.flush();
    			outstream.close();
    		}
    		catch (FileNotFoundException e)
    		{
    			e.printStackTrace();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Sets luma bytes of a w-wide plane to 0 along a box outline between columns l and r and rows
     * t and b, changing data in place.
     */
    void DrawRect(byte data[], int w, int h,
    		int l, int t, int r, int b, int color)
    {
        int r0 = t * w;
        for(int c = l; c < r; c++)
            data[r0 + c] = 0;
        
        for(t++; t < b; t++) {
            data[r0 + l] = 0;
            data[r0 + r] = 0;
            r0 += w;
        }

        for(int c = l, r1 = b * w; c < r; c++)
            data[r1 + c] = 0;    	
    }

    /**
     * Each task owns its copy of one frame; run locks the scanner, so at most one frame is
     * processed at a time and the others wait for the lock.
     */
    class recoThread implements Runnable
    {
        private CardScanner scanner;
        private byte[] data;
        
        recoThread(CardScanner scanner, byte[] data)
        {
            this.scanner = scanner;
            this.data = data;
        }
        
        @Override
        public void run() {
            synchronized (scanner) {
	            Log.d(TAG, "recoThread id:" + Thread.currentThread().getId());
	            processingInProgress = true;
	            // The preview height and width are passed swapped, with ORIENTATION_OFFSET added,
	            // so the screen-oriented guide comes back in camera-frame coordinates. For a
	            // 1920x1080 preview in portrait, that gives Rect(654, 54, 1266, 1026) inside the
	            // frame.
	            guideRect = getGuideFrame(mFrameOrientation + ORIENTATION_OFFSET,
	            		mPreviewHeight, mPreviewWidth);
	            float focusScore = DALRAVEXEngine.nativeGetFocusScore(data,
	                    mPreviewWidth, mPreviewHeight, guideRect.left,
	                    guideRect.top, guideRect.right, guideRect.bottom);
	            // Written as a negated comparison, so a NaN score also counts as out of focus. It
	            // resets the counter and clears all four edge indicators in the activity.
	            if (!(focusScore >= MIN_FOCUS_SCORE)) {
	                triggerAutoFocus(false);
	                frameSucceedReco = 0;
	                mScanActivityRef.get().setDetected(false, false, false, false);
	            } else {
	                frameSucceedReco++;
	                byte[] xmlBuf = new byte[4096];
	                // In low resolution the direction is always portrait. Otherwise portrait and
	                // upside-down map to landscape-right (3), landscape-right maps to portrait
	                // (1), and landscape-left maps to upside-down (2).
	                if (isLowResolution()) {
	                    mDirection = ORIENTATION_PORTRAIT;
	                } else {
	                    if(mFrameOrientation == ORIENTATION_PORTRAIT || mFrameOrientation == ORIENTATION_PORTRAIT_UPSIDE_DOWN)
	                        mDirection = ORIENTATION_LANDSCAPE_RIGHT;
	                    else if(mFrameOrientation == ORIENTATION_LANDSCAPE_RIGHT)
	                        mDirection = ORIENTATION_PORTRAIT;
	                    else if(mFrameOrientation == ORIENTATION_LANDSCAPE_LEFT)
	                        mDirection = ORIENTATION_PORTRAIT_UPSIDE_DOWN;
	                    else
	                        mDirection = ORIENTATION_PORTRAIT;
	                }
	                
	                // The engine fills xmlBuf with up to 4096 bytes of result text and returns a
	                // card bitmap, or null when no card was read; it also sets the four edge flags
	                // read just below.
	                cardbm = DALRAVEXEngine.nativeRecoCardNV21(data, xmlBuf, 4096,
	                        1, mCardConfig.typeId, mPreviewWidth,
	                        mPreviewHeight, mCardConfig.horSlop, mCardConfig.verSlop,
	                        guideRect.left, guideRect.top, guideRect.right,
	                        guideRect.bottom, mDirection);
                    Log.i("ORI", "ori:" + mDirection);
	
	                // The edge flags go to the activity even when no card was read, so the overlay
	                // can show which edges were found.
	                mScanActivityRef.get().setDetected(
	                    DALRAVEXEngine.leftDetected, DALRAVEXEngine.topDetected,
	                    DALRAVEXEngine.rightDetected, DALRAVEXEngine.bottomDetected);
	                
	                if (cardbm != null) {
	                    bHasResult = true;
	                    int xmlLen = 0;
	                    // The text ends at the first zero byte or at 4096 bytes; a buffer starting
	                    // with 0 gives an empty string.
	                    while (xmlLen < 4096 && xmlBuf[xmlLen] != 0)
	                        xmlLen++;
	                    try 
	                    {
	                        xmlStr = null;
	                        xmlStr = new String(xmlBuf, 0, xmlLen, "gbk");
	                        final String resultText = xmlStr;
	                        final Bitmap resultBitmap = cardbm;
	                        // The Handler was created with the scanner, so the callback runs on
	                        // that thread's looper rather than on the pool thread; final copies
	                        // are posted so later frames cannot change what is delivered.
	                        handler.post(new Runnable() {
	        
	                            @Override
	                            public void run() {
	                                recoCallBack.cardRecognited(resultText, resultBitmap);
	                            }
	                        });
	                    } catch (UnsupportedEncodingException e) 
	                    {
	                        e.printStackTrace();
	                    }
	                } else if (frameSucceedReco > 6) {
	                    triggerAutoFocus(false);
	                    frameSucceedReco = 0;
	                }
	            }          
	            // Cleared while the lock is still held, so onPreviewFrame starts accepting frames
	            // again only after this frame is fully done.
	            processingInProgress = false;
	            return;
            }
        }        
    }

    /**
     * Receives the decoded result text and the card bitmap on the thread that created the scanner.
     */
    public interface RecoCallBack {

        public void cardRecognited(String xmlStr, Bitmap bitmap);
    }
}
