/*
 * Shows one training item's HTML content in a WebView, counts viewing seconds and lets the user
 * toggle a collect mark on it. initData sets up the loading view and WebView, then requests the
 * detail. When showData receives the model, it starts the one-second timer, queries the collect
 * state and loads the rewritten HTML. The timer and the scroll listener both compare the measured
 * content height with the visible bottom before calling saveUserTrainRecord. collecId and isClick
 * are shared between the click handler and the presenter's result callbacks below.
 */
package com.yz.kxy.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.ScreenUtils

import com.yz.kxy.R
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.KxyjTrainInfoModel
import com.yz.kxy.present.KxyjStudyDetailPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.utils.startToLogin

import kotlinx.android.synthetic.main.activity_study_detail.*
import org.jetbrains.anko.sdk27.coroutines.onScrollChange
import org.jsoup.Jsoup

class KxyjStudyDetailActivity : XActivity<KxyjStudyDetailPresent>() {
    /**
     * -1 means not collected and any other value is the id later passed to cancelColl. It stays
     * null until showIsCollData or showCollData runs, and while it is null the click handler does
     * nothing.
     */
    private var collecId: Int? = null
    /**
     * Bottom edge of the visible area in pixels. The scroll listener sets it to view height plus
     * scrollY, and onPageFinished sets it to the view height alone.
     */
    private var webViewCurrentHeight: Int = 0
    private val id by bindExtra<Int>("id")
    private var trainInfoModel: KxyjTrainInfoModel? = null
    /**
     * Seconds counted by runnable since showData first posted it.
     */
    private var time = 0
    private val HANDLER_SUBMIT_RECORD = 10
    /**
     * True while a collect or cancel request is pending, so repeated taps send nothing until a
     * callback resets it.
     */
    private var isClick = false
    /**
     * Set the first time the user scrolls near the end and never reset, so the scroll listener can
     * save at most once, and only if more than 15 seconds have passed at that moment.
     */
    private var isBottom = false
    /**
     * Full content height from getWebContentHeight; it stays 0 until the page has finished loading
     * and been measured.
     */
    private var webViewContentHeight = 0f
    private val mHandler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            // Removing this runnable before re-posting keeps a single copy queued, even if
            // showData posted it more than once.
            mHandler.removeMessages(0);
            mHandler.removeCallbacks(this);
            time++
            mHandler.postDelayed(this, 1000)
            // Saves only on the 15th tick. For example, content 2000 and visible bottom 1950 gives
            // 1900 <= 1950, so the record is saved; after tick 15 this branch cannot fire again.
            if (webViewContentHeight-100 <= webViewCurrentHeight && time == 15) {
                p.saveUserTrainRecord(id, 1)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_study_detail
    override fun newP(): KxyjStudyDetailPresent? = KxyjStudyDetailPresent()
    override fun initData() {
        initContentLayout()
        initWebView()
        // The outcome arrives through showData or showErrorData.
        p.getDetail(context, id)
        tv_title.text = "学习"
        ll_back.setOnClickListener { finish() }
        ll_coll_ques.clickWithTrigger {
            if (trainInfoModel != null) {
                // With collecId -1 the train data id is collected; with any other id that collect
                // id is cancelled. The !! throws if trainDataInfo or its id is null.
                if (!isClick && collecId != null && collecId == -1) {
                    isClick = true
                    p.collecQues(context, trainInfoModel?.trainDataInfo?.id!!)
                } else if (!isClick && collecId != null) {
                    isClick = true
                    p.cancelColl(context, collecId!!)
                }
            }
        }
    }

    /**
     * 设置 ContentLayout
     */
    private fun initContentLayout() {
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    private fun getWebContentHeight() {
        webView.post {
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the whole content
            // rather than the on-screen bounds. Posting runs it after the current layout pass.
            webView.measure(0, 0)
            val measuredHeight = webView.measuredHeight
            Log.i("zzz", "measuredHeight=$measuredHeight")
            webViewContentHeight = measuredHeight.toFloat()
        }

    }

    private fun initWebView() {
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loading view shows until progress reaches 100.
                if (newProgress == 100) {
                    contentLayout?.showContent()
                } else {
                    contentLayout?.showLoading()
                }
            }
        })

        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                //页面加载完成
                getWebContentHeight()
                webViewCurrentHeight = view?.height!!
            }
        })
        webView.settings.setBuiltInZoomControls(true)
        //禁用js
        webView.settings.setJavaScriptEnabled(false)
        // 开启DOM storage功能
        webView.settings.setDomStorageEnabled(true);
        //开启database storage API功能
        webView.settings.setDatabaseEnabled(true);
        // Cached content is used when present, even if it is stale; the network is used only
        // otherwise.
        webView.settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webView.settings.setAppCacheEnabled(true);//设置应用缓存
        webView.settings.setBuiltInZoomControls(true);// 设置缩放工具
        webView.settings.setDisplayZoomControls(false);  // 设置缩放按钮的显示

        webView?.let { view ->
            view.onScrollChange { _, _, _, _, _ ->
                webViewCurrentHeight = webView.height + webView.scrollY
                // Fires only when the remaining distance is 1 to 150 px. For example, content 2000
                // and bottom 1900 leaves 100, so it fires; a bottom of 2000 or more does not.
                if ( webViewContentHeight.toInt()> webViewCurrentHeight&&!isBottom && webViewContentHeight.toInt()-webViewCurrentHeight <=150) {
                    isBottom=true
                    if (isBottom&&time>15) {
                        p.saveUserTrainRecord(id, 1)
                    }
                }
            }
        }
    }

    /**
     * Back first walks the WebView history and finishes only when there is none; the event is
     * consumed either way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                    return true;
                } else {
                    finish();
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView?.onPause();
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView?.onResume();
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            (webView.parent as ViewGroup).removeView(webView)
            webView.removeAllViews();
            webView.destroy();
        }
        mHandler.removeMessages(0);
        mHandler.removeCallbacks(runnable);
    }

    fun showData(trainInfoModel: KxyjTrainInfoModel?) {
        if (trainInfoModel != null) {
            mHandler.postDelayed(runnable, 1000);
            this.trainInfoModel = trainInfoModel
            p.isCollect(context, trainInfoModel.trainDataInfo?.id!!)
            // A null base URL leaves relative links unresolved, and null content loads as an empty
            // page.
            webView.loadDataWithBaseURL(
                null,
                getNewData(trainInfoModel.trainDataInfo?.content ?: ""),
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    fun showErrorData(code: Int, msg: String) {
        // Only the token error code reacts, sending the user to login with the message; other
        // codes are ignored.
        if (Constant.TOKEN_ERROR_CODE == code) {
            startToLogin(this)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }

    }

    fun getNewData(data: String): String {
        // Jsoup wraps the fragment in a full html/body document. Setting "style" replaces any
        // inline style the element already had, so earlier alignment or sizing is lost.
        var doc = Jsoup.parse(data)
        //获取所有包含img的p标签，并设置其样式
        for (element in doc.select("p:has(img)")) {
            element.attr("style", "text-align:center")
            element.attr("max-width", "${ScreenUtils.getScreenWidth()}px").attr("height", "auto")
        }
        //获取所有标签为img，并设置其宽高
        for (element in doc.select("img")) {
            element.attr("max-width", "100%").attr("height", "auto")
            element.attr("style", "max-width:100%;height:auto")
        }
        Log.i("newData:", doc.toString())
        return doc.toString()
    }

    /**
     * Cancel succeeded: unlock clicks and mark the item as not collected.
     */
    fun showCancelCollData() {
        isClick = false
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    fun showCancelCollError(code: Int, msg: String) {
        if (Constant.TOKEN_ERROR_CODE == code) {
            startToLogin(this)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        } else {
            // The request failed, so the icon goes back to the collected state and collecId is
            // unchanged.
            isClick = false
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    fun showIsCollData(collectId: Int) {
        // Sets the state without touching isClick, so it only runs on the initial query from
        // showData.
        collecId = collectId
        if (collectId == -1) {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        } else {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    fun showIsCollError(code: Int, msg: String) {
        if (Constant.TOKEN_ERROR_CODE == code) {
            startToLogin(this)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showCollData(collectId: Int) {
        isClick = false
        // Stores the new collect id so the next tap cancels this collect.
        collecId = collectId
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showCollError(code: Int, msg: String) {
        if (Constant.TOKEN_ERROR_CODE == code) {
            startToLogin(this)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        } else {
            // Collect failed, so the icon reverts to not collected and collecId stays -1.
            isClick = false
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        }
    }

    fun showRecordData(data: BaseResponse<Any>?) {
    }

    fun showRecordError(errCode: Int, errMsg: String?) {
    }
}
