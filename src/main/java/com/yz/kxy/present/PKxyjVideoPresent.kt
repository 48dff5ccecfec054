/*
 * Loads the training items of one category for KxyjVideoFragment. It posts cateId to the same
 * endpoint as PKxyjContentPresent but parses the reply as KxyjVideoModel and reports to showData
 * or showError.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.fragment.KxyjVideoFragment
import com.yz.kxy.model.KxyjVideoModel

class PKxyjVideoPresent : XPresent<KxyjVideoFragment>() {

    fun getTrainDataInfoByCateId(context: Context, cateId: Int) {
        ViseHttp.POST("train/getTrainDataInfoByCateId")
                .addParam("cateId", "" + cateId)
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjVideoModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjVideoModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }
}
