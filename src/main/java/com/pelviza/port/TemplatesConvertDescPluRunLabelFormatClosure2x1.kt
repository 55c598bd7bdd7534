/*
 * Returns the fixed text "17" on every invocation and keeps no state between calls.
 */
package com.pelviza.port

object TemplatesConvertDescPluRunLabelFormatClosure2x1:() -> String {
    override fun invoke(): String {
        return ("17")
    }
}
