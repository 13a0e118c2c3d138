/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves. A thin layer over
 * okhttp3: the builders make okhttp3 requests, RequestCall runs them on okhttp's own threads
 * and hands the outcome to the Callback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    /** Sets the client every later request runs on, replacing the one before. */
    public static OkHttpUtils initClient(OkHttpClient client) {
        // okhttputils keeps the first instance and ignores later calls; this stub replaces it.
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
            return instance;
        }
    }

    /** The shared instance; a plain OkHttpClient serves until initClient is called. */
    public static OkHttpUtils getInstance() {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(null);
            }
            return instance;
        }
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs the task on the main thread. */
    public void runOnMain(Runnable task) {
        mainHandler.post(task);
    }
}
