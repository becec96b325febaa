// Stand-in for StringCallback of the okhttputils library (com.zhy.http.okhttp.callback): receives
// a request's body as text, or the failure, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** A failed call, a non-2xx status or an unusable url. call is null when no call was made. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
