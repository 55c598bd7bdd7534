/*
 * Keeps a comma-separated list of positive order UIDs in the options store, each entry written as
 * "uid|date" with the day as yyyy-MM-dd. Every public call first loads and parses the stored
 * string and keeps only entries dated today. When anything was dropped or malformed, it writes the
 * shorter list back, so old days are purged lazily on read rather than by a timer. The public
 * calls merge into, read or replace the list, and all are synchronized on the object, which also
 * keeps the shared date formatter to one thread at a time.
 */
package app.kds.sync

import app.settings.OptionsStore as PreferenceStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 订单 UID 本地缓存。
 *
 * 缓存按订单保存 UID 和日期，读取时只保留当天记录，跨天后自动清理过期记录。
 */
object CancelledOrderCache {

    private const val KEY_CANCELLED_ORDER_UIDS = "kds_clear_table_pending_order_uids"

    /**
     * SimpleDateFormat is not thread-safe; it is only reached through todayDate, which only the
     * synchronized public methods call.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private data class CacheItem(val uid: Long, val date: String)

    /**
     * Returns null for blank text or a UID that is missing, non-numeric or not positive. An entry
     * without "|" or with an empty date takes defaultDate, so "42" becomes uid 42 dated
     * defaultDate, while "0" or "abc" yields null. Parts after the second are ignored.
     */
    private fun parseCacheItem(itemStr: String, defaultDate: String): CacheItem? {
        val trimmed = itemStr.trim()
        if (trimmed.isEmpty()) {
            return null
        }
        val parts = trimmed.split("|")
        val uid = parts.getOrNull(0)?.toLongOrNull()?.takeIf { it > 0L } ?: return null
        val date = parts.getOrNull(1)?.takeIf { it.isNotEmpty() } ?: defaultDate
        return CacheItem(uid = uid, date = date)
    }

    /**
     * The flag asks the caller to rewrite storage: it is set when any entry lacks "|" (stored
     * without a date) or fails to parse. Empty storage gives an empty list and no rewrite.
     */
    private fun loadCacheItems(defaultDate: String): Pair<List<CacheItem>, Boolean> {
        val raw = PreferenceStore.getString(KEY_CANCELLED_ORDER_UIDS, "") ?: ""
        if (raw.isEmpty()) {
            return Pair(emptyList(), false)
        }

        val cacheItems = mutableListOf<CacheItem>()
        var needsRewrite = false

        raw.split(",").forEach { itemStr ->
            if ("|" !in itemStr) {
                needsRewrite = true
            }
            val item = parseCacheItem(itemStr, defaultDate)
            if (item != null) {
                cacheItems.add(item)
            } else {
                needsRewrite = true
            }
        }

        return Pair(cacheItems, needsRewrite)
    }

    private fun loadTodayItems(today: String): List<CacheItem> {
        val (items, needsRewrite) = loadCacheItems(today)
        // Because defaultDate is today, dateless entries count as today's and survive this filter.
        val todayItems = items.filter { it.date == today && it.uid > 0L }
        // Writes back only when the stored string would lose or gain something, so a clean
        // same-day read costs no write.
        if (needsRewrite || todayItems.size != items.size) {
            saveItems(todayItems)
        }
        return todayItems
    }

    private fun saveItems(items: Collection<CacheItem>) {
        // Removing the key instead of storing an empty string keeps the next load on the empty
        // fast path.
        if (items.isEmpty()) {
            PreferenceStore.remove(KEY_CANCELLED_ORDER_UIDS)
            return
        }
        val serialized = items.joinToString(",") { "${it.uid}|${it.date}" }
        PreferenceStore.putString(KEY_CANCELLED_ORDER_UIDS, serialized)
    }

    /** 批量追加订单 UID，已缓存的 UID 跳过。 */
    @Synchronized
    fun addUids(uids: Collection<Long>?) {
        if (uids.isNullOrEmpty()) return

        val today = todayDate()
        // Keying by UID collapses duplicates; associateBy keeps the last stored item for a
        // repeated UID.
        val map = loadTodayItems(today)
            .associateBy { it.uid }
            .toMutableMap()

        var changed = false
        uids.forEach { uid ->
            if (uid > 0L && !map.containsKey(uid)) {
                map[uid] = CacheItem(uid = uid, date = today)
                changed = true
            }
        }

        // Nothing is written when every incoming UID was non-positive or already cached.
        if (changed) {
            saveItems(map.values)
        }
    }

    /** 返回今日缓存中的订单 UID 快照。 */
    @Synchronized
    fun getTodayUidSet(): Set<Long> {
        return loadTodayItems(todayDate()).map { it.uid }.toSet()
    }

    /** 使用传入的订单 UID 覆盖缓存，日期记为今日。 */
    @Synchronized
    fun overwriteUids(uids: Collection<Long>) {
        val today = todayDate()
        // Non-positive UIDs are dropped, and an empty result removes the key through saveItems.
        val validUids = uids.filter { it > 0L }
        val items = validUids.map { CacheItem(uid = it, date = today) }
        saveItems(items)
    }

    private fun todayDate(): String {
        // Formats with the formatter's default time zone, so the day boundary follows the device's
        // local time.
        return dateFormat.format(Date())
    }
}
