/*
 * Keeps one process-wide in-memory list of EPC strings behind a lazily created singleton. Callers
 * add EPCs in batches, test membership and remove batches. Additions are dropped when UHF binding
 * is enabled or the "epcCacheSkipped" option reads "1". Removal compares without regard to case.
 * Membership upper-cases only the argument, so it matches only entries already stored in upper
 * case.
 */
package app.rfid

import android.text.TextUtils
import cn.valririo.www.util.ListUtil
import config.AppSettings
import settings.AppSettings as AppSettings2
import java.util.Locale
import app.settings.OptionsStore

/**
 * EPC 本地缓存
 * 维护 EPC 列表
 */
class EpcCache private constructor() {

    /**
     * The list keeps insertion order and keeps duplicates, because addEpcs appends without
     * checking what is already there.
     */
    private val epcs = ArrayList<String>()

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EpcCache() }

        fun getInstance(): EpcCache {
            return instanceLazy.value
        }
    }

    /** 添加 EPC 列表 */
    fun addEpcs(epcList: ArrayList<String>) {
        if (ListUtil.isNotEmpty(epcList)) {
            // The option defaults to "0" when unset, so by default only the binding flag decides
            // whether EPCs are stored.
            if (!AppSettings.uhfRfidBindingEnabled && !(OptionsStore.getStringOrDefault("epcCacheSkipped", "0") == "1")) {
                epcs.addAll(epcList)
            }
        }
    }

    /** 判断转为大写后的 EPC 是否在缓存中 */
    fun containsEpc(epc: String): Boolean {
        if (TextUtils.isEmpty(epc)) {
            return false
        }
        return epcs.contains(epc.uppercase())
    }

    /** 移除指定 EPC 列表（不区分大小写） */
    fun removeEpcs(delEpcList: List<String>) {
        if (ListUtil.isEmpty(delEpcList)) {
            return
        }
        // The kept entries are rebuilt into a new list instead of removed while iterating; e.g.
        // stored [A1, b2] with delete list [a1] leaves [b2].
        val remaining = ArrayList<String>()
        for (epc in epcs) {
            if (!containsEpcIgnoreCase(epc, delEpcList)) {
                remaining.add(epc)
            }
        }
        epcs.clear()
        if (ListUtil.isNotEmpty(remaining)) {
            for (epc in remaining) {
                epcs.add(epc)
            }
        }
    }

    private fun containsEpcIgnoreCase(epc: String, epcList: List<String>): Boolean {
        if (epcList.isNotEmpty() && !TextUtils.isEmpty(epc)) {
            for (e in epcList) {
                if (TextUtils.equals(epc.lowercase(Locale.getDefault()), e.lowercase(Locale.getDefault()))) {
                    return true
                }
            }
        }
        return false
    }
}
