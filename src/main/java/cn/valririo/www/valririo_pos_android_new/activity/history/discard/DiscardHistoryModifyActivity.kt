/*
 * Lets a user edit the item quantities and discard reasons of one discard record passed in through
 * the intent, then sends the changes to the server. onCreate rejects records that fail the checks,
 * copies the items into the adapter and either loads reverse quantities first (status 100) or
 * builds the update payload straight away. Every edit, whether a quantity typed in a row or a
 * reason picked from a selector and delivered back as an Otto SettingEvent, marks items as
 * modified and rebuilds updateDto. The submit button sends updateDto for status 1. For any other
 * status it instead posts a new discard built from the quantity changes, after a cashier
 * confirmation.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.config.RamStatic
import app.log.SdkLogger
import app.net.ApiConfig
import app.callback.ApiRequest
import com.squareup.otto.Subscribe
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopNumberInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityDiscardHistoryModifyBinding
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterDiscardProductModifyBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.DiscardInventoryGroupDto
import cn.valririo.www.vo.DiscardInventoryItem
import cn.valririo.www.vo.DiscardItem
import cn.valririo.www.vo.DiscardPriceDisplayCalculator
import cn.valririo.www.vo.DiscardUnitDisplayResolver
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.UpdateDiscardInventoryDto
import cn.valririo.www.vo.UpdateDiscardInventoryItem
import com.android.volley.Response
import business.DiscardCalculator
import business.IndustryFeature
import java.math.BigDecimal

/**
 * The event bus registration in onCreate is paired with the unregistration in onDestroy, so
 * onSettingEvent only receives events while the activity exists.
 */
class DiscardHistoryModifyActivity : BaseActivity() {

    private lateinit var binding: ActivityDiscardHistoryModifyBinding

    /**
     * Holds the record under edit and is rebuilt with the edited items after a successful update.
     * Its status decides which edits are blocked and which submit path runs.
     */
    private var history: DiscardHistory? = null

    /**
     * Rebuilt on every change. It stays null until rebuildUpdateDto runs, and while it is null the
     * submit click does nothing.
     */
    private var updateDto: UpdateDiscardInventoryDto? = null

    private lateinit var productAdapter: ProductAdapter2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiscardHistoryModifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        BusProvider.getInstance().register(this)

        // The same extra key is used to hand the edited record back in submitModify, so the caller
        // reads the result under the same name.
        history = intent.getSerializableExtra("DiscardHistory") as DiscardHistory?
        val items = history?.items
        // Each early exit calls finish and returns, so none of the bindings or adapters below are
        // set up for a rejected record.
        if (history == null || items.isNullOrEmpty()) {
            showToast("报损单数据加载失败")
            finish()
            return
        }

        if (!IndustryFeature.isSupported()) {
            showToast(getString(R.string.discard_modify_cancel_not_supported_industry))
            finish()
            return
        }

        if (history?.hasOriginalDiscardInventoryLink() == true) {
            showToast(getString(R.string.discard_modify_not_allowed_with_original_link))
            finish()
            return
        }

        // reasonLabels follows the order of RamStatic.discardReasons. A selector index returned in
        // onSettingEvent is used directly as an index into discardReasons, so the two lists must
        // stay aligned.
        for (r in RamStatic.discardReasons) {
            reasonLabels.add(r.detail)
        }

        history?.let { currentHistory ->
            binding.h.setText(currentHistory.items.getOrNull(0)?.reason)
            if (!StringUtil2.isEmpty(currentHistory.remarks)) {
                binding.j.setText(currentHistory.remarks)
            } else {
                binding.j.setText("--")
            }
            // Status 2 and -1 are the same values that the row and item click handlers reject with
            // toasts.
            val canEditCancelDiscard =
                IndustryFeature.isSupported() && currentHistory.status != 2 && currentHistory.status != -1
            binding.b.setEnabled(canEditCancelDiscard)
            binding.b.setVisibility(if (canEditCancelDiscard) View.VISIBLE else View.GONE)
            binding.e.setVisibility(if (canEditCancelDiscard) View.VISIBLE else View.GONE)

            // Submit starts disabled and is only enabled after a quantity or reason edit.
            binding.e.setEnabled(false)

            // The adapter list holds the same DiscardItem objects as history.items, not copies.
            // Edits made through the adapter, and reverse quantities added in
            // applyReverseQuantities, therefore show up in both lists.
            this.items.clear()
            for (it in (currentHistory.items ?: emptyList())) {
                this.items.add(it)
            }


            productAdapter = ProductAdapter2(this, this.items)
            binding.g.setAdapter(productAdapter)
        }

