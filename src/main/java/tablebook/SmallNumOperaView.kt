package tablebook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Number pad for the diner count: digits are appended, del drops the last one, and each change
 * reports the whole entry.
 */
class SmallNumOperaView(
    private val context: Context,
    private val listener: ((String) -> Unit)?,
) : TableBookBaseOperaView() {
    private var rootView: View? = null
    private val input = StringBuilder()

    override fun getView(): View? {
        if (rootView == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_evvovel_table_book_people_cnt_input, null)
            val digits = intArrayOf(R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9)
            for (i in digits.indices) {
                view.findViewById<View>(digits[i]).setOnClickListener {
                    input.append(i)
                    listener?.invoke(input.toString())
                }
            }
            view.findViewById<View>(R.id.del).setOnClickListener {
                if (input.isNotEmpty()) {
                    input.deleteCharAt(input.length - 1)
                    listener?.invoke(input.toString())
                }
            }
            rootView = view
        }
        return rootView
    }
}
