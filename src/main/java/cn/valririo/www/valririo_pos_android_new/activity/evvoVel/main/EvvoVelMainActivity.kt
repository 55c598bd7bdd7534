package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic
import app.db.RestaurantAreaDao
import app.menu2.MainBarMenus
import app.order2.PendingOrderCheckoutHelper
import app.ui.ActivityLauncher
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragmentV2
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.activity.theme.BarMenuAdapter
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableStatusBarItem
import tablemap.combineTables
import tablemap.refreshStatusCounts
import tablemap.switchTable
import tablemap.toggleTableSelection
import tablemode.TableSelectMode
import java.util.LinkedList

/**
 * Main screen of restaurant table ordering: the restaurant bar menu over the dining areas with their
 * tables. A free table opens the open-table screen (order taking with "open table no dialog"); a
 * table in use opens its order detail; a table to be cleared asks whether to clear it or open its order.
 */
class EvvoVelMainActivity : BaseMainActivity() {

    private lateinit var tableView: EvvoVelTableLinkageView
    private var areas: List<SdkRestaurantArea> = emptyList()
    /** The table map picked in the map area selector; null until one is picked. */
    var selectedTableMap: SdkRestaurantMap? = null
    /** The area last picked in the table view's area list. */
    var selectedArea: SdkRestaurantArea? = null
    private val tableService by lazy(OrderFactoryA)
    private val orderService by lazy { OFactory() }
    /** Host-side table operations (combine, move, change) of the table map helpers. */
    val tableOrderController: PendingOrderCheckoutHelper get() = orderService
    /** Tables picked for combining; the table list marks them. */
    val tableSelected = LinkedList<SdkRestaurantTable>()
    /** The bar's table action under way: 102 combining tables, 103 switching a table; 0 none. */
    private var tableAction = 0
    /** The tables of a table switch: from and to. */
    var exchangeSourceTable: SdkRestaurantTable? = null
    var exchangeTargetTable: SdkRestaurantTable? = null
    /** The status bar items whose counts the table map shows. */
    val tableStatusBarItems = ArrayList<TableStatusBarItem>()
    /** Counts every area rather than the selected one. */
    var isShowIdleTables = false
    val allAreas: List<SdkRestaurantArea> get() = areas

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tableView = EvvoVelTableLinkageView(this, null)
        // the restaurant bar menu (split, combine, switch table, handover ...) above the tables,
        // with "all functions" in its default last place (MainBarMenus)
        val bar = RecyclerView(this)
        bar.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val barMenus = ArrayList(MainBarMenus.getMenuNames().indices.toList())
        barMenus.add(MainBarMenus.getAllFunctionsPosition())
        bar.adapter = BarMenuAdapter(this, barMenus, menuType = 2, theme = 1, handleMenu = MenuSelectedRef(this))
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.addView(bar)
        content.addView(tableView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(content)
        areas = RamStatic.restaurantAreas ?: emptyList()
        // the tables with their states (ordered, pre-settled, paid ...) as the table map shows them
        tableService.loadTablesForAreas(areas.toMutableList())
        tableStatusBarItems.addAll(tableService.getStatusBarItems(this))
        tableView.setTableClickListener(TableClickedRef(this))
        tableView.setAreaChangedListener(AreaChangedRef(this))
        tableView.setData(true, areas, null, TableInStatus.AllStatus, tableSelected)
        // the column count the restaurant settings store
        tableView.setSpanCount(settings.AppSettings.getEvvoVelTableSpanCount())
    }

    internal fun clickTable(position: Int, table: SdkRestaurantTable) {
        if (tableAction == 102) {
            toggleTableSelection(table)
            tableView.refreshTableItem(position)
            return
        }
        if (tableAction == 103) {
            // the first table picked is moved to the second
            if (exchangeSourceTable == null) {
                exchangeSourceTable = table
            } else {
                exchangeTargetTable = table
                tableAction = 0
                switchTable()
            }
            return
        }
        val status = table.tableStatus
        if (status == null || status.status == TableInStatus.Normal) {
            // the restaurant setting "open table no dialog" skips the open-table screen
            if (app.settings.OptionsStore.getStringOrDefault("openTableNoDialog", "0") == "1") {
                // a free table's draft is kept under the table's own uid
                ActivityLauncher.startEvvoVelTakeOrder(this, table, 0L, null, table.uid)
            } else {
                ActivityLauncher.startEvvoVelTableBook(this, table, table.splitName != null)
            }
        } else if (status.status == TableInStatus.ToBeCleared) {
            val dialog = SimpleWarningDialogFragmentV2.newInstance(table.name)
            dialog.setFirstButtonText(getString(R.string.clear_table))
            dialog.setSecondButtonText(getString(R.string.view_order_detail))
            dialog.setListener(TableSwitchCallback(dialog, status, this, table, position))
            dialog.showInActivity(this)
        } else {
            ActivityLauncher.startEvvoVelOrderDetail(this, table)
        }
    }

