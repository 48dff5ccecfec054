/*
 * Mutable record in which every field except id, isDel, name and parentId is typed Any?.
 */
package com.yz.kxy.model

class DeptModel {
    var id = 0
    var isDel = 0
    var name: String? = null
    var tenantId: Any? = null
    var parentId = 0
    var children: Any? = null
    var createTime: Any? = null
    var updateTime: Any? = null
    var parentName: Any? = null
    var sort: Any? = null
}
