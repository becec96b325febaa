// Stand-in for GetBuilder of the okhttputils library (com.zhy.http.okhttp.builder): a GET request
// whose params are appended to the url's query (after any query the url already has).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A null value is sent as an empty one. */
    public GetBuilder addParams(String key, String val) {
        params.put(key, val == null ? "" : val);
        return this;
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
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        return new RequestCall(request, null);
    }
}
