/*
 * Mutable holder pairing one training item with its comment list; both start null, and nested
 * fields start null or zero, so readers must handle unset values.
 */
package com.yz.kxy.model

class KxyjVideoDetailModel {
    var trainDataInfo: TrainDataInfoBean? = null
    var commentList: List<CommentListBean>? = null

    class TrainDataInfoBean {
        var brief: String? = null
        var cateId = 0
        var content: String? = null
        var createTime: String? = null
        var id = 0
        var imgUrl: String? = null
        var mainImg: String? = null
        var sort = 0
        var tenantId = 0
        var title: String? = null
        var updateTime: String? = null
        var videoPath: String? = null
        var videoUrl: String? = null

    }

    class CommentListBean {
        var checkStatus = 0
        /**
         * Typed Any?, like parentId below, so callers must check the runtime type before using it.
         */
        var commentStatus: Any? = null
        var content: String? = null
        var createTime: String? = null
        var id = 0
        var parentId: Any? = null
        var sort = 0
        var tenantId = 0
        var trainDataId = 0
        var updateTime: String? = null
        var userId = 0

    }
}
