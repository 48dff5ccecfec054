// Stand-in for ViseHttp as copied into XDroidMvp (library not served): entry point for requests
// (POST form/JSON, GET, multipart UPLOAD) against the configured base URL, and cancelling by tag.
package cn.droidlover.xdroidmvp.http;

import cn.droidlover.xdroidmvp.http.callback.UCallback;
import cn.droidlover.xdroidmvp.http.request.BaseHttpRequest;
import cn.droidlover.xdroidmvp.http.request.GetRequest;
import cn.droidlover.xdroidmvp.http.request.PostRequest;
import cn.droidlover.xdroidmvp.http.request.UploadRequest;

public class ViseHttp {
    private static final HttpGlobalConfig CONFIG = new HttpGlobalConfig();

    public static HttpGlobalConfig CONFIG() {
        return CONFIG;
    }

    public static PostRequest POST(String suffixUrl) {
        return new PostRequest(suffixUrl);
    }

    public static GetRequest GET(String suffixUrl) {
        return new GetRequest(suffixUrl);
    }

    public static UploadRequest UPLOAD(String suffixUrl, UCallback uCallback) {
        return new UploadRequest(suffixUrl, uCallback);
    }

    public static void cancelTag(Object tag) {
        BaseHttpRequest.cancelTag(tag);
    }
}
