/*
 * Carries a timestamp and a sign string, either of which may be null.
 */
package cn.valririo.www.vo.cloudPrint

data class ChaseResponseData(
    val timestamp: String?,
    val sign: String?
)
