/*
 * Date-picker callback for the baby detail screen: a chosen date is formatted and written as the
 * birthday, then the age derived from that same text is written beside it, while cancelling leaves
 * both views unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.widget.TextView
import com.othershe.calendarview.bean.DateBean
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.DateUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class BirthDayPickListener(private val babyDetailFragment: CustomerBabyDetailFragment) : ValririoDatePicker.DatePickListener {
    override fun onDateChosen(date: DateBean) {
        // requireView throws if the fragment has no view, so this callback only works while the
        // detail screen's view exists.
        val ints = date.toDateArray()
        val strDate = DateUtil.formatDate(ints[0], ints[1], ints[2])
        (babyDetailFragment.requireView().findViewById<TextView>(R.id.birth_day_tv) as TextView).text = strDate
        // The age is computed from the formatted string, so it always matches the birthday just
        // shown.
        val petAge = DateUtil.getPetAge(strDate)
        (babyDetailFragment.requireView().findViewById<TextView>(R.id.baby_age_tv) as TextView).text = petAge
    }

    override fun onCancel() {

    }

}
