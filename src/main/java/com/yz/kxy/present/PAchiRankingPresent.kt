/*
 * Fetches ranking lists and the work-type list and passes each result to a show method on v. Both
 * ranking calls send the stored userId (or -1), type and date as form strings. Both report to the
 * same showRankingData and showRankingError, so the callback does not tell v which of them
 * answered. The ranking calls are tagged with the presenter, while getWorkTypeList is tagged with
 * v.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.AchiRankingActivity
import com.yz.kxy.model.CategoryModel
import com.yz.kxy.model.RankingModel

class PAchiRankingPresent : XPresent<AchiRankingActivity>() {

    /**
     * date is sent as its decimal Long text, so 42L becomes "42".
     */
    fun getRankingList(type: Int, date: Long) {
        ViseHttp.POST("ranking/deptUserRanking")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("type", type.toString())
                .addParam("date", date.toString())
                .tag(this)
                .request(object : ACallback<BaseResponse<RankingModel>>() {
                    override fun onSuccess(t: BaseResponse<RankingModel>?) {
                        v.showRankingData(t?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showRankingError(errCode, errMsg);
                    }
                }, v)
    }

    /**
     * Adds craftId to the ranking parameters; because craftId is nullable and toString() on null
     * gives "null", a null value is posted as that text.
     */
    fun getUserDailyRanking(type: Int, date: Long, craftId: Int?) {
        ViseHttp.POST("ranking/userDailyRanking")
            .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
            .addParam("type", type.toString())
            .addParam("date", date.toString())
            .addParam("craftId", craftId.toString())
            .tag(this)
            .request(object : ACallback<BaseResponse<RankingModel>>() {
                override fun onSuccess(t: BaseResponse<RankingModel>?) {
                    v.showRankingData(t?.data)
                }

                override fun onFail(errCode: Int, errMsg: String?) {
                    v.showRankingError(errCode, errMsg);
                }
            }, v)
    }

    /**
     * Sends no parameters; the list, which may be null, goes to showWorkTypeData.
     */
    fun getWorkTypeList(context: Context) {
        ViseHttp.POST("user/getWorkTypeList")
                .tag(v)
                .request(object : ACallback<BaseResponse<List<CategoryModel>>>() {

                    override fun onSuccess(t: BaseResponse<List<CategoryModel>>?) {
                        v.showWorkTypeData(t?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showWorkTypeError(errCode, errMsg);
                    }
                }, context)
    }
}
