/*
 * Shows the appointments that share a time slot with one restaurant table and lets the user pick
 * one of them. create puts the table into the arguments, and onCreateDialog reads it back before
 * it builds the title and the list. The list holds the statuses that AppointmentTableUtil merges
 * from the table's two status fields. Each row loads its Appointment from AppointmentDao the first
 * time it is bound, then shows the customer, the end time, the party size and the deposit. Picking
 * a row returns the appointment in an Intent, while the confirm, back and clear buttons report
 * onConfirmed, onCancelled and onResult(null).
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.mo.Appointment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterAppointmentTableStatusBinding
import cn.valririo.www.valririo_pos_android_new.databinding.PopEvvovelSameTimeSlotSelectorBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AppointmentTableUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantTable
import app.ui.ResourceUtil
import app.config.DeviceUtil as CurrencyConstants
import app.db.AppointmentDao

class PopEvvoVelSameTimeSlotSelector : BaseDialogFragment() {

    private lateinit var table: SdkRestaurantTable
    private lateinit var binding: PopEvvovelSameTimeSlotSelectorBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = PopEvvovelSameTimeSlotSelectorBinding.inflate(layoutInflater, null, false)
        // This throws if the fragment has no arguments, so instances should come from create. It
        // must run before setupListeners and setupAdapter, because both of them read table and
        // binding.
        table = requireArguments().getSerializable("args_table") as SdkRestaurantTable
        setupListeners()
        setupAdapter()
        dialog.setContentView(binding.root)
        return dialog
    }

    private fun setupAdapter() {
        // The adapter gets its own ArrayList, and bind2 later fills in appointments on its items.
        val list = ArrayList<AppointmentTableStatus>()
        val sameTimeSlotTableStatus = table.sameTimeSlotTableStatus
        val resolveSameTimeSlotTables = AppointmentTableUtil.resolveSameTimeSlotTables(sameTimeSlotTableStatus, table.appointmentTableStatus)
        list.addAll(resolveSameTimeSlotTables)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(0, getDimenPixelSize(R.dimen.dp_12), 0))
        val adapter = AppointmentTableStatusAdapter(list, binding.recyclerView)
        adapter.setShowFooter(true)
        adapter.setFooterType(3)
        binding.recyclerView.adapter = adapter
    }

    private fun setupListeners() {
        val name = table.name
        // The title joins the split name with a dash, so name "A1" with splitName "2" shows
        // "A1-2", and a null splitName shows only "A1".
        val sb = StringBuilder(name)
        if (table.splitName != null) {
            sb.append("-").append(table.splitName)
        }
        binding.titleTv.text = sb.toString()
        // Tapping the header acts as back: the dialog is dismissed and onCancelled is reported.
        binding.header.setOnClickListener(::onBackClick)
        binding.confirmBtn.setOnClickListener(::onConfirmClick)
        binding.clearBtn.setOnClickListener(::onClearClick)
    }

    private fun onBackClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onCancelled()
    }

    private fun onConfirmClick(view: View) {
        dismissAllowingStateLoss()
        listener?.onConfirmed()
    }

    private fun onClearClick(view: View) {
        dismissAllowingStateLoss()
        // Clear reports a null result, while a row pick passes an Intent with the appointment.
        listener?.onResult(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume and fixes the width to a dimension while the height wraps the
        // list. The !! relies on the dialog and its window existing once onCreateDialog has run.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.label_print_pop_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    inner class AppointmentTableStatusAdapter(
        dataList: List<AppointmentTableStatus>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<AppointmentTableStatus>(dataList, recyclerView) {

        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.adapter_appointment_table_status, parent, false)
            return Holder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is Holder) {
                holder.bind2(position)
            }
        }

        inner class Holder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
            fun bind2(position: Int) {
                // A fresh binding is taken from the view on every bind, because holders are reused
                // for other positions.
                val binding = AdapterAppointmentTableStatusBinding.bind(rootView)
                val appointment: Appointment?
                if (mDataList[position].appointment == null) {
                    // Load the appointment on demand and cache it on the status
                    val list = AppointmentDao.getInstance().queryByUid(mDataList[position].appointmentUid)
                    // If the query finds nothing, appointment stays null and the query repeats on
                    // the next bind of this row. If it finds several, only the first is cached.
                    if (ListUtil.isNotEmpty(list)) {
                        mDataList[position].appointment = list[0]
                    }
                    appointment = mDataList[position].appointment
                } else {
                    appointment = mDataList[position].appointment
                }
                if (appointment != null) {
                    binding.nameTv.text = appointment.customerName + " " + appointment.customerTel
                    val endDateTime = appointment.endDateTime
                    // Example: an end time of tomorrow at 18:30 shows the date as yyyy/MM/dd, then
                    // the tomorrow string, then "18:30". Dates outside the five named days leave
                    // out the middle part.
                    val parseTime = DateUtil.parseDateToMillis(endDateTime)
                    val sb = StringBuilder()
                    sb.append(DateUtil.millis2String(parseTime, "yyyy/MM/dd"))
                    val dateString = getDateString(parseTime)
                    if (!TextUtils.isEmpty(dateString)) {
                        sb.append(" ").append(dateString)
                    }
                    sb.append(" ").append(DateUtil.millis2String(parseTime, "HH:mm"))
                    binding.timeTv.text = sb.toString()
                    binding.peopleTv.text = appointment.numberOfPeople.toString() + "人"
                    val prepayAount = appointment.prepayAount
                    // A null prepayAount shows a fixed no-deposit label. Any other amount shows
                    // the currency symbol followed by the amount from DecimalUtil.formatDefault.
                    if (prepayAount == null) {
                        binding.moneyTv.text = "未收定金"
                    } else {
                        binding.moneyTv.text = CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(prepayAount)
                    }
                } else {
                    // All four fields are blanked so that a reused holder does not keep the text
                    // of an earlier row.
                    binding.nameTv.text = ""
                    binding.timeTv.text = ""
                    binding.peopleTv.text = ""
                    binding.moneyTv.text = ""
                }

                // The listener captures the appointment resolved in this bind, so a null row stays
                // inert until it is bound again.
                binding.actionTv.setOnClickListener {
                    onItemClick(appointment, this@PopEvvoVelSameTimeSlotSelector, it)
                }
            }

            /**
             * A null appointment leaves the click without effect and the dialog open. Otherwise
             * the appointment travels as the "data" extra, and the dialog is dismissed before the
             * listener is told.
             */
            private fun onItemClick(appointment: Appointment?, pop: PopEvvoVelSameTimeSlotSelector, view: View) {
                if (appointment != null) {
                    val intent = Intent()
                    intent.putExtra("data", appointment)
                    pop.dismissAllowingStateLoss()
                    pop.listener?.onResult(intent)
                }
            }

            /**
             * The checks run in a fixed order and the first match wins. When no day matches, the
             * empty string tells the caller to leave the word out.
             */
            private fun getDateString(time: Long): String {
                if (DateUtil.isToday(time)) {
                    return ResourceUtil.getStringRes(R.string.today)
                } else if (DateUtil.isYesterday(time)) {
                    return ResourceUtil.getStringRes(R.string.yesterday)
                } else if (DateUtil.isDayBeforeYesterday(time)) {
                    return ResourceUtil.getStringRes(R.string.the_day_before_yesterday)
                } else if (DateUtil.isTomorrow(time)) {
                    return ResourceUtil.getStringRes(R.string.tomorrow)
                } else if (DateUtil.isDayAfterTomorrow(time)) {
                    return ResourceUtil.getStringRes(R.string.the_day_after_tomorrow)
                }
                return ""
            }
        }
    }

    companion object {
        /**
         * The table is stored under the same key that onCreateDialog reads, which is why
         * SdkRestaurantTable must be Serializable.
         */
        fun create(table: SdkRestaurantTable): PopEvvoVelSameTimeSlotSelector {
            val pop = PopEvvoVelSameTimeSlotSelector()
            val args = Bundle()
            args.putSerializable("args_table", table)
            pop.arguments = args
            return pop
        }
    }
}
