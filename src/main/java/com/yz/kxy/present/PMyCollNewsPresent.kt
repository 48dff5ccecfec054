/*
 * Loads the user's collected news, type 1 on user/getCollectByUserId, as NewsListModel pages. Both
 * methods send the same page, userId and type parameters and differ only in which v callbacks
 * receive the result. getCollNewsList reports through showData/showError for a fresh list, and
 * getCollLoadMoreNewsList reports through showLoadMoreData/showLoadMoreError for appending. The
 * caller chooses the page number for each call.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MyCollNewsFragment
import com.yz.kxy.model.NewsListModel

class PMyCollNewsPresent : XPresent<MyCollNewsFragment>() {

    //    获取收藏新闻列表
    public fun getCollNewsList(context: Context, page: Int) {
        // userId is read from SharedPref with v.activity and becomes "-1" when nothing is stored.
        // Page is sent as text, so page 1 becomes "1".
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("page", page.toString())
                .addParam("userId", SharedPref.getInstance(v.activity).getInt("userId", -1).toString())
                .addParam("type", "1")
                .tag(v)
                .request(object : ACallback<BaseResponse<NewsListModel>>() {
                    override fun onSuccess(data: BaseResponse<NewsListModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    fun getCollLoadMoreNewsList(context: Context, page: Int) {
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("page", page.toString())
                .addParam("userId", SharedPref.getInstance(v.activity).getInt("userId", -1).toString())
                .addParam("type", "1")
                .tag(v)
                .request(object : ACallback<BaseResponse<NewsListModel>>() {
                    override fun onSuccess(data: BaseResponse<NewsListModel>?) {
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }
                }, context)
    }
}
