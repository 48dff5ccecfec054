/*
 * Posts to the "news/list" endpoint for one category, sending cateId and page as strings, and
 * routes each reply to v. The first-page loader reports through showData or showError, and the
 * load-more loader through showLoadMoreData or showLoadMoreError, so the two result paths stay
 * apart.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.NewsListFragment
import com.yz.kxy.model.NewsListModel

class PNewsListPresent : XPresent<NewsListFragment>() {

    /**
     * 获取分类新闻列表第一页
     */
    fun getNewsList(context: Context, cateId: Int) {
        // The page is always "1", so each call restarts the list from the first page.
        ViseHttp.POST("news/list")
                .addParam("cateId", cateId.toString())
                .addParam("page", "1")
                .tag(v)
                .request(object : ACallback<BaseResponse<NewsListModel>>() {
                    override fun onSuccess(data: BaseResponse<NewsListModel>?) {
                        // A null response or a null data field throws NullPointerException here
                        // instead of reaching showData.
                        v!!.showData(data?.data ?: throw NullPointerException())
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v!!.showError(errCode, errMsg!!)
                    }
                }, context)
    }

    /**
     * 加载更多新闻列表
     *
     * @param page 要加载的页码
     */
    fun getLoadMoreNewsList(context: Context, page: Int, cateId: Int) {
        ViseHttp.POST("news/list")
                .addParam("cateId", cateId.toString())
                .addParam("page", page.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<NewsListModel>>() {
                    override fun onSuccess(data: BaseResponse<NewsListModel>?) {
                        v!!.showLoadMoreData(data?.data ?: throw NullPointerException())
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v!!.showLoadMoreError(errCode, errMsg!!)
                    }
                }, context)
    }
}
