// Stand-in for XDroidMvp's XPresent (library not served): holds the attached view; on detach it
// cancels the requests tagged with the view (or with the presenter), so no callback reaches a gone view.
package cn.droidlover.xdroidmvp.mvp;

import cn.droidlover.xdroidmvp.http.ViseHttp;

public class XPresent<V extends IView> implements IPresent<V> {
    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    @Override
    public void detachV() {
        if (v != null) {
            ViseHttp.cancelTag(v);
        }
        ViseHttp.cancelTag(this);
        v = null;
    }

    protected V getV() {
        if (v == null) {
            throw new IllegalStateException("v can not be null");
        }
        return v;
    }
}
