/*
 * Mutable holder for one notice; apart from title, type and val, every field is Any?.
 */
package com.yz.kxy.model

/**
 * 详情
 */
class NoticeDetailModel {
    var createTime: Any? = null
    var icon: Any? = null
    var iconUrl: Any? = null
    var id: Any? = null
    var isShow: Any? = null
    var sort: Any? = null
    var tenantId: Any? = null
    var title: String? = null
    var type = 0
    var updateTime: Any? = null
    /**
     * Backticked because val is a keyword.
     */
    var `val`: String? = null

}
