/*
 * Builds a right-side popup menu that shows the version, date, local IP and logged-in cashier,
 * with entries for hand-over, sell-out, settings and update checking. All values are filled in
 * once when the popup is constructed, so they do not refresh while it stays open. Hand-over asks
 * for confirmation first and then posts an event on the bus. Settings and sell-out open their
 * activities and close the popup.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.kds.widget.BaseDialog
import app.kitchen.KitchenType
import app.settings.KdsSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.SellOutActivity
import cn.valririo.www.valririo_pos_android_new.main.SettingActivity
import cn.valririo.www.util.ClickGuard as DeviceUtil
import cn.valririo.www.util.MarketUtils as MarketUtil

/**
 * 主页面右侧功能菜单PopupWindow
 * 展示版本号、时间、本机IP、收银员，以及交班、沽清、设置、检查更新入口
 */
class MainMenuPopup(context: Context) : PopupWindow() {

    companion object {
        fun create(context: Context) = MainMenuPopup(context)
    }

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.pop_setting, null) as LinearLayout
        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup takes no focus but accepts touches outside, and a background drawable is set.
        // A tap outside therefore closes it without taking focus from the screen below.
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())

        // 点击外部消失
        rootView.setOnClickListener { dismiss() }
        // The empty listener makes the card clickable, so taps inside the card are consumed and
        // never reach the root listener that dismisses the popup.
        rootView.findViewById<CardView>(R.id.root_cv).setOnClickListener { }

        val versionTv = rootView.findViewById<TextView>(R.id.version_tv)
        val timeTv = rootView.findViewById<TextView>(R.id.time_tv)
        val localIpTv = rootView.findViewById<TextView>(R.id.local_ip_address_tv)

        val handOverLl = rootView.findViewById<LinearLayout>(R.id.menu_hand_over_ll)
        val cashierTv = rootView.findViewById<TextView>(R.id.cashier_tv)
        val sellOutLl = rootView.findViewById<LinearLayout>(R.id.menu_sell_out_ll)
        val settingLl = rootView.findViewById<LinearLayout>(R.id.menu_setting_ll)
        val checkUpdateLl = rootView.findViewById<LinearLayout>(R.id.menu_check_update_ll)
        // 填充数据
        timeTv.text = DateUtils.getCurrentDateChinese()
        versionTv.text = "V" + DeviceUtil.getVersionName()
        localIpTv.text = DeviceUtil.getLocalIp()
        cashierTv.text = KdsSettings.getLoginCashier().name

        // 交班按钮
        handOverLl.setOnClickListener {
            val dialog2 = DialogOperateTip.create(context)
            dialog2.show()
            // The popup closes only when the confirmation dialog reports a result; the posted
            // event carries its own code for the bus subscribers.
            dialog2.setCallback(object : BaseDialog.ActionCallback {
                override fun onResult(intent: Intent?) {
                    BusProvider.getInstance().post(KitchenType(6661))
                    dismiss()
                }
            })
            dialog2.setInfo(context.getString(R.string.hand_over_hit))

        }

        // 设置按钮
        settingLl.setOnClickListener {
            context.startActivity(Intent(context, SettingActivity::class.java))
            dismiss()
        }

        // 沽清
        sellOutLl.setOnClickListener {
            context.startActivity(Intent(context, SellOutActivity::class.java))
            dismiss()
        }
        checkUpdateLl.setOnClickListener {
            // Only when the auto_update resource is false does the button show a toast and open
            // the app market; when it is true, a press does nothing.
            val isLockUpdate = context.resources.getBoolean(R.bool.auto_update)
            if (!isLockUpdate) {
                ManagerApp.getInstance().showToast(R.string.update_in_app_market)
                MarketUtil.openAppMarket(context)
            }
        }
    }

}
