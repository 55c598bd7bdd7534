/*
 * A dialog for choosing a restaurant area and one of its tables, then asking the host to sync or
 * clear that table's data. On creation it calls registerBus(), loads the areas whose areaType is
 * null or "0", and preselects the first area and its first table; the two pickers then change the
 * selection and its labels. Sync and clear requests go through a lazily built checkout helper,
 * passing this fragment's tag. The outcome arrives later as a PendingOrderNotifyEvent carrying
 * that tag, which hides the loading indicator and shows a toast or a warning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.otto.Subscribe

import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

import log.Logger2

import app.order2.PendingOrderCheckoutHelper

import app.db.RestaurantAreaDao

/**
 * 主机数据设置对话框
 */
class PopHostDataSettingFragment : BaseDialogFragment() {

    private lateinit var rootView: View
    /**
     * Stays null when no area was loaded; selectTable likewise stays null when the chosen area has
     * no tables.
     */
    private var selectArea: SdkRestaurantArea? = null
    private var selectTable: SdkRestaurantTable? = null
    /**
     * Assigned only in onCreateDialog, so both pickers depend on the dialog having been created
     * first.
     */
    private lateinit var allAreaList: ArrayList<SdkRestaurantArea>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        registerBus()
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.fragment_host_data_setting, null)
        dialog.setContentView(rootView)

        // 查询区域数据
        allAreaList = RestaurantAreaDao.getInstance().queryAreas("areaType is null OR areaType=?", arrayOf("0"))
        // With an empty list both selections stay null, so the area label keeps its layout text
        // and the table label shows the null_str placeholder.
        if (allAreaList.isNotEmpty()) {
            selectArea = allAreaList[0]
        }
        selectArea?.sdkRestaurantTables?.let { tables ->
            if (tables.isNotEmpty()) {
                selectTable = tables[0]
            }
        }

        refreshAreaText()
        refreshTableText()

        // 关闭按钮
        dialog.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // 区域选择
        rootView.findViewById<LinearLayout>(R.id.area_ll).setOnClickListener {
            showAreaPicker()
        }

        // 桌台选择
        rootView.findViewById<LinearLayout>(R.id.table_ll).setOnClickListener {
            showTablePicker()
        }

        // 清除桌台数据
        rootView.findViewById<Button>(R.id.clear_btn).setOnClickListener {
            confirmClearTableData()
        }

        // 同步桌台数据
        rootView.findViewById<Button>(R.id.sync_btn).setOnClickListener {
            syncTableData()
        }

        return dialog
    }

    private fun showAreaPicker() {
        if (allAreaList.isEmpty()) return
        val arr = allAreaList.map { it.name }.toTypedArray()
        // Matching back from the picker is by name, so if two areas share a name the first of them
        // is chosen.
        val selector = PopValueSelector.Factory.newInstanceWithValue(0, arr, selectArea!!.name)
        selector.setTitleRes(R.string.select_restaurant_area)
        selector.setCallback(object : PopValueSelector.ValueSelectListener {
            override fun onValueSelected(value: Int, valueName: String) {
                selectArea = allAreaList.firstOrNull { it.name == valueName }
                refreshAreaText()
                // Changing area resets the table to the new area's first table, or to null when it
                // has none, which makes the label show the placeholder.
                selectTable = selectArea?.sdkRestaurantTables?.firstOrNull()
                refreshTableText()
            }
            override fun onCancel() {}
        })
        selector.showInFragment(this)
    }

    private fun showTablePicker() {
        // The null-safe chain makes this one check cover both "no area selected" and "area has no
        // tables".
        if (selectArea?.sdkRestaurantTables.isNullOrEmpty()) return
        val arr = selectArea!!.sdkRestaurantTables.map { it.name }.toTypedArray()
        val selector = PopValueSelector.Factory.newInstanceWithValue(0, arr, selectTable!!.name)
        selector.setTitleRes(R.string.select_restaurant_table)
        selector.setCallback(object : PopValueSelector.ValueSelectListener {
            override fun onValueSelected(value: Int, valueName: String) {
                selectTable = selectArea!!.sdkRestaurantTables.firstOrNull { it.name == valueName }
                refreshTableText()
            }
            override fun onCancel() {}
        })
        selector.showInFragment(this)
    }

    private fun syncTableData() {
        val table = selectTable ?: run {
            showToastRes(R.string.select_table_please)
            return
        }
        showLoadingRes(R.string.sync_host_table_data_ing)
        // Nothing is returned here; success or failure comes back through
        // onPendingOrderNotifyEvent as action type 6001 with this tag.
        service.syncTableData(tag, table.uid)
    }

    private fun refreshAreaText() {
        selectArea?.let { rootView.findViewById<TextView>(R.id.area_tv).text = it.name }
    }

    private fun refreshTableText() {
        // The elvis branch writes the placeholder string whenever no table is selected.
        selectTable?.let { rootView.findViewById<TextView>(R.id.table_tv).text = it.name }
            ?: run { rootView.findViewById<TextView>(R.id.table_tv).text = getString(R.string.null_str) }
    }

    private fun confirmClearTableData() {
        if (selectTable == null) {
            showToastRes(R.string.select_table_please)
            return
        }
        val fragment = WarningDialogFragment.withMessageRes(R.string.del_table_data_warning)
        fragment.setListener(object : BaseDialogFragment.DialogListener {
            override fun onCancelled() {}
            override fun onConfirmed() {}
            // The clear request is sent from onResult, not onConfirmed, and reads selectTable when
            // the warning returns rather than when it was opened.
            override fun onResult(data: Intent?) {
                showLoading()
                service.clearTableData(tag, selectTable!!.uid)
            }
        })
        fragment.showInFragment(this)
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        Logger2.debug("点菜页面onPendingOrderNotifyEvent")
        // The handler touches views and shows dialogs, so the work is posted to the activity's UI
        // thread; if the fragment is detached, activity is null and the event is dropped.
        activity?.runOnUiThread {
            val info = event.notifyInformation
            when (info.notifyType) {
                NotifyType.NOTIFY_ACTION -> {
                    val callbackData = info.callbackData
                    // Only actions started with this fragment's tag are handled, so results of
                    // other screens' requests neither hide this loading indicator nor show
                    // messages.
                    if (callbackData.actionTag == tag) {
                        hideLoading()
                        // A code of 0 means success; action types other than 6001 and 6002 then
                        // produce no message.
                        if (info.code == 0) {
                            // 6001: sync table data, 6002: clear table data
                            when (callbackData.actionType) {
                                6001 -> {
                                    showToastRes(R.string.sync_table_data_success)
                                }
                                6002 -> {
                                    showToastRes(R.string.clear_table_data_success)
                                }
                            }
                        } else {
                            // When the host sends no message, a fixed failure text is shown in a
                            // warning with only a confirm button.
                            val msg = info.msg ?: "操作失败！"
                            val fragment = WarningDialogFragment.withMessage(msg)
                            fragment.setHideCancel(true)
                            fragment.showInFragment(this)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Built on first use, which is the first sync or clear request.
     */
    private val service by lazy { PendingOrderCheckoutHelper() }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
