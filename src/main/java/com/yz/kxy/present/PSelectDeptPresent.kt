/*
 * Loads the department list from "user/dept/select" and changes the stored user's department
 * through "user/editDept". Each request reports to its own pair of methods on v: showData or
 * showError for the list, and showUpdateData or showUpdateError for the change. Nullable data and
 * messages are passed on as they are.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.SelectDeptActivity
import com.yz.kxy.model.DeptModel

class PSelectDeptPresent : XPresent<SelectDeptActivity>() {
    /***
     * 部门列表
     */
    fun getDeptTree(context: Context) {
        // No parameters are sent, and the list of DeptModel comes back in data.
        ViseHttp.POST("user/dept/select")
                .tag(v)
                .request(object : ACallback<BaseResponse<List<DeptModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<DeptModel>>?) {
                        v!!.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v!!.showError(errCode, errMsg)
                    }
                }, context)
    }

    /** 修改部门  */
    fun editDept(context: Context, deptId: Int) {
        ViseHttp.POST("user/editDept")
                .addParam("userId", SharedPref.getInstance(context).getInt("userId", -1).toString())
                .addParam("deptId", deptId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any?>>() {
                    override fun onSuccess(data: BaseResponse<Any?>?) {
                        v!!.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v!!.showUpdateError(errCode, errMsg)
                    }
                }, context)
    }
}
