/*
 * Runs a stock count against one stocktaking template: it lists the template's products, records
 * counted quantities in a local check table, and submits the result. Opening the screen refreshes
 * stock from the server, then fills a cursor-backed list that filters by category, keyword and
 * check state and sorts by the chosen order. Count edits come back as bus events and are written
 * to ProductCheckTable. Submitting goes through permission and confirmation dialogs to
 * StockTakingSync. The "product-check" response then drives success, a delayed retry on code 9010,
 * or an error. After success the local stock is updated, items may be printed, and the template's
 * check rows are cleared.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import pos.stocktaking.StocktakingTemplateProductAdapter
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.AmountUtils as NumUtil
import config.AppSettings
import flags.AppFlags as DeviceConfig
import app.config.RamStatic
import stocktaking.StockTakingTemplateDao2
import app.db.ProductCheckTable
import app.db.ProductDao
import com.squareup.otto.Subscribe
import log.Logger2
import app.net.ApiConfig
import app.callback.ApiRequest
import app.log.PrinterManager
import app.jalsazo.StockTakingSync
import app.ui.ResourceUtil

import com.android.volley.Response

import java.math.BigDecimal
import java.util.LinkedList
import app.config.DeviceUtil

class StocktakingTemplateCheckActivity : BaseActivity() {
    /**
     * Read from the "SyncStockTakingTemplate" intent extra in onCreate; the cast fails if the
     * extra is missing, and every query below is keyed on template.uid.
     */
    internal lateinit var template: SyncStockTakingTemplate
    /**
     * Owned by this activity: reloadProducts closes the old cursor before replacing it, and
     * onDestroy closes the last one.
     */
    internal var cursor: Cursor? = null
    /**
     * Index into the order-by spinner, turned into an SQL sort by buildOrderBy; 0 means the
     * template's own productOrderBy.
     */
    internal var orderByPosition: Int = 0
    /**
     * Null means no category filter; refreshSummary then passes -999L, the same value given to the
     * "all category" spinner entry.
     */
    internal var ctgUid: Long? = null
    /**
     * List filter set by state_rg: 0 all, 1 checked, 2 not checked.
     */
    private var checkState: Int = 0
    internal var productDb = ProductDao.getInstance()

    private var loadingDialog: LoadingDialog? = null

    /**
     * Set by showCommitWarning and shown again in the second zero-commit warning, so that warning
     * shows the count from the last commit dialog.
     */
    private var notCheckedCnt = 0
    /**
     * Remembers the mode of the last submit, so a 9010 retry and the finish handling in
     * showFinishHint use the same mode.
     */
    internal var isZeroCommit = false
    /**
     * Product count for the current category and keyword across all check states; the "not
     * checked" figure is totalCount minus summaryValues[0].
     */
    private var totalCount = 0
    /**
     * Filled by refreshSummary; element 0 is read as the checked count by the radio labels and the
     * print button.
     */
    private var summaryValues: Array<BigDecimal>? = null

    // 提交返回 9010 时，重新提交前的等待时间(ms)
    private val scanDelayMs = 10_000
    /**
     * Both permission flags are read once, when the activity is built, so a permission change
     * takes effect only on a new screen.
     */
    private val showDiffQty = RamStatic.hasCashierAuth(1369619075620456481L)
    private val showAmount = RamStatic.hasCashierAuth(1376879633495704861L)
    /**
     * Both default to true and change only in onCreate when IndustryChecks.isNotModeThreeOrEight()
     * holds; submitCheck picks the request's procType from them.
     */
    private var auditMode = true
    private var submitMode = true
    /**
     * Bound to the main looper, so the retried submit can show dialogs; onDestroy removes any
     * pending retry.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * Dismisses the old loading dialog before submitCheck shows a new one, so retries don't stack
     * dialogs.
     */
    private val retryRunnable = Runnable {
        loadingDialog?.dismissAllowingStateLoss()
        submitCheck(isZeroCommit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stocktaking_template_check_fragment)
        initWindow()

        // Must come before every use of template below, because the property is lateinit.
        template = intent.getSerializableExtra("SyncStockTakingTemplate") as SyncStockTakingTemplate

        findViewById<ValririoTitleBar>(R.id.title_bar).setPageName(template.name)
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener {
            closeActivity()
        }
        // A calProfitOrLoss of 1 switches the price column to selling price; the same test decides
        // the adapter mode and the amount masking in refreshSummary.
        findViewById<TextView>(R.id.price_with_unit).text =
            if (template.calProfitOrLoss == 1) {
                getString(R.string.sell_price_with_unit, DeviceUtil.currencySymbol)
            } else {
                getString(R.string.price_with_unit, DeviceUtil.currencySymbol)
            }
        findViewById<LinearLayout>(R.id.order_by_ll).setOnClickListener {
            findViewById<Spinner>(R.id.order_by_sp).performClick()
        }
        findViewById<Spinner>(R.id.order_by_sp).adapter =
            StringSpinnerAdapter(resources.getStringArray(R.array.stocktaking_template_order_by))
        // Reloads only when the position changes, so the first callback after the adapter is set,
        // at position 0, doesn't query again.
        findViewById<Spinner>(R.id.order_by_sp).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (orderByPosition != position) {
                    orderByPosition = position
                    reloadProducts()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                if (orderByPosition != 0) {
                    orderByPosition = 0
                    reloadProducts()
                }
            }
        }
        val categories = StockTakingTemplateDao2.listCategories(template.uid)
        // With one category or none, the selector is hidden and ctgUid stays null.
        if (categories.size <= 1) {
            findViewById<LinearLayout>(R.id.ctg_selector_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ctg_selector_ll).setOnClickListener {
                findViewById<Spinner>(R.id.ctg_sp).performClick()
            }
            // Prepends an "all" entry with uid -999L, so spinner position 0 means no category
            // filter.
            categories.add(0, Pair(getString(R.string.all_category), -999L))
            findViewById<Spinner>(R.id.ctg_sp).adapter = StringSpinnerAdapter(categories.map { it.first }.toTypedArray())
            findViewById<Spinner>(R.id.ctg_sp).onItemSelectedListener = TemplateSpinnerListener(categories, this)
        }
        // The row id from the cursor is used as the product uid. A saved check row is preferred,
        // so an earlier count shows when the dialog reopens; otherwise the enabled product is
        // loaded.
        findViewById<ListView>(R.id.product_ls).setOnItemClickListener { _, _, _, id ->
            val checks = ProductCheckTable.getInstance().queryAllChecks("planUid=? AND uid=?", arrayOf(template.uid.toString(), id.toString()))
            val product: Product = if (checks.isNotEmpty()) {
                checks[0].convertToProduct()
            } else {
                Product(productDb.findEnabledByUid(id), null)
            }
            // Covers a uid with no check row and no enabled product.
            if (product.sdkProduct == null) {
                showToastRes(R.string.product_not_found)
                return@setOnItemClickListener
            }
            val popFragment = PopCheckInputFragment.newInstance(product, -1)
            // Attaches the first product rule with includeType=1 for this template and product, if
            // there is one.
            val rules = StockTakingTemplateDao2.queryRuleItems("templateUid=${template.uid} AND entityType='product' AND includeType=1 AND entityKey=$id", null)
            if (rules.isNotEmpty()) {
                popFragment.setStockTakingRule(rules[0])
            }
            addFragment(popFragment)
        }
        findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The search button is enabled only when the trimmed text is not empty. When the text
            // goes from non-empty to empty, the list reloads without the keyword, so clearing the
            // box restores the full list.
            override fun afterTextChanged(s: Editable?) {
                val searchBtn = findViewById<Button>(R.id.search_btn)
                val pre = searchBtn.isEnabled
                searchBtn.isEnabled = !s.toString().trim().isNullOrEmpty()
                if (pre && !searchBtn.isEnabled) {
                    reloadProducts()
                }
            }
        })
        // IME_ACTION_UNSPECIFIED also matches a plain Enter key. Returning false leaves the
        // default editor handling in place.
        findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH)
                && !findViewById<EditText>(R.id.keyword_et).text.toString().trim().isNullOrEmpty()
            ) {
                reloadProducts()
            }
            false
        }
        findViewById<Button>(R.id.search_btn).setOnClickListener {
            reloadProducts()
        }
        findViewById<Button>(R.id.refrush_stock_btn).setOnClickListener {
            reloadProducts()
        }

        // Hidden without the same cashier permission that decides showDiffQty. The confirm dialog
        // hands the rest of the action to TemplateDeleteListener.
        val oneKeyCheckBtn = findViewById<Button>(R.id.one_key_check_btn)
        oneKeyCheckBtn.setOnClickListener {
            val warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.one_key_check_hint)
            warningDialogFragment.setInfoStyle(true)
            warningDialogFragment.setListener(TemplateDeleteListener(this))
            warningDialogFragment.showInActivity(this)
        }
        if (!RamStatic.hasCashierAuth(1369619075620456481L)) {
            oneKeyCheckBtn.visibility = View.GONE
        }
        findViewById<Button>(R.id.print_btn).setOnClickListener {
            // Picks how many items will print from the selected state. Example: totalCount 50 with
            // summaryValues[0] 20 gives 50, 20 or 30. No dialog shows when the count is 0.
            val printCount = when {
                findViewById<RadioButton>(R.id.all_rb).isChecked -> {
                    totalCount
                }

                findViewById<RadioButton>(R.id.has_checked_rb).isChecked -> {
                    summaryValues!![0].toInt()
                }

                else -> {
                    totalCount - summaryValues!![0].toInt()
                }
            }
            if (printCount > 0) {
                val warningDialogFragment = WarningDialogFragment.withTitleAndMessage(
                    getString(R.string.print_check_list),
                    getString(R.string.print_check_list_hint, printCount.toString())
                )
                warningDialogFragment.setOkText(getString(R.string.print))
                warningDialogFragment.showInActivity(this)
                warningDialogFragment.setListener(PrintProductsListener(this))
            }
        }
        // Maps each radio button to a checkState value. Any other id gives -1, which is ignored,
        // and reselecting the current state doesn't reload.
        findViewById<RadioGroup>(R.id.state_rg).setOnCheckedChangeListener { _, checkedId ->
            val newStatus = when (checkedId) {
                R.id.all_rb -> {
                    0
                }

                R.id.has_checked_rb -> {
                    1
                }

                R.id.not_checked_rb -> {
                    2
                }

                else -> -1
            }
            if (newStatus >= 0 && checkState != newStatus) {
                checkState = newStatus
                reloadProducts()
            }
        }
        findViewById<AppCompatTextView>(R.id.action_1_tv).setOnClickListener {
            addFragment(TemplateCheckSettingFragment())
        }

        ResourceUtil.setBoldOnCheck(findViewById<RadioButton>(R.id.all_rb))
        ResourceUtil.setBoldOnCheck(findViewById<RadioButton>(R.id.has_checked_rb))
        ResourceUtil.setBoldOnCheck(findViewById<RadioButton>(R.id.not_checked_rb))
        // The count with updateStockState = 1 is the number passed on as checked items. At zero
        // only a toast shows, and its text depends on auditMode.
        findViewById<LinearLayout>(R.id.submit_ll).setOnClickListener {
            val cnt = StockTakingTemplateDao2.countProducts(template.uid, updateStockState = 1)
            if (cnt == 0) {
                if (auditMode) {
                    showToastRes(R.string.check_car_empty)
                } else {
                    showToastRes(R.string.audit_car_empty)
                }
            } else {
                // 发起盘点权限校验
                if (RamStatic.hasCashierAuth(1473430314500210940L)) {
                    val authenticationDialogFragment = AuthDialogFragment.newInstance(1473430314500210940L)
                    authenticationDialogFragment.setCallback(AuthorizedCheckListener(this, cnt))
                    authenticationDialogFragment.showInActivity(this)
                } else {
                    showCommitWarning(cnt)
                }
            }
        }
        if (IndustryChecks.isNotModeThreeOrEight()) {
            auditMode =
                RamStatic.hasCashierAuth(1604401588414652841L)
            submitMode =
                RamStatic.hasCashierAuth(1604401832021562101L)
        }
        // Only a permission set with submit but without audit relabels the submit button to
        // "audit".
        if (!auditMode && submitMode) {
            findViewById<AppCompatTextView>(R.id.submit_tv).setText(R.string.audit)
        }
    }

    /**
     * Saved check rows for this template mean an earlier count was left unsubmitted. onConfirmed
     * deletes those rows first, the other callbacks keep them, and every path ends in fetchStock,
     * so the list is always loaded.
     */
    override fun initOnFirstFocus(): Boolean {
        val cnt = StockTakingTemplateDao2.countProducts(template.uid, updateStockState = 1)
        if (cnt > 0) {
            val warningDialogFragment =
                WarningDialogFragment.withTitleAndMessageRes(R.string.restore_check, R.string.restore_check_hint)
            warningDialogFragment.setCancelText(getString(R.string.reset_last_check))
            warningDialogFragment.setOkText(getString(R.string.continue_check))
            warningDialogFragment.setInfoStyle(true)
            warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {
                    ProductCheckTable.getInstance().deleteWhere("planUid=?", arrayOf(template.uid.toString()))
                    fetchStock()
                }

                override fun onCancelled() {
                    fetchStock()
                }

                override fun onResult(data: Intent?) {
                    fetchStock()
                }
            })
            warningDialogFragment.showInActivity(this)
        } else {
            fetchStock()
        }
        return super.initOnFirstFocus()
    }

    /**
     * Cancels a pending 9010 retry, so it can't submit after the screen is gone, and closes the
     * list cursor.
     */
    override fun onDestroy() {
        retryHandler.removeCallbacks(retryRunnable)
        cursor?.close()
        super.onDestroy()
    }

    /**
     * Requests one page of server stock, starting at id 0 and up to 1000 entries, and writes back
     * only values that differ from the local product row. Both listeners reload the list and hide
     * the loading view, so the screen fills even when the request fails.
     */
    internal fun fetchStock() {
        showLoadingDefault()
        // 刷新库存
        val url: String = ApiConfig.buildUrl("auth/pad/products/get/stock/")
        val data = HashMap(ApiConfig.baseParams)
        data["limitStartId"] = 0
        data["limitSize"] = 1000
        val tag = this.tag + "update-stock"
        val productStockRequest = ApiRequest(url, data, Array<ProductStock>::class.java, tag)
        ManagerApp.getRequestQueue().add(productStockRequest)
        productStockRequest.setSuccessListener(Response.Listener { resp ->
            val apiRespondData = resp as ApiRespondData<*>
            if (apiRespondData.isSuccess) {
                val productStocks = apiRespondData.result as Array<ProductStock>
                for (productStock in productStocks) {
                    // Products missing from the local table are skipped.
                    val targetProducts = productDb.queryProducts("uid=?", arrayOf(productStock.productUid.toString() + ""))
                    if (targetProducts.isNotEmpty()) {
                        val product = targetProducts[0]
                        if (product.stock != productStock.stock) {
                            product.stock = productStock.stock
                            productDb.updateProductDefault(product, 0)
                        }
                    }
                }
                Logger2.debug("productStocks.size = ${productStocks.size}")
            }
            reloadProducts()
            hideLoading()
        }).setErrorListener {
            reloadProducts()
            hideLoading()
        }
    }

    /**
     * Handles bus responses for the "product-check" tag registered in submitCheck; other tags are
     * ignored. Status 1 and 2 LoadingEvents are posted with that tag, and the loading dialog was
     * created with the same tag.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        var allErrorMessage: String
        when (tag) {
            "product-check" -> {
                if (data.isSuccess) {
                    // 上传完成
                    val event = LoadingEvent()
                    event.tag = tag
                    event.status = 1
                    event.msg = getString(R.string.checked_finish)
                    BusProvider.getInstance().post(event)
                    showFinishHint()
                } else {
                    // A null volleyError means the server answered with an error code. A network
                    // failure takes the other branch and only dismisses the loading dialog.
                    if (data.volleyError == null) {
                        // 错误码 9010 时延迟后重新提交
                        if (data.errorCode != null && data.errorCode.toInt() == 9010) {
                            // A 9010 response resubmits on the main thread after scanDelayMs
                            // (10,000 ms), reusing the isZeroCommit flag saved by the last submit
                            // so a retried zero commit stays a zero commit.
                            retryHandler.removeCallbacks(retryRunnable)
                            retryHandler.postDelayed(retryRunnable, scanDelayMs.toLong())
                        } else {
                            // Any other server error goes to the loading dialog as a status 2
                            // event with the combined message.
                            allErrorMessage = data.allErrorMessage
                            // loading error
                            val event = LoadingEvent()
                            event.tag = tag
                            event.status = 2
                            event.msg = allErrorMessage
                            BusProvider.getInstance().post(event)
                        }
                    } else {
                        loadingDialog!!.dismissAllowingStateLoss()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Count dialogs report back here. Type -1 deletes the product's check row for this template,
     * type 1 saves or replaces it, and other types are ignored. Both refresh the list in place.
     */
    @Subscribe
    fun onProductSelectedEvent(event: ProductSelectedEvent) {
        when (event.type) {
            -1 -> {
                // 删除商品
                val where = "uid=? AND planUid=?"
                ProductCheckTable.getInstance()
                    .deleteWhere(where, arrayOf(event.product.sdkProduct.uid.toString(), template.uid.toString()))
                updateProductCursor()
            }

            1 -> {
                // 添加产品或者修改产品
                ProductCheckTable.getInstance().saveFromProduct(event.product, template.uid, template.uid)
                updateProductCursor()
            }

            else -> {}
        }
    }

    /**
     * Rebuilds the list from the current filters. The adapter is detached before the old cursor
     * closes, so the list never reads a closed cursor. totalCount leaves out checkState, so the
     * radio labels count every state.
     */
    internal fun reloadProducts() {
        val sort = buildOrderBy(orderByPosition)
        findViewById<ListView>(R.id.product_ls).adapter = null
        cursor?.close()
        val keyword = findViewById<EditText>(R.id.keyword_et).text.toString().trim()
        cursor = StockTakingTemplateDao2
            .queryProducts(template.uid, ctgUid, keyword, sort, checkState)
        findViewById<ListView>(R.id.product_ls).adapter =
            StocktakingTemplateProductAdapter(this, cursor, true, template.calProfitOrLoss)
        totalCount = StockTakingTemplateDao2
            .countProducts(template.uid, ctgUid, keyword)
        // 还剩多少没盘点
        refreshSummary()
    }

    /**
     * Used after a single count changes. It swaps the cursor into the existing adapter with
     * changeCursor, so the list is not rebuilt, and it leaves totalCount as it is because the
     * filters have not changed.
     */
    private fun updateProductCursor() {
        val keyword = findViewById<EditText>(R.id.keyword_et).text.toString().trim()
        val sort = buildOrderBy(orderByPosition)
        cursor = StockTakingTemplateDao2
            .queryProducts(template.uid, ctgUid, keyword, sort, checkState)
        (findViewById<ListView>(R.id.product_ls).adapter as CursorAdapter).changeCursor(cursor)
        refreshSummary()
    }

    /**
     * Turns a spinner position into an SQL ORDER BY on the prefixed cursor columns. Position 1
     * gives "_barcode ASC" and position 3 gives "_pinyin COLLATE NOCASE  ASC". A template order of
     * "categoryOrder asc" becomes a sort that puts null category orders last, then category uid,
     * then barcode.
     */
    private fun buildOrderBy(position: Int): String {
        return when (position) {
            0 -> template.productOrderBy
            1 -> "barcode ASC"
            2 -> "barcode DESC"
            3 -> "name ASC"
            4 -> "name DESC"
            5 -> "attribute4 ASC"
            6 -> "attribute4 DESC"
            else -> template.productOrderBy
        }
            .replace("barcode", "_barcode")
            .replace("name", "_pinyin COLLATE NOCASE ")
            .replace("attribute4", "_attribute4")
            .replace(
                "categoryOrder asc",
                "case when _categoryOrder is null then 1 else 0 end asc,_categoryOrder asc,ctgUid asc,_barcode asc"
            )
    }

    /**
     * Recomputes the counts and totals. summaryValues[0] feeds the checked and not-checked labels,
     * and calculateSummary's array fills the summary text (0–4) and the totals row (5–8).
     */
    private fun refreshSummary() {
        summaryValues = ProductCheckTable.getInstance()
            .getStockSummary(
                ctgUid ?: -999L,
                template.uid,
                template.uid, 2,
                findViewById<EditText>(R.id.keyword_et).text.toString().trim()
            )
        findViewById<RadioButton>(R.id.all_rb).text =
            getString(R.string.total_check_ph, totalCount)
        findViewById<RadioButton>(R.id.has_checked_rb).text =
            getString(R.string.has_checked_ph, summaryValues!![0].toInt())
        findViewById<RadioButton>(R.id.not_checked_rb).text =
            getString(R.string.not_checked_ph, totalCount - summaryValues!![0].toInt())
        val isSellPrice = template.calProfitOrLoss == 1
        val summary = ProductCheckTable.getInstance().calculateSummary(template.uid, template.uid, isSellPrice)
        val summaryFormatted = getString(
            R.string.check_summary_info,
            NumUtil.toPlainStringOrZero(summary[0]),
            NumUtil.toPlainStringOrZero(summary[1]),
            NumUtil.toPlainStringOrZero(summary[2]),
            if (isSellPrice && !showAmount) "***" else NumUtil.toPlainStringOrZero(summary[3]),
            if (isSellPrice && !showAmount) "***" else NumUtil.toPlainStringOrZero(summary[4])
        )
        findViewById<TextView>(R.id.summary_info_tv).text = summaryFormatted
        findViewById<TextView>(R.id.total_before_check_tv).text = NumUtil.toPlainStringOrZero(summary[5])
        findViewById<TextView>(R.id.total_check_tv).text = NumUtil.toPlainStringOrZero(summary[6])
        // The difference quantity needs its own permission; the difference amount is hidden by the
        // same rule as the summary amounts.
        if (showDiffQty) {
            findViewById<TextView>(R.id.total_diff_qty_tv).text = NumUtil.toPlainStringOrZero(summary[7])
        } else {
            findViewById<TextView>(R.id.total_diff_qty_tv).text = "***"
        }
        if (isSellPrice && !showAmount) {
            findViewById<TextView>(R.id.total_diff_amount_tv).text = "***"
        } else {
            findViewById<TextView>(R.id.total_diff_amount_tv).text = NumUtil.toPlainStringOrZero(summary[8])
        }
    }

    /**
     * cnt is the checked count; the not-checked count is stored in notCheckedCnt for the
     * zero-commit dialogs. The button labels depend on auditMode. onConfirmed starts a zero
     * commit, guarded by an auth dialog when that permission check is true; onResult goes to a
     * plain commit through showFinishConfirm.
     */
    internal fun showCommitWarning(cnt: Int) {
        notCheckedCnt = StockTakingTemplateDao2
            .countProducts(template.uid, updateStockState = 2)
        val hint = if (auditMode) {
            getString(R.string.commit_check_hint, cnt, notCheckedCnt)
        } else {
            getString(R.string.commit_check_hint_new, cnt, notCheckedCnt)
        }
        val warningDialogFragment = WarningDialogFragment.withTitleAndMessage(
            getString(R.string.comm_remark_commit),
            hint
        )
        if (auditMode) {
            warningDialogFragment.setCancelText(getString(R.string.zero_commit_new))
            warningDialogFragment.setOkText(getString(R.string.direct_commit_new))
        } else {
            warningDialogFragment.setCancelText(getString(R.string.zero_commit))
            warningDialogFragment.setOkText(getString(R.string.direct_commit))
        }
        warningDialogFragment.setInfoStyle(true)
        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onConfirmed() {
                // 零提交
                if (RamStatic.hasCashierAuth(1604401832022021415L)) {
                    val authenticationDialogFragment =
                        AuthDialogFragment.newInstance(1604401832022021415L)
                    authenticationDialogFragment.showInActivity(this@StocktakingTemplateCheckActivity)
                    authenticationDialogFragment.setCallback(AuthorizedResetListener(this@StocktakingTemplateCheckActivity))
                } else {
                    // 零提交流程警告
                    showZeroCommitWarning()
                }
            }

            override fun onCancelled() {}
            override fun onResult(data: Intent?) {
                showFinishConfirm()
            }
        })
        warningDialogFragment.showInActivity(this)
    }

    /**
     * First of two warnings before a zero commit; only onResult moves on to the second warning.
     */
    internal fun showZeroCommitWarning() {
        val warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.check_zero_commit_warning_first)
        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onConfirmed() {}
            override fun onCancelled() {}
            override fun onResult(data: Intent?) {
                showZeroCommitSecondWarning()
            }
        })
        warningDialogFragment.setInfoStyle(true)
        warningDialogFragment.setOkText(getString(R.string.check_zero_commit_first_btn))
        warningDialogFragment.showInActivity(this)
    }

    /**
     * Second warning, which shows notCheckedCnt; only onResult submits with isZeroCommit = true.
     */
    internal fun showZeroCommitSecondWarning() {
        val hint = getString(R.string.check_zero_commit_warning_second, notCheckedCnt)
        val warningDialogFragment = WarningDialogFragment.withMessage(hint)
        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onConfirmed() {}
            override fun onCancelled() {}
            override fun onResult(data: Intent?) {
                submitCheck(true)
            }
        })
        warningDialogFragment.setInfoStyle(true)
        warningDialogFragment.setOkText(getString(R.string.check_zero_commit_second_btn))
        warningDialogFragment.showInActivity(this)
    }

    /**
     * Last confirmation before a normal submit, with isZeroCommit = false.
     */
    internal fun showFinishConfirm() {
        val warningDialogFragment =
            WarningDialogFragment.withMessageRes(R.string.check_finish_confirm)
        warningDialogFragment.setInfoStyle(true)
        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onConfirmed() {}
            override fun onCancelled() {}
            override fun onResult(data: Intent?) {
                submitCheck(false)
            }
        })
        warningDialogFragment.showInActivity(this)
    }

    /**
     * procType follows from the flags. Outside the excluded industry modes it is "AUDIT_COMMIT"
     * with auditMode, else "SUBMIT" with submitMode, else null; inside those modes it is always
     * null.
     */
    internal fun submitCheck(isZeroCommit: Boolean) {
        val procType: String? = if (IndustryChecks.isNotModeThreeOrEight()) {
            if (auditMode) {
                // 审核
                "AUDIT_COMMIT"
            } else {
                // 直接提交
                if (submitMode) {
                    "SUBMIT"
                } else {
                    null
                }
            }
        } else {
            null
        }
        // Stored before saving so the retry and finish handling can read it.
        this.isZeroCommit = isZeroCommit
        StockTakingSync.saveStockTaking("", template, isZeroCommit, null, null, procType)
        // 开始上传
        val tag = "product-check"
        // Registers the tag that onHttpRespond matches, then shows a loading dialog with the same
        // tag so the LoadingEvents posted there can reach it.
        addHandlerTag(tag)
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.check_ing))
        loadingDialog!!.showInActivity(this)
    }

    /**
     * Runs once the submit succeeds. On acknowledgement it writes every counted quantity,
     * converted to the base unit, into local stock. For a zero commit it also sets products in
     * updateStockState 2 to zero. It may print the checked items, then clears this template's
     * check rows and closes. The check rows are read before they are deleted, because both the
     * stock update and the printout use them.
     */
    private fun showFinishHint() {
        val warningDialogFragment =
            WarningDialogFragment.withMessageRes(if (auditMode) R.string.check_finish_hint else R.string.check_finish_hint_new)
        warningDialogFragment.setHideCancel(true)
        warningDialogFragment.setInfoStyle(true)
        warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onConfirmed() {}
            override fun onCancelled() {}
            override fun onResult(data: Intent?) {
                // 更新商品库存
                val pCheckTable = ProductCheckTable.getInstance()
                val checked = pCheckTable.queryAllChecks("planUid=?", arrayOf(template.uid.toString()))
                for (productCheck in checked) {
                    productDb.updateStock(
                        productCheck.sdkProduct.uid,
                        productCheck.sdkProduct.getBaseUnitQty(productCheck.updateStock, productCheck.productUnitUid)
                    )
                }
                // 更新未检查的
                if (isZeroCommit) {
                    // Only runs on a zero commit; the product uid is read from cursor column 10 of
                    // this query.
                    val notChecked = StockTakingTemplateDao2.queryProducts(template.uid, updateStockState = 2)
                    if (notChecked != null) {
                        if (notChecked.count > 0) {
                            notChecked.moveToFirst()
                            while (!notChecked.isAfterLast) {
                                productDb.updateStock(notChecked.getLong(10), BigDecimal.ZERO)
                                notChecked.moveToNext()
                            }
                        }
                        notChecked.close()
                    }
                }
                // 打印盘点商品
                if (AppSettings.isEnableLabelReceipt) {
                    val products: MutableList<Product> = LinkedList()
                    for (checkedItem in checked) {
                        // 盘点数为零的商品仅在开关打开时打印
                        if (AppSettings.isEnableWeightDisplay
                            || checkedItem.updateStock.compareTo(BigDecimal.ZERO) != 0
                        ) {
                            val product = checkedItem.convertToProduct()
                            // 设置商品原来的库存
                            product.oldStock = checkedItem.sdkProduct.stock
                            products.add(product)
                        }
                    }
                    if (products.isNotEmpty()) {
                        val receipt = StockCheckReceipt(products, false)
                        receipt.setCheckStage(2)
                        PrinterManager.getInstance().print(receipt)
                    }
                }
                // 清空checks表中数据
                val where = "planUid=?"
                ProductCheckTable.getInstance().deleteWhere(where, arrayOf(template.uid.toString()))
                closeActivity()
            }
        })
        warningDialogFragment.showInActivity(this)
    }

    /**
     * Simple spinner adapter over a fixed string array. The item id is the position, and
     * convertView is reused. The inflated layout's root must be a TextView, because getView casts
     * it.
     */
    inner class StringSpinnerAdapter(private val strings: Array<String>) : BaseAdapter() {
        override fun getCount(): Int = strings.size

        override fun getItem(position: Int): Any = strings[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.adapter_stocktaking_template_spinner, parent, false)
            }
            (view as TextView).text = strings[position]
            return view
        }
    }

    companion object
}
