/*
 * Keeps one shared keypad buffer and one target TextView, so only one number field is edited at a
 * time. resetDisplay or resetDisplayTo binds the view and clears the buffer; pressKey then edits
 * the buffer and writes it back to the view.
 */
package app.kds.widget

import android.widget.TextView

class NumberInput {

    companion object {
        private var buffer: StringBuffer? = null
        var display: TextView? = null

        fun resetDisplay(inputTv: TextView) {
            resetDisplayTo(inputTv, "0")
        }

        fun resetDisplayTo(inputTv: TextView, defaultText: String?) {
            display = inputTv
            buffer = null
            display?.setText(defaultText)
        }

        // 101 deletes the last char, 102 adds a decimal point, 104/105 clear, 0..9 are digits
        fun pressKey(keyCode: Int) {
            if (buffer == null) {
                buffer = StringBuffer()
            }

            val buf = buffer!!
            if (buf.indexOf(".") > -1 && keyCode == 102) {
                // already has a dot, ignore
                return
            }

            // Delete on an empty buffer matches no branch and just redraws the empty text.
            if (keyCode == 101 && buf.isNotEmpty()) {
                buf.deleteCharAt(buf.length - 1)
            } else if (keyCode == 102) {
                buf.append(".")
            } else if (keyCode == 104 || keyCode == 105) {
                buf.delete(0, buf.length)
            } else if (keyCode != 106 && keyCode in 0..9) {
                // At most 8 characters, dot included, e.g. "1234.567" blocks another digit; delete
                // and clear still work, and a dot can still be added when none is present.
                if (buf.length >= 8) {
                    return
                }
                // append(Int) adds the decimal digit, so key 7 appends "7".
                buf.append(keyCode)
            }

            display?.setText(buf.toString())
        }
    }
}
