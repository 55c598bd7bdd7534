/*
 * Shows stock transfer flow records from the last 90 days and lets the user narrow them by
 * direction tab and by text search. The user can view the selected record's items and print them.
 * loadFlowTransferLogs fetches the records, drops some and sorts the rest into allMelveRelDetails.
 * applyFilters then copies the matching records into melveRelDetailList, picks a selection and
 * calls showDetail. The log list adapter, its click handler and getSelectedDetail all read
 * melveRelDetailList together with selectedPosition, so both must always be updated together. The
 * print button builds a receipt from the current selection and queues it on the shared print
 * manager.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.MelveRelReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkMelveRelDetail
import cn.valririo.www.vo.SdkMelveRelItemExtVariance
import app.net.ApiConfig
import app.callback.ApiRequest
import app.selling.SellingManager
import app.config.DeviceUtil as CurrencyConstants
import app.config.PrintConfig
import app.config.RamStatic
import app.db.CashierDao
import app.db.ProductDao
import kotlinx.android.synthetic.main.activity_flow_transfer_log.*
import java.math.BigDecimal
import java.text.SimpleDateFormat

class FlowTransferLogActivity : BaseActivity() {

    /**
     * Direction chosen by the tabs: null keeps every record, 12 keeps incoming records and 13
     * keeps outgoing ones; applyFilters reads it on each run.
     */
    private var flowTypeFilter: Int? = null

    /**
     * Index into melveRelDetailList, not into allMelveRelDetails; -1 means nothing is selected,
     * and getSelectedDetail returns null for any value outside the list bounds.
     */
    private var selectedPosition = -1

    /**
     * Decides whether the per-item price and subtotal columns in showDetail are shown; it is read
     * once in onCreate from the cashier's authorities.
     */
    private var configEnabled = false

    /**
     * The log list adapter is built over this list, and applyFilters refills this same list object
     * in place rather than assigning a new one.
     */
    private var melveRelDetailList = ArrayList<SdkMelveRelDetail>()
    private var allMelveRelDetails = ArrayList<SdkMelveRelDetail>()

    companion object {
        // Lives in the companion object so it needs no activity instance; both the list rows and
        // showDetail use it, so a label change affects both views.
        fun getStateLabel(melveRelDetail: SdkMelveRelDetail): String {
            return when {
                // Outgoing records (13 and 16) are labelled by their own confirmed value, and
                // confirmed 2 and 3 share one label.
                melveRelDetail.melverelTypeNumber == 13 || melveRelDetail.melverelTypeNumber == 16 -> {
                    when (melveRelDetail.confirmed) {
                        0 -> "[未出库]"
                        1 -> {
                            // An outgoing record confirmed as 1 gets the finished label only when
                            // its nextMelveRel exists, is an incoming record (12) and is itself
                            // confirmed; otherwise it keeps the shipped label.
                            val targetConfirmed =
                                melveRelDetail.nextMelveRel != null &&
                                        melveRelDetail.nextMelveRel.melverelTypeNumber == 12 &&
                                        melveRelDetail.nextMelveRel.confirmed == 1
                            if (targetConfirmed) "[已完成]" else "[已出库]"
                        }
                        2, 3 -> "[已拒绝]"
                        else -> ""
                    }
                }
                // Incoming records use a separate label set; confirmed 3 and any other value give
                // an empty label here, unlike the outgoing branch.
                melveRelDetail.melverelTypeNumber == 12 -> {
                    when (melveRelDetail.confirmed) {
                        0 -> "[未收货]"
                        1 -> "[已收货]"
                        2 -> "[已拒绝]"
                        else -> ""
                    }
                }
                else -> ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_transfer_log)

        val symbol = CurrencyConstants.currencySymbol

        price_info_tv.text = getString(R.string.price_with_unit, symbol)

        subtotal_info_tv.text = getString(R.string.subtotal_with_unit, symbol)

        title_rl.backTv.setOnClickListener {
            onBackPressed()
        }

        // Read before initViews and before any detail is shown, so convert in showDetail already
        // sees the final value.
        configEnabled = RamStatic.hasCashierAuth(1487215197754462327L)

        // Single choice mode lets setItemChecked and clearChoices in applyFilters keep one checked
        // row.
        log_lv.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Runs before the load so the tab and search state are set when the first applyFilters
        // call arrives from the response.
        initViews()

        loadFlowTransferLogs()

        print_btn.setOnClickListener {
            // Does nothing when the list is empty or nothing is selected, because
            // getSelectedDetail then returns null.
            val flow = getSelectedDetail()
            if (flow != null) {
                printFlowDetail(flow)
            }
        }
    }

    private fun initViews() {
        // Starts on the all tab; selectFilterTab only changes appearance, so flowTypeFilter has to
        // be reset alongside it.
        selectFilterTab(flow_type_all_tv)
        flowTypeFilter = null

        // symbolFilter is a property initialised during construction, so it already exists when
        // onCreate calls this method.
        input_et.filters = arrayOf(symbolFilter, InputFilter.LengthFilter(32))
        input_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every edit, so each keystroke re-filters the list while trying to keep the
            // current selection.
            override fun afterTextChanged(s: Editable?) {
                if (input_et.length() > 0) {
                    // Moves the cursor to the end of the text after every change.
                    input_et.setSelection(input_et.length())
                    clear_ib.visibility = View.VISIBLE
                } else {
                    clear_ib.visibility = View.INVISIBLE
                }

                applyFilters(true)
            }
        })
        clear_ib.setOnClickListener {
            // Setting empty text fires the watcher above, which hides this button and re-runs
            // applyFilters, so no extra refresh is needed here.
            input_et.setText("")
        }
        flow_type_all_tv.setOnClickListener {
            selectFilterTab(flow_type_all_tv)
            flowTypeFilter = null
            applyFilters(true)
        }
        flow_type_out_tv.setOnClickListener {
            selectFilterTab(flow_type_out_tv)
            // The outgoing tab matches type 13 only; type 16 never reaches allMelveRelDetails
            // anyway.
            flowTypeFilter = 13
            applyFilters(true)
        }
        flow_type_in_tv.setOnClickListener {
            selectFilterTab(flow_type_in_tv)
            flowTypeFilter = 12
            applyFilters(true)
        }
    }

    /**
     * Clears the activated state and background on all three tabs before marking the chosen one,
     * so exactly one tab looks selected.
     */
    private fun selectFilterTab(selectView: View) {
        flow_type_all_tv.isActivated = false
        flow_type_in_tv.isActivated = false
        flow_type_out_tv.isActivated = false

        flow_type_all_tv.setBackgroundResource(0)
        flow_type_in_tv.setBackgroundResource(0)
        flow_type_out_tv.setBackgroundResource(0)

        selectView.isActivated = true
        selectView.setBackgroundResource(R.drawable.valririo_white_rect_gray05)
    }

    private fun loadFlowTransferLogs() {
        showLoadingRes(R.string.flow_transfer_log_get_ing)

        // Requests a single page of up to 2000 records, starting at offset 0, created between 90
        // days ago and now.
        val uri = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPagesByStartOfSet")
        val params = HashMap(ApiConfig.commonParams)
        params["account"] = RamStatic.valririoAccount.account
        params["startOfSet"] = 0
        params["defaultPageSize"] = 2000
        params["excludeEndTime"] = DateUtil2.getNowDateTime()
        params["startTime"] = DateUtil2.getDateTimeAfterDays(-90)

        val requestData = ApiRequest(
            uri,
            params,
            Array<SdkMelveRelDetail>::class.java,
            tag + "getFlowTransferLogList"
        )
        ManagerApp.getRequestQueue().add(requestData)
        requestData.setSuccessListener {
            dismissLoading()
            if (it.isSuccess) {
                val result = it.result
                val melverelDetailList = result
                if (melverelDetailList.isNullOrEmpty()) {
                    showToastRes(R.string.flow_transfer_log_null)
                    return@setSuccessListener
                }

                // The server returns an array; it is copied into a mutable list so entries can be
                // removed while walking it backwards, which keeps the remaining indices valid.
                val flowList = mutableListOf(*melverelDetailList)

                // Incoming flows without a source flow are dropped
                for (i in flowList.size - 1 downTo 0) {
                    val f = flowList[i]
                    if (f.melverelTypeNumber == 12) {
                        if (f.preMelveRel == null) {
                            flowList.removeAt(i)
                        }
                    }
                }

                // Only outgoing (13) flows and incoming (12) flows that carry prevMelveRelId
                // reach the list. Type 16 flows returned by the server are dropped here, even
                // though getStateLabel and the adapters handle them.
                val flows = flowList.filter { f ->
                    f.melverelTypeNumber == 13 || (f.melverelTypeNumber == 12 && f.prevMelveRelId != null)
                }.toMutableList()

                // A response whose records are all dropped by the two passes above shows the same
                // empty-result toast as an empty response.
                if (ListUtil.isNullOrEmpty(flows)) {
                    showToastRes(R.string.flow_transfer_log_null)
                    return@setSuccessListener
                }

                flows.sortWith(MelveRelComparator())
                // allMelveRelDetails holds the full sorted set. applyFilters only narrows a copy
                // of it into melveRelDetailList.
                allMelveRelDetails = ArrayList(flows)
                // Passing false discards any earlier selection, so the first row is selected after
                // each load.
                applyFilters(false)
            } else {
                showToast(it.allErrorMessage)
            }
        }.setErrorListener {
            dismissLoading()
            showToast(ApiRespondData.getVolleyErrorString(it))
        }
    }

    /**
     * Used as the predicate in applyFilters: a record matches when its number, remarks or company
     * contains the input, ignoring case; an empty input matches every record.
     */
    private class SearchFilter(val input: String?, val noSpaceInput: String?) : (SdkMelveRelDetail) -> Boolean {
        override fun invoke(t: SdkMelveRelDetail): Boolean {
            if (input.isNullOrEmpty()) {
                return true
            }

            val melveRelNum = t.melveRelNum ?: ""
            val remarks = t.remarks ?: ""
            val userCompany = t.userCompany ?: ""
            return melveRelNum.contains(input, ignoreCase = true) || remarks.contains(
                input,
                ignoreCase = true
            ) || userCompany.contains(
                input,
                ignoreCase = true
            ) || (noSpaceInput != input && (melveRelNum.contains(
                noSpaceInput!!,
                ignoreCase = true
            ) || remarks.contains(noSpaceInput, ignoreCase = true) || userCompany.contains(
                noSpaceInput,
                ignoreCase = true
            )))
        }
    }

    /**
     * Orders records by type number first, so incoming records (12) come before outgoing ones
     * (13), since 12 - 13 = -1.
     */
    private class MelveRelComparator : Comparator<SdkMelveRelDetail> {
        override fun compare(o1: SdkMelveRelDetail, o2: SdkMelveRelDetail): Int {
            // 比较类型
            val melveRelA = o1.melverelTypeNumber ?: 0
            val melveRelB = o2.melverelTypeNumber ?: 0
            if (melveRelA != melveRelB) {
                return melveRelA - melveRelB
            }

            // Within one type, newer records come first. For example, a record created at 11:00
            // sorts before one created at 10:00, because b.time is compared against a.time.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val a = sdf.parse(o1.createdDateTime)
            val b = sdf.parse(o2.createdDateTime)
            return (b?.time ?: 0L) .compareTo((a?.time ?: 0L))
        }
    }

    private fun applyFilters(keepSelection: Boolean) {
        // The current selection must be read before melveRelDetailList is refilled, because
        // getSelectedDetail indexes into that list.
        val sourceFlow = getSelectedDetail()
        val selectedSourceId = if (keepSelection && sourceFlow != null) {
            sourceFlow.id
        } else {
            null
        }

        // The search text is trimmed first, and the space-free copy is passed to SearchFilter as
        // the second search term.
        val input = input_et.text?.toString()?.trim() ?: ""
        val inputWithoutSpace = input.replace(" ", "")
        val filtered = allMelveRelDetails.asSequence().filter { f ->
            when (flowTypeFilter) {
                12 -> f.melverelTypeNumber == 12

                13 -> f.melverelTypeNumber == 13

                else -> true
            }
        }.filter(SearchFilter(input, inputWithoutSpace)).toList()

        melveRelDetailList.clear()
        melveRelDetailList.addAll(filtered)

        // The adapter is created on the first call only; later calls just refill the list and
        // notify the adapter.
        if (log_lv.adapter == null) {
            setupListAdapter()
        }

        var newSelectedPosition = -1
        if (melveRelDetailList.isNotEmpty()) {
            // The selection falls back to the first row when only one row exists, when nothing is
            // kept, or when the kept record was filtered out. For example, a kept record with id 7
            // that moves from index 3 to index 1 gets selected at 1.
            newSelectedPosition = if (melveRelDetailList.size == 1 || selectedSourceId == null) {
                0
            } else {
                val keptIndex = melveRelDetailList.indexOfFirst { it.id == selectedSourceId }
                if (keptIndex >= 0) keptIndex else 0
            }
        }

        selectedPosition = newSelectedPosition
        // When the filtered list is empty, choices and the detail panel are cleared so they don't
        // show a record that is no longer listed.
        if (selectedPosition >= 0) {
            log_lv.setItemChecked(selectedPosition, true)
            val detail = melveRelDetailList[selectedPosition]
            showDetail(detail)
        } else {
            log_lv.clearChoices()
            clearDetailViews()
        }

        (log_lv.adapter as? BaseAdapter)?.notifyDataSetChanged()
    }

    /**
     * Resets every detail field and removes the item adapter, leaving an empty detail panel.
     */
    private fun clearDetailViews() {
        create_date_time_tv.text = ""
        store_tv.text = ""
        state_tv.text = ""
        remark_tv.text = ""
        cashier_tv.text = ""
        product_lv.adapter = null
    }

    private fun setupListAdapter() {
        log_lv.adapter = object : CommonAdapter<SdkMelveRelDetail>(
            activity,
            melveRelDetailList,
            R.layout.adapter_flow_transfer_log
        ) {
            override fun convert(helper: ViewHolder?, item: SdkMelveRelDetail?, position: Int) {
                if (helper != null && item != null) {
                    // The route text falls back to operatorUserCompany for types other than 12, 13
                    // and 16, and for type 12 rows without a preMelveRel.
                    var storeText = item.operatorUserCompany
                    when (item.melverelTypeNumber) {
                        12 -> {
                            if (item.preMelveRel != null) {
                                storeText = "${item.preMelveRel?.toUserCompany} ~ ${item.toUserCompany}"
                            }
                        }

                        13, 16 -> {
                            storeText = "${item.toUserCompany} ~ ${item.nextMelveRelUserCompany}"
                        }
                    }

                    helper.setText(R.id.store_tv, storeText)

                    val dateTime = item.createdDateTime
                    // Drops the last three characters so that a value in "yyyy-MM-dd HH:mm:ss"
                    // form is shown to the minute; strings of three characters or fewer are left
                    // as they are.
                    val dateTimeWithoutSecond = if (dateTime.length > 3) {
                        dateTime.substring(0, dateTime.length - 3)
                    } else {
                        dateTime
                    }

                    val items = item.items
                    val itemCount = items?.size ?: 0

                    // The row summary shows the number of items and the sum of their updateStock
                    // values.
                    var sumUpdateStock = BigDecimal.ZERO
                    item.items?.forEach {
                        sumUpdateStock = sumUpdateStock.add(
                            it.updateStock
                        )
                    }

                    helper.setText(
                        R.id.msg_tv,
                        getString(
                            R.string.flow_transfer_log_ext_msg,
                            dateTimeWithoutSecond,
                            itemCount,
                            DecimalUtil.formatDefault(sumUpdateStock)
                        )
                    )
                    helper.setText(R.id.state_tv, getStateLabel(item))

                    // Every type other than 12, including 13 and 16, is shown with the outgoing
                    // label and background.
                    val isStockInFlow = (item.melverelTypeNumber == 12)
                    helper.setText(
                        R.id.type_tv,
                        getString(if (isStockInFlow) R.string.flow_transfer_log_tab_in else R.string.flow_transfer_log_tab_out)
                    )

                    helper.getUIView(R.id.type_tv).setBackgroundResource(
                        if (isStockInFlow) {
                            R.drawable.flow_in_bg
                        } else {
                            R.drawable.flow_out_bg
                        }
                    )

                    // Rows are highlighted through the activated state from selectedPosition,
                    // which is why both selection paths call notifyDataSetChanged.
                    helper.convertView.isActivated = position == selectedPosition
                }
            }
        }

        log_lv.setOnItemClickListener { _, _, position, _ ->
            selectedPosition = position
            log_lv.setItemChecked(position, true)

            (log_lv.adapter as? BaseAdapter)?.notifyDataSetChanged()

            val melveRel = melveRelDetailList[position]
            showDetail(melveRel)
        }
    }

    private fun showDetail(melveRel: SdkMelveRelDetail) {
        // Builds the same route text as the list row, so the two views agree.
        var storeText = melveRel.operatorUserCompany
        when (melveRel.melverelTypeNumber) {
            12 -> {
                if (melveRel.preMelveRel != null) {
                    storeText = "${melveRel.preMelveRel?.toUserCompany} ~ ${melveRel.toUserCompany}"
                }
            }

            13, 16 -> {
                storeText = "${melveRel.toUserCompany} ~ ${melveRel.nextMelveRelUserCompany}"
            }
        }
        create_date_time_tv.text = melveRel.createdDateTime
        store_tv.text = storeText
        state_tv.text = getStateLabel(melveRel)
        remark_tv.text = melveRel.remarks

        // The cashier name comes from the local cashier table by uid; a missing uid or no matching
        // row leaves the field blank.
        if (melveRel.createByCashierUid != null) {
            val cashiers = CashierDao.getInstance()
                .searchData("uid=?", arrayOf("${melveRel.createByCashierUid}"))
            if (cashiers.isNotEmpty()) {
                cashier_tv.text = cashiers[0].name
            } else {
                cashier_tv.text = ""
            }
        } else {
            cashier_tv.text = ""
        }

        val products = melveRel.items
        val subtotalText = getString(R.string.subtotal)
        product_lv.adapter = object :
            CommonAdapter<SdkMelveRelItemExtVariance>(activity, products, R.layout.adapter_flow_transfer_log_product) {
            override fun convert(helper: ViewHolder, item: SdkMelveRelItemExtVariance, position: Int) {
                // Each row looks up its product in the local table only to get a short display
                // name; when the product is missing or the name is empty, that view is hidden.
                val product = ProductDao.getInstance().findByUid(item.productUid.toLong())

                helper.setText(R.id.name_tv, item.productName)
                val ext = product?.let {
                    SellingManager.getProductSimpleName(it)
                } ?: ""
                if (ext.isNullOrEmpty()) {
                    helper.setVisible(R.id.ext_tv, View.GONE)
                } else {
                    helper.setVisible(R.id.ext_tv, View.VISIBLE)
                    helper.setText(R.id.ext_tv, ext)
                }
                helper.setText(R.id.barcode_tv, item.barcode)

                val flowOutPrice = item.buyPrice
                helper.setText(R.id.sell_price_tv, "${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(flowOutPrice)}")

                var productUnitName = ""
                // The unit name comes from RamStatic.productUnitsById; a uid of 0 skips the
                // lookup, and an unknown uid gives an empty name.
                if (item.productUnitUid == null || item.productUnitUid != 0L) {
                    productUnitName = RamStatic.productUnitsById.get(item.productUnitUid)?.name ?: ""
                }

                // The quantity shown prefers unitQuantity, but the subtotal below always uses
                // updateStock. For example, a buyPrice of 2.50 and an updateStock of 4 give a
                // subtotal of 10.00.
                val qty = item.unitQuantity ?: item.updateStock
                helper.setText(R.id.qty_tv, "x ${DecimalUtil.formatDefault(qty)}$productUnitName")
                helper.setText(
                    R.id.flow_amount_tv,
                    "${subtotalText}${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(flowOutPrice.multiply(item.updateStock))}"
                )

                // Without the authority read in onCreate, both the price and subtotal views are
                // hidden on every row.
                if (!configEnabled) {
                    helper.setVisible(R.id.sell_price_tv, View.GONE)
                    helper.setVisible(R.id.flow_amount_tv, View.GONE)
                }
            }
        }
    }

    // Keeps "+", "-" and "=" out of the search input
    private val symbolFilter = InputFilter { source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
        val string = (source ?: "").toString()
        // Only an inserted chunk that is exactly one of these characters is replaced by empty
        // text; any other input is kept as typed.
        if (string == "+" || string == "-" || string == "=") {
            ""
        } else {
            source
        }
    }

    private fun printFlowDetail(melveRel: SdkMelveRelDetail) {
        val items = melveRel.items
        // Records with no items are not printed, and no toast is shown.
        if (items.isNullOrEmpty()) {
            return
        }
        val products = ArrayList<Product>()
        for (flowItem in items) {
            // Each item is rebuilt into a product carrying its price, category and discount
            // fields, with updateStock passed to the Product constructor as the quantity.
            val sdkProduct = SdkProduct(flowItem.productUid.toLong())
            sdkProduct.barcode = flowItem.barcode
            sdkProduct.categoryUid = flowItem.categoryUid.toLong()
            sdkProduct.name = flowItem.productName
            sdkProduct.sellPrice = flowItem.sellPrice
            sdkProduct.sellPrice2 = flowItem.sellPrice2
            sdkProduct.isCustomerDiscount = flowItem.isCustomerDiscount
            sdkProduct.buyPrice = flowItem.buyPrice

            val product = Product(sdkProduct, flowItem.updateStock)
            product.remarks = flowItem.remarks
            // The unit uid and name are copied only when the unit is found in
            // RamStatic.productUnitsById, so printed lines without a known unit carry no unit.
            if (flowItem.productUnitUid == null || flowItem.productUnitUid != 0L) {
                val productUnit: SyncProductUnit? =
                    RamStatic.productUnitsById.get(flowItem.productUnitUid)
                if (productUnit != null) {
                    product.productUnitUid = flowItem.productUnitUid
                    product.productUnitName = productUnit.name
                }
            }

            products.add(product)
        }

        val isStockIn = melveRel.melverelTypeNumber == 12
        // The last argument is 1 for incoming records (type 12) and 0 for all others; the company
        // passed is nextMelveRelUserCompany for both directions.
        val receipt = MelveRelReceipt(
            melveRel.nextMelveRelUserCompany,
            products,
            melveRel.remarks,
            if (isStockIn) 1 else 0
        )

        PrintConfig.printManager.addPrintJob(receipt)
        showToastRes(R.string.request_print)
    }

    private fun getSelectedDetail(): SdkMelveRelDetail? {
        // Bounds-checks selectedPosition against the filtered list, so a stale index left over
        // from a longer list gives null rather than an exception.
        return if (selectedPosition >= 0 && selectedPosition < melveRelDetailList.size) {
            melveRelDetailList[selectedPosition]
        } else {
            null
        }
    }
}
