/*
 * Requests the training category list for KXYJFragment. It uses the same endpoint and callback
 * shape as PJzcmPresent but is bound to a fragment view.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.fragment.KXYJFragment
import com.yz.kxy.model.TrainCateListModel

class PKxyjPresent : XPresent<KXYJFragment>() {

    fun getCateList(context: Context) {
        ViseHttp.POST("train/getTrainCateList")
                .tag(v)
                .request(object : ACallback<BaseResponse<List<TrainCateListModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<TrainCateListModel>>?) {
                        // When the response is null, showCateData gets null instead of a payload.
                        v.showCateData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        // errMsg is passed on as-is, so it may be null.
                        v.showCateError(errCode, errMsg)
                    }
                }, context)
    }
}
