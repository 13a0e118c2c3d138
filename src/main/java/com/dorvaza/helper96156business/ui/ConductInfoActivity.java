/*
 * Loads a store's six promotion pictures (storefront, signboard, light box, commitment letter, POS
 * machine, poster) with their descriptions and review states, and lets the user replace them.
 * onCreate shows a loading dialog and starts Propagate_GetRecord on a worker thread, which fills
 * the per-row fields and posts message 0 so initData can draw the rows on the UI thread. Tapping a
 * picture stores its row in curId, then a gallery or camera pick goes through the crop activity
 * into setBitmap, which marks the row's picStateArray slot 1 and stores Base64 text in
 * strBase64Array. On save, saveData2Server compares each row against the loaded values and starts
 * one upload thread per pending picture. Each upload reports back through the handler, and the
 * form locks when uploadPicSucc reaches editPicCounts.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广相关照片的查看与更新
 */
public class ConductInfoActivity extends Activity {
    /**
     * MIME type given to the gallery intent, so any image provider can answer the pick.
     */
    private String IMAGE_UNSPECIFIED = "image/*";

    private ImageView ivBack;
    private TextView tvEdit;
    /**
     * One description field per row. The isXContetChange methods compare their text with the
     * description loaded from the server to detect edits.
     */
    private EditText etDoor, etBrand, etLight, etPromise, etPos, etPoster;
    /**
     * A tap on any of these stores the row index in curId before the source dialog opens.
     */
    private ImageView ivDoor, ivBrand, ivLight, ivPromise, ivPos, ivPoster;//铺面照、门头标识、灯箱照、承诺书、POS机、海报这六张图片
    /**
     * Spinners shown while a row's upload is in flight; the handler hides one when that row's
     * reply arrives.
     */
    private LinearLayout loadingFaceLayout, loadingBrandLayout, loadingLightLayout, loadingPromiseLayout, loadingPosLayout,
            loadingPosterLayout;
    /**
     * Per-row upload result icons, set by the handler to the yes or no drawable from the server's
     * iResult.
     */
    private ImageView ivFaceResult, ivBrandResult, ivLightResult, ivPromiseResult, ivPosResult, ivPosterResult;
    /**
     * Server picture ids stored per row while the record is parsed. The Propagate_Set* uploads
     * identify the row by endpoint or method name rather than by these ids.
     */
    private String facePicID, nameplatePicID, lightBoxPicID, commitmentPicID, POSPicID, PosterID;
    /**
     * Review-state icons showing pass, fail or checking, chosen by the showXState methods from the
     * state codes below.
     */
    private ImageView ivFaceState, ivBrandState, ivLightState, ivPromiseState, ivPosState, ivPosterState;
    /**
     * Created in initHanlder on the UI thread. Worker threads report record and upload results by
     * sending it messages, and their what codes are handled in handleMessage.
     */
    private Handler handler;
    /**
     * Shown in onCreate and dismissed by messages 0, 6 and 9.
     */
    private Dialog loadingDialog;
    /**
     * File name, relative to the storage root, that the camera writes and the crop step
     * overwrites. onActivityResult rebuilds the path from it because the crop is asked not to
     * return its data in the intent.
     */
    private String imageDir;
    /**
     * Request codes 0, 1 and 2 must stay distinct, because onActivityResult switches on them to
     * route gallery, camera and crop results.
     */
    private final int PHOTO_ADD_NATIVE = 0; //本地图库
    private final int PHOTO_ADD_TAKE_PIC = 1; //拍照
    public static final int PHOTO_RESULT = 2; //结果
    /**
     * Must be set before the picker opens, because setBitmap reads it when the crop result returns
     * much later. It also indexes strBase64Array.
     */
    private int curId = 0; //0--铺面照；1--门头标识;2--灯箱照；3--承诺书；4--POS机；5--海报
    private int state;
    /**
     * These codes come from the record response. showXState treats 1 and 2 as editable and 0 as
     * locked, and leaves the icon unchanged for any other value.
     */
    private int faceState; //铺面照状态码，0-检测中，1-通过，2-不通过
    private int nameplateState; //品牌标识状态码，0-检测中，1-通过，2-不通过
    private int lightBoxState; //灯箱状态码，0-检测中，1-通过，2-不通过
    private int commitmentState; //承诺书状态码，0-检测中，1-通过，2-不通过
    private int POSState; //POS机状态码，0-检测中，1-通过，2-不通过
    private int PosterState; //海报状态码，0-检测中，1-通过，2-不通过
    private ContentResolver resolver;
    /**
     * An empty string means the server returned no picture for the row. Both initData and the
     * picStateArray marking after parsing test for "".
     */
    private String faceUrl = ""; //面貌图的下载地址
    /**
     * Descriptions as last loaded. The change checks compare the EditText text with these, so they
     * are the baseline for detecting edits.
     */
    private String faceDes = ""; //面貌图的描述
    private String nameplateUrl = ""; //门头标识图的下载地址
    private String nameplateDes = ""; //门头标识图的描述
    private String lightBoxUrl = ""; //灯箱图的下载地址
    private String lightBoxDes = ""; //灯箱图的描述
    private String commitmentUrl = ""; //承诺书图的下载地址
    private String commitmentDes = ""; //承诺书图的描述
    private String POSUrl = ""; //POS机图片的下载地址
    private String POSDes = ""; //POS机图片的描述
    private String PosterUrl = ""; //海报图片的下载地址
    private String PosterDes = ""; //海报图片的描述
    /**
     * Transitions: -1 becomes 0 when the record has a url for the row, any value becomes 1 in
     * setBitmap, and 1 returns to 0 when the handler receives a successful upload for that row.
     */
    private int[] picStateArray = {-1, -1, -1, -1, -1, -1};//用于标识图片上传的状态:-1是初始状态(表示用户还没上传图片)，1表示用户上传图片了，0表示是服务器的图片，没改动过图片
    /**
     * Indexed by curId. setBitmap writes a slot, and saveData2Server reads it only when the
     * matching picStateArray entry is 1.
     */
    private String[] strBase64Array = {"", "", "", "", "", ""};//图片数组，存放的是用户上传到服务器的base64图片
    private boolean isEditable = true;
    private int editPicCounts = 0;//修改过的图片数：是0的话就说明，描述和图都没改，1，2，分别表示改了一个或两个
    /**
     * Incremented on the upload threads and compared with editPicCounts when message 5 is handled.
     */
    private int uploadPicSucc = 0; //因为有可能会同时修改并上传多张图片，所以要统计上传成功的照片数

