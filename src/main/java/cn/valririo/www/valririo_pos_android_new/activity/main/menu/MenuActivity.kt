/*
 * Shows the cashier's function menu and reports the chosen entry back to the calling screen.
 * setupMenus picks label arrays from AppSettings.posType and posMode and appends optional entries,
 * bindMenuGrids puts them into grids, and onItemClick maps the tapped label to an integer code
 * that returnMenuResult sends back through setResult before finishing. The help popup requests a
 * code image through buildRequest and offers to launch or download a remote tool after the user
 * accepts a notice. The label arrays, viewCache and the download fields are shared state between
 * these steps.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.menu

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import config.AppSettings
import app.config.RamStatic
import app.menu.MenuGridAdapter
import app.net.ApiConfig
import app.callback.ApiRequest
import app.net.LoginUrls
import app.jalsazo.VipService
import app.log.PrinterManager
import app.ui.ActivityLauncher
import app.ui.ResourceUtil
import app.settings.OperateLogger
import log.Logger2
import app.lan.Base64Utils as Base64Util
import flags.AppFlags.payCodes as ADD_PAY_CODES

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PackageLabelPrintJob
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DownloadDialogFragment
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow as MenuPopupWindow
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.view.StaticGridView
import cn.valririo.www.vo.SdkCashier

import java.net.URLEncoder

import org.json.JSONObject

import app.update.ApkDownloader

/**
 * Each menu grid is backed by one of the label arrays below, so a grid position is an index into
 * its array; onItemClick relies on this to get the tapped label back.
 */
class MenuActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Set only by setupMenus. When posType is 3 or 4 only otherMenus is assigned, so the other
     * three arrays must not be read in that case.
     */
    private lateinit var checkoutMenus: Array<String>
    private lateinit var productMenus: Array<String>
    private lateinit var stockMenus: Array<String>
    private lateinit var otherMenus: Array<String>

    /**
     * Replaced with a new downloader on each downloadRemoteTool call; the cancel callback and the
     * install step use whichever instance was set last.
     */
    private lateinit var downloadManager: ApkDownloader
    /**
     * The dialog showing the current download, or null when none is shown; success clears it after
     * dismissing it.
     */
    private var downloadFragment: DownloadDialogFragment? = null

    companion object {
        /**
         * Builds the help-code request, adds it to the app's shared request queue and returns it,
         * so the caller attaches its success and error listeners to a request that has already
         * been queued.
         */
        fun buildRequest(): ApiRequest<Any> {
            val host: String
            // Copies the default parameters so that the extra cashier and industry keys never
            // change ApiConfig.defaultParams itself.
            val params = HashMap<String, Any>(ApiConfig.defaultParams)
            // posMode 8 uses a separate endpoint and sends only the defaults, without cashier or
            // industry fields.
            if (AppSettings.posMode == 8) {
                host = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/store/GetKFMiniCode")
            } else {
                // The same cashier uid is sent under two keys. For the industry value, posMode 7
                // sends 9, posMode 9 sends 7, and any other mode, for example 3, is sent as it is.
                params.put("cashierUid" , RamStatic.cashierUid())
                params.put("cashierId" , RamStatic.cashierUid())
                // industries 7 and 9 are swapped for this API
                params.put("industry" , if (AppSettings.posMode == 7) {
                    9
                } else if (AppSettings.posMode == 9) {
                    7
                } else {
                    AppSettings.posMode
                })
                host = ApiConfig.buildUrl(ApiConfig.baseUrl,
                    "/support/open/api/wxqrcode/generateCode")
            }
            // The request is set up with the shared retry policy before it is queued.
            val request: ApiRequest<Any> = ApiRequest<Any>(host, params, null, "")
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(request)
            return request
        }
    }

    /**
     * Fills the label arrays from string-array resources, then adds optional entries in a fixed
     * order. Each appended entry lands at the end of its array, so the order of these checks
     * decides where the entries appear in the grid.
     */
    private fun setupMenus() {
        // posType 3 and 4 hide the four standard sections and show a single grid backed by
        // otherMenus; bindMenuGrids skips the standard grids for these types.
        if (AppSettings.posType == 3) {
            otherMenus = resources.getStringArray(R.array.system_menu_hys)
            (findCachedView(R.id.checkout_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.product_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.stock_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.other_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.hys_menu_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findCachedView(R.id.hys_menu_sgv) as StaticGridView).setAdapter(MenuGridAdapter(this, otherMenus))
            (findCachedView(R.id.hys_menu_sgv) as StaticGridView).setOnItemClickListener(this)
        } else if (AppSettings.posType == 4) {
            otherMenus = resources.getStringArray(R.array.system_menu_hys_buy)
            (findCachedView(R.id.checkout_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.product_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.stock_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.other_menu_ll) as LinearLayout).setVisibility(View.GONE)
            (findCachedView(R.id.hys_menu_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findCachedView(R.id.hys_menu_sgv) as StaticGridView).setAdapter(MenuGridAdapter(this, otherMenus))
            (findCachedView(R.id.hys_menu_sgv) as StaticGridView).setOnItemClickListener(this)
        }
        else {
            // Every posMode picks all four arrays, and unknown modes fall back to the generic set,
            // so the lateinit arrays are always assigned on this path.
            when (AppSettings.posMode) {
                0 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_bake)
                    productMenus = resources.getStringArray(R.array.system_menu_product_retail)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other_retail)
                }

                1 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    // For the food edition the appointment entry is removed and a quick-ordering
                    // entry is added at the end of the checkout list.
                    if (AppSettings.isFoodEdition()) {
                        checkoutMenus = checkoutMenus.filter { it != (getString(R.string.menu_appointment)) }.toTypedArray()
                        checkoutMenus = checkoutMenus.toMutableList().apply { add(getString(R.string.menu_quick_ordering)) }.toTypedArray()
                    }
                    productMenus = resources.getStringArray(R.array.system_menu_product_food)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }

                2 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_bake)
                    productMenus = resources.getStringArray(R.array.system_menu_product_clothes_baby)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }

                3 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    // Mode 3 switches only the product array, based on the flower-retail check.
                    productMenus = if (IndustryChecks.isFlowerRetail()) resources.getStringArray(R.array.system_menu_product_flower) else resources.getStringArray(R.array.system_menu_product)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }

                4 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    productMenus = resources.getStringArray(R.array.system_menu_product_clothes_baby)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }

                5 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_pet)
                    productMenus = resources.getStringArray(R.array.system_menu_product_pet)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock_pet)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }

                6 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout_bake)
                    productMenus = resources.getStringArray(R.array.system_menu_product)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other_bake)
                }

                7 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    productMenus = resources.getStringArray(R.array.system_menu_product_fresh)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other_fresh)
                }

                8 -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    productMenus = resources.getStringArray(R.array.system_menu_product_service)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }

                else -> {
                    checkoutMenus = resources.getStringArray(R.array.system_menu_checkout)
                    productMenus = resources.getStringArray(R.array.system_menu_product)
                    stockMenus = resources.getStringArray(R.array.system_menu_stock)
                    otherMenus = resources.getStringArray(R.array.system_menu_other)
                }
            }

            // Puts the new entry directly after the flow-sync entry. If flow sync is not in the
            // stock list, nothing is added.
            if (VipService.isType1800Active()) {
                //验收通知单
                val lstStockMenu = stockMenus.toMutableList()
                // The loop breaks right after the insert, so changing the list while iterating
                // over it never reaches the next step.
                for ((index, stockMenu) in lstStockMenu.withIndex()) {
                    if (stockMenu == getString(R.string.menu_product_flow_sync)) {
                        lstStockMenu.add(index + 1, getString(R.string.menu_acceptance_notice))
                        break
                    }
                }

                stockMenus = lstStockMenu.toTypedArray()
            }


            // Mode 6 adds the big-customer entry only when enableSnapshot is on.
            if (AppSettings.posMode == 6 && AppSettings.enableSnapshot) {
                checkoutMenus = checkoutMenus.toMutableList().apply {
                    add(getString(R.string.menu_bake_big_customer))
                }.toTypedArray()
            }

            // The outbound entry is added at most once, at the end of the stock list.
            if (AppSettings.posMode == 0 && (!IndustryChecks.isDigitalAppliance()) ||
                IndustryChecks.isModeSix() || IndustryChecks.isFreshWeighing() || IndustryChecks.isModeOne() ||
                IndustryChecks.isClothingMode()
            ) {
                stockMenus = stockMenus.toMutableList().apply { add(getString(R.string.menu_outbound)) }.toTypedArray()
            }

            if (IndustryChecks.isModeFourOrTwo()) {
                otherMenus = otherMenus.toMutableList().apply { add(getString(R.string.menu_partner)) }.toTypedArray()
            }

            // The kitchen-check flag adds the loss-report entry to the checkout list whatever the
            // mode.
            if (AppSettings.enableKitchenCheck) {
                checkoutMenus = checkoutMenus.toMutableList().apply { add(getString(R.string.menu_loss_report_for_card)) }.toTypedArray()
            }

            if (IndustryChecks.isXModeSix()) {
                otherMenus = otherMenus.toMutableList().apply { add(getString(R.string.menu_table_operation_record)) }.toTypedArray()
            }

            // The setting-plan entry goes after any table-operation-record entry added just above,
            // because both are appended to otherMenus in this order.
            if (IndustryChecks.isModeOne() || IndustryChecks.isModeSix() || IndustryChecks.isXModeSix()) {
                otherMenus = otherMenus.toMutableList().apply { add(getString(R.string.menu_setting_plan)) }.toTypedArray()
            }

            if (IndustryChecks.isXModeSix() || IndustryChecks.isModeOne()) {
                checkoutMenus = checkoutMenus.toMutableList().apply { add(getString(R.string.menu_scan_to_pickup)) }.toTypedArray()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function_menu)
        // Without an SDK client or a logged-in cashier the screen cannot be built, so the app is
        // restarted. The early return skips setupMenus, which leaves the label arrays unassigned.
        if (RamStatic.isSdkClientNull() || RamStatic.cashierData.loginCashier == null) {
            restoredFromBundle = true
            restartApp()
            return
        }
        // Must run before bindMenuGrids, because the adapters are built from the arrays that
        // setupMenus assigns.
        setupMenus()
        (findCachedView(R.id.cashier_name_tv) as TextView).text = RamStatic.cashierData.loginCashier.name + " " +
                RamStatic.cashierData.loginCashier.jobNumber
        (findCachedView(R.id.login_time_tv) as TextView).text = getString(R.string.handover_login_time_str_new, DateUtil.formatShortDateTime(RamStatic.cashierData.loginDatetime))
        // setContentView has already run, so findCachedView can find the grids here.
        bindMenuGrids()
        (findCachedView(R.id.back_tv) as AppCompatTextView).setOnClickListener {
            goBack()
        }
        (findCachedView(R.id.help_tv) as AppCompatTextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.valririo_service, 0, 0, 0)
        (findCachedView(R.id.help_tv) as AppCompatTextView).setText(R.string.valririo_service)
    }

    /**
     * Binds the four standard grids and registers this activity as their click listener. For
     * posType 3 and 4 this is skipped, because setupMenus has already bound the single grid for
     * those types.
     */
    private fun bindMenuGrids() {
        if (AppSettings.posType != 3 && AppSettings.posType != 4){
            (findCachedView(R.id.checkout_menu_sgv) as StaticGridView).setAdapter(MenuGridAdapter(this, checkoutMenus))
            (findCachedView(R.id.product_menu_sgv) as StaticGridView).setAdapter(MenuGridAdapter(this, productMenus))
            (findCachedView(R.id.stock_menu_sgv) as StaticGridView).setAdapter(MenuGridAdapter(this, stockMenus))
            (findCachedView(R.id.other_menu_sgv) as StaticGridView).setAdapter(MenuGridAdapter(this, otherMenus))

            (findCachedView(R.id.checkout_menu_sgv) as StaticGridView).setOnItemClickListener(this)
            (findCachedView(R.id.product_menu_sgv) as StaticGridView).setOnItemClickListener(this)
            (findCachedView(R.id.stock_menu_sgv) as StaticGridView).setOnItemClickListener(this)
            (findCachedView(R.id.other_menu_sgv) as StaticGridView).setOnItemClickListener(this)
        }
    }

    /**
     * Returns code 0, the same code that the handover menu entry returns.
     */
    fun onHandover(view: View) {
        returnMenuResult(0)
    }

    /**
     * Builds a new help popup on each call, shows it under the help button and starts loading the
     * code image into it; the remote-tool buttons open the notice popup.
     */
    override fun onHelpClick(view: View) {
        val menuPopupWindow = MenuPopupWindow()
        val menuView = LayoutInflater.from(this).inflate(R.layout.pop_valririo_service, null)
        menuPopupWindow.setContentView(menuView)
        menuPopupWindow.setWidth(ResourceUtil.getDimenPx(this, R.dimen.pop_valririo_service_width))
        menuPopupWindow.setHeight(ResourceUtil.getDimenPx(this, R.dimen.pop_valririo_service_height))
        menuPopupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        menuPopupWindow.setOutsideTouchable(true)
        menuPopupWindow.setFocusable(true)
        menuPopupWindow.setElevation(ResourceUtil.dipToPixels(10).toFloat())

        // 在帮助按钮下显示
        val xOffset = (findCachedView(R.id.help_tv) as AppCompatTextView).getWidth() - menuPopupWindow.getWidth() - ResourceUtil.dipToPixels(16)
        // The x offset is the help button's width minus the popup's width minus 16dp. For a 200px
        // button and a 300px popup at 16dp = 32px, the offset is -132.
        menuPopupWindow.showAsDropDown((findCachedView(R.id.help_tv) as AppCompatTextView), xOffset, 0)

        val sunCodeIv = menuView.findViewById<ImageView>(R.id.sun_code_iv)
        val loadingLl = menuView.findViewById<LinearLayout>(R.id.loading_ll)
        val progressBar = menuView.findViewById<ProgressBar>(R.id.progress_bar)
        val loadingTv = menuView.findViewById<TextView>(R.id.loading_tv)
        val run_ra_btn = menuView.findViewById<Button>(R.id.run_ra_btn)
        val install_ra_btn = menuView.findViewById<Button>(R.id.install_ra_btn)

        // The request is queued inside buildRequest; these listeners only decide what the popup
        // shows when the answer arrives.
        buildRequest()
        .setSuccessListener { response ->
                if (menuPopupWindow.isShowing == false) {
                    return@setSuccessListener
                }
                if (response.isSuccess) {
                    var base64Img: String? = null
                    // A String result is taken as the image data itself. Any other result is read
                    // again from the raw JSON under result.base64code.
                    if (response.result is String) {
                        base64Img = response.result as String
                    } else {
                        val rest = JSONObject(response.raw).getJSONObject("result")
                        if (rest.has("base64code")) {
                            val base64Code = rest.getString("base64code")
                            // Only the text after the first comma is kept. For "prefix,ABC" the
                            // comma is at index 6 and "ABC" is used; if there is no comma, or the
                            // comma is the last character, base64Img stays null.
                            val offset = base64Code.indexOf(",")
                            if (offset > -1 && offset < base64Code.length - 1) {
                                base64Img = base64Code.substring(offset + 1)
                            }
                        }
                    }

                    var bitmap: Bitmap? = null
                    // Decoding runs only when an image string was found; otherwise bitmap stays
                    // null and the failure branch below is used.
                    if (base64Img != null) {
                        val imgData = Base64Util.decodeBase64(base64Img)
                        bitmap = ImagePathUtil.decodeBitmap(imgData)
                    }
                    // A decoded image replaces the loading area. If no image was found or decoding
                    // gave no bitmap, the spinner is hidden and the fail text is shown.
                    if (bitmap != null) {
                        sunCodeIv.setImageBitmap(bitmap)
                        loadingLl.setVisibility(View.GONE)
                        sunCodeIv.setVisibility(View.VISIBLE)
                    } else {
                        sunCodeIv.setVisibility(View.GONE)
                        progressBar.setVisibility(View.GONE)
                        loadingTv.setText(R.string.fail_loaded)
                    }
                } else {
                    // If the server reports an error, its messages are shown in place of the
                    // loading text.
                    sunCodeIv.setVisibility(View.GONE)
                    progressBar.setVisibility(View.GONE)
                    loadingTv.setText(response.allErrorMessage)
                }
            }
            .setErrorListener { error ->
                if (menuPopupWindow.isShowing == false) {
                    return@setErrorListener
                }
                sunCodeIv.setVisibility(View.GONE)
                progressBar.setVisibility(View.GONE)
                loadingTv.setText(R.string.fail_loaded)
            }

        // Both buttons first show the notice popup. isRun picks whether accepting it launches the
        // tool or downloads it.
        run_ra_btn.setOnClickListener {
            showRemoteToolPopup(true, menuPopupWindow)
        }
        install_ra_btn.setOnClickListener {
            showRemoteToolPopup(false, menuPopupWindow)
        }
    }

    /**
     * Shows a full-screen notice over the help popup. Only the acknowledge control goes on to the
     * tool action; close and a tap on the root view just dismiss the notice.
     */
    private fun showRemoteToolPopup(isRun: Boolean, helpPopup: MenuPopupWindow) {
        OperateLogger.logCashierListRemoval("远程工具协议弹窗弹出")
        val adPop = MenuPopupWindow()
        val menuView = LayoutInflater.from(this).inflate(R.layout.pop_valririo_service_privacy, null)
        adPop.setContentView(menuView)
        adPop.setWidth(ClickGuard.getScreenWidth(getBaseContext()))
        // The height is the screen height plus one header dimension, so the notice also covers the
        // area above the anchor.
        adPop.setHeight(ClickGuard.getScreenHeight(this) + ResourceUtil.getDimenPx(this, R.dimen.hang_pop_header_width))

        adPop.showAsDropDown((findCachedView(R.id.help_tv) as AppCompatTextView), 0, 0)

        val close = menuView.findViewById<ImageView>(R.id.close)
        val ikonwPrivacy = menuView.findViewById<TextView>(R.id.ikonw_privacy)
        val llRoot = menuView.findViewById<LinearLayout>(R.id.ll_root)

        close.setOnClickListener {
            adPop.dismiss()
        }
        // The acknowledgement is logged before the notice closes and the chosen action runs.
        ikonwPrivacy.setOnClickListener {
            OperateLogger.logCashierListRemoval("远程工具协议弹窗点击了我已知悉")
            adPop.dismiss()
            // The help popup stays open after a launch attempt; only the download path closes it
            // straight away here.
            if (isRun) {
                launchRemoteTool(helpPopup)
            } else {
                downloadRemoteTool("https://files.example/Download/rustdesk/rustdesk.apk")
                helpPopup.dismiss()
            }
        }
        llRoot.setOnClickListener {
            adPop.dismiss()
        }
    }

    /**
     * Launches the remote tool when its package is installed. The help popup is closed only after
     * startActivity returns without an exception.
     */
    private fun launchRemoteTool(helpPopup: MenuPopupWindow) {
        if (ClickGuard.isAppInstalled(ManagerApp.getApp(), "com.carriez.flutter_hbb")) {
            val i = packageManager.getLaunchIntentForPackage("com.carriez.flutter_hbb")
            if (i != null) {
                try {
                    // The launch intent gets FLAG_ACTIVITY_NEW_TASK so the tool opens in its own
                    // task; a failed start only shows a toast.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(i)
                    helpPopup.dismiss()
                } catch (e: Exception) {
                    showToastRes(R.string.open_rustdesk_fail_hint)
                }
            } else showToastRes(R.string.install_ra_fail)
        } else {
            showToastRes(R.string.install_ra_fail)
        }
    }

    /**
     * Starts the APK download, shows a progress dialog, and installs the file when the download
     * succeeds.
     */
    private fun downloadRemoteTool(url: String) {
        // Download type 1 is set before download is called, as the downloader receives it.
        downloadManager = ApkDownloader(this)
        downloadManager.setDownloadType(1)
        downloadManager.download(url, "", "远程工具下载", ClickGuard.getAppName())
        // Any earlier progress dialog is dismissed first, so only one is ever kept in
        // downloadFragment.
        if (downloadFragment != null) {
            downloadFragment!!.dismissAllowingStateLoss()
        }
        downloadFragment = DownloadDialogFragment.newInstance()
        downloadFragment?.setListener(object : BaseDialogFragment.DialogCallback {
            // Confirming in the dialog cancels the download held in downloadManager and shows a
            // toast.
            override fun onConfirmed() {
                // 取消下载
                downloadManager.cancel()
                showToastRes(R.string.download_has_been_canceled)
            }

            override fun onCancelled() {}
            override fun onResult(object1: Intent?) {}
        })
        downloadFragment!!.showInActivity(this)
        downloadManager.setDownloadListener(object : ApkDownloader.DownloadListener {
            override fun onProgress(currentByte: Int, totalByte: Int) {
                // The percentage is computed in Long so the multiplication by 100 cannot overflow
                // Int for large files. For 5,000,000 of 20,000,000 bytes it gives 25.
                val process = currentByte * 100L / totalByte
                Logger2.debug("下载进度>>>>>" + process + "%")
                if (downloadFragment != null) {
                    downloadFragment!!.setProgress(process.toInt())
                }
            }
            // The dialog is set to 100, closed and cleared before install is called.
            override fun success() {
                if (downloadFragment != null) {
                    downloadFragment!!.setProgress(100)
                }
                if (downloadFragment != null) {
                    downloadFragment!!.dismissAllowingStateLoss()
                }
                downloadFragment = null
                downloadManager.install()
            }
        })
    }

    /**
     * Finds which grid was tapped by comparing parent by identity with the cached grids, takes the
     * label at position, and compares it with each menu string. Matching labels call
     * returnMenuResult with a fixed code, while a few first check a setting, a printer or an
     * authority.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var menu = ""
        // The position is checked against the array size before indexing; a position outside the
        // array leaves menu unset.
        if (parent === findCachedView(R.id.checkout_menu_sgv)) {
            if (position < checkoutMenus.size) {
                menu = checkoutMenus[position]
            }
        } else if (parent === findCachedView(R.id.product_menu_sgv)) {
            if (position < productMenus.size) {
                menu = productMenus[position]
            }
        } else if (parent === findCachedView(R.id.stock_menu_sgv)) {
            if (position < stockMenus.size) {
                menu = stockMenus[position]
            }
        } else if (parent === findCachedView(R.id.other_menu_sgv)) {
            if (position < otherMenus.size) {
                menu = otherMenus[position]
            }
        } else if (parent === findCachedView(R.id.hys_menu_sgv)) {
            // The single grid for posType 3 and 4 is backed by otherMenus, like the standard other
            // grid.
            if (position < otherMenus.size) {
                menu = otherMenus[position]
            }
        }
        Logger2.debug("MenuPop onItemClick menu = $menu")
        // These checks are separate ifs rather than an else chain, so one label is compared with
        // every later string until one of the branches that return is reached.
        if (menu == getString(R.string.menu_handover)) {
            returnMenuResult(0)
        }
        if (menu == getString(R.string.menu_open_cash_box)) {
            returnMenuResult(1)
        }
        if (menu == getString(R.string.menu_product_back)) {
            // Refund needs at least one enabled pay method whose code is not 3, 11 or 13 and is
            // not in ADD_PAY_CODES. A method with a null code passes the first three tests and is
            // never counted as one of the ADD_PAY_CODES.
            var hasRealPayMethod = false
            for (payMethod in RamStatic.payMethodsBackup) {
                val code = payMethod.code
                // For example, if only methods with codes 3 and 11 are enabled, none qualifies and
                // the need-refund-payment toast is shown instead of code 2.
                if (payMethod.enable == 1 && (code == null || code != 3) && (code == null || code != 11) && (code == null || code != 13)) {
                    var isBuiltIn = false
                    for (builtInCode in ADD_PAY_CODES) {
                        if (code != null && code == builtInCode) {
                            isBuiltIn = true
                            break
                        }
                    }
                    if (!isBuiltIn) {
                        hasRealPayMethod = true
                        break
                    }
                }
            }
            // Even when a qualifying method exists, the app type "Wanyouhaima" gets a
            // not-supported toast instead of code 2.
            if (!hasRealPayMethod) {
                ManagerApp.getApp().showToast(R.string.need_refund_payment)
            } else if (AppSettings.appType == "Wanyouhaima") {
                showToast(getString(R.string.no_support_refund))
            } else {
                returnMenuResult(2)
            }
        }
        if (menu == getString(R.string.menu_add_customer)) {
            returnMenuResult(3)
        }
        if (menu == getString(R.string.menu_ticket_history)) {
            returnMenuResult(4)
        }
        if (menu == getString(R.string.menu_product_add)) {
            returnMenuResult(5)
        }
        if (menu == getString(R.string.menu_product_check)) {
            returnMenuResult(6)
        }
        if (menu == getString(R.string.menu_product_check_zero)) {
            returnMenuResult(7)
        }
        if (menu == getString(R.string.menu_product_request)) {
            returnMenuResult(8)
        }
        if (menu == getString(R.string.menu_product_flow_in)) {
            // Flow-in returns code 16 only when enableOrderCheck is on; otherwise a warning toast
            // is shown.
            if (AppSettings.enableOrderCheck) {
                returnMenuResult(16)
            } else {
                showToastRes(R.string.no_flow_in_auth_warning)
            }
        }
        if (menu == getString(R.string.menu_product_flow_out)) {
            returnMenuResult(9)
        }
        if (menu == getString(R.string.menu_product_flow_sync)) {
            returnMenuResult(13)
        }
        if (menu == getString(R.string.menu_web_order)) {
            returnMenuResult(14)
        }
        if (menu == getString(R.string.menu_produce)) {
            returnMenuResult(10)
        }
        if (menu == getString(R.string.menu_discard)) {
            returnMenuResult(11)
        }
        if (menu == getString(R.string.menu_setting)) {
            returnMenuResult(12)
        }
        if (menu == getString(R.string.menu_msg_center)) {
            returnMenuResult(15)
        }
        // Both label-print entries return the same code, 17.
        if (menu == getString(R.string.menu_label_print) || menu == getString(R.string.menu_price_label_print)) {
            returnMenuResult(17)
        }
        if (menu == getString(R.string.cash_income_expense)) {
            returnMenuResult(18)
        }
        if (menu == getString(R.string.menu_language)) {
            returnMenuResult(19)
        }
        if (menu == getString(R.string.menu_appointment)) {
            returnMenuResult(20)
        }
        if (menu == getString(R.string.menu_pet)) {
            returnMenuResult(21)
        }
        if (menu == getString(R.string.menu_prepaidcard)) {
            returnMenuResult(22)
        }
        if (menu == getString(R.string.menu_check_stock)) {
            returnMenuResult(23)
        }
        if (menu == getString(R.string.menu_product_edit)) {
            returnMenuResult(25)
        }
        if (menu == getString(R.string.menu_order_hexiao)) {
            returnMenuResult(24)
        }
        if (menu == getString(R.string.menu_package_print)) {
            // Package printing needs a printer registered for PackageLabelPrintJob; without one, a
            // toast asks for it to be set up first.
            if (PrinterManager.getInstance().hasPrinter(PackageLabelPrintJob::class.java, 0L)) {
                returnMenuResult(26)
            } else {
                showToastRes(R.string.set_label_printer_first)
            }
        }
        if (menu == getString(R.string.menu_package_print_history)) {
            returnMenuResult(40)
        }
        if (menu == getString(R.string.menu_adjust_product_price)) {
            if (AppSettings.adjustProductPriceEnabled) {
                // A cashier who holds this authority id gets code 27 at once. Otherwise an
                // authority dialog is shown and code 27 is returned only after onVerified;
                // cancelling leaves the menu open.
                val auth = RamStatic.hasCashierAuth(1623053330421410274L)
                if (auth) {
                    returnMenuResult(27)
                } else {
                    val authDialogFragment = AuthDialogFragment.newInstance(1623053330421410274L)
                    authDialogFragment.showInActivity(this)
                    authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onVerified(cashier: SdkCashier) {
                            returnMenuResult(27)
                        }

                        override fun onCancel() {}
                    })
                }
            } else {
                showToastRes(R.string.null_authid_adjust_product_price_account)
            }
        }
        if (menu == getString(R.string.menu_yidong)) {
            returnMenuResult(28)
        }
        if (menu == getString(R.string.menu_case_product)) {
            returnMenuResult(29)
        }
        if (menu == getString(R.string.menu_acceptance_notice)) {
            returnMenuResult(30)
        }
        if (menu == getString(R.string.set_the_scale)) {
            returnMenuResult(31)
        }
        if (menu == getString(R.string.menu_appointment_bake)) {
            returnMenuResult(32)
        }
        if (menu == getString(R.string.customer_pay_upgrade)) {
            returnMenuResult(33)
        }
        if (menu == getString(R.string.menu_bake_big_customer)) {
            returnMenuResult(34)
        }
        if (menu == getString(R.string.menu_outbound)) {
            returnMenuResult(35)
        }
        if (menu == getString(R.string.coupon_sale)) {
            returnMenuResult(36)
        }
        if (menu == getString(R.string.menu_partner)) {
            returnMenuResult(37)
        }
        if (menu == getString(R.string.menu_product_separate)) {
            returnMenuResult(38)
        }
        if (menu == getString(R.string.menu_loss_report_for_card)) {
            returnMenuResult(39)
        }
        if (menu == getString(R.string.menu_quick_cash_product)) {
            returnMenuResult(41)
        }
        if (menu == getString(R.string.menu_bouquet_making)) {
            returnMenuResult(42)
        }
        // From here the branches return right after acting, so no later label checks run for these
        // entries.
        if (menu == getString(R.string.menu_table_operation_record)) {
            openTableOperationRecord()
            return
        }
        if (menu == getString(R.string.menu_quick_ordering)) {
            returnMenuResult(46)
            return
        }
        if (menu == getString(R.string.menu_waimai_product_manager)) {
            openWaimaiManager()
            return
        }
        if (menu == getString(R.string.menu_setting_plan)) {
            returnMenuResult(105)
            return
        }
        if (menu == getString(R.string.menu_scan_to_pickup)) {
            returnMenuResult(106)
        }
    }

    /**
     * Fetches an OAuth token and opens the index page in the shared web screen. The loading
     * indicator is dismissed on both success and error before anything else is shown.
     */
    private fun openWaimaiManager() {
        showLoadingDefault()
        LoginUrls.oauthTokenRequest(ApiConfig.baseUrl +
                "oauth-token")
            .setSuccessListener { response ->
                dismissLoading()
                if (response.isSuccess) {
                    // A successful response is expected to carry the token as a String result.
                    val oauthToken = response.result as String
                    val front = "/pos/index.html"
                    val requestUrl = LoginUrls.buildClientIndexUrl(oauthToken, front)
                    ActivityLauncher.startCommWeb(this, requestUrl, getString(R.string.menu_waimai_product_manager), false)
                } else {
                    showToastRes(R.string.fail_loaded)
                }
            }.setErrorListener { error ->
                dismissLoading()
                showToastRes(R.string.fail_loaded)
            }
    }

    /**
     * Works like openWaimaiManager, but builds an OAuth login URL with an encoded entry path and
     * two extra query flags.
     */
    private fun openTableOperationRecord() {
        showLoadingDefault()
        LoginUrls.oauthTokenRequest(ApiConfig.baseUrl +
                "oauth-token")
            .setSuccessListener { response ->
                dismissLoading()
                if (response.isSuccess) {
                    val oauthToken = response.result as String
                    // The entry path is URL-encoded because it is passed as a value inside the
                    // login URL.
                    val enterSourceUrl = URLEncoder.encode("/ClientFrame/TableOptLog/ClientLogs?clientType=pad")
                    val requestUrl = LoginUrls.buildOAuthLoginUrl(oauthToken, enterSourceUrl) + "&isGoToCloud=False&forClientFrame=False"
                    ActivityLauncher.startCommWeb(this,
                        requestUrl, getString(R.string.menu_table_operation_record), false)
                } else {
                    showToastRes(R.string.fail_loaded)
                }
            }.setErrorListener { error ->
                dismissLoading()
                showToastRes(R.string.fail_loaded)
            }
    }

    /**
     * Sends the menu code back under the "menu" extra with RESULT_OK and finishes the activity, so
     * the calling screen decides what each code opens.
     */
    fun returnMenuResult(menu: Int) {
        // When isFastClick reports a repeated click, nothing is returned and the activity stays
        // open.
        if (ClickGuard.isFastClick()) {
            return
        }
        val data = Intent()
        data.putExtra("menu", menu)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Looks up a view through findViewById once and caches it by id. A null result is not cached,
     * so the lookup is tried again on the next call.
     */
    private fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Filled only by findCachedView. It is created with the activity, so it exists before onCreate
     * first uses it.
     */
    private val viewCache = mutableMapOf<Int, View>()

}
