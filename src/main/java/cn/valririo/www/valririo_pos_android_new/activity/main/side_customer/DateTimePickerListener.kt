/*
 * Writes the date and time picked in the picker both to the holder's time view and to the item's
 * serviceContent, so the screen and the data agree; cancelling changes neither.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker
import cn.valririo.www.vo.ServiceProjectItem

class DateTimePickerListener(
    private val holder: CustomerServiceProjectDetailFragment.TypeAdapter.DateTimeHolder,
    private val item: ServiceProjectItem
) : ValririoDateTimePicker.DateTimeCallback {

    override fun onDateTimeSelected(datetime: String) {
        holder.timeView.text = datetime
        item.serviceContent = datetime
    }

    override fun onCancel() {
    }
}
