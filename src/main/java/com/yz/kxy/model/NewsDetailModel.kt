/*
 * Mutable holder for one news item; numbers start at zero and text at null until assigned.
 */
package com.yz.kxy.model

class NewsDetailModel{

    var brief: String? = null
    var cateId = 0
    /**
     * Typed Any?, as is createTime.
     */
    var categoryName: Any? = null
    var content: String? = null
    var cover: String? = null
    var createTime: Any? = null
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
