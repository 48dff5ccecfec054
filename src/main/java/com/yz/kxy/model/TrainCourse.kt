package com.yz.kxy.model

/**
 * 首页-网课
 */
class TrainCourse {
    /**
     * totalCount : 1
     * pageSize : 10
     * totalPage : 1
     * currPage : 1
     * list : [{"id":3,"title":"2","mainImg":"","descr":"<p>第三方斯蒂芬斯蒂芬<\/p>"}]
     */

    var totalCount = 0
    var pageSize = 0
    var totalPage = 0
    var currPage = 0
    var list: List<ListBean>? = null

    class ListBean {
        /**
         * id : 3
         * title : 2
         * mainImg :
         * descr : <p>第三方斯蒂芬斯蒂芬</p>
         */

        var id = 0
        var title: String? = null
        /**
         * mainImg may be an empty string, as in the sample.
         */
        var mainImg: String? = null
        /**
         * imgMinioPath is not in the sample, and the sample's descr has no property here.
         */
        var imgMinioPath: String? = null
    }
}
