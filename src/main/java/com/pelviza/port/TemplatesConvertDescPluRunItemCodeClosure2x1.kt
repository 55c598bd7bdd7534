/*
 * Returns the fixed text "0" each time this argument-less function object is invoked.
 */
package com.pelviza.port

object TemplatesConvertDescPluRunItemCodeClosure2x1: () -> String {
    override fun invoke(): String {
        return ("0")
    }
}
