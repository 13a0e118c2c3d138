/*
 * Runs the login screen and also checks for, downloads and installs app updates. On creation it
 * restores remembered credentials, wires the input listeners and creates the handler. It then
 * sends a safety-check request, and a usable key from that request starts a background version
 * query. The version query, login and APK download threads report mostly through Message codes
 * sent to the handler, which dismisses dialogs, shows the update dialog, moves the progress bar
 * and opens the installer. GlobalData.isNewUpdataVersionAdrr picks both the version endpoint and
 * the download method. Fields such as downloadUrl, info, uploadState, downloadSize and
 * isStopDownload are shared between worker threads and the UI thread.
 */
package com.dorvaza.helper96156business.other.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;

import com.lxj.xpopup.XPopup;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.MD5Util;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;
import com.dorvaza.helper96156business.views.datepicker.AppDealPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private Button loginBtn;
    private TextView tvRegister;
    private TextView tvForgetPsw;
    private EditText etNum;
    private EditText etTel;
    private EditText etPsw;
    private ImageView ivClear;
    private ImageView ivRememberPsw;
    /**
     * Remember-password toggle. It is read from preferences in onCreate before initView so that
     * the checkbox and fields can be pre-filled, flipped by the checkbox click, and read by the
     * login thread to decide whether to save or blank the stored credentials.
     */
    private boolean isRemember = false;

    /**
     * Private preferences holding isRemember, num, tel, psw, readDeal and isforce.
     */
    private SharedPreferences sp;

    /**
     * Created in initHandler; receives what codes 0, 1, 2, 3, 4, 13 and 15 from the worker
     * threads.
     */
    private Handler handler;
    private Dialog loginDialog;
    private Dialog updateDialog;
    private Dialog loadingDialog;
    private ProgressBar loadingBar;
    /**
     * Filled by the version query thread; while it stays empty, handler case 0 in old mode does
     * nothing.
     */
    private String downloadUrl = "";
    /**
     * Maximum of the download progress bar, set before message 1 is sent; handler case 3 compares
     * the running total against it to decide when to install.
     */
    private int downloadSize;
    /**
     * Set by the cancel button on the UI thread and polled by both download loops after each
     * chunk; reset to false at the start of every download.
     */
    private boolean isStopDownload = false;
    /**
     * Matched in onRequestPermissionsResult to decide whether to retry the version query.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;//读写sd卡权限

    /**
     * Starts at -1 until the old-mode query answers; ignore, cancel and a login click all reset it
     * to 0, and loginInter skips its progress dialog while it is 1.
     */
    private int uploadState = -1;//0表示不用升级，1表示需要升级

    /**
     * Set once login has been attempted, so that pressing ignore in the update dialog resumes the
     * login.
     */
    private boolean isClickLogin = false;

    /**
     * Update notes shown in the update dialog; stays empty when the server sends none.
     */
    private String info = "";//更新信息

    private static final int REQUEST_CODE = 1001;

    /**
     * Agreement popup; its button listener is attached in onCreate whether or not the popup is
     * shown.
     */
    private AppDealPopup popupView;

    /**
     * Must run before the readDeal check and setMyClickLsn in onCreate, since both use popupView.
     */
    private void initPop(){
        popupView = new AppDealPopup(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = getSharedPreferences("sharePreference", MODE_PRIVATE);
        // Read before initView, which uses it to fill the fields and pick the checkbox icon.
        isRemember = sp.getBoolean("isRemember", false);
        initView();
        // Runs after initView because every listener is attached to a view that initView looks up.
        addListener();
        // The handler must exist before safeCheck, because a successful check leads to the version
        // query, which posts to it.
        initHandler();
        safeCheck();
        initPop();
        // Shows the agreement until the user accepts it once; touching outside and back are
        // disabled, so the popup can only close through its own buttons.
        if (!sp.getBoolean("readDeal", false)){
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasShadowBg(true)
                    .asCustom(popupView).show();
        }

        popupView.setMyClickLsn(new AppDealPopup.MyClickLsn() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // commit writes synchronously, so the acceptance is already stored before the
                // permission request starts.
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("readDeal", true);
                editor.commit();

                // Storage and location permissions are requested together in a single PermissionX
                // call.
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                PermissionX.init(LoginActivity.this).permissions(permissions).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // Runs whatever the grant result is, repeating the safety check that
                        // onCreate already started.
                        safeCheck();
                    }
                });
            }
        });
    }

    /**
     * Posts the fixed GlobalData credentials to SAFE_CHECK_URL. A usable response is stored as
     * GlobalData.SAFE_KEY and starts the version check. Connection failures and failure callbacks
     * do nothing, so in those cases no update check follows.
     */
    private void safeCheck(){
        HashMap<String,String> map =new HashMap<>();
        map.put("userName", GlobalData.SAFE_USER);
        map.put("passWord", GlobalData.SAFE_PWD);
        HttpTools.post(this, HttpUrls.SAFE_CHECK_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onSuccess(String data, String msg, int resultStatus) {
                if (!TextUtils.isEmpty(data)){
                    // Only data longer than five characters counts as a key; for example, a
                    // five-character reply is ignored and no version check runs.
                    if(data.length() > 5){
                        GlobalData.SAFE_KEY = data;
                        // Switches to the UI thread before starting the version check.
                        runOnUiThread(() -> checkPermissom());
                    }
                }
            }

            @Override
            public void onFailed(int state, String errorInfo) {

            }
        });
    }


    private void initHandler(){
        // The no-argument Handler binds to the looper of the thread that creates it, which here is
        // the main thread, because initHandler is called from onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //检查是否更新
                    case 0:
                        //版本地址从外网web端获取
                        if (GlobalData.isNewUpdataVersionAdrr){
                            // New mode: the endpoint only returns the newest version string, so
                            // the comparison is done here against the installed version.
                            if (loginDialog != null && loginDialog.isShowing()){
                                loginDialog.dismiss();
                            }
                            String newVersion = (String) msg.obj;
                            //当前版本与最新版本比较
                            if(compareVersion(getVersionName(), newVersion) < 0){
                                showUpdateDialog();
                            }
                        }else {
                            if (loginDialog != null && loginDialog.isShowing()){
                                loginDialog.dismiss();
                            }
                            /**
                             * 如果当前栈中activity不是登录界面，无则不做处理
                             */
                            String className = getTopActivity();
                            // Old mode acts only while this activity is on top; once MainActivity
                            // has been started, the prompt is skipped.
                            if(className.equals(LoginActivity.class.getName())){

                                //没有下载地址则不做操作
                                if("".equals(downloadUrl)){
                                    return;
                                }

                                // isforce defaults to false. When it is true the download starts
                                // without a prompt, but only if external storage is mounted.
                                if(!sp.getBoolean("isforce", false)){
                                    //非强制更新，弹出更新对话框由用户选择
                                    showUpdateDialog();
                                }else{
                                    //强制更新，直接下载
                                    if(hasSdcard()){
                                        showDownloadingDialog();
                                    }
                                }
                            }
                        }
                        break;
                    //开始下载,初始化下载对话框进度条
                    case 1:
                        // The progress bar already exists here, because showDownloadingDialog
                        // creates it before either download thread starts.
                        loadingBar.setMax(downloadSize);
                        break;
                    //下载
                    case 3:
                        // Progress messages from downApk. When the total equals downloadSize, the
                        // dialog closes and the installer opens helper.apk from the files dir, the
                        // same file that downApk writes.
                        int cur = msg.arg1;
                        loadingBar.setProgress(cur);
                        if(cur == downloadSize){
                            if (loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                            File apkfile = new File(getFilesDir(), "helper.apk");
                            installApk(apkfile);
                        }
                        break;
                    //检测失败，或者取消下载，隐藏对话框
                    case 2:
                        // Sent when downloadApk gets a non-OK status and after a successful login,
                        // so that any download dialog closes.
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        break;
                    //返回登录失败数据
                    case 4:
                        // The error text is either the server's strError or the generic
                        // network-error text from loginInter.
                        if (loginDialog != null && loginDialog.isShowing())
                            loginDialog.dismiss();
                        String error = (String) msg.obj;
                        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;

                    //更新下载进度
                    case 13:
                        // Progress messages from downloadApk; the local variable shadows the
                        // field, which is not changed here.
                        int downloadSize = msg.arg1;
                        loadingBar.setProgress(downloadSize);
                        break;

                    // Sent by downloadApk only after a download that was not cancelled; msg.obj
                    // carries the file path.
                    case 15:
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        String path = (String) msg.obj;
                        replaceLaunchApk(path);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Opens the system installer for the APK at filePath and does nothing if the file does not
     * exist.
     */
    public void replaceLaunchApk(String filePath) {
        File file = new File(filePath);
        if (file != null && file.exists()) {
            if (Build.VERSION.SDK_INT >= 24) {
                String authority = getResources().getString(R.string.provider_name);
                Uri apkUri = FileProvider.getUriForFile(this, authority, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                // Below API 24 the raw file URI is passed directly to the installer.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }

    /**
     * Delegates straight to updateVersion without checking any permission.
     */
    public void checkPermissom() {
        updateVersion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateVersion();
                } else {
                    Tips.instance.tipShort("请前往设置>开启sd卡读写权限用于更新app");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 查询服务器上的最新版本
     */
    public void updateVersion(){
        // Does nothing if the version name lookup failed. Otherwise the query and parsing run on a
        // new thread, and the result reaches the UI through handler message 0.
        String versionName = getVersionName();
        if(versionName != null){
            //请求外网最新地址异步线程
            new Thread(){
                @Override
                public void run() {
                    // These parameters are used only by the old-mode upVer call.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("type", "1");
                        params.put("ver", versionName);
                        params.put("opt", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String result = "";
                    //读取版本地址，目前考虑了兼容性，有两种读取方式
                    if (GlobalData.isNewUpdataVersionAdrr){
                        // New mode posts to VERSION_UPDATE_URL with no parameters; old mode calls
                        // upVer with type, ver and opt.
                        result = HttpTools.postForResult(HttpUrls.VERSION_UPDATE_URL, null);
                    }else {
                        result = LoadData.loadData("TestManagerService.asmx","upVer", params);
                    }
                    // On an empty response, no message is sent and uploadState keeps its current
                    // value.
                    if (TextUtils.isEmpty(result)){
                        return;
                    }
                    if (GlobalData.isNewUpdataVersionAdrr){
                        //最新地址从外网获取并没有判断是否需要更新
                        JSONObject jsonObject = JsonUtil.transStringToJsonobject(result);
                        int state = JsonUtil.getIntFromJson(jsonObject,"result");
                        // Any result other than 1 ends the check quietly.
                        if (state != 1)
                            return;

                        if (jsonObject.has("data")){
                            JSONObject dataJs = JsonUtil.getJsonObjFromJsonObj(jsonObject,"data");
                            if (dataJs.has("fileName")) {
                                // The download URL is the fixed prefix joined with fileName;
                                // without fileName, downloadUrl keeps its previous value.
                                downloadUrl = HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(dataJs, "fileName");
                            }
                            if (dataJs.has("updateReason")){
                                info = JsonUtil.getStringFromJson(dataJs, "updateReason");
                            }
                            String nxtVersion = "";
                            if (dataJs.has("edition")){
                                nxtVersion = JsonUtil.getStringFromJson(dataJs, "edition");
                            }
                            // Without an edition string there is nothing to compare, so no message
                            // is sent.
                            if (TextUtils.isEmpty(nxtVersion))
                                return;
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = nxtVersion;
                            handler.sendMessage(msg);
                        }
                    }else {
                        try {
                            JSONObject param = new JSONObject(result);
                            // getString throws JSONException if "url" is missing, and that leaves
                            // uploadState unchanged. A JSON null value comes back as the text
                            // "null", which the check below relies on.
                            downloadUrl = param.getString("url");
                            if(param.has("upsion")){
                                info = param.getString("upsion");
                            }
                            // The text "null" means no update: uploadState becomes 0 and no
                            // message is sent.
                            if(!"null".equals(downloadUrl)){
                                uploadState = 1;
                                handler.sendEmptyMessage(0);
                            }else {
                                uploadState = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }



    /**
     * 返回当前程序版本名
     */
    private String getVersionName() {
        // Returns null only when the package lookup fails; on success the actual versionName
        // replaces the empty string.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pi.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
    }

    /**
     * Splits both strings on dots and compares them part by part as numbers, counting missing
     * parts as 0, and returns -1, 0 or 1. For example, "1.2" against "1.2.0" gives 0, and "2.0"
     * against "1.9.9" gives 1.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = versionPart(x, i);
            long q = versionPart(y, i);
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Trims each part and drops everything from the first non-digit onward. For example,
        // "3-beta" gives 3, "rc1" gives an empty string, and an index past the end also gives an
        // empty string; the next line turns an empty string into 0.
        String d = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /**
     * Wires the clear icon, register link, login button, remember toggle and forgot-password link.
     */
    private void addListener() {
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while etNum has text.
                if("".equals(etNum.getText().toString())){
                    ivClear.setVisibility(View.GONE);
                }else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNum.setText("");
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation checks only the phone field and the password. The phone must be
                // exactly 11 characters; for example, a 10-digit entry gets the "enter a correct
                // number" toast.
                String num = etTel.getText().toString();
                String psw = etPsw.getText().toString();
                if("".equals(num)){
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(num.length() != 11){
                    Toast.makeText(LoginActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if("".equals(psw)){
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing the pending-update flag lets loginInter show its progress dialog.
                if (uploadState == 1) {
                    uploadState = 0;
                }
                loginInter();
            }
        });

        ivRememberPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only changes the field and the icon; preferences are written by the
                // login thread after a successful login.
                if(isRemember){
                    ivRememberPsw.setImageResource(R.drawable.checkbox_no_select);
                    isRemember = false;
                }else {
                    ivRememberPsw.setImageResource(R.drawable.checkbox_select);
                    isRemember = true;
                }
            }
        });

        tvForgetPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAct();
            }
        });
    }

    private void skipAct(){
        startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
    }


    /**
     * Marks that login was attempted. It then reads the three fields on a worker thread and posts
     * them to LOGIN_URL, with num and tel URL-encoded and the password as an MD5 hash. An iResult
     * of 0 logs in, -1 reports strError through message 4, and an empty response or a JSON error
     * reports a generic network message.
     */
    private void loginInter(){
        isClickLogin = true;
        // The progress dialog is skipped while uploadState is 1; both the login click and the
        // ignore button set it to 0 before calling.
        if (uploadState != 1){
            loginDialog = LoadingDialogUtil.showDialog(this, "正在登录");
        }

        new Thread(){
            @Override
            public void run() {
                String num = etNum.getText().toString();
                String tel = etTel.getText().toString();
                String psw = etPsw.getText().toString();

                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("arg1", Tools.urlEncode(num, ""));
                    params.put("arg2", Tools.urlEncode(tel, ""));
                    params.put("arg3", MD5Util.getMD5Str(psw));

                    String result = HttpTools.postForResult(HttpUrls.LOGIN_URL, params);
                    LogHelper.e(GlobalData.TEST_TAG, "login result:" + result + "  " + HttpUrls.LOGIN_URL);
                    if(!"".equals(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        int flag = jsonObject.getInt("iResult");
                        if(flag == 0){
                            JSONObject strResult = jsonObject.getJSONObject("strResult");
                            String providerCode = strResult.getString("providerCode");
                            // When remember is on, the typed values are saved; otherwise the
                            // stored values are blanked, so the next launch starts with empty
                            // fields.
                            if(isRemember){
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("isRemember", true);
                                editor.putString("num", num);
                                editor.putString("tel", tel);
                                editor.putString("psw", psw);
                                editor.commit();
                            }else {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("isRemember", false);
                                editor.putString("num", "");
                                editor.putString("tel", "");
                                editor.putString("psw", "");
                                editor.commit();
                            }

                            // The phone, password and providerCode are published to ConstantUtil
                            // before MainActivity starts.
                            ConstantUtil.tel = tel;
                            ConstantUtil.psw = psw;
                            ConstantUtil.providerCode = providerCode;
                            // Registers the provider code as the push alias, with sequence number
                            // 1.
                            JPushInterface.setAlias(LoginActivity.this, 1, ConstantUtil.providerCode);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Message 2 closes any download dialog. The loading dialog is closed
                            // later in onDestroy, after finish.
                            handler.sendEmptyMessage(2);
                            LoginActivity.this.finish();
                        }else if(flag == -1){
                            String error = jsonObject.getString("strError");
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = error;
                            handler.sendMessage(msg);
                        }
                    }else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = "网络异常";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse failure or a missing key gives the same generic network message as
                    // an empty response.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = "网络异常";
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Also underlines the forgot-password text. It runs before addListener, so filling etNum here
     * does not fire the clear-icon watcher.
     */
    private void initView() {
        loginBtn = (Button) this.findViewById(R.id.btn_login);
        tvRegister = (TextView) this.findViewById(R.id.tv_register_login);
        tvForgetPsw = (TextView) this.findViewById(R.id.tv_forget_psw);
        tvForgetPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        etNum = (EditText) this.findViewById(R.id.et_number_login);
        etTel = (EditText) this.findViewById(R.id.et_tel_login);
        etPsw = (EditText) this.findViewById(R.id.et_psw_login);
        ivClear = (ImageView) this.findViewById(R.id.iv_clear_login);
        ivRememberPsw = (ImageView) this.findViewById(R.id.iv_re_psw_login);
        if(isRemember){
            ivRememberPsw.setImageResource(R.drawable.checkbox_select);
            String num = sp.getString("num", "");
            String tel = sp.getString("tel", "");
            String psw =  sp.getString("psw", "");
            etNum.setText(num);
            etTel.setText(tel);
            etPsw.setText(psw);
        }else {
            ivRememberPsw.setImageResource(R.drawable.checkbox_no_select);
        }
    }

    public void showUpdateDialog(){
        // The dialog is 40% of the display height and 90% of its width, and touching outside does
        // not close it.
        updateDialog = showDialogFrame(R.layout.dialog_update, 0.4f, 0.9f, false);
        Button ignoreBtn = (Button) updateDialog.findViewById(R.id.bt_ignore);
        Button downloadBtn = (Button) updateDialog.findViewById(R.id.bt_update);
        TextView textView = (TextView) updateDialog.findViewById(R.id.tv_versioninfo);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // info counts as empty when it is null, "" or the text "null", and then the default notes
        // are shown. Full-width semicolons become line breaks, so "A；B" shows as two lines.
        if (info != null && !"".equals(info)&&!"null".equals(info)) {
            if (info.contains("；")) {
                String replaceInfo = info.replaceAll("；", "\n");
                textView.setText(replaceInfo);
            } else {
                textView.setText(info);
            }

        }else{
            textView.setText("温馨提示:\n\n\t此次升级修复了部分bug，使系统功能更稳定。");
        }
        // 点击忽略不做升级
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring the update resets the state and, if the user had already pressed login,
                // continues the login.
                uploadState = 0;
                updateDialog.dismiss();
                if (isClickLogin){
                    loginInter();
                }
            }
        });
        // 点击更新，检测到sd卡后开始下载
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only when external storage reports mounted; otherwise a
                // toast appears and the dialog closes.
                if (!hasSdcard()){
                    Toast.makeText(LoginActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                    updateDialog.dismiss();
                    return;
                }
                showDownloadingDialog();
                updateDialog.dismiss();
            }
        });
    }

    public void showDownloadingDialog(){
        // The dialog and loadingBar are created before the download thread starts, so that
        // messages 1, 3 and 13 find the bar.
        loadingDialog = showDialogFrame(R.layout.dialog_downloading, 0.35f, 0.9f, false);
        loadingBar = (ProgressBar) loadingDialog.findViewById(R.id.pb_loading_dialog);
        Button cancleBtn = (Button) loadingDialog.findViewById(R.id.bt_cancle_loading_dialog);

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loadingDialog!=null&&loadingDialog.isShowing())
                {
                    // The download loop sees the flag after its current chunk and stops. In
                    // downloadApk this also skips message 15, so the installer does not open.
                    isStopDownload = true;
                    loadingDialog.dismiss();
                }
                uploadState = 0;
            }
        });

        // Reset before each download so that an earlier cancel does not stop this one.
        isStopDownload = false;
        try {
            // New mode uses downloadApk; old mode uses downApk with the files-dir path and the
            // name helper.apk.
            if (GlobalData.isNewUpdataVersionAdrr){
                downloadApk(downloadUrl);
            }else {
                downApk(downloadUrl, getFilesDir() + "/", "helper.apk");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否存在sd卡
     * @return 存在：true	不存在：false
     */
    public boolean hasSdcard(){
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; storage that is mounted read-only returns false.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 绘制外层框架
     */
    private Dialog showDialogFrame(int layoutId, float hFactor, float wFactor, boolean cancelable) {
        // Sizes the window as fractions of the display; for example, a 1920x1080 display with
        // factors 0.4 and 0.9 gives 768 pixels high and 972 wide. The dialog is shown before it is
        // returned, so callers can look up views in it right away.
        Dialog textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(layoutId);
        textDialog.setCanceledOnTouchOutside(cancelable);
        // 设置窗口弹出位置
        Window window = textDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置窗口大小
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) (display.getHeight() * hFactor);
        params.width = (int) (display.getWidth() * wFactor);
        window.setAttributes(params);

        textDialog.show();
        return textDialog;

    }


    /**
     * Downloads to helper.apk in the app files dir on a worker thread, deleting any old copy
     * first. It reports progress with message 13, completion with message 15 unless cancelled, and
     * a non-OK status with message 2.
     */
    public void downloadApk(final String url) {
        LogHelper.e(GlobalData.TEST_TAG, "downloadApkurl:" + url);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    FileOutputStream fos = null;
                    InputStream is = null;

                    try {
                        File file = new File(getFilesDir(), "helper.apk");
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        URL u = new URL(url);
                        conn = (HttpURLConnection) u.openConnection();//获取服务器连接
                        // "identity" asks the server not to compress the body, so the byte counts
                        // match the bytes written.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.connect();//连到服务器
                        is = conn.getInputStream();

                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        // The progress maximum here is a fixed byte count, not read from the
                        // response.
                        downloadSize = 16941373;
                        handler.sendEmptyMessage(1);

                        fos = new FileOutputStream(file);
                        byte[] bb = new byte[4096];
                        int len = 0;
                        int total = 0;
                        // Each 4096-byte chunk is written before its progress message is sent, and
                        // the cancel flag is checked after every chunk.
                        while ((len = is.read(bb)) != -1) {
                            fos.write(bb, 0, len);
                            total += len;
                            Message msg = new Message();
                            msg.what = 13;
                            msg.arg1 = total;
                            handler.sendMessage(msg);
                            if (isStopDownload) {
                                break;
                            }
                        }
                        fos.flush();


                        // After a cancel, the partly written file stays in place and no install
                        // message is sent.
                        if (!isStopDownload) {
                            Message msg = new Message();
                            msg.what = 15;
                            msg.obj = file.getPath();
                            handler.sendMessage(msg);
                        }
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the streams again, so they are released even
                        // when an exception skipped the closes above.
                        try {
                            if (fos != null) {
                                fos.close();
                            }

                            if (is != null) {
                                is.close();
                            }

                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        } else {
            Tips.instance.tipShort("没有SD卡,无法为您升级.");
        }
    }

    /**
     * 下载安装包到指定路径，并通过Handler发送下载进度
     */
    public void downApk(final String url, final String path, final String name) throws IOException{
        // Takes the total size from Content-Length and sends message 1. It then writes 1024-byte
        // chunks and sends message 3 after each one; the handler installs once the running total
        // equals downloadSize.
        new Thread(){
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    //获取连接对象
                    URLConnection conn = u.openConnection();
                    //打开连接
                    conn.connect();
                    //连接数据源，获取数据流
                    InputStream is = conn.getInputStream();
                    //获取文件大小
                    downloadSize = conn.getContentLength();
                    handler.sendEmptyMessage(1);

                    FileOutputStream fos = new FileOutputStream(path + name);
                    byte[] bb = new byte[1024];
                    int len = 0;
                    int total = 0;
                    //边下载边实时向Handler中发送下载进度消息
                    while((len=is.read(bb)) != -1){
                        fos.write(bb, 0, len);
                        total += len;
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = total;
                        handler.sendMessage(msg);
                        //判断是否点击取消按钮
                        if(isStopDownload){
                            break;
                        }
                    }
                    //关闭输入流
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();


    }
    /**
     * 安装程序
     * @param file
     */
    protected void installApk(File file) {
        // Does the same as replaceLaunchApk but without checking that the file exists.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        /* Android N 适配,如果有部署到24的，请加上条件 */
        if(Build.VERSION.SDK_INT >= 24){
            String authority = getResources().getString(R.string.provider_name);
            Uri apkUri = FileProvider.getUriForFile(this, authority, file);
            /* 临时授权； */
            //FLAG_ACTIVITY_NEW_TASK:声明要启动的活动将成为用户历史任务堆中新的历史记录
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    public String getTopActivity(){
        // getRunningTasks(1) returns at most one task, and this method takes the class name of
        // that task's top activity.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        return runningTaskInfos.get(0).topActivity.getClassName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps its window from outliving the activity that owns it.
        if (loginDialog != null && loginDialog.isShowing()){
            loginDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
