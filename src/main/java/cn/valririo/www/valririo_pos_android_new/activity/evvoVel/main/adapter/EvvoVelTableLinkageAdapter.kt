/*
 * Shows a scrolling list of restaurant tables grouped under section headers. Each entry of
 * tableGroupItems becomes either a header row with a title or a table card, chosen by isHeader.
 * TableViewHolder.bind fills a card from the table's current TableStatus when it has one. A free
 * table's card is filled instead from its seat count and its reservations. The selection mode and
 * the selectedTables list are shared by every card: setMode rebinds all rows, while
 * setSelectedTables only swaps the list, so the ticks change on the next bind. Card taps go
 * through ClickGuard before they reach tableClickListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.adapter

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import app.order2.PendingOrderCheckoutHelper as PendingOrderService
import app.config.DeviceUtil as CurrencyConstants

import tablelist.ChineseFoodTableItem

import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.TableDishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.elapsedSince
import cn.valririo.www.util.AppointmentTableUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantTable

import app.ui.ResourceUtil

import cn.valririo.www.util.JsonUtil as GsonHolder

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import tablemode.TableSelectMode

import java.math.BigDecimal

/**
 * The adapter keeps the caller's list reference, so the caller's edits to that list only show
 * after a notify call on this adapter. The activity is used only to resolve theme colors. A null
 * tableClickListener makes taps do nothing.
 */
