/*
 * Lists courseware items in a two-column grid, ten per request, filtered by the name typed in the
 * search box. page and pages are shared between the search, text-watcher and scroll triggers and
 * the response handler. page decides whether a response replaces the list or is appended to it.
 * Tapping an item stores its file URL, makes sure write-storage permission is granted, and then
 * opens PdfActivity with that URL.
 */
package com.dorvaza.helper96156business.service_info_gather;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ResultCallback;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.OkHttpUtil;
import com.dorvaza.helper96156business.util.BaseScrollListener;
import com.dorvaza.helper96156business.util.Tips;

import java.util.List;

/**功能类（课件）
 */
public class CourseWareActivity extends Activity {

    private ImageView backIv;
    private EditText searchEt;
    private TextView searchTv;
    private RecyclerView rv;
    private CourseWareAdapter mAdapter;
    /**
     * Page number sent with the next request, starting at 1; reset to 1 by a search or a cleared
     * search box, and incremented by the scroll listener.
     */
    private int page=1;
    /**
     * Upper page bound, taken from the response's islast value; it starts at 1, so a scroll before
     * any response goes to page 2 and only shows the "all loaded" tip.
     */
    private int pages=1;
    /**
     * Set by an item tap and kept across the permission request so that onRequestPermissionsResult
     * can still open it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_ware);

        initView();
        getCourseWare();
    }

    private void initView() {
        backIv = findViewById(R.id.iv_back);
        searchEt = findViewById(R.id.et_search);
        searchTv = findViewById(R.id.tv_search);
        rv = findViewById(R.id.rv);

        rv.setLayoutManager(new GridLayoutManager(this,2));
        mAdapter = new CourseWareAdapter(this);
        rv.setAdapter(mAdapter);

        backIv.setOnClickListener(v -> finish());
        // Resetting to page 1 makes the handler replace the grid instead of appending to it.
        searchTv.setOnClickListener(v -> {
            page=1;
            getCourseWare();
            });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Reloads only when the box becomes empty, restoring the unfiltered first page;
              // typing alone sends no request.
              if(TextUtils.isEmpty(s.toString())){
                  page=1;
                  getCourseWare();
              }
            }
        });

        rv.addOnScrollListener(new BaseScrollListener() {
            @Override
            public void loadData() {
                // The increment happens before the check, so with pages 3 and page 3 a scroll
                // makes page 4, which exceeds 3 and only shows the tip.
                page++;
                if(page<=pages){
                getCourseWare();
                }else {
                    Tips.instance.tipShort("已全部加载");
                }
            }
        });

        mAdapter.setListener((beans, position) ->{
             url = HttpUrls.IMAGE_PATH_PREFIX_2 +  beans.get(position).getCoursewareFile();
            checkPermissions();
        });
    }

    /**
     * 检查手机权限
     */
    private void checkPermissions() {
        // When permission is already granted the PDF opens immediately; otherwise the request uses
        // code 1 and the decision arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            toPdfAct();
        }
    }

    /**
     * 跳转pdf预览界面
     */
    private void toPdfAct() {
        Intent intent = new Intent(this,PdfActivity.class);
        intent.putExtra("pdf",url);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first grant result is checked.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toPdfAct();
            } else {
                Tips.instance.tipShort("请前往设置开启读写权限");
            }
        }
    }

    private void getCourseWare() {
        String name = searchEt.getText().toString().trim();
        // For page 2 and a search of "a b" this builds
        // "?pageItemCnt=10&pages=2&coursewareName=a%20b"; the page number travels under the key
        // pages.
        String url = HttpUrls.COURSE_WARE_URL + "?pageItemCnt=10&pages=" + page+"&coursewareName="+Uri.encode(name);
                OkHttpUtil.getInstance().get(url,new ResultCallback() {
                    @Override
                    public void onResponse(String response) {
                        CourseWareBean bean = new Gson().fromJson(response,CourseWareBean.class);
                        if(bean.getResult().equals("1")){
                            // pages is updated before the message is posted, so the next scroll
                            // sees the new bound.
                            pages = bean.getData().getIslast();
                            Message msg = Message.obtain();
                            msg.what=1;
                            msg.obj=bean.getData().getList();
                            handler.sendMessage(msg);
                        }else {
                            Message msg = Message.obtain();
                            msg.what=2;
                            msg.obj=bean.getMsg();
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    List<CourseWareBean.DataBean.ListBean> list = (List<CourseWareBean.DataBean.ListBean>) msg.obj;
                    // page is read when the message is handled: on page 1 addData replaces the
                    // list, and on later pages loadData appends to it.
                    if(page==1){
                        mAdapter.addData(list);
                    }else {
                        mAdapter.loadData(list);
                    }
                    break;
                case 2:
                    Tips.instance.tipShort(msg.obj.toString());
                    break;
            }
        }
    };

}
