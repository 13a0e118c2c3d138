/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: an okhttp3
 * interceptor that writes each request (method, URL) and its answer (code, time taken) or
 * failure to the Android log under the given tag.
 */
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    /**
     * Unlike okhttputils' interceptor, this never logs headers or bodies.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            long ms = (System.nanoTime() - start) / 1000000;
            Log.d(tag, response.code() + " " + request.url() + " (" + ms + " ms)");
            return response;
        } catch (IOException e) {
            Log.d(tag, "failed " + request.url() + ": " + e);
            throw e;
        }
    }
}
