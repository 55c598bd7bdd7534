package cn.valririo.www.valririo_pos_android_new.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.mo.kds.DishCategoryIndexResponse
import cn.valririo.www.mo.kdsV2Valririo.ClientIpMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.ai.BakeryKitchenAIFragment
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.KeyCharUtils
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.db.KitchenProductDao
import app.kds.dialog.ClearLocalDialog
import dialog.KdsDialog
import id.h_2
import app.kds.widget.BaseDialog
import app.kds.widget.GestureLogStore
import app.kds.dialog.KdsSocketServer
import kds.ProcessEvent
import log.Logger
import manager.MainController
import prefs.AppSettings
import app.prefs.KdsRuntimeConfig
import app.config.PrintConfig
import app.log.SdkLogger
import startup.ServiceInitializer

class MainActivity : BaseMainActivity() {

    private lateinit var mainHelper: MainHelper
    private var mainController: MainController? = null
    private var kdsDialog: KdsDialog? = null
    lateinit var dishCategoryIndexResponse: DishCategoryIndexResponse
    private lateinit var gestureDetector: GestureDetector
    private var bakeryKitchenAIFragment: BakeryKitchenAIFragment? = null
    private lateinit var binding: ActivityMainV2Binding
    private var gestureOffset: Double = 0.0
    private var gestureActive: Boolean = false
    private var kitchenProductItems = ArrayList<KitchenProductItem>()
    private var kitchenOrders = ArrayList<KitchenOrderMo>()
    private var uniqueUids = ArrayList<Long>()
    private var currentPage = 1
    private val mScannerBuffer = StringBuffer()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (KdsRuntimeConfig.processType == 4) {

                Logger.i(keyCode)
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        // A long press of enter opens the clear dialog; a short press falls
                        // through to the default handling.
                        if (event.isLongPress) {
                            val dialog = ClearLocalDialog.create(activity)
                            dialog?.show()
                            dialog?.setActionCallback(object : BaseDialog.ActionCallback {
                                override fun onAction(response: Intent?) {
                                    refreshFromUi(this@MainActivity)
                                }

                                override fun onDismiss() {}
                            })
                            return true
                        }
                    }
                    // Both paging buttons are clicked so the key works whichever of the two is in
                    // use, and the event still reaches the default handling.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        binding.nextPageBtn.performClick()
                        binding.nextItemBtn.performClick()
                        return super.dispatchKeyEvent(event)
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        binding.prevPageBtn.performClick()
                        binding.prevItemBtn.performClick()
                        return super.dispatchKeyEvent(event)
                    }
                }
            } else {
                // Scanner input is collected until an enter key ends the code
                val unicodeChar = KeyCharUtils.getKeyChar(event)
                if (unicodeChar != 0.toChar()) mScannerBuffer.append(unicodeChar)
                // The enter key is always consumed here, even with an empty buffer, and the buffer
                // is cleared only after a code is handed on.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    SdkLogger.getInstance().info("mScannerBuffer = $mScannerBuffer")
                    if (mScannerBuffer.isNotEmpty()) {
                        val orderNo = mScannerBuffer.toString()
                        mainHelper.onScanComplete(orderNo)
                        mScannerBuffer.delete(0, mScannerBuffer.length)
                    }

                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
    interface KitchenOrderBinder {
        fun bind(holder: ViewHolder, kitchenOrder: KitchenOrderMo);
    }
    object ListenerHolder {
        var listener: KitchenOrderBinder? = null
    }
    /**
     * Holders are reused, so the label and panel are reset first; otherwise a recycled row keeps
     * the previous item's state.
     */
    fun bindKitchenItem(holder: ViewHolder, item: KitchenProductItem) {
        val bottomPanel = holder.getView<LinearLayout>(R.id.bottom_panel_ll)
        val tvTitleDesc = holder.getView<TextView>(R.id.state_desc_tv)
        tvTitleDesc?.text = ""
        tvTitleDesc?.background =
            resources.getDrawable(R.drawable.v2_bg_white_left_radius2)
        bottomPanel?.background = resources.getDrawable(R.drawable.v2_bg_gray_bottom_radius4)
        bottomPanel?.isActivated = false
        var stateNum = 0
       var  backgroundRes = R.drawable.v2_selector_click_purple_white_radius4
        if (isFinishedTab()) {
            tvTitleDesc?.text = getString(R.string.state_finish)
            tvTitleDesc?.setTextColor(Color.WHITE)
            tvTitleDesc?.background = resources.getDrawable(R.drawable.v2_bg_blue_radius4)
        } else {

            // The checks run in a fixed order and each match overwrites text, colours and
            // background, so a quick product wins over timeout, chase, 6 and 5.
            if (item.state == 5) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_state_light_blue_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_deng)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_light_blue))
                backgroundRes = R.drawable.v2_selector_click_purple_state_deng_radius4
            }

           if (item.state == 6) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_purple_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_jiao_qi)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_purple))
                backgroundRes = R.drawable.v2_selector_click_purple_state_jiao_qi_radius4

            }

            if ( item.isChaseProduct) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_blue_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_jia)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_text_blue))
                backgroundRes = R.drawable.v2_selector_click_purple_state_jia_radius4
            }


            val timeWarnShowType = item.timeOutWarnLevel

            // Warn level 2 shows dark red; any other positive level shows orange.
            if (timeWarnShowType > 0) {
                tvTitleDesc?.text = getString(R.string.state_chao)
                stateNum++
                if (timeWarnShowType == 2) {
                    bottomPanel?.background =
                        resources.getDrawable(R.drawable.v2_bg_red_dark_bottom_radius4)
                    tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_red_dark))
                } else {
                    bottomPanel?.background =
                        resources.getDrawable(R.drawable.v2_bg_orange_bottom_radius4)
                    tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_orange))
                }
                backgroundRes = R.drawable.v2_selector_click_purple_state_chao_radius4
            }

            if ( item.isQuickProduct) {
                stateNum++
                bottomPanel?.background =
                    resources.getDrawable(R.drawable.v2_bg_red_bottom_radius4)
                tvTitleDesc?.text = getString(R.string.state_cui)
                tvTitleDesc?.setTextColor(resources.getColor(R.color.v2_state_red))
                backgroundRes = R.drawable.v2_selector_click_purple_state_cui_radius4
            }
            // stateNum counts matched states; with none, the panel stays inactive and the label is
            // hidden.
            bottomPanel?.isActivated = stateNum > 0
            tvTitleDesc?.visibility =
                if (stateNum > 0) View.VISIBLE else View.GONE


        }

        mainHelper.setConvertBackground(holder.convertView, backgroundRes)
    }


    fun completeItem(currentItem: KitchenProductItem) {
        completeItemChecked(currentItem, true)
    }



    /**
     * When the check flag is set, only an item whose uniqueUid is still pending completes, and the
     * uid is removed below, so a repeated call for the same item does nothing.
     */
    fun completeItemChecked(currentItem: KitchenProductItem, needCheckCompleteUniqueUid: Boolean) {
        if (needCheckCompleteUniqueUid) {
            if (!uniqueUids.contains(currentItem.uniqueUid)) return
        }
        // Outside the active tab nothing changes and the uid stays pending.
        if (isActiveTab()) {
            // Read before finishItem so the recorded state change holds the old and the new
            // v2_state.
            val fromV2State=currentItem.v2_state
            uniqueUids.remove(currentItem.uniqueUid)
            // One finished record per unit on the current page, so a quantity of 3 gives three
            // calls to finishItem.
            val completeItemList = KitchenProductDao.getInstance().splitItemsByQty(currentItem, currentPage)
            for(item in completeItemList){
                // The finished state depends on the process this screen runs
                when (KdsRuntimeConfig.processType) {
                    1 -> {
                        item.completeV2State = 1
                        currentItem.completeV2State = 1
                    }
                    2 -> {
                        item.completeV2State = 3
                        currentItem.completeV2State = 3
                    }
                    3 -> {
                        item.completeV2State = 5
                        currentItem.completeV2State = 5
                    }
                    4 -> {
                        item.completeV2State = 11
                        currentItem.completeV2State = 11
                    }
                }
                KitchenProductDao.getInstance().finishItem(item)
            }



            GestureLogStore.addItems(completeItemList, 1)
            getViewModelInstance().recordStateChange(currentItem, fromV2State, currentItem.v2_state, getViewModelInstance().getCheckMode())
            uploadOptDetails(listOf(currentItem))
            onSyncStopped()
            // Take-out items print only when take-out dish printing is on; all other items always
            // print.
            if (AppSettings.isTakeOutDishPrint() || !currentItem.isTakeOutOrderType) {
                PrintConfig.instance.addJob(KitchenItemPrinter(mutableListOf(currentItem)))

                // The label prints only in the dish operate model.
                if (KdsRuntimeConfig.operateModel == "菜品模式") {
                    printProductLabel(currentItem)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initBaseViews()
        initHelpers()
        bindClickListeners()
        // Posted so the first load runs after onCreate returns and the views are laid out.
        binding.root.post { refreshOrders(this) }
    }

    /**
     * View model and tasks are stopped before super; the socket server's pending messages are then
     * dropped so none run against this destroyed screen.
     */
    override fun onDestroy() {
        getViewModelInstance().release()
        cancelAllTasks()
        super.onDestroy()
        KdsSocketServer.handler?.removeCallbacksAndMessages(null)
        KdsSocketServer.isRunning = false
        stopTasks()
    }

    @h_2
    fun onInitEvent(event: InitEvent) {
        // Only a foreground screen reloads on type 6.
        if (isForeground() && event.type == 6) {
            reloadData()
        }
    }

    @h_2
    fun onLoadingEvent(event: LoadingEvent) {
        val callBackCode = event.callBackCode
        // Callback codes 1 and 4 end the loading indicator; other codes keep it.
        if (callBackCode == 1 || callBackCode == 4) {
            dismissLoading()
        }
    }

    override fun onPause() {
        super.onPause()
        val fragment = bakeryKitchenAIFragment
        if (fragment != null) {
            // State may already be saved once paused, and a plain commit would then throw.
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            bakeryKitchenAIFragment = null
        }
    }

    @h_2
    fun onProcessEvent(event: ProcessEvent) {
        when (event.code) {
            6661 -> resetProcessViews()
            // Same reset as 6661, followed by a data refresh.
            6662 -> {
                resetProcessViews()
                refreshData(true)
            }
            8881 -> {
                SdkLogger.getInstance().info(
                    getString(R.string.log_switch_process, KdsRuntimeConfig.processType.toString())
                )
                scheduleRefresh()
            }
            // Mirrors the socket server's connection flag on the status icon.
            8882 -> binding.connectStateIv.isActivated = KdsSocketServer.isConnected
            8883 -> onSyncStopped()
            8884 -> scheduleRefresh()
        }
    }

    @h_2
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        // Types 22 and 57 start a cloud sync when refresh is allowed; type 61 only stores an IP;
        // other types are ignored.
        if (type != 22 && type != 57) {
            if (type == 61) {
                val clientIpMo: ClientIpMo? = event.clientIpMo
                SdkLogger.getInstance().info(
                    getString(R.string.log_local_ip_change_sync, JsonUtil.getGson().toJson(clientIpMo))
                )
                // The production screen IP is stored only on a process-type-1 screen and only for
                // a production-screen device.
                if (clientIpMo != null && KdsRuntimeConfig.processType == 1
                    && clientIpMo.deviceType == "PRODUCTION_SCREEN") {
                    AppSettings.setProductionScreenIp(clientIpMo.deviceIp)
                }
            }
        } else if (canRefresh()) {
            // Moved to the UI thread because the sync updates views.
            runOnUiThread { onCloudSyncArrived(this, event) }
        }
    }

    @h_2
    fun onSericeInitedOK(event: InitEvent) {
        Logger.i("DDDDDDDDD onSericeInitedOK")
        if (event.type == 0) {
            ServiceInitializer.start()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Lifting the finger clears the gesture offset and flag before the detector sees the
        // event, so the next gesture starts from zero.
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            gestureOffset = 0.0
            gestureActive = false
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
