/*
 * Lists franchise projects page by page, lets the user search them by name and open one for
 * detail, and shows for each row whether the user has joined. A page request on a worker thread
 * parses project rows and hands them to the handler. The handler appends them to the shared list
 * and starts a second worker that fetches the join records. Their states are then merged into the
 * rows before the list is rendered. Search clears the list and bumps a counter so older replies
 * are ignored, and returning from the detail screen updates one row's state from the result.
 */
package com.dorvaza.helper96156business.other.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.base.GlobalData;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.http.LoadData;
import com.dorvaza.helper96156business.other.bean.AgencyEntity;
import com.dorvaza.helper96156business.other.bean.JoinInfoEntity;
import com.dorvaza.helper96156business.util.DataUtil;
import com.dorvaza.helper96156business.util.LoadingDialogUtil;
import com.dorvaza.helper96156business.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民代理模块加盟列表界面
 */
public class AgencyActivity extends Activity {
    private ImageView ivBack, ivSearch;
    private EditText etSearch;
    private ListView listView;
    /**
     * Rows shown by the adapter. The adapter holds this same list object, so clearing or appending
     * here and then notifying the adapter is enough to refresh the view.
     */
    private List<AgencyEntity> list;
    /**
     * Join records from the last successful join-list reply; compareList reads them, and the whole
     * list is passed to the detail screen on an item click.
     */
    List<JoinInfoEntity> jlist;
    /**
     * Created on the first message 0 and reused afterward, only being notified of changes.
     */
    private ListAgencyAdapter adapter;
    private Dialog loadingDialog;
    private Handler handler;
    private ProgressBar loadMorePb;// 加载更多数据的进度条
    private TextView loadMoreTv;// 加载更多数据时显示的文字
    private View loadingView;
    private int iPageSize = 10;// 每页数据量
    private int iCurrentPage = 0;// 当前页数
    private int iLastPage = -1;// 最后面页数
    private String loadMoreTag = "";// 默认添上去的内容
    private String loadMoreLoadingTag = "";// 正在加载时显示的内容
    private int listLastItem = 0;// 记录ListView中滑动到的最后一条数据
    private int recordCount;// 共有多少条记录
    private SharedPreferences sp;
    private String selectVal = "";//搜索的代理商名称
    /**
     * Counts the searches. A request keeps the count it started under, and its reply is dropped
     * once a later search has begun, so its rows do not join the new search's.
     */
    private volatile int iSearchCount = 0;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency);
        // Pans the window instead of resizing it when the keyboard opens, so the search field
        // stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Both lists are created before any handler message can arrive, since every case reads or
        // fills them.
        list = new ArrayList<>();
        jlist = new ArrayList<>();
        sp = getSharedPreferences("sharePreference", MODE_PRIVATE);
        // Order matters here: views are found before listeners are set on them, and the handler
        // exists before the loading dialog and the first request are given it.
        initView();
        addListener();
        initHandler();
        // The dialog is dismissed by message 0. That message arrives after both the page load and
        // the join-list load have finished, or once one of them has failed.
        loadingDialog = LoadingDialogUtil.showLoadingDialog(this, handler);
        // The first load uses an empty search value, and later scroll loads reuse selectVal.
        agents_GetPageDataInter("",false);
    }

    /**
     * Message flow: a page load sends 1 with its rows, which joins them to the list and fetches
     * the join list; that sends 2, which merges the states; that sends 0, which renders. Message 0
     * is also sent directly on search and on an empty page.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (adapter == null) {
                            adapter = new ListAgencyAdapter(AgencyActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // arg1 works as a flag. sendEmptyMessage leaves it 0, so only the
                        // empty-page message, which sets it to 1, can raise the no-results toast,
                        // and only when the list is then empty.
                        int isLoadMore = msg.arg1;
                        if (list.size() == 0 && isLoadMore != 0) {
                            Toast.makeText(AgencyActivity.this, "没有搜索到相关信息", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        // The page's rows join the list here, on the main thread, never in the
                        // worker, and the list view is told at once.
                        list.addAll((List<AgencyEntity>) msg.obj);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Agents_JoinList();
                        break;
                    case 2:
                        // Message 2 comes only from Agents_JoinList, after jlist has been refilled
                        // from a successful reply.
                        compareList();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    //对比加盟状态
    protected void compareList() {
        // For each row, scans jlist for the first record whose project id equals the row's id and
        // copies its state as received; rows with no match keep the state parsed from the page.
        // With 10 rows and 4 records this makes at most 40 comparisons. It then renders through
        // message 0 with arg1 0, so no toast.
        for (int i = 0; i < list.size(); i++) {
            AgencyEntity ae = list.get(i);
            String id = ae.getId();
            for (int j = 0; j < jlist.size(); j++) {
                JoinInfoEntity je = jlist.get(j);
                if (id.equals(je.getMerchantsProjectId())) {
                    ae.setIsjoin(je.getState());
                    break;
                }
            }
        }
        handler.sendEmptyMessage(0);
    }

    //获取加盟商的列表
    protected void Agents_JoinList() {
        // Fetches every join record with all five arguments empty. The new server gets them as a
        // posted map and the old one as name-value pairs through LoadData; both carry the same
        // arg0 to arg4.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result;
                    String provider = "";
                    String sex = "";
                    String tel = "";
                    String address = "";
                    String xm = "";

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("arg0", provider));
                    params.add(new BasicNameValuePair("arg1", sex));
                    params.add(new BasicNameValuePair("arg2", tel));
                    params.add(new BasicNameValuePair("arg3", address));
                    params.add(new BasicNameValuePair("arg4", xm));

                    if (HttpUrls.isNewServer) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("arg0", provider);
                        paramsMap.put("arg1", sex);
                        paramsMap.put("arg2", tel);
                        paramsMap.put("arg3", address);
                        paramsMap.put("arg4", xm);
                        result = HttpTools.postForResult(HttpUrls.AGENT_JOIN_LIST_URL, paramsMap);
                    } else {
                        result = LoadData.loadData("Agents_JoinList", params);
                    }

                    LogHelper.e(GlobalData.TEST_TAG, "Agents_JoinList,result:" + result);
                    if (!"".equals(result)) {
                        JSONObject jobj = new JSONObject(result);
                        int iResult = jobj.getInt("iResult");
                        if (iResult == 0) {
                            JSONObject strResult = jobj.getJSONObject("strResult");
                            JSONArray jsonArray = strResult.getJSONArray("JoinProvider");
                            // Cleared only once the JoinProvider array has been read, so an error
                            // result or an empty reply leaves the previous records in place.
                            jlist.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj3 = jsonArray.getJSONObject(i);
                                JoinInfoEntity jinfo = new JoinInfoEntity();
                                // A missing key in any record throws; the catch below then sends
                                // message 0, and the rows keep their page states.
                                jinfo.setMerchantsProjectId(jobj3.getString("merchantsProjectId"));
                                jinfo.setState(jobj3.getString("state"));
                                jinfo.setServiceTypeName(jobj3.getString("serviceTypeName"));
                                jinfo.setAddress(jobj3.getString("address"));
                                jinfo.setShopName(jobj3.getString("shopName"));
                                jinfo.setLinkPhone(jobj3.getString("linkPhone"));
                                jinfo.setLinkman(jobj3.getString("linkman"));
                                jlist.add(jinfo);
                            }
                            // Sent only when iResult is 0. Any other result, an empty response or
                            // an exception renders the rows with their page states (message 0).
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    private void addListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The guard ignores clicks at positions beyond the loaded rows.
                if (position < list.size()) {
                    AgencyEntity entity = list.get(position);
                    Intent intent = new Intent(AgencyActivity.this, AgencyInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);

                    // The position travels as a string and comes back in the result under the same
                    // key, where onActivityResult parses it to find the row to update.
                    bundle.putString("pos", position + "");
                    // The cast holds because jlist is created as an ArrayList in onCreate.
                    intent.putExtra("list", (ArrayList<JoinInfoEntity>) jlist);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Index of the last visible row: with the first visible row at 5 and 6 rows
                // visible, it is 10.
                listLastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A load is tried only when scrolling stops with the last visible index at a
                // positive multiple of the page size, such as 10 or 20 when iPageSize is 10.
                if (listLastItem > 0 && listLastItem % iPageSize == 0) {

                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        // 显示加载中。。。
                        loadMorePb.setVisibility(View.VISIBLE);
                        loadMoreTv.setText(loadMoreLoadingTag);

                        // Asks for another page only while the rows already paged in, iCurrentPage
                        // × iPageSize, are fewer than recordCount. For example, page 2 with 35
                        // records gives 20 < 35, so another page loads.
                        if (iCurrentPage * iPageSize < recordCount) {
                            agents_GetPageDataInter(selectVal, false);
                        }
                    }
                }
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The search value is kept in selectVal so that later page loads from scrolling
                // use the same filter.
                selectVal = etSearch.getText().toString();
                // The list is cleared and the counter bumped before the new request starts, so any
                // reply still in flight from before is dropped. The arg1 0 message then redraws
                // the empty list without a toast.
                list.clear();
                iSearchCount++;
                Message msg = new Message();
                msg.arg1 = 0;
                handler.sendMessage(msg);
                agents_GetPageDataInter(selectVal,false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in the item click listener, and
        // the result has to carry pos and state.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String pos = data.getStringExtra("pos");
            // pos is the position string passed out on the click, so parsing it gives back the
            // same index into list.
            int p = Integer.valueOf(pos);
            AgencyEntity entity = list.get(p);
            entity.setIsjoin(data.getStringExtra("state"));
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_agency);
        etSearch = (EditText) findViewById(R.id.et_search_agency);
        ivSearch = (ImageView) findViewById(R.id.iv_search_agency);
        listView = (ListView) findViewById(R.id.lv_agency);

        // The load-more view is inflated with no parent; its progress bar and text are what the
        // scroll listener changes.
        loadingView = LayoutInflater.from(this).inflate(
                R.layout.load_more, null);
        loadMoreTv = (TextView) loadingView
                .findViewById(R.id.tv_event_main_load_more_tip);
        loadMorePb = (ProgressBar) loadingView
                .findViewById(R.id.pb_event_main_load_more);
        loadMoreTag = getString(R.string.load_more_tag);
        loadMoreLoadingTag = getString(R.string.load_more_loading_tag);
    }

    /**
     * Renders AgencyEntity rows over the list it is given, reusing row views through a ViewHolder
     * stored as each view's tag.
     */
    class ListAgencyAdapter extends BaseAdapter {

        private ViewHolder holder;
        private Context context;
        private List<AgencyEntity> list;
        private LayoutInflater inflater;

        public ListAgencyAdapter(Context context, List<AgencyEntity> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself, not the entity; the click listener reads rows from the
            // activity's list instead.
            return arg0;
        }

        @Override
        public long getItemId(int positon) {
            return positon;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            // A fresh row is inflated and its child views are looked up once, while recycled rows
            // take them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_agency_list, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name_agency_list);
                holder.tvState = (TextView) convertView
                        .findViewById(R.id.tv_state_agency_list);
                holder.tvPrice = (TextView) convertView
                        .findViewById(R.id.tv_price_agency_list);
                holder.tvDesc = (TextView) convertView
                        .findViewById(R.id.tv_desc_agency_list);
                holder.ivPic = (ImageView) convertView
                        .findViewById(R.id.iv_pic_agency_list);
                holder.tvType = (TextView) convertView
                        .findViewById(R.id.tv_agency_type);
                holder.tvMerchantName = (TextView) convertView
                        .findViewById(R.id.tv_agency_merchant);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AgencyEntity entity = list.get(arg0);
            String url = entity.getPicurl2();
            // The full picture URL, not the thumbnail, is loaded into the row's image.
            Glide.with(AgencyActivity.this).load(url).into(holder.ivPic);
            holder.tvName.setText(entity.getName());
            holder.tvType.setText(entity.getType());
            holder.tvMerchantName.setText(entity.getMerchantName());
            String isjoin = entity.getIsjoin();
            // Maps the state labels set by the page parser to display text; an empty state means
            // not joined and shows a link to the detail.
            if ("".equals(isjoin)) {
                holder.tvState.setText("查看>>");
            } else if ("待审批".equals(isjoin)) {
                holder.tvState.setText("审核中");
            } else if ("通过".equals(isjoin)) {
                holder.tvState.setText("已加盟");
            } else if ("未通过".equals(isjoin)) {
                holder.tvState.setText("审核未通过");
            }

            String price = entity.getPrice();
            // A numeric price gets the 元 unit, so "200" shows as "200元". Other text shows as it
            // is, and a null price shows 面议.
            if (price != null) {
                if (DataUtil.isNumber(price))
                    holder.tvPrice.setText(price + "元");
                else
                    holder.tvPrice.setText(price);
            } else {
                holder.tvPrice.setText("面议");
            }
            holder.tvDesc.setText(entity.getDesc());

            return convertView;
        }

        private class ViewHolder {
            private TextView tvDesc, tvName, tvState, tvPrice, tvType, tvMerchantName;
            private ImageView ivPic;
        }

    }

    /**
     * Parses the page on a worker thread. The handler appends it to the shared list and renders it
     * after the join states are merged.
     */
    private void agents_GetPageDataInter(final String strSearchVal, final boolean isLoadMore) {
        // The counter is captured before the thread starts so the reply can be checked against it.
        // For example, this load starts at 0; if the user searches meanwhile, the count becomes 1,
        // and this reply returns without posting anything.
        final int searchCount = iSearchCount;
        new Thread(){
            public void run() {
                String result;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String strName = "";

                params.add(new BasicNameValuePair("arg0", strName));
                params.add(new BasicNameValuePair("arg1", strSearchVal));

                // The new server also gets the provider code as arg2 and returns image paths that
                // need IMAGE_PATH_PREFIX_2 in front. The old server gets only two arguments.
                if (HttpUrls.isNewServer) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("arg0", strName);
                    paramsMap.put("arg1", strSearchVal);
                    paramsMap.put("arg2", ConstantUtil.providerCode);
                    result = HttpTools.postForResult(HttpUrls.AGENT_DATA_URL, paramsMap);
                } else {
                    result = LoadData.loadData("Agents_GetPageData", params);
                }

                LogHelper.e(GlobalData.TEST_TAG, "Agents_GetPageData,result:" + result);
                // The reply to a request made before the latest search is dropped.
                if (searchCount != iSearchCount) {
                    return;
                }

                if (!"".equals(result)) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int iResult = jobj.getInt("iResult");
                        if (iResult == 0) {
                            JSONObject strResult = jobj.getJSONObject("strResult");

                            JSONArray jsonArray = strResult.getJSONArray("merchantsProject");
                            List<AgencyEntity> page = new ArrayList<>();
                            // An empty page sends message 0 with arg1 1, its what left at 0, so
                            // the no-results toast can show when the list is empty. The empty page
                            // is still sent as message 1 below, which triggers the join-list
                            // fetch.
                            if(jsonArray.length() == 0){
                                Message msg = new Message();
                                msg.arg1 = 1;
                                handler.sendMessage(msg);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj3 = jsonArray.getJSONObject(i);
                                AgencyEntity entity = new AgencyEntity();
                                entity.setId(jobj3.getString("id"));
                                entity.setName(jobj3.getString("merchantsProjectName"));
                                entity.setDesc(jobj3.getString("presentation"));
                                entity.setPrice(jobj3.getString("price"));
                                entity.setType(jobj3.getString("merchantsType"));
                                entity.setMerchantName(jobj3.getString("merchantName"));
                                entity.setProduct(jobj3.getString("product"));
                                entity.setRequire(jobj3.getString("requirement"));
                                if(HttpUrls.isNewServer){
                                    entity.setPicurl(HttpUrls.IMAGE_PATH_PREFIX_2 + jobj3.getString("thumbnail"));
                                    entity.setPicurl2(HttpUrls.IMAGE_PATH_PREFIX_2 + jobj3.getString("fullPictureUrl"));
                                }else {
                                    entity.setPicurl(jobj3.getString("thumbnail"));
                                    entity.setPicurl2(jobj3.getString("fullPictureUrl"));
                                }

                                // State codes 0, 1 and 2 become the labels the adapter maps to
                                // display text, and an empty state becomes "". Any other code
                                // leaves the entity's state unset.
                                String isjoin = jobj3.getString("state");
                                if (TextUtils.isEmpty(isjoin)) {
                                    entity.setIsjoin("");
                                } else if ("0".equals(isjoin)) {
                                    entity.setIsjoin("待审批");
                                } else if ("1".equals(isjoin)) {
                                    entity.setIsjoin("通过");
                                } else if ("2".equals(isjoin)) {
                                    entity.setIsjoin("未通过");
                                }

                                page.add(entity);
                            }
                            // Only the finished page crosses to the main thread, as the obj of
                            // message 1.
                            handler.sendMessage(handler.obtainMessage(1, page));
                        } else {
                            // A non-zero iResult, bad JSON or an empty reply each render what the
                            // list already holds and dismiss the dialog.
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

}
