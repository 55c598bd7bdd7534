/*
 * Helpers for the table map screen. The first group colors vector drawables: reflection setters
 * change fill, stroke and alpha on the drawable's path objects, tintVectorPaths applies one color
 * to every path, and tableColorAndAlpha maps a table's status to that color and alpha. Extension
 * functions on EvvoVelMainActivity work on its shared state. toggleTableSelection edits
 * tableSelected, combineTables sends that selection, and switchTable moves an order between
 * exchangeSourceTable and exchangeTargetTable, both of which must be set first.
 * refreshStatusCounts rebuilds the status-bar counters from allAreas or selectedArea.
 */
package tablemap

import android.graphics.drawable.VectorDrawable
import androidx.annotation.ColorInt
import cn.valririo.www.util.JsonUtil as GsonHolder
import app.ui.ResourceUtil
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.TableStatusBarItem
import java.util.UUID

// 通过反射设置矢量图路径属性
private fun setPathFillAlpha(path: Any, fillAlpha: Float) {
    // getDeclaredMethod searches only the runtime class of path and throws NoSuchMethodException
    // if the setter is absent. The primitive float type is needed to match a float parameter, not
    // a boxed Float.
    val m = path.javaClass.getDeclaredMethod("setFillAlpha", Float::class.javaPrimitiveType)
    // Lets the call go through even if the setter is not public.
    m.isAccessible = true
    m.invoke(path, fillAlpha)
}

private fun setPathFillColor(path: Any, @ColorInt argb: Int) {
    // Same lookup as the alpha setter, with a primitive int parameter for the ARGB color.
    val m = path.javaClass.getDeclaredMethod("setFillColor", Int::class.javaPrimitiveType)
    m.isAccessible = true
    m.invoke(path, argb)
}

private fun setPathStrokeColor(path: Any, @ColorInt argb: Int) {
    // Stroke counterpart of the fill setter; tintVectorPaths gives stroke and fill the same color.
    val m = path.javaClass.getDeclaredMethod("setStrokeColor", Int::class.javaPrimitiveType)
    m.isAccessible = true
    m.invoke(path, argb)
}

/**
 * Every path first gets fillColor as both fill and stroke, plus fillAlpha. The last path is then
 * reset to alpha 1, and for a table without status it gets white fill and the normal stroke color.
 * A null or empty path list leaves the drawable unchanged. The drawable should be mutated first,
 * as the item view does, so the new colors stay on this one drawable.
 */
fun tintVectorPaths(vectorDrawable: VectorDrawable, isNormal: Boolean, @ColorInt fillColor: Int, fillAlpha: Float) {
    ResourceUtil.getPathsFromVectorDrawable(vectorDrawable)?.iterator()?.let {
        if (it.hasNext()) {
            // The iterator is used up by forEach, so the last path is remembered here for the
            // overrides after the loop.
            var lastPath: Any? = null
            it.forEach { path ->
                lastPath = path
                setPathFillColor(path, fillColor)
                setPathStrokeColor(path, fillColor)
                setPathFillAlpha(path, fillAlpha)
            }
            // 最后一条路径不透明，空闲桌另设填充与描边颜色
            setPathFillAlpha(lastPath!!, 1f)
            if (isNormal) {
                setPathFillColor(lastPath!!, ResourceUtil.getColorCompat(R.color.white))
                setPathStrokeColor(lastPath!!, ResourceUtil.getColorCompat(R.color.evvoVelTableMapStokeNormal))
            }
        }
    }
}

/**
 * Checks run in order: no status, then urgent dishes, then table status. So an Ordered table with
 * urgent dishes gets the urgent color, or the paid color if a pre-order ticket was printed, with
 * alpha 0.4. An Ordered table without urgent dishes whose additionalInfo has isPrintPreOrderTicket
 * true gets (evvoVelTableItemPaid, 0.4f).
 */
