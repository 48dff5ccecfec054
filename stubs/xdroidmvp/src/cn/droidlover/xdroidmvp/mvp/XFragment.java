// Stand-in for XDroidMvp's XFragment (library not served): a support Fragment that inflates
// getLayoutId(), calls initView(root) once the view exists and initBar -> initData -> bindEvent when
// the activity is created; lazy presenter (newP + attachV), detached with the view's requests
// cancelled on destroy.
package cn.droidlover.xdroidmvp.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tbruyelle.rxpermissions2.RxPermissions;

import cn.droidlover.xdroidmvp.http.ViseHttp;

public abstract class XFragment<P extends IPresent> extends Fragment implements IView<P> {
    protected Activity context;
    private P p;
    private RxPermissions rxPermissions;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBar();
        initData();
        bindEvent();
    }

    public void initView(View rootView) {
    }

    public void initBar() {
    }

    @Override
    public void bindEvent() {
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

    protected RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }
        return rxPermissions;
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
