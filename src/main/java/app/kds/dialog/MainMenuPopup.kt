/*
 * Builds a side menu popup that spans the screen height, shows the current date, app version,
 * local IP and logged-in cashier, and sends each menu row to an action. The preparation and update
 * rows are shown or hidden once, during construction, from the app mode and a stored user config,
 * so they do not change while the popup lives. The preparation row dismisses the popup, requests
 * an OAuth token, and opens the board in a web activity only if that request succeeds. Hand-over
 * goes through a confirmation dialog whose callback posts a bus event and dismisses the popup.
 */
package app.kds.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.db.UserConfigDao
import app.kds.widget.AppUpgradeChecker
import app.kds.widget.BaseDialog
import app.kds.widget.TypeCode
import app.prefs.AppSettings
import app.net.LoginUrls as HttpRequest
import config.AppSettings as AppConfig
import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.SellOutActivity
import cn.valririo.www.valririo_pos_android_new.main.SettingActivity
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.MarketUtils
import java.net.URLEncoder

class MainMenuPopup(context: Context) : PopupWindow() {

    /**
     * Null when the given context is not a BaseActivity; then the loading indicator calls are
     * skipped and, with auto_update on, tapping the update row does nothing.
     */
    private val activity: BaseActivity? = context as? BaseActivity
    /**
     * Kept across clicks so the previous checker's dialogs can be closed before a new checker
     * replaces it.
     */
    private var updater: AppUpgradeChecker? = null

