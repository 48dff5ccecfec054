/*
 * Holds one user's profile as public mutable properties, with a nested class for the question
 * categories linked to that user. Int fields start at 0 and everything else starts at null.
 */
package com.yz.kxy.model

class UserInfoModel {
    var userId: Int = 0
    var username: Any? = null
    var realname: String? = null
    var nickname: String? = null
    var gender: Int = 0
    var portrait: String? = null
    var email: String? = null
    var mobile: String? = null
    var identityCard: String? = null
    var birthday: String? = null
    var joinThePartyTime: String? = null
    var nativePlace: String? = null
    var isDel: Int = 0
    var tenantId: Any? = null
    var sort: Int = 0
    var deptName: String? = null
    var duty: String? = null
    var deptId: Int = 0
    var professionalTitle: String? = null
    var education: String? = null
    var politicCountenance: String? = null
    /**
     * A nullable Int, unlike userId and deptId, so an unset value reads as null rather than 0.
     */
    var ossId: Int? = null
    var skillLevelName: Any? = null
    var skillLevel: Any? = null
    var workExpList: Any? = null
    /**
     * A star-projected list, so its elements can be read only as Any?.
     */
    var endorsements: List<*>? = null
    var quesCates: List<QuesCatesBean>? = null

    class QuesCatesBean {
        var createTime: Any? = null
        var updateTime: Any? = null
        var tenantId: Int = 0
        var id: Int = 0
        var name: String? = null
        var sort: Int = 0
        var parentId: Int = 0
        var parentName: Any? = null
        var userQuesId: Int = 0
    }
}
