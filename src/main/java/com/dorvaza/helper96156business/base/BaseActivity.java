/*
 * Base screen that wraps every subclass layout inside act_base; the subclass drives the title
 * bar's title, right text and right icon through the setters, and its back button finishes the
 * page. onCreate registers with ActivityManager and then calls the subclass hooks in a fixed
 * order, and onDestroy dismisses the loading dialog and unregisters. It also offers toasts that
 * switch to the main thread, a lazily built loading dialog, and permission checks whose results
 * come back through doRequestPermissionsResult. launchActivity turns key/value pairs into Intent
 * extras.
 */
package com.dorvaza.helper96156business.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;

import java.io.Serializable;

/**
 * 页面基类：标题栏、提示、加载框、权限及页面跳转
 * 顺序：标题栏 → getData() → getContentView() → initView() → initListener() → setValue()
 */
public abstract class BaseActivity extends AppCompatActivity {
    private View titleBar;
    private TextView tvTitle;
    private TextView tvTitleRight;
    private ImageView ivTitleRight;
    private Dialog loadingDialog;

    protected abstract int getContentView();

    protected abstract void getData();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void setValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so every subclass is tracked while it is alive.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.act_base);
        titleBar = findViewById(R.id.rl_title_bar);
        tvTitle = findViewById(R.id.tv_base_title);
        tvTitleRight = findViewById(R.id.tv_title_right);
        ivTitleRight = findViewById(R.id.iv_title_right);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // 标题栏先就位：有的页面在 getData() 里就设置标题
        getData();
        // The subclass layout is inflated into fl_content and attached to it, so findViewById in
        // initView finds the subclass views alongside the title bar views.
        ViewGroup content = findViewById(R.id.fl_content);
        LayoutInflater.from(this).inflate(getContentView(), content, true);
        initView();
        initListener();
        setValue();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so a still-showing dialog is not left attached to
        // a destroyed activity.
        dismissLoadingDialog();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void setTiTle(String title) {
        tvTitle.setText(title);
    }

    public void setRightTitle(String text) {
        setRightTitle(text, null);
    }

    public void setRightTitle(String text, View.OnClickListener listener) {
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(text);
        if (listener != null) {
            tvTitleRight.setOnClickListener(listener);
        }
    }

    public TextView getRightTitleTv() {
        return tvTitleRight;
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(resId);
        ivTitleRight.setOnClickListener(listener);
    }

    public void hiddenToolBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 请求回调也在工作线程里调用，切到主线程显示
     */
    public void showShortToast(String text) {
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public void showLoadingDialog() {
        // Built once per activity and reused; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.loadingDialog(this);
        }
        // A finishing activity skips showing, though the dialog is still created on the first
        // call; unlike showShortToast this does not switch threads itself.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean hasPermission(String... permissions) {
        // An empty argument list checks nothing and returns true; the first permission not granted
        // ends the loop with false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and the results reach the hook; the permission names are dropped,
        // so subclasses match results by the order in which they requested them.
        doRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * 权限申请结果，子类按需覆盖
     */
    public void doRequestPermissionsResult(int requestCode, int[] grantResults) {
    }

    public void launchActivity(Class<?> cls, Pair<String, ?>... pairs) {
        startActivity(buildIntent(cls, pairs));
    }

    public void launchActivity(Class<?> cls, int requestCode, Pair<String, ?>... pairs) {
        startActivityForResult(buildIntent(cls, pairs), requestCode);
    }

    private Intent buildIntent(Class<?> cls, Pair<String, ?>[] pairs) {
        Intent intent = new Intent(this, cls);
        if (pairs != null) {
            // Values are written with the typed putExtra overloads so receivers can read them with
            // getStringExtra, getIntExtra and getBooleanExtra; for example Pair.create("id", "7")
            // lets AssessContentAct read "7" through getStringExtra("id").
            for (Pair<String, ?> pair : pairs) {
                Object value = pair.second;
                if (value instanceof String) {
                    intent.putExtra(pair.first, (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(pair.first, (int) (Integer) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(pair.first, (boolean) (Boolean) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(pair.first, (Serializable) value);
                }
            }
        }
        return intent;
    }
}
