/*
 * Declares the contract for restaurant table and area handling: persisting and refreshing lists of
 * SdkRestaurantTable, applying restaurant maps to areas, deciding whether a TableStatus counts as
 * open, and building status bar items against an Activity.
 */
package app.order2

import android.app.Activity
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableStatusBarItem

interface RestaurantTableApi {

    fun saveTables(tables: List<SdkRestaurantTable>)

    fun updateTableStates(tables: List<SdkRestaurantTable>)

    fun getAllAreas(): List<SdkRestaurantArea>

    fun isTableOpen(tableStatus: TableStatus): Boolean

    fun refreshTables(tables: List<SdkRestaurantTable>)

    fun applyRestaurantMaps(allAreas: List<SdkRestaurantArea>, restaurantMaps: List<SdkRestaurantMap>)

    fun clearTableSelection(tables: List<SdkRestaurantTable>)

    fun getStatusBarItems(activity: Activity): List<TableStatusBarItem>

    fun refreshAreas(allAreas: List<SdkRestaurantArea>)

    /**
     * Takes the areas to read from as an argument rather than a stored list.
     */
    fun collectTablesOfAreas(allAreas: List<SdkRestaurantArea>): List<SdkRestaurantTable>
}
