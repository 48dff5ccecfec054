package com.yz.kxy.model

import java.io.Serializable

/**
 * Serializable, so instances can be passed through Java serialization.
 */
class QuesInfoItem : Serializable {
    var id // 试卷试题ID
            = 0
    var paperId = 0 // 试卷ID
    var quesId // 试题ID
            = 0
    var quesType // 试题类型
            = 0
    var tenantId = 0
    var score // 分数
            = 0
    var createTime: String? = null
    var updateTime: String? = null
    var quesInfo // 信息
            : String? = null
    /**
     * answerTime is nullable, so null can mean no time recorded.
     */
    var answerTime: Int? = null
    var optionsBeans: List<OptionsBeansBean>? = null

    class OptionsBeansBean : Serializable {
        /**
         * id : null
         * quesId : 30
         * key : A
         * option : 遗传因素在发病中起重要作用
         * sort : 0
         */
        var key // 选项英文名称
                : String? = null
        var option // 选项
                : String? = null
        /**
         * checked is not in the sample payload; it holds local selection state and starts false.
         */
        var checked //是否选中
                = false
    }
}