fun tableColorAndAlpha(table: SdkRestaurantTable): Pair<Int, Float> {
    val fillColor: Int
    val fillAlpha =
        if (table.tableStatus == null) {
            fillColor = ResourceUtil.getColorCompat(R.color.evvoVelTableMapFillNormal)
            1f
        } else if (table.tableDishesStatus != null && table.tableDishesStatus.dishesStatus == DishesStatus.UrgentProduction) {
            // Only non-empty additionalInfo is parsed as JSON; null or empty means no pre-order
            // ticket.
            val isPrintPreOrderType = !(table.tableStatus.additionalInfo == null || table.tableStatus.additionalInfo.isEmpty()) && GsonHolder.gson.fromJson(
                table.tableStatus.additionalInfo,
                TableStatus.TableStatusAdditionalInfo::class.java
            ).isPrintPreOrderTicket
            fillColor = if (isPrintPreOrderType) ResourceUtil.getColorCompat(R.color.evvoVelTableItemPaid)
            else ResourceUtil.getColorCompat(R.color.evvoVelDishesUrgentProduction)
            0.4f
        } else when (table.tableStatus.status) {
            TableInStatus.BookedUp -> {
                fillColor = ResourceUtil.getColorCompat(R.color.evvoVelTableItemBookedUp)
                0.4f
            }

            TableInStatus.Ordered,
            TableInStatus.Paid,
            TableInStatus.LocalPaid,
            TableInStatus.PartialPaid,
                -> {
                val isPrintPreOrderType = !(table.tableStatus.additionalInfo == null || table.tableStatus.additionalInfo.isEmpty()) && GsonHolder.gson.fromJson(
                    table.tableStatus.additionalInfo,
                    TableStatus.TableStatusAdditionalInfo::class.java
                ).isPrintPreOrderTicket
                fillColor =
                    if (isPrintPreOrderType) ResourceUtil.getColorCompat(R.color.evvoVelTableItemPaid)
                    else ResourceUtil.getColorCompat(R.color.evvoVelTableItemOrdered)
                0.4f
            }

            TableInStatus.ToBeCleared -> {
                fillColor = ResourceUtil.getColorCompat(R.color.gray06)
                0.4f
            }

            else -> {
                // Normal, PreSettlement and every other status not listed above end here with
                // alpha 1.
                fillColor = -1
                1f
            }
        }
    return Pair(fillColor, fillAlpha)
}

/**
 * The first pick is added directly. After that, a pick matching an entry removes that entry, and
 * any other pick is appended, so tapping the same table twice deselects it. A table with the same
 * uid but a different status uid counts as a separate entry.
 */
fun EvvoVelMainActivity.toggleTableSelection(table: SdkRestaurantTable) {
    if (tableSelected.isEmpty()) {
        tableSelected.add(table)
        return
    }
    // 连台模式：根据桌号选择
    var hasUpdate = false
    val each = tableSelected.iterator()
    while (each.hasNext()) {
        val selected = each.next()
        // Two entries match when the table uid is equal and either both have no status or both
        // status uids are equal.
        if (table.uid == selected.uid && ((table.tableStatus == null && selected.tableStatus == null) || (table.tableStatus != null && selected.tableStatus != null && table.tableStatus.uid == selected.tableStatus.uid))) {
            // Removing through the iterator lets the entry be dropped while the collection is
            // being walked; only the first match is removed.
            each.remove()
            hasUpdate = true
            break
        }
    }
    if (!hasUpdate) {
        tableSelected.add(table)
    }
}

fun EvvoVelMainActivity.combineTables() {
    showLoadingRes(R.string.be_combining_table)
    // Each call sends a new random UUID string with the current selection.
    tableOrderController.uploadLianTaiTableStatus(tag, UUID.randomUUID().toString(), tableSelected)
}

fun EvvoVelMainActivity.switchTable() {
    showLoadingRes(R.string.switching_tables)
    // Both exchange tables must be set, or the non-null assertions throw.
    exchangeTargetTable!!.let {
        // A target that is BookedUp or Ordered takes moveTableOrder; a target with no status or
        // any other status takes changeTable.
        if (it.tableStatus != null && (it.tableStatus.status == TableInStatus.BookedUp || it.tableStatus.status == TableInStatus.Ordered)) {
            tableOrderController.moveTableOrder(tag, exchangeSourceTable!!, exchangeTargetTable!!)
        } else {
            tableOrderController.changeTable(tag, exchangeSourceTable!!, exchangeTargetTable!!)
        }
    }
}

/**
 * Bar items for AllStatus, Normal, BookedUp, Ordered, PreSettlement and ToBeCleared must exist
 * whenever counting runs, or the assertions throw.
 */
