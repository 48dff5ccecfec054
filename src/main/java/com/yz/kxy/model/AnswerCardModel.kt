/*
 * Mutable record holder whose integer fields start at 0 and the rest at null, with answTime and
 * paperId typed Any?.
 */
package com.yz.kxy.model

class AnswerCardModel {
    var answ: String? = null
    var answTime: Any? = null
    var createTime: String? = null
    var examId = 0
    var examType = 0
    var id = 0
    var paperId: Any? = null
    var quesId = 0
    var quesType = 0
    var resultType = 0
    var rightAnsw: String? = null
    var score = 0
    var tenantId = 0
    var updateTime: String? = null
    var userId = 0
}
