/*
 * Holds three nullable Long identifiers as private fields, each starting as null.
 */
package com.yz.kxy.model

class WorkTypeListModel {
    private var id: Long? = null
    private var quesCateId: Long? = null
    private var userId: Long? = null
}
