/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a POST request.
 * With files added the body is multipart/form-data (parameters first, then the files in the
 * order added); without files it is an application/x-www-form-urlencoded form.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private static final class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private final List<FilePart> files = new ArrayList<>();

    /** Adds a header. A Content-Type header is overridden by the body's own type. */
    public PostFormBuilder addHeader(String key, String value) {
        // Repeated keys are all sent here; okhttputils keeps headers in a map, so only the last
        // value is sent.
        headers.add(key, value);
        return this;
    }

    /** Adds a file part named name, sent with the given file name. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] param : params) {
                multipart.addFormDataPart(param[0], param[1]);
            }
            for (FilePart part : files) {
                multipart.addFormDataPart(part.name, part.filename,
                        RequestBody.create(mediaTypeOf(part.filename), part.file));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headers.build())
                .post(body)
                .build();
        return new RequestCall(request);
    }

    private static MediaType mediaTypeOf(String filename) {
        String type = filename != null ? URLConnection.guessContentTypeFromName(filename) : null;
        return MediaType.get(type != null ? type : "application/octet-stream");
    }
}
