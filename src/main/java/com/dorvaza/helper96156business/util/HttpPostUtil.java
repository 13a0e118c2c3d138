/*
 * Sends local files to a server as multipart form POST requests through the OkHttpUtils wrapper
 * and reports the outcome to the caller's StringCallback. Each method first builds a fresh
 * OkHttpClient with a logging interceptor and a 20 second connect timeout, passes it to
 * OkHttpUtils.initClient, then attaches the files and executes the request.
 */
package com.dorvaza.helper96156business.util;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpPostUtil {

    /**
     * Posts one file under the form field "file" and sends the file's own name as its filename.
     * The path is not checked for existence here.
     */
    public static void upload1(String url,String localPath,StringCallback callback){

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("http"))
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
        File file = new File(localPath);
        OkHttpUtils.initClient(okHttpClient);
        OkHttpUtils.post()
                .addHeader("Content-Type", "multipart/form-data")
                .addFile("file", file.getName(), file)
                .url(url)
                .build()
                .connTimeOut(600000)
                .readTimeOut(600000)
                .execute(callback);
    }
    public static void uploadFiles(String url,List<String> localPaths,StringCallback callback){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("http"))
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("Content-Type", "multipart/form-data");
        // Every path adds another part under the same field name "files". An empty list still
        // sends the request, with no file parts.
        for (String fileString:localPaths) {
            File file = new File(fileString);
            postFormBuilder = postFormBuilder.addFile("files", file.getName(), file);
        }
        postFormBuilder.url(url)
                .build()
                .connTimeOut(600000)
                .readTimeOut(600000)
                .execute(callback);
    }
}
