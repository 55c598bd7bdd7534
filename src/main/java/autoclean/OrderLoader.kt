/*
 * Syncs the local auto sell-off table with the selling manager's product list. One method removes
 * rows for flagged products and the other adds rows for products with a second flag. Both use the
 * same zeroCheck and mode-one gate, and do nothing when the list is null or empty. Removal runs
 * synchronously, while saving goes to the IO executor, so a queued save can finish after a later
 * removal.
 */
package autoclean

import app.config.RamStatic
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkProductAutoSellOff
import app.net.ExecutorPools
import log.Logger2
import app.db.AutoSellOffTable

/**
 * 自动沽清商品加载器
 */
class OrderLoader {
    /**
     * Deletes local auto sell-off rows for products in funPLUs flagged -993684. Runs on the
     * calling thread and does nothing unless a check-zero runs in mode one.
     */
    fun removeAutoSellOffProducts() {
        if (RamStatic.sellingMrg.zeroCheck && IndustryChecks.isModeOne()) {
            RamStatic.sellingMrg.funProducts?.let { funProducts ->
                if (funProducts.isNotEmpty()) {
                    // 1. 收集所有 flag==-993684 的商品 uid
                    val cleaningUids = ArrayList<Long>()
                    // A product that appears twice adds its uid twice. The list is passed on
                    // without removing duplicates.
                    for (funProduct: Product in funProducts) {
                        if (funProduct.flag == -993684) {
                            cleaningUids.add(funProduct.sdkProduct.uid)
                            Logger2.debug("chlll 删除自动沽清的商品：",funProduct.sdkProduct.name)
                        }
                    }

                    // 2. 批量删除自动沽清商品
                    if (cleaningUids.isNotEmpty()) {
                        // Issues one batch delete for all matches, and is skipped when nothing
                        // matched.
                        AutoSellOffTable.instance.deleteByUids(cleaningUids)
                    }
                }
            }
        }
    }

    /**
     * Builds one SdkProductAutoSellOff per product flagged -993685 and saves them together in the
     * background.
     */
    fun addAutoSellOffProducts() {
        if (RamStatic.sellingMrg.zeroCheck && IndustryChecks.isModeOne()) {
            RamStatic.sellingMrg.funProducts?.let { funProducts ->
                if (funProducts.isNotEmpty()) {
                    // 1. 收集所有 flag==-993685 的商品
                    val autoSellOffList = ArrayList<SdkProductAutoSellOff>()
                    // Computed once before the loop, so every row shares the same time: midnight
                    // at the start of tomorrow. SyncTimer only picks rows with updateDateTime
                    // before now, so these rows wait until then.
                    val tomorrow = DateUtil.getDateStringAfterDays(1) + " 00:00:00"
                    for (funProduct: Product in funProducts) {
                        if (funProduct.flag == -993685) {
                            Logger2.debug("chlll 设置自动沽清的商品：",funProduct.sdkProduct.name)
                            // Keeps the product uid and its current qty. SyncTimer later sends
                            // that qty as takingStock.
                            autoSellOffList.add(SdkProductAutoSellOff(funProduct.sdkProduct.uid, funProduct.qty, tomorrow))
                        }
                    }

                    // 2. 批量保存自动沽清商品
                    if (autoSellOffList.isNotEmpty()) {
                        // The save runs on the IO executor, so this method returns before the rows
                        // are written.
                        ExecutorPools.getIoExecutor().execute {
                            AutoSellOffTable.instance.saveAll(autoSellOffList)
                        }
                    }
                }
            }
        }
    }
}
