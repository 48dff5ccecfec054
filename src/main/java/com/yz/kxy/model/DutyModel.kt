/*
 * Mutable record whose integer fields start at 0 and strings at null.
 */
package com.yz.kxy.model

class DutyModel {
    var id = 0
    var dutyName: String? = null
    var tenantId = 0
    var sort = 0
    var createTime: String? = null
    var updateTime: String? = null
}
