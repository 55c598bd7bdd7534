/*
 * Helpers connecting products, locally stored RFID bindings and the shared validator held in
 * AppGlobals. With UHF binding enabled, EPCs come from the UHF binding table keyed by product uid
 * and the current user. Otherwise they come from the validator's cache, keyed by barcode.
 * findBindingByEpc resolves a type-9 event to a stored binding, and removeProductEpcs strips a
 * deleted product's barcode and EPCs from the validator.
 */
@file:JvmName("ProductRfidUtils")

package app.rfid

import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ListUtil
import app.config.RamStatic as AppGlobals
import config.AppSettings
import app.db.RfidProductBindingTable
import app.db.SyncUhfRfidProductBindingTable
import epc.NoopEpcListener

/**
 * RFID 商品相关的顶层工具方法
 */

/** 清空 RFID 读取器的缓存（读取器存在时） */
fun clearRfidCache() {
    AppGlobals.passProductValidatorHolder?.clearCache()
}

/**
 * 获取商品对应的 EPC 列表
 */
fun getProductEpcs(product: Product): ArrayList<String> {
    val epcs = ArrayList<String>()
    if (AppSettings.uhfRfidBindingEnabled) {
        val list = getEpcsForProduct(product)
        // Bound EPCs pass through the validator's filterList before being returned.
        val result = AppGlobals.passProductValidatorHolder!!.filterList(list)
        if (ListUtil.isNotEmpty(result)) {
            epcs.addAll(result)
        }
    } else {
        val list = AppGlobals.passProductValidatorHolder!!.findCached(product.sdkProduct.barcode)
        if (ListUtil.isNotEmpty(list)) {
            epcs.addAll(list)
        }
    }
    return epcs
}

/**
 * 根据 EPC 事件查询本地的商品绑定，未找到时返回 productUid 为 -1 的绑定
 */
fun findBindingByEpc(event: InputEvent): SyncUhfRfidProductBinding {
    // The lookup runs only for type-9 events with a non-empty extra while binding is on; every
    // other case falls through to the placeholder.
    if (AppSettings.uhfRfidBindingEnabled && event.type == 9 && !TextUtils.isEmpty(event.extra)) {
        val epc = event.extra
        // Both sides are lower-cased, so "E2ab" in the event matches a stored "E2AB". LIMIT 1
        // inside the clause asks for a single row.
        val selectWhere = "LOWER(rfidCardEpc)=? AND userId=? LIMIT 1"
        val whereArgs = arrayOf<String?>(
            epc.lowercase(),
            AppGlobals.valririoAccount.userId.toString() + ""
        )
        val bindings = SyncUhfRfidProductBindingTable.instance.queryBindings(selectWhere, whereArgs)
        if (ListUtil.isNotEmpty<SyncUhfRfidProductBinding>(bindings)) {
            return bindings[0]
        }
    }
    // Callers detect a miss by productUid == -1, not by null.
    val binding = SyncUhfRfidProductBinding()
    binding.productUid = -1L
    return binding
}

/**
 * 根据商品 uid 获取其全部 EPC 列表
 */
fun getEpcsByProductUid(productUid: Long): List<String> {
    val epcs = ArrayList<String>()
    // With binding disabled, an empty list is returned without touching the database.
    if (AppSettings.uhfRfidBindingEnabled) {
        val where = "productUid=? AND userId=?"
        val whereArgs = arrayOf<String?>(
            productUid.toString() + "",
            AppGlobals.valririoAccount.userId.toString() + ""
        )
        val bindings = SyncUhfRfidProductBindingTable.instance.queryBindings(where, whereArgs)
        if (ListUtil.isNotEmpty<SyncUhfRfidProductBinding>(bindings)) {
            for (b in bindings) {
                epcs.add(b.rfidCardEpc)
            }
        }
    }
    return epcs
}

/** 获取商品在本地库中绑定的所有 EPC */
fun getEpcsForProduct(product: Product): List<String> {
    return getEpcsByProductUid(product.sdkProduct.uid)
}

/**
 * 删除商品时从 RFID 读取器中移除其条码及 EPC
 */
fun removeProductEpcs(product: Product, isDelete: Boolean) {
    val holder = AppGlobals.passProductValidatorHolder
    // Returns at once for calls that are not deletes, or when no holder or only the no-op listener
    // is installed.
    if (holder == null || holder is NoopEpcListener || !isDelete) {
        return
    }
    holder.removeFromCacheOne(product.sdkProduct.barcode)

    if (AppSettings.uhfRfidBindingEnabled) {
        val epcs = getEpcsForProduct(product)
        AppGlobals.passProductValidatorHolder!!.removeEpcs(epcs)
    }

    // For rfidType 6 the other binding table is also queried, by productUid alone without a user
    // filter. Its card ids are then removed as EPCs.
    if (AppSettings.rfidType == 6) {
        val where = "productUid=?"
        val whereArgs = arrayOf<String>(product.sdkProduct.uid.toString() + "")
        val bindings = RfidProductBindingTable.instance.query(where, whereArgs)
        if (ListUtil.isNotEmpty<SyncRfidProductBinding>(bindings)) {
            val epcs = ArrayList<String?>()
            for (b in bindings) {
                epcs.add(b.rfidCardId)
            }
            AppGlobals.passProductValidatorHolder!!.removeEpcs(epcs)
        }
    }
}
