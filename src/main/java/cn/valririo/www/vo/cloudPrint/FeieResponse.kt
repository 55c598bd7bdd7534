/*
 * Wraps a payload of any type T with a message, an integer ret and the execution time.
 */
package cn.valririo.www.vo.cloudPrint

data class FeieResponse<T>(
    val `data`: T,
    val msg: String,
    val ret: Int,
    val serverExecutedTime: Int
)
