/*
 * Posts the stored userId to "exam/getQuesListByUserId" and reports the reply, a list of
 * WorkCateModel, to v through showData or showError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.QuesBankListActivity
import com.yz.kxy.model.WorkCateModel

class PQuesBankListPresent : XPresent<QuesBankListActivity>() {

    /**
     * 获取题库列表
     */
    fun getQuesBankList(context: Context) {
        ViseHttp.POST("exam/getQuesListByUserId")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<List<WorkCateModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<WorkCateModel>>?) {
                        // The whole BaseResponse is passed here, not its data list, and only a
                        // null response throws NullPointerException.
                        v.showData(data ?: throw NullPointerException())
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        // errMsg!! throws if the failure arrives without a message.
                        v.showError(errCode, errMsg!!)
                    }

                }, context)
    }
}
