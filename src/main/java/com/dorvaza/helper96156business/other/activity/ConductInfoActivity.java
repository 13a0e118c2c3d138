/*
 * Shows a six-slot form of shop photos, each slot with a description field and a picture, and
 * saves changes to a server. On creation a worker thread fetches the saved record, fills per-slot
 * fields and posts to a main-thread Handler, which then puts the text, remote images and
 * review-state icons into the views. Tapping a picture sets the current slot, opens a bottom
 * dialog for gallery or camera, sends the result through the system crop screen, and stores the
 * cropped image as Base64 and state 1 in two shared arrays. The save button compares each field
 * with its loaded text and checks that state, then starts one upload thread per slot that has a
 * new picture. Each upload reports back to the Handler by message code, which updates the slot's
 * icons and the success count behind the "saved" toast.
 */
package com.dorvaza.helper96156business.other.activity;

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
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.ImageLoaderUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slots are indexed 0 to 5 in the order door, brand, light, promise, POS, poster; the same index
 * is used for curId, picStateArray and strBase64Array. The Handler uses a different set of codes
 * for the same slots: 1 to 4 for the first four and 7 and 8 for POS and poster.
 */
public class ConductInfoActivity extends Activity {

    private ImageView ivBack;

    /**
     * Description fields for slots 0 to 3; their text is compared with the loaded descriptions to
     * decide whether a slot changed.
     */
    private EditText etDoor;
    private EditText etBrand;
    private EditText etLight;
    private EditText etPromise;

    /**
     * Picture views for slots 0 to 3; each is also the click target that selects its slot for the
     * next picture pick.
     */
    private ImageView ivDoor;
    private ImageView ivBrand;
    private ImageView ivLight;
    private ImageView ivPromise;

    private EditText etPos;
    private EditText etPoster;
    private ImageView ivPos;
    private ImageView ivPoster;

    private TextView tvEdit;
    private Dialog loadingDialog;

    /**
     * Per-slot upload feedback: the loading layout is made visible when an upload starts, and the
     * result icon shows yes or no after the Handler gets that slot's message.
     */
    private LinearLayout loadingFaceLayout;
    private ImageView ivFaceResult;
    private LinearLayout loadingBrandLayout;
    private ImageView ivBrandResult;
    private LinearLayout loadingLightLayout;
    private ImageView ivLightResult;
    private LinearLayout loadingPromiseLayout;
    private ImageView ivPromiseResult;

    /**
     * Review-state icons for slots 0 to 3, set by the showXxxState methods from a server state of
     * 0, 1 or 2 to the checking, pass or fail drawable.
     */
    private ImageView ivFaceState;
    private ImageView ivBrandState;
    private ImageView ivLightState;
    private ImageView ivPromiseState;

    private LinearLayout loadingPosLayout;            //正在上传POS机照片
    private ImageView ivPosResult;

    private LinearLayout loadingPosterLayout;        //正在上传海报照片
    private ImageView ivPosterResult;

    private ImageView ivPosState;
    private ImageView ivPosterState;

    /**
     * Created on the main thread in initHanlder, so every message posted from a worker thread is
     * handled there and may touch views.
     */
    private Handler handler;

    /**
     * Descriptions as loaded by Propagate_GetRecord for slots 0 to 5, written into the fields by
     * initData; they stay empty when the record has no entry for a slot.
     */
    private String faceDes 	  = "";
    private String nameplateDes = "";
    private String lightBoxDes = "";
    private String commitmentDes = "";
    private String POSDes = "";
    private String PosterDes = "";
    /**
     * Text read from the fields at save time and handed to the upload call of the same slot.
     */
    private String doordes = "";
    private String branddes 	  = "";
    private String lightdes 	  = "";
    private String promisedes   = "";
    private String posdes ="";
    private String posterdes ="";
    private ContentResolver resolver;
    /**
     * Request code of the crop step; it differs from PHOTO_ADD_NATIVE (0) and PHOTO_ADD_TAKE_PIC
     * (1) so onActivityResult can tell the three results apart.
     */
    public static final int PHOTO_RESULT = 2;//结果
    private String IMAGE_UNSPECIFIED = "image/*";
    private final int PHOTO_ADD_NATIVE = 0;
    /**
     * File name without extension, set to a timestamp each time the choice dialog opens; the
     * camera target, the crop output and the final decode all build their path from it, so it must
     * not change between those steps.
     */
    private String picName;
    private final int PHOTO_ADD_TAKE_PIC = 1;
    /**
     * Slot chosen by the last picture click, set before the dialog opens; setBitmap reads it when
     * the cropped picture comes back later.
     */
    private int curId = 0;
    /**
     * Remote picture addresses per slot; the empty string means no saved picture, which initData
     * shows as the add placeholder and the fetch leaves at state -1.
     */
    private String faceUrl = "";
    private String facePicID;
    private String nameplateUrl = "";
    private String nameplatePicID;
    private String lightBoxUrl = "";
    private String lightBoxPicID;
    private String commitmentUrl = "";
    private String commitmentPicID;
    private String POSUrl = "";
    private String POSPicID;
    private String PosterUrl = "";
    private String PosterID;
    /**
     * Review states per slot from the record; they are only read by the showXxxState methods,
     * which initData calls only for slots with a non-empty URL, so the default 0 is not shown for
     * slots without a picture.
     */
    private int faceState;
    private int nameplateState;
    private int lightBoxState;
    private int commitmentState;
    private int POSState;
    private int PosterState;
    private int state;

    //保存各个图片状态，0:已上传服务器 -1：无图片 1:本地有修改了但未保存到服务器
    private int[] picStateArray = new int[]{-1,-1,-1,-1,-1,-1};
    /**
     * Filled by setBitmap at index curId; saveData2Server reads an entry only for a slot whose
     * state is 1.
     */
    private String[] strBase64Array = new String[]{"","","","","",""};//保存图片的base64编码

