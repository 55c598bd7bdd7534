/*
 * Settings screen for self-ordering that shows four checkboxes loaded from PrefsStore and writes
 * them back only when the activity is destroyed. Closing the screen calls finish, and onDestroy
 * then runs saveSettings. Every view lookup goes through findCachedViewById, which stores
 * findViewById results in viewCache.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import config.AppSettings
import settings.AppSettings as PrefsStore
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.util.LinkedHashMap

class SelfOrderSettingActivity : BaseActivity() {

    // Views already looked up, keyed by their id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_order_setting)

        initSettingViews()
    }

    private fun initSettingViews() {
        (findCachedViewById(ViewIds.cb_receive_order) as CheckBox).isChecked = PrefsStore.isSelfOrderReceiveSwitch()
        (findCachedViewById(ViewIds.cb_auto_hang) as CheckBox).isChecked = PrefsStore.isSelfOrderAutoHang()
        (findCachedViewById(ViewIds.cb_auto_hang_add) as CheckBox).isChecked = PrefsStore.isSelfOrderAutoHangAdd()
        (findCachedViewById(ViewIds.cb_clean_dirty_data) as CheckBox).isChecked = PrefsStore.isSelfOrderCleanDirtyData()

        (findCachedViewById(ViewIds.cb_auto_hang_add) as CheckBox).setOnClickListener {
            (findCachedViewById(ViewIds.cb_auto_hang_add) as CheckBox).isChecked = (findCachedViewById(ViewIds.cb_auto_hang_add) as CheckBox).isChecked
            // Checking auto hang add also forces auto hang on, while unchecking it leaves auto
            // hang as it was.
            if ((findCachedViewById(ViewIds.cb_auto_hang_add) as CheckBox).isChecked) {
                (findCachedViewById(ViewIds.cb_auto_hang) as CheckBox).isChecked = true
            }
        }

        (findCachedViewById(ViewIds.tv_close) as AppCompatTextView).setOnClickListener {
            // Nothing is saved here; the values are persisted later by onDestroy.
            finish()
        }
    }

    private fun saveSettings() {
        PrefsStore.setSelfOrderAutoHang((findCachedViewById(ViewIds.cb_auto_hang) as CheckBox).isChecked)
        PrefsStore.setSelfOrderAutoHangAdd((findCachedViewById(ViewIds.cb_auto_hang_add) as CheckBox).isChecked)
        PrefsStore.setSelfOrderCleanDirtyData((findCachedViewById(ViewIds.cb_clean_dirty_data) as CheckBox).isChecked)
        // The receive switch goes both to the in-memory AppSettings.receiveOrder flag and to
        // PrefsStore, so the current process and later launches agree.
        AppSettings.receiveOrder = (findCachedViewById(ViewIds.cb_receive_order) as CheckBox).isChecked
        PrefsStore.setSelfOrderReceiveSwitch((findCachedViewById(ViewIds.cb_receive_order) as CheckBox).isChecked)
    }

    override fun onDestroy() {
        // The checkbox states are read while the views still exist, before super.onDestroy.
        saveSettings()
        super.onDestroy()
    }

    /**
     * Returns the cached view for an id, or looks it up and caches it. An id with no matching view
     * returns null and is not cached, so each call looks it up again.
     */
    fun findCachedViewById(id: Int): View? {
        val map = viewCache
        var view = map[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                map[id] = view
            } else {
                view = null
            }
        }
        return view
    }
}
