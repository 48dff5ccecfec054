/*
 * Mutable holder for one page of notices: paging counters and an optional list of entries.
 */
package com.yz.kxy.model

/**
 * 公告列表
 */
class NoticeModel {
    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    /**
     * Null until assigned.
     */
    var list: List<ListBean>? = null

    class ListBean {
        var serialVersionUID = 0
        var createTime: String? = null
        var icon: String? = null
        var iconUrl: String? = null
        var id = 0
        var title: String? = null

    }
}
