/*
 * Mutable holder for one page of news: paging counters plus an optional list of entries.
 */
package com.yz.kxy.model

class NewsListModel {
    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    /**
     * Stays null until assigned, so callers must handle it separately from an empty list.
     */
    var list: List<ListBean>? = null

    class ListBean {
        var brief: String? = null
        var cateId = 0
        var categoryName: String? = null
        var content: String? = null
        var coverUrl: String? = null
        var createTime: String? = null
        var id = 0
        var isDisplay = 0
        var isRecommend = 0
        var isTop = 0
        var sort = 0
        var tenantId = 0
        var title: String? = null
        var updateTime: String? = null
        var video: String? = null

    }
}
