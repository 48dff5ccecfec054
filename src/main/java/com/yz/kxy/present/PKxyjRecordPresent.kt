/*
 * Fetches the current user's training records for KxyjRecordFragment, both the first page and
 * later pages. Unlike the other presenters here, both methods post a JSON body built from a map.
 * They also take their context from v.context instead of a parameter, so both SharedPref and the
 * request depend on the view.
 */
package com.yz.kxy.present

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil
import com.yz.kxy.fragment.KxyjRecordFragment
import com.yz.kxy.model.KxyjRecordModel

class PKxyjRecordPresent : XPresent<KxyjRecordFragment>() {

    fun getUserTrainDateByUserId() {
        // The body holds userId as a number together with page. With userId 42, it serialises to a
        // JSON object with userId 42 and page 1.
        val map: HashMap<String, Any> = HashMap()
        map["userId"] = SharedPref.getInstance(v.context).getInt("userId", -1)
        // The first load is fixed to page 1. Later pages go through
        // getLoadMoreUserTrainDateByUserId.
        map["page"] = 1
        ViseHttp.POST("user/getUserTrainDateByUserId")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjRecordModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjRecordModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, v.context)
    }

    fun getLoadMoreUserTrainDateByUserId(page: Int) {
        val map: HashMap<String, Any> = HashMap()
        map["userId"] = SharedPref.getInstance(v.context).getInt("userId", -1)
        map["page"] = page
        ViseHttp.POST("user/getUserTrainDateByUserId")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjRecordModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjRecordModel>?) {
                        // Results go to the load-more callbacks so the fragment can append them.
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }
                }, v.context)
    }
}
