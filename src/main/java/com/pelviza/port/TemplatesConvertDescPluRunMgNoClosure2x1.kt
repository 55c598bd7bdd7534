/*
 * Returns the fixed text "997" on every invocation and keeps no state between calls.
 */
package com.pelviza.port

object TemplatesConvertDescPluRunMgNoClosure2x1:() -> String {
    override fun invoke(): String {
        return ("997")
    }
}
