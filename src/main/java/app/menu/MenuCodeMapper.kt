/*
 * Turns a menu entry's displayed name into a fixed integer code by comparing it with localized
 * string resources read through the given Activity. Each resource is read when the call is made,
 * so the name must come from the same locale and resources as the activity or nothing matches.
 * Several different codes are returned, and one code is shared by two names.
 */
@file:JvmName("MenuCodeMapper")

package app.menu

import android.app.Activity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import log.Logger2 as Logger

// Returns -1 when the menu name matches no known entry.
fun mapMenuToCode(activity: Activity, menu: String): Int {
    // Every lookup is logged with the raw name, including names that end up unmatched.
    Logger.debug("mapMenu = $menu")
    // Branches are tried from top to bottom, and each one reads its resource again, so one call
    // may load dozens of strings. If two resources ever held the same text, the earlier branch
    // would win. Codes do not follow the order of the branches: flow in gives 16 while flow out
    // gives 9, and product edit gives 25 just before order hexiao gives 24.
    when (menu) {
        activity.getString(R.string.menu_handover) -> {
            return 0
        }

        activity.getString(R.string.menu_open_cash_box) -> {
            return 1
        }

        activity.getString(R.string.menu_product_back) -> {
            return 2
        }

        activity.getString(R.string.menu_add_customer) -> {
            return 3
        }

        activity.getString(R.string.menu_ticket_history) -> {
            return 4
        }

        activity.getString(R.string.menu_product_add) -> {
            return 5
        }

        activity.getString(R.string.menu_product_check) -> {
            return 6
        }

        activity.getString(R.string.menu_product_check_zero) -> {
            return 7
        }

        activity.getString(R.string.menu_product_request) -> {
            return 8
        }

        activity.getString(R.string.menu_product_flow_in) -> {
            return 16
        }

        activity.getString(R.string.menu_product_flow_out) -> {
            return 9
        }

        activity.getString(R.string.menu_product_flow_sync) -> {
            return 13
        }

        activity.getString(R.string.menu_web_order) -> {
            return 14
        }

        activity.getString(R.string.menu_produce) -> {
            return 10
        }

        activity.getString(R.string.menu_discard) -> {
            return 11
        }

        activity.getString(R.string.menu_setting) -> {
            return 12
        }

        activity.getString(R.string.menu_msg_center) -> {
            return 15
        }

        // Both label print names give code 17, so the result alone cannot tell them apart.
        activity.getString(R.string.menu_label_print), activity.getString(R.string.menu_price_label_print) -> {
            return 17
        }

        activity.getString(R.string.cash_income_expense) -> {
            return 18
        }

        activity.getString(R.string.menu_language) -> {
            return 19
        }

        activity.getString(R.string.menu_appointment) -> {
            return 20
        }

        activity.getString(R.string.menu_pet) -> {
            return 21
        }

        activity.getString(R.string.menu_prepaidcard) -> {
            return 22
        }

        activity.getString(R.string.menu_check_stock) -> {
            return 23
        }

        activity.getString(R.string.menu_product_edit) -> {
            return 25
        }

        activity.getString(R.string.menu_order_hexiao) -> {
            return 24
        }

        activity.getString(R.string.menu_package_print) -> {
            return 26
        }

        activity.getString(R.string.menu_adjust_product_price) -> {
            return 27
        }

        activity.getString(R.string.menu_yidong) -> {
            return 28
        }

        activity.getString(R.string.menu_case_product) -> {
            return 29
        }

        activity.getString(R.string.menu_acceptance_notice) -> {
            return 30
        }

        activity.getString(R.string.set_the_scale) -> {
            return 31
        }

        activity.getString(R.string.menu_appointment_bake) -> {
            return 32
        }

        activity.getString(R.string.customer_pay_upgrade) -> {
            return 33
        }

        activity.getString(R.string.menu_bake_big_customer) -> {
            return 34
        }

        activity.getString(R.string.menu_outbound) -> {
            return 35
        }

        activity.getString(R.string.coupon_sale) -> {
            return 36
        }

        activity.getString(R.string.menu_partner) -> {
            return 37
        }

        activity.getString(R.string.menu_product_separate) -> {
            return 38
        }

        // Between 38 and 46 only 41, 43, 44 and 45 are returned; no branch produces 39, 40 or 42.
        activity.getString(R.string.all_functions) -> {
            return 43
        }

        activity.getString(R.string.menu_self_service_order) -> {
            return 44
        }

        activity.getString(R.string.menu_member_center) -> {
            return 45
        }

        activity.getString(R.string.menu_quick_ordering) -> {
            return 46
        }

        activity.getString(R.string.no_barcode_quick) -> {
            return 41
        }

        // The three codes from here on start at 101, apart from the lower range used by every
        // other branch.
        activity.getString(R.string.chaitai) -> {
            return 101
        }

        activity.getString(R.string.liantai) -> {
            return 102
        }

        activity.getString(R.string.huantai) -> {
            return 103
        }

        else -> {
            // Names that the grid adapter gives icons to but that have no branch here reach this
            // branch unless their text equals a listed resource. Examples are the setting plan,
            // scan to pickup, bouquet making and unattended mode entries.
            return -1
        }
    }
}
