// Stand-ins for text helpers of an outside scale-data SDK (not in the tree, not served), written from
// their calls in port/Awtemplates.kt.
package com.pelviza.internal.common

object Common {
    // written from its callers; the tree shows no rule for word breaks, so lines are cut every width chars
    fun wrapTextBlock(text: String, width: Int): String = text.chunked(width).joinToString("\n")
}

/** The value under key; a missing or empty one is a ScaleDataException with the given message. */
fun Map<String, String>.getNotEmpty(key: String, message: () -> String): String =
    this[key]?.takeIf { it.isNotEmpty() } ?: throw ScaleDataException(message())

/** True when the text is 1 to maxLength decimal digits. */
fun String.isIntAndLengthIn(maxLength: Int): Boolean = length in 1..maxLength && all { it in '0'..'9' }
