/*
 * Returns an empty string whenever invoked, with no arguments and no fields.
 */
package com.pelviza.port

object TemplatesConvertDescTexRunClosure1x3:() -> String {
    override fun invoke(): String{
        return ("")
    }
}
