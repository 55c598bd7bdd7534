package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Intent
import android.os.Bundle
import app.config.RamStatic
import app.db.RestaurantAreaDao
import app.ui.ActivityLauncher
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import java.util.LinkedList

/**
 * Main screen of restaurant table ordering: the dining areas with their tables. A free table
 * opens order taking; a table in use opens its order detail.
 */
class EvvoVelMainActivity : BaseMainActivity() {

    private lateinit var tableView: EvvoVelTableLinkageView
    private var areas: List<SdkRestaurantArea> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tableView = EvvoVelTableLinkageView(this, null)
        setContentView(tableView)
        areas = RamStatic.restaurantAreas ?: emptyList()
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

    /** Reads the areas and their tables again and redraws them. */
    fun reloadTableMaps() {
        areas = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", arrayOf("0"))
        RamStatic.restaurantAreas = areas
        tableView.updateTables(areas, TableInStatus.AllStatus, "", true)
    }
}
