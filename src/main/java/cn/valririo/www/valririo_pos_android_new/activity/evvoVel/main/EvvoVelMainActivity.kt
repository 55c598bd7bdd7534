package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Intent
import android.os.Bundle
import app.config.RamStatic
import app.db.RestaurantAreaDao
import app.order2.PendingOrderCheckoutHelper
import app.ui.ActivityLauncher
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableStatusBarItem
import java.util.LinkedList

/**
 * Main screen of restaurant table ordering: the dining areas with their tables. A free table
 * opens order taking; a table in use opens its order detail.
 */
class EvvoVelMainActivity : BaseMainActivity() {

    private lateinit var tableView: EvvoVelTableLinkageView
    private var areas: List<SdkRestaurantArea> = emptyList()
    /** The table map picked in the map area selector; null until one is picked. */
    var selectedTableMap: SdkRestaurantMap? = null
    /** The area last picked in the table view's area list. */
    var selectedArea: SdkRestaurantArea? = null
    private val orderService = PendingOrderCheckoutHelper()
    /** Host-side table operations (combine, move, change) of the table map helpers. */
    val tableOrderController: PendingOrderCheckoutHelper get() = orderService
    /** Tables picked for combining. */
    val tableSelected = ArrayList<SdkRestaurantTable>()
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
        setContentView(tableView)
        areas = RamStatic.restaurantAreas ?: emptyList()
        // the tables with their states (ordered, pre-settled, paid ...) as the table map shows them
        OrderFactoryA().loadTablesForAreas(areas.toMutableList())
        tableView.setTableClickListener { _, table -> clickTable(table) }
        tableView.setData(true, areas, null, TableInStatus.AllStatus, LinkedList())
    }

    internal fun clickTable(table: SdkRestaurantTable) {
        val status = table.tableStatus
        if (status == null || status.status == TableInStatus.Normal) {
            ActivityLauncher.startEvvoVelTakeOrder(this, table, 0L, null, 0L)
        } else {
            ActivityLauncher.startEvvoVelOrderDetail(this, table)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reloadTableMaps()
    }

    fun openSettingsPage() {
        startActivity(Intent(this, EvvoVelSettingActivity::class.java))
    }

    /** Menu codes of the bar menus; handled as on the other main screens. */
    fun handleMenu(menu: Int) = onMenuClick(menu)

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
        fun onAreaChangedStatic(activity: EvvoVelMainActivity, area: SdkRestaurantArea) {
            activity.selectedArea = area
        }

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
        OrderFactoryA().loadTablesForAreas(areas.toMutableList())
        RamStatic.restaurantAreas = areas
        tableView.updateTables(areas, TableInStatus.AllStatus, "", true)
    }
}
