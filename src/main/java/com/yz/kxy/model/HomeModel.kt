/*
 * Combines a nullable page of list items and a nullable list of banners into one mutable holder.
 * Each nested class can be created empty and then filled in field by field.
 */
package com.yz.kxy.model

class HomeModel {

    var page: PageBean? = null
    var bannerList: List<BannerListBean>? = null

    class PageBean {
        var totalCount = 0
        var pageSize = 0
        var totalPage = 0
        var currPage = 0
        /**
         * This is declared as ArrayList rather than List, so code holding it can add or remove
         * items in place.
         */
        var list: ArrayList<ListBean>? = null

        class ListBean {
            var id = 0
            var cateId: Any? = null
            var tenantId = 0
            var title: String? = null
            var brief: String? = null
            var sort = 0
            var isRecommend = 0
            var isDisplay = 0
            var createTime: String? = null
            var updateTime: String? = null
            var coverUrl: String? = null
            var videoUrl: Any? = null
            var categoryName: Any? = null
        }
    }

    class BannerListBean {
        var id: Any? = null
        var positionId: Any? = null
        var name: Any? = null
        var adImage: String? = null
        var adType = 0
        /**
         * val is a Kotlin keyword, so this property name needs backticks wherever Kotlin code uses
         * it.
         */
        var `val`: String? = null
        var sort: Any? = null
        var createTime: Any? = null
        var updateTime: Any? = null
        var tenantId: Any? = null
        var imgPath: String? = null
    }
}
