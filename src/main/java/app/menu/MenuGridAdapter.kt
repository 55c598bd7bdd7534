/*
 * Shows menu names as a grid of icon cells, choosing each cell's icon, enabled state, badge count
 * and extra labels from the name and from app-wide settings. getCount pads the item count to whole
 * rows. getView inflates or reuses a cell view and keeps a MenuItemHolder in its tag, and the
 * holder's bind resets the cell and then applies every check that matches the name. Badge numbers
 * come from the shared RamStatic.messageData and flags come from AppSettings, both read at bind
 * time, so a cell shows new values only after the grid binds it again. Positions past the name
 * array become blank padding cells.
 */
package app.menu

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.ResourceUtil
import config.AppSettings
import app.config.RamStatic
import app.db.ClientSystemSettingPlanItemDao
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.setEnabledGrayscale

/**
 * Names are compared with localized strings from activity, so menuItems must hold text from the
 * same resources for any icon or badge to appear.
 */
class MenuGridAdapter(
    private val activity: Activity,
    private val menuItems: Array<String>
) : BaseAdapter() {

    /**
     * This must be positive, because getCount takes the size modulo this value and zero would
     * throw ArithmeticException. The padding fills whole rows only when this equals the number of
     * columns the grid actually lays out.
     */
    var columnCount: Int = 7

    // Pads the count up to a whole number of rows so the last row is filled with empty cells.
    override fun getCount(): Int {
        val size = menuItems.size
        val columns = columnCount
        // Example: 10 names with 7 columns gives 10 % 7 = 3, so 7 - 3 = 4 blanks are added and the
        // count is 14. Exactly 14 names also give 14.
        return if (size % columns != 0) {
            size + (columns - size % columns)
        } else {
            size
        }
    }

    /**
     * Only positions below menuItems.size have an entry here; the padding positions counted by
     * getCount lie beyond the array.
     */
    override fun getItem(position: Int): Any = menuItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view already carries its holder in the tag, so inflation and the findViewById
        // lookups run only for new views. Inflating with attachToRoot false leaves attaching the
        // cell to the grid.
        val view = convertView ?: LayoutInflater.from(activity)
            .inflate(R.layout.adapter_menu_new, parent, false)
        // The as? cast falls back to a new holder when the tag is missing or holds another type.
        val holder = view.tag as? MenuItemHolder ?: MenuItemHolder(view)
        // Every call binds, so badge counts and enabled states always show current values.
        holder.bind(position)
        // Storing the holder, whether new or reused, keeps it ready for the next time the grid
        // recycles this view.
        view.tag = holder
        return view
    }

    /**
     * Holds one cell's views and lives in that cell's tag, so it is rebound to whatever position
     * the grid hands that view next.
     */
    inner class MenuItemHolder(rootView: View) {
        /**
         * These lookups run once per holder and are reused on every bind.
         */
        private val rootLayout = rootView.findViewById<RelativeLayout>(R.id.root_rl)
        private val iconView = rootView.findViewById<ImageView>(R.id.menu_iv)
        private val nameView = rootView.findViewById<TextView>(R.id.menu_tv)
        private val countView = rootView.findViewById<TextView>(R.id.cnt_tv)
        private val newFunctionView = rootView.findViewById<TextView>(R.id.new_function_tv)
        private val infoView = rootView.findViewById<TextView>(R.id.info_tv)
        /**
         * Stays -1 until bind first runs, then records the last position bound.
         */
        var position: Int = -1
            private set

        /**
         * Any position at or past the end of the name array is a padding cell. Each check below
         * resets visibility and enabled states first, then each check sets only its own fields.
         */
        fun bind(position: Int) {
            this.position = position
            // The icon image is not among the values reset here. A name that matches none of the
            // checks below keeps whatever image the reused view showed before, so each new menu
            // name needs its own check to get an icon.
            rootLayout.visibility = View.VISIBLE
            iconView.setEnabledGrayscale(true)
            nameView.isEnabled = true
            countView.visibility = View.GONE
            newFunctionView.visibility = View.GONE
            infoView.visibility = View.GONE
            // Every check below is a separate if rather than an else chain, so the name is
            // compared with each resource string on every bind and every check whose text matches
            // is applied.
            if (position < menuItems.size) {
                val menuName = menuItems[position]
                nameView.text = menuName
                if (menuName == activity.getString(R.string.menu_handover)) {
                    iconView.setImageResource(R.drawable.menu_handover)
                }
                if (menuName == activity.getString(R.string.menu_open_cash_box)) {
                    iconView.setImageResource(R.drawable.ic_menu_open_cash_box)
                }
                if (menuName == activity.getString(R.string.menu_product_back)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_back)
                }
                if (menuName == activity.getString(R.string.menu_add_customer)) {
                    iconView.setImageResource(R.drawable.ic_menu_add_customer)
                }
                if (menuName == activity.getString(R.string.menu_ticket_history)) {
                    iconView.setImageResource(R.drawable.ic_menu_history_ticket)
                }
                if (menuName == activity.getString(R.string.menu_product_add)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_add)
                    // When enableReceiptCopy is false the icon is grayed and the label disabled,
                    // but the cell still appears.
                    iconView.setEnabledGrayscale(AppSettings.enableReceiptCopy)
                    nameView.isEnabled = AppSettings.enableReceiptCopy
                }
                if (menuName == activity.getString(R.string.menu_product_check)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_check)
                }
                if (menuName == activity.getString(R.string.menu_product_check_zero)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_check_zero)
                }
                if (menuName == activity.getString(R.string.menu_product_request)) {
                    iconView.setImageResource(R.drawable.menu_product_flow_request)
                }
                if (menuName == activity.getString(R.string.menu_product_flow_in)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_flow_in)
                }
                if (menuName == activity.getString(R.string.menu_product_flow_out)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_flow_out)
                }
                if (menuName == activity.getString(R.string.menu_product_flow_sync)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_flow_sync)
                    // The text is set even when the count is zero, but the badge becomes visible
                    // only for a positive count.
                    val count = RamStatic.messageData.msgFlowSyncCount
                    countView.text = count.toString()
                    if (count > 0) {
                        countView.visibility = View.VISIBLE
                    } else {
                        countView.visibility = View.GONE
                    }
                }
                if (menuName == activity.getString(R.string.menu_web_order)) {
                    iconView.setImageResource(R.drawable.ic_menu_web_order)
                    // Web order count is shown on its own cell and is subtracted from the message
                    // centre badge below.
                    val count = RamStatic.messageData.msgWebOrderCount
                    countView.text = count.toString()
                    if (count > 0) {
                        countView.visibility = View.VISIBLE
                    } else {
                        countView.visibility = View.GONE
                    }
                }
                if (menuName == activity.getString(R.string.menu_msg_center)) {
                    iconView.setImageResource(R.drawable.ic_menu_msg_center)
                    // The message centre badge leaves out web orders. For example, a total of 7
                    // with 3 web orders shows 4.
                    val count = RamStatic.messageData.getTotalCount() -
                        RamStatic.messageData.getMsgWebOrderCount()
                    countView.text = count.toString()
                    if (count > 0) {
                        countView.visibility = View.VISIBLE
                    } else {
                        countView.visibility = View.GONE
                    }
                }
                if (menuName == activity.getString(R.string.menu_produce)) {
                    iconView.setImageResource(R.drawable.ic_menu_produce)
                }
                if (menuName == activity.getString(R.string.menu_discard)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_discard)
                }
                if (menuName == activity.getString(R.string.menu_setting)) {
                    iconView.setImageResource(R.drawable.ic_menu_setting)
                    // TextUtils.isEmpty is true for null or an empty string, so the new function
                    // marker stays visible on the settings cell until a tax rule config is stored.
                    newFunctionView.visibility =
                        if (TextUtils.isEmpty(AppSettings.taxRuleConfig)) View.VISIBLE else View.GONE
                }
                // This repeats the hiding done at the start of bind for every name without one of
                // these three badges. It runs before the acceptance notice check, so that later
                // block can still show its badge. Moving this block below it would hide the
                // acceptance notice count.
                if (menuName != activity.getString(R.string.menu_product_flow_sync) &&
                    menuName != activity.getString(R.string.menu_web_order) &&
                    menuName != activity.getString(R.string.menu_msg_center)
                ) {
                    countView.visibility = View.GONE
                }
                if (menuName == activity.getString(R.string.menu_label_print) ||
                    menuName == activity.getString(R.string.menu_price_label_print)
                ) {
                    iconView.setImageResource(R.drawable.ic_menu_label_print)
                }
                if (menuName == activity.getString(R.string.cash_income_expense)) {
                    iconView.setImageResource(R.drawable.ic_menu_cash_income_expense)
                    // The cell shows the store income and expense text instead of the name from
                    // menuItems, while getItem still returns the original name.
                    nameView.text = ResourceUtil.getStringRes(R.string.store_income_expense)
                }
                if (menuName == activity.getString(R.string.menu_language)) {
                    iconView.setImageResource(R.drawable.ic_menu_language)
                }
                if (menuName == activity.getString(R.string.menu_appointment)) {
                    iconView.setImageResource(R.drawable.ic_menu_appointment)
                }
                if (menuName == activity.getString(R.string.menu_appointment_bake)) {
                    // The bake appointment entry reuses the appointment icon.
                    iconView.setImageResource(R.drawable.ic_menu_appointment)
                }
                if (menuName == activity.getString(R.string.menu_pet)) {
                    iconView.setImageResource(R.drawable.ic_menu_pet_adoption)
                }
                if (menuName == activity.getString(R.string.menu_prepaidcard)) {
                    iconView.setImageResource(R.drawable.ic_menu_prepaidcard)
                }
                if (menuName == activity.getString(R.string.menu_check_stock)) {
                    iconView.setImageResource(R.drawable.ic_menu_check_stock)
                }
                if (menuName == activity.getString(R.string.menu_order_hexiao)) {
                    iconView.setImageResource(R.drawable.ic_menu_order_hexiao)
                }
                if (menuName == activity.getString(R.string.menu_product_edit)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_edit)
                    // Works like the product add check, but gated by enableVipPrice.
                    iconView.setEnabledGrayscale(AppSettings.enableVipPrice)
                    nameView.isEnabled = AppSettings.enableVipPrice
                }
                if (menuName == activity.getString(R.string.menu_package_print)) {
                    iconView.setImageResource(R.drawable.ic_menu_package_print)
                }
                if (menuName == activity.getString(R.string.menu_package_print_history)) {
                    iconView.setImageResource(R.drawable.ic_menu_package_history)
                }
                if (menuName == activity.getString(R.string.menu_adjust_product_price)) {
                    iconView.setImageResource(R.drawable.ic_menu_adjust_product_price)
                }
                if (menuName == activity.getString(R.string.menu_yidong)) {
                    iconView.setImageResource(R.drawable.menu_yidong)
                }
                if (menuName == activity.getString(R.string.menu_case_product)) {
                    iconView.setImageResource(R.drawable.ic_menu_case_product)
                }
                if (menuName == activity.getString(R.string.menu_acceptance_notice)) {
                    iconView.setImageResource(R.drawable.menu_acceptance_notice)
                    // This is read after the generic hiding above, so for a positive count the
                    // visibility set here is the last one applied to the badge.
                    val count = RamStatic.messageData.getmMsgAcceptanceNoticeCount()
                    countView.text = count.toString()
                    if (count > 0) {
                        countView.visibility = View.VISIBLE
                    } else {
                        countView.visibility = View.GONE
                    }
                }
                if (menuName == activity.getString(R.string.set_the_scale)) {
                    iconView.setImageResource(R.drawable.menu_send_scale)
                }
                if (menuName == activity.getString(R.string.customer_pay_upgrade)) {
                    iconView.setImageResource(R.drawable.ic_menu_customer_pay_upgrade)
                }
                if (menuName == activity.getString(R.string.menu_bake_big_customer)) {
                    iconView.setImageResource(R.drawable.ic_menu_bake_big_customer)
                }
                if (menuName == activity.getString(R.string.menu_outbound)) {
                    iconView.setImageResource(R.drawable.ic_menu_outbound)
                }
                if (menuName == activity.getString(R.string.coupon_sale)) {
                    iconView.setImageResource(R.drawable.ic_menu_coupon_sale)
                }
                if (menuName == activity.getString(R.string.menu_partner)) {
                    iconView.setImageResource(R.drawable.ic_menu_partner)
                }
                if (menuName == activity.getString(R.string.menu_product_separate)) {
                    iconView.setImageResource(R.drawable.ic_menu_product_separate)
                }
                if (menuName == activity.getString(R.string.menu_loss_report_for_card)) {
                    iconView.setImageResource(R.drawable.ic_menu_loss_report_for_card)
                }
                if (menuName == activity.getString(R.string.menu_quick_cash_product)) {
                    iconView.setImageResource(R.drawable.ic_quick_cash_product)
                }
                if (menuName == activity.getString(R.string.menu_waimai_product_manager)) {
                    iconView.setImageResource(R.drawable.ic_menu_waimai_product_manager)
                    // Both the notice sound flag and IndustryChecks.isModeOne() must be true, or
                    // the cell's root_rl layout is hidden. The position is still counted by
                    // getCount, so the slot stays in the grid.
                    rootLayout.visibility =
                        if (AppSettings.enableNoticeSound && IndustryChecks.isModeOne())
                            View.VISIBLE
                        else
                            View.GONE
                }
                if (menuName == activity.getString(R.string.menu_bouquet_making)) {
                    iconView.setImageResource(R.drawable.menu_bouquet_making)
                }
                if (menuName == activity.getString(R.string.menu_unattended_mode)) {
                    iconView.setImageResource(R.drawable.menu_unattended_mode)
                    val customerTimeout = AppSettings.unattendedMode
                    // Values 1, 2 and 3 each get their own caption. Any other positive value makes
                    // the info view visible without changing its text. Zero or less leaves the
                    // view hidden.
                    if (customerTimeout > 0) {
                        when (customerTimeout) {
                            1 -> {
                                // Each caption fills the current_ph format with the string for
                                // that mode; for example, 2 inserts the unattend_mode_cashier
                                // text.
                                infoView.text = activity.getString(
                                    R.string.current_ph,
                                    activity.getString(R.string.unattend_mode_boss)
                                )
                            }
                            2 -> {
                                infoView.text = activity.getString(
                                    R.string.current_ph,
                                    activity.getString(R.string.unattend_mode_cashier)
                                )
                            }
                            3 -> {
                                infoView.text = activity.getString(
                                    R.string.current_ph,
                                    activity.getString(R.string.unattend_mode_in_store)
                                )
                            }
                        }
                        infoView.visibility = View.VISIBLE
                    }
                }
                if (menuName == activity.getString(R.string.menu_table_operation_record)) {
                    iconView.setImageResource(R.drawable.ic_menu_table_operation_record)
                }
                if (menuName == activity.getString(R.string.menu_quick_ordering)) {
                    iconView.setImageResource(R.drawable.ic_menu_quick_ordering)
                }
                if (menuName == activity.getString(R.string.menu_setting_plan)) {
                    // The marker is turned on here only while newer items exist. Otherwise it
                    // stays hidden from the start of bind.
                    if (ClientSystemSettingPlanItemDao.hasNewerItems()) {
                        newFunctionView.visibility = View.VISIBLE
                        // The caption is read through the ManagerApp instance rather than through
                        // activity.
                        newFunctionView.text = ManagerApp.getInstance().getString(R.string.setting_plan_update)
                    }
                    iconView.setImageResource(R.drawable.ic_menu_setting_plan)
                }
                if (menuName == activity.getString(R.string.menu_scan_to_pickup)) {
                    iconView.setImageResource(R.drawable.ic_menu_scan_to_pickup)
                }
            } else {
                // Padding cells show the grid_px drawable with no text. Badges and other views
                // were hidden at the start of bind.
                nameView.text = ""
                // No cell has a name here, so getItem must not be called for this position.
                iconView.setImageResource(R.drawable.grid_px)
            }
        }
    }
}
