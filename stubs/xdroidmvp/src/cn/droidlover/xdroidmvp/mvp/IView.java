// Stand-in for XDroidMvp's IView (library not served): the view side of the MVP pair; only what the
// app's views implement.
package cn.droidlover.xdroidmvp.mvp;

public interface IView<P> {
    int getLayoutId();

    P newP();

    void initData();

    void bindEvent();
}
