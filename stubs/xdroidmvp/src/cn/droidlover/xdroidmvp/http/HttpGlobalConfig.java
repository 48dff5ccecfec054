// Stand-in for ViseHttp's HttpGlobalConfig as copied into XDroidMvp (library not served): the base
// URL and the OkHttp interceptors every request goes through. An interceptor of a class already
// added replaces the earlier one, so an application set up again (as in each test) does not stack them.
package cn.droidlover.xdroidmvp.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class HttpGlobalConfig {
    private String baseUrl;
    private final List<Interceptor> interceptors = new ArrayList<>();

    public synchronized HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public synchronized HttpGlobalConfig interceptor(Interceptor interceptor) {
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            if (interceptors.get(i).getClass() == interceptor.getClass()) {
                interceptors.remove(i);
            }
        }
        interceptors.add(interceptor);
        return this;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized List<Interceptor> getInterceptors() {
        return new ArrayList<>(interceptors);
    }
}
