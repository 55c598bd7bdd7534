/*
 * Keeps one input buffer and one target TextView in a companion, so every caller in the process
 * shares them. attach binds a view, shows a default text and resets the buffer. press edits the
 * buffer and mirrors it into the bound view.
 */
package app.kitchen

import android.widget.TextView

class NumpadState {
    companion object {
        private var buffer: StringBuffer? = null
        private var inputView: TextView? = null

        /**
         * Digits 0 to 9 append while the buffer is under 8 characters (a dot counts toward that),
         * 101 deletes the last character, 102 adds a dot only once, and 104 or 105 clear the
         * buffer. For example, pressing 1, 102 and 5 shows "1.5".
         */
        fun press(i:Int) {
            if (buffer == null) {
                buffer = StringBuffer()
            }

            if (buffer!!.indexOf(".") > -1 && i == 102) {
                return
            }

            if (i == 101 && buffer!!.isNotEmpty()) {
                buffer!!.deleteCharAt(buffer!!.length - 1)
            } else if (i == 102) {
                buffer!!.append(".")
            } else if (i == 104 || i == 105) {
                buffer!!.delete(0, buffer!!.length)
            } else if (i!=106 && i in 0..9) {
                if (buffer!!.length >= 8) {
                    return
                }
                buffer!!.append(i)
            }

            currentView()?.text = buffer.toString()
        }

        fun currentView():TextView? = inputView

        fun attachDefault(inputTv: TextView) {
            attach(inputTv, "0")
        }

        fun attach(inputTv: TextView, defaultValue: String?) {
            bindView(inputTv)
            // The default text stays on screen until the next press, which replaces it with only
            // the new input.
            buffer = null
            currentView()?.text = defaultValue
        }

        fun bindView(view: TextView) {
            inputView = view
        }

    }
}
