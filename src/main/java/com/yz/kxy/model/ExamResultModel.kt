/*
 * Holds an exam result: count and score fields, plus a nullable list with one ListResultBean entry
 * per answered question. Every field is mutable and defaults to zero or null.
 */
package com.yz.kxy.model

/**
 * 考卷结果实体
 */
class ExamResultModel {
    var quesError = 0
    /**
     * sumScore and examType are nullable, unlike the counts, so they stay null rather than zero
     * when unset.
     */
    var sumScore: Int? = null
    var quesNull = 0
    var quesRight = 0
    var listResult: List<ListResultBean>? = null
    var createTime: String? = null
    var examType: Int? = null
    var submitPaperTime: String? = null

    class ListResultBean {
        var id = 0
        var userId = 0
        var quesId = 0
        var quesType = 0
        var examId = 0
        var answ: String? = null
        var rightAnsw: String? = null
        var answTime: Any? = null
        var score = 0
        var status = 0
        var resultType = 0
        var examType = 0
        var createTime: String? = null
        var updateTime: String? = null
        var tenantId: Int? = null
    }
}
