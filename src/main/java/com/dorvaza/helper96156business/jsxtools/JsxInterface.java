/*
 * Each JSXCallBack method that starts an action takes the callback to call with its result, so the
 * page keeps that callback until its camera, scan, card-reading or location screen returns.
 * Results come back as strings, except that images come back as an ImageItem list.
 */
package com.dorvaza.helper96156business.jsxtools;

import com.lqr.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * 网页桥接CaiJsApi与承载网页的页面之间的回调：页面实现JSXCallBack，打开相机、扫码、读卡等页面，
 * 结果通过各个IF回调交回CaiJsApi，再由它交给网页
 */
public class JsxInterface {

    /**
     * Implemented by the activity that hosts the web page.
     */
    public interface JSXCallBack {
        void setImagePathIF(ImagePathIF imagePathIF);

        void scanCode(ScanCodeIF scanCodeIF);

        void nfcCode(NFCIDCardCodeIF nfcidCardCodeIF);

        void ocrIDCardCode(OCRIDCardCodeIF ocridCardCodeIF);

        void ocrBJCard(OCRBJCardCodeIF ocrbjCardCodeIF);

        void getBDLoc(BaiDuLocationCodeIF baiDuLocationCodeIF);

        /**
         * The flag tells the host whether the back action comes from a capture flow.
         */
        void onBack(boolean isCapture);

        /**
         * msg is left untyped, so the host must decide what it holds before uploading.
         */
        void uploadFile(Object msg, UploadFileIF uploadFileIF);

        void refreshPage();
    }

    public interface ImagePathIF {
        void getImagePath(ArrayList<ImageItem> imagePathList);
    }

    public interface ScanCodeIF {
        void getScanCodeResult(String result);
    }

    public interface NFCIDCardCodeIF {
        void getNFCIDCardCodeResult(String result);
    }

    public interface OCRIDCardCodeIF {
        void getOCRIDCardCodeResult(String result);
    }

    public interface OCRBJCardCodeIF {
        void getOCRBJCardCodeResult(String result);
    }

    public interface BaiDuLocationCodeIF {
        void getBDLocResult(String result);
    }

    /**
     * getProgressData may be called several times during an upload; getResult then reports the
     * outcome and the server text.
     */
    public interface UploadFileIF {
        void getResult(boolean isSuccess, String result);

        void getProgressData(int progressData);
    }
}
