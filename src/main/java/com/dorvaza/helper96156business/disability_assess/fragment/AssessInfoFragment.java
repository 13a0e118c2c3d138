/*
 * Shows assessment categories as a three-column grid and opens a detail screen when one is tapped.
 * The categories come from a POST keyed by the assessed person's card and the "id" argument.
 * onCreateView fixes the order: arguments are read first, then the grid and adapter are built,
 * then the request goes out, because the request reads the object bean and the response path
 * writes into the adapter. A successful response is parsed with Gson into the shared list field
 * and handed to the adapter through the handler.
 */
package com.dorvaza.helper96156business.disability_assess.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvaza.helper96156business.R;
import com.dorvaza.helper96156business.disability_assess.activity.EvaluatorInfoActivity;
import com.dorvaza.helper96156business.disability_assess.activity.QuestionListAct;
import com.dorvaza.helper96156business.disability_assess.adapter.AssessInfoTypeAdapter;
import com.dorvaza.helper96156business.disability_assess.bean.AssessObjectBean;
import com.dorvaza.helper96156business.disability_assess.bean.DisabilityInfoBean;
import com.dorvaza.helper96156business.http.HttpTools;
import com.dorvaza.helper96156business.http.HttpUrls;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssessInfoFragment extends Fragment {
    private Context context;
    private RecyclerView rv;
    private List<DisabilityInfoBean> list=new ArrayList<>();
    private AssessInfoTypeAdapter adapter;
    private AssessObjectBean.ListBean objectBean;
    private String serviceId;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread creating
     * the fragment, and adapter updates from the network callback run there. The message code is
     * not inspected.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            adapter.addData(list);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_base_info,null);
        initData();
        initView(root);
        getList();
        return root;
    }

    private void initData(){
        // Callers must supply a serializable AssessObjectBean.ListBean under "bean" and a
        // "service_id" string; both are only passed on to the screens opened from the grid.
        objectBean=(AssessObjectBean.ListBean)getArguments().getSerializable("bean");
        serviceId=getArguments().getString("service_id");
    }

    private void initView(View root){
        rv=root.findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(context,3));
        adapter=new AssessInfoTypeAdapter(context);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new AssessInfoTypeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(List<DisabilityInfoBean> datas, int position) {
                // With three columns, index 7 is the middle cell of the third row (rows hold 0-2,
                // 3-5, 6-8). Every other index goes to the question list, including any past 8.
                if (position==7){
                    EvaluatorInfoActivity.startActivity(context,datas.get(position).getId(),datas.get(position).getContent(),
                            objectBean,serviceId);
                }else{
                    QuestionListAct.startActivity(context,datas.get(position).getId(),datas.get(position).getContent(),
                            objectBean,serviceId);
                }
            }
        });
    }

    private void getList(){
        list.clear();
        String url= HttpUrls.DISABILITY_INFO_URL;
        HashMap<String,String> map=new HashMap<>();
        map.put("card",objectBean.getCard());
        // parentId comes from the "id" argument, which is separate from "service_id".
        map.put("parentId",getArguments().getString("id"));
        // The cast requires the context saved in onAttach to be an Activity.
        HttpTools.post((Activity) context, url, map, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String message, int code) {
                // Responses that are empty or at most five characters long, such as "[]", leave
                // the grid unchanged and show no tip.
                if (TextUtils.isEmpty(result) || result.length() <= 5) {

                } else {
                    Gson gson = new Gson();
                    // This replaces the list field with a newly parsed list instead of filling the
                    // one cleared above, and the handler reads the field when it runs.
                    list = gson.fromJson(result, new TypeToken<List<DisabilityInfoBean>>() {
                    }.getType());
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(int code, String err) {
                Tips.instance.tipShort("评估信息获取失败,"+err);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.tipShort("评估信息获取失败,请检查您的网络");
            }
        });
    }
}
