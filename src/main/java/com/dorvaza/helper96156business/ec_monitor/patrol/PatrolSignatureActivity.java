/*
 * Captures a handwritten signature and returns it as a PNG file path. A SignatureView is added to
 * the frame at runtime; the clear button wipes it, and the confirm button copies its bitmap into
 * the preview, writes it to a timestamp-named file under GlobalData.FILE_ROOT_NAME, puts the
 * absolute path in the "path" extra and finishes with RESULT_OK.
 */
package com.dorvaza.helper96156business.ec_monitor.patrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.util.FileUtil;
import com.dorvaza.helper96156business.util.TimeUtil;
import com.dorvaza.helper96156business.util.Tips;
import com.dorvaza.helper96156business.views.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PatrolSignatureActivity extends BaseActivity {

    private SignatureView mView;
    private ImageView imageSign;
    private FrameLayout frameLayout;
    private Button clearBtn;

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        imageSign = (ImageView) findViewById(R.id.iv_sign);
        frameLayout = (FrameLayout) findViewById(R.id.fl_view);
        // The drawing view is built in code and placed in fl_view rather than declared in the
        // layout, then given focus.
        mView = new SignatureView(this);
        frameLayout.addView(mView);
        mView.requestFocus();
        clearBtn = (Button) findViewById(R.id.btn_clear);
        clearBtn.setOnClickListener((v) -> {
            mView.clear();
        });
        Button confirmBtn = (Button) findViewById(R.id.btn_ok);
        confirmBtn.setOnClickListener((v) -> {
            Bitmap cache = mView.getCachebBitmap();
            imageSign.setImageBitmap(cache);
            // Naming by timestamp gives each confirmation its own file unless two share a
            // timestamp value.
            File file = FileUtil.createFile(GlobalData.FILE_ROOT_NAME, "" + TimeUtil.getTimesTamp(), GlobalData.PICTURE_TYPE);
            // Missing parent directories are created before the stream opens; without them
            // FileOutputStream throws and the catch below runs.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality 70 has no effect; the stream is flushed and
                // closed only when compress returns true, while the result below is set in either
                // case.
                if (cache.compress(Bitmap.CompressFormat.PNG, 70, out)) {
                    out.flush();
                    out.close();
                }
                // The starting intent is reused as the result intent.
                Intent mIntent = getIntent();
                mIntent.putExtra("path", file.getAbsolutePath());
                // The caller reads the saved file path from the "path" extra.
                setResult(RESULT_OK, mIntent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                Tips.instance.tipShort("图片保存失败");
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void setValue() {
        setTiTle("签字");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_signature;
    }




}
