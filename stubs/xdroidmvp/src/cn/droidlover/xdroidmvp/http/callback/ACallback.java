// Stand-in for ViseHttp's ACallback as copied into XDroidMvp (library not served): the answer of a
// request; its type argument is the type the response body is parsed into.
package cn.droidlover.xdroidmvp.http.callback;

public abstract class ACallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
