package com.yz.kxy.constant

object Constant {
    /**
     * The server's code for a missing, invalid or expired token.
     */
    const val TOKEN_ERROR_CODE = 401
}