fun EvvoVelMainActivity.refreshStatusCounts() {
    var allStat: TableStatusBarItem? = null
    var normalStat: TableStatusBarItem? = null
    var bookedStat: TableStatusBarItem? = null
    var orderedStat: TableStatusBarItem? = null
    var preSettlementStat: TableStatusBarItem? = null
    var tobeStat: TableStatusBarItem? = null

    for (stat in tableStatusBarItems) {
        // Every item is zeroed, so items for other statuses stay at 0.
        stat.cnt = 0
        when (stat.status) {
            TableInStatus.AllStatus -> allStat = stat
            TableInStatus.Normal -> normalStat = stat
            TableInStatus.BookedUp -> bookedStat = stat
            TableInStatus.Ordered -> orderedStat = stat
            TableInStatus.ToBeCleared -> tobeStat = stat
            TableInStatus.PreSettlement -> preSettlementStat = stat
            else -> {}
        }
    }

    // A table with no status or an unlisted status counts as normal. An ordered or paid table with
    // a printed pre-order ticket counts as both ordered and pre-settlement. A ToBeCleared table
    // can also count as pre-settlement through its last group status.
    fun countAreaTables(
        area: SdkRestaurantArea,
        normalCnt: TableStatusBarItem,
        bookedCnt: TableStatusBarItem,
        orderedCnt: TableStatusBarItem,
        preSettlementCnt: TableStatusBarItem,
        tobeClCnt: TableStatusBarItem
    ) {
        area.sdkRestaurantTables?.let {
            for (table in it) {
                if (table.tableStatus != null) {
                    when (table.tableStatus.status) {
                        TableInStatus.Normal -> normalCnt.cnt++
                        TableInStatus.BookedUp -> bookedCnt.cnt++
                        TableInStatus.Ordered,
                        TableInStatus.Paid,
                        TableInStatus.LocalPaid,
                        TableInStatus.PartialPaid -> {
                            orderedCnt.cnt++
                            // 计算预结状态
                            val isPrintPreOrderType =
                                !(table.tableStatus.additionalInfo == null || table.tableStatus.additionalInfo.isEmpty()) && GsonHolder.gson.fromJson(
                                    table.tableStatus.additionalInfo,
                                    TableStatus.TableStatusAdditionalInfo::class.java
                                ).isPrintPreOrderTicket
                            if (isPrintPreOrderType) {
                                preSettlementCnt.cnt++
                            }
                        }

                        TableInStatus.ToBeCleared -> {
                            tobeClCnt.cnt++
                            val groupTableStatuses = table.tableStatus.groupTableStatuses
                            if (!groupTableStatuses.isNullOrEmpty()) {
                                // Only the last group status is checked, and only when that status
                                // is not ToBeCleared itself.
                                val status = groupTableStatuses[groupTableStatuses.size - 1]
                                if (status.status != TableInStatus.ToBeCleared) {
                                    // 计算预结状态
                                    val isPrintPreOrderType =
                                        !(status.additionalInfo == null || status.additionalInfo.isEmpty()) && GsonHolder.gson.fromJson(
                                            status.additionalInfo,
                                            TableStatus.TableStatusAdditionalInfo::class.java
                                        ).isPrintPreOrderTicket
                                    if (isPrintPreOrderType) {
                                        preSettlementCnt.cnt++
                                    }
                                }
                            }
                        }

                        else -> normalCnt.cnt++
                    }
                } else {
                    normalCnt.cnt++
                }
            }
        }
    }

    // With idle tables shown, the total adds up across all areas, so areas of 3 and 5 tables give
    // 8. Otherwise it is set from the selected area alone, and a null selectedArea leaves every
    // count at 0.
    if (isShowIdleTables) {
        for (area in allAreas) {
            // A null table list in any area adds nothing, and countAreaTables itself skips
            // null lists.
            allStat!!.cnt += area.sdkRestaurantTables?.size ?: 0
            countAreaTables(area, normalStat!!, bookedStat!!, orderedStat!!, preSettlementStat!!, tobeStat!!)
        }
    } else {
        selectedArea?.let {
            allStat!!.cnt = it.sdkRestaurantTables?.size ?: 0
            countAreaTables(it, normalStat!!, bookedStat!!, orderedStat!!, preSettlementStat!!, tobeStat!!)
        }
    }
}
