/*
 * Groups one training course with a list of user records, each held in a nested plain-data class
 * with no behaviour of its own. Every property is a public mutable var: Int fields start at 0 and
 * all the others start as null, so a new instance carries no data until something assigns it.
 */
package com.yz.kxy.model

class TrainCourseInfo {
    var trainCourse: TrainCourseBean? = null
    /**
     * Null until set, which is not the same as an empty list, so readers have to handle both.
     */
    var userEntities: List<UserEntitiesBean>? = null

    class TrainCourseBean {
        var id: Int = 0
        var title: String? = null
        var mainImg: String? = null
        var courseBrief: String? = null
        var entryStartTime: String? = null
        var entryEndTime: String? = null
        var trainTeacher: String? = null
        var trainHours: String? = null
        var trainStartTime: String? = null
        var trainEndTime: String? = null
        var trainPlace: String? = null
        var trainContent: String? = null
        var trainType: Int = 0
        var entryCount: Int = 0
        var shareCount: Int = 0
        var collectCount: Int = 0
        var sort: Int = 0
        var tenantId: Int = 0
        var createTime: String? = null
        var updateTime: String? = null
        var status: Int = 0
        var mainImgUrl: String? = null
    }

    class UserEntitiesBean {
        var createTime: String? = null
        var updateTime: String? = null
        var tenantId: Int = 0
        var userId: Int = 0
        var realname: String? = null
        /**
         * Typed Any?, so it accepts a value of any type, and readers must check the type before
         * treating it as text.
         */
        var deptName: Any? = null
        var gender: Int = 0
        var portrait: String? = null
        var email: String? = null
        var mobile: String? = null
        var password: String? = null
        var identityCard: String? = null
        var birthday: String? = null
        var deptId: Int = 0
        var professionalTitle: Any? = null
        var education: String? = null
        var politicCountenance: String? = null
        var joinThePartyTime: String? = null
        var salt: String? = null
        var nativePlace: String? = null
        var isDel: Int = 0
        var skillLevelId: Any? = null
        var sort: Int = 0
        var jobNumber: Any? = null
        var duty: String? = null
    }
}
