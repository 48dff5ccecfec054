package com.yz.kxy.model

/**
 * 训练中心-通知公告，学习资料的分类
 */
class TrainCateListModel {


    /**
     * id : 3
     * name : 二级目录
     * sort : 1
     * type : 3
     * tenantId : 1
     * createTime : 2022-06-11 15:01:35
     * updateTime : 2022-06-11 17:46:25
     */

    var id = 0
    var name: String? = null
    var sort = 0
    /**
     * type is nullable, unlike sort and tenantId, so null means absent rather than 0.
     */
    var type: Int? = null
    var tenantId = 0
    /**
     * Times stay as "yyyy-MM-dd HH:mm:ss" strings, as in the sample; nothing parses them.
     */
    var createTime: String? = null
    var updateTime: String? = null
}
