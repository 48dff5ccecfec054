/*
 * Mutable holder for one exam's settings and schedule; times are strings and several fields are
 * Any?, so readers must parse or type-check them.
 */
package com.yz.kxy.model

class OfficialExam {
    var createTime: String? = null
    var updateTime: String? = null
    var tenantId = 0
    var id = 0
    var name: String? = null
    var cateName: Any? = null
    var cateId = 0
    var examStartType = 0
    var startTime: String? = null
    var endTime: String? = null
    var examType = 0
    var type = 0
    var duration = 0
    var passMark = 0
    var paperId = 0
    var brief: String? = null
    var userIds: Any? = null
    var deptIds: Any? = null
    var deptIdJson: String? = null
    var paperName: Any? = null
    var users: Any? = null
    var remainingTime: String? = null
    var etime: Any? = null
    var stime: Any? = null
    var place: String? = null
    /**
     * Nullable, unlike the zero-defaulted Int fields, so an unset value stays distinguishable.
     */
    var joinExam: Boolean? = null
    var compType: Int? = null
}
