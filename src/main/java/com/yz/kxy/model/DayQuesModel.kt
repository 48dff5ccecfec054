/*
 * Mutable question record in which only quesType has a private setter, so other code reads it but
 * cannot assign it.
 */
package com.yz.kxy.model

class DayQuesModel {
    var id = 0
    var cateId = 0
    var cateName: String? = null
    var quesType: Int? = null
        private set
    var score: Int? = null
    var level = 0
    var info: String? = null
    var answ: String? = null
    var options: String? = null
    var analysis: String? = null
    var questionOptionEntities: String? = null
    var quesCateName: String? = null
}
