/*
 * Fetches the news category list from "news/getNewsCategors" and hands the data list to
 * showCateListData on v.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.NewsFragment
import com.yz.kxy.model.CategoryModel

class PNewsPresent : XPresent<NewsFragment>() {
    fun getCateList(context: Context) {
        ViseHttp.POST("news/getNewsCategors")
                .tag(v)
                .request(object : ACallback<BaseResponse<List<CategoryModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<CategoryModel>>?) {
                        // A null response or a null data field throws NullPointerException instead
                        // of calling showCateListData.
                        v!!.showCateListData(data?.data ?: throw NullPointerException())
                    }

                    // Failures make no call on v, so nothing is reported when the request fails.
                    override fun onFail(errCode: Int, errMsg: String?) {}
                }, context)
    }
}
