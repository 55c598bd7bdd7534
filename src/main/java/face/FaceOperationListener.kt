/*
 * Callbacks reporting the success or the error message of a face operation.
 */
package face

interface FaceOperationListener {
    fun error(msg: String)
    fun success()
}
