package cn.valririo.www.valririo_pos_android_new.main.food

import android.view.View
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.MoneyUtils
import java.math.BigDecimal

class MainFoodActivity : BaseMainActivity() {
    private var defaultTimeoutMin: Long = 0

    private var products = ArrayList<KitchenProductItem>()

    private fun buildTotalQtyText(kitchenOrder: KitchenOrderMo): CharSequence {
        var totalQty = BigDecimal.ZERO
        // A null item list or a null qty counts as zero.
        kitchenOrder.productItems?.forEach { item ->
            totalQty = totalQty.add(item.qty ?: BigDecimal.ZERO)
        }
        return getString(R.string.order_total_qty, MoneyUtils.format(totalQty))
    }

    private fun buildRemainQtyText(finishQty: Int, totalQty: BigDecimal): CharSequence {
        // Not clamped: a total of 3 with 5 finished gives -2.
        val remain = totalQty.subtract(BigDecimal(finishQty))
        return MoneyUtils.format(remain)
    }

    private fun buildProcessLabel(process: SyncRestaurantKdsProcess?): String {
        val name = process?.name ?: ""
        return "已${name}"
    }

    // Filters the products by the clicked status view; any other view returns the full list.
    private fun filterByStatusView(view: View?): List<KitchenProductItem> {
        return when (view?.id) {
            R.ViewIds.status_cui_ll -> products.filter { it.isQuickProduct }
            R.ViewIds.status_chao_ll -> products.filter { it.isTimeOutWarnV2InFood(defaultTimeoutMin) }
            R.ViewIds.status_jia_ll -> products.filter { it.isChaseProduct }
            R.ViewIds.status_qi_ll -> products.filter { it.state == 6 }
            R.ViewIds.status_deng_ll -> products.filter { it.state == 5 }
            else -> products
        }
    }

    /**
     * Returns null for a zero or negative quantity. Otherwise the copy carries only printQty, with
     * part-finish and merge state cleared, so it prints as a standalone item.
     */
    private fun cloneForPrint(sourceItem: KitchenProductItem, printQty: Int): KitchenProductItem? {
        if (printQty <= 0) return null
        return sourceItem.clone()?.apply {
            qty = BigDecimal.valueOf(printQty.toLong())
            partFinishQty = 0
            isMergedMain = false
            mergedList = null
        }
    }

    /**
     * Any failure reading the role yields an empty string instead of propagating.
     */
    private fun getSyncRoleText(): String = try { AppSettings.getLanSyncRole() } catch (_: Throwable) { "" }

    private fun matchesKeyword(item: KitchenProductItem, keyword: String): Boolean {
        // An empty keyword matches every item.
        if (keyword.isEmpty()) return true
        if (matchesItem(item, keyword)) return true
        val mergedList = item.mergedList
        // A merged item also matches when any entry in its merged list does.
        if (!mergedList.isNullOrEmpty()) {
            return mergedList.any { matchesItem(it, keyword) }
        }
        return false
    }
}
