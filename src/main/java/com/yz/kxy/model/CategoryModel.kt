/*
 * Id and name can be read anywhere but set only from within the class.
 */
package com.yz.kxy.model

class CategoryModel {
    var id = 0
        private set
    var name: String? = null
        private set
}
