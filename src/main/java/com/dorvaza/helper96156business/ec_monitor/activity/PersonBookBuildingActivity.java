/*
 * Shows service staff records in a two-column grid, fetched ten at a time from the server by phone
 * number and an optional name filter, and lets the user scan an ID card to start a new record. The
 * list request's callback stores its result in the shared fields list and pages, then posts
 * message 1 to the handler, which feeds the adapter on the thread that created it. An ID card scan
 * returns through onActivityResult, which keeps the card fields and looks the card up. The
 * lookup's reply is handled as message 2 or 3, and both open PersonBookBuildingNoDataActivity.
 * Coming back from that screen resets the filter and reloads page 1.
 */
package com.dorvaza.helper96156business.ec_monitor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.BaseActivity;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.ec_monitor.IdCardResultActivity;
import com.dorvaza.helper96156business.ec_monitor.adapter.PersonBookBuildingAdapter;
import com.dorvaza.helper96156business.ec_monitor.bean.ServicePersonBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：人员建档
 */
public class PersonBookBuildingActivity extends BaseActivity implements View.OnClickListener{
    private PersonBookBuildingAdapter adapter;
    private LinearLayout searchLL;
    private EditText searchKeyET;
    private ImageView addDangIV;
    private RecyclerView rv;
    /**
     * Request code for both launches of PersonBookBuildingNoDataActivity; a result under it
     * triggers the page-1 reload in onActivityResult.
     */
    private final int BUILDING_RESULT=1;
    /**
     * Request code for the ID card scan; it must differ from BUILDING_RESULT so onActivityResult
     * can tell the two results apart.
     */
    private final int REQUEST_CODE_GET_ID_CARD = 0x00000002;

    @Override
    protected int getContentView() {
        return R.layout.act_person_book_building;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera permission is asked for up front because idCardScan refuses to open the
        // scanner without it.
        checkPermission();
        getPersonList();
    }

