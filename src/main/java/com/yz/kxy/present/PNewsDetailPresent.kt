/*
 * Loads news, party-news and notice details and manages whether a news item is collected,
 * reporting everything through v. Detail requests post the id as a form parameter, except
 * getPartyDetail, which puts it in the path. Collection requests post a JSON body of userId,
 * idInfo and type. Each method routes success and failure to its own pair of v callbacks, so
 * several requests can run for one screen without their results mixing.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.model.NewsDetailModel
import com.yz.kxy.model.NoticeDetailModel

class PNewsDetailPresent : XPresent<NewsDetailActivity>() {

    /**
     * Posts the id as a form parameter to news/info and passes the decoded NewsDetailModel to
     * v.showData.
     */
    fun getDetail(context: Context, id: Int) {
        ViseHttp.POST("news/info")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<NewsDetailModel>>() {
                    override fun onSuccess(data: BaseResponse<NewsDetailModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showErrorData(errCode, errMsg!!)
                    }
                }, context)
    }

    /**
     * The id goes into the URL path, so id 12 posts to news/partyNews/info/12. The reply uses the
     * same callbacks as getDetail.
     */
    fun getPartyDetail(context: Context, id: Int) {
        ViseHttp.POST("news/partyNews/info/$id")
                .tag(v)
                .request(object : ACallback<BaseResponse<NewsDetailModel>>() {
                    override fun onSuccess(data: BaseResponse<NewsDetailModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showErrorData(errCode, errMsg!!)
                    }
                }, context)
    }

    /**
     * The reply is decoded as NoticeDetailModel and reported through the notice callbacks, which
     * are separate from showData.
     */
    fun getNoticeDetail(context: Context, id: Int) {
        ViseHttp.POST("notice/info")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<NoticeDetailModel>>() {
                    override fun onSuccess(data: BaseResponse<NoticeDetailModel>?) {
                        v.showNoticeData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showNoticeError(errCode, errMsg!!)
                    }

                }, context)
    }

    fun collecQues(context: Context, newsId: Int) {
        // Builds the JSON body with userId, idInfo and type 1 as Int values, so Gson writes them
        // as numbers rather than strings. A missing stored userId becomes -1. The Int in the
        // response data goes to v.showCollData.
        var map = HashMap<String, Int>()
        map.put("userId", SharedPref.getInstance(v).getInt("userId", -1))
        map.put("idInfo", newsId)
        map.put("type", 1)
        ViseHttp.POST("user/collectInfo")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        v.showCollData(data?.data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCollError(errCode, errMsg!!)
                    }
                }, context)
    }

    /**
     * Sends the same body as collecQues to user/isCollect and hands the returned Int to
     * v.showIsCollData.
     */
    fun isCollect(context: Context, newsId: Int) {
        var map = HashMap<String, Int>()
        map.put("userId", SharedPref.getInstance(v).getInt("userId", -1))
        map.put("idInfo", newsId)
        map.put("type", 1)
        ViseHttp.POST("user/isCollect")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        v.showIsCollData(data?.data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showIsCollError(errCode, errMsg!!)
                    }
                }, context)
    }

    /**
     * Posts id as a form parameter to user/cancelColl. The response body is ignored, and success
     * only triggers v.showCancelCollData.
     */
    fun cancelColl(context: Context, id: Int) {
        ViseHttp.POST("user/cancelColl")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showCancelCollData()
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCancelCollError(errCode, errMsg!!)
                    }
                }, context)
    }
}
