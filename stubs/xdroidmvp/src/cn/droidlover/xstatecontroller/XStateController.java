// Stand-in for XStateController (library not served): a FrameLayout whose one XML child is the
// content; loading, empty and error views are added from code, and show*() makes one of them the
// only visible child (a state with no view registered is a no-op).
package cn.droidlover.xstatecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class XStateController extends FrameLayout {
    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;

    public XStateController(Context context) {
        super(context);
    }

    public XStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException("XStateController must hold exactly one content view");
        }
        contentView = getChildAt(0);
    }

    public XStateController loadingView(View view) {
        loadingView = replace(loadingView, view);
        return this;
    }

    public XStateController emptyView(View view) {
        emptyView = replace(emptyView, view);
        return this;
    }

    public XStateController errorView(View view) {
        errorView = replace(errorView, view);
        return this;
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            view.setVisibility(GONE);
            addView(view);
        }
        return view;
    }

    private void show(View target) {
        if (target == null) {
            return;
        }
        for (View view : new View[]{contentView, loadingView, emptyView, errorView}) {
            if (view != null) {
                view.setVisibility(view == target ? VISIBLE : GONE);
            }
        }
    }
}
