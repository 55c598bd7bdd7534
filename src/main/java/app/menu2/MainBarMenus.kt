/*
 * Supplies the main-bar menu names and icon resources by position, with one table for the food
 * edition and one for the other edition. The name array is chosen once, when the object is first
 * used, by isFoodEdition(), and is read from the application resources. Positions index that array
 * directly. The sentinel position from getAllFunctionsPosition() maps to its own name string and
 * to the menu icon.
 */
package app.menu2

import config.AppSettings.isFoodEdition
import settings.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

object MainBarMenus {
    private val allFunctionsPosition = 999 //所有功能默认是最后一个位置
    private val menuNames: Array<String>

    init {
        menuNames = if (isFoodEdition()){
            getEvvoVelMenuNames()
        }else{
            ManagerApp.getInstance().resources.getStringArray(R.array.main_bar_menus)
        }
    }

    /**
     * Icons for the non-food edition. Position 13 is resolved at call time from the wholesale
     * setting, and unknown positions fall back to the help icon.
     */
    fun getMainBarIcon(position: Int) = when (position) {
        0 -> R.drawable.ic_menu
        1 -> R.drawable.ic_notice
        2 -> R.drawable.ic_search_white
        3 -> R.drawable.ic_message
        4 -> R.drawable.ic_promotion_select
        5 -> R.drawable.ic_no_code
        6 -> R.drawable.ic_hexiao
        7 -> R.drawable.ic_open_drawer
        8 -> R.drawable.ic_add_customer
        9 -> R.drawable.ic_quick_cash
        10 -> R.drawable.ic_check_stock
        11 -> R.drawable.ic_ticket_history
        12 -> R.drawable.ic_ai_bar
        13 -> {
            if (AppSettings.isWholeSaleMode()) {
                R.drawable.ic_pifa_mode
            } else {
                R.drawable.ic_retail_mode
            }
        }
        14 -> R.drawable.ic_language
        15 -> R.drawable.ic_appointment
        16 -> R.drawable.ic_flow_out
        17 -> R.drawable.ic_handover
        18 -> R.drawable.ic_manual_sync
        allFunctionsPosition -> R.drawable.ic_menu
        else -> R.drawable.ic_help
    }

    /**
     * For example, 999 returns the all_functions string, while 2 reads menuNames[2]. A position
     * past the end of the array throws.
     */
    fun getMenuName(position: Int): String {
        return if (position == allFunctionsPosition){
            ManagerApp.getInstance().getString(R.string.all_functions)
        }else{
            menuNames[position]
        }
    }

    fun getEvvoVelMenuNames() = ManagerApp.getInstance().resources.getStringArray(R.array.evvovel_bar_menus)

    fun getAllFunctionsPosition() = allFunctionsPosition

    /**
     * Indexes follow the evvovel_bar_menus array order.
     */
    fun getEvvoVelIcon(position: Int) = when (position) {

        0 -> R.drawable.ic_chaitai
        1 -> R.drawable.ic_liantai
        2 -> R.drawable.ic_huantai
        3 -> R.drawable.ic_handover

        4 -> R.drawable.ic_member_center
        5 -> R.drawable.ic_message
        6 -> R.drawable.ic_ticket_history
        7 -> R.drawable.ic_web_self_order
        8 -> R.drawable.ic_open_drawer
        9 -> R.drawable.ic_quick_ordering

        // Positions from 10 up, other than the sentinel, fall through to the help icon.
        allFunctionsPosition -> R.drawable.ic_menu
        else -> R.drawable.ic_help
    }

    fun getMenuNames() = menuNames
}
