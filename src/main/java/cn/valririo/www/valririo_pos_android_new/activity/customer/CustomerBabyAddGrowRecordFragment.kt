/*
 * Form for adding one growth record to a baby: the user picks a measurement date, types weight and
 * height, and OK posts a new record to the server. The request's tag is registered with
 * addHandlerTag so that the bus subscriber onHttpResponse reacts only to its own replies. On
 * success it closes the screen and passes the record back as an activity result. growRecord is
 * built on OK and read again when the reply arrives, so it holds the last record sent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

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
import com.squareup.otto.Subscribe
import com.othershe.calendarview.bean.DateBean
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerBabyGrowUpRecord
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import com.andreabaccega.widget.FormEditText
import app.net.ApiConfig
import app.callback.ApiRequest
import log.Logger2
import java.math.BigDecimal
import java.util.HashMap

class CustomerBabyAddGrowRecordFragment : BaseFragment() {
    /**
     * Replaced by the OK handler before a request is queued and put into the result intent on
     * success; stays null until OK first passes the empty-field check.
     */
    private var growRecord: CustomerBabyGrowUpRecord? = null

    /**
     * Read from the arguments in onCreateView; newInstance is what puts the value under the
     * "customerBabyUid" key.
     */
    private var customerBabyUid = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the base fragment reports restoredFromBundle, no view is inflated, the bus is not
        // registered and customerBabyUid is not read.
        if (restoredFromBundle) {
            return null
        }

        rootView = inflater.inflate(R.layout.fragment_customer_baby_add_grow_record, container, false)
        registerBus()

        // The !! throws if the fragment has no arguments at all; a Bundle without the key would
        // give 0 instead.
        customerBabyUid = arguments?.getLong("customerBabyUid")!!

        return rootView
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.getTag()
        // All responses come through the same bus, so replies whose tag this fragment never added
        // are ignored.
        if (!handlerTags.contains(tag)) {
            return
        }

        Logger2.debug("data.tag = $tag, isSuccess = ${data.isSuccess}")
        if (data.isSuccess) {
            hideLoading()
            when (tag) {
                // onBackPressed runs first, then the record built by the last OK click is
                // dispatched as the RESULT_OK data.
                tagPrefix + "tag_customer_baby_group_record_add" -> {
                    showToastRes(R.string.added_cart)
                    activity?.onBackPressed()

                    val intent = Intent()
                    intent.putExtra("data", growRecord)
                    dispatchActivityResult(Activity.RESULT_OK, intent)
                }
            }
        } else {
            hideLoading()
            // A volleyError marks a request that failed at network level and gets a generic
            // warning; otherwise the server's own error message is shown.
            if (data.volleyError != null) {
                showToastRes(R.string.net_error_warning)
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }

        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            activity?.onBackPressed()
        }

        view.findViewById<TextView>(R.id.measure_date_tv).setOnClickListener {
            val datePicker = ValririoDatePicker.factory.create(null, 0)
            // The listener writes the chosen date into measure_date_tv, which the OK handler later
            // reads as the measurement date.
            datePicker.setCallback(MeasureDatePickListener(this))
            datePicker.setTitle(R.string.measure_date)
            datePicker.showInFragment(this)
        }

        view.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            val date = view.findViewById<TextView>(R.id.measure_date_tv).text
            val weight = view.findViewById<FormEditText>(R.id.baby_weight_tv).text
            val height = view.findViewById<FormEditText>(R.id.baby_height_tv).text

            // Any empty field makes OK do nothing, with no message to the user.
            if (TextUtils.isEmpty(date) || TextUtils.isEmpty(weight) || TextUtils.isEmpty(height)) {
                return@setOnClickListener
            }

            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customerBaby/addBabyGrowUpRecord")
            // The common parameters are copied into a new map, so adding growUpRecord leaves
            // ApiConfig.commonParams as it was.
            val data = HashMap<String, Any?>(ApiConfig.commonParams)
            growRecord = CustomerBabyGrowUpRecord()
            growRecord?.customerBabyUid = customerBabyUid
            // The date is sent as the exact text shown in the view, i.e. whatever
            // DateUtil.formatDate produced.
            growRecord?.measurementDate = date.toString()
            // Text that is not a plain decimal, such as "7.5kg", makes BigDecimal throw, and the
            // click then ends without sending anything.
            try {
                growRecord?.hight = BigDecimal(height.toString())
                growRecord?.weight = BigDecimal(weight.toString())
            } catch (e: NumberFormatException) {
                return@setOnClickListener
            }
            // The record's id is generated on the device before it is sent.
            growRecord?.uid = AmountUtils.generateLongId()

            data["growUpRecord"] = growRecord

            val tag = tagPrefix + "tag_customer_baby_group_record_add"
            val request = ApiRequest<Any?>(url, data, null, tag)
            ManagerApp.getRequestQueue().add(request)
            // Registering the tag is what lets onHttpResponse accept the reply to this request.
            addHandlerTag(tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(customerBabyUid: Long?): CustomerBabyAddGrowRecordFragment {
            val f = CustomerBabyAddGrowRecordFragment()
            val b = Bundle()
            b.putLong("customerBabyUid", customerBabyUid!!)
            f.arguments = b
            return f
        }
    }

    /**
     * Holds the fragment itself; requireView throws if the picker reports after the fragment's
     * view is destroyed.
     */
    class MeasureDatePickListener(private val babyAddGrowRecordFragment: CustomerBabyAddGrowRecordFragment) : ValririoDatePicker.DatePickListener {
        override fun onDateChosen(date: DateBean) {
            val ints = date.toDateArray()
            val strDate = DateUtil.formatDate(ints[0], ints[1], ints[2])
            babyAddGrowRecordFragment.requireView().findViewById<TextView>(R.id.measure_date_tv).text = strDate
        }

        override fun onCancel() {
        }

    }
}
