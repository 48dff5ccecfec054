/*
 * Fetches the training category list for JzcmActivity with a POST that has no parameters. It
 * passes the payload to showCateData, or the error code and message to showCateError.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.activity.JzcmActivity
import com.yz.kxy.model.TrainCateListModel

class PJzcmPresent : XPresent<JzcmActivity>() {

    fun getCateList(context: Context) {
        ViseHttp.POST("train/getTrainCateList")
                .tag(v)
                .request(object : ACallback<BaseResponse<List<TrainCateListModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<TrainCateListModel>>?) {
                        // If data is null, showCateData receives null instead of the call
                        // throwing.
                        v.showCateData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCateError(errCode, errMsg)
                    }
                }, context)
    }
}
