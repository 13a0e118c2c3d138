/*
 * Holds process-wide settings for a card-scanning screen and starts that screen. A caller sets
 * colors, flash, logo and package name on the single instance, then calls recognize. recognize
 * loads card configs for a key and checks that a camera opens. It then either launches
 * CardRecoActivity with the chosen config or reports denial to the callback. Same-package code
 * later stores the image, card info and success flag and calls onCardDetected.
 */
package dalravex.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import dalravex.engine.DataCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class RectCardRecoManager {

    private boolean autoFlash = false;
    private Bitmap cardImage = null;
    private int scanFrameColor = 0xFF1A6CC7, scanTipColor = 0xFF1A6CC7, laserColor = 0xFF1A6CC7;
    private boolean showLogo = true;
    private String packageName = null;
    /**
     * Static, unlike the other fields, so the last stored card info is shared by every
     * getmCardInfo caller until replaced.
     */
    private static CardInfo mCardInfo;
    private DataCallBack callBack;
    private CardConfigManager ccm;
    private boolean success = true;

    private RectCardRecoManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once.
     */
    private static class LazyHolder {
        private static RectCardRecoManager INSTANCE = new RectCardRecoManager();
    }

    public static RectCardRecoManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    boolean isAutoFlash() {
        return autoFlash;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    public Bitmap getCardImage() {
        return cardImage;
    }

    void setCardImage(Bitmap cardImage) {
        this.cardImage = cardImage;
    }

    boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    int getScanFrameColor() {
        // OR-ing in 0xff000000 forces full alpha: setScanFrameColor(0x1A6CC7) yields 0xFF1A6CC7,
        // so a color given without an alpha byte is not drawn transparent.
        return scanFrameColor | 0xff000000;
    }

    public void setScanFrameColor(int scanFrameColor) {
        this.scanFrameColor = scanFrameColor;
    }

    int getScanTipColor() {
        return scanTipColor | 0xff000000;
    }

    public void setScanTipColor(int scanTipColor) {
        this.scanTipColor = scanTipColor;
    }

    int getLaserColor() {
        return laserColor | 0xff000000;
    }

    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
    }

    String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public CardInfo getmCardInfo() {
        return mCardInfo;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    void setmCardInfo(CardInfo mCardInfo) {
        RectCardRecoManager.mCardInfo = mCardInfo;
    }

    public void recognize(String key, DataCallBack callBack, Context context) {
        // Stored first so both the denial path and a later onCardDetected report to this caller; a
        // new recognize call replaces it.
        this.callBack = callBack;
        CardConfig cardConfig = parserXml(key, context);
        if (RectCardRecoManager.hardwareSupportCheck()) {
            Intent newIntent = new Intent(context, CardRecoActivity.class);
            newIntent.putExtra("dalravex.cards.recoRequest", cardConfig);
            context.startActivity(newIntent);
        } else {
            callBack.onCameraDenied();
        }
    }

    // Picks the config whose key is numerically smallest
    private CardConfig parserXml(String key, Context context) {
        ccm = new CardConfigManager(context);
        ccm.parseXML(key);
        Set<String> keys = ccm.getKeys();
        List<String> keysList = new ArrayList<>(keys);
        // Keys are compared as integers, so "10" sorts after "9"; a key that is not a decimal int
        // makes parseInt throw NumberFormatException.
        Collections.sort(keysList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (Integer.parseInt(lhs) < Integer.parseInt(rhs)) {
                    return -1;
                } else if (Integer.parseInt(lhs) > Integer.parseInt(rhs)) {
                    return 1;
                }
                return 0;
            }

        });
        // With no parsed keys, get(0) throws IndexOutOfBoundsException.
        String firstKey = keysList.get(0);
        return ccm.getCardConfig(firstKey);

    }

    void onCardDetected() {
        // Depends on recognize having run first, since callBack is only assigned there; success
        // stays true unless setSuccess changed it.
        callBack.onCardDetected(success);
    }

    public static boolean hardwareSupportCheck() {
        boolean result = true;
        Camera mCamera = null;
        try {
            // Probes support by opening the default camera and writing its parameters back; any
            // exception marks it unsupported.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            result = false;
        }
        // A null camera also counts as unsupported; otherwise it is released so the scan activity
        // can open it.
        if (mCamera == null) {
            return false;
        } else {
            mCamera.release();
        }
        return result;
    }
}
