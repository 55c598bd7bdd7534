package tablebook

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Remark input of the table booking screen: each edit reports the text and shows its length.
 */
class TableBookRemarkOperaView(
    private val context: Context,
    private val listener: ((String) -> Unit)?,
) : TableBookBaseOperaView() {
    private var rootView: View? = null

    override fun getView(): View? {
        if (rootView == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_evvovel_table_book_remark_input, null)
            val countTv = view.findViewById<TextView>(R.id.count_tv)
            view.findViewById<EditText>(R.id.remark_et).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    countTv.text = (s?.length ?: 0).toString()
                    listener?.invoke(s?.toString() ?: "")
                }
            })
            rootView = view
        }
        return rootView
    }
}
