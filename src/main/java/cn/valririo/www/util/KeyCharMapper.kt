package cn.valririo.www.util

import android.view.KeyEvent

object KeyCharMapper {
    @JvmStatic
    fun getCharFromKeyEvent(keyEvent: KeyEvent): Char {
        val n = keyEvent.keyCode
        val shiftPress = keyEvent.isShiftPressed
        return mapKeyCodeToChar(n, shiftPress)
    }

    /** The digit keys of the top row (7 to 16) and of the number pad (144 to 153). */
    @JvmStatic
    fun isDigitKey(keyCode: Int): Boolean = keyCode in 7..16 || keyCode in 144..153

    @JvmStatic
    fun mapKeyCodeToChar(keyCode: Int, shiftPress: Boolean): Char {
        // Key codes 29 to 54 are A to Z. For example 29 gives 97 ('a'), or 65 ('A') with shift,
        // since the case offset is 32.
        if (keyCode in 29..54) {
            return if (shiftPress) (keyCode + 97 - 29 - 32).toChar() else (keyCode + 97 - 29).toChar()
        } else if (keyCode >= 144 && keyCode <= 153) {
            return (keyCode + 48 - 144).toChar()
        } else if (keyCode in 7..16) {
            // Top-row digits 7 to 16 map to '0' to '9'. With shift they give the US symbols, so 8
            // ('1') becomes '!'.
            if (!shiftPress) {
                return (keyCode + 48 - 7).toChar()
            }
            return when (keyCode) {
                7 -> ')'
                8 -> '!'
                9 -> '@'
                10 -> '#'
                11 -> '$'
                12 -> '%'
                13 -> '^'
                14 -> '&'
                15 -> '*'
                16 -> '('
                else -> (keyCode + 48 - 7).toChar()
            }
        } else {
            when (keyCode) {
                55 -> return if (shiftPress) '<' else ','
                56 -> return if (shiftPress) '>' else '.'
                76 -> return if (shiftPress) '?' else '/'
                // Numpad minus and plus ignore shift.
                156 -> return '-'
                157 -> return '+'
                else -> when (keyCode) {
                    69 -> return if (shiftPress) '_' else '-'
                    70 -> return if (shiftPress) '+' else '='
                    71 -> return if (shiftPress) '{' else '['
                    72 -> return if (shiftPress) '}' else ']'
                    73 -> return if (shiftPress) '|' else '\\'
                    74 -> return if (shiftPress) ':' else ';'
                }
            }
        }
        return '\u0000'
    }
}
