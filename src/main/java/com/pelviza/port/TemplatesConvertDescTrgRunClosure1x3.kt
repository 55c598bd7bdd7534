/*
 * Returns an empty string whenever invoked, taking no arguments and holding no fields.
 */
package com.pelviza.port

object TemplatesConvertDescTrgRunClosure1x3:() -> String {
    override fun invoke(): String {
        return ("")
    }
}
