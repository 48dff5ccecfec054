package com.yz.kxy.model

class QuesAnalysisModel {
    /**
     * answ : A
     * answTime : 0
     * easyError : string
     * ratio : 0
     * quesSinger : {"analysis":"string","answ":"string","cateId":0,"cateName":"string","createTime":{},"id":0,"info":"string","level":0,"options":"string","quesCateName":"string","quesType":0,"questionOptionEntities":{},"score":0,"updateTime":{}}
     */

    var answ: String? = null
    /**
     * answRight is not in the sample above and defaults to null.
     */
    var answRight: String? = null
    /**
     * answTime and ratio default to 0, so a missing value reads the same as a real zero.
     */
    var answTime = 0
    var easyError: String? = null
    var ratio = 0
    var quesSinger: QuesSingerBean? = null

    class QuesSingerBean {
        /**
         * analysis : string
         * answ : string
         * cateId : 0
         * cateName : string
         * createTime : {}
         * id : 0
         * info : string
         * level : 0
         * options : string
         * quesCateName : string
         * quesType : 0
         * questionOptionEntities : {}
         * score : 0
         * updateTime : {}
         */

        var analysis: String? = null
        var answ: String? = null
        var cateId = 0
        var cateName: String? = null
        /**
         * createTime and updateTime are Any? because the sample shows them as objects ({}), so
         * callers must check the type before use.
         */
        var createTime: Any? = null
        var id = 0
        var info: String? = null
        var level = 0
        var options: String? = null
        var quesCateName: String? = null
        /**
         * quesType and score are nullable here, unlike the non-null Ints in QuesBankModel, so null
         * stays distinct from 0.
         */
        var quesType: Int? = null
        var questionOptionEntities: Any? = null
        var score: Int? = null
        var updateTime: Any? = null
    }
}
