/*
 * Edits two settings for clearing the shopping cart: a maximum count and a lock-screen password.
 * onViewCreated loads both from AppSettings into fields and then copies them into the inputs, and
 * restoreInputs depends on that order. notifyClose reads the inputs back and saves them.
 * onCreateView registers on the bus, binds ButterKnife and asks the host SettingActivity to show
 * its return button, and onDestroyView posts a SettingEvent with type 42 and empties the view
 * cache.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.IdRes
import butterknife.ButterKnife
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import settings.AppSettings

class ClearShoppingCarWarnFragment : SettingFragment() {
    private var maxTimes = 0
    private var lockPassword: String? = null

    /**
     * Id-to-view cache, filled lazily by getCachedView and emptied in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun handleBackPressed(): Boolean {

        return super.handleBackPressed()
    }

    private fun restoreInputs() {
        (getCachedView(ViewIds.max_times_et) as EditText).setText(maxTimes.toString())
        (getCachedView(ViewIds.lock_pwd_et) as EditText).setText(lockPassword)

    }

    override fun notifyClose() {
        // An empty input or one that is not a valid int saves 0.
        val maxTimesStr = (getCachedView(ViewIds.max_times_et) as EditText).text.toString()
        // This local shadows the field, so the field maxTimes keeps the value loaded in
        // loadSettings while the parsed value is saved.
        var maxTimes = 0
        if (!TextUtils.isEmpty(maxTimesStr)) {
            // toIntOrNull rejects values outside Int range, so "99999999999" also saves 0, while
            // "-3" passes through and saves -3.
            maxTimes = maxTimesStr.toIntOrNull() ?: 0
        }
        AppSettings.setClearShoppingCarMaxTimes(maxTimes)

        // Unlike maxTimes, the field is updated here before the password is saved.
        lockPassword = (getCachedView(ViewIds.lock_pwd_et) as EditText).text.toString()
        AppSettings.setClearShoppingCarLockScreenPwd(lockPassword)
    }

    protected fun loadSettings() {
        maxTimes = AppSettings.getClearShoppingCarMaxTimes()
        lockPassword = AppSettings.getClearShoppingCarLockScreenPwd()
    }

    /**
     * The host must be a SettingActivity, or the cast in this method throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_clear_shopping_car_warn, container, false)
        registerBus()
        ButterKnife.bind(this, rootView)
        (activity as SettingActivity).showReturnButton()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val busEvent = SettingEvent()
        // Posted on each view destruction, whether or not any value changed.
        busEvent.type = 42
        BusProvider.getInstance().post(busEvent)
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadSettings()
        restoreInputs()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    //缓存 findViewById 的结果
    fun getCachedView(@IdRes resId: Int): View? {
        // A miss with no view yet, or an id not in the layout, returns null and caches nothing,
        // and the callers' casts then throw.
        if (viewCache[resId] == null) {
            getView()?.findViewById<View>(resId)?.let {
                viewCache[resId] = it
                return it
            } ?: return null
        }
        return viewCache[resId]
    }
}
