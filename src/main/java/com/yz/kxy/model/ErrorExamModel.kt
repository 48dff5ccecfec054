/*
 * Mutable record pairing errorQuesCount with totalQuesCount, both starting at 0.
 */
package com.yz.kxy.model

class ErrorExamModel {
    var id = 0
    var name: String? = null
    var submitPaperTime: String? = null
    var errorQuesCount = 0
    var totalQuesCount = 0
}
