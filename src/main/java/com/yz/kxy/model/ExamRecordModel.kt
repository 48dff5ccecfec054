/*
 * Holds one page of exam records in mutable fields that default to zero or null, with each record
 * kept as a nested ListBean.
 */
package com.yz.kxy.model

/**
 * 考试记录
 */
class ExamRecordModel {
    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    var list: List<ListBean>? = null

    class ListBean {
        var id = 0
        var userId: Any? = null
        var examId = 0
        var score = 0
        var createTime: String? = null
        var tenantId: Any? = null
        var examName: String? = null
        var examType = 0
    }
}