    //用于临时保存未保存的描述
    private String doordes = "";
    /**
     * Together with doordes above, set by saveData2Server to the row's current text and passed as
     * the description of that row's upload.
     */
    private String branddes = "";
    private String lightdes = "";
    private String promisedes = "";
    private String posdes = "";
    private String posterdes = "";

    /**
     * The order matters. Views are looked up first so the handler cases and listeners have
     * targets, and the handler is built before the loading dialog and the fetch, which both use
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conduct_info);
        //让布局向上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        resolver = getContentResolver();

        initView();
        initHanlder();
        addListener();

        // The dialog receives the handler. Message 0, 6 or 9 dismisses it once the record request
        // ends.
        loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler);

        // Runs on its own thread. Results arrive later as handler messages, so nothing in onCreate
        // may depend on the record.
        Propagate_GetRecord();
    }

    /**
     * Builds the UI-thread handler that owns all view updates triggered by network threads.
     */
    private void initHanlder() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what codes: 0 means the record was loaded, 1–4, 7 and 8 are per-row upload
                // results with iResult in arg1, 5 means one upload succeeded, 6 is a server error
                // text in obj, 9 is a record parse failure and 100 shows a load-failure toast.
                switch (msg.what) {
                    case 0:
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        // initData reads fields the worker thread wrote before posting this
                        // message, so it sees the parsed values.
                        initData();
                        break;
                    case 1: //铺面照
                        // arg1 is the server's iResult. 0 shows the yes icon and resets the slot,
                        // while -1 shows no and leaves the slot at 1, so the next save uploads the
                        // same picture again.
                        if (msg.arg1 == 0) {
                            loadingFaceLayout.setVisibility(View.INVISIBLE);
                            ivFaceResult.setVisibility(View.VISIBLE);
                            ivFaceResult.setImageResource(R.drawable.yes);
                            // With the slot at 0 the picture counts as unchanged, and a later save
                            // won't resend it unless a new one is picked.
                            picStateArray[0] = 0;
                        } else {
                            loadingFaceLayout.setVisibility(View.INVISIBLE);
                            ivFaceResult.setVisibility(View.VISIBLE);
                            ivFaceResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 2: //门头标识
                        if (msg.arg1 == 0) {
                            loadingBrandLayout.setVisibility(View.INVISIBLE);
                            ivBrandResult.setVisibility(View.VISIBLE);
                            ivBrandResult.setImageResource(R.drawable.yes);
                            picStateArray[1] = 0;
                        } else {
                            loadingBrandLayout.setVisibility(View.INVISIBLE);
                            ivBrandResult.setVisibility(View.VISIBLE);
                            ivBrandResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 3: //灯箱照
                        if (msg.arg1 == 0) {
                            loadingLightLayout.setVisibility(View.INVISIBLE);
                            ivLightResult.setVisibility(View.VISIBLE);
                            ivLightResult.setImageResource(R.drawable.yes);
                            picStateArray[2] = 0;
                        } else {
                            loadingLightLayout.setVisibility(View.INVISIBLE);
                            ivLightResult.setVisibility(View.VISIBLE);
                            ivLightResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 4: //承诺书
                        if (msg.arg1 == 0) {
                            loadingPromiseLayout.setVisibility(View.INVISIBLE);
                            ivPromiseResult.setVisibility(View.VISIBLE);
                            ivPromiseResult.setImageResource(R.drawable.yes);
                            picStateArray[3] = 0;
                        } else {
                            loadingPromiseLayout.setVisibility(View.INVISIBLE);
                            ivPromiseResult.setVisibility(View.VISIBLE);
                            ivPromiseResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 5: //上传图片成功
                        // This fires only when the running success count equals the number of rows
                        // counted at the last save. Example: three rows with new images give editPicCounts
                        // 3, so the first two successes do nothing here and the third locks the
                        // form and shows the toast.
                        if (uploadPicSucc == editPicCounts) {
                            //上传完了所有被修改的图片
                            setEditable(false);
                            Toast.makeText(ConductInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                        int succPicNums = uploadPicSucc;
                        break;
                    // The record request returned iResult -1. obj holds the server's strError
                    // text, which is shown as a toast after the dialog closes.
                    case 6:
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();

                        String errStr = (String) msg.obj;
                        Toast.makeText(ConductInfoActivity.this, errStr, Toast.LENGTH_SHORT).show();
                        break;
                    // The POS row uses what 7 because 5 and 6 are already taken by the
                    // upload-success and error messages. The poster row uses 8 for the same
                    // reason.
                    case 7: //POS机
                        if (msg.arg1 == 0) {
                            loadingPosLayout.setVisibility(View.INVISIBLE);
                            ivPosResult.setVisibility(View.VISIBLE);
                            ivPosResult.setImageResource(R.drawable.yes);
                            picStateArray[4] = 0;
                        } else {
                            loadingPosLayout.setVisibility(View.INVISIBLE);
                            ivPosResult.setVisibility(View.VISIBLE);
                            ivPosResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 8: //海报
                        if (msg.arg1 == 0) {
                            loadingPosterLayout.setVisibility(View.INVISIBLE);
                            ivPosterResult.setVisibility(View.VISIBLE);
                            ivPosterResult.setImageResource(R.drawable.yes);
                            picStateArray[5] = 0;
                        } else {
                            loadingPosterLayout.setVisibility(View.INVISIBLE);
                            ivPosterResult.setVisibility(View.VISIBLE);
                            ivPosterResult.setImageResource(R.drawable.no);
                        }
                        break;
                    // The record JSON failed to parse. The dialog closes but initData is not run,
                    // so every row keeps its layout defaults.
                    case 9:
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        break;
                    // Shows a fixed load-failure toast and leaves the loading dialog and the rows
                    // untouched.
                    case 100:
                        Toast.makeText(ConductInfoActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Fills the six rows from the fields set by Propagate_GetRecord and runs on the UI thread
     * through message 0. A non-empty url loads the server image stretched to the view and shows
     * its review state. An empty url shows the add_pic placeholder, centered, with the state icon
     * hidden.
     */
    protected void initData() {
        ImageLoader imageLoader = ImageLoaderUtil.getImageLoader(this);
        etDoor.setText(faceDes);
        etBrand.setText(nameplateDes);
        etLight.setText(lightBoxDes);
        etPromise.setText(commitmentDes);
        etPos.setText(POSDes);
        etPoster.setText(PosterDes);
        //铺面照
        if (!"".equals(faceUrl)) {
            // ImageLoader loads the image asynchronously with the shared options, so the view may
            // briefly show its previous drawable.
            imageLoader.displayImage(faceUrl, ivDoor, ImageLoaderUtil.options);
            ivDoor.setScaleType(ScaleType.FIT_XY);
            ivFaceState.setVisibility(View.VISIBLE);
            // Called only when a picture exists, so a row without one stays editable whatever
            // faceState holds.
            showDoorState();
        } else {
            // CENTER keeps the placeholder at its own size, whereas real photos use FIT_XY to fill
            // the view.
            ivDoor.setImageResource(R.drawable.add_pic);
            ivDoor.setScaleType(ScaleType.CENTER);
            ivFaceState.setVisibility(View.INVISIBLE);
        }
        //门头标识
        if (!"".equals(nameplateUrl)) {
            imageLoader.displayImage(nameplateUrl, ivBrand, ImageLoaderUtil.options);
            ivBrand.setScaleType(ScaleType.FIT_XY);
            ivBrandState.setVisibility(View.VISIBLE);
            showBrandState();
        } else {
            ivBrand.setImageResource(R.drawable.add_pic);
            ivBrand.setScaleType(ScaleType.CENTER);
            ivBrandState.setVisibility(View.INVISIBLE);
        }
        //灯箱照
        if (!"".equals(lightBoxUrl)) {
            imageLoader.displayImage(lightBoxUrl, ivLight, ImageLoaderUtil.options);
            ivLight.setScaleType(ScaleType.FIT_XY);
            ivLightState.setVisibility(View.VISIBLE);
            showLightState();
        } else {
            ivLight.setImageResource(R.drawable.add_pic);
            ivLight.setScaleType(ScaleType.CENTER);
            ivLightState.setVisibility(View.INVISIBLE);
        }
        //承诺书
        if (!"".equals(commitmentUrl)) {
            imageLoader.displayImage(commitmentUrl, ivPromise, ImageLoaderUtil.options);
            ivPromise.setScaleType(ScaleType.FIT_XY);
            ivPromiseState.setVisibility(View.VISIBLE);
            showPromiseState();
        } else {
            ivPromise.setImageResource(R.drawable.add_pic);
            ivPromise.setScaleType(ScaleType.CENTER);
            ivPromiseState.setVisibility(View.INVISIBLE);
        }
        //POS机
        if (!"".equals(POSUrl)) {
            imageLoader.displayImage(POSUrl, ivPos, ImageLoaderUtil.options);
            ivPos.setScaleType(ScaleType.FIT_XY);
            ivPosState.setVisibility(View.VISIBLE);
            showPosState();
        } else {
            ivPos.setImageResource(R.drawable.add_pic);
            ivPos.setScaleType(ScaleType.CENTER);
            ivPosState.setVisibility(View.INVISIBLE);
        }
        //海报
        if (!"".equals(PosterUrl)) {
            imageLoader.displayImage(PosterUrl, ivPoster, ImageLoaderUtil.options);
            ivPoster.setScaleType(ScaleType.FIT_XY);
            ivPosterState.setVisibility(View.VISIBLE);
            showPosterState();
        } else {
            ivPoster.setImageResource(R.drawable.add_pic);
            ivPoster.setScaleType(ScaleType.CENTER);
            ivPosterState.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Enables or disables every description, every picture and the save button together. It is
     * called with false after a save with no changes and when message 5 finds all uploads done.
     */
    private void setEditable(boolean isEditable) {
        etDoor.setEnabled(isEditable);
        etBrand.setEnabled(isEditable);
        etLight.setEnabled(isEditable);
        etPromise.setEnabled(isEditable);
        ivDoor.setEnabled(isEditable);
        ivBrand.setEnabled(isEditable);
        ivLight.setEnabled(isEditable);
        ivPromise.setEnabled(isEditable);
        etPos.setEnabled(isEditable);
        ivPos.setEnabled(isEditable);
        etPoster.setEnabled(isEditable);
        ivPoster.setEnabled(isEditable);
        // The save button stops taking taps while locked, so a finished save can't be started
        // again.
        tvEdit.setClickable(isEditable);
        // Focusability is changed only on the locking path, so a disabled field can't take
        // keyboard focus.
        if (!isEditable) {
            etDoor.setFocusable(isEditable);
            etBrand.setFocusable(isEditable);
            etLight.setFocusable(isEditable);
            etPromise.setFocusable(isEditable);
            etPos.setFocusable(isEditable);
            etPoster.setFocusable(isEditable);
        }
    }

    /**
     * State 0 (under review) locks the storefront description and picture, so a picture being
     * checked can't be replaced. States 1 and 2 keep them editable, so a rejected picture can be
     * swapped.
     */
    private void showDoorState() {
        if (faceState == 1) {
            ivFaceState.setImageResource(R.drawable.pass);
            etDoor.setEnabled(true);
            ivDoor.setEnabled(true);
        } else if (faceState == 2) {
            ivFaceState.setImageResource(R.drawable.fail);
            etDoor.setEnabled(true);
            ivDoor.setEnabled(true);
        } else if (faceState == 0) {
            ivFaceState.setImageResource(R.drawable.checking);
            etDoor.setEnabled(false);
            ivDoor.setEnabled(false);
            // The pass and fail branches leave focusability as it is.
            etDoor.setFocusable(false);
        }
    }

    /**
     * Same mapping as showDoorState, applied to the signboard row with nameplateState.
     */
    private void showBrandState() {
        if (nameplateState == 1) {
            ivBrandState.setImageResource(R.drawable.pass);
            etBrand.setEnabled(true);
            ivBrand.setEnabled(true);
        } else if (nameplateState == 2) {
            ivBrandState.setImageResource(R.drawable.fail);
            etBrand.setEnabled(true);
            ivBrand.setEnabled(true);
        } else if (nameplateState == 0) {
            ivBrandState.setImageResource(R.drawable.checking);
            etBrand.setEnabled(false);
            ivBrand.setEnabled(false);
            etBrand.setFocusable(false);
        }
    }

    /**
     * Same mapping as showDoorState, applied to the light box row with lightBoxState.
     */
    private void showLightState() {
        if (lightBoxState == 1) {
            ivLightState.setImageResource(R.drawable.pass);
            etLight.setEnabled(true);
            ivLight.setEnabled(true);
        } else if (lightBoxState == 2) {
            ivLightState.setImageResource(R.drawable.fail);
            etLight.setEnabled(true);
            ivLight.setEnabled(true);
        } else if (lightBoxState == 0) {
            ivLightState.setImageResource(R.drawable.checking);
            etLight.setEnabled(false);
            ivLight.setEnabled(false);
            etLight.setFocusable(false);
        }
    }

    /**
     * Same mapping as showDoorState, applied to the commitment letter row with commitmentState.
     */
    private void showPromiseState() {
        if (commitmentState == 1) {
            ivPromiseState.setImageResource(R.drawable.pass);
            etPromise.setEnabled(true);
            ivPromise.setEnabled(true);
        } else if (commitmentState == 2) {
            ivPromiseState.setImageResource(R.drawable.fail);
            etPromise.setEnabled(true);
            ivPromise.setEnabled(true);
        } else if (commitmentState == 0) {
            ivPromiseState.setImageResource(R.drawable.checking);
            etPromise.setEnabled(false);
            ivPromise.setEnabled(false);
            etPromise.setFocusable(false);
        }
    }

    /**
     * Same mapping as showDoorState, applied to the POS row with POSState.
     */
    private void showPosState() {
        if (POSState == 1) {
            ivPosState.setImageResource(R.drawable.pass);
            etPos.setEnabled(true);
            ivPos.setEnabled(true);
        } else if (POSState == 2) {
            ivPosState.setImageResource(R.drawable.fail);
            etPos.setEnabled(true);
            ivPos.setEnabled(true);
        } else if (POSState == 0) {
            ivPosState.setImageResource(R.drawable.checking);
            etPos.setEnabled(false);
            ivPos.setEnabled(false);
            etPos.setFocusable(false);
        }
    }

    /**
     * Same mapping as showDoorState, applied to the poster row with PosterState.
     */
    private void showPosterState() {
        if (PosterState == 1) {
            ivPosterState.setImageResource(R.drawable.pass);
            etPoster.setEnabled(true);
            ivPoster.setEnabled(true);
        } else if (PosterState == 2) {
            ivPosterState.setImageResource(R.drawable.fail);
            etPoster.setEnabled(true);
            ivPoster.setEnabled(true);
        } else if (PosterState == 0) {
            ivPosterState.setImageResource(R.drawable.checking);
            etPoster.setEnabled(false);
            ivPoster.setEnabled(false);
            etPoster.setFocusable(false);
        }
    }

    /**
     * Each picture tap records its row in curId before opening the source dialog, and the picked
     * image later lands in that row through setBitmap. Disabled picture views ignore taps, which
     * is how the review and lock states block changes.
     */
    private void addListener() {
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivDoor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 must match the slot used for the storefront row in picStateArray,
                // strBase64Array and saveData2Server.
                curId = 0;
                showWayDialog();
            }
        });

        ivBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curId = 1;
                showWayDialog();
            }
        });

        ivLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curId = 2;
                showWayDialog();
            }
        });

        ivPromise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curId = 3;
                showWayDialog();
            }
        });

