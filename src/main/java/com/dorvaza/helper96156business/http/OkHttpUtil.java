/*
 * Sends HTTP requests through one shared OkHttpClient with 30-second connect and read timeouts.
 * get and post both build a Request and go through enqueue, which runs the call asynchronously.
 * ResultCallback receives the response body text on OkHttp's worker thread, whatever the HTTP
 * status. On a connection failure the error is only logged, and the callback is not called.
 */
package com.dorvaza.helper96156business.http;

import com.dorvaza.helper96156business.base.ResultCallback;
import com.dorvaza.helper96156business.util.LogHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 请求，结果在 OkHttp 的工作线程回调 ResultCallback；连接失败只记录日志
 */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final OkHttpUtil instance = new OkHttpUtil();
    /**
     * The single client, reused by every request so that connections and threads are pooled.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpUtil getInstance() {
        return instance;
    }

    public void get(String url, ResultCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    public void post(String url, Map<String, String> params, ResultCallback callback) {
        // Parameters are sent form-encoded. A null map gives an empty form.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // OkHttp's FormBody.Builder.add does not take a null value, so a null value is
                // sent as an empty field.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private void enqueue(Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the log entry is written; callers get no response in this case.
                LogHelper.e(TAG, "request failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into one string, and error statuses arrive here too. A
                // missing body is passed on as "".
                callback.onResponse(response.body() == null ? "" : response.body().string());
            }
        });
    }
}