class EvvoVelTableLinkageAdapter(
    private val activity: Activity,
    private val tableGroupItems: MutableList<ChineseFoodTableItem>,
    private val tableClickListener: ((Int, SdkRestaurantTable) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type values are 0 for headers and 1 for tables; onCreateViewHolder checks for the
     * header value and treats any other value as a table row.
     */
    private var headerViewType = 0
    private val itemViewType = 1

    /**
     * This stays null until setSelectedTables is called. While it is null or empty,
     * isSelectedTable returns false for every table, so no tick is shown.
     */
    private var selectedTables: MutableList<SdkRestaurantTable>? = null

    /**
     * The mode starts as Normal. Only Normal shows the lock badge, and only CombineTable shows the
     * check icon.
     */
    private var mode = TableSelectMode.Normal

    /**
     * The helper is created on first use, which is the first bind of an occupied table that
     * reaches updateAmountViews.
     */
    private val pendingOrderService by lazy { PendingOrderService() }

    /**
     * Stores the list reference as given and does not notify, so visible ticks change only when
     * rows are rebound, for example through setMode.
     */
    fun setSelectedTables(selectTable: MutableList<SdkRestaurantTable>) {
        selectedTables = selectTable
    }

    override fun getItemCount(): Int {
        return tableGroupItems.size
    }

    /**
     * For items [header, table, table] this gives the types [0, 1, 1].
     */
    override fun getItemViewType(position: Int): Int {
        return if (tableGroupItems[position].isHeader()) headerViewType else itemViewType
    }

    /**
     * The holder's class decides which bind runs. The table holder also receives the adapter
     * position, which it captures for its click callback.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tableGroupItem = tableGroupItems[position]
        if (holder is TableHeaderViewHolder) {
            holder.bind(tableGroupItem)
        } else if (holder is TableViewHolder) {
            holder.bind(position, tableGroupItem)
        }
    }

    /**
     * Each view type inflates its own layout with attachToRoot false, because RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == headerViewType) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_evvovel_table_header_item, parent, false)
            viewHolder = TableHeaderViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_evvovel_table_item, parent, false)
            viewHolder = TableViewHolder(itemView)
        }
        return viewHolder
    }

    /**
     * A full rebind is needed because both the lock badge and the check icon read mode.
     */
    fun setMode(mode: TableSelectMode) {
        this.mode = mode

        notifyDataSetChanged()
    }

    /**
     * -----
     * Holders
     * -----
     */

    inner class TableHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Only the title text is set; header rows get no click handling.
         */
        fun bind(tableGroupItem: ChineseFoodTableItem) {

            itemView.findViewById<AppCompatTextView>(ViewIds.header_tv).text = tableGroupItem.getTitle()
        }

    }

    /**
     * Rows are recycled. Bind therefore resets the lock badge and the appointment views before
     * branching, and any view a branch leaves untouched keeps what an earlier table bound into it.
     */
    inner class TableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int, tableGroupItem: ChineseFoodTableItem) {
            // Non-header rows are expected to carry a table; a null here throws a
            // NullPointerException.
            val table = tableGroupItem.getTable()!!

            // The display name is the name, then "-" plus splitName when one exists, then " (联 )"
            // when the status has a markNo. For example, "A1" with split "2" and a markNo becomes
            // "A1-2 (联 )".
            val sb = StringBuilder(table.name)
            val splitName = table.splitName
            if (splitName != null) {
                sb.append("-").append(splitName)
            }

            val tableStatus = table.tableStatus

            // The lock badge is hidden first so that free tables, which skip the status branch,
            // never keep a lock badge from a recycled row.
            itemView.findViewById<LinearLayout>(ViewIds.con_lock).visibility = View.GONE

            // Restores the regular card layout before either branch runs; only the reservation
            // path for free tables switches to appointment mode.
            setAppointmentMode(false)

            // A non-null tableStatus marks the table as in use. The lock badge then shows only in
            // Normal mode with lockTaiStatus set.
            if (tableStatus != null) {
                // 锁定台位标识
                itemView.findViewById<LinearLayout>(ViewIds.con_lock).visibility = if (mode == TableSelectMode.Normal && tableStatus.lockTaiStatus) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                //桌台联单标志
                if (StringUtil2.isNotEmpty(tableStatus.markNo)) {
                    sb.append(" (")
                        .append("联")
                        .append(" )")
                }

                //计时
                if (tableStatus.status == TableInStatus.Normal) {
                    // The elapsed-time view is hidden for status Normal and shown for every other
                    // status; its text is filled below either way.
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).visibility = View.VISIBLE
                }

                // elapsedSince yields three parts, appended with the day, hour and minute labels;
                // a part that is zero is skipped. For example, (1, 0, 25) gives "1", the day
                // label, "25", the minute label, and (0, 0, 0) gives an empty string. A null
                // result clears the text so no old time stays on a recycled row.
                tableStatus.utcCreatedDateTime.elapsedSince()?.let {
                    val stringBuilder = StringBuilder()
                    if (it.first > 0) stringBuilder.append(it.first).append(ResourceUtil.getStringRes(R.string.day_str))
                    if (it.second > 0) stringBuilder.append(it.second).append(ResourceUtil.getStringRes(R.string.hours))
                    if (it.third > 0) stringBuilder.append(it.third).append(ResourceUtil.getStringRes(R.string.minute))
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).text = stringBuilder.toString()

                } ?: let {
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).text = ""
                }

                //就坐人数/座位数
                val orderPeopleCntSb = StringBuilder()
                // The people count reads "N位". When seatingQuantity converts to a positive Int it
                // becomes "N位/S位", so 3 guests at a 6-seat table give "3位/6位". A null or
                // non-positive seat count leaves just "3位".
                orderPeopleCntSb.append(tableStatus.peopleCount).append("位")

                if (table.seatingQuantity?.run { toInt() > 0 } == true) {
                    orderPeopleCntSb.append("/")
                        .append(table.seatingQuantity).append("位")
                }

                itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).text = orderPeopleCntSb.toString()

                //设置加急菜品相关颜色
                updateTableStyle(table.tableDishesStatus, itemView, tableStatus.status, tableStatus.additionalInfo)

                // The check icon depends on the mode and the selection, and is set after styling
                // because updateTableStyle does not touch it.
                updateCheckIcon(itemView.findViewById<AppCompatImageView>(ViewIds.table_check_iv), table)

                // Both amount views are driven by the pending-order summary; updateAmountViews
                // decides which of them show.
                updateAmountViews(itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv),
                    itemView.findViewById<AppCompatTextView>(ViewIds.unPaid_amount_tv),
                    tableStatus)

            } else {
                //空闲台位显示座位数
                if (table.seatingQuantity?.run { toInt() > 0 } == true) {
                    // A free table shows "S位" only for a positive seat count. Otherwise the text
                    // is cleared of anything a recycled row left behind.
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).text = "${table.seatingQuantity}位"
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).text = ""
                }

                // Elapsed time and total amount are hidden here. The unpaid amount is hidden at
                // the end of this branch, after the reservation handling.
                itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).visibility = View.GONE

                // 预定台位模式
                val sameTimeTables = table.sameTimeSlotTableStatus
                // A table with same-time-slot reservation statuses switches to appointment mode
                // and the blue style. Otherwise it gets the Normal card style and the check icon,
                // like an idle occupied-style card.
                val needToChooseNearestAppointment = AppointmentTableUtil.hasSameTimeSlotStatuses(sameTimeTables)
                if (needToChooseNearestAppointment) {
                    // Appointment mode hides the check icon, amounts, elapsed time and status
                    // text, and shows the head status and the appointment frame.
                    setAppointmentMode(true)
                    setSelectedStyle(itemView)
                } else {
                    updateTableStyle(table.tableDishesStatus, itemView, TableInStatus.Normal, null)
                    updateCheckIcon(itemView.findViewById<AppCompatImageView>(ViewIds.table_check_iv), table)
                }

                //显示预订信息
                if (AppointmentTableUtil.hasSameTimeSlotStatuses(sameTimeTables)) {
                    // 统一预定 ，没有桌台使用中的情况

                    // 只选择未开始的预约
                    val futureTables = sameTimeTables.filter {
                        // Keeps only the reservations whose parsed time is now or later, so past
                        // ones are dropped from the nearest-time search.
                        DateUtil.parseDateToMillis(it.getAppointmentTime()) >= System.currentTimeMillis()
                    }

                    // 假设 futureTables 是 List<AppointmentTableStatus> 类型
                    var closestTable: AppointmentTableStatus? = null
                    // A linear scan for the smallest gap to the current time. At 12:00,
                    // reservations at 12:40 and 13:10 give gaps of 40 and 70 minutes, so 12:40 is
                    // chosen.
                    var closestDiff = Long.MAX_VALUE // 使用 Long.MAX_VALUE 作为初始的最大差值

                    for (table in futureTables) {
                        val appointmentTime = DateUtil.parseDateToMillis(table.getAppointmentTime())
                        val diff = Math.abs(appointmentTime - System.currentTimeMillis()) // 确保时间差是正的

                        if (diff < closestDiff) {
                            closestDiff = diff
                            closestTable = table
                        }
                    }

                    // When every reservation is already past, futureTables is empty and
                    // closestTable stays null. The first entry of sameTimeTables is then used.
                    val nearestReservation = closestTable ?: sameTimeTables[0]

                    // Replaces the seat text set earlier with the chosen reservation's party size,
                    // for example "4位".
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).text = "${nearestReservation.numberOfPeople}位"

                    // Milliseconds from now until the chosen reservation; the value is negative
                    // when that time is past.
                    val triple = DateUtil.parseDateToMillis(nearestReservation.getAppointmentTime()) - System.currentTimeMillis()
                    // 1,800,000 ms is thirty minutes, so a reservation due within the next half
                    // hour shows its own hour and minute in the single status text. A reservation
                    // 25 minutes ahead gives 1,500,000 and falls inside the range. Past
                    // reservations and later ones go to the else branch.
                    if (triple in 0..1800000) {
                        itemView.findViewById<TextView>(ViewIds.table_appointment_status_tv).visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(ViewIds.tables_appointment_status_ll).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.table_appointment_status_tv).text = DateUtil2.getHourMinute(nearestReservation.getAppointmentTime())
                    } else {
                        // Outside that window, exactly two reservations are shown in the two-line
                        // layout in list order, not ordered by nearness.
                        if (sameTimeTables.size == 2) {
                            itemView.findViewById<TextView>(ViewIds.table_appointment_status_tv).visibility = View.GONE
                            itemView.findViewById<LinearLayout>(ViewIds.tables_appointment_status_ll).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(ViewIds.table_appointment_status1_tv).text = DateUtil2.getHourMinute(sameTimeTables[0].getAppointmentTime())
                            itemView.findViewById<TextView>(ViewIds.table_appointment_status2_tv).text = DateUtil2.getHourMinute(sameTimeTables[1].getAppointmentTime())
                        } else {
                            itemView.findViewById<TextView>(ViewIds.table_appointment_status_tv).visibility = View.VISIBLE
                            itemView.findViewById<LinearLayout>(ViewIds.tables_appointment_status_ll).visibility = View.GONE
                            // A single reservation shows its time. Any other count collapses to a
                            // count label, such as "预订×3" for three reservations.
                            if (sameTimeTables.size == 1) {
                                itemView.findViewById<TextView>(ViewIds.table_appointment_status_tv).text = DateUtil2.getHourMinute(sameTimeTables[0].getAppointmentTime())
                            } else {
                                itemView.findViewById<TextView>(ViewIds.table_appointment_status_tv).text = "预订×${sameTimeTables.size}"
                            }
                        }
                    }
                }
                // 如果是状态空闲,并且被预定的时候
                else if (AppointmentTableUtil.isSingleTableOnly(table.appointmentTableStatus, sameTimeTables)) {
                    // A free table holding only its own single reservation shows that
                    // reservation's hour and minute followed by 预订. When the party size is
                    // positive, the seat text becomes "N位" or "N位/S位", as for occupied tables.
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = "${DateUtil2.getHourMinute(table.appointmentTableStatus.getAppointmentTime())} 预订"

                    if (table.appointmentTableStatus.numberOfPeople > 0) {
                        val orderPeopleCntSb = StringBuilder()
                        orderPeopleCntSb.append(table.appointmentTableStatus.numberOfPeople).append("位")

                        if (table.seatingQuantity?.run { toInt() > 0 } == true) {
                            orderPeopleCntSb.append("/")
                                .append(table.seatingQuantity).append("位")
                        }

                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).text = orderPeopleCntSb.toString()
                    }
                }

                // The unpaid amount is hidden last, after setAppointmentMode(false) made it
                // visible, so free tables never show it.
                itemView.findViewById<AppCompatTextView>(ViewIds.unPaid_amount_tv).visibility = View.GONE
            }


            // The name is written after both branches because the markNo suffix is appended inside
            // the status branch.
            itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).text = sb.toString()

            // The listener captures the position and table from this bind, so a tap reports the
            // values of the row's most recent bind. A tap that ClickGuard reports as a fast click
            // is dropped.
            itemView.setOnClickListener {
                if (!ClickGuard.isFastClick()) {
                    tableClickListener?.invoke(position, table)
                }
            }
        }

        /**
         * When the dishes status is UrgentProduction, it overrides every table status with white
         * text, the urgent label and its own background. Otherwise each TableInStatus picks text
         * colors, divider color and status label, and createTableDrawable supplies the background.
         * The parameter named table holds the TableInStatus, not the table.
         */
        private fun updateTableStyle(dishesStatus: TableDishesStatus?, itemView: View, table: TableInStatus, additionalInfo: String?) {
            // The three theme colors are resolved through the activity on every call, so they
            // follow the activity's current theme.
            val defaultWhiteColor = ResourceUtil.resolveThemeAttr(activity, R.attr.grayNull)
            val defaultBlackColor = ResourceUtil.resolveThemeAttr(activity, R.attr.gray02)
            val gray06Color = ResourceUtil.resolveThemeAttr(activity, R.attr.gray06)

            if (dishesStatus?.dishesStatus == DishesStatus.UrgentProduction) {
                itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultWhiteColor)
                itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultWhiteColor)
                itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultWhiteColor)
                itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(defaultWhiteColor)

                itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemWhiteDv))
                itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.urgent_production)

                // Urgent cards build their own 2dp-radius rectangle instead of calling
                // createTableDrawable, so they never get a stroke.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = ResourceUtil.dpToPxFloat(2f)

                // A printed pre-order ticket switches the urgent card to the pre-order color and
                // the pre-settlement label, replacing the urgent label set above.
                if (isPrintPreOrderTicket(additionalInfo)) {
                    drawable.setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemPreOrder))
                    itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_pre_settlement)
                } else {
                    drawable.setColor(ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProduction))
                }
                itemView.background = drawable
            } else {
                // Only the Ordered branch sets this flag, and createTableDrawable reads it only
                // for Ordered, so it has no effect for other statuses.
                var preTicketStatus = false
                when (table) {
                    TableInStatus.Normal -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemOrdered))

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(gray06Color)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_leisure)
                    }
                    TableInStatus.BookedUp -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(defaultWhiteColor)

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemWhiteDv))
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_not_order)
                    }
                    TableInStatus.Ordered -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(defaultWhiteColor)

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemWhiteDv))
                        // The additional info is parsed only for Ordered among the plain statuses.
                        // The same result picks both the label here and the fill color in
                        // createTableDrawable.
                        preTicketStatus = isPrintPreOrderTicket(additionalInfo)
                        if (preTicketStatus) {
                            itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_pre_settlement)
                        } else {
                            itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_ordered)
                        }
                    }
                    TableInStatus.Paid -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(defaultWhiteColor)

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemWhiteDv))
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_paid)
                    }
                    TableInStatus.PartialPaid -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(defaultWhiteColor)

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemWhiteDv))
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_partial_paid)
                    }
                    // LocalPaid and ToBeCleared share dark text, the gray06 divider and the
                    // to-be-cleared label.
                    TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(defaultBlackColor)

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(gray06Color)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_tobecleared)
                    }
                    else -> {
                        // Any other status falls back to the leisure label and dark text, like
                        // Normal.
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(defaultBlackColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(defaultBlackColor)

                        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(defaultWhiteColor)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemOrdered))
                        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(gray06Color)
                        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).text = ResourceUtil.getStringRes(R.string.chinese_food_table_status_leisure)
                    }
                }

                // The background is chosen after the text styling. preTicketStatus is true only
                // for Ordered tables whose additional info reports a printed pre-order ticket.
                itemView.background = createTableDrawable(table, preTicketStatus)
            }
        }

        /**
         * Switches the card between its reservation layout and its regular layout. The two sets of
         * visibilities are exact opposites, except for the people count, which is visible in both.
         */
        private fun setAppointmentMode(boolean: Boolean) {
            if (boolean) {
                itemView.findViewById<TextView>(ViewIds.table_head_status_tv).visibility = View.VISIBLE
                itemView.findViewById<FrameLayout>(ViewIds.table_appointment_status_fl).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(ViewIds.table_check_iv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ViewIds.unPaid_amount_tv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).visibility = View.GONE
                itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(ViewIds.table_head_status_tv).visibility = View.GONE
                itemView.findViewById<FrameLayout>(ViewIds.table_appointment_status_fl).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(ViewIds.table_check_iv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.unPaid_amount_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).visibility = View.VISIBLE
            }
        }
    }

    /**
     * -----
     * 内部辅助函数
     * -----
     */

    private fun createTableDrawable(tableInStatus: TableInStatus, preTicketStatus: Boolean): GradientDrawable {
        // A new 2dp-radius rectangle is built on every bind. Normal, LocalPaid, ToBeCleared and
        // unlisted statuses get a 1dp stroke; BookedUp, Ordered, Paid and PartialPaid are fill
        // only.
        val colorGrayNull = ResourceUtil.resolveThemeAttr(activity, R.attr.grayNull)
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ResourceUtil.dpToPxFloat(2f)

            when (tableInStatus) {
                TableInStatus.Normal -> {
                    setStroke(ResourceUtil.dpToPxFloat(1f).toInt(), ResourceUtil.resolveThemeAttr(activity, R.attr.gray06))
                    setColor(colorGrayNull)
                }
                TableInStatus.BookedUp ->
                    setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemBookedUp))

                TableInStatus.Ordered -> {
                    // Ordered cards take the pre-order fill when a pre-order ticket was printed,
                    // and the ordered fill otherwise.
                    if (preTicketStatus) {
                        setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemPreOrder))
                    } else {
                        setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemOrdered))
                    }
                }
                TableInStatus.Paid ->
                    setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemPaid))

                // Paid and PartialPaid share one fill color; the label set in updateTableStyle
                // tells them apart.
                TableInStatus.PartialPaid ->
                    setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemPaid))

                TableInStatus.LocalPaid, TableInStatus.ToBeCleared -> {
                    setStroke(ResourceUtil.dpToPxFloat(1f).toInt(), ResourceUtil.resolveThemeAttr(activity, R.attr.gray05))
                    setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemToBeCleared))
                }
                else -> {
                    setStroke(ResourceUtil.dpToPxFloat(1f).toInt(), ResourceUtil.getColorCompat(R.color.gray06))
                    setColor(ResourceUtil.getColorCompat(R.color.evvoVelTableItemNormal))
                }
            }
        }
    }

    /**
     * Returns false at once when selectedTables is null or empty. Otherwise it returns true on the
     * first matching entry, so duplicates in the list change nothing. An entry with the same table
     * uid, where one side is free and the other occupied, does not match.
     */
    private fun isSelectedTable(table: SdkRestaurantTable): Boolean {
        if (ListUtil.isNotEmpty(selectedTables)) {
            for (tempTable in selectedTables!!) {
                if (table.uid == tempTable.uid) {
                    // A row counts as selected when the table uid matches and either both have no
                    // tableStatus or both tableStatus uids match.
                    if ((table.tableStatus == null && tempTable.tableStatus == null) || (table.tableStatus != null && tempTable.tableStatus != null && tempTable.tableStatus?.let { table.tableStatus.uid == it.uid } == true)) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Applies blue text, a blue divider and the blue rounded background resource. It is called
     * only for free tables in appointment mode, in place of the style updateTableStyle would give
     * them.
     */
    private fun setSelectedStyle(itemView: View) {
        val blueColor = ResourceUtil.getColorCompat(R.color.color_0088ff)
        val blueDividerColor = ResourceUtil.getColorCompat(R.color.color_0088FF_A75)

        itemView.findViewById<AppCompatTextView>(ViewIds.table_name_tv).setTextColor(blueColor)
        itemView.findViewById<AppCompatTextView>(ViewIds.table_pass_time_tv).setTextColor(blueColor)
        itemView.findViewById<AppCompatTextView>(ViewIds.table_people_cnt_tv).setTextColor(blueColor)
        itemView.findViewById<AppCompatTextView>(ViewIds.table_status_tv).setTextColor(blueColor)

        itemView.findViewById<AppCompatTextView>(ViewIds.total_amount_tv).setTextColor(blueColor)
        itemView.findViewById<View>(ViewIds.table_dv).setBackgroundColor(blueDividerColor)
        itemView.setBackgroundResource(R.drawable.rect_solid_blue_a7_r2)
    }

    // 是否印过预上菜单
    private fun isPrintPreOrderTicket(additionalInfo: String?): Boolean {
        // Null or empty additional info counts as no ticket printed, and no JSON parse is
        // attempted.
        if (additionalInfo.isNullOrEmpty()) return false
        // The JSON is parsed into TableStatus.TableStatusAdditionalInfo on every call. That
        // happens on each bind of an urgent table and of an Ordered table.
        return GsonHolder.getGson().fromJson(
            additionalInfo,
            TableStatus.TableStatusAdditionalInfo::class.java
        ).isPrintPreOrderTicket()
    }

    /**
     * The icon shows only in CombineTable mode. A selected table gets the white tick with
     * isActivated true, and an unselected one gets the transparent image with isActivated false.
     * Both are always set so a recycled view never keeps the previous row's state.
     */
    private fun updateCheckIcon(tableCheckIv: ImageView, restaurantTable: SdkRestaurantTable) {
        if (mode == TableSelectMode.CombineTable) {
            tableCheckIv.visibility = View.VISIBLE
            if (isSelectedTable(restaurantTable)) {
                tableCheckIv.setImageResource(R.drawable.ic_tick_f16_white)
                tableCheckIv.isActivated = true
            } else {
                tableCheckIv.setImageResource(R.drawable.transparent_rect)
                tableCheckIv.isActivated = false
            }
        } else {
            tableCheckIv.visibility = View.GONE
        }
    }

    private fun updateAmountViews(totalAmountTv: TextView, unPaidAmountTv: TextView, tableStatus: TableStatus) {
        // The summary is computed from the table status by the pending-order helper on every bind.
        val summary = pendingOrderService.getTableAmountSummary(tableStatus)

        // 更新总金额显示
        if (summary.totalAmount > BigDecimal.ZERO) {
            // The total shows only when it is positive, prefixed with the currency symbol. A zero
            // or negative total hides the view.
            totalAmountTv.text = CurrencyConstants.currencySymbol + FormatUtil.formatAmount(summary.totalAmount)
            totalAmountTv.visibility = View.VISIBLE
        } else {
            totalAmountTv.visibility = View.GONE
        }

        // 更新待支付金额显示
        if (summary.paidAmount > BigDecimal.ZERO && summary.unpaidAmount > BigDecimal.ZERO) {
            // The unpaid line shows only when some amount is paid and some remains, that is, a
            // partial payment. Total 100 with 40 paid and 60 unpaid shows both lines; with nothing
            // paid, only the total shows.
            unPaidAmountTv.text = "${FormatUtil.getString(R.string.awaiting_payment_amount)}${CurrencyConstants.currencySymbol}${FormatUtil.formatAmount(summary.unpaidAmount)}"
            unPaidAmountTv.visibility = View.VISIBLE
        } else {
            unPaidAmountTv.visibility = View.GONE
        }
    }

}