    private boolean isEditable = true;

    /**
     * Reset and recounted on every save, as the slots whose new picture is uploaded. The "saved"
     * toast in handler case 5 shows only when uploadPicSucc equals this count.
     */
    private int editPicCounts = 0;//统计需要修改的图片个数，保存到服务器后，再提示
    /**
     * Reset with editPicCounts; incremented from the upload worker threads on every iResult == 0.
     */
    private int uploadPicSucc = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because the Handler, the listeners and the loading dialog all
        // refer to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conduct_info);
        // Pan mode moves the window so the focused description field stays above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        resolver = this.getContentResolver();
        initView();
        // The Handler must exist before the loading dialog is built with it and before the fetch
        // thread starts posting to it.
        initHanlder();
        addListener();
        loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
        // Starts the background fetch; the dialog stays up until the Handler gets code 0, 6 or 9.
        Propagate_GetRecord();
    }

    /**
     * Message codes: 0 record loaded, 1 to 4, 7 and 8 a slot's upload result with the server code
     * in arg1, 5 one upload succeeded, 6 a server error text in obj, 9 a reply that could not be
     * parsed.
     */
    private void initHanlder(){
        handler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The dialog is dismissed before the views are filled, and the null check
                        // covers a dialog utility that returned nothing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        initData();
                        break;
                    // arg1 0 means the server took the picture, so slot 0 goes to state 0 and the
                    // next save does not send it again; on -1 the state stays 1 and the same
                    // picture is sent on the next save, with the no icon shown meanwhile.
                    case 1:
                        if(msg.arg1 == 0){
                            loadingFaceLayout.setVisibility(View.INVISIBLE);
                            ivFaceResult.setVisibility(View.VISIBLE);
                            ivFaceResult.setImageResource(R.drawable.yes);
                            picStateArray[0] = 0;
                        }else{
                            loadingFaceLayout.setVisibility(View.INVISIBLE);
                            ivFaceResult.setVisibility(View.VISIBLE);
                            ivFaceResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 2:
                        // Same handling as code 1 for slot 1: state 0 only on success, otherwise
                        // the picture stays pending for the next save.
                        if(msg.arg1 == 0){
                            loadingBrandLayout.setVisibility(View.INVISIBLE);
                            ivBrandResult.setVisibility(View.VISIBLE);
                            ivBrandResult.setImageResource(R.drawable.yes);
                            picStateArray[1] = 0;
                        }else{
                            loadingBrandLayout.setVisibility(View.INVISIBLE);
                            ivBrandResult.setVisibility(View.VISIBLE);
                            ivBrandResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 3:
                        // Same handling as code 1 for slot 2.
                        if(msg.arg1 == 0){
                            loadingLightLayout.setVisibility(View.INVISIBLE);
                            ivLightResult.setVisibility(View.VISIBLE);
                            ivLightResult.setImageResource(R.drawable.yes);
                            picStateArray[2] = 0;
                        }else{
                            loadingLightLayout.setVisibility(View.INVISIBLE);
                            ivLightResult.setVisibility(View.VISIBLE);
                            ivLightResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 4:
                        // Same handling as code 1 for slot 3.
                        if(msg.arg1 == 0){
                            loadingPromiseLayout.setVisibility(View.INVISIBLE);
                            ivPromiseResult.setVisibility(View.VISIBLE);
                            ivPromiseResult.setImageResource(R.drawable.yes);
                            picStateArray[3] = 0;
                        }else{
                            loadingPromiseLayout.setVisibility(View.INVISIBLE);
                            ivPromiseResult.setVisibility(View.VISIBLE);
                            ivPromiseResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 5:
                        // All success messages go through this check. The toast and the lock
                        // happen only once the success count reaches the number of slots whose new
                        // picture is uploaded.
                        if(uploadPicSucc == editPicCounts){
                            setEditable(false);
                            Toast.makeText(ConductInfoActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 6:
                        // Sent by the record fetch when the server answers -1; the error text from
                        // the reply is shown after the dialog is dismissed.
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        String strError = (String) msg.obj;
                        Toast.makeText(ConductInfoActivity.this, strError, Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        // POS slot, index 4, reports with code 7 because 5 and 6 already carry the
                        // success count and the error toast.
                        if(msg.arg1 == 0){
                            loadingPosLayout.setVisibility(View.INVISIBLE);
                            ivPosResult.setVisibility(View.VISIBLE);
                            ivPosResult.setImageResource(R.drawable.yes);
                            picStateArray[4] = 0;
                        }else{
                            loadingPosLayout.setVisibility(View.INVISIBLE);
                            ivPosResult.setVisibility(View.VISIBLE);
                            ivPosResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 8:
                        // Poster slot, index 5, reports with code 8 and otherwise follows the same
                        // handling as the other slots.
                        if(msg.arg1 == 0){
                            loadingPosterLayout.setVisibility(View.INVISIBLE);
                            ivPosterResult.setVisibility(View.VISIBLE);
                            ivPosterResult.setImageResource(R.drawable.yes);
                            picStateArray[5] = 0;
                        }else{
                            loadingPosterLayout.setVisibility(View.INVISIBLE);
                            ivPosterResult.setVisibility(View.VISIBLE);
                            ivPosterResult.setImageResource(R.drawable.no);
                        }
                        break;
                    case 9:
                        // Sent when the fetch reply is not valid JSON or lacks a field; the dialog
                        // is closed and the form keeps its placeholders.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        break;
                    case 100:
                        Toast.makeText(ConductInfoActivity.this,"加载数据失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Runs on the main thread after code 0, reading the fields the fetch thread wrote before it
     * posted the message.
     */
    protected void initData() {
        // The saved descriptions go into the fields that the change checks compare them with.
        etDoor.setText(faceDes);
        etBrand.setText(nameplateDes);
        etLight.setText(lightBoxDes);
        etPromise.setText(commitmentDes);
        etPos.setText(POSDes);
        etPoster.setText(PosterDes);

        // The shared image loader loads remote pictures asynchronously with the utility's display
        // options.
        ImageLoader imageLoader = ImageLoaderUtil.getImageLoader(ConductInfoActivity.this);

        // A slot with a URL shows the remote picture stretched to the view, shows its state icon
        // and applies its review state; without a URL it shows the centred add placeholder and
        // hides the state icon.
        if(!"".equals(faceUrl)){
            imageLoader.displayImage(faceUrl, ivDoor, ImageLoaderUtil.options);
            ivDoor.setScaleType(ImageView.ScaleType.FIT_XY);
            ivFaceState.setVisibility(View.VISIBLE);
            showDoorState();
        }else{
            ivDoor.setImageResource(R.drawable.add_pic);
            ivDoor.setScaleType(ImageView.ScaleType.CENTER);
            ivFaceState.setVisibility(View.INVISIBLE);
        }

        if(!"".equals(nameplateUrl)){
            imageLoader.displayImage(nameplateUrl, ivBrand, ImageLoaderUtil.options);
            ivBrand.setScaleType(ImageView.ScaleType.FIT_XY);
            ivBrandState.setVisibility(View.VISIBLE);
            showBrandState();
        }else{
            ivBrand.setImageResource(R.drawable.add_pic);
            ivBrand.setScaleType(ImageView.ScaleType.CENTER);
            ivBrandState.setVisibility(View.INVISIBLE);
        }

        if(!"".equals(lightBoxUrl)){
            imageLoader.displayImage(lightBoxUrl, ivLight, ImageLoaderUtil.options);
            ivLight.setScaleType(ImageView.ScaleType.FIT_XY);
            ivLightState.setVisibility(View.VISIBLE);
            showLightState();
        }else{
            ivLight.setImageResource(R.drawable.add_pic);
            ivLight.setScaleType(ImageView.ScaleType.CENTER);
            ivLightState.setVisibility(View.INVISIBLE);
        }

        if(!"".equals(commitmentUrl)){
            imageLoader.displayImage(commitmentUrl, ivPromise, ImageLoaderUtil.options);
            ivPromise.setScaleType(ImageView.ScaleType.FIT_XY);
            ivPromiseState.setVisibility(View.VISIBLE);
            showPromiseState();
        }else{
            ivPromise.setImageResource(R.drawable.add_pic);
            ivPromise.setScaleType(ImageView.ScaleType.CENTER);
            ivPromiseState.setVisibility(View.INVISIBLE);
        }

        // The POS and poster slots use the same branch logic as the first four.
        if(!"".equals(POSUrl)){
            imageLoader.displayImage(POSUrl, ivPos, ImageLoaderUtil.options);
            ivPos.setScaleType(ImageView.ScaleType.FIT_XY);
            ivPosState.setVisibility(View.VISIBLE);
            showPosState();
        }else{
            ivPos.setImageResource(R.drawable.add_pic);
            ivPos.setScaleType(ImageView.ScaleType.CENTER);
            ivPosState.setVisibility(View.INVISIBLE);
        }

        if(!"".equals(PosterUrl)){
            imageLoader.displayImage(PosterUrl, ivPoster, ImageLoaderUtil.options);
            ivPoster.setScaleType(ImageView.ScaleType.FIT_XY);
            ivPosterState.setVisibility(View.VISIBLE);
            showPosterState();
        }else{
            ivPoster.setImageResource(R.drawable.add_pic);
            ivPoster.setScaleType(ImageView.ScaleType.CENTER);
            ivPosterState.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used to lock the whole form after a successful save: every field, every picture and the save
     * button are set to the given flag.
     */
    private void setEditable(boolean isEditable){
        //门头照
        etDoor.setEnabled(isEditable);
        etBrand.setEnabled(isEditable);
        etLight.setEnabled(isEditable);
        etPromise.setEnabled(isEditable);
        ivDoor.setEnabled(isEditable);
        ivBrand.setEnabled(isEditable);
        ivLight.setEnabled(isEditable);
        ivPromise.setEnabled(isEditable);

        //POS机照片
        etPos.setEnabled(isEditable);
        ivPos.setEnabled(isEditable);
        //海报
        etPoster.setEnabled(isEditable);
        ivPoster.setEnabled(isEditable);

        //编辑键
        tvEdit.setClickable(isEditable);

        // Focus is only cleared when locking, so calling this with true re-enables the views but
        // leaves focusability as it was.
        if(isEditable == false){
            etDoor.setFocusable(isEditable);
            etBrand.setFocusable(isEditable);
            etLight.setFocusable(isEditable);
            etPromise.setFocusable(isEditable);
            etPos.setFocusable(isEditable);
            etPoster.setFocusable(isEditable);

        }
    }

    /**
     * State 1 (pass) and 2 (fail) keep the door field and picture enabled so they can be replaced;
     * state 0 (checking) disables both and clears focus so nothing is edited under review. Any
     * other value changes neither the icon nor the enabled flags.
     */
    private void showDoorState(){
        if(faceState == 1){
            ivFaceState.setImageResource(R.drawable.pass);

            etDoor.setEnabled(true);
            ivDoor.setEnabled(true);

        }else if(faceState == 2){
            ivFaceState.setImageResource(R.drawable.fail);

            etDoor.setEnabled(true);
            ivDoor.setEnabled(true);

        }else if(faceState == 0){
            ivFaceState.setImageResource(R.drawable.checking);

            etDoor.setEnabled(false);
            ivDoor.setEnabled(false);
            etDoor.setFocusable(false);
        }
    }

    /**
     * Same state mapping as showDoorState, applied to the brand slot, index 1.
     */
    private void showBrandState(){
        if(nameplateState == 1){
            ivBrandState.setImageResource(R.drawable.pass);

            etBrand.setEnabled(true);
            ivBrand.setEnabled(true);

        }else if(nameplateState == 2){
            ivBrandState.setImageResource(R.drawable.fail);

            etBrand.setEnabled(true);
            ivBrand.setEnabled(true);

        }else if(nameplateState == 0){
            ivBrandState.setImageResource(R.drawable.checking);

            etBrand.setEnabled(false);
            ivBrand.setEnabled(false);
            etBrand.setFocusable(false);
        }
    }

    /**
     * Same state mapping as showDoorState, applied to the light slot, index 2.
     */
    private void showLightState(){
        if(lightBoxState == 1){
            ivLightState.setImageResource(R.drawable.pass);

            etLight.setEnabled(true);
            ivLight.setEnabled(true);

        }else if(lightBoxState == 2){
            ivLightState.setImageResource(R.drawable.fail);

            etLight.setEnabled(true);
            ivLight.setEnabled(true);

        }else if(lightBoxState == 0){
            ivLightState.setImageResource(R.drawable.checking);

            etLight.setEnabled(false);
            ivLight.setEnabled(false);
            etLight.setFocusable(false);
        }
    }

    /**
     * Same state mapping as showDoorState, applied to the promise slot, index 3.
     */
    private void showPromiseState(){
        if(commitmentState == 1){
            ivPromiseState.setImageResource(R.drawable.pass);

            etPromise.setEnabled(true);
            ivPromise.setEnabled(true);

        }else if(commitmentState == 2){
            ivPromiseState.setImageResource(R.drawable.fail);

            etPromise.setEnabled(true);
            ivPromise.setEnabled(true);

        }else if(commitmentState == 0){
            ivPromiseState.setImageResource(R.drawable.checking);

            etPromise.setEnabled(false);
            ivPromise.setEnabled(false);
            etPromise.setFocusable(false);
        }
    }

    /**
     * Same state mapping as showDoorState, applied to the POS slot, index 4.
     */
    private void showPosState(){
        if(POSState == 1){
            ivPosState.setImageResource(R.drawable.pass);

            etPos.setEnabled(true);
            ivPos.setEnabled(true);

        }else if(POSState == 2){
            ivPosState.setImageResource(R.drawable.fail);

            etPos.setEnabled(true);
            ivPos.setEnabled(true);

        }else if(POSState == 0){
            ivPosState.setImageResource(R.drawable.checking);

            etPos.setEnabled(false);
            ivPos.setEnabled(false);
            etPos.setFocusable(false);
        }
    }

    /**
     * Same state mapping as showDoorState, applied to the poster slot, index 5.
     */
    private void showPosterState(){
        if(PosterState == 1){
            ivPosterState.setImageResource(R.drawable.pass);

            etPoster.setEnabled(true);
            ivPoster.setEnabled(true);

        }else if(PosterState == 2){
            ivPosterState.setImageResource(R.drawable.fail);

            etPoster.setEnabled(true);
            ivPoster.setEnabled(true);

        }else if(PosterState == 0){
            ivPosterState.setImageResource(R.drawable.checking);

            etPoster.setEnabled(false);
            ivPoster.setEnabled(false);
            etPoster.setFocusable(false);
        }
    }

    /**
     * Picture clicks only work while their view is enabled, so slots locked by a checking state or
     * by setEditable cannot start a new pick.
     */
    private void addListener(){
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivDoor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // curId must be set before the dialog opens, since the picked picture returns
                // later through onActivityResult and setBitmap uses this value to choose the slot.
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

        tvEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only starts the save; the outcome comes back asynchronously through
                // the Handler, except when nothing changed.
                saveData2Server();
            }
        });
    }

    private void initView(){
        // Each description field and picture view is looked up by its layout id; a wrong id would
        // leave the field null and fail on the first use.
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

    //弹出图片选择方式窗口
    public void showWayDialog() {
        // A new timestamp per dialog gives each pick its own file, so a new pick does not read a
        // file left by an earlier one.
        picName = TimeUtil.getTimesTamp() + "";//图片的名称为时间戳
        // showDialogFrame has already shown the dialog; only the button handlers are attached
        // here.
        final Dialog dialog = showDialogFrame(R.layout.dialog_select_pic);
        dialog.findViewById(R.id.pic_cancle_btn).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.findViewById(R.id.native_btn).setOnClickListener(v -> {
            // 系统图库
            selectSystemPicLibrary(PHOTO_ADD_NATIVE);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.take_photo_btn).setOnClickListener(v -> {
            selectSystemTakePic(PHOTO_ADD_TAKE_PIC);
            dialog.dismiss();
        });


    }
    /**
     * 系统图库
     */
    public void selectSystemPicLibrary(int requestCode) {
        // Opens the system picker on the external images collection, limited to image types by
        // IMAGE_UNSPECIFIED.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_UNSPECIFIED);

        // From Android N on, an output content URI from the FileProvider with read and write
        // grants is also attached; the picked image itself still comes back as the result data's
        // URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(Environment.getExternalStorageDirectory(),"/" + GlobalData.FILE_ROOT_NAME + "/" + picName + GlobalData.PICTURE_TYPE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, file));
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(i, requestCode);
    }


    /**
     * 拍照
     */
    public void selectSystemTakePic(int requestCode) {
        // Without camera permission a tip is shown and nothing starts, so the slot keeps its
        // current picture.
        if (!PermissionUtil.hasCameraPermission(this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        // The target file is root folder, picName and the picture type; its parent folder is
        // created so the camera app can write into it.
        File vFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        if (!vFile.getParentFile().exists()) {
            vFile.getParentFile().mkdirs();
        }
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri;
        // From Android N on, a file URI passed to another app throws FileUriExposedException, so a
        // FileProvider content URI with a read grant is used; older versions take the plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, vFile);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(vFile);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(openCameraIntent, requestCode);
    }


    /**
     * Starts the system crop screen on the given picture and writes the result to the picName
     * file; return-data false means no bitmap comes back in the intent, and the result is read
     * from that file afterwards.
     */
    public void photoZoom(Uri uri, boolean isPhotoGet) {
        File vFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        Intent intent = new Intent("com.android.camera.action.CROP");
        File dst = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        Uri dstUri = Uri.fromFile(dst);
        // For a camera picture on Android N and later, the incoming file URI is replaced with a
        // FileProvider URI and granted; a gallery pick keeps the URI the gallery returned.
        if (isPhotoGet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, vFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Asks for a 3:4 crop scaled to 300 by 400 pixels, saved as JPEG.
        intent.setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, dstUri)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4);
        startActivityForResult(intent, PHOTO_RESULT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step returns a result other than RESULT_OK and is ignored, so the
        // slot and its state stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_ADD_NATIVE:
                    /**
                     * 当选择的图片不为空的话，在获取到图片的途径
                     */
                    Uri uri = data.getData();
                    photoZoom(uri, false);
                    break;
                case PHOTO_ADD_TAKE_PIC:
                    // The camera result is not read from the data; the file it wrote is located
                    // again from picName, which still holds the name set when the dialog opened.
                    File tempFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
                    Uri uri1 = Uri.fromFile(tempFile);
                    photoZoom(uri1, true);
                    break;
                case PHOTO_RESULT:
                    // The path is built from the same folder, name and type as the crop output,
                    // and BitmapFactory.decodeFile returns null when the file cannot be decoded.
                    String fileUrl = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
                    Bitmap bitmap = BitmapFactory.decodeFile(fileUrl);
                    setBitmap(bitmap);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the cropped picture into slot curId, marks that slot as changed locally with state 1,
     * and hides its loading, result and review icons because they refer to the previous picture.
     */
    public void setBitmap(Bitmap bitmap) {
        switch (curId){
            case 0:
                ivDoor.setImageBitmap(bitmap);
                ivDoor.setScaleType(ImageView.ScaleType.FIT_XY);
                picStateArray[0]=1;

                loadingFaceLayout.setVisibility(View.INVISIBLE);
                ivFaceResult.setVisibility(View.INVISIBLE);
                ivFaceState.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ivBrand.setImageBitmap(bitmap);
                ivBrand.setScaleType(ImageView.ScaleType.FIT_XY);
                picStateArray[1]=1;

                loadingBrandLayout.setVisibility(View.INVISIBLE);
                ivBrandResult.setVisibility(View.INVISIBLE);
                ivBrandState.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivLight.setImageBitmap(bitmap);
                ivLight.setScaleType(ImageView.ScaleType.FIT_XY);
                picStateArray[2]=1;

                loadingLightLayout.setVisibility(View.INVISIBLE);
                ivLightResult.setVisibility(View.INVISIBLE);
                ivLightState.setVisibility(View.INVISIBLE);
                break;
            case 3:
                ivPromise.setImageBitmap(bitmap);
                ivPromise.setScaleType(ImageView.ScaleType.FIT_XY);
                picStateArray[3]=1;

                loadingPromiseLayout.setVisibility(View.INVISIBLE);
                ivPromiseResult.setVisibility(View.INVISIBLE);
                ivPromiseState.setVisibility(View.INVISIBLE);
                break;
            case 4:
                ivPos.setImageBitmap(bitmap);
                ivPos.setScaleType(ImageView.ScaleType.FIT_XY);
                picStateArray[4]=1;

                loadingPosLayout.setVisibility(View.INVISIBLE);
                ivPosResult.setVisibility(View.INVISIBLE);
                ivPosState.setVisibility(View.INVISIBLE);
                break;
            case 5:
                ivPoster.setImageBitmap(bitmap);
                ivPoster.setScaleType(ImageView.ScaleType.FIT_XY);
                picStateArray[5]=1;

                loadingPosterLayout.setVisibility(View.INVISIBLE);
                ivPosterResult.setVisibility(View.INVISIBLE);
                ivPosterState.setVisibility(View.INVISIBLE);
                break;
        }

        // The Base64 text is made once per pick on the main thread and kept until saveData2Server
        // sends it; a second pick for the same slot replaces it.
        String strBase64 = BitmapUtil.getBitmapStrBase64(bitmap);
        strBase64Array[curId] = strBase64;
    }

    public String getPath(Uri uri) {
        try{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actual_image_column_index);
            return img_path;
        }catch(Exception e){
            return uri.getPath();
        }
    }

    /**
     * 显示自定义的Dialog(底部)
     */
    @SuppressWarnings("deprecation")
    private Dialog showDialogFrame(int resId) {

        // Builds a title-less dialog that only closes through its own buttons, since touches
        // outside it are ignored.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resId);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Height is 30 percent of the screen and width the full screen; on a display 1920 pixels
        // tall the dialog is (int)(1920 * 0.3) = 576 pixels high, anchored at the bottom.
        lp.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        lp.width = (int) d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialog.show();
        return dialog;
    }

    /**
     * Loads the saved record on a worker thread; views are not touched here, and the results go to
     * the fields and reach the UI through Handler codes 0, 6 and 9.
     */
    private void Propagate_GetRecord(){
        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // The old-server call sends the provider code as arg0 through LoadData; the
                // new-server branch posts the same value in a map.
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.providerCode));

                String result = "";
                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode); //运营商编码
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.GET_CONDUCT_INFO_URL, params);
                }else{
                    result = LoadData.loadData("Propagate_GetRecord", paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_GetRecord,result:" + result);

                // An empty reply sends nothing to the Handler, so the loading dialog from onCreate
                // stays open.
                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        if(iResult == 0){
                            JSONArray jsonArr = jsonResult.getJSONArray("strResult");
                            if(jsonArr.length() > 0){
                                // Each record names its slot by word or by digit; a later record
                                // of the same type overwrites the earlier one, and an unknown type
                                // is skipped.
                                for(int i = 0; i < jsonArr.length(); i++){
                                    JSONObject obj = jsonArr.getJSONObject(i);
                                    String type = obj.getString("type");
                                    String des = obj.getString("des");
                                    obj.getString("thumbnailUrl");
                                    String url = obj.getString("url");
                                    String picId = obj.getString("picId");
                                    int state = obj.getInt("state");
                                    // On the new server the stored URL is a relative path and is
                                    // made absolute with the image prefix before it is used for
                                    // display.
                                    if(HttpUrls.isNewServer){
                                        url = HttpUrls.IMAGE_PATH_PREFIX_2 +url;
                                    }
                                    LogHelper.e(GlobalData.TEST_TAG,"Propagate_GetRecord,type:" + type + ",url:" + url);
                                    // Example: a record with type "facade" or "1" fills the
                                    // picture id, URL, description and state of slot 0.
                                    if("facade".equals(type) || "1".equals(type)){
                                        facePicID = picId;
                                        faceUrl = url;
                                        faceDes = des;
                                        faceState = state;
                                    }else if("signboard".equals(type) || "2".equals(type)){
                                        nameplatePicID = picId;
                                        nameplateUrl = url;
                                        nameplateDes = des;
                                        nameplateState = state;
                                    }else if("lamphouse".equals(type) || "3".equals(type)){
                                        lightBoxPicID = picId;
                                        lightBoxUrl = url;
                                        lightBoxDes = des;
                                        lightBoxState = state;
                                    }else if("commitment".equals(type) || "4".equals(type)){
                                        commitmentPicID = picId;
                                        commitmentUrl = url;
                                        commitmentDes = des;
                                        commitmentState = state;
                                    }else if("POS".equals(type) || "5".equals(type)){
                                        POSPicID = picId;
                                        POSUrl = url;
                                        POSDes = des;
                                        POSState = state;
                                    }else if("poster".equals(type) || "6".equals(type)){
                                        PosterID = picId;
                                        PosterUrl = url;
                                        PosterDes = des;
                                        PosterState = state;
                                    }
                                }
                            }

                            // Slots that came back with a URL are marked 0 (on the server), so
                            // later change checks and saves treat them as unchanged until a new
                            // picture is picked.
                            if(!"".equals(faceUrl)){
                                picStateArray[0] = 0;
                            }
                            if(!"".equals(nameplateUrl)){
                                picStateArray[1] = 0;
                            }
                            if(!"".equals(lightBoxUrl)){
                                picStateArray[2] = 0;
                            }
                            if(!"".equals(commitmentUrl)){
                                picStateArray[3] = 0;
                            }
                            if(!"".equals(POSUrl)){
                                picStateArray[4] = 0;
                            }
                            if(!"".equals(PosterUrl)){
                                picStateArray[5] = 0;
                            }
                            // Posted after all fields are written, so initData on the main thread
                            // sees the complete record.
                            handler.sendEmptyMessage(0);
                        }else if(iResult == -1){
                            String strError = jsonResult.getString("strError");
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = strError;
                            handler.sendMessage(msg);
                        }else if (iResult==101){
                            // When re-login returns 0 the fetch is started again on a new thread;
                            // any other return ends the fetch with no message, and the dialog
                            // stays open.
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
                                Propagate_GetRecord();
                            }
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(9);
                    }
                }
            }
        }.start();
    }

    /**
     * A slot counts as changed when its text differs from the loaded text or its picture state is
     * 1; for example, editing the door text and picking a new poster makes two changed slots but
     * only one upload, the poster with its current text.
     */
    private void saveData2Server(){
        if(isDoorContetChange() || isBrandContetChange() || isLightContetChange() || isPromiseContetChange() || isPosContetChange() || isPosterContetChange()){
            // The counters are set before any upload thread starts, because those threads
            // increment uploadPicSucc as soon as their replies arrive.
            getEditPicCounts();

            if(isDoorContetChange()){
                doordes = etDoor.getText().toString();
                // A request is sent only for a slot whose picture is new; the description goes
                // along as the text of that upload.
                if(picStateArray[0] == 1){
                    Propagate_SetFacePic(strBase64Array[0], doordes);
                }
            }

            if(isBrandContetChange()){
                branddes = etBrand.getText().toString();
                if(picStateArray[1] == 1){
                    Propagate_SetBSPPic(strBase64Array[1], branddes);
                }
            }

            if(isLightContetChange()){
                lightdes = etLight.getText().toString();
                if(picStateArray[2] == 1){
                    Propagate_SetDXPic(strBase64Array[2], lightdes);
                }
            }

            if(isPromiseContetChange()){
                promisedes = etPromise.getText().toString();
                if(picStateArray[3] == 1){
                    Propagate_SetCNSPic(strBase64Array[3], promisedes);
                }
            }

            if(isPosContetChange()){
                posdes = etPos.getText().toString();
                if(picStateArray[4] == 1){
                    Propagate_SetPOSPic(strBase64Array[4], posdes);
                }
            }

            if(isPosterContetChange()){
                posterdes = etPoster.getText().toString();
                if(picStateArray[5] == 1){
                    Propagate_SetPosterPic( strBase64Array[5], posterdes);
                }
            }

        //没有改动，则直接提示保存成功
        }else{
            // With no changes no request is made; the form is locked and the saved toast shows at
            // once.
            setEditable(false);
            Toast.makeText(ConductInfoActivity.this,"保存成功",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获得需要保存的图片个数
     */
    private void getEditPicCounts(){
        // Both counters restart from zero for each save, so counts from an earlier save never mix
        // with this one.
        editPicCounts = 0;
        uploadPicSucc = 0;
        // State 1 already makes the change check true, so the result is the number of slots with
        // state 1; for states {0,1,-1,1,0,0} it is 2.
        if(isDoorContetChange() && picStateArray[0] == 1){
            editPicCounts++;
        }
        if(isBrandContetChange() && picStateArray[1] == 1){
            editPicCounts++;
        }
        if(isLightContetChange() && picStateArray[2] == 1){
            editPicCounts++;
        }
        if(isPromiseContetChange() && picStateArray[3] == 1){
            editPicCounts++;
        }
        if(isPosContetChange() && picStateArray[4] == 1){
            editPicCounts++;
        }
        if(isPosterContetChange() && picStateArray[5] == 1){
            editPicCounts++;
        }
    }

    /**
     * 判断是否中文描述框是否有空的
     */
    private boolean isDesEmpty(){
        String doordes 	  = etDoor.getText().toString();
        String branddes 	  = etBrand.getText().toString();
        String lightdes 	  = etLight.getText().toString();
        String promisedes   = etPromise.getText().toString();
        String posdes       = etPos.getText().toString();
        String posterdes    = etPoster.getText().toString();

        if("".equals(doordes) || "".equals(branddes) || "".equals(lightdes) || "".equals(promisedes) || "".equals(posterdes) || "".equals(posdes)){
            return true;
        }
        return false;
    }

    /**
     * 判断图片是否有空的
     */
    private boolean isPicEmpty(){
        for(int i = 0;i < picStateArray.length;i++){
            if(picStateArray[i] == -1 ){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断门头照片是否有改变
     */
    private boolean isDoorContetChange(){
        // True when the door text differs from the loaded faceDes or slot 0 holds an unsent
        // picture; loaded "A", field "A", state 1 gives true, field "B", state 0 gives true, and
        // field "A" with state 0 or -1 gives false.
        String des = etDoor.getText().toString();
        if(!faceDes.equals(des)){
            return true;
        }else{
            if(picStateArray[0] == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断门头招牌照片是否有改变
     */
    private boolean isBrandContetChange(){
        // Same test as isDoorContetChange, comparing with nameplateDes and slot 1.
        String des = etBrand.getText().toString();
        if(!nameplateDes.equals(des)){
            return true;
        }else{
            if(picStateArray[1] == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断室内灯箱照片是否有改变
     */
    private boolean isLightContetChange(){
        // Same test as isDoorContetChange, comparing with lightBoxDes and slot 2.
        String des = etLight.getText().toString();
        if(!lightBoxDes.equals(des)){
            return true;
        }else{
            if(picStateArray[2] == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断承诺书照片是否有改变
     */
    private boolean isPromiseContetChange(){
        // Same test as isDoorContetChange, comparing with commitmentDes and slot 3.
        String des = etPromise.getText().toString();
        if(!commitmentDes.equals(des)){
            return true;
        }else{
            if(picStateArray[3] == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断POS照片是否有改变
     */
    private boolean isPosContetChange(){
        // Same test as isDoorContetChange, comparing with POSDes and slot 4.
        String des = etPos.getText().toString();
        if(!POSDes.equals(des)){
            return true;
        }else{
            if(picStateArray[4] == 1){
                return true;
            }
        }
        return false;
    }
    /**
     * 判断海报照片是否有改变
     */
    private boolean isPosterContetChange(){
        // Same test as isDoorContetChange, comparing with PosterDes and slot 5.
        String des = etPoster.getText().toString();
        if(!PosterDes.equals(des)){
            return true;
        }else{
            if(picStateArray[5] == 1){
                return true;
            }
        }
        return false;
    }

    //替换照片内部接口
    private void Base_ReplacePicInter( final String strPicId,final  String strBase64,final  String strDes, final int index){
        switch (index){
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

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strPicId));
                paramsList.add(new BasicNameValuePair("arg2", strBase64));
                paramsList.add(new BasicNameValuePair("arg3", strDes));
                String result = LoadData.loadData("Base_ReplacePic", paramsList);
                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        if(iResult == 0){
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            handlerMessage.what = index;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
                                Base_ReplacePicInter( strPicId, strBase64, strDes,index);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    //替换门头照片
    private void Propagate_SetFacePic(final String strBase64, final String strDes){
        // The loading layout is shown on the main thread before the worker starts; the Handler
        // hides it again when the slot's code 1 message arrives.
        if(picStateArray[0] == 1){
            loadingFaceLayout.setVisibility(View.VISIBLE);
        }

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                // The old-server call sends the phone number, the Base64 picture and the
                // description as arg0 to arg2; the new-server call sends the provider code in arg0
                // instead.
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strBase64));
                paramsList.add(new BasicNameValuePair("arg2", strDes));

                String result = "";

                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode);            //运营商编码
                    // A plus sign in a form-encoded body is decoded as a space, so each plus in
                    // the Base64 text is escaped to keep the picture bytes intact.
                    params.put("arg1", strBase64.replace("+", "%2B"));        //图片Base64
                    params.put("arg2", strDes);                               //图片描述
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_FACE_PIC_URL,params);
                }else{
                    result = LoadData.loadData("Propagate_SetFacePic", paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_SetFacePic,result:" + result);

                // An empty reply or a reply code other than 0, -1 and 101 sends no message, so the
                // slot's loading layout stays visible.
                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        if(iResult == 0){
                            // The success count is raised before code 5 is posted, so the
                            // Handler's comparison already includes this upload.
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            // The slot message carries the server code in arg1; the Handler shows
                            // yes and sets state 0 on 0, and shows no on -1.
                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            handlerMessage.what = 1;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            // After a re-login that returns 0 the same picture and text are sent
                            // again on a new thread; the loading layout is shown again, which is
                            // harmless.
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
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
     * Uploads the brand slot like Propagate_SetFacePic: its own new-server URL, the old method
     * name Propagate_SetBSPPic, and Handler code 2 for the result.
     */
    private void Propagate_SetBSPPic(final String strBase64, final String strDes){
        if(picStateArray[1] == 1){
            loadingBrandLayout.setVisibility(View.VISIBLE);
        }

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strBase64));
                paramsList.add(new BasicNameValuePair("arg2", strDes));

                String result = "";

                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode);            //运营商编码
                    // The plus signs are escaped for the same form-encoding reason as in the face
                    // upload.
                    params.put("arg1", strBase64.replace("+", "%2B"));        //图片Base64
                    params.put("arg2", strDes);                               //图片描述
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_BRAND_PIC_URL,params);
                }else{
                    result = LoadData.loadData("Propagate_SetBSPPic",paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_SetBSPPic,result:" + result);

                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        // Counted before code 5 is posted, as in the face upload, so the Handler
                        // compares against an up-to-date total.
                        if(iResult == 0){
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            handlerMessage.what = 2;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            // A re-login that returns 0 repeats this upload with the same
                            // arguments.
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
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

    //替换室内灯箱照片
    private void Propagate_SetDXPic(final String strBase64, final String strDes){
        // Uploads the light slot: its own new-server URL, the old method Propagate_SetDXPic, and
        // Handler code 3.
        if(picStateArray[2] == 1){
            loadingLightLayout.setVisibility(View.VISIBLE);
        }

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strBase64));
                paramsList.add(new BasicNameValuePair("arg2", strDes));

                String result = "";

                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode);            //运营商编码
                    params.put("arg1", strBase64.replace("+", "%2B"));        //图片Base64
                    params.put("arg2", strDes);                               //图片描述
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_LAMP_PIC_URL,params);
                }else{
                    result = LoadData.loadData("Propagate_SetDXPic",paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_SetDXPic,result:" + result);

                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        // Counted before code 5 is posted, so the Handler sees this success in its
                        // comparison.
                        if(iResult == 0){
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            handlerMessage.what = 3;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            // A re-login that returns 0 repeats this upload with the same
                            // arguments.
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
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
     * Uploads the promise slot: its own new-server URL, the old method Propagate_SetCNSPic, and
     * Handler code 4.
     */
    private void Propagate_SetCNSPic(final String strBase64, final String strDes){
        if(picStateArray[3] == 1){
            loadingPromiseLayout.setVisibility(View.VISIBLE);
        }

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strBase64));
                paramsList.add(new BasicNameValuePair("arg2", strDes));

                String result = "";

                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode);            //运营商编码
                    params.put("arg1", strBase64.replace("+", "%2B"));        //图片Base64
                    params.put("arg2", strDes);                               //图片描述
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_PROMISE_PIC_URL,params);
                }else{
                    result = LoadData.loadData("Propagate_SetCNSPic",paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_SetCNSPic,result:" + result);

                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        // Counted before code 5 is posted, so the Handler sees this success in its
                        // comparison.
                        if(iResult == 0){
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            handlerMessage.what = 4;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            // A re-login that returns 0 repeats this upload with the same
                            // arguments.
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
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

    //替换POS机照片
    private void Propagate_SetPOSPic(final String strBase64, final String strDes){
        // Uploads the POS slot, index 4: its own new-server URL, the old method
        // Propagate_SetPOSPic, and Handler code 7.
        if(picStateArray[4] == 1){
            loadingPosLayout.setVisibility(View.VISIBLE);
        }

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strBase64));
                paramsList.add(new BasicNameValuePair("arg2", strDes));

                String result = "";

                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode);            //运营商编码
                    params.put("arg1", strBase64.replace("+", "%2B"));        //图片Base64
                    params.put("arg2", strDes);                               //图片描述
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_POS_PIC_URL,params);
                }else{
                    result = LoadData.loadData("Propagate_SetPOSPic",paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_SetPOSPic,result:" + result);

                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        // Counted before code 5 is posted, so the Handler sees this success in its
                        // comparison.
                        if(iResult == 0){
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            // Code 7 selects the POS branch in the Handler, which sets
                            // picStateArray[4] to 0 on success.
                            handlerMessage.what = 7;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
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
    //替换海报照片
    private void Propagate_SetPosterPic(final String strBase64, final String strDes){
        // Uploads the poster slot, index 5: its own new-server URL, the old method
        // Propagate_SetPosterPic, and Handler code 8.
        if(picStateArray[5] == 1){
            loadingPosterLayout.setVisibility(View.VISIBLE);
        }

        new Thread(){
            public void run(){
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                paramsList.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                paramsList.add(new BasicNameValuePair("arg1", strBase64));
                paramsList.add(new BasicNameValuePair("arg2", strDes));

                String result = "";

                if(HttpUrls.isNewServer){
                    //参数
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg0", ConstantUtil.providerCode);            //运营商编码
                    params.put("arg1", strBase64.replace("+", "%2B"));        //图片Base64
                    params.put("arg2", strDes);                               //图片描述
                    //返回结果
                    result = HttpTools.postForResult(HttpUrls.CONDUCT_UPLOAD_POSTER_PIC_URL,params);
                }else{
                    result = LoadData.loadData("Propagate_SetPosterPic",paramsList);
                }

                LogHelper.e(GlobalData.TEST_TAG,"Propagate_SetPosterPic,result:" + result);

                if(!"".equals(result)){
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int iResult = jsonResult.getInt("iResult");
                        // Counted before code 5 is posted, so the Handler sees this success in its
                        // comparison.
                        if(iResult == 0){
                            uploadPicSucc++;
                        }
                        if(iResult == 0 || iResult == -1){

                            if(iResult == 0){
                                handler.sendEmptyMessage(5);
                            }

                            Message handlerMessage = new Message();
                            handlerMessage.arg1 = iResult;
                            // Code 8 selects the poster branch in the Handler, which sets
                            // picStateArray[5] to 0 on success.
                            handlerMessage.what = 8;
                            handler.sendMessage(handlerMessage);
                        }else if (iResult==101){
                            // A re-login that returns 0 repeats this upload with the same
                            // arguments on a new thread.
                            if (ReLoginUtil.loginInter(ConductInfoActivity.this)==0) {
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
