/*
 * Loads the user's collected items of type 2 from user/getCollectByUserId, decoded as
 * BaseResponse<KxyjContentModel>. getCollList sends no page and reports through
 * v.showData/showError. getLoadMoreCollList adds the caller's page number and reports through
 * showLoadMoreData/showLoadMoreError, which keeps the first load and appended pages on separate
 * callbacks.
 */
package com.yz.kxy.present

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MyCollStudyFragment
import com.yz.kxy.model.KxyjContentModel

class PMyCollStudyPresent : XPresent<MyCollStudyFragment>() {

    fun getCollList() {
        // userId is read from SharedPref through v.context; with nothing stored it is sent as
        // "-1".
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("userId", SharedPref.getInstance(v.context).getInt("userId", -1).toString())
                .addParam("type", "2")
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjContentModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjContentModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }

                }, v.context)
    }

    /**
     * Same request as getCollList plus page as text, so page 3 is sent as "3". The caller tracks
     * which page comes next.
     */
    fun getLoadMoreCollList(page: Int) {
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("userId", SharedPref.getInstance(v.context).getInt("userId", -1).toString())
                .addParam("type", "2")
                .addParam("page", page.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjContentModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjContentModel>?) {
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }

                }, v.context)
    }
}
