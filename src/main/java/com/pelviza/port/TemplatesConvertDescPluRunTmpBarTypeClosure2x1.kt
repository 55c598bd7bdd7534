/*
 * Returns the fixed text "EAN" on every invocation and keeps no state between calls.
 */
package com.pelviza.port

object TemplatesConvertDescPluRunTmpBarTypeClosure2x1:() -> String {
    override fun invoke(): String {
        return ("EAN")
    }
}