    private fun onAreaChanged(area: SdkRestaurantArea) {
        selectedArea = area
        refreshStatusCounts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the function picked in all functions (MenuActivity) runs as a bar menu code, as on MainActivity
        if (requestCode == 6009) {
            val menu = if (resultCode == RESULT_OK) data?.getIntExtra("menu", -1) ?: -1 else -1
            if (menu > -1) {
                handleMenu(menu)
            }
            return
        }
        reloadTableMaps()
    }

    fun openSettingsPage() {
        ActivityLauncher.startEvvoVelSetting(this)
    }

    /**
     * Menu codes of the bar menus: combining (102) and switching (103) tables and all functions (43)
     * are the board's own, the other codes are handled as on the other main screens.
     */
    fun handleMenu(menu: Int) {
        when (menu) {
            102 -> {
                // a second tap combines the tables picked meanwhile
                if (tableAction == 102 && tableSelected.size > 1) {
                    tableAction = 0
                    combineTables()
                } else {
                    tableAction = 102
                    tableSelected.clear()
                }
                tableView.setTableSelectMode(if (tableAction == 102) TableSelectMode.CombineTable else TableSelectMode.Normal)
            }

            103 -> {
                tableAction = 103
                exchangeSourceTable = null
                exchangeTargetTable = null
            }

            // the bar's "all functions" (mapMenuToCode): the function menu, as MainActivity opens it
            43 -> ActivityLauncher.startMenu(this)

            else -> onMenuClick(menu)
        }
    }

    /** Keeps the picked map and redraws the tables. */
    fun setTableMapAndRender(map: SdkRestaurantMap?) {
        selectedTableMap = map
        // written from its callers; the tree shows no rule for drawing a table map on this screen
        reloadTableMaps()
    }

    /** Clears the table (the host frees its status), as revoking a table in the order detail does. */
    fun clearTableAt(table: SdkRestaurantTable, index: Int) {
        val status = table.tableStatus ?: return
        orderService.clearTable(tag, status.uid, status.rowVersion, status.markNo, table.uid, status, false)
    }

    companion object {
        @JvmStatic
        fun onAreaChangedStatic(activity: EvvoVelMainActivity, area: SdkRestaurantArea) = activity.onAreaChanged(area)

        @JvmStatic
        fun tapTableStatic(activity: EvvoVelMainActivity, section: Int, table: SdkRestaurantTable) =
            activity.clickTable(section, table)

        @JvmStatic
        fun setCurrentMap(activity: EvvoVelMainActivity, map: SdkRestaurantMap?) {
            activity.selectedTableMap = map
        }

        @JvmStatic
        fun getCurrentMap(activity: EvvoVelMainActivity): SdkRestaurantMap? = activity.selectedTableMap

        @JvmStatic
        fun showTableMapStatic(activity: EvvoVelMainActivity, map: SdkRestaurantMap?) = activity.setTableMapAndRender(map)

        @JvmStatic
        // written from its callers; the tree shows no settle rule other than clearing the table
        fun settleTableStatic(activity: EvvoVelMainActivity, table: SdkRestaurantTable, index: Int) =
            activity.clearTableAt(table, index)

        /** Opens the table's order detail with the given status on a copy of the table. */
        @JvmStatic
        fun openTableOrderStatic(activity: EvvoVelMainActivity, table: SdkRestaurantTable, status: TableStatus) {
            val copy = table.deepCopy()
            copy.tableStatus = status
            ActivityLauncher.startEvvoVelOrderDetail(activity, copy)
        }
    }

    /** Reads the areas and their tables again and redraws them. */
    fun reloadTableMaps() {
        areas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", arrayOf("0"))
        tableService.loadTablesForAreas(areas.toMutableList())
        RamStatic.restaurantAreas = areas
        tableView.updateTables(areas, TableInStatus.AllStatus, "", true)
        tableView.setSpanCount(settings.AppSettings.getEvvoVelTableSpanCount())
        refreshStatusCounts()
    }
}
