/*
 * Binds each baby growth record to one row of a recycler list by joining its measurement date,
 * height and weight into one line of text; the base adapter supplies the rows and calls convert
 * for each position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import androidx.fragment.app.FragmentActivity
import cn.valririo.www.mo.CustomerBabyGrowUpRecord
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class BabyGrowRecordAdapter(activity: FragmentActivity?, data: ArrayList<CustomerBabyGrowUpRecord>?) :
    CommonRecyclerViewAdapter<CustomerBabyGrowUpRecord>(activity, data, R.layout.adapter_baby_grow_record) {
    override fun convert(holder: ViewHolder, item: CustomerBabyGrowUpRecord, position: Int) {
        // Each unit goes straight after its formatted number, then a space, so the line reads as
        // date, height with "cm", then weight with "kg".
        val desc = DateUtil.formatDateOnly(item.measurementDate) + " " + AmountUtils.formatDefault(item.hight) +
                "cm " + AmountUtils.formatDefault(item.weight) + "kg"
        holder.setText(R.id.name_tv, desc)
    }

}
