/*
 * Keeps a service item's serviceContent in step with the text in the holder's content field. It
 * copies the whole text after every edit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.text.Editable
import android.text.TextWatcher
import cn.valririo.www.vo.ServiceProjectItem

class TypeHolderTextWatcher(
    private val item: ServiceProjectItem,
    private val holder: CustomerServiceProjectDetailFragment.TypeAdapter.TypeHolder
) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        // The text is read from the holder's field, not from editable, and replaces the item's
        // content in full each time.
        item.serviceContent = holder.contentEdit.text.toString()
    }
}
