/*
 * Turns a community-list response into CountryBean entries held on the detail activity, then opens
 * a selection dialog on the UI thread. The chosen name and code go to the residence fields or to
 * the visit fields, depending on the isLive flag given at construction. A failed request or a
 * failed connection shows a short toast and leaves the list and fields as they were.
 */
package com.dorvaza.helper96156business.ec_monitor;

import com.dorvaza.helper96156business.ec_monitor.bean.CountryBean;
import com.dorvaza.helper96156business.interfaces.HttpRequestCallBack;
import com.dorvaza.helper96156business.interfaces.SelectDialogCallback;
import com.dorvaza.helper96156business.util.DialogUtil;
import com.dorvaza.helper96156business.util.JsonUtil;
import com.dorvaza.helper96156business.util.Tips;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区列表回调
 **/
class CommunityListCallback implements HttpRequestCallBack {
    /**
     * Chooses which pair of activity fields a selection writes: true fills juzhuCommunityId and
     * juzhuShequTv, false fills tanfangCommunityId and tanfangCommunityTv.
     */
    private final boolean isLive;
    private final FuwuduixiangDetailActivity activity;

    CommunityListCallback(FuwuduixiangDetailActivity activity, boolean isLive) {
        this.activity = activity;
        this.isLive = isLive;
    }

    @Override
    public void onSuccess(String rtData, String m, int code) {
        // A response of five characters or fewer counts as empty: the shared list keeps its old
        // entries and no dialog opens.
        if (rtData != null && rtData.length() > 5) {
            JSONArray ja = JsonUtil.transStringToJsonArray(rtData);
            activity.communities.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = JsonUtil.getJsonObjFromJsonArray(ja, i);
                CountryBean cb = new CountryBean();
                // Each key is copied only when present, so an object without id, parentId or name
                // leaves that bean field at CountryBean's default.
                if (jo.has("id")) {
                    cb.setId(JsonUtil.getStringFromJson(jo, "id"));
                }
                if (jo.has("parentId")) {
                    cb.setParentId(JsonUtil.getStringFromJson(jo, "parentId"));
                }
                if (jo.has("name")) {
                    cb.setName(JsonUtil.getStringFromJson(jo, "name"));
                }
                // Beans are appended to the activity's shared list, which is cleared before each
                // request's entries are added.
                activity.communities.add(cb);
            }
            // The dialog and the text views it updates are UI objects, so the whole step is posted
            // to the UI thread.
            activity.runOnUiThread(() -> {
                DialogUtil.showSelectCountryDialog(activity, "选择社区", activity.communities, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String name, String code) {
                        // The code handed back by the dialog is stored as the community id, and
                        // the name is shown in the matching text view.
                        if (isLive) {
                            activity.juzhuCommunityId = code;
                            activity.juzhuShequTv.setText(name);
                        } else {
                            activity.tanfangCommunityId = code;
                            activity.tanfangCommunityTv.setText(name);
                        }
                    }
                });
            });
        }
    }

    @Override
    public void onFailed(int code, String m) {
        Tips.instance.tipShort("获取社区失败," + m);
    }

    @Override
    public void onConnectFailed() {
        Tips.instance.tipShort("获取社区失败,请检查您的网络");
    }
}
