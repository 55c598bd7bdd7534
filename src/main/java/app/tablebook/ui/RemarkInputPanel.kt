/*
 * Shows a remark text field with a live character counter and passes the full text to listener on
 * every edit. The view is inflated on the first getView call and reused afterwards, and focus
 * moves into the field once the view is attached.
 */
package app.tablebook.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class RemarkInputPanel(
    private val context: Context,
    val listener: ((String) -> Unit)?
) : BookingPanel {

    private var cachedView: View? = null

    override fun getView(): View {
        if (cachedView == null) {
            cachedView = LayoutInflater.from(context)
                .inflate(R.layout.layout_evvovel_table_book_remark_input, null)
            val et = cachedView!!.findViewById<AppCompatEditText>(ViewIds.remark_et)
            et.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Shows the current length over 100. For example, 12 characters display as
                    // 12/100.
                    cachedView!!.findViewById<AppCompatTextView>(ViewIds.count_tv)
                        .text = "${s?.length ?: 0}/100"
                    // Sends the whole text after each change, not just the edited part.
                    listener?.invoke(s.toString())
                }
            })
            // Posted so that focus is requested after the view is attached, not during inflation.
            cachedView!!.post {
                cachedView?.findViewById<AppCompatEditText>(ViewIds.remark_et)?.requestFocus()
            }
        }
        return cachedView!!
    }
}
