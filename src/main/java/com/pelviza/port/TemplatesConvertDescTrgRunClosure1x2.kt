/*
 * Returns an empty string on every call and holds no state.
 */
package com.pelviza.port

object TemplatesConvertDescTrgRunClosure1x2:() -> String {
    override fun invoke(): String {
        return ("")
    }
}
