package cn.valririo.www.valririo_pos_android_new.activity.history

import android.content.Intent
import android.database.Cursor
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PopCheckoutGratuityInput
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDateTimePicker
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.UiHelper
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import e3.TableOrderAppender
import app.adyen.PaymentEquipmentLauncher
import java.math.BigDecimal
import app.log.AppLogger
import receipt.hang.CursorTicketLoader
import app.config.AppSettings
import o1.ResourceIds
import app.jalsazo.CustomerApi
import app.db.TableHandover
import app.db.TicketItemDao

class HistoryOrderActivityNew : BaseActivity(), View.OnClickListener {
    private var cursor: Cursor? = null
    private var tickets: List<Ticket>? = null
    private var adapter: OrderCursorAdapter? = null
    private var productOrder: ProductOrderAndItems? = null
    private var contentView: View? = null
    private var billRemark: String? = null
    private var ticketUids: List<Long>? = null
    private var restaurantTable: SdkRestaurantTable? = null
    private var mergeTicketId: Long = 0
    private var lastBackClickTime: Long = 0
    private var customerSearched = false
    private var isFilterActive = false
    private var forceCompleteType = 0
    private val ticketItemDao: TicketItemDao = TicketItemDao.getInstance()
    private var isPrintPending = false
    private val reverseOperateType = 0

