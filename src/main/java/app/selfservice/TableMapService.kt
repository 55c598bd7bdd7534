/*
 * This interface declares the operations the table map relies on. They cover status-bar items for
 * an activity, loading areas and then the tables inside them, collecting those tables into one
 * list, linking areas to map entities, and attaching or clearing appointment and dish statuses on
 * tables. It also has a check on a single table status. It declares signatures only; how each step
 * is carried out is left to the implementation.
 */
package app.selfservice

import android.app.Activity
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableStatusBarItem

/**
 * Areas, tables and table states for the restaurant table map (TableStatusManager).
 */
interface TableMapService {
    fun getStatusBarItems(activity: Activity): List<TableStatusBarItem>

    fun loadAreas(): MutableList<SdkRestaurantArea>

    /**
     * The areas are passed in as a mutable list, which lets the implementation attach tables to
     * them.
     */
    fun loadTablesForAreas(allAreas: MutableList<SdkRestaurantArea>?)

    fun clearDishesStatuses(tables: List<SdkRestaurantTable>?)

    fun collectTables(allAreas: List<SdkRestaurantArea>?): MutableList<SdkRestaurantTable>

    fun bindMapEntities(allAreas: List<SdkRestaurantArea>, restaurantMaps: List<SdkRestaurantMap>?)

    /**
     * This judges a single TableStatus on its own, without needing a table or an area.
     */
    fun isAvailableOrOrdered(tableStatus: TableStatus): Boolean

    fun attachAppointmentStatuses(tables: List<SdkRestaurantTable>?)

    fun refreshAppointments(tables: List<SdkRestaurantTable>?)

    fun attachDishesStatuses(tables: List<SdkRestaurantTable>?)
}
