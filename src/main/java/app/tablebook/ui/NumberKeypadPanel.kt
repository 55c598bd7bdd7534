/*
 * Collects a digit string from an on-screen keypad and reports the whole current string to
 * listener after every key press. getView inflates the keypad once and routes all ten digit keys
 * and the delete key to one shared click handler, which edits numSb. A leading zero is refused
 * unless waiter mode is enabled.
 */
package app.tablebook.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import config.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class NumberKeypadPanel(
    private val context: Context,
    private val listener: ((String) -> Unit)?
) : BookingPanel {

    /**
     * Digits entered so far. It has no length limit here and shrinks by one character per delete.
     */
    private val numSb = StringBuilder()

    /**
     * Inflated on the first getView call and reused afterwards, so numSb keeps its value across
     * calls.
     */
    private var cachedView: View? = null

    override fun getView(): View {
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context)
                .inflate(R.layout.layout_evvovel_table_book_people_cnt_input, null)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_0).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_1).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_2).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_3).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_4).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_5).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_6).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_7).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_8).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatTextView>(ViewIds.num_9).setOnClickListener(keyClickListener)
            cachedView!!.findViewById<AppCompatImageView>(ViewIds.del).setOnClickListener(keyClickListener)
        }
        return cachedView!!
    }

    /**
     * Initialized at construction, so it exists before getView attaches it. Example without waiter
     * mode: pressing 0 reports "-", then 1 and 2 report "1" and "12", then delete reports "1".
     */
    private val keyClickListener = View.OnClickListener { v ->
        var outText = false
        when (v.id) {
            R.id.num_0 -> {
                // a rejected leading zero reports "-" instead of the digits
                if (AppSettings.enableWaiterMode || numSb.isNotEmpty()) {
                    numSb.append("0")
                } else {
                    outText = true
                }
            }
            R.id.num_1 -> numSb.append("1")
            R.id.num_2 -> numSb.append("2")
            R.id.num_3 -> numSb.append("3")
            R.id.num_4 -> numSb.append("4")
            R.id.num_5 -> numSb.append("5")
            R.id.num_6 -> numSb.append("6")
            R.id.num_7 -> numSb.append("7")
            R.id.num_8 -> numSb.append("8")
            R.id.num_9 -> numSb.append("9")
            R.id.del -> {
                // Delete on an empty buffer changes nothing but still reports the empty string.
                if (numSb.isNotEmpty()) numSb.deleteCharAt(numSb.length - 1)
            }
        }
        // Reported on every click, even when nothing changed, so the listener sees "" after
        // deleting all digits and "-" for a refused zero.
        listener?.invoke(if (outText) "-" else numSb.toString())
    }
}
