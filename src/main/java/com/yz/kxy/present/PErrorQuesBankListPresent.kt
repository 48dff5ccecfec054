/*
 * Loads the top-level list of WorkCateModel for the signed-in user from exam/getQuesListByUserId
 * and passes it to ErrorQuesBankListActivity. The user id comes from SharedPref, with -1 when none
 * is stored.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.activity.ErrorQuesBankListActivity
import com.yz.kxy.model.WorkCateModel

/**
 * 错题解析 一级目录
 */
class PErrorQuesBankListPresent : XPresent<ErrorQuesBankListActivity>() {

    fun getQuesBankList(context: Context) {
        ViseHttp.POST("exam/getQuesListByUserId")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<List<WorkCateModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<WorkCateModel>>?) {
                        // Passes the whole BaseResponse rather than its data field, so the
                        // activity unpacks the list itself.
                        v.showData(data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                },context)

    }
}
