// Stand-in for the request builders of the okhttputils library (com.zhy.http.okhttp.builder): the
// url and params the app's callers give, turned into an okhttp3 request by GetBuilder or
// PostFormBuilder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    /** A null value is sent as an empty one. */
    @SuppressWarnings("unchecked")
    public T addParams(String key, String val) {
        params.put(key, val == null ? "" : val);
        return (T) this;
    }

    /** Throws IllegalArgumentException when no url was given. */
    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return new RequestCall(null, "unexpected url: " + url);
        }
        return new RequestCall(request(parsed), null);
    }

    protected abstract Request request(HttpUrl url);
}
