/*
 * Shows a dialog for one product where staff key in an estimated stock figure, toggle preset
 * reasons and type a remark, then send the change to the server. The product property must be set
 * before the dialog is shown, because onCreate uses it to look up local category rows and to show
 * the name and stock. Confirming posts the estimate and, on success, calls reportStockChange with
 * type 1. The cancel button instead resets the sell state and reports zero stock with type 2.
 * reportStockChange sets a result carrying the new stock and closes the dialog, and buildRemark
 * supplies the remark for both requests.
 */
package cn.valririo.www.valririo_pos_android_new.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.garravan.valririo.sync.entity.SyncCate
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.kds.KdsProduct
import cn.valririo.www.mo.kds.SellOutProduct
import cn.valririo.www.mo.kds.SellOutReason
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.databinding.DialogSellOutProductDetailBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkEstimateProductDto
import cn.valririo.www.vo.SdkEstimateProductItem
import config.AppSettings
import app.config.RamStatic
import app.db.CateDao
import app.kds.widget.BaseDialog
import app.kds.widget.NumberInput
import app.net.ApiConfig
import app.callback.ApiRequest
import java.math.BigDecimal

class DialogSellOutDetail(context: Context) : BaseDialog(context, R.style.customerDialog) {
    companion object {
        /**
         * Returns null rather than a dialog when no context is given, so callers must handle a
         * null result.
         */
        fun create(context: Context?): DialogSellOutDetail? {
            return if (context == null) {
                null
            } else DialogSellOutDetail(context)
        }
    }

    /**
     * Must be assigned before the dialog is shown, since onCreate and every request read it;
     * reading an unassigned lateinit property throws.
     */
    lateinit var product: KdsProduct
    private lateinit var binding: DialogSellOutProductDetailBinding
    private lateinit var reasonAdapter: CommonRecyclerViewAdapter<SellOutReason>
    /**
     * The adapter is built over this same list, so fetched reasons are added in place rather than
     * by replacing the list.
     */
    private val sellOutReasons = ArrayList<SellOutReason>()
    /**
     * Holds the reasons in the order they were toggled on, and buildRemark appends them in that
     * order; toggling relies on SellOutReason equality through contains and remove.
     */
    val selectedReasons = ArrayList<SellOutReason>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSellOutProductDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyDialogLayout(this)
        binding.closeImage.setOnClickListener { dismiss() }

