// Stand-in for ViseHttp's UCallback as copied into XDroidMvp (library not served): upload progress
// and upload failure.
package cn.droidlover.xdroidmvp.http.callback;

public interface UCallback {
    void onProgress(long currentLength, long totalLength, float percent);

    void onFail(int errCode, String errMsg);
}
