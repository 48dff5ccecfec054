package com.yz.kxy.model

/**
 * Paged result; list may be null, so check it before iterating.
 */
class TrainCollecModel {


    /**
     * totalCount : 1
     * pageSize : 10
     * totalPage : 1
     * currPage : 1
     * list : [{"id":2,"title":"网课题目","brief":"简介","cateId":2,"imgOssId":8,"videoOssId":null,"content":"内容","sort":0,"type":0,"createTime":"2022-06-11 17:53:12","updateTime":"2022-06-11 17:53:12","tenantId":1,"img":null,"video":null}]
     */

    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    var list: List<ListBean>? = null

    class ListBean {
        /**
         * id : 2
         * title : 网课题目
         * brief : 简介
         * cateId : 2
         * imgOssId : 8
         * videoOssId : null
         * content : 内容
         * sort : 0
         * type : 0
         * createTime : 2022-06-11 17:53:12
         * updateTime : 2022-06-11 17:53:12
         * tenantId : 1
         * img : null
         * video : null
         */

        var id = 0
        var title: String? = null
        var brief: String? = null
        var cateId = 0
        /**
         * imgOssId is a non-null Int, so a missing id reads as 0, while videoOssId stays null.
         */
        var imgOssId = 0
        var videoOssId: Any? = null
        var content: String? = null
        var sort = 0
        var type = 0
        var createTime: String? = null
        var updateTime: String? = null
        var tenantId = 0
        /**
         * img and video are Any? because the sample gives null for both; callers must check the
         * type.
         */
        var img: Any? = null
        var video: Any? = null
    }
}
