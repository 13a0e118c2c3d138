/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: what the GET and
 * POST builders share (the URL, the headers and the parameters, kept in the order added).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    String url;
    final Headers.Builder headers = new Headers.Builder();
    final List<String[]> params = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /** Adds a parameter; a null value is sent as an empty one. */
    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        // Repeated keys all get sent; okhttputils keeps just the last.
        params.add(new String[]{key, value != null ? value : ""});
        return (T) this;
    }

    /** Makes the call; the URL must be a valid http or https URL. */
    public abstract RequestCall build();
}
