/*
 * Builds the data behind the restaurant table map. loadTablesForAreas fills each area with its
 * tables from the database and gives each table its current status. It adds the lock flag, dish
 * progress, LianTai config, service bells and appointments to each table. When one table has
 * several status groups, the table is split into lettered copies. Lookups that every table needs
 * are fetched once per load and passed to the private attach helpers. Those helpers read
 * table.tableStatus, so the status must be set before they run. The finished areas are published
 * to RamStatic.restaurantAreas. The other overrides refresh one kind of data on lists of tables
 * already built.
 */
package app.selfservice

import android.app.Activity
import app.config.RamStatic
import app.db.AppointmentStatusDao
import app.db.RestaurantAreaDao
import app.db.RestaurantTableDao
import app.dao.LianTaiConfigDao as CashierManager
import app.pendingorder.PendingOrderItemDao
import app.pendingorder.ServiceBellDao
import app.dao.TableStatusLockDao as TableLockTable
import app.dao.TableStatusDao
import settings.AppSettings as AppSettings2
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableStatusBarItem
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class TableStatusManager : TableMapService {

    override fun getStatusBarItems(activity: Activity): List<TableStatusBarItem> {
        return buildStatusBarItems(activity)
    }

    override fun loadAreas(): MutableList<SdkRestaurantArea> {
        // Keeps areas whose areaType is null or "0".
        val conditions = "areaType is null OR areaType=?"
        val args = arrayOf("0")
        val areas = RestaurantAreaDao.getInstance().search(conditions, args)
        // Sorts in place by the area's natural ordering.
        areas.sort()
        return areas
    }

    override fun loadTablesForAreas(allAreas: MutableList<SdkRestaurantArea>?) {
        if (allAreas.isNullOrEmpty()) {
            return
        }

        // Urgent order uids are loaded only when the serving-timeout setting is on. Otherwise the
        // value is null and no table is marked as urgent during this load.
        val includeUrgent = AppSettings2.isServingTimeOutSetting()
        val urgentOrderUids = if (includeUrgent) {
            val beforeHour = AppSettings2.getServingTimeOutTime()
            TableStatusDao.getInstance().getTimeoutTableUids(beforeHour)
        } else {
            null
        }

        // useCurrent holds the appointment timeout setting, which is passed to the upcoming-table
        // lookup.
        val useCurrent = AppSettings2.getAppointmentTimeOutTime()
        val upcomingAppointments =
            AppointmentStatusDao.instance.findUpcomingTables(useCurrent)
        val lianTaiConfigs = CashierManager.query("del=?", arrayOf("0"))
        // Every service bell record is loaded once and then filtered per table in memory.
        val serviceBellRecords =
            ServiceBellDao.getInstance().query(null as String?, null as Array<String?>?)
        val tableDao = RestaurantTableDao.getInstance()

        for (area in allAreas) {
            val conditions = "restaurantAreaUid=?"
            val args = arrayOf("${area.uid}")
            val tables = tableDao.queryRestaurantTables(conditions, args)

            // Copies area fields onto each table so that the table carries them alone, as do the
            // split copies made from it later.
            for (table in tables) {
                table.restaurantAreaUid = area.uid
                table.restaurantAreaName = area.name
                table.areaSeatingFeeName = area.seatingFeeName
            }

            // Clears and refills the existing list so the area keeps the same list object; a new
            // list is stored only when the area had none.
            if (area.getSdkRestaurantTables() != null) {
                area.getSdkRestaurantTables()?.clear()
                area.getSdkRestaurantTables()?.addAll(tables)
            } else {
                area.sdkRestaurantTables = tables
            }

            val splitTables = ArrayList<SdkRestaurantTable>()

            for (table in tables) {
                val conditionText = "tableUid=?"
                val arguments = arrayOf("" + table.uid)
                val tableStatuses = TableStatusDao.getInstance().queryTableStatuses(conditionText, arguments)

                // A table with no status rows gets a null status, and none of the attach helpers
                // run for it.
                if (tableStatuses.isEmpty()) {
                    table.tableStatus = null
                } else if (tableStatuses.size == 1) {
                    val condition = "tableStatusUid=?"
                    // The lock lookup uses the status's groupUid, not its own uid.
                    val conditionArgs = arrayOf("" + tableStatuses[0].groupUid)
                    val locks = TableLockTable.query(condition, conditionArgs)

                    tableStatuses[0].lockTaiStatus = locks.size > 0
                    table.tableStatus = tableStatuses[0]
                    attachDishesStatus(table, urgentOrderUids)
                    attachLianTaiConfig(table.tableStatus, lianTaiConfigs)
                    attachServiceBells(table, serviceBellRecords)
                } else {
                    // 同一桌台有多个状态：按组合并后，每组一个状态，多出的组拆分为桌台副本
                    val paidTabs = ArrayList<TableStatus>()
                    // LinkedHashMap keeps query order, so the first group found becomes the status
                    // of the original table.
                    val tabsByGroup = LinkedHashMap<Long?, MutableList<TableStatus>>()

                    for (tabStatus in tableStatuses) {
                        tabsByGroup.getOrPut(tabStatus.groupUid) { ArrayList() }.add(tabStatus)
                    }

                    for ((_, groupedStatuses) in tabsByGroup) {
                        // A group with only one status is used as it is, without a
                        // groupTableStatuses list.
                        if (groupedStatuses.size == 1) {
                            paidTabs.addAll(groupedStatuses)
                            continue
                        }

                        // The main status is the one whose uid equals its groupUid, or else the
                        // first in the group. For example, statuses with uids 7 and 9 that both
                        // have groupUid 7 give main status 7 with groupTableStatuses [7, 9].
                        val mainStatus = groupedStatuses.firstOrNull {
                            it.uid == it.groupUid
                        } ?: groupedStatuses[0]
                        mainStatus.groupTableStatuses = groupedStatuses
                        paidTabs.add(mainStatus)
                    }

                    for (paidTab in paidTabs) {
                        val condition = "tableStatusUid=?"
                        val conditionArgs = arrayOf("" + paidTab.groupUid)
                        val locks = TableLockTable.query(condition, conditionArgs)

                        paidTab.lockTaiStatus = locks.size > 0
                    }

                    // paidTabs has at least one entry here, because this branch runs only when
                    // there are two or more status rows.
                    table.tableStatus = paidTabs[0]
                    attachDishesStatus(table, urgentOrderUids)
                    attachLianTaiConfig(table.tableStatus, lianTaiConfigs)
                    attachServiceBells(table, serviceBellRecords)

                    if (paidTabs.size > 1) {
                        // The original table is labelled "A" and each copy gets the next letter.
                        // Three groups give A, B and C; labels after "Z" wrap back to "A".
                        var splitLabel = "A"
                        table.splitName = splitLabel

                        var remainingIndex = 1
                        val paidTabCount = paidTabs.size
                        while (remainingIndex < paidTabCount) {
                            val splitStatus = paidTabs[remainingIndex]
                            // The copy is taken before its status is replaced, so it keeps the
                            // area fields and the other values already set on the original.
                            val splitTable = table.deepCopy()

                            splitTable.tableStatus = splitStatus
                            splitLabel = nextSplitName(splitLabel)
                            splitTable.splitName = splitLabel
                            splitTables.add(splitTable)

                            // The helpers run again on the copy so its dish, config and bell data
                            // follow its own status rather than the original's.
                            attachDishesStatus(splitTable, urgentOrderUids)
                            attachLianTaiConfig(splitTable.tableStatus, lianTaiConfigs)
                            attachServiceBells(splitTable, serviceBellRecords)
                            remainingIndex++
                        }
                    }
                }

                // Appointments are attached only to the original table; split copies are not
                // passed here.
                attachAppointments(table, upcomingAppointments)
            }

            // Copies are added after all tables are processed, then the area list is sorted again
            // so each copy takes its place in the natural order.
            if (splitTables.size > 0) {
                area.getSdkRestaurantTables().addAll(splitTables)
                area.getSdkRestaurantTables().sort()
            }
        }

        // The same area list the caller passed in becomes the shared in-memory copy.
        RamStatic.restaurantAreas = allAreas
    }

    override fun clearDishesStatuses(tables: List<SdkRestaurantTable>?) {
        if (tables.isNullOrEmpty()) {
            return
        }

        for (table in tables) {
            table.tableDishesStatus = null
        }
    }

    /**
     * Flattens the tables of all areas, in area order, into a new list; a null or empty input
     * gives an empty list.
     */
    override fun collectTables(allAreas: List<SdkRestaurantArea>?): MutableList<SdkRestaurantTable> {
        val tables = ArrayList<SdkRestaurantTable>()

        if (allAreas.isNullOrEmpty()) {
            return tables
        }

        for (area in allAreas) {
            tables.addAll(area.getSdkRestaurantTables())
        }

        return tables
    }

    /**
     * Links each map entity to the table whose uid equals its tableTxtUid, by a linear search over
     * all tables. Entities with a null or non-positive uid are left as they are. A uid that
     * matches no table sets the link to null.
     */
    override fun bindMapEntities(
        allAreas: List<SdkRestaurantArea>,
        restaurantMaps: List<SdkRestaurantMap>?,
    ) {
        val allTables = collectTables(allAreas)

        if (restaurantMaps != null) {
            for (restaurantMap in restaurantMaps) {
                val mapEntities = restaurantMap.mapEntities
                if (mapEntities != null) {
                    for (mapEntity in mapEntities) {
                        val tableTxtUid = mapEntity.tableTxtUid
                        if (tableTxtUid != null && tableTxtUid > 0) {
                            mapEntity.restaurantTable = allTables.firstOrNull {
                                it.uid == tableTxtUid
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the Normal, BookedUp and Ordered statuses return true; every other status returns
     * false.
     */
    override fun isAvailableOrOrdered(tableStatus: TableStatus): Boolean {
        return tableStatus.status == TableInStatus.Normal
            || tableStatus.status == TableInStatus.BookedUp
            || tableStatus.status == TableInStatus.Ordered
    }

    /**
     * Queries upcoming appointments afresh on each call and applies them to every table in the
     * list.
     */
    override fun attachAppointmentStatuses(tables: List<SdkRestaurantTable>?) {
        if (tables.isNullOrEmpty()) {
            return
        }

        val useCurrent = AppSettings2.getAppointmentTimeOutTime()
        val upcomingAppointments =
            AppointmentStatusDao.instance.findUpcomingTables(useCurrent)

        for (table in tables) {
            attachAppointments(table, upcomingAppointments)
        }
    }

    /**
     * Only the incomplete appointment list is reloaded. The single upcoming appointment is cleared
     * here and not set again.
     */
    override fun refreshAppointments(tables: List<SdkRestaurantTable>?) {
        if (tables.isNullOrEmpty()) {
            return
        }

        for (table in tables) {
            table.appointmentTableStatus = null
            table.appointmentTableStatusList = null
            table.appointmentTableStatusList = AppointmentStatusDao.instance.queryStatuses(
                "tableUid=? AND isCompleted <> 1",
                arrayOf("" + table.uid)
            )
        }
    }

    /**
     * Unlike loadTablesForAreas, this loads the timeout uids whether or not the serving-timeout
     * setting is on.
     */
    override fun attachDishesStatuses(tables: List<SdkRestaurantTable>?) {
        if (tables.isNullOrEmpty()) {
            return
        }

        val beforeHour = AppSettings2.getServingTimeOutTime()
        val urgentOrderUids = TableStatusDao.getInstance().getTimeoutTableUids(beforeHour)

        for (table in tables) {
            attachDishesStatus(table, urgentOrderUids)
        }
    }

    /**
     * Builds six filter entries, from AllStatus to ToBeCleared, each with a count of 0 and each
     * marked selected.
     */
    private fun buildStatusBarItems(activity: Activity): List<TableStatusBarItem> {
        val statuses = ArrayList<TableStatusBarItem>()
        val selected = true

        statuses.add(
            TableStatusBarItem(
                TableInStatus.AllStatus,
                activity.getString(R.string.all_str2),
                0,
                selected
            )
        )
        statuses.add(
            TableStatusBarItem(
                TableInStatus.Normal,
                activity.getString(R.string.chinese_food_table_status_leisure),
                0,
                selected
            )
        )
        statuses.add(
            TableStatusBarItem(
                TableInStatus.BookedUp,
                activity.getString(R.string.chinese_food_table_status_not_order),
                0,
                selected
            )
        )
        statuses.add(
            TableStatusBarItem(
                TableInStatus.Ordered,
                activity.getString(R.string.chinese_food_table_status_ordered),
                0,
                selected
            )
        )
        statuses.add(
            TableStatusBarItem(
                TableInStatus.PreSettlement,
                activity.getString(R.string.chinese_food_table_status_pre_settlement),
                0,
                selected
            )
        )
        statuses.add(
            TableStatusBarItem(
                TableInStatus.ToBeCleared,
                activity.getString(R.string.chinese_food_table_status_tobecleared),
                0,
                selected
            )
        )

        return statuses
    }

    /**
     * Returns the letter after the given one in the A–Z list.
     */
    private fun nextSplitName(parentTableName: String): String {
        val names = listOf(
            "A", "B", "C",
            "D", "E", "F", "G",
            "H", "I", "J", "K",
            "L", "M", "N", "O",
            "P", "Q", "R", "S",
            "T", "U", "V", "W",
            "X", "Y", "Z"
        )
        var nameIndex = names.indexOf(parentTableName)
        // A name not in the list, or "Z", gives "A"; for example "C" gives "D".
        if (nameIndex == -1 || nameIndex == names.size - 1) {
            nameIndex = 0
        } else {
            nameIndex += 1
        }

        return names[nameIndex]
    }

    /**
     * Always reloads the table's incomplete appointments. The single upcoming appointment is set
     * only for a table with no current status, using the first match by table uid.
     */
    private fun attachAppointments(
        table: SdkRestaurantTable,
        appointTimeOutTableStatusList: List<AppointmentTableStatus>,
    ) {
        table.appointmentTableStatus = null
        table.appointmentTableStatusList = null

        val condition = "tableUid=? AND isCompleted <> 1"
        val arguments = arrayOf("" + table.uid)
        table.appointmentTableStatusList =
            AppointmentStatusDao.instance.queryStatuses(condition, arguments)

        if (table.tableStatus != null) {
            return
        }

        if (ListUtil.isNotEmpty(appointTimeOutTableStatusList)) {
            for (appointmentTableStatus in appointTimeOutTableStatusList) {
                if (appointmentTableStatus.tableUid == table.uid) {
                    table.appointmentTableStatus = appointmentTableStatus
                    break
                }
            }
        }
    }

    /**
     * Clears the dish status first, then loads it only for a status of Ordered. A table whose food
     * is already served keeps that state. Otherwise it is marked UrgentProduction when its status
     * uid is in the timeout list.
     */
    private fun attachDishesStatus(table: SdkRestaurantTable, urgentOrderUids: List<Long>?) {
        val tableStatus = table.tableStatus
        table.tableDishesStatus = null

        if (tableStatus == null || tableStatus.status != TableInStatus.Ordered) {
            return
        }

        val tableDishesStatus =
            PendingOrderItemDao.getInstance().getTableDishesStatus(tableStatus.pendingOrderUid)
        table.tableDishesStatus = tableDishesStatus

        if (tableDishesStatus.dishesStatus == DishesStatus.ServeOfFood) {
            return
        }

        if (urgentOrderUids.isNullOrEmpty()) {
            return
        }

        if (urgentOrderUids.contains(tableStatus.uid)) {
            tableDishesStatus.dishesStatus = DishesStatus.UrgentProduction
        }
    }

    /**
     * Clears the config, then sets the first config whose markNo equals the status's markNo. A
     * null or empty markNo, or an empty config list, leaves it null.
     */
    private fun attachLianTaiConfig(
        tableStatus: TableStatus,
        lianTaiConfigs: List<LianTaiConfig>,
    ) {
        tableStatus.lianTaiConfig = null

        val markNo = tableStatus.markNo
        if (markNo == null || markNo.length == 0 || lianTaiConfigs.isEmpty()) {
            return
        }

        for (lianTaiConfig in lianTaiConfigs) {
            if (tableStatus.markNo == lianTaiConfig.markNo) {
                tableStatus.lianTaiConfig = lianTaiConfig
                break
            }
        }
    }

    /**
     * A table with no status keeps its existing bells. Otherwise the list is replaced by the bells
     * that match both the table uid and the status uid, and it may be empty.
     */
    private fun attachServiceBells(
        table: SdkRestaurantTable,
        serviceBellRecords: List<ServiceBell>,
    ) {
        val tableStatus = table.tableStatus ?: return
        val boundMarks = ArrayList<ServiceBell>()

        for (serviceBellRecord in serviceBellRecords) {
            if (serviceBellRecord.tableUid == table.uid &&
                serviceBellRecord.tableStatusUid == tableStatus.uid
            ) {
                boundMarks.add(serviceBellRecord)
            }
        }

        table.serviceBells = boundMarks
    }
}
