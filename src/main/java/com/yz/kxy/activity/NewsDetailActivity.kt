/*
 * Shows a news, party or notice detail page in a WebView, either by loading a URL passed in the
 * intent or by asking the presenter for the content, which getNewData rewrites with Jsoup before
 * it is loaded as HTML. A collect button toggles between collecting and cancelling based on
 * collecId, which the show callbacks keep in sync. isClick blocks a second collect request until
 * one of those callbacks clears it. The WebView's pause, resume and destroy follow the activity's
 * lifecycle.
 */
package com.yz.kxy.activity

import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.ScreenUtils

import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.NewsDetailModel
import com.yz.kxy.model.NoticeDetailModel
import com.yz.kxy.present.PNewsDetailPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.R

import kotlinx.android.synthetic.main.activity_news_detail.*

import org.jsoup.Jsoup

class NewsDetailActivity : XActivity<PNewsDetailPresent>() {

    private val newsId by bindExtra<Int>("newsId")
    private val detailType by bindExtra<Int>("detailType")
    private var url: String? = null
    /**
     * Stays null until showIsCollData runs, and while it is null a click on the collect button
     * sends nothing.
     */
    private var collecId: Int? = null
    /**
     * Set before each collect or cancel request and cleared only in the show callbacks, so
     * repeated taps send no extra requests.
     */
    private var isClick = false
    private var mNewsDetailModel: NewsDetailModel? = null

    override fun getLayoutId(): Int = R.layout.activity_news_detail

    override fun initData() {
        url = intent.getStringExtra("url")
        // Only detailType 1 keeps the collect button visible.
        if (detailType != 1) ll_coll_ques.visibility = View.GONE
        initContentLayout()
        initWebView()
        // When a URL is given, no presenter request is made, so mNewsDetailModel stays null and
        // the collect click returns early.
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        } else {
            // For example, detailType 2 fetches notice detail, and any value other than 1 or 2
            // uses the general detail request.
            when (detailType) {
                1 -> p.getPartyDetail(context, newsId)
                2 -> p.getNoticeDetail(context, newsId)
                else -> p.getDetail(context, newsId)
            }
        }
        tv_title.text = if (detailType == 2) "通知详情" else "新闻详情"

        ll_back.setOnClickListener {
            finish()
        }

        ll_coll_ques.clickWithTrigger { if (mNewsDetailModel == null) return@clickWithTrigger
            // With collecId -1 a tap collects; with an id such as 42 it cancels that collection;
            // with null it does nothing.
            if (!isClick && collecId == -1) {
                isClick = true
                p.collecQues(context, mNewsDetailModel?.id ?: throw NullPointerException())
            } else if (!isClick && collecId != null) {
                isClick = true
                p.cancelColl(context, collecId ?: throw NullPointerException())
            }
        }
    }

    private fun initContentLayout() {
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null)!!)
        contentLayout.emptyView(View.inflate(context, R.layout.view_empty, null)!!)
    }

    private fun initWebView() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loading view shows until progress reaches 100, then the content shows and
                // url records the page that finished loading.
                if (newProgress == 100) {
                    contentLayout?.showContent()
                    webView?.let { url = it.url }
                } else {
                    contentLayout?.showLoading()
                }
            }
        }
        webView.webViewClient = WebViewClient()

        webView.settings.builtInZoomControls = true // 显示放大缩小 controler
        webView.settings.javaScriptEnabled = false
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        // Cached pages are used even if they are stale, and the network is used only when there is
        // no cache.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.settings.setAppCacheEnabled(true)
        webView.settings.builtInZoomControls = true//是否support zoom
        webView.settings.displayZoomControls = false// 隐藏webview缩放按钮
    }

    /**
     * Back goes through the WebView's history first and closes the activity only when there is no
     * page to go back to.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from its parent before destroy so the layout no longer holds it.
        if (null != webView) {
            (webView.parent as ViewGroup).removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }
    }

    override fun newP() = PNewsDetailPresent()

    fun showData(newsDetailModel: NewsDetailModel?) {
        if (newsDetailModel != null) {
            mNewsDetailModel = newsDetailModel
            p.isCollect(context, newsDetailModel.id)
            // The collection state is requested as soon as the model arrives, so collecId gets set
            // before the user can toggle it.
            webView.loadDataWithBaseURL(null, getNewData(newsDetailModel.content ?: ""), "text/html", "UTF-8", null)
        } else contentLayout.showEmpty()
    }

    fun showNoticeData(noticeDetailModel: NoticeDetailModel?) {
        // A null model loads an empty page; the empty view is not shown here.
        webView.loadDataWithBaseURL(null, getNewData(noticeDetailModel?.`val` ?: ""), "text/html", "UTF-8", null)
    }

    fun showErrorData(code: Int, msg: String) {

    }

    fun showNoticeError(code: Int, msg: String) {

    }

    /**
     * A successful collect stores the id the server returned, so the next tap cancels that id.
     */
    fun showCollData(collectId: Int) {
        isClick = false
        collecId = collectId
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showCollError(code: Int, msg: String) {
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    fun showCancelCollData() {
        isClick = false
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    /**
     * When a cancel fails, the checked icon is restored and collecId keeps its earlier id.
     */
    fun showCancelCollError(code: Int, msg: String) {
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showIsCollData(collectId: Int) {//-1 未收藏
        collecId = collectId
        if (collectId == -1) iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        else iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showIsCollError(code: Int, msg: String) {

    }

    /**
     * Every paragraph that holds an image is centred, and every img is limited to 100% width with
     * automatic height, so wide images fit the WebView.
     */
    fun getNewData(data: String): String {
        val doc = Jsoup.parse(data)
        doc.select("p:has(img)").forEach {
            it.attr("style", "text-align:center")
            it.attr("max-width", ScreenUtils.getScreenWidth().toString() + "px").attr("height", "auto")
        }
        doc.select("img").forEach {
            it.attr("max-width", "100%").attr("height", "auto")
            it.attr("style", "max-width:100%;height:auto")
        }
        Log.i("newData:", doc.toString())
        return doc.toString()
    }

}
