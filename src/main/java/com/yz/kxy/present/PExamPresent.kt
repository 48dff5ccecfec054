/*
 * Asks the server whether the signed-in user has already answered today's single question. It
 * hands the Boolean answer to ExamFragment through showDayQuesData, and any failure goes to
 * showError.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.fragment.ExamFragment

class PExamPresent : XPresent<ExamFragment>() {
    /**
     * 是否已经完成每日一题
     * 处方练习
     */
    fun isAnswerQuesOneADay(context: Context){
        ViseHttp.POST("exam/isAnswerQuesOneADay")
                .addParam("userId", SharedPref.getInstance(v.activity).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Boolean>>() {
                    override fun onSuccess(data: BaseResponse<Boolean>) {
                        v.showDayQuesData(data.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                },context)
    }
}
