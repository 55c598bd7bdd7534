/*
 * Holds a reply's code, message and nested data, each of which may be null.
 */
package cn.valririo.www.vo.cloudPrint

data class ChaseResponse(
    val code: String?,
    val msg: String?,
    val data: ChaseResponseData?
)
