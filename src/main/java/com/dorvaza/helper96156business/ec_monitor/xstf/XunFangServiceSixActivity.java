/*
 * Collects the end-of-visit feedback for a service visit (whether a problem was found, the problem
 * text, a satisfaction choice and, for door visits, photos) and submits it to the server with the
 * device's latest location. A Baidu LocationClient started in onCreate keeps overwriting lon, lat
 * and address through MyLocationListener, and endService sends whatever values are current at that
 * moment. Photos go from camera capture to a crop step, and the cropped file is Base64-encoded
 * into the adapter. Pressing the end button validates the radio choices and then either uploads
 * the photos one at a time or calls endService directly. In the upload path, each successful
 * upload posts a message to the handler, which advances currentIndex and calls endService after
 * the last photo. When the submit succeeds, the dialog's OK button finishes the earlier visit
 * screens through their static instance fields.
 */
package com.dorvaza.helper96156business.ec_monitor.xstf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.RecordListActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.TakePhotoAdapter;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.DialogCallback;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the back and end buttons itself and listens to the yes/no problem group rgA;
 * the satisfaction group uses its own anonymous listener instead.
 */
public class XunFangServiceSixActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    private LinearLayout backLL;
    private TextView titleTV;
    private RadioGroup satisfactionRg, rgA;
    private LinearLayout questionFeedBackLl;
    private TextView satisfactionTv, tvEndTanFang;
    private EditText contentEt;
    private RecyclerView rv;
    private TakePhotoAdapter adapter;
    /**
     * Request code for the crop result; the camera result uses REQUEST_CODE_CAPTURE_CAMERA below.
     */
    public static final int PHOTO_RESULT = 3;
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    /**
     * Set to a timestamp on each add-photo tap and read again by capture, crop and
     * onActivityResult, so all three build the same file name from it.
     */
    private String picName = "";
    /**
     * Each uploaded photo URL is appended with a leading "|", so two uploads give "|url1|url2"; it
     * is sent as detailPicture and emptied when any photo is deleted.
     */
    private String picUrl = "";
    private String serviceId;
    /**
     * Both stay 0 until the first location fix, and endService treats 0/0 as having no location.
     */
    private double lon;
    private double lat;
    private String address;// 结束地址
    private String idCard; // 服务对象身份证号码
    /**
     * Holds the most recently encoded photo, with '+' already escaped as %2B.
     */
    private String base64Str;
    private boolean isSelect = false;// 标识是否选择是否有问题单选框
    private boolean isHaveNewQuestion = false;// 是否有新问题
    private String satisfactionString = "";
    private static final String INTENT_ISDOOR = "isDoor";
    /**
     * Decides whether the photo grid is shown and whether the record list opens after the flow
     * closes.
     */
    private boolean isDoor = false;
    private static final String INTENT_CALL_END_TIME = "callEndTime";

    private LocationClient mLocationClient;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Comma-separated grades that endService reads by position from 0 to 14.
     */
    private String gradeStr;//评级结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunfang_service_end);
        // getData must run before initView, because initView reads isDoor to show or hide the
        // photo grid.
        getData();
        // Starts location updates before the views are built, so a fix can arrive while the user
        // fills in the form.
        initData();
        initView();
    }

    /**
     * Static launcher; the extra keys used here must match the keys that getData reads.
     */
    public static void startActivity(Context context, String grade, String idCard, String serviceId, String callEndTime, boolean isDoor) {
        Intent intent = new Intent(context, XunFangServiceSixActivity.class);
        intent.putExtra("grade_str", grade);
        intent.putExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO, idCard);
        intent.putExtra(GlobalData.SERVICE_ID, serviceId);
        intent.putExtra(INTENT_CALL_END_TIME, callEndTime);
        intent.putExtra(INTENT_ISDOOR, isDoor);
        context.startActivity(intent);
    }

    private void getData() {
        gradeStr = getIntent().getStringExtra("grade_str");
        idCard = getIntent().getStringExtra(GlobalData.SERVICE_OBJECT_ID_CARD_NO);
        serviceId = getIntent().getStringExtra(GlobalData.SERVICE_ID);
        // Defaults to false when the extra is absent, which hides the photo grid.
        isDoor = getIntent().getBooleanExtra(INTENT_ISDOOR, false);
    }

    private void initData() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 5000 ms, so lon and lat keep updating until onDestroy stops the
        // client.
        option.setScanSpan(5000);
        // Without this option getAddrStr in the listener would not return a street address to send
        // as endAddress.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        backLL = findViewById(R.id.ll_back);
        titleTV = findViewById(R.id.tv_title);
        titleTV.setText("探访结果反馈");
        contentEt = findViewById(R.id.et_content);
        rgA = findViewById(R.id.rg_a);
        satisfactionTv = findViewById(R.id.tv_satisfaction);
        satisfactionRg = findViewById(R.id.rg_satisfaction);
        questionFeedBackLl = findViewById(R.id.ll_question_feedback);
        tvEndTanFang = findViewById(R.id.tv_end);
        rv = findViewById(R.id.rv);
        // Lays out the photo thumbnails in three columns.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TakePhotoAdapter(this, true, "探访照片");
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TakePhotoAdapter.OnItemClickListener() {
            @Override
            public void plus(List<String> list, int pos) {
                // A new timestamp per photo gives each capture its own file name.
                picName = "" + TimeUtil.getTimesTamp();
                checkPermission();
            }

            @Override
            public void delete(List<String> list, int pos) {
                // Deleting a photo restarts the upload index at zero and drops any URLs already
                // uploaded, so the next submit uploads the remaining list from the start.
                adapter.removeData(pos);
                currentIndex = 0;
                picUrl = "";
            }
        });
        //满意度 单选
        satisfactionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the label text stored in satisfactionString; an
                // unknown id leaves the previous value.
                switch (checkedId) {
                    case R.id.rb_very_great:
                        //非常满意
                        satisfactionString = "非常满意";
                        break;
                    case R.id.rb_great:
                        //满意
                        satisfactionString = "满意";
                        break;
                    case R.id.rb_good:
                        //一般
                        satisfactionString = "一般";
                        break;
                    case R.id.rb_no_great:
                        //不满意
                        satisfactionString = "不满意";
                        break;
                    case R.id.rb_bad:
                        //投诉
                        satisfactionString = "投诉";
                        break;
                    default:
                        break;
                }
            }
        });
        // Photos are only offered for door visits.
        if (isDoor) {
            rv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.GONE);
        }

        //返回图标点击
        backLL.setOnClickListener(this);
        //结束探访
        tvEndTanFang.setOnClickListener(this);
        //问题反馈事件
        rgA.setOnCheckedChangeListener(this);

    }

    private void checkPermission() {
        // Without camera permission the method only shows a tip; it does not request the
        // permission.
        if (PermissionUtil.hasCameraPermission(this)) {
            // Creates the target file, and its folder if missing, so the camera has somewhere to
            // write the picture.
            File sdcardFileDir = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
            File parentFile = sdcardFileDir.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, sdcardFileDir);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // On older versions the camera writes to picName directly under external storage,
                // which is the path onActivityResult reads back.
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop leaves the adapter unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMERA:
                // Builds the capture path from the storage root and picName and passes it on as
                // the crop input.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + picName);
                Uri imageUri = Uri.fromFile(file);
                photoZoom(imageUri);
                break;
            case PHOTO_RESULT:
                // The path matches the file that photoZoom set as the crop output: FILE_ROOT_NAME,
                // then picName, then PICTURE_TYPE.
                String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME +
                        File.separator + picName + GlobalData.PICTURE_TYPE;
                Bitmap bm = BitmapFactory.decodeFile(picPath);
                //1.将Bitmap转换为Base64编码的图片字符串
                String imageBase64Str = BitmapUtil.getBitmapStrBase64(bm);
                // Base64 text can contain '+', which form encoding would turn into a space, so it
                // is escaped before being stored.
                base64Str = imageBase64Str.replace("+", "%2B");
                // The adapter keeps the encoded string, which uploadImages sends, together with
                // the file path.
                adapter.addData(base64Str);
                adapter.addPath(picPath);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用系统裁剪
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {
        // Asks the system crop activity to crop the picture to 300x400 and write the result into a
        // file, not return it in the Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        File sdcardFileDir = new File(Environment.getExternalStorageDirectory(),
                "/" + GlobalData.FILE_ROOT_NAME + "/" +
                        picName + GlobalData.PICTURE_TYPE);
        File parentFile = sdcardFileDir.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        Uri contentUri;
        // On API 24 and later the incoming uri is replaced by a content URI for sdcardFileDir,
        // while the output stays a file URI made by FileUtil.createFile.
        if (Build.VERSION.SDK_INT >= 24) {
            File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
            contentUri = Uri.fromFile(file);
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, sdcardFileDir);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
            contentUri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置为 3 比 4
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);
        // With return-data false the crop writes to EXTRA_OUTPUT, which the PHOTO_RESULT branch
        // decodes from disk.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        startActivityForResult(intent, PHOTO_RESULT);
    }


    /**
     * Index of the photo being uploaded. It is only reset when a photo is deleted, so otherwise a
     * second attempt resumes from the last index reached.
     */
    private int currentIndex = 0;

    /**
     * 上传单个图片文件
     */
    private void uploadImages() {
        // Sends one photo per request, the one at currentIndex, under the form key "imges".
        HashMap<String, String> networkConnectParams = new HashMap<>();
        networkConnectParams.put("imges", (String) adapter.getDatas().get(currentIndex));
        HttpTools.post(XunFangServiceSixActivity.this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL,
                networkConnectParams, true, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String result, String msg, int commandcode) {
                        // Only a result longer than 3 characters counts as an uploaded URL;
                        // otherwise nothing is appended, no message is posted, and the chain stops
                        // without a tip.
                        if (result != null && result.length() > 3) {
                            picUrl += "|" + result;
                            // Advancing through the handler keeps the next upload or endService on
                            // the main thread.
                            Message msg1 = Message.obtain();
                            msg1.what = 1;
                            handler.sendMessage(msg1);
                        }
                    }

                    @Override
                    public void onFailed(int commandcode, String msg) {
                        // A failed upload stops the chain without calling endService, so the visit
                        // is not ended.
                        Tips.instance.tipShort("上传照片失败," + msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        Tips.instance.tipShort("上传照片失败,请检查您的网络");
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                // With three photos, uploads run for indices 0, 1 and 2; after index 2 succeeds, 2
                // < 2 is false and endService is called.
                if (currentIndex < adapter.getDatas().size() - 1) {
                    currentIndex++;
                    uploadImages();
                } else {
                    endService();
                }
            }
        }
    };


    /**
     * 结束探访
     */
    private void endService() {
        // With no usable fix (both 0, or both Double.MIN_VALUE), the activity shows a tip and
        // finishes without submitting anything.
        if (lon == 0 && lat == 0 || lon == Double.MIN_VALUE && lat == Double.MIN_VALUE) {
            Tips.instance.tipShort(R.string.no_location_tip);
            finish();
            return;
        }

        // If only lon is Double.MIN_VALUE, both coordinates are replaced by fixed constants before
        // sending.
        if (lon == Double.MIN_VALUE) {
            lon = 116.423546;
            lat = 40.038231;
        }
        //提交反馈问题
        final String questionFeedback = contentEt.getText().toString().trim();

        // Disabled while the request is in flight so the visit cannot be ended twice; both failure
        // callbacks enable it again.
        tvEndTanFang.setEnabled(false);
        HashMap<String, String> networkConnectParams = new HashMap<>();
        networkConnectParams.put("id", serviceId);
        networkConnectParams.put("visitorCard", idCard);
        networkConnectParams.put("createTel", ConstantUtil.tel);
        networkConnectParams.put("endAddress", Tools.urlEncode(address, ""));
        networkConnectParams.put("endLat", "" + lat);
        networkConnectParams.put("endLon", "" + lon);
        networkConnectParams.put("questionContent", questionFeedback);
        // Always sent as the same fixed value, whatever the feedback contains.
        networkConnectParams.put("isSolve", "否");
        //照片url
        networkConnectParams.put("detailPicture", picUrl);

        // Expects at least 15 comma-separated values; for example, "a,b,…,o" sends a as
        // expressionAbility and o as neighborRelations.
        if (!TextUtils.isEmpty(gradeStr)) {
            String[] split = gradeStr.split(",");
            networkConnectParams.put("expressionAbility", split[0]);
            networkConnectParams.put("actionAbility", split[1]);
            networkConnectParams.put("diseaseConditions", split[2]);
            networkConnectParams.put("emotionalState", split[3]);
            networkConnectParams.put("stateOfMind", split[4]);
            networkConnectParams.put("stressStatus", split[5]);
            networkConnectParams.put("gasSafety", split[6]);
            networkConnectParams.put("plumbingSafety", split[7]);
            networkConnectParams.put("electricalSafety", split[8]);
            networkConnectParams.put("personalHygiene", split[9]);
            networkConnectParams.put("familyHealth", split[10]);
            networkConnectParams.put("peripheralHealth", split[11]);
            networkConnectParams.put("indoorEnvironment", split[12]);
            networkConnectParams.put("outdoorEnvironment", split[13]);
            networkConnectParams.put("neighborRelations", split[14]);
        }
        HttpTools.post(XunFangServiceSixActivity.this, HttpUrls.END_XUNSHI_URL, networkConnectParams, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, final String msg, int commandcode) {
                // The dialog is posted to the UI thread before being shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's message; only OK closes the flow, and cancel does
                        // nothing.
                        DialogUtil.showTipDialog(XunFangServiceSixActivity.this, msg, false, new DialogCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                closeActivity();
                            }
                        });
                    }
                });

            }

            @Override
            public void onFailed(int commandcode, String msg) {
                // Enables the button again so the user can retry the submit.
                tvEndTanFang.setEnabled(true);
                Tips.instance.tipShort("结束探访失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                tvEndTanFang.setEnabled(true);
                Tips.instance.tipShort("结束探访失败,请检查您的网络");
            }
        });
    }


    /**
     * 关闭探访流程中已打开的各页面
     */
    private void closeActivity() {
        // Each earlier screen exposes a static instance, which may be null if that screen is not
        // open, so every one is checked before finish.
        if (XunFangServiceFiveActivity.instance != null)
            XunFangServiceFiveActivity.instance.finish();
        if (XunFangServiceFourActivity.instance != null)
            XunFangServiceFourActivity.instance.finish();
        if (XunFangServiceThreeActivity.instance != null)
            XunFangServiceThreeActivity.instance.finish();
        if (XunFangServiceTwoActivity.instance != null)
            XunFangServiceTwoActivity.instance.finish();
        if (XunFangServiceOneActivity.instance != null)
            XunFangServiceOneActivity.instance.finish();
        //关闭探访问题提交页面
        if (TanFangQuestionCommitActivity.instance != null)
            TanFangQuestionCommitActivity.instance.finish();
        //关闭上门探访问题浏览
        if (DoorTanFangQuestionReadActivity.instance != null) {
            DoorTanFangQuestionReadActivity.instance.finish();
        }
        //关闭电话探访问题浏览
        if (PhoneTanFangQuestionReadActivity.instance != null) {
            PhoneTanFangQuestionReadActivity.instance.finish();
        }
        // Door visits then open the full record list; phone visits simply return to whatever
        // screen is below.
        if (isDoor) {
            Intent intent = new Intent(XunFangServiceSixActivity.this, RecordListActivity.class);
            intent.putExtra(GlobalData.QUERY_TYPE, RecordListActivity.QUERYTYPE_ALL);
            startActivity(intent);
        }
        // Dismisses the tip dialog before this activity finishes.
        DialogUtil.dismissDialog();
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Going back discards the feedback without submitting anything.
                finish();
                break;
            case R.id.tv_end:
                //结束探访
                if (!isSelect) {
                    Tips.instance.tipShort("请选择本次探访是否存在问题");
                    return;
                }
                String question = contentEt.getText().toString().trim();
                // Problem text is required only when "yes" was chosen.
                if (isHaveNewQuestion && TextUtils.isEmpty(question)) {
                    Tips.instance.tipShort("请填写问题反馈");
                    return;
                }
                // With photos, endService runs only after the handler has seen the last upload
                // succeed.
                if (adapter.getDatas() != null && adapter.getDatas().size() > 0) {
                    uploadImages();
                } else {
                    endService();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id, which here is the same as checkedId.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_a_no:
                isSelect = true;
                isHaveNewQuestion = false;
                // Answering no hides the feedback box but keeps any text already typed, and
                // endService still sends it.
                questionFeedBackLl.setVisibility(View.GONE);
                break;
            case R.id.rb_a_yes:
                isSelect = true;
                isHaveNewQuestion = true;
                questionFeedBackLl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each periodic fix overwrites the address and coordinates, so the submit uses the
            // latest one received.
            address = location.getAddrStr();
            lon = location.getLongitude();
            lat = location.getLatitude();
            LogHelper.e(GlobalData.TEST_TAG, "localtion222,lon:" + lon + ", lat:" + lat + ",address:" + address);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the periodic location requests that initData started.
        mLocationClient.stop();
        super.onDestroy();
    }

}
