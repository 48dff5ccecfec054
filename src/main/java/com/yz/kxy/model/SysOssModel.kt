package com.yz.kxy.model

/**
 * All fields are nullable; check url before loading the file.
 */
class SysOssModel {
    /**
     * id : 1
     * url : files.example
     * name : "ceshi"
     */

    var id: Int? = null
    var url: String? = null
    var name: String? = null
}
