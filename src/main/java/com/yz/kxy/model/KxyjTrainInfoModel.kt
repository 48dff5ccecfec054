/*
 * Mutable holder wrapping one training item's fields, each starting null or zero.
 */
package com.yz.kxy.model

class KxyjTrainInfoModel {

    /**
     * Stays null until assigned, so check it before reading nested fields.
     */
    var trainDataInfo: TrainDataInfoBean? = null

    class TrainDataInfoBean {
        var brief: String? = null
        var cateId = 0
        var content: String? = null
        var createTime: String? = null
        var id = 0
        var mainImg: String? = null
        var sort = 0
        var tenantId = 0
        var title: String? = null
        var updateTime: String? = null

    }
}
