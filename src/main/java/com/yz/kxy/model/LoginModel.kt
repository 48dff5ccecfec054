/*
 * Holds login result fields, each zero or null until assigned.
 */
package com.yz.kxy.model

class LoginModel {
    var expire = 0
    var secret: String? = null
    var tenantId = 0
    var token: String? = null
    var userId = 0

}
