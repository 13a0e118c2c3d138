/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: what a request
 * hands its outcome to. parseNetworkResponse runs on okhttp's thread; onError and onResponse
 * run on the main thread. id is the request's id (always 0 here).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns a 2xx response into the result; throwing leads to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
