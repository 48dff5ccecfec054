/*
 * Pairs a list of per-user score rows with userRanking and userPortrait, all of them mutable.
 */
package com.yz.kxy.model

class DeptUserRanking {
    var ranking: List<RankingBean>? = null
    var userRanking = 0
    var userPortrait: String? = null

    class RankingBean {
        var userId = 0
        var realname: String? = null
        var sumscore = 0
        var score = 0
    }
}
