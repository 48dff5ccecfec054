/*
 * Loads the user's collected items of type 4 from user/getCollectByUserId, decoded as
 * BaseResponse<TrainCourse>. Both methods build the same userId and type parameters and pass
 * v.context to the request. getCollList reports a first load through v.showData/showError, while
 * getLoadMoreCollList adds a page and reports through showLoadMoreData/showLoadMoreError.
 */
package com.yz.kxy.present

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MyCollActionFragment
import com.yz.kxy.model.TrainCourse

class PMyCollActionPresent : XPresent<MyCollActionFragment>() {

    /**
     * 获取收藏列表
     */
    fun getCollList() {
        // The stored userId defaults to -1, so a user with no saved id sends userId="-1" rather
        // than leaving the parameter out.
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("userId", SharedPref.getInstance(v.context).getInt("userId", -1).toString())
                .addParam("type", "4")
                .tag(v)
                .request(object : ACallback<BaseResponse<TrainCourse>>() {
                    override fun onSuccess(data: BaseResponse<TrainCourse>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }

                }, v.context)

    }

    /**
     * Page is converted to text, so page 2 is sent as "2". The caller decides which page comes
     * next.
     */
    fun getLoadMoreCollList(page: Int) {
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("userId", SharedPref.getInstance(v.context).getInt("userId", -1).toString())
                .addParam("type", "4")
                .addParam("page", page.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<TrainCourse>>() {
                    override fun onSuccess(data: BaseResponse<TrainCourse>?) {
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }

                }, v.context)
    }
}