        // For status 100, reverse quantities must be applied before rebuildUpdateDto. Otherwise
        // the baselines stored in originalQuantities would not include them.
        if (history?.status == 100) {
            loadDiscardDetail()
        } else {
            rebuildUpdateDto()
        }
        bindListeners()
    }

    /**
     * Keyed by item id, so repeated edits of one item leave a single entry. LinkedHashMap keeps
     * the list order in the payload.
     */
    private val modifiedItems: MutableMap<Long, UpdateDiscardInventoryItem> = LinkedHashMap()
    /**
     * The first quantity seen for each item id, kept as the baseline for diffQty and for building
     * new discard items. It is never cleared, so later edits do not move it.
     */
    private val originalQuantities: MutableMap<Long, BigDecimal> = LinkedHashMap()
    /**
     * Declared below onCreate, but property initializers run during construction, so this list is
     * ready before onCreate uses it.
     */
    private val items: MutableList<DiscardItem> = ArrayList()

    private val reasonLabels: MutableList<String> = ArrayList()

    private fun bindListeners() {
        binding.b.setOnClickListener {
            onBackPressed()
        }
        // Status 1 sends an in-place update. Every other status goes through buildDiscardItems and
        // becomes a new discard record, and an empty result means no quantity changed that can be
        // submitted.
        binding.e.setOnClickListener {
            updateDto?.let { dto ->
                if (history?.status == 1) {
                    submitModify(dto)
                    return@setOnClickListener
                }
                val rawItems = history?.items ?: emptyList()
                val newItems =
                    DiscardCalculator.buildDiscardItems(rawItems, originalQuantities)
                if (newItems.isEmpty()) {
                    showToast(getString(R.string.approved_discard_modify_qty_only_hint))
                    return@setOnClickListener
                }

                confirmCashierThenSubmit(
                    "已审核报损修改，原审核单的报损时间为：${history?.createdDateTime}",
                    newItems
                )
            }
        }
        // Row clicks are refused for status 2 and -1. Otherwise the tapped item is handed to
        // onItemEdited.
        binding.g.setOnItemClickListener { _, _, position, _ ->
            if (history?.status == 2) {
                showToast("该单据已撤销，无法修改")
                return@setOnItemClickListener
            }
            if (history?.status == -1) {
                showToast("该单据已拒绝，无法修改")
                return@setOnItemClickListener
            }
            onItemEdited(productAdapter.getItem(position), position)
        }
        // Setting applyReasonToAll before opening the selector makes the next reason event apply
        // to every item instead of to pendingPosition.
        binding.i.setOnClickListener {
            applyReasonToAll = true
            val popupWindow =
                PopValueSelector.ValueSelectorFactory.newInstance(1, reasonLabels.toTypedArray(), -1)
            popupWindow.setTitleRes(R.string.title_discard_reason)
            popupWindow.showInActivity(this)
        }
        binding.m.getBackTv().setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Any failure here, whether an unsuccessful response or a network error, closes the screen.
     * The edit screen never opens without the reverse quantities.
     */
    private fun loadDiscardDetail() {
        showLoadingDefault()
        val path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/queryDiscardInventoryById")
        val paramMap = HashMap<String, Any>(ApiConfig.commonParams)
        // Falls back to 0 when the record has no id.
        paramMap["discardInventoryId"] = history?.id ?: 0L
        val request = ApiRequest(
            path,
            paramMap,
            DiscardInventoryGroupDto::class.java,
            "pos/v1/discardInventory/queryDiscardInventoryById"
        )
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { response ->
            dismissLoading()
            if (response.isSuccess && response.result != null) {
                applyReverseQuantities(response.result)
                rebuildUpdateDto()
                productAdapter.notifyDataSetChanged()
            } else {
                SdkLogger.getInstance().debug("queryDiscardInventoryById request error: " + response.raw)
                val errMsg = response.allErrorMessage
                showToast(if (StringUtil2.isEmpty(errMsg)) "获取报损单详情失败，请重试" else errMsg)
                finish()
            }
        }).setErrorListener { error ->
            dismissLoading()
            val errMsg = ApiRespondData.getVolleyErrorString(error)
            showToast("获取报损单详情失败: $errMsg")
            SdkLogger.getInstance().debug("queryDiscardInventoryById request error: $errMsg")
            finish()
        }
    }

    /**
     * Flattens every reverse discard into (productUid, quantity) pairs and adds the matching sum
     * to each item's quantity. For example, if sumReverseQuantity returns -2 for a product, a
     * quantity of 5 becomes 3.
     */
    private fun applyReverseQuantities(response: DiscardInventoryGroupDto) {
        val reverseItems = response.reverseDiscardInventories ?: emptyList()
        val reversePairs = reverseItems.flatMap { item ->
            (item.items ?: emptyList()).map { it.productUid to it.quantity }
        }

        history?.items?.forEach { updateItem ->
            val reverseQty = DiscardCalculator.sumReverseQuantity(updateItem.productUid, reversePairs)
            updateItem.quantity = updateItem.quantity.add(reverseQty)
            // The product's qty is kept in step where possible. Any exception from reaching
            // item.product is swallowed so that the quantity change still stands.
            runCatching {
                updateItem.product.qty = updateItem.quantity
            }
        }
    }

    /**
     * Records baselines on first sight, recomputes each diffQty against them and rebuilds the
     * payload from the items flagged modified. Unmodified items are left out of updateItems.
     */
    private fun rebuildUpdateDto() {
        val currentHistory = history ?: return
        modifiedItems.clear()

        currentHistory.items.forEach { item ->
            if (!originalQuantities.containsKey(item.id)) {
                originalQuantities[item.id] = item.quantity
            }

            // The fallback to the current quantity only matters if the baseline map lost the id.
            // In that case the diff is taken against the quantity itself.
            val oldQty = originalQuantities[item.id] ?: item.quantity
            item.diffQty = DiscardCalculator.calcDiffQty(item.quantity, oldQty)

            if (item.modified) {
                modifiedItems[item.id] = UpdateDiscardInventoryItem(
                    discardItemId = item.id,
                    quantity = item.quantity,
                    diffQty = item.diffQty,
                    productUnitUid = item.productUnitUid,
                    baseUnitQuantity = item.baseUnitQuantity,
                    reasonUid = item.reasonUid,
                    null,
                    discardCaseProductUid = item.discardCaseProductUid,
                    discardCaseProductUnitUid = item.discardCaseProductUnitUid,
                    discardCaseProductQuantity = item.discardCaseProductQuantity,
                    discardCaseItemProductUnitUid = item.discardCaseItemProductUnitUid,
                    discardCaseItemProductQuantity = item.discardCaseItemProductQuantity
                )
            }
        }

        // A new uid is generated on every rebuild, so the payload gets a fresh id after each edit.
        // The !! throws if the record has no id.
        updateDto = UpdateDiscardInventoryDto(
            uid = DecimalUtil.generateLongId(),
            discardInventoryId = currentHistory.id!!,
            updateCashierUid = RamStatic.cashierUid(),
            updateItems = modifiedItems.values.toList()
        )
        updateSummary()
    }

    /**
     * Called after a quantity edit. It redraws the rows, enables submit and then rebuilds the
     * payload, and that rebuild refreshes the summary again.
     */
    private fun refreshAfterEdit(position: Int, item: DiscardItem) {
        productAdapter.notifyDataSetChanged()
        updateSummary()
        binding.e.setEnabled(true)
        rebuildUpdateDto()
    }

    private fun submitModify(dto: UpdateDiscardInventoryDto) {
        showLoadingDefault()
        val path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/update")
        val paramMap = HashMap<String, Any>(ApiConfig.commonParams)
        // updateItems is reassigned from modifiedItems at send time, so the payload carries the
        // latest edits even if dto was built earlier.
        dto.updateItems = modifiedItems.values.toList()
        paramMap["updateDto"] = dto
        val request = ApiRequest(
            path,
            paramMap,
            String::class.java,
            "pos/v1/discardInventory/update"
        )
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { response ->
            dismissLoading()
            if (response.isSuccess) {
                showToast("修改成功")
                // The returned record carries the adapter's current items, including the edited
                // quantities and reasons. On failure the screen stays open so the user can retry.
                history = history?.copy(items = items.toList())
                val resultIntent = Intent()
                resultIntent.putExtra("DiscardHistory", history)
                setResult(RESULT_OK, resultIntent)
                finish()
            } else {
                SdkLogger.getInstance().debug("discardInventoryUpdate request error: " + response.raw)
                val errMsg = response.allErrorMessage
                showToast(if (StringUtil2.isEmpty(errMsg)) "修改失败，请重试" else errMsg)
            }
        }).setErrorListener { error ->
            dismissLoading()
            val errMsg = ApiRespondData.getVolleyErrorString(error)
            showToast("修改失败: $errMsg")
            SdkLogger.getInstance().debug("discardInventoryUpdate request error: $errMsg")
        }
    }

    /**
     * Set only by the toolbar reason button and cleared after every handled reason event.
     */
    private var applyReasonToAll: Boolean = false

    /**
     * Row index waiting for a reason choice, or -1 when none is pending.
     */
    private var pendingPosition: Int = -1

    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        // Only type 1 events are handled. An index past the end of discardReasons is ignored, and
        // the flags stay as they are.
        if (event.getType() == 1) {
            val valueInt = event.valueInt
            if (RamStatic.discardReasons.size > valueInt) {
                val reason = RamStatic.discardReasons[valueInt]
                // Applying to all also updates the header reason text. A single-row choice only
                // changes that item.
                if (applyReasonToAll) {
                    for (item in items) {
                        item.reasonUid = reason.uid
                        item.reason = reason.detail
                        item.modified = true
                    }
                    binding.h.setText(reason.detail)
                } else if (pendingPosition != -1) {
                    val item = items[pendingPosition]
                    item.reasonUid = reason.uid
                    item.reason = reason.detail
                    item.modified = true
                }
                // Both flags are reset so that a later event cannot reuse a stale target.
                applyReasonToAll = false
                pendingPosition = -1
                rebuildUpdateDto()
                productAdapter.notifyDataSetChanged()
                binding.e.setEnabled(true)
            }
        }
    }

    private fun onItemEdited(item: DiscardItem, position: Int) {
    }

    /**
     * Works on the activity's item list directly, so changes to those objects appear after
     * notifyDataSetChanged.
     */
    private inner class ProductAdapter2(
        private val context: Context,
        private val items: MutableList<DiscardItem>
    ) : BaseAdapter() {

        override fun getItemId(position: Int): Long = items[position].id

        override fun getItem(position: Int): DiscardItem = items[position]

        override fun getCount(): Int = items.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewBinding: AdapterDiscardProductModifyBinding
            val view: View

            // Row bindings are cached in the view's tag so that recycled views skip inflation.
            if (convertView == null) {
                val binding = AdapterDiscardProductModifyBinding.inflate(LayoutInflater.from(context), parent, false)
                view = binding.root
                view.tag = binding
                viewBinding = binding
            } else {
                view = convertView
                viewBinding = view.tag as AdapterDiscardProductModifyBinding
            }

            val p = getItem(position)
            viewBinding.b.setText(p.barcode)
            viewBinding.c.setText(p.name)
            // Any exception while reading attribute6 gives null, and the row then shows an empty
            // string.
            val attribute6 = runCatching { p.product.sdkProduct.attribute6 }.getOrNull()

            viewBinding.h.setText(attribute6 ?: "")

            viewBinding.d.setText(DecimalUtil.formatDefault(p.quantity))
            viewBinding.d.setActivated(p.modified)
            val unitName = DiscardUnitDisplayResolver.resolveUnitName(p)
            viewBinding.j.setText(unitName)
            // Without this permission the price calculator may return null, and then both the
            // price and the subtotal are masked with asterisks.
            val hasAuth = RamStatic.hasCashierAuth(1376879633495704861L)
            val displayUnitPrice = DiscardPriceDisplayCalculator.resolveDisplayUnitPrice(p, hasAuth)
            val displaySubtotal = DiscardPriceDisplayCalculator.resolveDisplaySubtotal(p, hasAuth)
            if (displayUnitPrice == null || displaySubtotal == null) {
                viewBinding.e.setText("***")
                viewBinding.i.setText("***")
            } else {
                viewBinding.e.setText("¥${DecimalUtil.formatDefault(displayUnitPrice)}")
                viewBinding.i.setText("¥${DecimalUtil.formatDefault(displaySubtotal)}")
            }
            viewBinding.f.setText(p.reason)
            viewBinding.d.setOnClickListener {
                val pop = PopNumberInputFragment.newInstance(
                    p.quantity,
                    p.name,
                    getString(R.string.discard_list_num),
                    unitName
                )
                // The diff is taken against the stored baseline, not against the quantity before
                // this edit. Editing 5 to 4 and then to 6 measures 6 against 5.
                pop.setOnInputListener { res ->
                    viewBinding.d.setText(DecimalUtil.formatDefault(res))
                    val oldQty = originalQuantities[p.id] ?: p.quantity
                    p.modified = true
                    p.quantity = res
                    p.diffQty = DiscardCalculator.calcDiffQty(res, oldQty)
                    viewBinding.d.setActivated(p.modified)
                    refreshAfterEdit(position, p)
                }
                pop.show(baseActivity)
            }

            // Unlike row clicks, this handler only blocks status 2. It then remembers the row for
            // the reason event.
            viewBinding.g.setOnClickListener {
                if (history?.status == 2) {
                    showToast("该单据已撤销，无法修改")
                    return@setOnClickListener
                }
                if (reasonLabels.isEmpty()) {
                    showToastRes(R.string.null_reason_for_select)
                    return@setOnClickListener
                }
                pendingPosition = position

                this@DiscardHistoryModifyActivity.applyReasonToAll = false

                // Preselects the item's current reason by matching its uid in discardReasons. A
                // reason uid of 0 or less, or one not found, leaves nothing selected (-1).
                var currentUidIndex = -1
                if (p.reasonUid > 0) {
                    val currentReason = RamStatic.discardReasons.find { it.uid == p.reasonUid }
                    if (currentReason != null) {
                        currentUidIndex = RamStatic.discardReasons.indexOf(currentReason)
                    }
                }

                val popupWindow = PopValueSelector.ValueSelectorFactory.newInstance(
                    1,
                    reasonLabels.toTypedArray(),
                    currentUidIndex
                ).apply {
                    setTitleRes(R.string.title_discard_reason)
                }
                popupWindow.showInActivity(this@DiscardHistoryModifyActivity)
            }

            return view
        }
    }

    /**
     * Sums all item quantities for the footer. For example, two items of 1.5 and 3 give "共 2 款 4.5
     * 件". An empty list leaves the text unchanged.
     */
    private fun updateSummary() {
        if (items.isNotEmpty()) {
            var totalQuantity: BigDecimal = BigDecimal.valueOf(0L)
            for (item in items) {
                totalQuantity = totalQuantity.add(item.quantity)
            }
            binding.n.setText("共 " + items.size + " 款 " + DecimalUtil.formatDefault(totalQuantity) + " 件")


        }
    }

    /**
     * If the current cashier holds the permission, submission goes ahead under their uid.
     * Otherwise an auth dialog asks another cashier and, on success, uses that cashier's uid.
     * Cancelling submits nothing and leaves the screen as it is.
     */
    private fun confirmCashierThenSubmit(remarks: String, newItems: List<DiscardInventoryItem>) {
        if (RamStatic.hasCashierAuth(1618890091548638272L)) {
            submitNewDiscard(remarks, newItems, RamStatic.cashierUid())
            return
        }
        val f = AuthDialogFragment.newInstance(1618890091548638272L)
        f.setAuthCallback(object : AuthDialogFragment.AuthCallback {
            override fun onAuthSuccess(cashier: SdkCashier) {
                submitNewDiscard(remarks, newItems, cashier.uid)
            }

            override fun onCancel() {}
        })
        f.showInActivity(this)
    }

    /**
     * Posts the changed quantities as a new discard record. On success it returns RESULT_OK
     * without data and closes; on failure it stays open for a retry.
     */
    fun submitNewDiscard(remarks: String, items: List<DiscardInventoryItem>, confirmCashierUid: Long) {
        //调用后端接口,提交到后台
        showLoadingDefault()
        val path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add")
        val paramMap = HashMap<String, Any>(ApiConfig.commonParams)
        paramMap["cashierUid"] = RamStatic.cashierUid()
        // A confirming uid of 0 or less falls back to the current cashier.
        paramMap["confirmCashierUid"] = if (confirmCashierUid > 0) confirmCashierUid else RamStatic.cashierUid()
        paramMap["remarks"] =
            remarks
        paramMap["createdDateTime"] = DateUtil2.getNowDateTime()
        paramMap["items"] = items
        paramMap["submitType"] = 2
        // Status 100 records are linked to the new discard through the original id. onCreate
        // already refused records that carry such a link.
        if (history?.status == 100) {
            paramMap["originalDiscardInventoryId"] = history?.id ?: 0L
        }
        val reportTag = tag + "upload-discard"
        val request = ApiRequest<String>(path, paramMap, null, reportTag)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(object : Response.Listener<ApiRespondData<*>> {
            override fun onResponse(response: ApiRespondData<*>) {
                dismissLoading()
                if (response.isSuccess) {
                    showToast(getString(R.string.checked_commit))
                    setResult(RESULT_OK)
                    finish()
                } else {
                    SdkLogger.getInstance().debug("discardInventory/add request error: " + response.raw)
                    val errMsg = response.allErrorMessage
                    showToast(if (StringUtil2.isEmpty(errMsg)) "提交失败，请重试" else errMsg)
                }
            }
        }).setErrorListener { error ->
            dismissLoading()
            val errMsg = ApiRespondData.getVolleyErrorString(error)
            showToast("提交失败: $errMsg")
            SdkLogger.getInstance().debug("discardInventory/add request error: $errMsg")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
    }
}