    companion object Factory {
        fun create(context: Context): MainMenuPopup = MainMenuPopup(context)
    }

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.pop_setting, null) as LinearLayout
        contentView = rootView
        width = RelativeLayout.LayoutParams.WRAP_CONTENT
        height = RelativeLayout.LayoutParams.MATCH_PARENT
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        
        // Taps on the area around the card dismiss the menu, while the empty listener on the card
        // consumes taps inside it so they never reach the root and close the popup.
        rootView.setOnClickListener { dismiss() }
        rootView.findViewById<CardView>(R.id.root_cv).setOnClickListener { }

        // Initialize Views
        val menuHandOverLl = rootView.findViewById<LinearLayout>(R.id.menu_hand_over_ll)
        val menuPrepareLl = rootView.findViewById<LinearLayout>(R.id.menu_prepare_ll)
        val menuPrepareContainerLl = rootView.findViewById<LinearLayout>(R.id.menu_prepare_container_ll)
        val menuSettingLl = rootView.findViewById<LinearLayout>(R.id.menu_setting_ll)
        val menuSellOutLl = rootView.findViewById<LinearLayout>(R.id.menu_sell_out_ll)
        val menuCheckUpdateLl = rootView.findViewById<LinearLayout>(R.id.menu_check_update_ll)
        val timeTv = rootView.findViewById<TextView>(R.id.time_tv)
        val versionTv = rootView.findViewById<TextView>(R.id.version_tv)
        val ipTv = rootView.findViewById<TextView>(R.id.local_ip_address_tv)
        val cashierTv = rootView.findViewById<TextView>(R.id.cashier_tv)

        // Data Binding
        timeTv.text = DateUtils.getCurrentDateChinese()
        versionTv.text = "V" + ClickGuard.getVersionName()
        ipTv.text = ClickGuard.getLocalIp()
        cashierTv.text = AppSettings.getLoginCashier().getName()

        // Logic Visibility
        val syncUserConfig = UserConfigDao.getInstance().getByType(8466)
        // The preparation section shows only outside food mode and when the config of that type
        // holds exactly "1"; a missing config row yields null, fails the comparison and hides the
        // section.
        if (AppConfig.isKdsFoodMode() || "1" != syncUserConfig?.configValue) {
            menuPrepareContainerLl.visibility = View.GONE
        } else {
            menuPrepareContainerLl.visibility = View.VISIBLE
        }
        
        // The update check row is offered only in KDS mode.
        if (!AppConfig.isKdsMode()) {
            menuCheckUpdateLl.visibility = View.GONE
        } else {
            menuCheckUpdateLl.visibility = View.VISIBLE
        }

        // Click Listeners
        menuHandOverLl.setOnClickListener {
             // Hand Over
             val dialog = DialogOperateTip.newInstance(context)
             dialog.show()
             // ResultListener keeps a reference to this popup so that confirming the hand-over can
             // also dismiss the menu.
             dialog.setActionCallback(ResultListener(this))
             dialog.setInfo(context.getString(R.string.hand_over_hit))
        }

        menuPrepareLl.setOnClickListener {
             dismiss()
             openKdsBoard(context)
        }

        menuSettingLl.setOnClickListener {
             context.startActivity(Intent(context, SettingActivity::class.java))
             dismiss()
        }

        menuSellOutLl.setOnClickListener {
             context.startActivity(Intent(context, SellOutActivity::class.java))
             dismiss()
        }

        menuCheckUpdateLl.setOnClickListener {
             // The auto_update resource chooses between the in-app upgrade checker and sending the
             // user to the app market.
             if (context.resources.getBoolean(R.bool.auto_update)) {
                 if (activity != null) {
                     // Closes any dialogs left by an earlier checker, so repeated taps do not
                     // stack them.
                     updater?.dismissDialogs()
                     updater = AppUpgradeChecker.create(activity, "kdsV2PospalCommon")
                     updater?.checkUpdate()
                     dismiss()
                 }
             } else {
                 ManagerApp.getInstance().showResToast(R.string.update_in_app_market)
                 MarketUtils.openAppMarket(context)
                 dismiss()
             }
        }
    }

    /**
     * Builds the board URL from the account access token, or an empty string when there is none,
     * plus the cashier uid. It then requests an OAuth token and wraps the encoded board URL in the
     * OAuth login URL with two fixed flags. The loading indicator shown before the request is
     * hidden in both the success and error listeners.
     */
    private fun openKdsBoard(context: Context) {
        val token =
            if (RamStatic.valririoAccount?.getValririoTocken()?.getAccessToken() != null) RamStatic.valririoAccount?.getValririoTocken()
                ?.getAccessToken() else ""
        val kdsUrl = "https://uat.app.example/ProductKds-H5/kds-board.html?token=" + token + "&cashierUid=" + AppSettings.getLoginCashier().getUid()

        activity?.showLoadingDefault()
        HttpRequest.oauthTokenRequest("PopSetting-prepare-oauth-token")
            .setSuccessListener { apiRespondData ->
                activity?.hideLoading()
                if (apiRespondData.isSuccess()) {
                    val oauthToken = apiRespondData.getResult() as String
                    // Encoding is required because the board URL has its own ? and & characters,
                    // which would otherwise be split into parameters of the outer login URL.
                    val encodedKdsUrl = URLEncoder.encode(kdsUrl, "UTF-8")
                    val finalUrl = HttpRequest.buildOAuthLoginUrl(oauthToken, encodedKdsUrl) + "&isGoToCloud=false&forClientFrame=false"
                    openWebPage(context, finalUrl)
                } else {
                    val errorMsg = apiRespondData.getAllErrorMessage()
                    ManagerApp.getInstance().showTextToast(
                        if (!errorMsg.isNullOrEmpty()) errorMsg else context.getString(R.string.fail_loaded)
                    )
                }
            }
            .setErrorListener { error ->
                activity?.hideLoading()
                ManagerApp.getInstance().showResToast(R.string.fail_loaded)
            }
    }

    /**
     * Opens the URL in CommWebActivity with a fixed title, the title bar hidden and debug mode
     * off.
     */
    private fun openWebPage(context: Context, url: String) {
        val intent = Intent(context, CommWebActivity::class.java)
        intent.putExtra("args_url", url)
        intent.putExtra("args_title", "备餐")
        intent.putExtra("args_hide_title_bar", true)
        intent.putExtra("args_debug_mode", false)
        context.startActivity(intent)
    }

    /**
     * On confirm, posts a TypeCode event on the bus for whichever subscribers handle hand-over,
     * then closes the menu; cancelling leaves the menu open.
     */
    class ResultListener(private val popup: MainMenuPopup) : BaseDialog.ActionCallback {

        override fun onConfirm(data: Intent?) {
            BusProvider.getInstance().post(TypeCode(6661))
            popup.dismiss()
        }

        override fun onCancel() {
        }
    }
}
