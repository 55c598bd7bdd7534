/*
 * Shows the history of printed weigh labels and lets staff cancel or discard single labels. A
 * search clears the local log table, then pages through the server's log query for the chosen date
 * range, inserting every page locally until a short page arrives. Keyword and status filters are
 * applied only to the local table, which feeds the totals and a cursor-backed list. Row buttons
 * open confirmation dialogs whose listeners receive this activity and the row's log;
 * updateTagWeighLogState and addToDiscardInventory notify the server, then mirror the new state
 * locally and requery. The activity owns a single open cursor at a time, closing the old one
 * before replacing it and on destroy.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.config.RamStatic
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoStartEndDatePicker
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.vo.DiscardInventoryItem
import cn.valririo.www.vo.PostBackParameter
import cn.valririo.www.vo.TagWeighLog
import cn.valririo.www.vo.TagWeighLogUpdate
import cn.valririo.www.vo.TagWeightLogHistoryResult
import app.db.DatabaseHelper
import app.db.ProductDao
import app.db.TagWeighLogDao
import app.db.TagWeighLogTable

/**
 * 称重标签打印历史
 */
class PackageLabelHistoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Date-only strings; queryTagWeighLogs appends the start and end times of day when it sends
     * them.
     */
    private lateinit var startTime: String
    private lateinit var endTime: String
    /**
     * Index into statusOptions, turned into a state value by getStatusValue each time the local
     * table is queried.
     */
    private var statusIndex = 0
    private lateinit var statusOptions: Array<String>
    /**
     * The one cursor the list reads from; every requery closes it before assigning a new one.
     */
    private var cursor: Cursor? = null
    private var adapter: PackageLabelAdapter? = null

    companion object

    // Maps the selected status option to the log state used in queries; null means all states
    private fun getStatusValue(): Int? {
        // For example, index 3 filters on state 100 and index 4 on state 50, while index 0, or any
        // index above 6, yields null so no state filter is used.
        return when (statusIndex) {
            1 -> 0
            2 -> 1
            3 -> 100
            4 -> 50
            5 -> 52
            6 -> 53
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_label_history)

        // The default range starts from getDateStringAfterDays(-7) and ends at getTodayDate; no
        // search runs until the search button is pressed.
        startTime = DateUtil.getDateStringAfterDays(-7)
        endTime = DateUtil.getTodayDate()
        findViewById<TextView>(R.id.date_tv).text = "$startTime - $endTime"

        statusOptions = resources.getStringArray(R.array.package_history_status)
        // statusIndex starts at 0, so the first option is shown and getStatusValue returns null.
        findViewById<TextView>(R.id.status_tv).text = statusOptions[statusIndex]

        findViewById<LinearLayout>(R.id.date_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.status_ll).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear_iv).setOnClickListener(this)
        findViewById<Button>(R.id.search_btn).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener(this)
    }

    override fun onDestroy() {
        // The adapter is detached first so it no longer points at the cursor that is closed on the
        // next line.
        adapter?.swapCursor(null)
        cursor?.close()
        cursor = null
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_tv -> goBack()

            R.id.date_ll -> {
                // The picker is seeded with the current range; its callback only updates the
                // fields and label, and the new range takes effect on the next search.
                val picker = ValririoStartEndDatePicker.newInstance(startTime, endTime)
                picker.setCallBack(object : ValririoStartEndDatePicker.Callback2 {
                    override fun onDateSelected(selectedStartDateTime: String, selectedEndDateTime: String) {
                        startTime = selectedStartDateTime
                        endTime = selectedEndDateTime
                        findViewById<TextView>(R.id.date_tv).text = "$startTime - $endTime"
                    }

                    override fun onCancel() {
                        // Do nothing
                    }
                })
                picker.showInActivity(this)
            }

            R.id.status_ll -> {
                // The current statusIndex is passed so the selector opens at the active option;
                // the chosen position is stored and read by getStatusValue at query time.
                val selector = PopValueSelector.newInstanceWithPosition(-1, statusOptions, statusIndex)
                selector.setTitleRes(R.string.status)
                selector.setCallback(object : PopValueSelector.ValueCallback {
                    override fun onValueSelected(position: Int, value: String) {
                        statusIndex = position
                        findViewById<TextView>(R.id.status_tv).text = statusOptions[statusIndex]
                    }

                    override fun onCancel() {
                        // Do nothing
                    }
                })
                selector.showInActivity(this)
            }

            R.id.clear_iv -> {
                // Clearing the keyword does not requery; the empty keyword is used on the next
                // search or refresh.
                findViewById<EditText>(R.id.keyword_et).setText("")
            }

            R.id.search_btn -> {
                // The list is unbound and the cursor closed before the table is dropped, so no
                // view reads rows from the old table.
                findViewById<ListView>(R.id.product_ls).adapter = null
                cursor?.close()
                cursor = null
                // Rows from an earlier search are discarded before createTable runs, so each
                // search rebuilds the local data from the server alone.
                DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS tagweighlogTemp")
                TagWeighLogTable.instance.createTable()
                // Totals read zero while pages load and are filled in only after the last page has
                // been stored.
                findViewById<TextView>(R.id.print_cnt_tv).text = "0"
                findViewById<TextView>(R.id.print_money_tv).text = "0"
                // A null postBackParameter requests the first page.
                queryTagWeighLogs(null)
            }
        }
    }

    private fun queryTagWeighLogs(postBackParameter: PostBackParameter?) {
        // Only the first page shows the loading indicator; follow-up pages reuse it, and it is
        // hidden on the last page or on failure.
        if (postBackParameter == null) {
            showLoadingDefault()
        }

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/log/queryTagWeighLogs")
        // Copies the default parameters so adding keys here leaves the shared map unchanged.
        val params = HashMap<String, Any?>(ApiConfig.defaultParams)
        // Only the date range goes to the server; keyword and status are applied locally
        // afterwards.
        params["startTime"] = "$startTime 00:00:00"
        params["endTime"] = "$endTime 23:59:59"
        params["postBackParameter"] = postBackParameter

        val request = ApiRequest(url, params, TagWeightLogHistoryResult::class.java, "")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { data ->
            if (data.isSuccess()) {
                // Each page is stored before deciding whether to continue, so the final counts
                // include every page received.
                TagWeighLogTable.instance.insertLogs(data.getResult())
                // A page shorter than the page size is the last one: with a page size of 100, a
                // page of 37 logs ends paging, while 100 logs triggers another request using the
                // returned postBackParameter.
                if (data.getResult().getPageSize() > data.getResult().getTagWeighLogs().size) {
                    hideLoading()
                    val keywordEt = findViewById<EditText>(R.id.keyword_et)
                    // Returns a pair of row count and summed amount for the local rows that match
                    // the keyword and status.
                    val countMoney = TagWeighLogTable.instance
                        .countAndSumAmount(keywordEt.text.toString(), getStatusValue())
                    findViewById<TextView>(R.id.print_cnt_tv).text = countMoney.first.toString()
                    findViewById<TextView>(R.id.print_money_tv).text = NumberUtil.formatAmount(countMoney.second)
                    cursor?.close()
                    cursor = TagWeighLogTable.instance.queryLogs(keywordEt.text.toString(), getStatusValue())
                    // A new adapter is created for every completed search, bound to the freshly
                    // queried cursor.
                    adapter = PackageLabelAdapter(this, cursor!!)
                    findViewById<ListView>(R.id.product_ls).adapter = adapter
                } else {
                    // Recursion continues with the server's postBackParameter until a short page
                    // arrives.
                    queryTagWeighLogs(data.getResult().getPostBackParameter())
                }
            } else {
                // A failed page stops paging; rows already inserted stay in the local table and
                // the totals remain at zero.
                hideLoading()
                showToast(data.getAllErrorMessage())
            }
        }.setErrorListener { error ->
            hideLoading()
            showToastRes(R.string.net_error_warning)
        }
    }

    /**
     * The server is updated first, and the local row changes only after a successful reply, so
     * local state follows the server.
     */
    fun updateTagWeighLogState(tagWeighLog: TagWeighLog, state: Int) {
        showLoadingDefault()

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/log/updateTagWeighLogs")
        val params = HashMap<String, Any?>(ApiConfig.defaultParams)

        val tagWeighLogUpdate = TagWeighLogUpdate().apply {
            // The update records the logged-in cashier and the current time, with an empty device
            // name.
            secondDoCashierName = RamStatic.cashierData.getLoginCashier().name
            secondDoCashierUid = RamStatic.cashierData.getLoginCashier().uid
            secondDoDeviceName = ""
            secondDoUpdateDateTime = DateUtil.getNowDateTime()
            uid = tagWeighLog.uid
            this.state = state
        }

        // The endpoint takes an array, here holding one update.
        params["tagWeighLogs"] = arrayOf(tagWeighLogUpdate)

        val request = ApiRequest<Any>(url, params, null, "")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { data ->
            hideLoading()
            if (data.isSuccess()) {
                showToastRes(R.string.update_success)
                // Only the list is refreshed; the printed count and amount keep the values from
                // the last search.
                TagWeighLogTable.instance.updateState(tagWeighLog.uid, state)
                cursor?.close()
                cursor = TagWeighLogTable.instance.queryLogs(
                    findViewById<EditText>(R.id.keyword_et).text.toString(),
                    getStatusValue()
                )
                // swapCursor replaces the adapter's cursor in place, keeping the list bound while
                // rows rebind.
                adapter?.swapCursor(cursor)
            } else {
                showToast(data.getAllErrorMessage())
            }
        }.setErrorListener { error ->
            hideLoading()
            showToastRes(R.string.net_error_warning)
        }
    }

    fun addToDiscardInventory(tagWeighLog: TagWeighLog) {
        // Prices come from the enabled product with this uid; if none is found, buyPrice and
        // sellPrice keep the DiscardInventoryItem defaults.
        val product = ProductDao.getInstance().findEnabledByUid(tagWeighLog.productUid)

        val item = DiscardInventoryItem().apply {
            productUid = tagWeighLog.productUid
            barcode = tagWeighLog.productBarcode
            name = tagWeighLog.productName
            category = tagWeighLog.categoryName
            quantity = tagWeighLog.quantity

            product?.let {
                buyPrice = it.buyPrice
                sellPrice = it.sellPrice
            }

            // The item carries the uid of the single log it was created from.
            tagWeightLogUids = ArrayList()
            tagWeightLogUids.add(tagWeighLog.uid)
        }

        val items = ArrayList<DiscardInventoryItem>()
        items.add(item)

        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add")
        val params = HashMap<String, Any?>(ApiConfig.defaultParams)
        params["cashierUid"] = RamStatic.cashierData.getLoginCashier().uid
        params["createdDateTime"] = DateUtil.getNowDateTime()
        params["items"] = items
        params["submitType"] = 2

        val request = ApiRequest<Any>(url, params, null, "")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { data ->
            hideLoading()
            if (data.isSuccess()) {
                showToastRes(R.string.finish_discard)
                // A successful discard marks the local row as state 100, so updateStatusView shows
                // it as discarded with only the cancel button enabled.
                TagWeighLogTable.instance.updateState(tagWeighLog.uid, 100)
                cursor?.close()
                cursor = TagWeighLogTable.instance.queryLogs(
                    findViewById<EditText>(R.id.keyword_et).text.toString(),
                    getStatusValue()
                )
                adapter?.swapCursor(cursor)
            } else {
                showToast(data.getAllErrorMessage())
            }
        }.setErrorListener { error ->
            hideLoading()
            showToastRes(R.string.net_error_warning)
        }
    }

    /**
     * Rows are built from the local log table's cursor; the view tag of each row caches the log it
     * last displayed.
     */
    private inner class PackageLabelAdapter(context: Context, cursor: Cursor) :
        CursorAdapter(context, cursor, true) {

        // 初始化 inflater
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        /**
         * One listener is shared by every row's cancel button; it finds the row's log in the
         * button tag set in bindWeighLogRow.
         */
        private val onCancelListener = View.OnClickListener { btn ->
            val tagWeighLog = btn.tag as TagWeighLog
            val fragment = PackageHistoryCancelWarningDialogFragment.newInstance(
                "打印标签时间:${tagWeighLog.operateDateTime}\n商品名称:${tagWeighLog.productName}"
            )
            fragment.setListener(LogOptionListener(this@PackageLabelHistoryActivity, tagWeighLog))
            fragment.showInActivity(this@PackageLabelHistoryActivity)
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            // 使用 inflater 加载布局
            return inflater.inflate(R.layout.adapter_package_label_history, parent, false)
        }

        /**
         * rowNumber comes from the ROWNUMBER column and is shown one-based, so a value of 0
         * displays as 1.
         */
        private fun bindWeighLogRow(view: View, rowNumber: Int, tagWeighLog: TagWeighLog) {
            view.findViewById<TextView>(R.id.num_tv).text = (rowNumber + 1).toString()
            view.findViewById<TextView>(R.id.datetime_tv).text = tagWeighLog.operateDateTime
            view.findViewById<TextView>(R.id.product_name_tv).text = tagWeighLog.productName
            view.findViewById<TextView>(R.id.barcode_tv).text = tagWeighLog.productBarcode
            view.findViewById<TextView>(R.id.scale_code_tv).text = tagWeighLog.weightSn
            // Quantity is shown with three decimals followed by the unit name, or by nothing when
            // the unit name is null.
            view.findViewById<TextView>(R.id.qty_tv).text = "${AmountUtils.format3Decimals(tagWeighLog.quantity)}${tagWeighLog.unitName ?: ""}"
            view.findViewById<TextView>(R.id.product_money_tv).text = NumberUtil.formatAmount(tagWeighLog.totalAmount)

            view.findViewById<Button>(R.id.cancel_btn).apply {
                tag = tagWeighLog
                setOnClickListener(onCancelListener)
            }

            // A new click listener is attached on each bind so it captures this row's log for the
            // confirm dialog's listener.
            view.findViewById<Button>(R.id.discard_btn).setOnClickListener {
                val fragment = WarningDialogFragment.withMessage(getString(R.string.confirm_discard))
                fragment.setOkText(getString(R.string.ok))
                fragment.showInActivity(this@PackageLabelHistoryActivity)
                fragment.setListener(LogConfirmListener(this@PackageLabelHistoryActivity, tagWeighLog))
            }
        }

        private fun updateStatusView(view: View, tagWeighLog: TagWeighLog) {
            // Only state 0 leaves both buttons enabled and the status text active; state 100
            // enables only cancel, and every other state, including unknown ones, disables both.
            when {
                tagWeighLog.state == 0 -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_printed)
                        isEnabled = true
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = true
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = true
                }
                tagWeighLog.state == 1 -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_cancelled)
                        isEnabled = false
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = false
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = false
                }
                tagWeighLog.state == 50 -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_sold)
                        isEnabled = false
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = false
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = false
                }
                tagWeighLog.state == 100 -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_discarded)
                        isEnabled = false
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = true
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = false
                }
                // States 51 and 52 share the return label, although the status filter maps only to
                // 52.
                tagWeighLog.state == 52 || tagWeighLog.state == 51 -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_return)
                        isEnabled = false
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = false
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = false
                }
                tagWeighLog.state == 53 -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_reverse)
                        isEnabled = false
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = false
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = false
                }
                else -> {
                    view.findViewById<TextView>(R.id.status_tv).apply {
                        setText(R.string.status_unknow)
                        isEnabled = false
                    }
                    view.findViewById<Button>(R.id.cancel_btn).isEnabled = false
                    view.findViewById<Button>(R.id.discard_btn).isEnabled = false
                }
            }
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // The state is read from column index 21 and overwrites the value produced by
            // toTagWeighLog.
            val tagWeighLog = TagWeighLogDao.toTagWeighLog(cursor)
            tagWeighLog.state = cursor.getInt(21)

            val bindedLog = view.tag as? TagWeighLog
            // The field bindings are skipped when the row's tag equals this log; a null tag (a
            // newly inflated view) always binds.
            if (bindedLog == null || bindedLog != tagWeighLog) {
                val rowNumber = cursor.getInt(cursor.getColumnIndex("ROWNUMBER"))
                bindWeighLogRow(view, rowNumber, tagWeighLog)
                view.tag = tagWeighLog
            }

            // Runs on every bind, outside the tag check, so a state changed by a requery always
            // updates the label and buttons.
            updateStatusView(view, tagWeighLog)
        }
    }
}
