package com.yz.kxy.model

/**
 * 首页分类实体
 */
class HomeCateModel(var bitmapId: Int, var name: String?)