        // Read once and reused for both the stock text and the visibility of the cancel button.
        val qtySyncCates = findSyncCates()
        // action buttons
        binding.okText.setOnClickListener { submitStockEstimate() }
        // Cancel does not just close the dialog; it sends a request that clears the product's sell
        // state on the server.
        binding.cancelText.setOnClickListener { clearSellState() }
        if (product != null) {
            binding.nameText.text = product.getProductName()

            // 商品库存（需要考虑沽清模式）
            val stock: BigDecimal = resolveStock(qtySyncCates)
            binding.stockText.text = mContext.getString(R.string.product_stock, DecimalUtil.formatDefault(stock))
        }
        // Resets the keypad display on the input field before any key handler can fire;
        // submitStockEstimate later parses that field's text.
        NumberInput.resetDisplay(binding.inputTv)
        // 0..9 数字键点击回调
        binding.num0Text.setOnClickListener { NumberInput.pressKey(0) }
        binding.num1Text.setOnClickListener { NumberInput.pressKey(1) }
        binding.num2Text.setOnClickListener { NumberInput.pressKey(2) }
        binding.num3Text.setOnClickListener { NumberInput.pressKey(3) }
        binding.num4Text.setOnClickListener { NumberInput.pressKey(4) }
        binding.num5Text.setOnClickListener { NumberInput.pressKey(5) }
        binding.num6Text.setOnClickListener { NumberInput.pressKey(6) }
        binding.num7Text.setOnClickListener { NumberInput.pressKey(7) }
        binding.num8Text.setOnClickListener { NumberInput.pressKey(8) }
        binding.num9Text.setOnClickListener { NumberInput.pressKey(9) }
        binding.numDotText.setOnClickListener { NumberInput.pressKey(102) }
        binding.numDeleteText.setOnClickListener { NumberInput.pressKey(101) }
        binding.numClearText.setOnClickListener { NumberInput.pressKey(104) }
        binding.numSetZeroText.setOnClickListener { NumberInput.pressKey(105) }
        setupReasonList()
        // Shown only when the first matching category row has sell state 1; with no rows the
        // button is hidden but still takes up its layout space.
        binding.cancelText.visibility = if (!qtySyncCates.isEmpty() && qtySyncCates[0].getSellState() == 1) View.VISIBLE else View.INVISIBLE
    }

    /** 提交估清库存到服务端，成功后回调 reportStockChange */
    private fun submitStockEstimate() {
        if (product == null) return
        // Empty input counts as zero; otherwise the text is parsed as written, so "12.5" becomes
        // 12.5.
        val stock: BigDecimal = if (TextUtils.isEmpty(binding.inputTv.text.toString())) BigDecimal.ZERO else BigDecimal(
            binding.inputTv.text.toString()
        )
        // This local name shadows the property, so this.product is needed to read the real
        // product's uid.
        val product = SdkEstimateProductItem()
        product.setProductUid(this.product.getUid().toLong())
        product.setTakingStock(stock)
        val dto = SdkEstimateProductDto()
        dto.setUid(DecimalUtil.generateLongId())
        dto.setCashierUid(RamStatic.cashierData.loginCashier.getUid())
        dto.setRemark(buildRemark())
        dto.setDateTime(DateUtil2.getNowDate())
        // Operate type is 1 when the logged-in cashier holds that permission id, otherwise 2.
        dto.setOperateType(if (RamStatic.hasCashierAuth(1369619075620456481L)) 1 else 2)
        dto.setEstimateProducts(listOf(product))
        showLoading(mContext.getString(R.string.sell_out_commit_ing))
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock")
        val map: MutableMap<String, Any> = HashMap(ApiConfig.COMMON_PARAMS)
        map["estimateProductDto"] = dto
        val request = ApiRequest<Any>(url, map, null, "pos/v1/product/estimateProductStock")
        ManagerApp.getRequestQueue().add(request)
        // The dialog is not closed here; the same stock goes on to a second request, and the
        // dialog only closes when that request also succeeds.
        request.setSuccessListener { apiRespondData ->
            hideLoading()
            if (apiRespondData.isSuccess()) {
                reportStockChange(stock, 1)
            } else {
                showToast(apiRespondData.getAllErrorMessage())
            }
        }
        request.setErrorListener { volleyError ->
            hideLoading()
            showToastRes(R.string.net_error_str)
        }
    }

    // 查询 product 对应的 SyncCate 行
    private fun findSyncCates(): List<SyncCate> {
        // Both resolveStock and the cancel-button check use only the first returned row, so the
        // order of this query decides which row counts.
        return CateDao.getInstance()
            .query("productUid=?", arrayOf(product.getUid().toString()))
    }

    // 拉取订单备注快捷短语列表；非空则显示 reasonRecyclerView
    private fun setupReasonList() {
        binding.reasonRecyclerView.layoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.HORIZONTAL, false
        )
        // Binds each reason row: the row is activated and the tick is shown exactly when the
        // reason is in selectedReasons.
        reasonAdapter = object : CommonRecyclerViewAdapter<SellOutReason>(mContext, sellOutReasons,
            R.layout.adapter_sell_out_reason) {
            override fun convert(viewHolder: ViewHolder, t: SellOutReason, position: Int) {
                viewHolder.setText(R.id.reason_tv, t.content)
                viewHolder.setActivated(
                    R.id.reason_ll, selectedReasons.contains(
                        t
                    )
                )
                viewHolder.setVisible(
                    R.id.tick_iv,
                    if (selectedReasons.contains(t))
                        View.VISIBLE
                    else
                        View.GONE
                )
            }
        }
        // Tapping a reason adds it if absent and removes it if present, then rebinds every row so
        // the highlight and tick follow.
        reasonAdapter.setOnItemClickListener { view, holder, position ->
            val sellOutReason = sellOutReasons[position]
            if (!selectedReasons.contains(sellOutReason)) {
                selectedReasons.add(sellOutReason)
            } else {
                selectedReasons.remove(sellOutReason)
            }
            reasonAdapter.notifyDataSetChanged()
        }
        binding.reasonRecyclerView.adapter = reasonAdapter
        val map: MutableMap<String, Any> = HashMap(
            ApiConfig.COMMON_PARAMS
        )
        val url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/getOrderNoteQuickPhrases")
        val request = ApiRequest(
            url, map, Array<SellOutReason>::class.java,
            "kds/getOrderNoteQuickPhrases"
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { respondData ->
            hideLoading()
            // The request was built with the array class, so the result is cast back to an array
            // and wrapped as a list.
            val reasonList = (respondData.result as Array<SellOutReason>).asList()
            val hasList: Boolean = ListUtil.isNotEmpty(reasonList)
            // When the server returns no phrases, the list's visibility is left as the layout sets
            // it.
            if (hasList) {
                sellOutReasons.addAll(reasonList)
                binding.reasonRecyclerView.visibility = View.VISIBLE
            }
            reasonAdapter.notifyDataSetChanged()
        }.setErrorListener { volleyError ->
            hideLoading()
            showToastRes(R.string.net_error_str)
        }
    }

    // 计算库存显示：估清模式 + sellState==1 才显示；非估清模式直接显示 product.stock
    private fun resolveStock(qtySyncCates: List<SyncCate>): BigDecimal {
        // In estimate mode, a first row with sell state 1 and estimateStock 5 shows 5, while the
        // same row with sell state 0 shows 0. Outside estimate mode, the product's own stock is
        // shown, and a null stock shows as 0.
        if (AppSettings.estimateStockMode) {
            val select = qtySyncCates.firstOrNull()
            val qty = if (select == null) null else select.getEstimateStock()
            // 在沽清模式下,只有具体商品 estimateStock 有值且单独沽清时，才显示估清库存
            return if (select == null || qty == null || select.getSellState() != 1) {
                BigDecimal.ZERO
            } else qty
        }
        return if (product.getStock() == null) BigDecimal.ZERO else product.getStock()
    }

    // 清除沽清状态：调 pos/v1/product/updateCateSellStateToNormal，再 reportStockChange 上报服务端
    private fun clearSellState() {
        if (product == null) return
        showLoading("撤销沽清中...")
        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/updateCateSellStateToNormal")
        val map: MutableMap<String, Any?> = HashMap(
            ApiConfig.COMMON_PARAMS
        )
        // Sends a single-element list, so only this product's sell state is reset.
        map["productUids"] = listOf(product.getUid())
        val request = ApiRequest<Any>(
            url,
            map, null,
            "pos/v1/product/updateCateSellStateToNormal"
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { apiRespondData ->
            hideLoading()
            if (apiRespondData.isSuccess()) {
                // The report uses zero as the new stock and type 2, while the estimate path uses
                // the keyed stock and type 1.
                reportStockChange(BigDecimal.ZERO, 2)
            } else {
                showToast(apiRespondData.getAllErrorMessage())
            }
        }.setErrorListener { volleyError ->
            hideLoading()
            showToastRes(R.string.net_error_str)
        }
    }

    // 上报库存变更到 kds/registerSellClearDetail；成功后 setResult(newStock)
    private fun reportStockChange(stockResult: BigDecimal, type: Int) {
        val map: MutableMap<String, Any> =
            HashMap(ApiConfig.COMMON_PARAMS)
        map["cashierUid"] =
            RamStatic.cashierUid()
        // Tells the server which path triggered the report: 1 for a submitted estimate, 2 for a
        // cleared sell state.
        map["optType"] = type
        map["optTime"] = DateUtils.getCurrentDateStr()
        // The remark is rebuilt here from the current remark field and reason selection, not
        // carried over from the first request.
        map["clearReason"] = buildRemark()
        map["clearSource"] = 1
        map["productList"] =
            listOf<SellOutProduct>(SellOutProduct(product.getUid().toLong(), stockResult))
        val request = ApiRequest<Any>(
            ApiConfig.buildUrl(ApiConfig.baseUrl, "kds/registerSellClearDetail"),
            map, null, "kds/registerSellClearDetail"
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener { respondData ->
            if (respondData.isSuccess()) {
                showToast("操作成功")
                // The caller receives the new stock as a formatted string under the "newStock"
                // key, and only after both requests succeeded.
                setResult(Intent().putExtra("newStock", DecimalUtil.formatDefault(stockResult)))
                dismiss()
            } else {
                showToast(respondData.getAllErrorMessage())
            }
        }.setErrorListener { volleyError ->
            hideLoading()
            showToastRes(R.string.net_error_str)
        }
    }

    /**
     * Joins the typed remark and the selected reasons, ending each piece with "; ". For example,
     * remark "low" with reasons A and B gives "low; A; B; ". An empty remark with no reasons gives
     * an empty string, and reasons alone give "A; B; ".
     */
    fun buildRemark(): String {
        var remark = if (TextUtils.isEmpty(
                binding.remarkEditText.text.toString()
            )
        ) "" else binding.remarkEditText.text.toString() + "; "
        if (ListUtil.isNotEmpty(
                selectedReasons
            )
        ) {
            for (sellOutReason: SellOutReason? in selectedReasons) {
                remark = remark + sellOutReason!!.content + "; "
            }
        }
        return remark
    }
}
