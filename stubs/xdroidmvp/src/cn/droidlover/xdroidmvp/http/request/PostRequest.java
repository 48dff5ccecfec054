// Stand-in for ViseHttp's PostRequest as copied into XDroidMvp (library not served): POST with the
// params as a form-urlencoded body, or a JSON body from setJson; addUrlParam goes to the query string.
package cn.droidlover.xdroidmvp.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseHttpRequest<PostRequest> {
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private String json;

    public PostRequest(String suffixUrl) {
        super(suffixUrl);
    }

    public PostRequest addUrlParam(String key, String value) {
        urlParams.put(key, value);
        return this;
    }

    public PostRequest setJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request.Builder build(HttpUrl url) {
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return new Request.Builder().url(urlBuilder.build()).post(body);
    }
}
