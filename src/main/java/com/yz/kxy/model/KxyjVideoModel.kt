package com.yz.kxy.model

/**
 * The same paged reply as KxyjContentModel, read for the video items.
 */
class KxyjVideoModel {
    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    var list: List<ListBean>? = null

    class ListBean {
        var id = 0
        var videoPath: String? = null
    }
}
