/*
 * Holds one category record, with Int ids defaulting to 0 and the other fields nullable.
 */
package com.yz.kxy.model

class WorkCateModel {
    var createTime: Any? = null
    var updateTime: Any? = null
    var tenantId: Int = 0
    var id: Int = 0
    var name: String? = null
    var sort: Int = 0
    var parentId: Int = 0
    var parentName: Any? = null
}
