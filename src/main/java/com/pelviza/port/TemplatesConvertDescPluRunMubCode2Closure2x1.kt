/*
 * Turns the line number passed to the constructor into decimal text on each call, so 42 gives "42"
 * and -3 gives "-3".
 */
package com.pelviza.port

class TemplatesConvertDescPluRunMubCode2Closure2x1(private val curLineNo:Int):() -> String {
    override fun invoke(): String {
        return ("" + curLineNo)
    }
}
