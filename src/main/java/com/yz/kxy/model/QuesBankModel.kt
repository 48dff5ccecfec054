/*
 * Carries one page of question records: paging counters beside a nullable list of RecordsBean
 * entries. Each record holds the question text, its answer key, its options both as one string and
 * as a list of QuesInfoItem.OptionsBeansBean, and per-user fields for the chosen answer,
 * wrong-question id and favourite id. Every field is a mutable var with a default, so an instance
 * can be built empty and filled in afterwards.
 */
package com.yz.kxy.model

class QuesBankModel {


    /**
     * totalCount : 1
     * currPage : 1
     * totalPage : 1
     * isSearchCount : true
     * pageSize : 10
     * list : [{"id":30,"info":"与一般精神病相比，关于精神分裂症正确的是","cateId":8,"answ":"A","options":"A.遗传因素在发病中起重要作用\r\nB.多见于30~40岁\r\nC.一级亲属患病率与人群患病率相近\r\nD.女性多于男性\r\nE.预后较一般精神病好","analysis":"这是题目解析","tenantId":1,"quesType":0,"level":1,"createTime":1657696590000,"updateTime":1657696590000,"score":null,"quesCateName":"单选题","cateName":"重症模块","errorAnsw":null,"isQues":false,"sort":30,"questionOptions":[{"id":null,"quesId":30,"key":"A","option":"遗传因素在发病中起重要作用","sort":0},{"id":null,"quesId":30,"key":"B","option":"多见于30~40岁","sort":1},{"id":null,"quesId":30,"key":"C","option":"一级亲属患病率与人群患病率相近","sort":2},{"id":null,"quesId":30,"key":"D","option":"女性多于男性","sort":3},{"id":null,"quesId":30,"key":"E","option":"预后较一般精神病好","sort":4}]}]
     */

    var totalCount = 0
    var currPage = 0
    var totalPage = 0
    var isSearchCount = false
    var pageSize = 0
    /**
     * A null list and an empty list are different states, so readers must check for null before
     * iterating.
     */
    var list: List<RecordsBean>? = null

    class RecordsBean {
        /**
         * id : 30
         * info : 与一般精神病相比，关于精神分裂症正确的是
         * cateId : 8
         * answ : A
         * options : A.遗传因素在发病中起重要作用
         * B.多见于30~40岁
         * C.一级亲属患病率与人群患病率相近
         * D.女性多于男性
         * E.预后较一般精神病好
         * analysis : 这是题目解析
         * tenantId : 1
         * quesType : 0
         * level : 1
         * createTime : 1657696590000
         * updateTime : 1657696590000
         * score : null
         * quesCateName : 单选题
         * cateName : 重症模块
         * errorAnsw : null
         * isQues : false
         * sort : 30
         * questionOptions : [{"id":null,"quesId":30,"key":"A","option":"遗传因素在发病中起重要作用","sort":0},{"id":null,"quesId":30,"key":"B","option":"多见于30~40岁","sort":1},{"id":null,"quesId":30,"key":"C","option":"一级亲属患病率与人群患病率相近","sort":2},{"id":null,"quesId":30,"key":"D","option":"女性多于男性","sort":3},{"id":null,"quesId":30,"key":"E","option":"预后较一般精神病好","sort":4}]
         */

        var id = 0
        var info: String? = null
        var cateId = 0
        var answ: String? = null
        /**
         * Holds all choices as one string, while questionOptions holds them split per key; nothing
         * in this class keeps the two in step.
         */
        var options: String? = null
        var analysis: String? = null
        var tenantId = 0
        var quesType = 0
        var level = 0
        /**
         * Typed Any? so it can hold the numeric values seen in the sample above without fixing one
         * type.
         */
        var createTime: Any? = null
        var updateTime: Any? = null
        var score: Any? = null
        var quesCateName: Any? = null
        var cateName: Any? = null
        var errorAnsw: Any? = null
        var practiseAnsw: String? = null //选择的答案
        var isQues = false
        var errorQuesId: Int? = null //错题id(我的错题)
        var collId: Int? = null //收藏id(我的收藏)
        var sort = 0
        /**
         * Nullable, unlike the zero-defaulted Int fields, so a missing time can be told apart from
         * a time of zero.
         */
        var answerTime: Int? = null

        /**
         * id : null
         * quesId : 30
         * key : A
         * option : 遗传因素在发病中起重要作用
         * sort : 0
         */

        var questionOptions: List<QuesInfoItem.OptionsBeansBean>? = null
    }
}
