// Stand-in for XDroidMvp's XLazyFragment (library not served): a support Fragment whose layout is
// inflated into a holder on first visibility (first setUserVisibleHint(true) for pager pages, at once
// for fragments whose hint stays true), then bindUI(layout) -> bindEvent() -> initData();
// onResumeLazy() right after that and on every later onResume. Lazy presenter as in XFragment.
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.droidlover.xdroidmvp.http.ViseHttp;

public abstract class XLazyFragment<P extends IPresent> extends Fragment implements IView<P> {
    protected Activity context;
    private P p;
    private FrameLayout holder;
    private boolean isInit;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isInit = false;
        holder = new FrameLayout(inflater.getContext());
        holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return holder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            lazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && getView() != null) {
            lazyInit();
        }
    }

    private void lazyInit() {
        isInit = true;
        View layout = LayoutInflater.from(holder.getContext()).inflate(getLayoutId(), holder, false);
        holder.addView(layout);
        bindUI(layout);
        bindEvent();
        initData();
        if (isResumed()) {
            onResumeLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    public void bindUI(View rootView) {
    }

    @Override
    public void bindEvent() {
    }

    protected void onResumeLazy() {
    }

    @SuppressWarnings("unchecked")
    protected P getP() {
        if (p == null) {
            p = newP();
            if (p != null) {
                p.attachV(this);
            }
        }
        return p;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.detachV();
        }
        ViseHttp.cancelTag(this);
    }
}
