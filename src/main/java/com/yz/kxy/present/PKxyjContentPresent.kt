/*
 * Loads the training items of one category for KxyjContentFragment and pages through more of them.
 * Both methods post to the same endpoint. The first sends only cateId and feeds showData. The
 * load-more method also sends a current page and feeds separate callbacks, so the fragment can
 * append to the list instead of replacing it.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.fragment.KxyjContentFragment
import com.yz.kxy.model.KxyjContentModel

class PKxyjContentPresent : XPresent<KxyjContentFragment>() {

    fun getTrainDataInfoByCateId(context: Context, cateId: Int) {
        ViseHttp.POST("train/getTrainDataInfoByCateId")
                .addParam("cateId", cateId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjContentModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjContentModel>?) {
                        // A null response gives the view a null payload.
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    fun getLoadMoreTrainDataInfoByCateId(context: Context, page: Int, cateId: Int) {
        ViseHttp.POST("train/getTrainDataInfoByCateId")
                .addParam("cateId", cateId.toString())
                .addParam("current", page.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjContentModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjContentModel>?) {
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }
                }, context)
    }
}
