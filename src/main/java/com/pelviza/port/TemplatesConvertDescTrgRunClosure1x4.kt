/*
 * Returns an empty string each time this parameterless function object is called.
 */
package com.pelviza.port

object TemplatesConvertDescTrgRunClosure1x4:() -> String {
    override fun invoke(): String {
        return ("")
    }
}
