/*
 * Collects certificate photos from the camera, crops them to 3:4, and returns their uploaded
 * locations to the caller as one '|'-prefixed string together with the position it was given. Each
 * plus tap names a new picture by timestamp and launches the camera (checkPermission), then the
 * crop activity (photoZoom). The crop is then decoded into a base64 string, which is kept in the
 * adapter's data next to its local path. Confirming uploads the pending items one at a time:
 * uploadImages posts the entry at currentIndex, and the handler stores the returned location in
 * place of the local path and then either moves on or finishes with the result. A url extra
 * pre-fills the grid with earlier results.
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
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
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

/**
 * 证书图片
 */

public class CertificatePictureActivity extends BaseActivity {


    /**
     * Index supplied by the caller (default -1), passed back unchanged with the result so the
     * caller can tell which entry the pictures belong to.
     */
    private int position;
    private RecyclerView rv;
    private CertificatePictureListAdapter adapter;
    private TextView okTv;
    /**
     * Base64 of the last cropped picture, with '+' escaped as %2B.
     */
    private String base64Str;
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int PHOTO_RESULT = 2;
    /**
     * Timestamp file name set on each plus tap; the capture, crop and decode steps all rebuild
     * their paths from it, so it must stay the same until the crop result arrives.
     */
    private String picName = "";
    private String picUrl = "";
    /**
     * Index of the item being uploaded, shared between uploadImages and the handler that advances
     * it.
     */
    private int currentIndex = 0;

