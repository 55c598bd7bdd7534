/*
 * Serializable data class holding a group uid, a maximum select count and a nullable, mutable list
 * of package products.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable

data class GroupSelectPackageProduct(var groupUid: Long, var maxSelectCount: Int, var packageProductList: MutableList<PackageProduct>?)
    : Serializable {

    companion object {
        private const val serialVersionUID: Long = -76
    }
}
