/*
 * Mutable record with value, label and type strings, whose integers start at 0 and strings at
 * null.
 */
package com.yz.kxy.model

class DictModel {
    var id = 0
    var value: String? = null
    var label: String? = null
    var type: String? = null
    var description: String? = null
    var sort = 0
    var remarks: String? = null
    var createTime: String? = null
    var dictId = 0
    var updateTime: String? = null
    var delFlag = 0
}
