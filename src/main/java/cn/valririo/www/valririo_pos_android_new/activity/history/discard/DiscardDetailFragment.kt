/*
 * Shows one discard record in detail: the fragment receives a serialized history, fills in each
 * item from the local product store, and shows a list, a summary and a remark, with print, cancel
 * and modify buttons. The button listeners and view writes in showHistory and bindHistory need the
 * views from onCreateView and the adapter from onViewCreated, so they can only run after the view
 * exists. The field discardHistory holds the current record. It is set in onCreate, in showHistory
 * and after a successful cancel, and it is cleared by clearViews. Modify opens
 * DiscardHistoryModifyActivity and takes the edited record back in onActivityResult. Cancel posts
 * a request, then rebinds locally and asks the list fragment of DiscardHistoryActivity to refresh.
 */
package cn.valririo.www.valririo_pos_android_new.activity.history.discard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiConfig
import app.callback.ApiRequest
import app.config.DeviceUtil as CurrencyConstants
import app.config.PrintConfig
import app.config.RamStatic
import app.db.ProductDao
import app.log.SdkLogger
import cn.garravan.valririo.sync.entity.SyncDiscardReason
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.ProductDiscardReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.DiscardHistory
import cn.valririo.www.vo.DiscardItem
import cn.valririo.www.vo.DiscardPriceDisplayCalculator
import cn.valririo.www.vo.DiscardUnitDisplayResolver
import business.IndustryFeature
import java.math.BigDecimal
import java.util.HashMap

/**
 * The lateinit views are assigned only in onCreateView, so any method that touches them must run
 * after the view is created.
 */
class DiscardDetailFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var remarkTv: TextView
    private lateinit var summaryTv: TextView
    private lateinit var printBtn: Button
    private lateinit var revokeBtn: Button
    private lateinit var modifyBtn: Button
    private lateinit var adapter: DetailListAdapter
    /**
     * The record now on screen; null means the views are in their cleared state.
     */
    private var discardHistory: DiscardHistory? = null

    companion object {
        /**
         * Stores the record under the "history" key that onCreate reads back, so both places must
         * use the same key.
         */
        fun create(history: DiscardHistory): DiscardDetailFragment {
            return DiscardDetailFragment().apply {
                arguments = Bundle().apply { putSerializable("history", history) }
            }
        }
    }

    /**
     * Handles the return from the modify screen; 6666 must match the request code passed to
     * startActivityForResult in the modify listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6666) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing or wrongly typed extra gives null here; nothing is redrawn then, but
                // the list is still refreshed.
                val modified = data?.getSerializableExtra("DiscardHistory") as? DiscardHistory
                modified?.let {
                    showHistory(it)
                    (activity as? DiscardHistoryActivity)?.getListFragment()?.updateHistory(it)
                }
                // Falls back to the shown record's id when no modified record came back, so the
                // list keeps the same selection.
                val selectUid = modified?.id ?: discardHistory?.id
                (activity as? DiscardHistoryActivity)?.getListFragment()?.refreshAndSelect(selectUid)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the record is restored here, because the views do not exist yet.
        arguments?.let {
            val serializable = it.getSerializable("history")
            if (serializable != null) {
                discardHistory = serializable as DiscardHistory
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_discard_detail, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        remarkTv = view.findViewById(R.id.remark_tv)
        summaryTv = view.findViewById(R.id.summary_tv)
        revokeBtn = view.findViewById(R.id.revoke_btn)
        modifyBtn = view.findViewById(R.id.modify_btn)
        printBtn = view.findViewById(R.id.print_btn)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts with an empty mutable list, which replaceItems clears and refills in
        // place.
        adapter = DetailListAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Without a record from the arguments, the empty state is shown and every button is
        // hidden.
        discardHistory?.let {
            showHistory(it)
        } ?: clearViews()
    }

    /**
     * Collects the items' product uids, loads those products and writes name, category, barcode
     * and unit back into each matching DiscardItem. It also builds the Product list used for
     * printing. The listeners are set again on each call, so they hold this call's history and
     * productList.
     */
    fun showHistory(history: DiscardHistory?) {
        if (history == null) {
            clearViews()
            return
        }
        discardHistory = history
        val productUids = mutableListOf<Long>()
        for (item in history.items) {
            productUids.add(item.productUid)
        }
        val products = ProductDao.getInstance().queryByIdsOrdered(7, productUids)
        val productList = mutableListOf<Product>()
        // Keyed by product uid: if two items share a uid, the later item replaces the earlier one,
        // and only that item gets filled in.
        val discardItemMap = mutableMapOf<Long, DiscardItem>()
        for (item in history.items) {
            discardItemMap[item.productUid] = item
        }
        for (product in products) {
            // Items whose product is not found keep their stored fields and are left out of
            // productList, so they are not printed.
            val discardItem = discardItemMap[product.uid]
            if (discardItem != null) {
                val stockStr = if ("1" == product.attribute8) {
                    "${product.attribute1}:${product.attribute2}"
                } else {
                    ""
                }
                val uidInfo = if (!TextUtils.isEmpty(product.attribute6)) "(${product.attribute6})" else ""
                // Example: name "Milk", attribute6 "X", attribute8 "1", attribute1 "A" and
                // attribute2 "B" give "Milk(X) A:B". An empty attribute6 with any other attribute8
                // gives "Milk " with a trailing space.
                discardItem.name = "${product.name}$uidInfo $stockStr"
                discardItem.category = product.sdkCategory.name
                discardItem.barcode = product.barcode
                discardItem.unit = DiscardUnitDisplayResolver.resolveUnitName(
                    product,
                    discardItem.productUnitUid,
                    discardItem.unit
                )
                // A null quantity counts as one for the printed product, while bindHistory adds it
                // to the total as zero.
                val productQty = discardItem.quantity ?: BigDecimal.ONE
                val productObj = Product(product, productQty)
                productObj.productUnitUid = discardItem.productUnitUid
                productObj.productUnitName = discardItem.unit
                // The reason is set only when one could be resolved; otherwise the Product keeps
                // its own value.
                val reason = resolveReason(discardItem)
                if (reason != null) {
                    productObj.syncDiscardReason = reason
                }
                discardItem.product = productObj
                productList.add(productObj)
            }
        }
        // The industry check runs before the confirmation dialog. Only the dialog's onResult
        // callback sends the cancel request; onCancelled and onConfirmed do nothing.
        revokeBtn.setOnClickListener {
            if (!IndustryFeature.isSmartRetail()) {
                showToast(getString(R.string.discard_modify_cancel_not_supported_industry))
                return@setOnClickListener
            }
            val dialog = WarningDialogFragment.withMessageRes(R.string.check_zero_revoke_notice)
            dialog.setListener(object : cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    sendCancelRequest()
                }

                override fun onCancelled() {}

                override fun onConfirmed() {}
            })
            dialog.show(this@DiscardDetailFragment)
        }
        printBtn.setOnClickListener {
            // Prints the products filled in by this call together with the history's raw remarks.
            val receipt = ProductDiscardReceipt(productList, history.remarks)
            PrintConfig.printManager.addPrintJob(receipt)
        }
        modifyBtn.setOnClickListener {
            if (!IndustryFeature.isSmartRetail()) {
                showToast(getString(R.string.discard_modify_cancel_not_supported_industry))
                return@setOnClickListener
            }
            // Uses the same rule that bindHistory uses to hide this button, and shows a message
            // instead of opening the editor.
            if (history.hasOriginalDiscardInventoryLink()) {
                showToast(getString(R.string.discard_modify_not_allowed_with_original_link))
                return@setOnClickListener
            }
            // Reads the field rather than the captured history, so the latest stored record is
            // passed to the editor.
            val ext = discardHistory
            if (ext != null) {
                val intent = Intent(context, DiscardHistoryModifyActivity::class.java)
                intent.putExtra("DiscardHistory", ext)
                this@DiscardDetailFragment.startActivityForResult(intent, 6666)
            }
        }
        bindHistory(history)
    }

    /**
     * Redraws the list, summary, remark and button states from the record alone. It is called from
     * showHistory and after a successful cancel, so it does not depend on the product lookup.
     */
    private fun bindHistory(history: DiscardHistory) {
        adapter.replaceItems(history.items)
        if (history.items.isNotEmpty()) {
            recyclerView.scrollToPosition(0)
        }
        // Null quantities add zero; for example, quantities 2, null and 1.5 give a total of 3.5.
        var totalQty = BigDecimal.valueOf(0)
        for (item in history.items) {
            totalQty = totalQty.add(item.quantity ?: BigDecimal.ZERO)
        }
        // The total depends on a cashier permission check; a null result shows "***" instead of a
        // price.
        val totalAmount = DiscardPriceDisplayCalculator.resolveDisplayTotalAmount(
            history.items,
            RamStatic.hasCashierAuth(1376879633495704861L)
        )
        val totalPriceText = if (totalAmount != null) "¥${DecimalUtil.formatDefault(totalAmount)}" else "***"
        val summary = "共报损 ${history.items.size} 款 ${DecimalUtil.formatDefault(totalQty)} 件，总价 $totalPriceText"
        summaryTv.text = summary
        // Null remarks leave the text null, and an empty remark shows "无".
        remarkTv.text = history.remarks?.let { if (it.isEmpty()) "无" else it }

        // Cancel is offered only in smart retail when the status is neither 2 nor -1. Modify also
        // requires that the record has no original discard inventory link, and print is shown for
        // any bound record.
        val canCancel = IndustryFeature.isSmartRetail() && history.status != 2 && history.status != -1
        val canModify = canCancel && !history.hasOriginalDiscardInventoryLink()
        revokeBtn.isEnabled = canCancel
        revokeBtn.visibility = if (canCancel) View.VISIBLE else View.GONE
        modifyBtn.visibility = if (canModify) View.VISIBLE else View.GONE
        printBtn.visibility = View.VISIBLE
    }

    /**
     * Looks up the reason by uid in the cached RamStatic.discardReasons. If none matches but the
     * item has reason text, builds a reason from the item's uid and text with enable set to 1;
     * otherwise returns null.
     */
    private fun resolveReason(item: DiscardItem): SyncDiscardReason? {
        val reason = RamStatic.discardReasons.find { it.uid == item.reasonUid }
        if (reason != null) {
            return reason
        }
        if (!item.reason.isNullOrEmpty()) {
            val discardReason = SyncDiscardReason()
            discardReason.uid = item.reasonUid
            discardReason.detail = item.reason
            discardReason.enable = 1
            return discardReason
        }
        return null
    }

    /**
     * Empties every view, hides all buttons and removes the listeners that still hold the old
     * history.
     */
    private fun clearViews() {
        discardHistory = null
        adapter.replaceItems(listOf())
        remarkTv.text = ""
        summaryTv.text = ""
        revokeBtn.visibility = View.GONE
        modifyBtn.visibility = View.GONE
        printBtn.visibility = View.GONE
        revokeBtn.setOnClickListener(null)
        modifyBtn.setOnClickListener(null)
        printBtn.setOnClickListener(null)
    }

    /**
     * Posts a cancel for the shown record's id with a newly generated uid and the cashier uid, on
     * top of the common parameters. The loading indicator started here is hidden in both the
     * success and the error listener.
     */
    private fun sendCancelRequest() {
        showLoading()
        val cancelPath = "pos/v1/discardInventory/cancelDiscardInventory"
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, cancelPath)
        // Copies the common parameter map, so the added keys do not change the shared one.
        val params = HashMap(ApiConfig.commonParams).apply {
            put("uid", DecimalUtil.generateLongId())
            put("discardInventoryId", "${discardHistory?.id}")
            put("cashierUid", RamStatic.cashierUid())
        }
        val request = ApiRequest(url, params, String::class.java, cancelPath)
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { data ->
            hideLoading()
            // A response that arrives but reports failure shows the server's error message, or a
            // fixed fallback when that message is empty.
            if (data.isSuccess) {
                showToast("撤销成功")
                // 刷新本页状态
                discardHistory = discardHistory?.copy(status = 2)
                discardHistory?.let { bindHistory(it) }

                // 通知列表刷新状态（若当前已打开Activity）
                (activity as? DiscardHistoryActivity)
                    ?.getListFragment()
                    ?.refreshAndSelect(null)
            } else {
                SdkLogger.getInstance().debug("cancelDiscardInventory request error: ${data.raw}")
                val msg = data.allErrorMessage
                showToast(if (!StringUtil2.isEmpty(msg)) msg else "撤销失败，请重试")
            }
        }.setErrorListener {
            // Network and transport errors end up here; the error text is both shown and logged.
            hideLoading()
            val error = ApiRespondData.getVolleyErrorString(it)
            showToast("撤销失败: $error")
            SdkLogger.getInstance().debug("cancelDiscardInventory request error: $error")
        }
    }

    /**
     * Shows one row per item plus a footer row only when there are items. Three items give four
     * rows with the footer at position 3; no items give no rows at all.
     */
    inner class DetailListAdapter(
        private var items: MutableList<DiscardItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View type 0 is an item row and 1 is the footer; getItemViewType and onCreateViewHolder
         * both depend on these values.
         */
        private var itemViewType = 0
        private val footerViewType = 1

        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val seqTv: TextView = view.findViewById(R.id.seqText)
            private val barcodeTv: TextView = view.findViewById(R.id.barcodeText)
            private val nameTv: TextView = view.findViewById(R.id.nameText)
            private val categoryTv: TextView = view.findViewById(R.id.categoryText)
            private val quantityTv: TextView = view.findViewById(R.id.quantityText)
            private val priceTv: TextView = view.findViewById(R.id.priceText)
            private val subtotalTv: TextView = view.findViewById(R.id.subtotalText)

            fun bindItem(item: DiscardItem) {
                nameTv.text = if (!TextUtils.isEmpty(item.name)) item.name else ""
                // The sequence number is the 1-based adapter position; items come before the
                // footer, so position 0 shows "1".
                seqTv.text = (getAbsoluteAdapterPosition() + 1).toString()
                barcodeTv.text = if (!TextUtils.isEmpty(item.barcode)) item.barcode else ""
                // The category column shows the item's reason text, not the product category.
                categoryTv.text = if (!TextUtils.isEmpty(item.reason)) item.reason else ""
                val unitName = DiscardUnitDisplayResolver.resolveUnitName(item)
                quantityTv.text = "${DecimalUtil.formatDefault(item.quantity)} $unitName"
                val hasCostAuth = RamStatic.hasCashierAuth(1376879633495704861L)
                val unitPrice = DiscardPriceDisplayCalculator.resolveDisplayUnitPrice(item, hasCostAuth)
                val subtotal = DiscardPriceDisplayCalculator.resolveDisplaySubtotal(item, hasCostAuth)
                // Price and subtotal are shown only when both results are non-null; otherwise both
                // columns are masked together.
                if (unitPrice != null && subtotal != null) {
                    priceTv.text = "${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(unitPrice)}"
                    subtotalTv.text = "${CurrencyConstants.currencySymbol}${DecimalUtil.formatDefault(subtotal)}"
                } else {
                    priceTv.text = "***"
                    subtotalTv.text = "***"
                }
            }
        }

        inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val footerText: TextView = view.findViewById(R.id.footer_text)
            fun bindFooter() {
                footerText.text = getString(R.string.end_of_list)
                footerText.visibility = View.VISIBLE
            }
        }

        /**
         * Replaces the contents in place and redraws everything, which also adds or removes the
         * footer.
         */
        fun replaceItems(newList: List<DiscardItem>) {
            items.clear()
            items.addAll(newList)
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // Any position past the last item is the footer.
            return if (position < items.size) itemViewType else footerViewType
        }

        override fun getItemCount(): Int {
            return items.size + if (items.isNotEmpty()) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == itemViewType) {
                ItemViewHolder(inflater.inflate(R.layout.item_detail_list, parent, false))
            } else {
                FooterViewHolder(inflater.inflate(R.layout.layout_list_footer, parent, false))
            }
        }

        /**
         * Items are indexed by position directly, which works because the footer is always the
         * last row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ItemViewHolder -> holder.bindItem(items[position])
                is FooterViewHolder -> holder.bindFooter()
            }
        }
    }

    /**
     * No cleanup beyond the base class.
     */
    override fun onDestroyView() = super.onDestroyView()
}
