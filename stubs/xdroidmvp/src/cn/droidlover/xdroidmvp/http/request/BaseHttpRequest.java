// Stand-in for ViseHttp's request base as copied into XDroidMvp (library not served): runs the call
// with OkHttp off the main thread and answers on the main thread. The body is parsed with Gson into
// the callback's type argument; onSuccess only when the body's code is 200, every other code,
// transport or parse failure goes to onFail(code, non-null message). Cancelled calls, and calls whose
// context activity is destroyed, get no answer.
package cn.droidlover.xdroidmvp.http.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.droidlover.xdroidmvp.http.ViseHttp;
import cn.droidlover.xdroidmvp.http.callback.ACallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseHttpRequest<R extends BaseHttpRequest<R>> {
    private static final Gson GSON = new Gson();
    private static final Set<Call> CALLS = new HashSet<>();
    private static OkHttpClient client;
    private static List<Interceptor> clientInterceptors;

    protected final String suffixUrl;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    protected BaseHttpRequest(String suffixUrl) {
        this.suffixUrl = suffixUrl;
    }

    @SuppressWarnings("unchecked")
    public R addParam(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The method and body for this request, on the resolved URL. */
    protected abstract Request.Builder build(HttpUrl url);

    /** Hook for a transport failure, before the callback hears of it. */
    protected void onTransportFail(int code, String msg) {
    }

    public <T> void request(final ACallback<T> callback, final Context context) {
        HttpUrl url = HttpUrl.get(ViseHttp.CONFIG().getBaseUrl()).resolve(suffixUrl);
        Request request = build(url).tag(tag).build();
        final Call call = client().newCall(request);
        synchronized (CALLS) {
            CALLS.add(call);
        }
        final Type type = dataType(callback.getClass());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                deliver(call, context, () -> {
                    onTransportFail(-1, msg);
                    callback.onFail(-1, msg);
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                int code;
                String msg;
                T data = null;
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    JsonElement json = body.isEmpty() ? null : JsonParser.parseString(body);
                    if (json != null && json.isJsonObject() && ((JsonObject) json).has("code")) {
                        JsonObject obj = (JsonObject) json;
                        code = obj.get("code").getAsInt();
                        msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : null;
                        if (code == 200) {
                            data = GSON.fromJson(json, type);
                        }
                    } else {
                        code = response.isSuccessful() ? -2 : response.code();
                        msg = "HTTP " + response.code() + ": no code in the response";
                    }
                } catch (Exception e) {
                    code = -2;
                    msg = "parse error: " + e;
                } finally {
                    response.close();
                }
                if (msg == null) {
                    msg = "code " + code;
                }
                final int fCode = code;
                final String fMsg = msg;
                final T fData = data;
                deliver(call, context, () -> {
                    if (fCode == 200 && fData != null) {
                        callback.onSuccess(fData);
                    } else {
                        callback.onFail(fCode == 200 ? -2 : fCode, fCode == 200 ? "empty response" : fMsg);
                    }
                });
            }
        });
    }

    public static void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        synchronized (CALLS) {
            for (Call call : CALLS) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private static void deliver(final Call call, final Context context, final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (CALLS) {
                CALLS.remove(call);
            }
            if (call.isCanceled() || context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            answer.run();
        });
    }

    /** The type argument given to ACallback by the callback's class. */
    private static Type dataType(Class<?> cls) {
        while (cls != null) {
            Type sup = cls.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == ACallback.class) {
                return ((ParameterizedType) sup).getActualTypeArguments()[0];
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }

    private static synchronized OkHttpClient client() {
        List<Interceptor> interceptors = ViseHttp.CONFIG().getInterceptors();
        if (client == null || !interceptors.equals(clientInterceptors)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
            clientInterceptors = new ArrayList<>(interceptors);
        }
        return client;
    }
}
