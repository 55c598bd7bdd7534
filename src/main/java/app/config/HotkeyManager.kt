/*
 * Seeds default hotkey rows into the database on first run and keeps an in-memory keyCode-to-id
 * map for the current pos mode. initHotkeys checks whether the table is empty. If it is,
 * buildAndSaveHotkeys runs on a bounded executor, inserts one set of defaults for each industry
 * value 0 to 8, and then calls reloadKeyMap; if not, reloadKeyMap runs directly. reloadKeyMap
 * queries the visible rows for AppSettings.posMode, rebuilds keyCodeToId on the main thread and
 * may notify the registered listener. Callers read the map through getKeyCodeToId and classify raw
 * key codes with isFunctionKey and isPageKey.
 */
package app.config

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import app.resources.StringIds
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.hotkey.Hotkey
import cn.valririo.www.vo.hotkey.KeyGroup
import cn.valririo.www.vo.hotkey.KeyModifier
import app.net.ExecutorPools
import hotkey.HotkeyListenerRegistry
import app.db.HotkeyDao
import app.db.HotkeyTable
import config.AppSettings
import java.util.ArrayList
import java.util.HashMap

object HotkeyManager {

    // keyCode → hotkeyId 的映射表，内存缓存
    private val keyCodeToId = HashMap<Int, Int>(64)

    /**
     * 初始化快捷键：首次使用则批量写入默认数据，再加载
     */
    fun initHotkeys() {
        // On an empty table the defaults are built off the calling thread. The map stays empty
        // until the background insert finishes and reloadKeyMap posts its rebuild to the main
        // thread.
        val isEmpty = HotkeyTable.isEmpty()
        if (isEmpty) {
            ExecutorPools.getBoundedExecutor().execute { buildAndSaveHotkeys() }
        } else {
            // With rows already present the map is rebuilt now; when called on the main thread it
            // is filled before initHotkeys returns.
            reloadKeyMap()
        }
    }

