/*
 * Lets the user enter one product batch: a batch number, typed or generated from the current time,
 * plus a production date and an expiry date picked from date pickers. Each time a date is chosen,
 * calculateShelfLife recomputes the day count shown between the two dates. On OK the three values
 * are checked, packed into an Intent and handed to the base fragment's resultListener, and then
 * the fragment is closed through the activity's back handling. Close and Cancel just go back
 * without reporting anything.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowIn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.AmountUtils as DateCodeUtil
import cn.valririo.www.util.DateUtil

import com.othershe.calendarview.bean.DateBean as CalendarDate

import java.util.Calendar

/**
 * 产品批次录入
 */


class PopProductBatchAddFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Takes no arguments, so a new instance always starts with empty fields.
         */
        fun createInstance(): PopProductBatchAddFragment {
            return PopProductBatchAddFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_pop_product_batch_add, container, false) as View
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every clickable view shares this fragment's onClick, which dispatches on the view id.
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.generate_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.production_date_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.expiry_date_tv).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val expiryDateTv = requireView().findViewById<TextView>(R.id.expiry_date_tv)
        val productionDateTv = requireView().findViewById<TextView>(R.id.production_date_tv)
        val batchNoEt = requireView().findViewById<AppCompatEditText>(R.id.batch_no_et)
        when (v?.id) {
            R.id.close_ib -> {
                activity?.onBackPressed()
            }
            R.id.generate_btn -> {

                // The code is built from the current moment. Moving the cursor to its end lets the
                // user keep typing after it.
                val batchNo = DateCodeUtil.generateDateCode(Calendar.getInstance())
                batchNoEt.setText(batchNo)
                batchNoEt.setSelection(batchNo.length)

            }
            R.id.production_date_tv -> {
                // The picker opens on the date already shown, or on today when the field is still
                // empty.
                var today = productionDateTv.text.toString()
                if (today.isEmpty()) {
                    today = DateUtil.getTodayDate()
                }
                val picker = ValririoDatePicker.create(today)
                picker.setTitle(R.string.start_date)
                picker.setCallback(object : ValririoDatePicker.Callback2 {
                    override fun onCancel() {
                    }

                    override fun onDateChosen(date: CalendarDate) {
                        productionDateTv.text = DateUtil.formatDate(date.solar)
                        // The shelf life is recomputed only after a date is chosen. Cancelling the
                        // picker leaves both the field and the day count unchanged.
                        calculateShelfLife()
                    }

                })
                picker.showInFragment(this);
            }

            R.id.expiry_date_tv -> {
                var today = expiryDateTv.text.toString()
                if (today.isEmpty()) {
                    today = DateUtil.getTodayDate()
                }
                // Unlike the production picker, this one is created with an extra argument of 3.
                val picker = ValririoDatePicker.create(today, 3)
                picker.setTitle(R.string.end_date)
                picker.setCallback(object : ValririoDatePicker.Callback2 {
                    override fun onCancel() {
                    }

                    override fun onDateChosen(date: CalendarDate) {
                        expiryDateTv.text = DateUtil.formatDate(date.solar)
                        calculateShelfLife()
                    }
                })
                picker.showInFragment(this)
            }
            R.id.cancel_btn -> {
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                val batchNo = batchNoEt.text.toString()
                // Stops with a toast when the batch number is empty. The dates are not required to
                // be filled in here.
                if (TextUtils.isEmpty(batchNo)) {
                    showToastRes(R.string.scan_or_input_batch_no)
                    return
                }
                val mfdDate = productionDateTv.text.toString()
                val epxDate = expiryDateTv.text.toString()
                // This is a plain lexicographic comparison of the displayed strings. An empty
                // production date is never greater, so it passes. A filled production date with an
                // empty expiry date is greater than the empty string, so it triggers the error
                // toast.
                if (mfdDate > epxDate) {
                    showToastRes(R.string.select_batch_date_error)
                    return
                }

                val resultIntent = Intent()
                resultIntent.putExtra("INTENT_MFG_DATE", mfdDate)
                resultIntent.putExtra("INTENT_EPX_DATE", epxDate)
                resultIntent.putExtra("INTENT_BATCH_NO", batchNo)
                // The receiver reads these three extra keys. Nothing is reported if no listener is
                // set, and the fragment still closes.
                resultListener?.onResult(Activity.RESULT_OK, resultIntent)

                activity?.onBackPressed()
            }
        }
    }

    /**
     * Fills the shelf-life view with the whole number of days from the production date to the
     * expiry date.
     */
    private fun calculateShelfLife() {
        val productionDateVal = requireView().findViewById<TextView>(R.id.production_date_tv).text.toString()
        val expiryDateVal = requireView().findViewById<TextView>(R.id.expiry_date_tv).text.toString()
        if (productionDateVal.isEmpty() || expiryDateVal.isEmpty()) {
            return
        }

        // Runs after either picker; the check above skips it while one of the two fields is empty.
        val mfdDate = DateUtil.parseDateToMillis(expiryDateVal)
        val epxDate = DateUtil.parseDateToMillis(productionDateVal)

        // The expiry millis minus the production millis, divided by 86,400,000 ms per day, using
        // integer division. For dates 10 days apart that is 864,000,000 / 86,400,000 = 10. Any
        // partial day is truncated, and an expiry before production gives a negative count.
        val shelfLifeDay = (mfdDate - epxDate) / (1000 * 3600 * 24)
        requireView().findViewById<TextView>(R.id.shelf_life_day_tv).text = shelfLifeDay.toString()
    }


}
