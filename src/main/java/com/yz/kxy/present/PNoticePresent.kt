/*
 * Loads the notice list from "notice/getNoticeList" for a given page. Both methods send the same
 * request and differ only in which methods of v receive the reply, which keeps the first load
 * apart from later pages. No tag is set on these requests, and null data or null error messages
 * reach v without any check.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.NoticeActivity
import com.yz.kxy.model.NoticeModel

class PNoticePresent : XPresent<NoticeActivity>() {
    /**
     * 获取通知列表
     */
    fun getNoticeList(context: Context, page: Int) {
        ViseHttp.POST("notice/getNoticeList")
                .addParam("page", page.toString())
                .request(object : ACallback<BaseResponse<NoticeModel>>() {
                    override fun onSuccess(data: BaseResponse<NoticeModel>?) {
                        // If either the response or its data is null, null is passed to showData.
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    /***
     * 加载更多通知列表
     */
    fun loadMoreNoticeList(context: Context, page: Int) {
        // Uses the same endpoint and parameter as getNoticeList, so page 2 sends "2".
        ViseHttp.POST("notice/getNoticeList")
                .addParam("page", page.toString())
                .request(object : ACallback<BaseResponse<NoticeModel>>() {
                    override fun onSuccess(data: BaseResponse<NoticeModel>?) {
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }

                }, context)
    }
}
