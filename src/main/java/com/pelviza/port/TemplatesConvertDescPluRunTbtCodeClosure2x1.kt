/*
 * Turns the constructor's line number into decimal text through string concatenation on every
 * call, so 7 gives "7".
 */
package com.pelviza.port

class TemplatesConvertDescPluRunTbtCodeClosure2x1(private val curLineNo:Int):() -> String {
    override fun invoke(): String {
        return ("" + curLineNo)
    }
}
