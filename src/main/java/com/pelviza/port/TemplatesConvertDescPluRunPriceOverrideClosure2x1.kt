/*
 * Returns the fixed text "0" whenever invoked, with no arguments and no stored state.
 */
package com.pelviza.port

object TemplatesConvertDescPluRunPriceOverrideClosure2x1:() -> String {
    override fun invoke(): String {
        return ("0")
    }
}
