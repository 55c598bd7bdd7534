/*
 * Shows a settings screen for a POS app, fills its checkboxes and value labels from AppSettings,
 * AppSettings2 and OptionsStore, and writes them back in saveSettings when goBack runs. A few
 * checkboxes persist the moment they change, and the serving and reminder popups are reread from
 * AppSettings2 when they return. onCreate must inflate the binding and build the two label arrays
 * before initData indexes them. Two buttons start syncs: a Volley request stores recent
 * self-service orders through SelfServiceOrderDao, and a table map sync runs on TaskExecutor. For
 * the table map sync, onProgress turns bus ProgressEvents into LoadingEvents tagged for the
 * progress dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.ApiConfig
import app.callback.ApiRequest
import app.net.SyncRunner
import cn.garravan.valririo.sync.entity.Entity
import app.net.TaskExecutor
import cn.garravan.valririo.sync.entity.SyncRestauranMap
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityEvvovelSettingBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.vo.QuerySelfServiceOrderPagesResult
import com.android.volley.Response
import com.android.volley.VolleyError
import config.AppSettings
import app.config.RamStatic
import app.db.SelfServiceOrderDao
import com.squareup.otto.Subscribe
import settings.AppSettings as AppSettings2
import app.settings.NetworkUtil
import app.settings.OptionsStore

class EvvoVelSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityEvvovelSettingBinding

    /**
     * Choices for the grid column picker; the picked string is parsed with toInt, so every entry
     * must be a plain integer.
     */
    private val tableSpanCounts = arrayOf("4", "5", "6", "7", "8")

    /**
     * Serving timeout flag and minutes; the serving time popup's onResult rereads both from
     * AppSettings2 rather than from the returned Intent, and saveSettings writes them back.
     */
    private var isAppointTime = AppSettings2.isServingTimeOutSetting()
    private var appointTimeStr = AppSettings2.getServingTimeOutTime()

    /**
     * 到点前提醒时间
     */
    private var aheadNoticeTimeStr = AppSettings2.getAppointmentTimeOutTime()

    /**
     * Grid column count shown in tableSpanCountTv; changed only by the picker and persisted in
     * saveSettings.
     */
    private var selectTableSpanCount = AppSettings2.getEvvoVelTableSpanCount()

    /**
     * Stored as a string and parsed with toInt; both indexes address two-entry label arrays, so
     * only 0 or 1 can be displayed.
     */
    private var spinnerIndex = OptionsStore.getStringOrDefault("preSettlementPrintSetting", "0").toInt()
    private var returnSpinnerIndex = OptionsStore.getStringOrDefault("returnOfOrderedSetting", "0").toInt()

    companion object {
        // Shared by the LoadingDialog created in syncTableMapData and the LoadingEvents posted in
        // onProgress, so those events reach that dialog.
        private const val TABLE_MAP_SYNCING = "table_map_syncing"
    }

    /**
     * Holds the table map sync dialog; its outcome is driven through LoadingEvents on the bus.
     */
    private var dateValidDialog: LoadingDialog? = null

    /**
     * Needs binding, preSettlementPrintSettingArray and returnOfOrderedArray already set, which
     * onCreate does first.
     */
    private fun initData() {
        binding.callNumberCb.isChecked = AppSettings.callNumberEnabled

        binding.autoPrintCb.isChecked = AppSettings2.isAutoPrint()
        binding.allowEditCb.isChecked = (OptionsStore.getStringOrDefault("allowEdit", "0") == "1")

        // Runs before the listener below is attached, so it sets the serving row's visibility and
        // text itself instead of relying on the listener.
        refreshAppointTime()
        binding.servingTimeCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.servingTimeLl.visibility = View.VISIBLE
            } else {
                binding.servingTimeLl.visibility = View.GONE
            }
        }
        binding.appointTimeTv.text = if (aheadNoticeTimeStr > -1) aheadNoticeTimeStr.toString() + getString(R.string.minute)
        else getString(R.string.no_reminder)
        binding.checkoutPromptCb.isChecked = AppSettings.checkoutPromptEnabled
        // Unlike most checkboxes here, this one writes AppSettings and OptionsStore at once, so
        // the change survives even without goBack.
        binding.checkoutPromptCb.setOnCheckedChangeListener { buttonView, isChecked ->
            AppSettings.checkoutPromptEnabled = isChecked
            OptionsStore.putString("checkoutPromptEnabled", if (AppSettings.checkoutPromptEnabled) "1" else "0")
        }
        binding.notifyCb.isChecked = (OptionsStore.getStringOrDefault("notify", "0") == "1")
        // Also saved immediately; notify has no matching line in saveSettings.
        binding.notifyCb.setOnCheckedChangeListener { buttonView, isChecked ->
            OptionsStore.putString("notify", if (isChecked) "1" else "0")
        }

        binding.printTableCb.isChecked = (OptionsStore.getStringOrDefault("printTable", "0") == "1")
        binding.printTakeoutCb.isChecked = (OptionsStore.getStringOrDefault("printTakeout", "0") == "1")

        binding.kitchenPrintCb.isChecked = AppSettings2.isKitchenPrint()
        binding.mergeDishCb.isChecked = (OptionsStore.getStringOrDefault("mergeDish", "0") == "1")
        binding.takeoutCb.isChecked = AppSettings2.isTakeoutEnabled()

        binding.tableSpanCountTv.text = selectTableSpanCount.toString()

        binding.appointRemindCb.isChecked = (OptionsStore.getStringOrDefault("appointRemind", "0") == "1")
        // Saved immediately as well; saveSettings does not touch appointRemind.
        binding.appointRemindCb.setOnCheckedChangeListener { buttonView, isChecked ->
            OptionsStore.putString("appointRemind", if (isChecked) "1" else "0")
        }

        binding.dishRemarkCb.isChecked = (OptionsStore.getStringOrDefault("dishRemark", "0") == "1")

        // tableMapMode is parsed as an Int, so a stored value that is not a number throws here.
        binding.tableMapCb.isChecked = OptionsStore.getStringOrDefault("tableMapMode", "0").toInt() == 1
        binding.tableStatusCb.isChecked = (OptionsStore.getStringOrDefault("tableStatusEnabled", "0") == "1")
        binding.tableNameCb.isChecked = (OptionsStore.getStringOrDefault("tableNameEnabled", "0") == "1")
        binding.syncTableMapDataBtn.setOnClickListener(this)

        // Only the checked case is set at start; when unchecked, tableMapLl keeps whatever
        // visibility the layout gives it.
        if (binding.tableMapCb.isChecked) {
            binding.tableMapLl.visibility = View.VISIBLE
        }

        binding.tableMapCb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.tableMapLl.visibility = View.VISIBLE
            } else {
                binding.tableMapLl.visibility = View.GONE
            }
        }
        binding.orderingSelectQuantityCb.isChecked = (OptionsStore.getStringOrDefault("orderingSelectQuantity", "0") == "1")
        binding.orderingRefunDishPrintCb.isChecked = (OptionsStore.getStringOrDefault("orderingRefunDishPrint", "0") == "1")
        binding.openTableNoDialogCb.isChecked = (OptionsStore.getStringOrDefault("openTableNoDialog", "0") == "1")

        // spinnerIndex and returnSpinnerIndex come straight from OptionsStore, e.g. "1" shows the
        // second label of each array.
        binding.printPreSettlementDetailsTv.text = preSettlementPrintSettingArray[spinnerIndex]
        binding.returnToTableListOrToTableDetailsTv.text = returnOfOrderedArray[returnSpinnerIndex]

        binding.waitToCallAfterOrderedCb.isChecked = AppSettings2.isEvvoVelOrderWaitCallSetting()

        binding.orderingPrintCb.isChecked = (OptionsStore.getStringOrDefault("orderingPrint", "0") == "1")


        binding.appointHintView.visibility = View.GONE
    }

    private lateinit var preSettlementPrintSettingArray: Array<String>

    private lateinit var returnOfOrderedArray: Array<String>

    /**
     * Copies the current view state into the settings stores; only goBack calls it, so checkbox
     * changes not saved elsewhere stay in the views until then.
     */
    private fun saveSettings() {
        AppSettings.callNumberEnabled = binding.callNumberCb.isChecked

        // The callNumber flag is written twice, once to the in-memory AppSettings field and once
        // as "1"/"0" in OptionsStore.
        OptionsStore.putString("callNumberEnabled", if (AppSettings.callNumberEnabled) "1" else "0")
        AppSettings2.setAutoPrint(binding.autoPrintCb.isChecked)

        AppSettings2.setServingTimeOutSetting(binding.servingTimeCb.isChecked)
        // appointTimeStr and aheadNoticeTimeStr were reread from AppSettings2 after their popups,
        // so these lines store the same values back.
        AppSettings2.setServingTimeOutTime(appointTimeStr)
        AppSettings2.setAppointmentTimeOutTime(aheadNoticeTimeStr)

        OptionsStore.putString("printTable", if (binding.printTableCb.isChecked) "1" else "0")
        OptionsStore.putString("printTakeout", if (binding.printTakeoutCb.isChecked) "1" else "0")

        OptionsStore.putString("kitchenPrint", if (binding.kitchenPrintCb.isChecked) "1" else "0")
        OptionsStore.putString("mergeDish", if (binding.mergeDishCb.isChecked) "1" else "0")
        AppSettings2.setTakeoutEnabled(binding.takeoutCb.isChecked)
        AppSettings2.setEvvoVelTableSpanCount(selectTableSpanCount)

        OptionsStore.putString("dishRemark", if (binding.dishRemarkCb.isChecked) "1" else "0")
        // Written as the Int 1 or 0 turned into a string, which gives the same "1"/"0" that
        // initData parses back with toInt.
        OptionsStore.putString("tableMapMode", (if (binding.tableMapCb.isChecked) 1 else 0).toString())

        OptionsStore.putString("tableStatusEnabled", if (binding.tableStatusCb.isChecked) "1" else "0")
        OptionsStore.putString("tableNameEnabled", if (binding.tableNameCb.isChecked) "1" else "0")

        OptionsStore.putString("orderingSelectQuantity", if (binding.orderingSelectQuantityCb.isChecked) "1" else "0")
        OptionsStore.putString("orderingRefunDishPrint", if (binding.orderingRefunDishPrintCb.isChecked) "1" else "0")
        OptionsStore.putString("openTableNoDialog", if (binding.openTableNoDialogCb.isChecked) "1" else "0")
        OptionsStore.putString("preSettlementPrintSetting", spinnerIndex.toString())
        OptionsStore.putString("returnOfOrderedSetting", returnSpinnerIndex.toString())
        AppSettings2.setEvvoVelOrderWaitCallSetting(binding.waitToCallAfterOrderedCb.isChecked)
        OptionsStore.putString("orderingPrint", if (binding.orderingPrintCb.isChecked) "1" else "0")
        OptionsStore.putString("allowEdit", if (binding.allowEditCb.isChecked) "1" else "0")
    }

    /**
     * Sets the checkbox from isAppointTime and then the row's visibility directly, so the result
     * does not depend on whether the change listener is attached yet; the minutes text is only
     * refreshed when the flag is on.
     */
    private fun refreshAppointTime() {
        binding.servingTimeCb.isChecked = isAppointTime
        if (binding.servingTimeCb.isChecked) {
            binding.servingTimeLl.visibility = View.VISIBLE
            binding.servingTimeTv.text = appointTimeStr.toString() + getString(R.string.minute)
        } else {
            binding.servingTimeLl.visibility = View.GONE
        }
    }

    /**
     * Order matters: binding before any view access, bus registration before a sync can post
     * progress, label arrays before initData reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEvvovelSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initWindow()
        // Needed for the @Subscribe onProgress handler to receive ProgressEvents from the bus.
        registerBus()

        binding.titleBar.getBackTv().setOnClickListener(this)
        binding.servingTimeLl.setOnClickListener(this)
        binding.tableSpanCountLl.setOnClickListener(this)
        binding.appointTimeLl.setOnClickListener(this)
        binding.syncSelfServiceOrderBtn.setOnClickListener(this)
        binding.orderingSelectQuantityHelpIv.setOnClickListener(this)
        binding.orderingRefunDishPrintHelpIv.setOnClickListener(this)
        binding.openTableNoDialogIv.setOnClickListener(this)
        binding.printPreSettlementDetailsLl.setOnClickListener(this)
        binding.returnToTableListOrToTableDetailsLl.setOnClickListener(this)
        binding.waitToCallAfterOrderedDescIv.setOnClickListener(this)
        // Built here rather than at field declaration because getString needs the activity's
        // resources, which are available once onCreate runs.
        preSettlementPrintSettingArray = arrayOf(
            getString(R.string.print_by_table),
            getString(R.string.print_summary_of_all_tables)
        )
        returnOfOrderedArray = arrayOf(
            getString(R.string.table_list),
            getString(R.string.table_details)
        )

        initData()
    }

    /**
     * Dispatches every registered view by id; ClickGuard.isFastClick drops rapid repeat taps so a
     * popup or sync is not started twice.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) return
        // The back view is matched by the id of the title bar's view rather than a layout
        // constant.
        if (v?.id == binding.titleBar.getBackTv().id) {
            goBack()
        } else if (v?.id == R.id.serving_time_ll) {
            // The popup's result is not read from the Intent; onResult reloads the values from
            // AppSettings2 and redraws the row.
            val setting = PopEvvoVelServingTimeSetting()
            setting.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {
                }

                override fun onResult(data: Intent?) {
                    isAppointTime = AppSettings2.isServingTimeOutSetting()
                    appointTimeStr = AppSettings2.getServingTimeOutTime()
                    refreshAppointTime()
                }

                override fun onCancelled() {
                }
            })
            setting.showInActivity(this)
        } else if (v?.id == R.id.appoint_time_ll) {
            val setting = PopEvvoVelAppointTimeSetting()
            setting.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {
                }

                override fun onResult(data: Intent?) {
                    aheadNoticeTimeStr = AppSettings2.getAppointmentTimeOutTime()
                    // Same -1 rule as initData: a value above -1 shows minutes, otherwise the
                    // no-reminder text.
                    binding.appointTimeTv.text = if (aheadNoticeTimeStr > -1) aheadNoticeTimeStr.toString() + getString(R.string.minute)
                    else getString(R.string.no_reminder)
                }

                override fun onCancelled() {
                }
            })
            setting.showInActivity(this)
        } else if (v?.id == R.id.table_span_count_ll) {
            // Preselects by the current value's text, e.g. 6 preselects "6"; the chosen string is
            // parsed back to an Int.
            val frag = PopValueSelector.newInstanceWithValue(109, arrayOf<Any>(*tableSpanCounts), selectTableSpanCount.toString())
            frag.setTitleRes(R.string.grid_span_count)
            frag.setCallback(object : PopValueSelector.ValueCallback {
                override fun onValueSelected(index: Int, value: String) {
                    selectTableSpanCount = value.toInt()
                    binding.tableSpanCountTv.text = selectTableSpanCount.toString()
                }

                override fun onCancel() {
                }
            })
            frag.showInActivity(this)
        } else if (v?.id == R.id.sync_table_map_data_btn) {
            syncTableMapData()
        } else if (v?.id == R.id.sync_self_service_order_btn) {
            syncSelfServiceOrders()
        } else if (v?.id == R.id.ordering_select_quantity_help_iv) {
            WarningDialogFragment
                .withMessage(getString(R.string.scan_coupon_order_and_select_quantity_desc))
                .showInActivity(this)
        } else if (v?.id == R.id.ordering_refun_dish_print_help_iv) {
            WarningDialogFragment
                .withMessage(getString(R.string.ordering_refun_dish_print_help_iv))
                .showInActivity(this)
        } else if (v?.id == R.id.open_table_no_dialog_iv) {
            WarningDialogFragment
                .withMessage(getString(R.string.str_open_table_no_dialog_tip))
                .showInActivity(this)
        } else if (v?.id == R.id.print_pre_settlement_details_ll) {
            // Picker works by position here, so the returned index is stored directly and later
            // saved as its string form.
            val frag = PopValueSelector.newInstanceWithPosition(128, arrayOf<Any>(*preSettlementPrintSettingArray), spinnerIndex)
            frag.setTitleRes(R.string.grid_span_count)
            frag.setCallback(object : PopValueSelector.ValueCallback {
                override fun onValueSelected(index: Int, value: String) {
                    spinnerIndex = index
                    binding.printPreSettlementDetailsTv.text = preSettlementPrintSettingArray[spinnerIndex]
                }

                override fun onCancel() {
                }
            })
            frag.showInActivity(this)
        } else if (v?.id == R.id.return_to_table_list_or_to_table_details_ll) {
            val frag =
                PopValueSelector.newInstanceWithPosition(129, arrayOf<Any>(*returnOfOrderedArray), returnSpinnerIndex)
            frag.setTitleRes(R.string.return_to_table_list_or_table_details)
            frag.setCallback(object : PopValueSelector.ValueCallback {
                override fun onValueSelected(index: Int, value: String) {
                    // The index is saved only when goBack calls saveSettings.
                    returnSpinnerIndex = index
                    binding.returnToTableListOrToTableDetailsTv.text = returnOfOrderedArray[returnSpinnerIndex]
                }

                override fun onCancel() {
                }
            })
            frag.showInActivity(this)
        } else if (v?.id == R.id.wait_to_call_after_ordered_desc_iv) {
            WarningDialogFragment
                .withMessage(getString(R.string.wait_to_call_after_ordered_desc))
                .showInActivity(this)
        }

    }

    /**
     * Fetches self-service orders in states 0 and 1 from the last seven days, newest first, one
     * page of at most 100, and stores each one locally; with no network it only shows a toast.
     */
    private fun syncSelfServiceOrders() {
        if (NetworkUtil.isNetworkConnected()) {
            showLoadingDefault()
            val tag = "pos/v1/selfServiceOrder/querySelfServiceOrderPage"
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, tag)
            // HashMap's copy constructor copies commonParams, so the keys added below stay out of
            // the shared map.
            val params = HashMap<String, Any?>(
                ApiConfig.commonParams
            )

            params.put("limitStates", arrayOf<Int?>(0, 1))
            params.put("currPage", 1)
            params.put("pageSize", 100)
            params.put("sortType", "DESC")

            // 取一周
            params.put("startDateTime", DateUtil2.getDateTimeBeforeMillis(7 * 24 * 60 * 60 * 1000))
            params.put("endDateTime", DateUtil2.getCurrentDateTime())

            val request = ApiRequest(url, params, QuerySelfServiceOrderPagesResult::class.java, tag)
            request.setSuccessListener(Response.Listener { response: ApiRespondData<*>? ->
                hideLoading()

                // On success the result is cast to QuerySelfServiceOrderPagesResult, the response
                // type given to ApiRequest.
                if (response!!.isSuccess) {
                    val result = response.result as QuerySelfServiceOrderPagesResult
                    val data = result.result

                    // A null or empty list still counts as success: nothing is inserted, but the
                    // success toast and refresh event still follow.
                    if (data != null && data.isNotEmpty()) {
                        for (datum in data) {
                            SelfServiceOrderDao.getInstance().insertWithItems(datum)
                        }
                    }

                    showToastRes(R.string.sync_success)

                    // RefreshEvent type 32 is posted on the bus so other subscribers can refresh
                    // their views.
                    val refreshEvent = RefreshEvent()
                    refreshEvent.type = 32
                    BusProvider.getInstance().post(refreshEvent)
                } else {
                    // When isActive is false the server's error text is shown as a toast instead
                    // of a dialog.
                    if (isActive) {
                        WarningDialogFragment.withMessage(response.allErrorMessage).showInActivity(this)
                    } else {
                        showToast(response.allErrorMessage)
                    }
                }
            }).setErrorListener(Response.ErrorListener { err: VolleyError? ->
                hideLoading()

                // Network errors always go to a dialog, with no isActive check.
                WarningDialogFragment.withMessage(ApiRespondData.getVolleyErrorString(err)).showInActivity(this)
            })
            // Only queues the request; the listeners above run later, when Volley delivers the
            // response.
            ManagerApp.getRequestQueue().add(request)
        } else {
            showToastRes(R.string.net_error_warning)
        }
    }

    /**
     * Opens a LoadingDialog tagged TABLE_MAP_SYNCING, then runs SyncRunner.syncClassesWithProgress
     * for SyncRestauranMap on a TaskExecutor thread; the dialog's result comes only through
     * onProgress.
     */
    private fun syncTableMapData() {
        if (!NetworkUtil.isNetworkConnected()) {
            showToastRes(R.string.net_error_warning)
            return
        }
        dateValidDialog = LoadingDialog.newInstance(TABLE_MAP_SYNCING, getString(R.string.start_sync))
        dateValidDialog!!.showInActivity(this)
        // The list holds one class; the capacity of 4 only sizes the backing array.
        val classes = ArrayList<Class<out Entity>>(4)
        classes.add(
            SyncRestauranMap::class.java
        )

        TaskExecutor.getInstance().execute {
            SyncRunner.syncClassesWithProgress(RamStatic.valririoAccount, classes, true, null)
        }
    }

    /**
     * Posts on the UI thread because events can arrive from the sync thread; any ProgressEvent on
     * the bus is handled, whatever its source.
     */
    @Subscribe
    fun onProgress(event: ProgressEvent) {
        runOnUiThread {
            val progress = event.progress
            // -1 means failure and posts status 2; 100 posts status 1 with a 2000 ms delay; every
            // other value is ignored, so the dialog changes only at the end.
            if (progress == -1) {
                val event2 = LoadingEvent()
                event2.tag = TABLE_MAP_SYNCING
                event2.status = 2
                event2.msg = getString(R.string.sync_fail)
                BusProvider.getInstance().post(event2)
            } else if (progress == 100) {
                val event3 = LoadingEvent()
                event3.tag = TABLE_MAP_SYNCING
                event3.status = 1
                event3.msg = getString(R.string.sync_success)
                event3.delayTime = 2000
                BusProvider.getInstance().post(event3)
            }
        }
    }

    /**
     * Saves before super.goBack so settings are written before the screen closes.
     */
    override fun goBack() {
        saveSettings()
        super.goBack()
    }
}
