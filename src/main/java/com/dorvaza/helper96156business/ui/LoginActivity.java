/*
 * Runs the sign-in screen and the app's self-update. onCreate restores remembered fields from
 * shared preferences, wires the listeners and builds a main-thread Handler, then confirms the
 * storage-write permission and starts a background version check. The version-check, login and
 * APK-download threads hand UI work to that Handler through integer message codes (0, 1, 2, 3, 4,
 * 13, 15), which it turns into dialog, progress and install actions. The fields uploadState,
 * isClickLogin, downloadUrl, info and isStopDownload are shared by both threads and dialogs, and
 * they tie the update prompt to a pending login. A successful login stores or blanks the saved
 * fields, publishes the credentials to ConstantUtil, starts MyService and MainActivity and
 * finishes this screen.
 */
package com.dorvaza.helper96156business.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.service.MyService;
import com.dorvaza.helper96156business.util.Base64Util;
import com.dorvaza.helper96156business.util.ConstantUtil;
import com.dorvaza.helper96156business.util.GlobleData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.util.HttpUrls;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.LoadingDailogUtil;
import com.dorvaza.helper96156business.util.LogHelper;
import com.dorvaza.helper96156business.util.MD5Util;
import com.dorvaza.helper96156business.util.PermissionUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private Button loginBtn;
    private TextView tvRegister;
    private TextView tvForgetPsw;
    private EditText etNum, etTel, etPsw;
    private ImageView ivClear, ivRememberPsw;
    /**
     * Read from the "isRemember" preference in onCreate before initView runs, flipped by the
     * checkbox icon, and checked after a successful login to decide whether the entered fields are
     * saved or blanked.
     */
    private boolean isRemember = false;


    /**
     * Private preferences file holding isRemember, num, tel and psw, plus the isforce flag that
     * handler case 0 reads to choose between prompting and downloading at once.
     */
    private SharedPreferences sp;
    private Dialog updateDialog;
    private Dialog loadingDialog;
    private Dialog loginDialog;
    private ProgressBar loadingBar;
    /**
     * Total byte count for the progress bar. A download thread writes it before posting message 1,
     * and handler case 3 compares the running count against it to detect completion.
     */
    private int downloadSize;
    private Handler handler;
    /**
     * Empty until a version check answers. The legacy branch stores whatever "url" the server
     * returns, and the text "null" there means no update. The newer branch builds it from a prefix
     * plus the returned fileName.
     */
    private String downloadUrl = "";
    /**
     * Written by the cancel button on the UI thread and read by the download loops after each
     * chunk they write. showDownloadingDialog resets it to false before a new download starts.
     */
    private boolean isStopDownload = false;

    /**
     * -1 before any check, 1 after the legacy check finds an update, and 0 after no update,
     * ignore, cancel or a login press. loginInter skips its progress dialog while this is 1.
     */
    private int uploadState = -1;
    /**
     * Set by loginInter so that dismissing the update dialog with "ignore" resumes the login the
     * user already asked for.
     */
    private boolean isClickLogin = false;
    /**
     * Update-reason text from the server, shown by showUpdateDialog. Either version-check branch
     * may overwrite it.
     */
    private String info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // sp and isRemember must be loaded before initView, which uses both to pre-fill the fields
        // and set the checkbox image.
        sp = getSharedPreferences("sharePreference", MODE_PRIVATE);
        isRemember = sp.getBoolean("isRemember", false);
        initView();
        addListener();
        // The Handler has to exist before checkpermissom, because updateVersion may start a thread
        // that posts to it straight away.
        initHandler();
        checkpermissom();
        PermissionUtil.checkCallPermission(this, 3, null);
    }
    /**
     * POSTs the fixed SAFE_USER and SAFE_PWD credentials. A reply longer than five characters is
     * stored as GlobleData.SAFE_KEY and then the permission and version check runs again on the UI
     * thread. Failures and connection errors are ignored.
     */
    private void safeCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", GlobleData.SAFE_USER);
        params.put("passWord", GlobleData.SAFE_PWD);
        HttpTools.post(LoginActivity.this, HttpUrls.SAFE_CHECK_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String returnStr, String responseinfo, int code) {
                if (!TextUtils.isEmpty(returnStr) && returnStr.length() > 5) {
                    GlobleData.SAFE_KEY = returnStr;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            checkpermissom();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    private void initHandler() {
        // Created on the main thread in onCreate, so handleMessage runs on the UI thread and can
        // touch dialogs and the progress bar. Codes 0 to 4 serve the legacy update path and the
        // login result, while 13 and 15 serve downloadApk.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        // Newer-address path: msg.obj carries the server's edition string, and the
                        // prompt appears only when the installed version sorts lower. For example,
                        // installed "1.2" against server "1.10" gives -1, so the dialog shows.
                        if (GlobleData.isNewUpdataVersionAdrr) {
                            String newVersionName = (String) msg.obj;
                            if (compareVersion(getVersionName(), newVersionName) < 0) {
                                showUpdateDialog();
                            }
                        } else {
                            // Legacy path: the prompt appears only while this login screen is
                            // still the foreground activity and a URL was received. With isforce
                            // set, the prompt is skipped and, if external storage is mounted, the
                            // download starts directly.
                            if (getTopActivity().equals("com.dorvaza.helper96156business.ui.LoginActivity")) {
                                if (!"".equals(downloadUrl)) {
                                    boolean isforce = sp.getBoolean("isforce", false);
                                    if (!isforce) {
                                        showUpdateDialog();
                                    } else {
                                        if (hasSdcard()) {
                                            showDownloadingDialog();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        // Message 1 arrives after a download thread has set downloadSize, so the
                        // bar's maximum is known before any progress message.
                        loadingBar.setMax(downloadSize);
                        break;
                    case 2:
                        // Closes the download dialog. Both a failed HTTP response and a successful
                        // login post this code.
                        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                            loadingDialog.dismiss();
                        }
                        break;
                    case 3:
                        // Legacy download progress. Completion is detected here by equality with
                        // downloadSize: if the content length was 5000, the chunk that brings the
                        // count to 5000 dismisses the dialog and installs files/helper.apk.
                        int downlaodLength = msg.arg1;
                        loadingBar.setProgress(downlaodLength);
                        if (downlaodLength == downloadSize) {
                            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                                loadingDialog.dismiss();
                            }
                            File file = new File(getFilesDir(), "helper.apk");
                            installApk(file);
                        }
                        break;
                    case 4:
                        // Login failure: msg.obj holds either the server's strError text or the
                        // local network-error text.
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        String error = (String) msg.obj;
                        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;
                    // Sent by downloadApk when the file is fully written and not cancelled.
                    // msg.obj is the saved file path.
                    case 15:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String savePath = (String) msg.obj;
                        replaceLaunchApk(savePath);
                        break;
                    // Progress for downloadApk only. Completion comes separately as code 15, so no
                    // size comparison is made here.
                    case 13:
                        int downlaodLength1 = msg.arg1;
                        loadingBar.setProgress(downlaodLength1);
                        break;
                }
            }
        };
    }

    public void replaceLaunchApk(String savePath) {
        File apkfile = new File(savePath);
        if (apkfile.exists()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(this, "com.dorvaza.helper96156business.provider", apkfile);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(install);
            } else {

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                startActivity(intent);
            }


        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to know that the storage-permission
     * answer should trigger the version check.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;

    /**
     * On API 23 and later, a missing WRITE_EXTERNAL_STORAGE grant makes this only request it, and
     * updateVersion is deferred to the permission callback. When the grant is present, or on older
     * versions, the check runs immediately.
     */
    public void checkpermissom() {
        //版本判断
        if (Build.VERSION.SDK_INT >= 23) {
            //检查是否有写文件权限
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                updateVersion();
            }
        } else {

            updateVersion();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // An empty grantResults array, as on a cancelled dialog, counts as a denial. Then
                // only a tip asking the user to enable storage access is shown, and no version
                // check is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateVersion();
                } else {
                    Tips.instance.tipShort("请前往设置>开启sd卡读写权限用于更新app");
                }
                break;
            }
        }
    }


    /**
     * Runs the network call off the UI thread and reports back only through the Handler. If the
     * version name is null, nothing is checked. The JSON body with type, ver and opt is sent only
     * on the legacy branch; the newer branch posts with null parameters.
     */
    public void updateVersion() {
        final String version = getVersionName();
        if (version != null) {
            new Thread() {
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "1");
                        json.put("ver", version);
                        json.put("opt", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String result;
                    if (GlobleData.isNewUpdataVersionAdrr) {
                        result = HttpTools.postForResult(HttpUrls.VERSION_UPDATA_URL, null);
                    } else {
                        result = LoadData.loadData("TestManagerService.asmx", "upVer", json);
                    }
                    // An empty reply leaves uploadState, downloadUrl and info untouched and posts
                    // no message.
                    if(!TextUtils.isEmpty(result)) {
                        if (GlobleData.isNewUpdataVersionAdrr) {
                            JSONObject obj = JsonUtil.transStringToJsonobject(result);
                            int code = JsonUtil.getIntFromJson(obj, "result");
                            // Expects {"result":1,"data":{...}}. Any other result code, or a
                            // missing data object, ends the check silently. Message 0 is posted
                            // only when a non-empty edition string is present.
                            if (code == 1 && obj.has("data")) {
                                String newVersion = "";
                                JSONObject data = JsonUtil.getJsonObjFromJsonObj(obj, "data");
                                if (data.has("fileName")) {
                                    downloadUrl = HttpUrls.IMAGE_PATH_PREFIX_2 + JsonUtil.getStringFromJson(data, "fileName");
                                }
                                if (data.has("updateReason")) {
                                    info = JsonUtil.getStringFromJson(data, "updateReason");
                                }
                                if (data.has("edition")) {
                                    newVersion = JsonUtil.getStringFromJson(data, "edition");
                                }
                                if (!TextUtils.isEmpty(newVersion)) {
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = newVersion;
                                    handler.sendMessage(msg);
                                }
                            }
                        } else {
                            try {
                                JSONObject jsons = new JSONObject(result);
                                downloadUrl = jsons.getString("url");
                                if (jsons.has("upsion"))
                                    info = jsons.getString("upsion");
                                // The server signals "no update" with the literal text "null" in
                                // url, not with a JSON null, so a string comparison is used here.
                                if (!"null".equals(downloadUrl)) {
                                    uploadState = 1;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    uploadState = 0;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Returns this package's versionName from the PackageManager, or null when the package lookup
     * fails.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares dot-separated numeric segments, treating missing ones as 0. So "1.2" against
     * "1.2.0" gives 0, and "1.9" against "1.10" gives -1 because 9 < 10. If any segment is not a
     * number, it falls back to String.compareTo, which only guarantees the sign. Callers test only
     * for a negative result.
     */
    private int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
        } catch (NumberFormatException e) {
            return v1.compareTo(v2);
        }
        return 0;
    }

    private void addListener() {
        // Shows the clear icon whenever the number field has text and hides it when the field is
        // empty.
        etNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(etNum.getText().toString())) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etNum.setText("");
            }
        });

        tvRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = etTel.getText().toString();
                String psw = etPsw.getText().toString();
                // Validation runs in this order and stops at the first failure: phone required,
                // phone exactly 11 characters, password required, password 6 to 12 characters. For
                // example, a 5-character password such as "12345" is rejected with the 6-12 hint.
                if ("".equals(tel)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tel.length() != 11) {
                    Toast.makeText(LoginActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(psw)) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((psw.length() < 6) || (psw.length() > 12)) {
                    Toast.makeText(LoginActivity.this, "请输入6-12位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Lowering uploadState from 1 to 0 makes loginInter show its progress dialog even
                // after a legacy update was found.
                if (uploadState == 1) {
                    uploadState = 0;
                }
                loginInter();
            }
        });

        ivRememberPsw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRemember) {
                    ivRememberPsw.setImageResource(R.drawable.checkbox_no_select);
                    isRemember = false;
                } else {
                    ivRememberPsw.setImageResource(R.drawable.checkbox_select);
                    isRemember = true;
                }
            }
        });

        tvForgetPsw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sets isClickLogin, shows a progress dialog unless uploadState is 1, then logs in on a worker
     * thread. The worker reports success by starting the next screens and posting 2, and reports
     * failure by posting 4.
     */
    private void loginInter() {
        isClickLogin = true;
        if (uploadState != 1) {
            loginDialog = LoadingDailogUtil.showDialog(LoginActivity.this, "正在登录");
        }
        new Thread() {
            public void run() {
                String num = etNum.getText().toString();
                String tel = etTel.getText().toString();
                String psw = etPsw.getText().toString();
                try {
                    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                    // Builds the legacy auth token:
                    // loginName:timestamp:MD5(loginName:timestamp:password:key). The timestamp is
                    // the current time plus the ConstantUtil.time offset. The token is
                    // Base64-encoded, then URL-encoded as UTF-8. If encoding fails, str stays
                    // empty and is still sent as arg0.
                    Long timeTmp = System.currentTimeMillis() + ConstantUtil.time;
                    String md5Str = MD5Util.getMD5Str(ConstantUtil.loginName + ":" + timeTmp + ":" + ConstantUtil.password + ":" + ConstantUtil.key);
                    String encryStr = ConstantUtil.loginName + ":" + timeTmp + ":" + md5Str;
                    String str = "";
                    try {
                        str = Base64Util.encryptBASE64(encryStr);
                        str = URLEncoder.encode(str, "utf-8");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    list.add(new BasicNameValuePair("arg0", str));
                    list.add(new BasicNameValuePair("arg1", num + ""));
                    list.add(new BasicNameValuePair("arg2", tel + ""));
                    list.add(new BasicNameValuePair("arg3", psw + ""));
                    String result = "";
                    // New or partly new servers get arg1 and arg2 URL-encoded and the password as
                    // its MD5 hex, without the token. The legacy path sends all four list
                    // arguments with the password as typed.
                    if (HttpUrls.isNewServer || HttpUrls.isPartNew) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("arg1", Tools.urlEncode(num, ""));
                        params.put("arg2", Tools.urlEncode(tel, ""));
                        params.put("arg3", MD5Util.getMD5Str(psw));
                        result = HttpTools.postForResult(HttpUrls.LOGIN_URL, params);
                    } else {
                        result = LoadData.loadData("Login", list);
                    }
                    LogHelper.e(GlobleData.TEST_TAG, "login result:" + result+"  " + HttpUrls.LOGIN_URL);
                    if (!"".equals(result)) {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("iResult");
                        // iResult 0 means success and carries strResult.providerCode. -1 carries
                        // strError for the toast. Any other code posts no message.
                        if (code == 0) {
                            String providerCode = json.getJSONObject("strResult").getString("providerCode");
                            // When "remember" is off, the stored fields are blanked so a later
                            // initView has nothing to restore.
                            if (isRemember) {
                                SharedPreferences.Editor spEd = sp.edit();
                                spEd.putBoolean("isRemember", true);
                                spEd.putString("num", num);
                                spEd.putString("tel", tel);
                                spEd.putString("psw", psw);
                                spEd.commit();
                            } else {
                                SharedPreferences.Editor spEd = sp.edit();
                                spEd.putBoolean("isRemember", false);
                                spEd.putString("num", "");
                                spEd.putString("tel", "");
                                spEd.putString("psw", "");
                                spEd.commit();
                            }
                            // These static fields publish the session credentials and provider
                            // code for MyService and MainActivity. They are set before either is
                            // started.
                            ConstantUtil.tel = tel;
                            ConstantUtil.psw = psw;
                            ConstantUtil.providerCode = providerCode;
                            Intent intent = new Intent(LoginActivity.this, MyService.class);
                            startService(intent);
                            Intent it = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(it);
                            handler.sendEmptyMessage(2);
                            finish();
                        } else if (code == -1) {
                            String error = json.getString("strError");
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = error;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = "网络异常";
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = "网络异常";
                    handler.sendMessage(msg);
                }
            }

            ;
        }.start();
    }

    private void initView() {
        loginBtn = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register_login);
        tvForgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        // Adds the underline paint flag so the forgot-password text looks like a link.
        tvForgetPsw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        etNum = (EditText) findViewById(R.id.et_number_login);
        etTel = (EditText) findViewById(R.id.et_tel_login);
        etPsw = (EditText) findViewById(R.id.et_psw_login);
        ivClear = (ImageView) findViewById(R.id.iv_clear_login);
        ivRememberPsw = (ImageView) findViewById(R.id.iv_re_psw_login);
        // Fields are restored only when the remember flag was saved as true. Otherwise they stay
        // empty and the checkbox shows unselected.
        if (isRemember) {
            ivRememberPsw.setImageResource(R.drawable.checkbox_select);
            String num = sp.getString("num", "");
            String tel = sp.getString("tel", "");
            String psw = sp.getString("psw", "");
            etNum.setText(num);
            etTel.setText(tel);
            etPsw.setText(psw);
        } else {
            ivRememberPsw.setImageResource(R.drawable.checkbox_no_select);
        }
    }

    /**
     * 显示更新的dialog
     */
    public void showUpdateDialog() {
        // Dialog sized to 40% of screen height and 90% of width, and not dismissed by touching
        // outside it.
        updateDialog = showDialogFrame(R.layout.dialog_update, .4f, .9f, false);
        Button ignore = (Button) updateDialog.findViewById(R.id.bt_ignore);
        Button update = (Button) updateDialog.findViewById(R.id.bt_update);
        TextView tvInfo = (TextView) updateDialog.findViewById(R.id.tv_versioninfo);
        tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A missing, empty or "null" reason shows a default upgrade note. Full-width semicolons
        // become line breaks, so "A；B" is displayed as two lines.
        if (info == null || "".equals(info) || "null".equals(info)) {
            tvInfo.setText("温馨提示:\n\n\t此次升级修复了部分bug，使系统功能更稳定。");
        } else {
            if (info.contains("；")) {
                tvInfo.setText(info.replaceAll("；", "\n"));
            } else {
                tvInfo.setText(info);
            }

        }

        ignore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Ignoring the update clears uploadState, so a resumed login shows its progress
                // dialog.
                uploadState = 0;
                updateDialog.dismiss();
                if (isClickLogin) {
                    loginInter();
                }

            }
        });
        update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without mounted external storage the update is abandoned with a toast. Otherwise
                // the download dialog opens and starts the download before this prompt closes.
                if (!hasSdcard()) {
                    Toast.makeText(LoginActivity.this, "未检测到sd卡", Toast.LENGTH_SHORT).show();
                    updateDialog.dismiss();
                    return;
                }
                showDownloadingDialog();
                updateDialog.dismiss();

            }
        });
    }

    /**
     * 显示正在下载的界面
     */
    public void showDownloadingDialog() {
        // Dialog at 35% height and 90% width. Its progress bar is kept in loadingBar for handler
        // cases 1, 3 and 13.
        loadingDialog = showDialogFrame(R.layout.dialog_downloading, 0.35f, 0.9f, false);
        loadingBar = (ProgressBar) loadingDialog.findViewById(R.id.pb_loading_dialog);
        Button cancle = (Button) loadingDialog.findViewById(R.id.bt_cancle_loading_dialog);
        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancelling sets the stop flag only while the dialog is showing. The download
                // thread sees it after its current chunk, so one more progress message can still
                // arrive.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        isStopDownload = true;
                        loadingDialog.dismiss();
                    }
                }
                uploadState = 0;
            }
        });
        // Reset before starting, so a cancel from an earlier download does not stop this one.
        isStopDownload = false;
        try {
            // The same flag that chose the version-check branch picks the matching download
            // routine. Both write helper.apk into the app's internal files directory.
            if (GlobleData.isNewUpdataVersionAdrr) {
                downloadApk(downloadUrl);
            } else {
                downApk(downloadUrl, getFilesDir() + "/", "helper.apk");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有内存卡
     */
    public boolean hasSdcard() {
        // True only when the external storage state is MEDIA_MOUNTED.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * num1 scales the display height and num2 the width. For example, on a 1920 × 1080 display,
     * 0.4 and 0.9 give 768 × 972 pixels. The dialog is already shown when it is returned.
     */
    private Dialog showDialogFrame(int resId, float num1, float num2, boolean isCanTouch) {
        Dialog dialog = null;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resId);
        dialog.setCanceledOnTouchOutside(isCanTouch);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (display.getHeight() * num1);
        p.width = (int) (display.getWidth() * num2);
        window.setAttributes(p);
        dialog.show();

        return dialog;
    }

    /**
     * 下载apk
     */
    public void downloadApk(final String downloadUrl) {
        // Proceeds only when external storage is mounted. Otherwise it shows a tip and starts no
        // thread.
        LogHelper.e(GlobleData.TEST_TAG, "downloadApkurl:" + downloadUrl);
        /* 判断SD卡是否已挂载 */
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            new Thread() {
                public void run() {
                    // Any earlier helper.apk, including a partial one left by a cancel, is deleted
                    // and recreated so the new bytes are not appended to old data.
                    File file = new File(getFilesDir(), "helper.apk");
                    if (file.exists()) {
                        file.delete();
                    }
                    InputStream is = null;
                    FileOutputStream os = null;
                    HttpURLConnection conn = null;
                    try {
                        file.createNewFile();
                        URL url = new URL(downloadUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // Requesting identity encoding keeps the server from compressing the body,
                        // so the bytes counted here are the file's real bytes.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.connect();
                        is = conn.getInputStream();
                        // A non-200 response posts 2 to close the download dialog and returns. The
                        // finally block still closes the stream and disconnects.
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                        downloadSize = 16941373;//固定的安装包大小，用作进度条长度
                        handler.sendEmptyMessage(1);//通知activity 初始化进度条长度
                        os = new FileOutputStream(file);
                        // Reads 4 KB at a time and posts code 13 with the running total after each
                        // write. Cancellation is checked after the write, so the chunk already
                        // read is kept in the file.
                        byte[] arrayOfByte = new byte[4096];
                        int downlaodLength = 0;
                        while (true) {
                            int numberOfBytesRead = is.read(arrayOfByte);
                            // 如果HttpConnection的InputStream输入数据结束了 跳出循环
                            if (numberOfBytesRead == -1) {
                                break;
                            }
                            // 把刚才读入的数据保存到FileOutputStream里
                            os.write(arrayOfByte, 0, numberOfBytesRead);
                            // 计算已下载长度
                            downlaodLength += numberOfBytesRead;

                            Message msg = new Message();
                            msg.what = 13;
                            msg.arg1 = downlaodLength;
                            handler.sendMessage(msg);

                            // 如果用户终止下载则跳出循环
                            if (isStopDownload) {
                                break;
                            }
                        }
                        os.flush();
                        // Only an uncancelled download hands the file path to code 15 for
                        // installation. A cancelled one leaves the partial file for the next
                        // attempt to delete.
                        if (!isStopDownload) {
                            Message msg = new Message();
                            msg.what = 15;
                            msg.obj = file.getPath();
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Each resource is closed if it was opened, so an exception part-way
                        // through does not leave the connection or file handle open.
                        try {
                            if (os != null) {
                                os.close();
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

                ;
            }.start();
        } else {
            Tips.instance.tipShort("没有SD卡,无法为您升级.");
        }
    }

    /**
     * 下载apk 线程
     *
     */
    public void downApk(final String downloadUrl, final String filePath, final String fileName) throws IOException {
        // Legacy download on a worker thread. The total comes from the Content-Length header, and
        // progress goes out as code 3 every 1 KB. Completion is inferred by the handler when the
        // count equals that length, not by this thread.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(downloadUrl);
                    URLConnection urlNetConnection = url.openConnection();
                    urlNetConnection.connect();
                    InputStream input = urlNetConnection.getInputStream();
                    downloadSize = urlNetConnection.getContentLength();
                    handler.sendEmptyMessage(1);//通知activity 初始化进度条长度
                    // filePath plus fileName is files/helper.apk as built by the caller, the same
                    // path handler case 3 installs from.
                    FileOutputStream fos = new FileOutputStream(filePath + fileName);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    int index = 0;
                    while ((len = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        index += len;
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = index;
                        handler.sendMessage(msg);
                        if (isStopDownload) {
                            break;
                        }

                    }
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * Same launch logic as replaceLaunchApk, but without checking that the file exists. On N and
     * later the FileProvider URI and grant flags are required to share the file.
     */
    protected void installApk(File file) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.dorvaza.helper96156business.provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }

    }

    /**
     * 获取当前actvity名字
     */
    public String getTopActivity() {
        String TopActivityNameString = null;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for only the top task and returns its top activity's class name. Handler case 0
        // compares this with the login class name so the update prompt is not shown over another
        // screen. getRunningTasks is deprecated on newer platforms and reports only the caller's
        // own tasks there.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        TopActivityNameString = componentName.getClassName();
        return TopActivityNameString;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Login success calls finish() from the worker thread without closing loginDialog, so it
        // is dismissed here before the activity's window goes away.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }
}