    /**
     * 为每个行业版本批量写入默认快捷键
     */
    private fun buildAndSaveHotkeys() {
        // Each industry value from 0 to 8 gets a full row set tagged with its own value, so a
        // later posMode change finds rows without reseeding. Eight generic sets of 17 plus one set
        // of 19 make 136 + 19 = 155 rows.
        val industries = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8)
        val list = ArrayList<Hotkey>()
        for (industry in industries) {
            val iv = industry
            // Industry 7 gets its own layout, where F1–F12 carry different functions than in the
            // generic one (F1 adds a customer instead of opening the menu). Payments 1–3 are bound
            // to F4–F6, and PAGE_UP, PAGE_DOWN, TAB and CAPS_LOCK are assigned as well.
            if (iv == 7) {
                list.add(Hotkey(8, StringIds.hotkey_fun_add_customer, KeyEvent.KEYCODE_F1, "F1", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(9, StringIds.hotkey_fun_search_customer, KeyEvent.KEYCODE_F2, "F2", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(7, StringIds.hotkey_fun_open_drawer, KeyEvent.KEYCODE_F3, "F3", iv, KeyModifier.NONE, KeyGroup.MAIN))

                list.add(Hotkey(14, StringIds.hotkey_fun_payment_1, KeyEvent.KEYCODE_F4, "F4", iv, KeyModifier.NONE, KeyGroup.CHECKOUT))
                list.add(Hotkey(15, StringIds.hotkey_fun_payment_2, KeyEvent.KEYCODE_F5, "F5", iv, KeyModifier.NONE, KeyGroup.CHECKOUT))
                list.add(Hotkey(16, StringIds.hotkey_fun_payment_3, KeyEvent.KEYCODE_F6, "F6", iv, KeyModifier.NONE, KeyGroup.CHECKOUT))

                list.add(Hotkey(17, StringIds.hotkey_fun_web_order,    KeyEvent.KEYCODE_F7,  "F7",  iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(19, StringIds.hotkey_fun_pre_package,  KeyEvent.KEYCODE_F8,  "F8",  iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(4,  StringIds.hotkey_fun_change_product_qty,   KeyEvent.KEYCODE_F9,  "F9",  iv, KeyModifier.NONE, KeyGroup.MAIN))
                // 退款 F10 / 补打 F11 / 改售价 F12
                list.add(Hotkey(11, StringIds.hotkey_fun_product_refund,       KeyEvent.KEYCODE_F10, "F10", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(21, StringIds.hotkey_fun_product_reprint, KeyEvent.KEYCODE_F11, "F11", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(2,  StringIds.hotkey_fun_change_product_price, KeyEvent.KEYCODE_F12, "F12", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(12, StringIds.hotkey_fun_clear_cart,   KeyEvent.KEYCODE_PAGE_DOWN, "PAGE_DOWN", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(10, StringIds.hotkey_fun_history_order, KeyEvent.KEYCODE_PAGE_UP, "PAGE_UP", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(13, StringIds.hotkey_fun_product_del,  KeyEvent.KEYCODE_DEL, "DEL", iv, KeyModifier.NONE, KeyGroup.MAIN))

                // 称重功能键：去皮 TAB / 清零 Caps / 交班 111
                list.add(Hotkey(22, StringIds.hotkey_fun_weight_peel, KeyEvent.KEYCODE_TAB,         "TAB",        iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(23, StringIds.hotkey_fun_weight_clear, KeyEvent.KEYCODE_CAPS_LOCK, "CAPS_LOCK", iv, KeyModifier.NONE, KeyGroup.MAIN))
                // Key code 111 is passed as a bare literal with a null label, unlike the named
                // KeyEvent constants around it.
                list.add(Hotkey(24, StringIds.hotkey_fun_hand_over, 111,  null, iv, KeyModifier.NONE, KeyGroup.MAIN))

                // 取单 Shift+5
                list.add(Hotkey(6, StringIds.hotkey_fun_get_hang, KeyEvent.KEYCODE_5, "Shift+5", iv, KeyModifier.SHIFT, KeyGroup.MAIN))
                
            } else {
                // ── 其它行业的通用收银布局 ──
                list.add(Hotkey(1,  StringIds.hotkey_fun_menu, KeyEvent.KEYCODE_F1, "F1", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(2,  StringIds.hotkey_fun_change_product_price, KeyEvent.KEYCODE_F2, "F2", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(3,  StringIds.hotkey_fun_change_product_dst, KeyEvent.KEYCODE_F3, "F3", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(4,  StringIds.hotkey_fun_change_product_qty, KeyEvent.KEYCODE_F4, "F4", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(5,  StringIds.hotkey_fun_hang, KeyEvent.KEYCODE_F5, "F5", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(6,  StringIds.hotkey_fun_get_hang, KeyEvent.KEYCODE_F6, "F6", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(7,  StringIds.hotkey_fun_open_drawer, KeyEvent.KEYCODE_F7, "F7", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(8,  StringIds.hotkey_fun_add_customer, KeyEvent.KEYCODE_F8, "F8", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(9,  StringIds.hotkey_fun_search_customer, KeyEvent.KEYCODE_F9, "F9", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(10, StringIds.hotkey_fun_history_order, KeyEvent.KEYCODE_F10, "F10", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(11, StringIds.hotkey_fun_product_refund, KeyEvent.KEYCODE_F11, "F11", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(12, StringIds.hotkey_fun_clear_cart,   KeyEvent.KEYCODE_F12, "F12", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(13, StringIds.hotkey_fun_product_del,  KeyEvent.KEYCODE_DEL, "DEL", iv, KeyModifier.NONE, KeyGroup.MAIN))
                list.add(Hotkey(24, StringIds.hotkey_fun_hand_over, 111,  null, iv, KeyModifier.NONE, KeyGroup.MAIN))
                // In the generic layout the payment rows start unbound, with keyCode -1 and a null
                // label in the CHECKOUT group. If these rows are loaded they share map key -1, and
                // only the id of the last one in the query result is kept.
                list.add(Hotkey(14, StringIds.hotkey_fun_payment_1, -1, null, iv, KeyModifier.NONE, KeyGroup.CHECKOUT))
                list.add(Hotkey(15, StringIds.hotkey_fun_payment_2, -1, null, iv, KeyModifier.NONE, KeyGroup.CHECKOUT))
                list.add(Hotkey(16, StringIds.hotkey_fun_payment_3, -1, null, iv, KeyModifier.NONE, KeyGroup.CHECKOUT))
            }
        }
        // All rows are inserted in one call before reloading, so the query in reloadKeyMap sees
        // them; this runs on the executor thread.
        HotkeyDao.insertAll(list)
        reloadKeyMap()
    }

    /**
     * 重新从数据库加载 keyCode → id 映射到内存
     */
    fun reloadKeyMap() {
        // Only rows whose industryVersion equals posMode (as a string) and whose isShow is "1" are
        // loaded. The query runs on whichever thread called reloadKeyMap, and only the map update
        // moves to the main thread.
        val list = HotkeyDao.queryList("industryVersion=? AND isShow=?", arrayOf(AppSettings.posMode.toString(), "1"))
        // The map is only changed on the main thread, where the lookups happen.
        val apply = Runnable {
            // Clearing first drops keys that were removed or hidden since the last load. When two
            // rows share a keyCode, the later row in list order overwrites the earlier one.
            keyCodeToId.clear()
            for (h in list) {
                keyCodeToId[h.keyCode] = h.id
            }
            // 通知已注册的监听者快捷键已重新加载
            if (IndustryChecks.isFreshWeighing() && HotkeyListenerRegistry.getListener() != null) {
                HotkeyListenerRegistry.getListener()!!.onHotkeysChanged()
            }
        }
        // When already on the main thread the update runs synchronously. From any other thread,
        // such as the seeding executor, the rebuild is posted and happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) apply.run() else Handler(Looper.getMainLooper()).post(apply)
    }

    /**
     * Hands out the same HashMap instance that reloadKeyMap clears and refills, so a caller
     * holding it sees each rebuild.
     */
    fun getKeyCodeToId(): HashMap<Int, Int> = keyCodeToId

    /** 判断 keyCode 是否是 F1~F12、HOME 或 CAPS_LOCK */
    fun isFunctionKey(keyCode: Int): Boolean =
        keyCode in KeyEvent.KEYCODE_F1..KeyEvent.KEYCODE_F12
            || keyCode == KeyEvent.KEYCODE_HOME
            || keyCode == KeyEvent.KEYCODE_CAPS_LOCK        // 称重清零

    /** 判断 keyCode 是否是翻页键 */
    fun isPageKey(keyCode: Int): Boolean =
        keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN
}
