/*
 * Request callback: success gets result, status and mark; failure gets mark and message.
 */
package com.dorvaza.helper96156business.interfaces;

import org.json.JSONException;

/**
 * 网络请求回调 json成功时的回调
 */
public interface HttpRequestCallBack{
    void onSuccess(String result, String status,int mark) throws JSONException;
    void onFailed(int mark, String errorMsg);
    void onConnectFailed();
}
