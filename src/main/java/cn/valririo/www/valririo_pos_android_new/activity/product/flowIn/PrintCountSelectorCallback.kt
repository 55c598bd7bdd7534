/*
 * Implements PopValueSelector.ValueCallback: a selected value is parsed as an Int, stored in the
 * shared AtomicReference, and shown in the print_cnt_tv view. Cancelling changes nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import java.util.concurrent.atomic.AtomicReference

class PrintCountSelectorCallback(val printCount: AtomicReference<Int?>, val view: View) : PopValueSelector.ValueCallback {
    override fun onCancel() {
    }

    override fun onValueSelected(position: Int, value: String) {
        // toInt throws NumberFormatException if the selected string is not an integer.
        printCount.set(value.toInt())
        view.findViewById<AppCompatTextView>(R.id.print_cnt_tv).text = printCount.get().toString()
    }
}
