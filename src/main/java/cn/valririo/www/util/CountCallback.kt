/*
 * Single-method callback through which a caller receives an integer count.
 */
package cn.valririo.www.util

interface CountCallback {
    fun onCount(count: Int)
}
