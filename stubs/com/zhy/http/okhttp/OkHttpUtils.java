// Stand-in for OkHttpUtils of the okhttputils library (com.zhy.http.okhttp), written from the app's
// callers: get() and post() request builders over one shared okhttp3 client, results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpClient sClient;
    private static Handler sMainHandler;

    /**
     * Gives the client every request goes through (cookie jar, interceptors, timeouts). Without
     * it a plain default client is used.
     */
    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The client set through initClient, or a default one made on first use. */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = sClient;
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient();
                }
                client = sClient;
            }
        }
        return client;
    }

    /** Runs the task on the main thread, after the tasks already queued there. */
    public static void runOnMain(Runnable task) {
        Handler handler;
        synchronized (OkHttpUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            handler = sMainHandler;
        }
        handler.post(task);
    }
}
