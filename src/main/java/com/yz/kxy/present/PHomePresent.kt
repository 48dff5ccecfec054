/*
 * Issues the home screen's network calls for HomeFragment: index loads the main page, two methods
 * page through news, two page through party-construction lists, and isAnswerQuesOneADay checks the
 * daily question. Every method follows the same path: it builds a ViseHttp request, tags it with
 * the view, and sends success to a show method and failure to a matching error method on v. The
 * token and userId are read from SharedPref rather than passed in, so they should be stored before
 * these calls; otherwise the getString and getInt defaults are sent.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.model.HomeModel

class PHomePresent : XPresent<HomeFragment>() {

    /**
     * Sends the saved token as a query parameter. The context argument is used only for the
     * request, while the token is read through v.activity.
     */
    fun index(context: Context) {
        ViseHttp.GET("index")
                .addParam(
                        "token",
                        SharedPref.getInstance(v.activity)
                                .getString("token", "")
                )
                .tag(v)
                .request(object : ACallback<BaseResponse<HomeModel>>() {
                    override fun onSuccess(data: BaseResponse<HomeModel>) {
                        // Only the data payload of the BaseResponse reaches the view; the other
                        // wrapper fields are dropped here.
                        v.showData(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    /**
     * Uses the same endpoint and parameters as getNewsList. The two differ only in which view
     * callbacks receive the page, so the fragment can tell an appended page from a fresh list.
     */
    fun loadMoreNews(context: Context, page: Int) {
        ViseHttp.GET("getNewsMore")
                .addParam("page", "" + page)
                .tag(v)
                .request(object : ACallback<BaseResponse<HomeModel.PageBean>>() {
                    override fun onSuccess(data: BaseResponse<HomeModel.PageBean>) {
                        v.showLoadMoreNewsData(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showLoadMoreNewsError(errCode, errMsg)
                    }
                }, context)
    }

    fun getNewsList(context: Context, page: Int) {
        ViseHttp.GET("getNewsMore")
                .addParam("page", "" + page)
                .tag(v)
                .request(object : ACallback<BaseResponse<HomeModel.PageBean>>() {
                    override fun onSuccess(data: BaseResponse<HomeModel.PageBean>) {
                        v.showNewsList(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showNewsListError(errCode, errMsg)
                    }
                }, context)
    }

    /**
     * Refreshes the party-construction list. getLoadMorePartyConstructionList calls the same
     * endpoint but reports to the load-more callbacks.
     */
    fun getPartyConstructionList(context: Context, page: Int) {
        ViseHttp.GET("getPartyConstructionMore")
                .addParam("page", "" + page)
                .tag(v)
                .request(object : ACallback<BaseResponse<HomeModel.PageBean>>() {
                    override fun onSuccess(data: BaseResponse<HomeModel.PageBean>) {
                        v.showPartyConstructList(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showPartyConstructError(errCode, errMsg)
                    }
                }, context)
    }

    fun getLoadMorePartyConstructionList(context: Context, page: Int) {
        ViseHttp.GET("getPartyConstructionMore")
                .addParam("page", "" + page)
                .tag(v)
                .request(object : ACallback<BaseResponse<HomeModel.PageBean>>() {
                    override fun onSuccess(data: BaseResponse<HomeModel.PageBean>) {
                        v.showLoadMorePartyConstructList(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showLoadMorePartyConstructError(errCode, errMsg)
                    }
                }, context)
    }

    /**
     * Posts the stored userId as a string. If no id is stored, getInt falls back to -1 and "-1" is
     * sent.
     */
    fun isAnswerQuesOneADay(context: Context) {
        ViseHttp.POST("exam/isAnswerQuesOneADay")
                .addParam(
                        "userId",
                        "" + SharedPref.getInstance(v.activity)
                                .getInt("userId", -1)
                )
                .tag(v)
                .request(object : ACallback<BaseResponse<Boolean>>() {
                    override fun onSuccess(data: BaseResponse<Boolean>) {
                        v.showIsDayQuesData(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showIsDayQuesError(errCode, errMsg!!)
                    }
                }, context)
    }
}
