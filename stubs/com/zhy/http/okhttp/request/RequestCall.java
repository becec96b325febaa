// Stand-in for RequestCall of the okhttputils library (com.zhy.http.okhttp.request): runs a built
// request on the shared okhttp3 client and hands the outcome to a callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {

    private final Request request;
    /** Why the request could not be made (a url okhttp does not accept), or null. */
    private final String failure;
    private final int id = 0;

    public RequestCall(Request request, String failure) {
        this.request = request;
        this.failure = failure;
    }

    /**
     * Sends the request asynchronously. A 2xx reply's body goes to onResponse; any other status
     * and any I/O failure go to onError. Both run on the main thread.
     */
    public void execute(final StringCallback callback) {
        if (request == null) {
            final Exception e = new IOException(failure);
            OkHttpUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed, response's code is: "
                                + response.code()), callback);
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text, id);
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Call call, final Exception e, final StringCallback callback) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
