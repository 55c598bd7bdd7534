/*
 * Returns the constant text "0" on each call, whatever the program state.
 */
package com.pelviza.port

object TemplatesConvertDescPluRunUnitPriceClosure2x1:() -> String {
    override fun invoke(): String {
        return ("0")
    }
}
