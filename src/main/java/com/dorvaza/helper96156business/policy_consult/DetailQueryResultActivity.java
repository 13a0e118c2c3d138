/*
 * Shows a paged list of transaction detail records for the filters passed in the launching Intent,
 * with a grand total above the list. Each page is requested on a new background thread, which
 * parses the JSON reply and posts a Message to the main-thread Handler; the Handler appends the
 * items, builds or refreshes the adapter and shows or hides the load-more footer. currentPage,
 * lastPage and recordCount are shared by the scroll listener, the request threads and the Handler.
 * Together they stop duplicate requests, allow a failed page to be retried, and stop loading once
 * every record is shown.
 */
package com.dorvaza.helper96156business.policy_consult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.disability_assess.bean.DetailQueryEntity;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.ReLoginUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailQueryResultActivity extends Activity {
    private ListView listView;
    private ImageView ivBack;
    private List<DetailQueryEntity> list;
    private Adapter adapter;
    private Dialog loadingDialog;
    private String consType;
    private String posCode;
    private String startTime;
    private String endTime;
    private int pageSize = 10;//每页记录数
    /**
     * Zero-based index of the next page to request. It is raised only after a page parses, so it
     * also equals the number of pages already loaded.
     */
    private int currentPage = 0;//当前页数
    /**
     * Page index of the request in flight or last made; -1 means no request is blocking, so the
     * page in currentPage may be requested again.
     */
    private int lastPage = -1;//上一页页数
    /**
     * Stays 0 until the first page's reply is read, so the end-of-data checks treat 0 as not yet
     * known.
     */
    private int recordCount;//交易记录总条数
    private String sumMoney;//总计
    private TextView tvSumMoney;
    private Handler handler;
    //加载更多
    private TextView loadMoreTv;
    /**
     * Footer text for the idle state, read from string resources in initView.
     */
    private String loadMoreTag = "";
    private String loadMoreLoadingTag = "";
    private ProgressBar loadMorePb;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_query_result);

        initView();
        getIntentData();
        initHandler();
        addListener();
        // The Handler must exist before this line, since it is passed to the loading dialog and
        // the first request posts to it; the dialog is dismissed by whichever Handler case
        // arrives.
        loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
        // Asks for page 0 with the filters read by getIntentData above.
        Search_GetDetailInter();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_dqr);
        ivBack = (ImageView) findViewById(R.id.iv_back_tqc);
        tvSumMoney = (TextView) findViewById(R.id.tv_sum_money_tqr);
        //加载更多
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreTv = (TextView) loadingView.findViewById(R.id.tv_event_main_load_more_tip);
        loadMorePb = (ProgressBar) loadingView.findViewById(R.id.pb_event_main_load_more);
        loadMoreTag = getString(R.string.load_more_tag);
        loadMoreLoadingTag = getString(R.string.load_more_loading_tag);

        list = new ArrayList<DetailQueryEntity>();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row, footer included, is on screen, and cleared once a
            // load is started.
            boolean isLastRow = false;
            // Cleared for good once every record is in the list, which ends scroll-driven loading.
            boolean isLoad = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load starts only once scrolling has stopped with the last row visible, not on
                // every onScroll call.
                if (isLastRow && (scrollState == SCROLL_STATE_IDLE) && isLoad) {
                    // Extra calls while a page is still in flight are ignored by the lastPage
                    // guard inside this method.
                    Search_GetDetailInter();
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer view once it is attached.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
                    isLastRow = true;
                }

                //数据已经加载完毕
                if (recordCount != 0 && recordCount <= totalItemCount - listView.getFooterViewsCount()) {
                    isLoad = false;
                    loadingView.setVisibility(View.GONE);
                    listView.setFooterDividersEnabled(false);
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // These are display labels; Search_GetDetailInter rewrites "全部" and the card-type labels
        // into request codes the first time it runs.
        consType = intent.getStringExtra("consType");
        posCode = intent.getStringExtra("posCode");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initHandler() {
        // All list and view updates happen here on the main thread; the request thread hands its
        // items over in the message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://交易记录请求成功
                        if (null != msg.obj) {
                            // msg.obj holds only the page just parsed, so each page is appended
                            // once.
                            list.addAll((List<DetailQueryEntity>) msg.obj);
                        }
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The first success builds the adapter; later pages only refresh it.
                        if (null == adapter) {
                            adapter = new Adapter(DetailQueryResultActivity.this);
                            // The footer is added before setAdapter, as older ListView versions
                            // refuse addFooterView after an adapter is set.
                            listView.addFooterView(loadingView);
                            listView.setAdapter(adapter);
                            // sumMoney is read only from page 0's reply, so the total is set once
                            // here.
                            tvSumMoney.setText("总计：￥" + sumMoney);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (0 == list.size()) {
                            Toast.makeText(DetailQueryResultActivity.this, "暂无记录", Toast.LENGTH_LONG).show();
                        }
                        loadMorePb.setVisibility(View.GONE);
                        loadMoreTv.setText(loadMoreTag);
                        // currentPage has already been raised on the request thread. Example:
                        // pageSize 10 and recordCount 23 show the footer after pages 1 and 2 (10 <
                        // 23, 20 < 23) and hide it after page 3 (30 < 23 is false).
                        if (currentPage * pageSize < recordCount && 0 != list.size()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            listView.setFooterDividersEnabled(false);
                        }
                        break;
                    case 1://获取交易记录失败
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The server's strError text; the request thread has already reset
                        // lastPage so the page can be retried.
                        String error = (String) msg.obj;
                        Toast.makeText(DetailQueryResultActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;
                    // Sent for an empty reply, a JSON parse error or a failed re-login.
                    case 100://加载失败
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(DetailQueryResultActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        };
    }

    /**
     * An inner class, so it reads the activity's list directly; its count grows as the Handler
     * appends pages.
     */
    private class Adapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public Adapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts data rows only; the ListView adds the footer on its own.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a new
            // row is inflated.
            if (null == view) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.detail_query_list, null);
                holder.tvSerialNum = (TextView) view.findViewById(R.id.tv_serial_num_detail);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time_detail);
                holder.tvAccount = (TextView) view.findViewById(R.id.tv_account_detail);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //交易明细实体类
            DetailQueryEntity entity = list.get(i);
            holder.tvSerialNum.setText(entity.getSerialNum());
            holder.tvTime.setText(entity.getTime());
            holder.tvAccount.setText(entity.getAccount());
            return view;
        }

        private class ViewHolder {
            private TextView tvOrderNum;
            private TextView tvSerialNum;
            private TextView tvTime;
            private TextView tvAccount;
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    DetailQueryEntity entity = new DetailQueryEntity();
                    entity.setOrderNum(i);
                    entity.setSerialNum(1000 + i + "");
                    entity.setTime("2014/05/08");
                    entity.setAccount("￥50");
                    list.add(entity);
                }
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 获取交易记录
     */
    private void Search_GetDetailInter() {
        //lastPage != currentPage 防止重复加载
        if (lastPage != currentPage) {
            // Example: on the first call lastPage is -1 and currentPage is 0, so the call goes
            // ahead and sets lastPage to 0. Further calls are ignored until a success raises
            // currentPage to 1 or a failure resets lastPage to -1.
            lastPage = currentPage;
            // The mapping changes the fields in place. Example: "他行卡" becomes "2" on the first
            // call, and later calls leave "2" unchanged because it matches no label.
            if ("全部".equals(posCode)) {
                posCode = "";
            }
            if ("全部".equals(consType)) {
                consType = "";
            }
            if ("养老卡电子券".equals(consType)) {
                consType = "1";
            }
            if ("养老卡银行账户".equals(consType)) {
                consType = "4";
            }
            if ("他行卡".equals(consType)) {
                consType = "2";
            }
            // Network and parsing run off the main thread; every UI change is passed to the
            // Handler.
            new Thread() {
                @Override
                public void run() {
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // arg0 and arg1 make up the parameter list for the old-server call.
                    nvps.add(new BasicNameValuePair("arg0", ConstantUtil.tel));
                    //交易记录分页所需的json参数
                    String json;
                    JSONObject jo;
                    try {
                        jo = new JSONObject();
                        jo.put("pageSize", pageSize);
                        jo.put("currentPage", currentPage);
                        // A consType of "" ("全部") is left out of the JSON entirely rather than
                        // sent empty.
                        if (!"".equals(consType)) {
                            jo.put("consType", consType);
                        }
                        jo.put("posCode", posCode);
                        jo.put("startTime", startTime);
                        jo.put("endTime", endTime);

                        json = jo.toString();
                        nvps.add(new BasicNameValuePair("arg1", json));
                        //传入webservice调用方法名称和参数
                        String result;
                        // The new-server request sends paging, the date range and the provider
                        // code as form parameters; it carries no consType.
                        if (HttpUrls.isNewServer) {
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("pageItemCnt", pageSize + "");
                            paramsMap.put("pages", currentPage + "");
                            paramsMap.put("xbsNumber", posCode);
                            paramsMap.put("startTime", startTime);
                            paramsMap.put("endTime", endTime);
                            paramsMap.put("residenceStreetId", ConstantUtil.providerCode);
                            result = HttpTools.postForResult(HttpUrls.FUWU_FENXI_JIAOYI_QUERY_URL, paramsMap);
                        } else {
                            // "Search_GetDetail" is the remote method name passed to LoadData
                            // along with arg0 and arg1.
                            result = LoadData.loadData("Search_GetDetail", nvps);
                        }
                        // An empty result, an error result, a failed re-login or a JSON error
                        // reports a failure and frees the page so it can be asked for again.
                        if (!"".equals(result)) {//成功获取数据
                            try {
                                JSONObject joResult = new JSONObject(result);
                                int status = joResult.getInt("iResult");
                                //返回状态码0：成功	-1:异常	101：用户未登陆
                                JSONObject strResult = joResult.getJSONObject("strResult");
                                String error;
                                switch (status) {
                                    case 0:
                                        // The total and the record count are read only from the
                                        // first page's reply and then kept for later pages.
                                        if (currentPage == 0) {
                                            sumMoney = strResult.getString("sum");
                                            recordCount = strResult.getInt("recordCount");
                                        }
                                        JSONArray ja = strResult.getJSONArray("data");
                                        List<DetailQueryEntity> pageItems = new ArrayList<DetailQueryEntity>();
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject item = ja.getJSONObject(i);
                                            DetailQueryEntity entity = new DetailQueryEntity();
                                            // The two servers use different field names for the
                                            // same serial number, time and amount.
                                            if (HttpUrls.isNewServer) {
                                                entity.setSerialNum(item.getString("dealSerialNo"));
                                                entity.setTime(item.getString("tradingTime"));
                                                entity.setAccount(item.getString("dealAmount"));
                                            } else {
                                                entity.setSerialNum(item.getString("serialNo"));
                                                entity.setTime(item.getString("dateTime"));
                                                entity.setAccount(item.getString("money"));
                                            }

                                            pageItems.add(entity);
                                        }
                                        // Raised before the message is sent, so the Handler's
                                        // footer check already counts this page.
                                        currentPage++;
                                        Message msg0 = new Message();
                                        msg0.what = 0;
                                        msg0.obj = pageItems;
                                        handler.sendMessage(msg0);
                                        break;
                                    //异常
                                    case -1:
                                        // Frees the guard so the same currentPage can be requested
                                        // again by the next scroll.
                                        lastPage = -1;
                                        error = joResult.getString("strError");
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        msg1.obj = error;
                                        handler.sendMessage(msg1);
                                        break;
                                    //用户未登陆
                                    case 101:
                                        // Runs on this background thread; the code treats a result
                                        // of 0 as a successful login.
                                        int loginResult = ReLoginUtil.loginInter(DetailQueryResultActivity.this);
                                        if (0 == loginResult) {
                                            //调用登录方法，登录成功之后继续。。。
                                            // 重新登录后允许再次请求当前页
                                            lastPage = -1;
                                            // After the guard is reset, this call starts a fresh
                                            // thread for the same page with the now-mapped
                                            // filters.
                                            Search_GetDetailInter();
                                        } else {
                                            lastPage = -1;
                                            handler.sendEmptyMessage(100);
                                        }
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                lastPage = -1;
                                // A malformed reply is treated like an empty one: the page is
                                // freed and the Handler reports a load failure.
                                handler.sendEmptyMessage(100);
                            }
                        } else {
                            lastPage = -1;
                            handler.sendEmptyMessage(100);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
