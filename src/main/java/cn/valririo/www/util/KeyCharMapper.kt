/*
 * Turns Android key codes into the characters a US keyboard layout types, with the shift state
 * choosing between the two characters on a key. getCharFromKeyEvent takes the key code and shift
 * flag from a KeyEvent and passes them to mapKeyCodeToChar, which works by arithmetic on the code
 * ranges for letters and digits and by lookup for punctuation. Keys it does not know give the NUL
 * character.
 */
package cn.valririo.www.util

import android.view.KeyEvent

object KeyCharMapper {
    @JvmStatic
    fun getCharFromKeyEvent(keyEvent: KeyEvent): Char {
        val n = keyEvent.keyCode
        val shiftPress = keyEvent.isShiftPressed
        return mapKeyCodeToChar(n, shiftPress)
    }

    /** The digit keys of the top row and of the number pad. */
    @JvmStatic
    fun isDigitKey(keyCode: Int): Boolean = keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 || keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9

    @JvmStatic
    fun mapKeyCodeToChar(keyCode: Int, shiftPress: Boolean): Char {
        if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z) {
            // KEYCODE_A is 29, so adding 97 - 29 gives 'a' to 'z', and subtracting a further 32
            // gives upper case. Example: KEYCODE_C (31) gives 99, 'c', or 67, 'C', with shift.
            return if (shiftPress) (keyCode + 97 - 29 - 32).toChar() else (keyCode + 97 - 29).toChar()
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            // Numpad codes 144 to 153 map to '0' to '9' regardless of shift. Example: NUMPAD_5
            // (149) gives 53, '5'.
            return (keyCode + 48 - 144).toChar()
        } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            // Top-row digits 7 to 16 map to '0' to '9'. With shift they give the US symbols, so
            // '1' becomes '!'.
            if (!shiftPress) {
                return (keyCode + 48 - 7).toChar()
            }
            return when (keyCode) {
                KeyEvent.KEYCODE_0 -> ')'
                KeyEvent.KEYCODE_1 -> '!'
                KeyEvent.KEYCODE_2 -> '@'
                KeyEvent.KEYCODE_3 -> '#'
                KeyEvent.KEYCODE_4 -> '$'
                KeyEvent.KEYCODE_5 -> '%'
                KeyEvent.KEYCODE_6 -> '^'
                KeyEvent.KEYCODE_7 -> '&'
                KeyEvent.KEYCODE_8 -> '*'
                KeyEvent.KEYCODE_9 -> '('
                else -> (keyCode + 48 - 7).toChar()
            }
        } else {
            when (keyCode) {
                KeyEvent.KEYCODE_COMMA -> return if (shiftPress) '<' else ','
                KeyEvent.KEYCODE_PERIOD -> return if (shiftPress) '>' else '.'
                KeyEvent.KEYCODE_SLASH -> return if (shiftPress) '?' else '/'
                // The numpad signs ignore shift. Shift with EQUALS below also gives '+'.
                KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> return '-'
                KeyEvent.KEYCODE_NUMPAD_ADD -> return '+'
                else -> when (keyCode) {
                    KeyEvent.KEYCODE_MINUS -> return if (shiftPress) '_' else '-'
                    KeyEvent.KEYCODE_EQUALS -> return if (shiftPress) '+' else '='
                    KeyEvent.KEYCODE_LEFT_BRACKET -> return if (shiftPress) '{' else '['
                    KeyEvent.KEYCODE_RIGHT_BRACKET -> return if (shiftPress) '}' else ']'
                    KeyEvent.KEYCODE_BACKSLASH -> return if (shiftPress) '|' else '\\'
                    KeyEvent.KEYCODE_SEMICOLON -> return if (shiftPress) ':' else ';'
                }
            }
        }
        // Returned for every key not listed above, such as space or enter, so callers can test for
        // NUL as "no character".
        return '\u0000'
    }
}