        ivPos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curId = 4;
                showWayDialog();
            }
        });

        ivPoster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                curId = 5;
                showWayDialog();
            }
        });

        // The save tap. Every comparison and upload starts from here.
        tvEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData2Server();
            }
        });
    }

    /**
     * Looks up all views in activity_conduct_info. It must run before addListener and before any
     * handler message, since both dereference these fields.
     */
    private void initView() {
        etDoor = (EditText) findViewById(R.id.et_door_ci);
        ivDoor = (ImageView) findViewById(R.id.iv_door_ci);
        etBrand = (EditText) findViewById(R.id.et_brand_ci);
        ivBrand = (ImageView) findViewById(R.id.iv_brand_ci);
        etLight = (EditText) findViewById(R.id.et_light_ci);
        ivLight = (ImageView) findViewById(R.id.iv_light_ci);
        etPromise = (EditText) findViewById(R.id.et_promise_ci);
        ivPromise = (ImageView) findViewById(R.id.iv_promise_ci);
        etPos = (EditText) findViewById(R.id.et_pos_ci);
        ivPos = (ImageView) findViewById(R.id.iv_pos_ci);
        etPoster = (EditText) findViewById(R.id.et_poster_ci);
        ivPoster = (ImageView) findViewById(R.id.iv_poster_ci);

        ivBack = (ImageView) findViewById(R.id.iv_back_ci);
        tvEdit = (TextView) findViewById(R.id.tv_change_ci);

        loadingFaceLayout = (LinearLayout) findViewById(R.id.ll_loading_door_ci);
        ivFaceResult = (ImageView) findViewById(R.id.iv_door_result_ci);
        loadingBrandLayout = (LinearLayout) findViewById(R.id.ll_loading_brand_ci);
        ivBrandResult = (ImageView) findViewById(R.id.iv_brand_result_ci);
        loadingLightLayout = (LinearLayout) findViewById(R.id.ll_loading_light_ci);
        ivLightResult = (ImageView) findViewById(R.id.iv_light_result_ci);
        loadingPromiseLayout = (LinearLayout) findViewById(R.id.ll_loading_promise_ci);
        ivPromiseResult = (ImageView) findViewById(R.id.iv_promise_result_ci);

        ivFaceState = (ImageView) findViewById(R.id.iv_door_state_ci);
        ivBrandState = (ImageView) findViewById(R.id.iv_brand_state_ci);
        ivLightState = (ImageView) findViewById(R.id.iv_light_state_ci);
        ivPromiseState = (ImageView) findViewById(R.id.iv_promise_state_ci);

        loadingPosLayout = (LinearLayout) findViewById(R.id.ll_loading_pos_ci);
        ivPosResult = (ImageView) findViewById(R.id.iv_pos_result_ci);
        ivPosState = (ImageView) findViewById(R.id.iv_pos_state_ci);

        loadingPosterLayout = (LinearLayout) findViewById(R.id.ll_loading_poster_ci);
        ivPosterResult = (ImageView) findViewById(R.id.iv_poster_result_ci);
        ivPosterState = (ImageView) findViewById(R.id.iv_poster_state_ci);
    }

    /**
     * 选择获取图片的方式
     */
    public void showWayDialog() {
        // Each button in the bottom dialog dismisses it. The gallery and camera buttons first
        // start the matching picker with its request code.
        final Dialog wayDialog = showDialogFrame(R.layout.dialog_select_pic);
        wayDialog.findViewById(R.id.pic_cancle_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wayDialog.dismiss();
            }
        });
        wayDialog.findViewById(R.id.native_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemPicLibrary(PHOTO_ADD_NATIVE);
                wayDialog.dismiss();
            }
        });
        wayDialog.findViewById(R.id.take_photo_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
                wayDialog.dismiss();
            }
        });
    }

    /**
     * 打开本地图库
     */
    public void selectSystemPicLibrary(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(IMAGE_UNSPECIFIED);
        Intent.createChooser(intent, null);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Checks camera permission first and shows a tip instead of launching when it is missing.
     * Otherwise it points the camera at temp.jpg under FileUtil.sdPath, creating the folder if
     * needed, so the full-size photo is written there.
     */
    public void selectSystemTakePic(int requestCode) {
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }

        // Also sets the name that photoZoom and onActivityResult later reuse for the crop output.
        imageDir = "temp.jpg";
        File file = new File(FileUtil.sdPath + "/" + imageDir);
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开截图界面
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri imageUri;
        File file = new File(Environment.getExternalStorageDirectory(), "/" + imageDir);
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT >= 24) {
            // The output stays a file Uri on every SDK level, and only the input Uri may be
            // swapped.
            imageUri = Uri.fromFile(file);
            // On the camera path the input is a file Uri for the same path as the output, so it is
            // replaced with a FileProvider Uri for that file. Content Uris from the gallery pass
            // through unchanged.
            if ("file".equals(uri.getScheme()))
                uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        // With return-data false the crop isn't returned in the intent, so onActivityResult
        // decodes the file named by imageDir instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // A 3:4 aspect ratio matches the 300×400 output, so the crop isn't distorted when it is
        // scaled.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);

        startActivityForResult(intent, ConductInfoActivity.PHOTO_RESULT);
    }

    /**
     * Only RESULT_OK results are handled, so cancelling any step leaves the row unchanged. Gallery
     * and camera results both go to photoZoom, and the crop result is decoded from disk and handed
     * to setBitmap for the row in curId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case PHOTO_ADD_NATIVE:
                    // The content Uri of the picked image, passed on so that the crop reads it
                    // directly.
                    photoZoom(data.getData());
                    break;
                case PHOTO_ADD_TAKE_PIC:
                    // The camera result carries no Uri here. The photo is at the path given
                    // through EXTRA_OUTPUT, rebuilt from imageDir.
                    photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + imageDir)));
                    break;
                case PHOTO_RESULT:
                    // BitmapFactory.decodeFile returns null when the file can't be read or
                    // decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(SdcardUtils.getSDCardPathWithFileSeparators() + "/" + imageDir);
                    setBitmap(bitmap);
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从本地图库选择图片
     *
     * @param data
     */
    public void addNativePic(Intent data) {
        Uri uri = data.getData();
        Bitmap bitmap = BitmapUtil.lessenUriImage(getPath(uri));
        setBitmap(bitmap);
    }

    /**
     * 直接拍照
     */
    public void addTakePic() {
        Bitmap bitmap = BitmapUtil.lessenUriImage(new File(Environment.getExternalStorageDirectory() + "/" + imageDir).getAbsolutePath());
        setBitmap(bitmap);
    }

    /**
     * 给当前的imageview设置图片
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        switch (curId) {
            case 0: //铺面照
                ivDoor.setImageBitmap(bitmap);
                ivDoor.setScaleType(ScaleType.FIT_XY);
                picStateArray[0] = 1;

                loadingFaceLayout.setVisibility(View.INVISIBLE);
                ivFaceResult.setVisibility(View.INVISIBLE);
                ivFaceState.setVisibility(View.INVISIBLE);
                break;
            case 1: //门头标识
                ivBrand.setImageBitmap(bitmap);
                ivBrand.setScaleType(ScaleType.FIT_XY);
                picStateArray[1] = 1;

                loadingBrandLayout.setVisibility(View.INVISIBLE);
                ivBrandResult.setVisibility(View.INVISIBLE);
                ivBrandState.setVisibility(View.INVISIBLE);
                break;
            case 2: //灯箱照
                ivLight.setImageBitmap(bitmap);
                ivLight.setScaleType(ScaleType.FIT_XY);
                picStateArray[2] = 1;

                loadingLightLayout.setVisibility(View.INVISIBLE);
                ivLightResult.setVisibility(View.INVISIBLE);
                ivLightState.setVisibility(View.INVISIBLE);
                break;
            case 3: //承诺书
                ivPromise.setImageBitmap(bitmap);
                ivPromise.setScaleType(ScaleType.FIT_XY);
                picStateArray[3] = 1;

                loadingPromiseLayout.setVisibility(View.INVISIBLE);
                ivPromiseResult.setVisibility(View.INVISIBLE);
                ivPromiseState.setVisibility(View.INVISIBLE);
                break;
            case 4: //POS机
                ivPos.setImageBitmap(bitmap);
                ivPos.setScaleType(ScaleType.FIT_XY);
                picStateArray[4] = 1;

                loadingPosLayout.setVisibility(View.INVISIBLE);
                ivPosResult.setVisibility(View.INVISIBLE);
                ivPosState.setVisibility(View.INVISIBLE);
                break;
            case 5: //海报
                ivPoster.setImageBitmap(bitmap);
                ivPoster.setScaleType(ScaleType.FIT_XY);
                picStateArray[5] = 1;

                loadingPosterLayout.setVisibility(View.INVISIBLE);
                ivPosterResult.setVisibility(View.INVISIBLE);
                ivPosterState.setVisibility(View.INVISIBLE);
                break;
        }

        // Encoded once at pick time, so the save sends the image that was shown. Picking again for
        // the same row overwrites the slot.
        String bitmapStr = BitmapUtil.getBitmapStrBase64(bitmap);
        strBase64Array[curId] = bitmapStr;
    }

    /**
     * 根据选择的图片获取地址
     *
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        try {
            String[] pros = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor's lifetime to the activity, which closes it.
            Cursor cursor = managedQuery(uri, pros, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return uri.getPath();
        }

    }

    /**
     * 显示对话框的框架，高度为屏幕高度的30%，宽度为屏幕宽度
     *
     * @param layoutId
     * @return 返回显示出来的dialog，以方便其他地方根据id得到view
     */
    @SuppressWarnings("deprecation")
    private Dialog showDialogFrame(int layoutId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);                        //设置窗口显示位置
        Display d = getWindowManager().getDefaultDisplay();       //获取屏幕分辨率
        LayoutParams p = window.getAttributes();                  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.3);                  //高度设置为屏幕的0.3
        p.width = d.getWidth();                                   //宽度设置为和屏幕同宽
        window.setAttributes(p);                                  //设置生效
        window.setWindowAnimations(R.style.mystyle);
        dialog.show();                                            //显示对话框

        return dialog;
    }


    //---------------------------请求服务器交互---------------------------
    private void Propagate_GetRecord() {
        new Thread() {
            public void run() {
                // This name–value list is sent only on the legacy path. The new server gets the
                // same argument as a map.
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    result = HttpTools.postForResult(HttpUrls.GET_CONDUCT_INFO_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_GetRecord", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_GetRecord,result:" + result);

                // An empty result skips parsing, and no message is sent.
                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0) {
                            JSONArray infoArr = jsonObj.getJSONArray("strResult");//图片信息的数组
                            // Each entry names its row by type, either as a word or as the number
                            // 1 to 6 in string form. If two entries share a type the later one
                            // wins, and unknown types are ignored.
                            if (infoArr.length() > 0) {
                                for (int i = 0; i < infoArr.length(); i++) {
                                    JSONObject ob = infoArr.getJSONObject(i);
                                    String type = ob.getString("type");
                                    String des = ob.getString("des");
                                    String thumbnailUrl = ob.getString("thumbnailUrl");
                                    String url = ob.getString("url");
                                    String id = ob.getString("picId");
                                    // getString and getInt throw JSONException on a missing key.
                                    // That aborts the whole parse and sends message 9, even when
                                    // earlier entries were already stored.
                                    int state = ob.getInt("state");

                                    //如果使用的是新接口，要手动给图片地址拼前缀
                                    if (HttpUrls.isNewServer) {
                                        // New-server paths arrive relative. A url of "/a.jpg", for
                                        // example, becomes IMAGE_PATH_PREFIX_2 followed by
                                        // "/a.jpg".
                                        thumbnailUrl = HttpUrls.IMAGE_PATH_PREFIX_2 + thumbnailUrl;
                                        url = HttpUrls.IMAGE_PATH_PREFIX_2 + url;
                                    }

                                    LogHelper.e(GlobleData.TEST_TAG, "Propagate_GetRecord,type:" + type + ",url:" + url);
                                    if ("facade".equals(type) || "1".equals(type)) { //type:facade -- 门店外貌,signboard -- 品牌标识, lamphouse -- 灯箱, commitment -- 承诺书
                                        facePicID = id;
                                        faceUrl = url;
                                        faceDes = des;
                                        faceState = state;
                                    } else if ("signboard".equals(type) || "2".equals(type)) {
                                        nameplatePicID = id;
                                        nameplateUrl = url;
                                        nameplateDes = des;
                                        nameplateState = state;
                                    } else if ("lamphouse".equals(type) || "3".equals(type)) {
                                        lightBoxPicID = id;
                                        lightBoxUrl = url;
                                        lightBoxDes = des;
                                        lightBoxState = state;
                                    } else if ("commitment".equals(type) || "4".equals(type)) {
                                        commitmentPicID = id;
                                        commitmentUrl = url;
                                        commitmentDes = des;
                                        commitmentState = state;
                                    } else if ("POS".equals(type) || "5".equals(type)) { //POS机
                                        POSPicID = id;
                                        POSUrl = url;
                                        POSDes = des;
                                        POSState = state;
                                    } else if ("poster".equals(type) || "6".equals(type)) {
                                        PosterID = id;
                                        PosterUrl = url;
                                        PosterDes = des;
                                        PosterState = state;
                                    }
                                }
                            }
                            // After the loop, a row counts as a server image only when its url is
                            // non-empty. Rows with no picture stay at -1.
                            if (!"".equals(faceUrl)) {
                                picStateArray[0] = 0;
                            }
                            if (!"".equals(nameplateUrl))
                                picStateArray[1] = 0;
                            if (!"".equals(lightBoxUrl))
                                picStateArray[2] = 0;
                            if (!"".equals(commitmentUrl))
                                picStateArray[3] = 0;
                            if (!"".equals(POSUrl))
                                picStateArray[4] = 0;
                            if (!"".equals(PosterUrl))
                                picStateArray[5] = 0;

                            // Sent only after every field is written, so initData on the UI thread
                            // sees the final values.
                            handler.sendEmptyMessage(0);
                        } else if (iResult == -1) {
                            String strError = jsonObj.getString("strError");
                            Message message = new Message();
                            message.what = 6;
                            message.obj = strError;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            // loginInter runs on this worker thread. A return of 0 means the
                            // re-login worked, and the record is requested again on a new thread.
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_GetRecord();
                            }
                        }

                    } catch (JSONException e) {
                        // A parse failure only closes the dialog. Rows are not filled.
                        handler.sendEmptyMessage(9);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the save tap. If no row changed, it locks the form and reports success without
     * calling the server. Otherwise it counts the pending uploads before starting any, so the
     * total is set before an upload thread can post message 5. For each changed row it copies the
     * text and, when a new picture is pending, starts that row's upload.
     */
    private void saveData2Server() {
        if (!isDoorContetChange() && !isBrandContetChange() && !isLightContetChange() && !isPromiseContetChange() && !isPosContetChange() && !isPosterContetChange()) {
            setEditable(false);
            Toast.makeText(this, "保存成功", 2000).show();
            return;
        }

        // Must come before the uploads start. It also resets uploadPicSucc, so successes from an
        // earlier save don't count.
        getEditPicCounts();

        if (isDoorContetChange()) {
            doordes = etDoor.getText().toString();
            // A change to the description alone copies the text into doordes but sends no request,
            // because each upload carries the picture and description together.
            if (picStateArray[0] == 1)
                //上传图片到服务器
                Propagate_SetFacePic(strBase64Array[0], doordes);
        }

        if (isBrandContetChange()) {
            branddes = etBrand.getText().toString();
            if (picStateArray[1] == 1)
                Propagate_SetBSPPic(strBase64Array[1], branddes);
        }

        if (isLightContetChange()) {
            lightdes = etLight.getText().toString();
            if (picStateArray[2] == 1)
                Propagate_SetDXPic(strBase64Array[2], lightdes);
        }

        if (isPromiseContetChange()) {
            promisedes = etPromise.getText().toString();
            if (picStateArray[3] == 1)
                Propagate_SetCNSPic(strBase64Array[3], promisedes);
        }

        if (isPosContetChange()) {
            posdes = etPos.getText().toString();
            if (picStateArray[4] == 1)
                Propagate_SetPOSPic(strBase64Array[4], posdes);
        }

        if (isPosterContetChange()) {
            posterdes = etPoster.getText().toString();
            if (picStateArray[5] == 1)
                Propagate_SetPosterPic(strBase64Array[5], posterdes);
        }
    }

    /**
     * 统计修改了几张图
     */
    private void getEditPicCounts() {
        // Reset on every save. It counts rows whose new image will be uploaded, so it ranges from 0 to
        // 6.
        editPicCounts = 0;
        uploadPicSucc = 0;
        // Each isXContetChange already returns true when its slot is 1, so each test reduces to
        // the slot being 1. New storefront and poster pictures, for example, give a total of 2.
        if (isDoorContetChange() && picStateArray[0] == 1)
            editPicCounts++;
        if (isBrandContetChange() && picStateArray[1] == 1)
            editPicCounts++;
        if (isLightContetChange() && picStateArray[2] == 1)
            editPicCounts++;
        if (isPromiseContetChange() && picStateArray[3] == 1)
            editPicCounts++;
        if (isPosContetChange() && picStateArray[4] == 1)
            editPicCounts++;
        if (isPosterContetChange() && picStateArray[5] == 1)
            editPicCounts++;
    }

    /**
     * 判断描述是不是空的
     *
     * @return
     */
    private boolean isDesEmpty() {
        String doorStr = etDoor.getText().toString();
        String brandStr = etBrand.getText().toString();
        String lightStr = etLight.getText().toString();
        String promiseStr = etPromise.getText().toString();
        String posStr = etPos.getText().toString();
        String posterStr = etPoster.getText().toString();

        if ("".equals(doorStr) || "".equals(brandStr) || "".equals(lightStr) || "".equals(promiseStr) || "".equals(posterStr) || "".equals(posStr))
            return true;
        else
            return false;
    }

    /**
     * 判断图片是不是空的
     *
     * @return
     */
    private boolean isPicEmpty() {
        for (int i = 0; i < picStateArray.length; i++) {
            if (picStateArray[i] == -1)
                return true;
        }
        return false;
    }

    /**
     * 判断铺面照的描述或图片是否发生改变
     *
     * @return
     */
    private boolean isDoorContetChange() {
        String des = etDoor.getText().toString();
        if (!faceDes.equals(des)) {
            return true;
        } else {
            return picStateArray[0] == 1;
        }
    }

    /**
     * 判断门头标识的描述或图片是否发生改变
     *
     * @return
     */
    private boolean isBrandContetChange() {
        String des = etBrand.getText().toString();
        if (!nameplateDes.equals(des)) {
            return true;
        } else {
            return picStateArray[1] == 1;
        }
    }

    /**
     * 判断灯箱照的描述或图片是否发生改变
     *
     * @return
     */
    private boolean isLightContetChange() {
        String des = etLight.getText().toString();
        if (!lightBoxDes.equals(des)) {
            return true;
        } else {
            return picStateArray[2] == 1;
        }
    }

    /**
     * 判断承诺书的描述或图片是否发生改变
     *
     * @return
     */
    private boolean isPromiseContetChange() {
        String des = etPromise.getText().toString();
        if (!commitmentDes.equals(des)) {
            return true;
        } else {
            return picStateArray[3] == 1;
        }
    }

    /**
     * 判断POS机的描述或图片是否发生改变
     *
     * @return
     */
    private boolean isPosContetChange() {
        String des = etPos.getText().toString();
        if (!POSDes.equals(des)) {
            return true;
        } else {
            return picStateArray[4] == 1;
        }
    }

    /**
     * 判断海报的描述或图片是否发生改变
     *
     * @return
     */
    private boolean isPosterContetChange() {
        String des = etPoster.getText().toString();
        if (!PosterDes.equals(des)) {
            return true;
        } else {
            return picStateArray[5] == 1;
        }
    }

    //1--更新铺面照；2--更新门头标识；3--更新灯箱照；4--更新承诺书；7--更新POS机；8--更新海报
    private void Base_ReplacePicInter(final String strPicId, final String strBase64, final String strDes, final int flag) {
        switch (flag) {
            case 1:
                loadingFaceLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingBrandLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingLightLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                loadingPromiseLayout.setVisibility(View.VISIBLE);
                break;
            case 7:
                loadingPosLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                loadingPosterLayout.setVisibility(View.VISIBLE);
                break;
        }

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strPicId));
                list.add(new BasicNameValuePair("arg2", strBase64));
                list.add(new BasicNameValuePair("arg3", strDes));

                String result = LoadData.loadData("Base_ReplacePic", list);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        // Both success and the server's -1 reach the handler, so the spinner
                        // becomes a yes or no icon. Only 0 counts toward uploadPicSucc.
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                // Incremented before message 5 is posted, so the handler compares
                                // the updated count with editPicCounts.
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            message.what = flag;
                            handler.sendMessage(message);
                        } else {
                            if (iResult == 101) {
                                int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                                if (nRet == 0) {
                                    // When a 101 reply is followed by a successful re-login, the
                                    // same upload restarts with identical arguments.
                                    Base_ReplacePicInter(strPicId, strBase64, strDes, flag);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * 更换铺面照
     *
     * @param strBase64
     * @param strDes
     */
    private void Propagate_SetFacePic(final String strBase64, final String strDes) {
        // saveData2Server calls this only when the slot is 1, so the spinner is always shown in
        // that flow.
        if (picStateArray[0] == 1)
            loadingFaceLayout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strBase64));
                list.add(new BasicNameValuePair("arg2", strDes));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    // '+' is escaped to %2B in advance, because form decoding reads a bare '+' as
                    // a space, which would corrupt the Base64 text.
                    params.put("arg1", strBase64.replace("+", "%2B"));
                    params.put("arg2", strDes);
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_FACE_PIC_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_SetFacePic", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_SetFacePic,result:" + result);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                // Message 5 is queued before the row message, so the lock and
                                // toast are handled before the last row's yes icon appears.
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            message.what = 1;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_SetFacePic(strBase64, strDes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * 更新品牌标识牌
     *
     * @param strBase64
     * @param strDes
     */
    private void Propagate_SetBSPPic(final String strBase64, final String strDes) {
        if (picStateArray[1] == 1)
            loadingBrandLayout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strBase64));
                list.add(new BasicNameValuePair("arg2", strDes));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    // Same '+' escaping as the storefront upload, so the Base64 text survives form
                    // decoding.
                    params.put("arg1", strBase64.replace("+", "%2B"));
                    params.put("arg2", strDes);
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_BRAND_PIC_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_SetBSPPic", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_SetBSPPic,result:" + result);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            message.what = 2;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_SetBSPPic(strBase64, strDes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 更新灯箱牌
     *
     * @param strBase64
     * @param strDes
     */
    private void Propagate_SetDXPic(final String strBase64, final String strDes) {
        if (picStateArray[2] == 1)
            loadingLightLayout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strBase64));
                list.add(new BasicNameValuePair("arg2", strDes));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    params.put("arg1", strBase64.replace("+", "%2B"));
                    params.put("arg2", strDes);
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_LAMP_PIC_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_SetDXPic", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_SetDXPic,result:" + result);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            message.what = 3;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_SetDXPic(strBase64, strDes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * 更新承诺书
     *
     * @param strBase64
     * @param strDes
     */
    private void Propagate_SetCNSPic(final String strBase64, final String strDes) {
        if (picStateArray[3] == 1)
            loadingPromiseLayout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strBase64));
                list.add(new BasicNameValuePair("arg2", strDes));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    params.put("arg1", strBase64.replace("+", "%2B"));
                    params.put("arg2", strDes);
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_PROMISE_PIC_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_SetCNSPic", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_SetCNSPic,result:" + result);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            message.what = 4;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_SetCNSPic(strBase64, strDes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 更新POS机
     *
     * @param strBase64
     * @param strDes
     */
    private void Propagate_SetPOSPic(final String strBase64, final String strDes) {
        if (picStateArray[4] == 1)
            loadingPosLayout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strBase64));
                list.add(new BasicNameValuePair("arg2", strDes));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    params.put("arg1", strBase64.replace("+", "%2B"));
                    params.put("arg2", strDes);
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_POS_PIC_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_SetPOSPic", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_SetPOSPic,result:" + result);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            // 7 rather than 5, so the handler updates the POS row instead of
                            // treating the reply as the upload-success count check.
                            message.what = 7;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_SetPOSPic(strBase64, strDes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * 更新海报
     *
     * @param strBase64
     * @param strDes
     */
    private void Propagate_SetPosterPic(final String strBase64, final String strDes) {
        if (picStateArray[5] == 1)
            loadingPosterLayout.setVisibility(View.VISIBLE);

        new Thread() {
            public void run() {
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                list.add(new BasicNameValuePair("arg1", strBase64));
                list.add(new BasicNameValuePair("arg2", strDes));
                String result = "";

                if (HttpUrls.isNewServer) {
                    Map<String, String> params = new HashMap<>();
                    params.put("arg0", ConstantUtil.providerCode);
                    params.put("arg1", strBase64.replace("+", "%2B"));
                    params.put("arg2", strDes);
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_POSTER_PIC_URL, params);
                } else {
                    result = LoadData.loadData("Propagate_SetPosterPic", list);
                }

                LogHelper.e(GlobleData.TEST_TAG, "Propagate_SetPosterPic,result:" + result);

                if (!"".equals(result)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        int iResult = jsonObj.getInt("iResult");
                        if (iResult == 0 || iResult == -1) {
                            if (iResult == 0) {
                                uploadPicSucc++;
                                handler.sendEmptyMessage(5);
                            }
                            Message message = new Message();
                            message.arg1 = iResult;
                            // 8 rather than 6, so the handler updates the poster row instead of
                            // showing an error toast.
                            message.what = 8;
                            handler.sendMessage(message);
                        } else if (iResult == 101) {
                            int nRet = ReLoginUtil.loginInter(ConductInfoActivity.this);
                            if (nRet == 0) {
                                Propagate_SetPosterPic(strBase64, strDes);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
