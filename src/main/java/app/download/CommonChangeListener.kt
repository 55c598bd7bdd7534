/*
 * Single-method callback that receives an isCommon boolean.
 */
package app.download

interface CommonChangeListener {
    fun onCommonChanged(isCommon: Boolean)
}
