/*
 * Returns the fixed text "21" on every invocation and keeps no state between calls.
 */
package com.pelviza.port

object TemplatesConvertDescTexRunClosure1x2:() -> String {
    override fun invoke(): String {
        return ("21")
    }
}
