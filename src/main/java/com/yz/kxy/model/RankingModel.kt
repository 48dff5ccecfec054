package com.yz.kxy.model

class RankingModel {
    /**
     * userPortrait : string
     * userRanking : 0
     * userName : string
     * ranking : [{"score":0,"userId":0,"realname":"string"}]
     */

    var userPortrait: String? = null
    /**
     * userRanking defaults to 0, so 0 cannot be told apart from an absent rank.
     */
    var userRanking = 0
    var userName: String? = null
    var ranking: List<RankingBean>? = null

    class RankingBean {
        /**
         * score : 0
         * userId : 0
         * realname : string
         */

        var score = 0
        var userId = 0
        var realname: String? = null
    }
}
