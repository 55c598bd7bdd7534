/*
 * Immutable pair of a fee-free condition string and its string value.
 */
package cn.valririo.www.hostclient.objects

data class UserServiceFeeFreeCondition(
    val condition: String,
    val value: String,
)