    override fun onBackPressed() {
        // Back is swallowed while blockBackPress is set, unless the activity is already finishing.
        if (blockBackPress && !isFinishing) {
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        // Every button first goes through the shared fast-click guard, so quick repeated taps on
        // any control are dropped before dispatch.
        if (UiHelper.isFastClick()) return
        when (view.id) {
            R.id.back_tv -> {
                val curTime = System.currentTimeMillis()
                // A second back tap within 1000 ms of lastBackClickTime is ignored; nothing shown
                // here updates that time, so the check passes once lastBackClickTime is far enough
                // in the past.
                if (curTime - lastBackClickTime < 1000) return
                UiHelper.hideKeyboard(findViewById2(ResourceIds.input_et) as EditText)
                onBackPressed()
            }

            R.id.input_et -> {
                val keyboard = PopupNumberKeyboard(findViewById2(ResourceIds.input_et) as EditText)
                keyboard.setInputType(4)
                keyboard.setAnchorView(findViewById2(ResourceIds.input_et) as EditText)
                keyboard.show()
                keyboard.setPasteListener { refreshAfterReverse(this) }
                keyboard.setDismissListener { queryByInput(this) }
                // Opening the keyboard closes an open date filter by calling this handler again
                // for the filter button, since keyword and date searches are not shown together.
                if ((findViewById2(ResourceIds.filter_ib) as ImageButton).isActivated) {
                    onClick(findViewById2(ResourceIds.filter_ib) as ImageButton)
                }
            }

            R.id.clear_ib -> {
                (findViewById2(ResourceIds.input_et) as EditText).setText("")
                searchByKeyword("")
            }

            R.id.filter_ib -> {
                // Closing the filter clears both dates and the keyword; opening it clears only the
                // keyword, so dates chosen earlier stay.
                if ((findViewById2(ResourceIds.filter_ib) as ImageButton).isActivated) {
                    (findViewById2(ResourceIds.filter_ib) as ImageButton).isActivated = false
                    findViewById2(ResourceIds.filter_border).visibility = View.GONE
                    (findViewById2(ResourceIds.filter_ll) as LinearLayout).visibility = View.GONE
                    (findViewById2(ResourceIds.start_date_tv) as TextView).text = ""
                    (findViewById2(ResourceIds.end_date_tv) as TextView).text = ""
                    (findViewById2(ResourceIds.input_et) as EditText).setText("")
                } else {
                    (findViewById2(ResourceIds.filter_ib) as ImageButton).isActivated = true
                    findViewById2(ResourceIds.filter_border).visibility = View.VISIBLE
                    (findViewById2(ResourceIds.filter_ll) as LinearLayout).visibility = View.VISIBLE
                    (findViewById2(ResourceIds.input_et) as EditText).setText("")
                }
            }

            R.id.filter_btn -> {
                if ((findViewById2(ResourceIds.start_date_tv) as TextView).length() != 0
                    && (findViewById2(ResourceIds.end_date_tv) as TextView).length() != 0
                ) {
                    val startDate = (findViewById2(ResourceIds.start_date_tv) as TextView).text.toString()
                    val endDate = (findViewById2(ResourceIds.end_date_tv) as TextView).text.toString()
                    // Plain string comparison orders the two values correctly only while both
                    // share one fixed-width, zero-padded date format, as the shortcut buttons and
                    // the picker write them.
                    if (startDate.compareTo(endDate) > 0) {
                        showToastRes(R.string.end_time_bigger_than_start_time_warning)
                        return
                    }
                    // The searchable range is limited to 30 days
                    if (DateUtil.getDaysBetween(startDate, endDate) > 30) {
                        showToastRes(R.string.set_start_end_date_overflow)
                        return
                    }
                    searchByDateRange(startDate, endDate)
                } else {
                    showToastRes(R.string.set_start_end_date_first)
                    return
                }
            }

            R.id.today_tv -> {
                (findViewById2(ResourceIds.start_date_tv) as TextView).text = DateUtil.getTodayDate()
                (findViewById2(ResourceIds.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.last_three_day_tv -> {
                (findViewById2(ResourceIds.start_date_tv) as TextView).text = DateUtil.getDateStringAfterDays(-3)
                (findViewById2(ResourceIds.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.last_week_tv -> {
                (findViewById2(ResourceIds.start_date_tv) as TextView).text = DateUtil.getDateStringAfterDays(-7)
                (findViewById2(ResourceIds.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.last_month_tv -> {
                (findViewById2(ResourceIds.start_date_tv) as TextView).text = DateUtil.getDateStringAfterDays(-30)
                (findViewById2(ResourceIds.end_date_tv) as TextView).text = DateUtil.getTodayDate()
            }

            R.id.start_date_ll -> {
                val startDateStr = (findViewById2(ResourceIds.start_date_tv) as TextView).text.toString()
                // A bare date of 10 characters (yyyy-MM-dd) is widened to the start of that day so
                // the picker opens at midnight; a value that already has a time is passed as is.
                val dateTime = if (startDateStr.length == 10) "$startDateStr 00:00:00" else startDateStr
                val dateTimePicker = ValririoDateTimePicker.FACTORY.create(dateTime)
                dateTimePicker.setTitleRes(R.string.start_date)
                dateTimePicker.setCallback(object : ValririoDateTimePicker.DateTimeCallback {
                    override fun onDateTimeSelected(dateTimeRet: String) {
                        (findViewById2(ResourceIds.start_date_tv) as TextView).text = dateTimeRet
                    }

                    override fun onCancel() {
                    }
                })
                dateTimePicker.showInActivity(this)
            }

            R.id.end_date_ll -> {
                val endDateStr = (findViewById2(ResourceIds.end_date_tv) as TextView).text.toString()
                // A bare 10-character date is widened to the last second of that day, so the end
                // of the range includes the whole day.
                val dateTime = if (endDateStr.length == 10) "$endDateStr 23:59:59" else endDateStr
                val dateTimePicker = ValririoDateTimePicker.FACTORY.create(dateTime)
                dateTimePicker.setTitleRes(R.string.end_date)
                dateTimePicker.setCallback(object : ValririoDateTimePicker.DateTimeCallback {
                    override fun onDateTimeSelected(dateTimeRet: String) {
                        (findViewById2(ResourceIds.end_date_tv) as TextView).text = dateTimeRet
                    }

                    override fun onCancel() {
                    }
                })
                dateTimePicker.showInActivity(this)
            }

            R.id.back_btn -> {
                if (!ListUtil.isNotEmpty(tickets)) {
                    showToastRes(R.string.not_select_receipt)
                    return
                }
                // Presale orders may only be reversed, so refund stops here before the deposit
                // check.
                if (isYushouOrder()) {
                    showToastRes(R.string.yushou_order_only_support_reverse)
                    return
                }
                // Deposit tickets cannot be refunded
                if (ticketUids?.contains(tickets?.get(0)?.sdkTicket?.uid) == true) {
                    showToastRes(R.string.deposit_ticket_not_allow_refund)
                    return
                }
                // Refund goes through the same loader as reverse, told apart only by the operate
                // type passed in: forceCompleteType here, reverseOperateType (always 0) for
                // reverse.
                loadRefundTickets(forceCompleteType)
            }

            R.id.print_btn -> {
                if (!ListUtil.isNotEmpty(tickets)) {
                    showToastRes(R.string.not_select_receipt)
                    return
                }
                val ticket = tickets!![0]
                val sdkCustomer = ticket.getSdkTicket()?.getSdkCustomer()
                // A customer with a nonzero uid whose archives are not loaded yet triggers a query
                // first, and the reprint options are not shown on this click; the registered
                // handler tag ties the reply to this screen.
                if (sdkCustomer != null && sdkCustomer.uid != 0L && sdkCustomer.customerArchives == null) {
                    CustomerApi.queryAttachedInfoDefault(tag, sdkCustomer.uid)
                    addHandlerTag(tag + "customerAttachedInfo")
                    return
                }
                showRePrintOptions(ticket)
            }

            R.id.merge_print_btn -> {
                // Merge print does anything only once a merge ticket id has been set; 0 means
                // none.
                if (mergeTicketId != 0L) {
                    CursorTicketLoader.loadTicketsFromCursor(cursor)
                }
            }

            R.id.reverse_btn -> {
                if (!ListUtil.isNotEmpty(tickets)) {
                    showToastRes(R.string.not_select_receipt)
                    return
                }
                // The reverse action uses the same deposit-ticket rule as refund.
                if (ticketUids?.contains(tickets?.get(0)?.sdkTicket?.uid) == true) {
                    showToastRes(R.string.deposit_ticket_not_allow_refund)
                    return
                }
                AppLogger.getInstance().debug(tag, " 点击反结账按钮")
                if (!AppSettings.enableNoSale) {
                    // The handover check runs only when no-sale is off; with it on, tickets from
                    // before the last handover may be reversed.
                    val lastHandOverEndTime = TableHandover.getInstance().queryLastHandoverEndDatetime()
                    // Tickets dated before the end of the last handover belong to a closed period
                    // and are refused with a warning dialog instead of being reversed.
                    if (lastHandOverEndTime != null && tickets!![0].getSdkTicket().getDatetime().compareTo(lastHandOverEndTime) < 0) {
                        val warningFragment = WarningDialogFragment.withMessageRes(R.string.reverse_handover_ticket_error)
                        warningFragment.showInActivity(this)
                        return
                    }
                }
                loadRefundTickets(reverseOperateType)
            }

            R.id.fill_order_btn -> {
                queryPayStatus()
            }

            R.id.tip_btn -> {
                // Tip, force complete and hang add read the first ticket without the empty check
                // used by the other actions, so they expect a ticket to be selected already.
                val ticket = tickets!![0].getSdkTicket()
                val lastShiftEndTime = TableHandover.getInstance().queryLastShiftEndDatetime()

                // Gratuity may not be added to a ticket from before the last shift end, nor while
                // the ticket is still being sent (sent state other than 0); each case shows its
                // own warning and stops.
                if (lastShiftEndTime != null && ticket.getDatetime().compareTo(lastShiftEndTime) < 0) {
                    WarningDialogFragment.withMessageRes(R.string.gratuity_add_error)
                        .showInActivity(this)
                    return
                } else if (tickets!![0].getSentState() != 0) {
                    WarningDialogFragment.withMessageRes(R.string.ticket_uploading_hint)
                        .showInActivity(this)
                    return
                }

                // The base for gratuity excludes the service fee, with a null fee counted as zero.
                // Example: total 110.00 with service fee 10.00 gives a base of 100.00.
                var totalWithoutFee = ticket.getTotalAmount().subtract(ticket.getServiceFee() ?: BigDecimal.ZERO)

                // When table selection is off, tax is also taken out of the base. Example: 100.00
                // after the fee, with tax 8.00, gives 92.00.
                if (!AppSettings.enableTableSelect) {
                    totalWithoutFee = totalWithoutFee.subtract(ticket.getTaxFee() ?: BigDecimal.ZERO)
                }

                val popCheckoutGratuityInput = PopCheckoutGratuityInput(ticket.getTotalAmount(), totalWithoutFee, ticket.gratuity, 1)
                popCheckoutGratuityInput.setCallBack { i, gratuity ->
                    applyGratuity(this, gratuity, getTicketList(this)!![0])
                }
                showPopup(popCheckoutGratuityInput)
            }

            R.id.force_complete_btn -> {
                val sdkTicket = tickets!![0].getSdkTicket()
                PaymentEquipmentLauncher.startPayment(
                    this,
                    sdkTicket.sn,
                    sdkTicket.uid,
                    sdkTicket.totalAmount,
                    tickets!![0].getSdkTicketpayments()
                )
            }

            R.id.hang_add_btn -> {
                // Appending runs only for a table with a known status. Confirm appends with the
                // hang flag and a callback; a dialog result appends with the scan-order flag and
                // no callback.
                if (restaurantTable?.tableStatus != null) {
                    val fragment: WarningDialogFragment =
                        WarningDialogFragment.withMessageRes(R.string.select_append_type)

                    fragment.setCancelText(getString(R.string.scanning_code_order))
                    fragment.setOkText(getString(R.string.hang_add))
                    fragment.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onCancelled() {
                        }

                        override fun onConfirmed() {
                            TableOrderAppender.appendToTable(
                                getBaseActivity(this@HistoryOrderActivityNew),
                                getRestaurantTable(this@HistoryOrderActivityNew)!!,
                                getSelectedUid(this@HistoryOrderActivityNew),
                                true,
                                TableAppendCallback(this@HistoryOrderActivityNew)
                            )
                        }

                        override fun onResult(data: Intent?) {
                            TableOrderAppender.appendToTable(
                                getBaseActivity(this@HistoryOrderActivityNew),
                                getRestaurantTable(this@HistoryOrderActivityNew)!!,
                                getSelectedUid(this@HistoryOrderActivityNew),
                                false,
                                null
                            )
                        }
                    })
                    fragment.showInActivity(this)
                }
            }
        }
    }

    companion object {
        fun getSharedValue(): Int = sharedValue
    }
}
