// Stand-in for XDroidMvp's IPresent (library not served): a presenter that a view attaches to and
// detaches from.
package cn.droidlover.xdroidmvp.mvp;

public interface IPresent<V> {
    void attachV(V view);

    void detachV();
}
