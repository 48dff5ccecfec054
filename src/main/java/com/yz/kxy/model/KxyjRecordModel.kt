/*
 * Holds one page of records, and each record nests a MapBean that in turn nests a
 * TrainDataInfoBean. Every level is a nullable reference, so reaching the inner data needs a null
 * check at each step.
 */
package com.yz.kxy.model

class KxyjRecordModel {
    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    var list: List<ListBean>? = null

    class ListBean {
        var map: MapBean? = null
        var createTime: String? = null
        var updateTime: String? = null
        var tenantId = 0
        var id = 0
        var userId = 0
        var trainDataId = 0
        var trainDataType = 0
        /**
         * watchedTime is typed Any?, so any value it holds must be checked or cast before use.
         */
        var watchedTime: Any? = null
        var isFinished = 0

        class MapBean {
            var trainDataInfo: TrainDataInfoBean? = null

            class TrainDataInfoBean {
                var id = 0
                var title: String? = null
                var brief: String? = null
                var cateId = 0
                var imgOssId = 0
                var type = 0
                var videoOssId: Any? = null
                var content: String? = null
                var sort = 0
                var createTime: String? = null
                var updateTime: String? = null
                var tenantId = 0
                var img: String? = null
                var video: Any? = null
            }
        }
    }
}