    @Override
    protected void initView() {
        searchLL=(LinearLayout)findViewById(R.id.ll_search);
        searchKeyET=(EditText)findViewById(R.id.et_search_key);
        addDangIV=(ImageView)findViewById(R.id.iv_pic);
        rv=(RecyclerView)findViewById(R.id.rv);
        // GridLayoutManager extends LinearLayoutManager, so the cast in the scroll listener to
        // find the last visible item is valid.
        rv.setLayoutManager(new GridLayoutManager(this,2));
        adapter=new PersonBookBuildingAdapter(this);
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        addDangIV.setOnClickListener(this);
        searchLL.setOnClickListener(this);
        adapter.setOnItemClickListener((data, position) ->launchActivity(ServicePersonDetailActivity.class,
                new Pair<>("bean",data.get(position)),new Pair<>("title","服务人员信息")));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // lastVisibleItem stays -1 unless scrolling has just stopped, so a mid-scroll
                // state only matches the last position when the list is empty (item count 0 gives
                // -1).
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //获取最后一个可见view的位置
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }
                if(lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // Once page reaches pages, a further scroll to the bottom only shows the
                    // toast. For example, with page 3 and pages 3, no request is sent.
                    if (page==pages){
                        showShortToast("没有更多数据啦!!!");
                        return;
                    }
                    if (page<pages){
                        // The page number is raised before the request, and the failure callbacks
                        // lower it again. A failed load of page 2 puts page back to 1, so the next
                        // scroll retries page 2.
                        page++;
                        getPersonList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void setValue() {
        setTiTle("服务人员建档");
    }

    private void checkPermission(){
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestPermission(1, Manifest.permission.CAMERA);
        }
    }

    /*服务人员列表*/
    private List<ServicePersonBean.ListBean> list=new ArrayList<>();
    private int page=1;
    /**
     * Set from the response's isLast value and compared with page by the scroll listener to stop
     * paging.
     */
    private int pages=1;
    private void getPersonList(){
        String searchKey=searchKeyET.getText().toString().trim();
        HashMap<String,String> values=new HashMap<>();
        values.put("tel",ConstantUtil.tel);
        // The search text is URL-encoded before sending. An empty box sends the encoding of an
        // empty name, which keeps the filter off.
        values.put("name",Tools.urlEncode(searchKey,""));
        values.put("pages",""+page);
        values.put("pageItemCnt","10");
        HttpTools.post(this, HttpUrls.SERVICE_PERSON_LIST_URL, values, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String data2, int code) {
                // Replies that are empty or three characters or shorter are dropped without
                // touching list, pages or the adapter.
                if (TextUtils.isEmpty(data)||data.length()<=3){
                    return;
                }
                ServicePersonBean servicePersonBean= new Gson().fromJson(data,ServicePersonBean.class);
                pages=servicePersonBean.getIsLast();
                list=servicePersonBean.getList();
                // The adapter is updated through the handler rather than here, so the view change
                // runs on the thread that created the handler.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailed(int i, String data) {
                // Page 1 is never lowered, so the counter stays at 1 or above.
                if (page>1){
                    page--;
                }
                showShortToast("获取服务人员失败,"+data);
            }

            @Override
            public void onConnectFailed() {
                if (page>1){
                    page--;
                }
                showShortToast("获取服务人员失败,请检查您的网络");
            }
        });
    }
    private void getPersonInfoByIdCard(String idCard){
        HashMap<String,String> values=new HashMap<>();
        values.put("card",idCard);
        HttpTools.post(this, HttpUrls.RENYUAN_INFO_BY_IDCARD_URL, values, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String data2, int code) {
                if (TextUtils.isEmpty(data))return;
                // The reply "0" means the server has no record for this card. The scanned fields
                // kept in onActivityResult are then used instead of a parsed record.
                if ("0".equals(data)){
                    handler.sendEmptyMessage(2);
                }else {
                    ServicePersonBean.ListBean listBean=new Gson().fromJson(data, ServicePersonBean.ListBean.class);
                    Message msg=Message.obtain();
                    msg.what=3;
                    msg.obj=listBean;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int i, String data) {
                showShortToast("获取服务人员信息失败,"+data);
            }

            @Override
            public void onConnectFailed() {
                showShortToast("获取服务人员信息失败,请检查您的网络");
            }
        });
    }
    /**
     * Message 1 shows a fetched page, 2 opens the new-record screen with the scanned card fields,
     * and 3 opens it with the record found by card number.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Page 1 (first load, new search or return from adding) goes through addData,
                    // and later pages through loadData.
                    if (page==1){
                        adapter.addData(list);
                    }else {
                        adapter.loadData(list);
                    }
                    break;
                case 2:
                    launchActivity(PersonBookBuildingNoDataActivity.class, BUILDING_RESULT,
                            new Pair<>("id_card_no",idCard),
                            new Pair<>("name",name),
                            new Pair<>("age",age),
                            new Pair<>("sex",sex));
                    break;
                case 3:
                    ServicePersonBean.ListBean listBean=(ServicePersonBean.ListBean) msg.obj;
                    launchActivity(PersonBookBuildingNoDataActivity.class, BUILDING_RESULT,
                            new Pair<>("bean",listBean));
                    break;
            }
        }
    };

    /**
     * The card fields are filled by onActivityResult before the lookup starts, and message 2 reads
     * them once the server answers.
     */
    private String idCard;
    private String name;
    private String sex;
    private String age;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here before super.onActivityResult, so the superclass
        // only sees RESULT_OK results.
        if (Activity.RESULT_OK!=resultCode){
            return;
        }
        if (REQUEST_CODE_GET_ID_CARD==requestCode){
            idCard=data.getStringExtra("id_card_no");
            name=data.getStringExtra("name");
            sex=data.getStringExtra("sex");
            age=data.getStringExtra("age");
            getPersonInfoByIdCard(idCard);
        }else if(BUILDING_RESULT==requestCode){
            //从添加页面回来
            page=1;
            // The search box is cleared before the reload so that getPersonList requests the
            // unfiltered list from page 1.
            searchKeyET.setText("");
            getPersonList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doRequestPermissionsResult(int requestCode,@NonNull int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, grantResults);
        switch (requestCode){
            // Request code 1 matches the request made in checkPermission. A denial only shows a
            // tip, and idCardScan checks the permission again on each tap.
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showShortToast(getResources().getString(R.string.camera_permission_request_failed_tip));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pic:
                idCardScan();
                break;
            case R.id.ll_search:
                // A new search starts again from page 1, so the handler hands the result to
                // addData rather than loadData.
                page = 1;
                getPersonList();
                break;
        }
    }
    /**
     * 身份证扫描
     */
    private void idCardScan() {
        // The scanner is not opened without camera permission. The tip is shown instead and no
        // result comes back to onActivityResult.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            showShortToast(getResources().getString(R.string.no_camera_permission_tip));
            return;
        }
        // The flags passed here ask the scanner to run its check and use the record-building card
        // type. Its result comes back under REQUEST_CODE_GET_ID_CARD.
        launchActivity(IdCardResultActivity.class,REQUEST_CODE_GET_ID_CARD,
                new Pair<>(GlobalData.IS_NEED_CHECK, true),
                new Pair<>(GlobalData.IDCARD_TYPE, GlobalData.IDCARD_TYPE_JIANDANG));
    }
}
