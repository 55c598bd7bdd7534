/*
 * Single-method callback used to signal that an operation has finished.
 */
package app.valririo.ui

interface OnFinishListener {
    fun onFinish()
}
