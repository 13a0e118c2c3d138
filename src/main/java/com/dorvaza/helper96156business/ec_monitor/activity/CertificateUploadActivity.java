/*
 * Lets the user edit a service worker's certificates: a yes/no choice with nursing-certificate
 * photos that are taken by camera and cropped, plus a list of named other certificates whose
 * pictures come from CertificatePictureActivity. Intent extras seed the views in setValue. Camera,
 * crop and picture results come back through onActivityResult, keyed by three request codes. On
 * commit, nursing photos are uploaded one by one through uploadImages and handler, which share
 * currentIndex. updateInfo then joins everything into delimited strings and posts them. The commit
 * button stays disabled through this chain and is re-enabled on failure or when nothing was filled
 * in.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.adapter.CertificateListAdapter;
import com.dorvaza.helper96156business.ec_monitor.adapter.CertificatePictureListAdapter;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.BitmapUtil;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.SdcardUtils;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateUploadActivity extends BaseActivity {
    /**
     * Record id read from the intent and sent back as "id" by updateInfo.
     */
    private String id;

    private RadioGroup rg;
    private RecyclerView nurseCertificationRv;
    private CertificatePictureListAdapter nurseCertificationAdapter;

    private RecyclerView rv;
    private TextView commitTv;
    private CertificateListAdapter adapter;

    /**
     * 调用照相机返回图片文件
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;

    /**
     * Request code for the crop result, which is read back from the output file.
     */
    private final int PHOTO_RESULT = 2;

    /**
     * Request code for a picture chosen for an "other certificate" row.
     */
    private final int SELECT_PICTURE = 3;

    /**
     * True while "yes" is checked. It decides whether nursing photos are uploaded and whether
     * nursingCertificate is sent with a value.
     */
    private boolean flag = false;

    /**
     * Timestamp base name set in onPlus and shared by the capture, crop and decode steps, so only
     * one photo flow can run at a time.
     */
    private String picName = "";

    /**
     * One picture URL per other-certificate row, indexed by row position. It may hold ""
     * placeholders for rows that have no picture yet.
     */
    private List<String> otherPicUrl = new ArrayList<>();

    /**
     * Index into the nursing adapter's data of the next photo to upload.
     */
    private int currentIndex = 0;

    /**
     * Arrives as a "|"-prefixed list, e.g. "|a|b", and is rebuilt in the same shape by updateInfo.
     */
    private String nurseCertificatePicUrl = "";

    /**
     * Comma-separated certificate names, in the same order as otherCertificatePicUrl.
     */
    private String otherCertificateName = "";

    private String otherCertificatePicUrl = "";

    @Override
    protected int getContentView() {
        return R.layout.act_certification_upload;
    }

    @Override
    protected void getData() {
        // Extras may be missing, so setValue checks the nurse URL and the name with
        // TextUtils.isEmpty before using them.
        id = getIntent().getStringExtra("id");
        nurseCertificatePicUrl = getIntent().getStringExtra("nurseUrl");
        otherCertificateName = getIntent().getStringExtra("name");
        otherCertificatePicUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        nurseCertificationRv = (RecyclerView) findViewById(R.id.rv_nurse_certification);
        nurseCertificationRv.setLayoutManager(new GridLayoutManager(this,3));
        // Shown as a three-column grid.
        nurseCertificationAdapter = new CertificatePictureListAdapter(this,true,"证书图片");
        nurseCertificationRv.setAdapter(nurseCertificationAdapter);
        nurseCertificationAdapter.setOnItemClickListener(new CertificatePictureListAdapter.OnItemClickListener() {
            @Override
            public void onPlus(List<String> data, int position) {
                // A fresh timestamp gives each captured photo its own file name.
                picName = TimeUtil.getTimesTamp()+"";
                checkPermission();
            }

            @Override
            public void onDelete(List<String> data, int position) {
                nurseCertificationAdapter.removeData(position);
            }
        });

        rv = (RecyclerView) findViewById(R.id.rv);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CertificateListAdapter(this);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new CertificateListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, int position) {
                // A row needs a name before a picture can be picked for it.
                if(TextUtils.isEmpty(name)){
                    Tips.instance.tipShort("请先填写证书名称");
                    return;
                }
                Intent intent = new Intent(CertificateUploadActivity.this,CertificatePictureActivity.class);
                intent.putExtra("position",position);
                // The existing URL is passed only when this row already has an entry in
                // otherPicUrl.
                if(otherPicUrl.size() > 0 && position <= otherPicUrl.size()-1) {
                    intent.putExtra("url",otherPicUrl.get(position));
                }
                startActivityForResult(intent,SELECT_PICTURE);
            }

            @Override
            public void plus(List<String> data, int position) {
                // Appends an empty row for a new certificate name.
                adapter.addData("");
            }
        });

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_yes:
                    flag = true;
                    nurseCertificationRv.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_no:
                    flag = false;
                    nurseCertificationRv.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void initListener() {
        commitTv.setOnClickListener(v -> {
            commitTv.setEnabled(false);
            // Reset so the count below starts from zero on every commit.
            currentIndex = 0;
            if(flag) {
                // Paths containing "/healthy/" count as already uploaded, and the count becomes
                // the first index to upload. Example: [/healthy/a, /healthy/b, /sd/c] gives
                // currentIndex 2, so only c is sent. This relies on uploaded paths coming before
                // local ones.
                for (int i = 0; i <  nurseCertificationAdapter.gePaths().size(); i++) {
                    if(nurseCertificationAdapter.gePaths().get(i).contains("/healthy/")){
                        currentIndex++;
                    }
                }
                // If every path is already uploaded, the form is posted directly.
                if(currentIndex < nurseCertificationAdapter.gePaths().size()) {
                    uploadImages();
                }else{
                    updateInfo();
                }
            }else{
                // With "no" checked, no photo is uploaded.
                updateInfo();
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("服务人员证书信息");
        if(!TextUtils.isEmpty(nurseCertificatePicUrl)){
            flag = true;
            rg.check(R.id.rb_yes);
            nurseCertificationRv.setVisibility(View.VISIBLE);
            List<String> nurseCertifications = new ArrayList<>();
            // The "|" is escaped because split takes a regex. The leading "|" yields an empty
            // first element, so the loop starts at 1: "|x|y" gives ["", "x", "y"] and then [x, y].
            String[] urls = nurseCertificatePicUrl.split("\\|");
            for(int i=1;i<urls.length;i++){
                nurseCertifications.add(i-1,urls[i]);
            }
            nurseCertificationAdapter.addDatas(nurseCertifications);
            // The same list serves as both display data and paths, so preloaded server paths pass
            // the "/healthy/" check on commit.
            nurseCertificationAdapter.addPaths(nurseCertifications);
        }

        if(!TextUtils.isEmpty(otherCertificateName)){
            List<String> datas = new ArrayList<>();
            Map<Integer,String> map = new HashMap<>();
            // The adapter gets the names both as rows and as an index-to-name map.
            for(int i=0;i< otherCertificateName.split(",").length;i++){
                datas.add(otherCertificateName.split(",")[i]);
                map.put(i,otherCertificateName.split(",")[i]);
            }
            adapter.addDatas(datas);
            adapter.setPointName(map);
            // Picture URLs are stored by position, matching the name order.
            for(int i=0;i< otherCertificatePicUrl.split(",").length;i++){
                otherPicUrl.add(i,otherCertificatePicUrl.split(",")[i]);
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Only checks the camera permission; if it is missing, a tip is shown and nothing is
        // requested.
        if(PermissionUtil.hasCameraPermission(this)){
            File out = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
            if(!out.getParentFile().exists()){
                out.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER,out);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
            return;
        }else{
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so data is only read on success.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMERA://调用系统相机返回
                // The captured image URI is built from the external storage root plus picName and
                // handed to cropping.
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picName));
                photoZoom(uri);
                break;
            case PHOTO_RESULT:
                String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME + File.separator + picName + GlobalData.PICTURE_TYPE;
                // The cropped file is Base64-encoded for upload. "+" becomes "%2B" so that form
                // encoding does not turn it into a space. data keeps the Base64 text, while path
                // keeps the local file path until the upload replaces it.
                String picUrl = BitmapUtil.getBitmapStrBase64(BitmapFactory.decodeFile(picPath)).replace("+", "%2B");
                nurseCertificationAdapter.addData(picUrl);
                nurseCertificationAdapter.addPath(picPath);
                break;
            case SELECT_PICTURE:
                // Defaults to -1 when the extra is absent.
                int position = data.getIntExtra("position",-1);
                String url = data.getStringExtra("url");
                // An existing slot is overwritten. Otherwise earlier rows without pictures are
                // filled with empty entries and the URL is inserted at the given position.
                if(position <= otherPicUrl.size()-1){
                    otherPicUrl.set(position,url);
                }else{//添加数据
                    while(otherPicUrl.size() < position){
                        otherPicUrl.add("");
                    }
                    // Example: size 1 and position 3 add "" twice, giving size 3, then insert the
                    // URL to get [u0, "", "", url].
                    otherPicUrl.add(position,url);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪
     *
     * @param uri 数据源
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File out = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName, GlobalData.PICTURE_TYPE);
        if(!out.getParentFile().exists()){
            out.getParentFile().mkdirs();
        }
        Uri inUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            inUri = Uri.fromFile(out);
            uri = FileProvider.getUriForFile(this, GlobalData.FILE_PROVIDER, out);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            inUri = Uri.fromFile(out);
        }
        // Crops to 300x400 at 3:4 in JPEG. With return-data false, the result is written to inUri
        // instead of the intent, so PHOTO_RESULT reads it from disk.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 400)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, inUri)
                .putExtra("aspectX", 3)
                .putExtra("aspectY", 4);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    private void uploadImages(){
        HashMap<String, String> map = new HashMap<>();
        // Sends the Base64 data of the photo at currentIndex under the key "imges".
        map.put("imges", nurseCertificationAdapter.getDatas().get(currentIndex));
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int total) {
                // Only a response longer than three characters advances the chain. Otherwise
                // nothing more happens and the button stays disabled.
                if(data != null && data.length() > 3){
                    Message message = Message.obtain();
                    message.what = 1;
                    // The returned server path is passed to handler.
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }
            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.tipShort("上传图片失败," + msg);
                commitTv.setEnabled(true);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传图片失败，请检查您的网络");
                commitTv.setEnabled(true);
            }
        });
    }

    /**
     * Receives each upload result on the main looper, stores it, then either uploads the next
     * photo or posts the form.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The local path is replaced by the server path, so updateInfo sends server paths
                // and a later commit counts this photo as uploaded.
                nurseCertificationAdapter.setPath(currentIndex,msg.obj.toString());
                // Example: three photos, starting at index 2. After the upload, 2 < 2 is false, so
                // updateInfo runs.
                if(currentIndex < nurseCertificationAdapter.getDatas().size() - 1) {
                    currentIndex++;
                    uploadImages();
                }else{
                    updateInfo();
                }
            }
        }
    };

    /**
     * Rebuilds the three strings from the current state instead of the intent values, then posts
     * them.
     */
    private void updateInfo(){
        nurseCertificatePicUrl = "";
        otherCertificateName = "";
        otherCertificatePicUrl = "";
        if(nurseCertificationAdapter.gePaths().size() > 0) {
            for (int i = 0; i < nurseCertificationAdapter.gePaths().size(); i++) {
                // Each path is prefixed with "|", matching what setValue parses: [a, b] gives
                // "|a|b".
                nurseCertificatePicUrl += "|" + nurseCertificationAdapter.gePaths().get(i);
            }
        }
        if(otherPicUrl.size() > 0) {
            for (int i = 0; i < otherPicUrl.size(); i++) {
                // Each entry ends with a comma, e.g. "u1,u2,". Names are gathered only when at
                // least one picture URL exists.
                otherCertificatePicUrl += otherPicUrl.get(i) + ",";
            }
            for(int i=0;i<adapter.getCertificateNameSize();i++){
                otherCertificateName+= adapter.getCertificateName(i) + ",";
            }
        }
        // At least one nursing photo or other-certificate picture is required.
        if(TextUtils.isEmpty(nurseCertificatePicUrl) && TextUtils.isEmpty(otherCertificatePicUrl)){
            Tips.instance.tipShort("请填写证书信息");
            commitTv.setEnabled(true);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id",id);
        // With "no" checked, an empty nursingCertificate is sent even if photos remain in the
        // adapter.
        if(flag) {
            map.put("nursingCertificate", nurseCertificatePicUrl);
        }else{
            map.put("nursingCertificate","");
        }
        map.put("otherCertificates",otherCertificateName);
        map.put("otherCertificatesImg", otherCertificatePicUrl);
        HttpTools.post(this, HttpUrls.UPDATE_CERTIFICATE_INFO_URL, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int total) {
                Tips.instance.tipShort(msg);
                // The screen closes only after the server accepts the update.
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.tipShort("上传证书信息失败,"+msg);
                commitTv.setEnabled(true);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传证书信息失败，请检查您的网络");
                commitTv.setEnabled(true);
            }
        });
    }
}
