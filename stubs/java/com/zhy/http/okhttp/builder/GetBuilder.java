/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a GET request, its
 * parameters added to the URL's query string.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (String[] param : params) {
            urlBuilder.addQueryParameter(param[0], param[1]);
        }
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .headers(headers.build())
                .get()
                .build();
        return new RequestCall(request);
    }
}