    @Override
    protected void getData() {
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    protected void initView() {
        okTv = findViewById(R.id.tv_ok);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(CertificatePictureActivity.this, 3));
        adapter = new CertificatePictureListAdapter(this, true, "证书图片");
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new CertificatePictureListAdapter.OnItemClickListener() {
            @Override
            public void onPlus(List<String> data, int position) {
                picName = TimeUtil.getTimesTamp() + "";
                checkPermission();
            }

            @Override
            public void onDelete(List<String> data, int position) {
                adapter.removeData(position);
            }
        });

    }

    @Override
    protected void initListener() {
        okTv.setOnClickListener(v -> {
            if (adapter.getDatas().size() == 0) {
                Tips.instance.tipShort("请拍取证书照片");
                return;
            }
            okTv.setEnabled(false);
            // Paths containing "/healthy/" count as already uploaded. If all of them do, the
            // existing urls are returned without uploading; otherwise uploading starts at the
            // index equal to that count, which assumes the uploaded paths come first in the list.
            // currentIndex is reset first, so a second tap after a failed upload counts again.
            currentIndex = 0;
            for (int i = 0; i < adapter.gePaths().size(); i++) {
                if (adapter.gePaths().get(i).contains("/healthy/")){
                    currentIndex++;
                }
            }
            if (currentIndex>=adapter.gePaths().size()){
                picUrl="";
                // Builds e.g. "|a|b" from paths a and b; the leading '|' is why setValue skips the
                // first split element.
                for (int i=0;i<adapter.gePaths().size();i++){
                    picUrl+="|"+adapter.gePaths().get(i);
                }
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("url", picUrl);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            uploadImages();
        });
    }

    @Override
    protected void setValue() {

        setTiTle("证书图片");

        if (getIntent().hasExtra("url")) {
            picUrl = getIntent().getStringExtra("url");
            List<String> list=new ArrayList<>();
            // The '|' is escaped because split takes a regex; splitting "|a|b" yields "", "a",
            // "b", so the loop starts at 1 to drop the empty first element.
            String[] split = picUrl.split("\\|");
            for (int i=1;i<split.length;i++){
                list.add(i-1,split[i]);
            }
            adapter.addPaths(list);
            adapter.addDatas(list);
        }
    }

    /**
     * 检查相机权限
     */
    private void checkPermission() {

        // Only checks the camera permission and shows a tip when it is missing; nothing is
        // requested here, so the user has to grant it elsewhere and tap plus again.
        if (!PermissionUtil.hasCameraPermission(CertificatePictureActivity.this)) {
            Tips.instance.tipShort(R.string.no_camera_permission_tip);
            return;
        }
        File imageFile = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName
                , GlobalData.PICTURE_TYPE);
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(CertificatePictureActivity.this,
                    GlobalData.FILE_PROVIDER, imageFile);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below API 24 the camera writes to picName directly under the external storage root,
            // without the picture type suffix.
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picName));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {

            // The crop is given the root-level file from the pre-24 branch; on API 24 and later
            // photoZoom replaces this uri with the content uri of the file the camera wrote.
            photoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + picName)));

        } else if (PHOTO_RESULT == requestCode) {
            // Rebuilds the crop output path by hand; it has to match the file FileUtil.createFile
            // produced for the same picName, or decodeFile returns null.
            String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobalData.FILE_ROOT_NAME +
                    File.separator + picName + GlobalData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A '+' in base64 would read as a space under URL decoding, so it is escaped as %2B
            // before being stored as the item's upload data.
            base64Str = BitmapUtil.getBitmapStrBase64(bitmap).replace("+", "%2B");
            adapter.addData(base64Str);
            adapter.addPath(path);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     *
     * @param uri 待裁剪图片的Uri
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, picName
                , GlobalData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri outputUri; //裁剪后的图片Uri路径
        if (Build.VERSION.SDK_INT >= 24) {
            Uri imageUri = Uri.fromFile(file);
            outputUri = FileProvider.getUriForFile(CertificatePictureActivity.this,
                    GlobalData.FILE_PROVIDER, file);
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // On API 24 and later the crop input becomes the content uri of file and its output
            // becomes the file uri, so the crop reads and overwrites the same file.
            uri = outputUri;
            outputUri = imageUri;
        } else {
            outputUri = Uri.fromFile(file);
        }
//设置Intent的data和Type属性。
        intent.setDataAndType(uri, "image/*");
//设置裁剪
        intent.putExtra("crop", "true");
//宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);
        //设置要裁剪的宽高
        intent.putExtra("outputX", 300);
        // 300 by 400 keeps the 3:4 aspect set above, so the crop box and the output size agree
        // without stretching.
        intent.putExtra("outputY", 400);
        //不通过返回数据获取图片
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, PHOTO_RESULT);
    }


    private void uploadImages() {
        HashMap<String, String> params = new HashMap<>();
        // Sends only the item at currentIndex; the next one is posted from the handler after this
        // one succeeds, so uploads run strictly one after another.
        params.put("imges", adapter.getDatas().get(currentIndex));
        HttpTools.post(this, HttpUrls.END_SERVICE_UPLOAD_FILE_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg, int retCode) {
                // Only a response longer than three characters is taken as a stored location and
                // advances the chain.
                if (data != null && data.length() > 3) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                Tips.instance.tipShort("上传照片失败," + errInfo);
                // Re-enables OK through post on the button's own thread so the user can tap it
                // again.
                okTv.post(() -> okTv.setEnabled(true));
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("上传照片失败，请检查您的网络");
                okTv.post(() -> okTv.setEnabled(true));
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread's looper; the adapter updates and finish happen there rather than inside the network
     * callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // Replaces the local path with the returned location, so a later recount treats
                // this item as uploaded if that location contains "/healthy/".
                adapter.setPath(currentIndex, msg.obj.toString());
                // With 3 items and currentIndex 2 the test fails and the result is built; any
                // lower index uploads the next item.
                if (currentIndex < adapter.getDatas().size() - 1) {
                    currentIndex++;
                    uploadImages();
                } else {
                    picUrl = "";
                    for (int i = 0; i < adapter.gePaths().size(); i++) {
                        picUrl += "|" + adapter.gePaths().get(i);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("url", picUrl);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_certificate_picture;
    }


}
