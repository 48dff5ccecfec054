/*
 * Holds one page of content entries. The paging counts default to zero, and nothing here keeps
 * them consistent with the size of list.
 */
package com.yz.kxy.model

class KxyjContentModel {
    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    var list: List<ListBean>? = null

    class ListBean {
        var id = 0
        var title: String? = null
        var brief: String? = null
        var cateId = 0
        var type = 0
        var mainImg: String? = null
        var img: String? = null
        var content: String? = null
        var sort = 0
        var createTime: String? = null
        var updateTime: String? = null
        var tenantId = 0
    }
}
