/*
 * Runs the screen where a cashier splits one stock product into its configured sub-products.
 * onViewCreated loads the split configuration and the sub-product rows from local tables and can
 * restore a draft that the save button wrote earlier. The user sets the quantity consumed in the
 * header and each row's output quantity with +/- buttons, a popup keyboard or scale readings. The
 * OK path builds a ProductSeparateDto, checks the yield ratio and sends it through submitSeparate.
 * onHttpRespond picks up the reply from the event bus by request tag, optionally queues a receipt
 * and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.split

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.otto.Subscribe

import cn.garravan.valririo.sync.entity.SdkSeparableProductRecord
import cn.garravan.valririo.sync.entity.SyncSeparableProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PaymentPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ScaleBarcodeUtil as ScaleUtil
import cn.valririo.www.vo.ProductSeparateDto
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductUnit
import cn.valririo.www.vo.SdkSeparateProductItem

import com.android.volley.toolbox.NetworkImageView

import config.AppSettings as AppContext
import config.AppSettings
import app.config.RamStatic

import app.db.ProductDao
import app.db.ProductImageDao
import app.db.SeparableProductDao
import app.db.SeparableProductItemTable
import app.db.SeparableProductRecordTable

import java.math.BigDecimal

import kotlinx.android.synthetic.main.fragment_separate_product.*

import log.Logger2

import app.net.ApiConfig
import app.callback.ApiRequest

import org.json.JSONObject

import app.log.PrinterManager
import app.config.DeviceUtil

/**
 * Implements View.OnClickListener so every header and footer button goes through the single
 * onClick below, which dispatches on the view id.
 */
class SeparateProductFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set from the fragment arguments in onCreateView and replaced with a fresh database copy on
     * refresh events. Its stock and buyPrice drive the stock checks and the total.
     */
    private lateinit var sdkProduct: SdkProduct
    /**
     * True when onViewCreated should load the quantities that save_btn stored in
     * SeparableProductRecordTable.
     */
    private var fromTemp: Boolean = false
    /**
     * The sub-product rows. Item rows, scale events and the draft restore change these objects in
     * place; save, submit and printing read them later.
     */
    private var separateItems: List<SdkSeparateProductItem>? = null
    private var adapter: SeparateItemAdapter? = null
    /**
     * Split configuration for the product. Its optional sepaProductRateStart/End range takes
     * priority over the order-flag range when the yield is checked.
     */
    private lateinit var syncSeparableProduct: SyncSeparableProduct
    /**
     * Together with selectedItemIndex this routes scale readings: editingWeight true sends them to
     * the header weight, an index of 0 or more sends them to that row, and neither means they are
     * ignored.
     */
    private var editingWeight: Boolean = false
    /**
     * Index into separateItems of the row whose weight keyboard is open, or -1 when no row is
     * selected.
     */
    private var selectedItemIndex: Int = -1
    /**
     * Quantity of the parent product consumed by the split. Several handlers re-read it from the
     * header text so that keyboard edits are picked up.
     */
    private var currentQty: BigDecimal = BigDecimal.ZERO
    /**
     * Set when the split is confirmed and needed later by the receipt built in onHttpRespond.
     */
    private var separateTime: String? = null

    /**
     * Created once, on the first tap, and shared by both header quantity fields; it is re-attached
     * to the tapped view each time.
     */
    private var qtyKeyboard: PopupNumberKeyboard? = null

    companion object {
        /**
         * Stores the product as a serializable argument, together with the draft flag, so both
         * survive recreation of the fragment.
         */
        fun create(sdkProduct: SdkProduct, fromTemp: Boolean = false): SeparateProductFragment {
            return SeparateProductFragment().apply {
                val args = Bundle()
                args.putSerializable("product", sdkProduct)
                args.putBoolean("fromTemp", fromTemp)
                arguments = args
            }
        }
    }

    /**
     * Registers with the event bus before anything else. If the product argument is missing or is
     * not an SdkProduct it returns null, and sdkProduct then stays uninitialized.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_separate_product, container, false)
        registerBus()

        val product = requireArguments().getSerializable("product") as? SdkProduct ?: return null
        sdkProduct = product
        fromTemp = requireArguments().getBoolean("fromTemp")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no split configuration, or with no rows, the method returns before the adapter and
        // click listeners are set, so the screen stays inert.
        val separableProduct = SeparableProductDao.findByProductUid(sdkProduct.uid)
        if (separableProduct == null) return
        syncSeparableProduct = separableProduct

        separateItems = SeparableProductItemTable.queryByUids(separableProduct.uid, sdkProduct.uid)
        if (separateItems.isNullOrEmpty()) return

        loadProductPicture(sdkProduct, picture_iv as NetworkImageView)
        name_tv.text = sdkProduct.name
        stock_tv.text = AmountUtils.formatDefault(sdkProduct.stock)

        // Draft restore: each saved record is matched to a row by subProductUid and copied onto
        // it, and the base record supplies the consumed quantity. The table is then cleared so the
        // draft is used only once.
        if (fromTemp) {
            for (item in separateItems!!) {
                val record = SeparableProductRecordTable.findRecordByProductUid(item.subProductUid)
                if (record != null) {
                    item.separateQuantity = record.quantity
                }
            }
            currentQty = SeparableProductRecordTable.findBaseRecord()!!.quantity
            SeparableProductRecordTable.clearTable()
        }

        // Shows the initial total for currentQty, which is zero unless a draft was restored.
        updateTotalAmount(currentQty)

        // A weighing product shows the weight field, which scale readings can fill. Any other
        // product shows the integer field with +/- buttons.
        if (sdkProduct.isWeighting) {
            weight_qty_ll.visibility = View.VISIBLE
            qty_ll.visibility = View.GONE
            weight_qty_tv.text = AmountUtils.formatDefault(currentQty)
        } else {
            weight_qty_ll.visibility = View.GONE
            qty_ll.visibility = View.VISIBLE
            qty_tv.text = AmountUtils.formatDefault(currentQty)
        }
        val baseUnit: SdkProductUnit? = sdkProduct.baseUnit

        // Falls back to an empty label when the base unit or its synced unit is absent, so the
        // unit fields never show "null".
        var baseUnitName: String? = null
        if (baseUnit != null && baseUnit.syncProductUnit != null) {
            baseUnitName = baseUnit.syncProductUnit.name
        }

        if (baseUnitName == null) {
            baseUnitName = ""
        }
        unit_tv.text = baseUnitName
        unit2_tv.text = baseUnitName

        // The footer is added before the adapter is set, which older ListView versions require.
        val footerView = layoutInflater.inflate(R.layout.list_footer_new, listView, false)
        listView.addFooterView(footerView)

        adapter = SeparateItemAdapter()
        listView.adapter = adapter

        subtract_iv.setOnClickListener(this)
        add_iv.setOnClickListener(this)
        qty_tv.setOnClickListener(this)
        weight_qty_tv.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        save_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Reads the displayed text rather than currentQty, so a value typed on the keyboard is
            // the starting point. Example: 3 becomes 2, and 0 stays 0.
            R.id.subtract_iv -> {
                currentQty = parseQty(qty_tv)
                if (currentQty.signum() > 0) {
                    currentQty = currentQty.subtract(BigDecimal.ONE)
                    qty_tv.text = AmountUtils.formatDefault(currentQty)
                    updateTotalAmount(currentQty)
                }
            }
            // The stock limit is enforced only when enableCashierLogin is on. Example: with stock
            // 5 and a displayed 5, the candidate 6 exceeds the stock, so a toast appears and the
            // text stays unchanged.
            R.id.add_iv -> {
                currentQty = parseQty(qty_tv)
                val newQty = currentQty.add(BigDecimal.ONE)
                if (sdkProduct.stock < newQty && AppSettings.enableCashierLogin) {
                    showToastRes(R.string.product_stock_not_enough_for_separate)
                } else {
                    currentQty = newQty
                    qty_tv.text = AmountUtils.formatDefault(currentQty)
                    updateTotalAmount(currentQty)
                }
            }
            // Tapping the weight field points scale readings at the header and clears any row
            // selection. Tapping the quantity field leaves the routing as it is.
            R.id.qty_tv, R.id.weight_qty_tv -> {
                if (v.id == R.id.weight_qty_tv) {
                    editingWeight = true
                    selectedItemIndex = -1
                }
                if (qtyKeyboard == null) {
                    qtyKeyboard = PopupNumberKeyboard(v as TextView, PopupNumberKeyboard.whiteStyle)
                }
                qtyKeyboard!!.setInputType(0)
                qtyKeyboard!!.attach(v as TextView)
                // On dismiss the method re-reads whichever field matches the product type. If the
                // value exceeds the stock, originalText is restored so the field and currentQty
                // stay in step.
                qtyKeyboard!!.setDismissListener {
                    editingWeight = false
                    var qty: BigDecimal
                    if (sdkProduct.isWeighting) {
                        qty = parseQty(requireView().findViewById<TextView>(R.id.weight_qty_tv))
                    } else {
                        qty = parseQty(requireView().findViewById<TextView>(R.id.qty_tv))
                    }
                    if (sdkProduct.stock < qty && AppSettings.enableCashierLogin) {
                        showToastRes(R.string.product_stock_not_enough_for_separate)
                        v.text = qtyKeyboard!!.originalText
                    } else {
                        currentQty = qty
                        updateTotalAmount(currentQty)
                    }

                }
                qtyKeyboard!!.show()
            }
            R.id.cancel_btn -> activity?.onBackPressed()
            R.id.save_btn -> {
                // Replaces any earlier draft. It writes one base record (isBase 1) with the header
                // quantity, then one record per row (isBase 0); this is the layout the fromTemp
                // restore reads.
                SeparableProductRecordTable.clearTable()
                val record = SdkSeparableProductRecord()
                record.uid = AmountUtils.generateLongId()
                record.productUid = sdkProduct.uid

                var qty: BigDecimal
                if (sdkProduct.isWeighting) {
                    qty = parseQty(requireView().findViewById<TextView>(R.id.weight_qty_tv))
                } else {
                    qty = parseQty(requireView().findViewById<TextView>(R.id.qty_tv))
                }
                record.quantity = qty

                record.isBase = 1
                SeparableProductRecordTable.insertRecord(record)
                for (item in separateItems!!) {
                    val recordItem = SdkSeparableProductRecord()
                    recordItem.uid = AmountUtils.generateLongId()
                    recordItem.productUid = item.subProductUid
                    recordItem.quantity = item.separateQuantity
                    recordItem.isBase = 0
                    SeparableProductRecordTable.insertRecord(recordItem)
                }
                // Reports result code 1 to the caller before leaving the screen.
                dispatchActivityResult(1, null)
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                // Blocks the split when stock is zero or negative under enableCashierLogin, and
                // requires a positive quantity. Only then does it ask for confirmation.
                val qty: BigDecimal
                if (sdkProduct.isWeighting) {
                    qty = parseQty(requireView().findViewById<TextView>(R.id.weight_qty_tv))
                } else {
                    qty = parseQty(requireView().findViewById<TextView>(R.id.qty_tv))
                }
                currentQty = qty
                if (sdkProduct.stock.signum() <= 0 && AppSettings.enableCashierLogin) {
                    showToastRes(R.string.product_stock_not_enough_for_separate)
                    return
                }
                if (currentQty.signum() > 0) {
                    val dialog = WarningDialogFragment.withMessage(getString(R.string.comfirm_separate_product))
                    dialog.showInFragment(this)
                    dialog.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onResult(result: Intent?) {
                            // Sums the output of the rows with calcCost 1 only. Example: rows of 3
                            // and 2 with calcCost 1 and a row of 4 with calcCost 0 give 5; this
                            // sum is both the yield numerator and the cost divisor in
                            // submitSeparate.
                            var decimal = BigDecimal.ZERO
                            for (item in separateItems!!) {
                                if (item.calcCost == 1) {
                                    decimal = decimal.add(item.separateQuantity)
                                }
                            }
                            // The consumed quantity is read again from the header so that the
                            // amount sent, currentQty and the printed receipt agree. totalBuyPrice
                            // is quantity times unit cost, for example 10 × 4.5 = 45.
                            val separateDto = ProductSeparateDto()
                            separateDto.uid = AmountUtils.generateLongId()
                            separateDto.cashierUid = RamStatic.cashierData.loginCashier.uid
                            separateDto.beSeparateProductUid = sdkProduct.uid
                            if (sdkProduct.isWeighting) {
                                separateDto.useQuantity = parseQty(requireView().findViewById<TextView>(R.id.weight_qty_tv))
                            } else {
                                separateDto.useQuantity = parseQty(requireView().findViewById<TextView>(R.id.qty_tv))
                            }
                            currentQty = separateDto.useQuantity
                            separateDto.buyPrice = sdkProduct.buyPrice
                            separateDto.totalBuyPrice = separateDto.useQuantity.multiply(separateDto.buyPrice)
                            separateTime = DateUtil.getNowDateTime()
                            separateDto.seperateDatatime = separateTime
                            // Warn when the cost-bearing output ratio is outside the configured range or zero
                            var isAlert = false
                            if (syncSeparableProduct.sepaProductRateStart != null && syncSeparableProduct.sepaProductRateEnd != null || !TextUtils.isEmpty(AppSettings.valririoOrderFlag)) {
                                // Yield ratio as a percentage: cost-bearing output quantity
                                // divided by the quantity consumed, scaled by HUNDRED.
                                // Example: 8 output units from 10 consumed gives 0.8 times the
                                // factor. Computed only when a range is configured on the product
                                // or the order flag is set.
                                val totalBuyPrice = AmountUtils.divideScaled(decimal, currentQty).multiply(AmountUtils.HUNDRED)
                                // The product's own range is used when both ends exist. Otherwise
                                // the range comes from the JSON flag's "L" and "R" keys,
                                // defaulting to 0 and 100 when blank, with an "R" of "0" also
                                // treated as blank. A ratio of exactly zero is always out of
                                // range.
                                if (syncSeparableProduct.sepaProductRateStart != null && syncSeparableProduct.sepaProductRateEnd != null) {
                                    isAlert = !(totalBuyPrice <= syncSeparableProduct.sepaProductRateEnd && totalBuyPrice >= syncSeparableProduct.sepaProductRateStart && totalBuyPrice != BigDecimal.ZERO)
                                } else {
                                    try {
                                        // Example: L "80" and R "" give the range 80–100, so a
                                        // ratio of 85 passes and a ratio of 70 alerts. A flag that
                                        // fails to parse leaves isAlert false, so the split goes
                                        // ahead without a warning.
                                        val jsonObject = JSONObject(AppSettings.valririoOrderFlag)
                                        var left = BigDecimal.ZERO
                                        var right = BigDecimal(100)
                                        val lLimit = jsonObject.getString("L")
                                        val rLimit = jsonObject.getString("R")

                                        if (!TextUtils.isEmpty(lLimit)) {
                                            left = BigDecimal(lLimit)
                                        }

                                        if (!TextUtils.isEmpty(rLimit) && rLimit != "0") {
                                            right = BigDecimal(rLimit)
                                        }

                                        isAlert = !(totalBuyPrice <= right && totalBuyPrice >= left && totalBuyPrice != BigDecimal.ZERO)
                                    } catch (_: Exception) {
                                    }
                                }

                            }

                            // An out-of-range ratio needs a second confirmation, and only that
                            // dialog's result submits. Cancelling leaves the screen open and sends
                            // nothing.
                            if (isAlert) {
                                val warningDialog = WarningDialogFragment.withMessageRes(R.string.product_separate_warning)
                                warningDialog.setOkText(getString(R.string.confirm_separate2))
                                warningDialog.showInFragment(this@SeparateProductFragment)
                                warningDialog.setListener(object : BaseDialogFragment.DialogCallback {
                                    override fun onResult(result: Intent?) {
                                        submitSeparate(separateDto)
                                    }

                                    override fun onConfirmed() {
                                    }

                                    override fun onCancelled() {
                                    }
                                })
                            } else {
                                submitSeparate(separateDto)
                            }
                        }

                        override fun onConfirmed() {
                        }

                        override fun onCancelled() {
                        }
                    })
                } else {
                    // Reached when the consumed quantity is zero or less.
                    showToastRes(R.string.separate_product_qty_error)
                }
            }
        }
    }

    /**
     * Ignores replies whose tag was not registered through addHandlerTag. On success it shows a
     * toast, queues a receipt if split printing is enabled and closes the screen. On failure it
     * shows the server errors and stays open so the user can retry.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (data.tag !in handlerTags) return
        hideLoading()
        if (data.tag == requestTag + "separateProduct") {
            hideLoading()
            if (data.isSuccess) {
                showToastRes(R.string.product_separate_success)

                val enableKitchenPrint = settings.AppSettings.isPrintSeparateProduct()
                if (enableKitchenPrint) {
                    // The receipt uses currentQty, the row quantities and separateTime, all of
                    // which the OK path set before submitting.
                    PrinterManager.getInstance().addJob(
                        PaymentPrinter(
                            Product(
                                sdkProduct,
                                currentQty
                            ),
                            separateItems!!,
                            separateTime!!
                        )
                    )
                }

                activity?.onBackPressed()
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * For the listed event types it reloads the product and redraws its stock on the UI thread, so
     * later stock checks use the new figure. The isInitialized guard covers events that arrive
     * before onCreateView has assigned the product.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        Logger2.debug("onRefreshEvent type = $type")
        if (type == 10 || type == 11 || type == 16 || type == 17 || type == 22) {
            Logger2.debug("SeparateProductFragment----->onRefreshEvent")
            if (this::sdkProduct.isInitialized) {
                activity?.runOnUiThread {
                    sdkProduct = ProductDao.getInstance().searchOneDataByUid(sdkProduct.uid)
                    stock_tv.text = AmountUtils.formatDefault(sdkProduct.stock)
                }
            }
        }
    }

    /**
     * Acts only while the fragment is active and the scale checkbox is ticked. The reading goes to
     * the selected row or to the header, and a reading equal to the current value is skipped.
     */
    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        if (!isActive()) return

        val weight = event.weight
        Logger2.debug("ScaleEvent = $weight")
        if (weight != null && weight_scale_cb.isChecked) {
            if ((editingWeight || selectedItemIndex != -1)) {
                var lastWeight: BigDecimal? = null
                if (selectedItemIndex != -1) {
                    // A row takes scale readings only if its own sub-product is a weighing
                    // product; otherwise the reading is dropped.
                    val item = separateItems!![selectedItemIndex]
                    val product = ProductDao.getInstance().searchOneDataByUid(item.subProductUid)
                    if (product != null && product.isWeighting) {
                        lastWeight = item.separateQuantity
                        if (weight.compareTo(lastWeight) != 0) {
                            lastWeight = weight
                            Logger2.debug("ScaleEvent lastWeight= $lastWeight")
                            // The update is posted to the root view so it runs on the main thread.
                            // It is applied only if the fragment is still resumed when it runs,
                            // and notifyDataSetChanged redraws the row.
                            rootView.post {
                                if (resumed) {
                                    item.separateQuantity = computeWeightQty(weight, product)
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                } else {
                    // Header path: the converted weight replaces currentQty, the weight text and
                    // the total together.
                    lastWeight = currentQty
                    if (weight.compareTo(lastWeight) != 0) {
                        lastWeight = weight
                        Logger2.debug("ScaleEvent lastWeight= $lastWeight")
                        rootView.post {
                            if (resumed) {
                                currentQty = computeWeightQty(weight, sdkProduct)
                                weight_qty_tv.text = AmountUtils.formatDefault(currentQty)
                                updateTotalAmount(currentQty)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Looks up cover images by barcode. The last one with a non-empty path wins; its path is
     * converted in place and prefixed with the image host. With no usable image, a null URL clears
     * the view.
     */
    private fun loadProductPicture(sdkProduct: SdkProduct, pictureIv: NetworkImageView) {
        var selectedImage: SdkProductImage? = null
        val images = ProductImageDao.getInstance()
            .queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
        if (images.isNotEmpty()) {
            for (image in images) {
                if (image.path != null && image.path != "") {
                    image.path = ImagePathUtil.convertPath(image.path)
                    selectedImage = image
                }
            }
        }
        if (selectedImage != null && selectedImage.path != null) {
            val imgUrl = ApiConfig.getImageHost() + selectedImage.path
            Logger2.debug("imgUrl = $imgUrl")
            pictureIv.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        } else {
            pictureIv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * Empty text and a lone "." both give zero, and a leading dot gets a "0" prefix, so ".5"
     * becomes 0.5. Any other text that BigDecimal cannot parse throws NumberFormatException.
     */
    private fun parseQty(qtyTv: TextView): BigDecimal {
        val qtyStr = qtyTv.text.toString()
        var qty = BigDecimal.ZERO
        if (qtyStr != "" && qtyStr != ".") {
            var convertStr = qtyStr
            if (qtyStr.startsWith(".")) {
                convertStr = "0$qtyStr"
            }
            qty = BigDecimal(convertStr)
        }
        return qty
    }

    /**
     * Shows quantity times buy price with the currency symbol, for example 2.5 × 8 = 20, but only
     * if the logged-in cashier holds the authority passed to hasAuth. Otherwise it shows "**".
     */
    fun updateTotalAmount(inputQty: BigDecimal) {
        if (RamStatic.cashierData.loginCashier.hasAuth(1376879633495704861L)) {
            val amount = inputQty.multiply(sdkProduct.buyPrice)
            total_amount_tv.text = DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount)
        } else {
            total_amount_tv.text = "**"
        }
    }

    /**
     * Stores the raw reading in the shared selling state. When enableDeviceLock is on, it
     * subtracts getScaleQtySum before any unit conversion; for example 1.2 − 0.3 = 0.9.
     */
    private fun computeWeightQty(lastWeight: BigDecimal, sdkProduct: SdkProduct): BigDecimal {
        var realWeight = lastWeight
        RamStatic.sellingMrg.sellingData.scaleWeight = lastWeight
        if (AppSettings.enableDeviceLock) {
            realWeight = realWeight.subtract(RamStatic.sellingMrg.getScaleQtySum())
        }
        return convertScaleWeight(sdkProduct, realWeight)
    }

    /**
     * Converts the weight into the product's base unit only when convertScaleUnit is on; otherwise
     * it returns the weight unchanged.
     */
    private fun convertScaleWeight(sdkProduct: SdkProduct, realWeight: BigDecimal): BigDecimal {
        return if (AppSettings.convertScaleUnit) {
            ScaleUtil.convertToUnitForward(sdkProduct.baseUnitName, realWeight)
        } else {
            realWeight
        }
    }

    /**
     * The unit cost of the outputs is totalBuyPrice divided by the cost-bearing output quantity,
     * at 9 decimals rounded half-even; for example 45 / 6 = 7.5. With no cost-bearing output the
     * whole total is used instead.
     */
    private fun submitSeparate(separateDto: ProductSeparateDto) {
        var decimal = BigDecimal.ZERO
        for (item in separateItems!!) {
            if (item.calcCost == 1) {
                decimal = decimal.add(item.separateQuantity)
            }
        }
        var buyPrice = if (decimal.signum() != 0) {
            separateDto.totalBuyPrice.divide(decimal, 9, BigDecimal.ROUND_HALF_EVEN)
        } else {
            separateDto.totalBuyPrice
        }
        val finishedProductList = ArrayList<ProductSeparateDto.FinishedProduct>()
        separateDto.finishedProductList = finishedProductList
        // Every row becomes a finished product. Cost-bearing rows get the unit cost and flag 1;
        // the others get cost 0 and flag 2.
        for (item in separateItems!!) {
            val fp = ProductSeparateDto.FinishedProduct()
            fp.buyPrice = if (item.calcCost == 1) buyPrice else BigDecimal.ZERO
            fp.finishedProductUid = item.subProductUid
            fp.quantity = item.separateQuantity
            fp.joinBuyPriceCalculate = if (item.calcCost == 1) 1 else 2
            finishedProductList.add(fp)
        }
        // The request tag built here is the one onHttpRespond matches. The base parameters are
        // copied, so the shared map is not changed.
        showLoading()
        val url: String = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productSeparate/seperateProduct")
        val params: MutableMap<String, Any?> = java.util.HashMap(ApiConfig.baseParams)
        params["dto"] = separateDto
        val request = ApiRequest<Any?>(url, params, null, requestTag + "separateProduct")
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(requestTag + "separateProduct")
    }

    // 列表项的 ViewHolder
    inner class ItemViewHolder(private val itemView: View) {
        private var keyboard: PopupNumberKeyboard? = null

        fun bind(separateProductItem: SdkSeparateProductItem, position: Int) {
            // If the sub-product is missing from the database, the row keeps whatever content and
            // listeners an earlier bind left in it.
            val product = ProductDao.getInstance().searchOneDataByUid(separateProductItem.subProductUid)

            if (product == null) return

            loadProductPicture(product, itemView.findViewById(R.id.picture_iv))
            itemView.findViewById<TextView>(R.id.name_tv).text = product.name

            itemView.findViewById<TextView>(R.id.qty_tv).text = AmountUtils.formatDefault(separateProductItem.separateQuantity)
            if (product.isWeighting) {
                itemView.findViewById<LinearLayout>(R.id.weight_qty_ll).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.weight_qty_tv).text = AmountUtils.formatQuantity(separateProductItem.separateQuantity)
                // Opening a row's weight keyboard selects that row for scale readings and stops
                // header routing. Dismissing it clears the selection and writes the parsed text,
                // or zero, into the item.
                itemView.findViewById<TextView>(R.id.weight_qty_tv).setOnClickListener {
                    editingWeight = false
                    selectedItemIndex = position
                    if (keyboard == null) {
                        keyboard = PopupNumberKeyboard(itemView.findViewById(R.id.weight_qty_tv), PopupNumberKeyboard.whiteStyle)
                    }
                    keyboard!!.apply {
                        setInputType(0)
                        attach(itemView.findViewById(R.id.weight_qty_tv))
                        setDismissListener {
                            selectedItemIndex = -1
                            val qtyStr = itemView.findViewById<TextView>(R.id.weight_qty_tv).text.toString()
                            Logger2.debug("keyboard qtyStr = $qtyStr")
                            separateProductItem.separateQuantity = AmountUtils.parseDecimalOrZero(qtyStr)
                        }
                        show()
                    }
                }
            } else {
                itemView.findViewById<LinearLayout>(R.id.weight_qty_ll).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.VISIBLE
                // The row buttons change the item and its text directly, with no stock limit and
                // no adapter refresh. The minus button stops at zero, just as in the header.
                itemView.findViewById<ImageView>(R.id.subtract_iv).setOnClickListener {
                    var qty = parseQty(itemView.findViewById(R.id.qty_tv))
                    if (qty.signum() > 0) {
                        qty = qty.subtract(BigDecimal.ONE)
                        separateProductItem.separateQuantity = qty
                        itemView.findViewById<TextView>(R.id.qty_tv).text = AmountUtils.formatDefault(qty)
                    }
                }

                itemView.findViewById<ImageView>(R.id.add_iv).setOnClickListener {
                    var qty = parseQty(itemView.findViewById(R.id.qty_tv))
                    qty = qty.add(BigDecimal.ONE)
                    separateProductItem.separateQuantity = qty
                    itemView.findViewById<TextView>(R.id.qty_tv).text = AmountUtils.formatDefault(qty)
                }

                // The typed value is stored on dismiss; text that cannot be parsed becomes zero
                // rather than throwing.
                itemView.findViewById<TextView>(R.id.qty_tv).setOnClickListener {
                    if (keyboard == null) {
                        keyboard = PopupNumberKeyboard(itemView.findViewById(R.id.qty_tv), PopupNumberKeyboard.whiteStyle)
                    }

                    keyboard!!.apply {
                        setInputType(0)
                        attach(itemView.findViewById(R.id.qty_tv))
                        setDismissListener {
                            val qtyStr = itemView.findViewById<TextView>(R.id.qty_tv).text.toString()
                            Logger2.debug("keyboard qtyStr = $qtyStr")
                            separateProductItem.separateQuantity = AmountUtils.parseDecimalOrZero(qtyStr)
                        }
                        show()
                    }
                }
            }

            // The label uses the sub-product's own unit name, not the parent product's.
            itemView.findViewById<TextView>(R.id.unit_tv).text = product.baseUnitName
        }
    }

    // Adapter
    inner class SeparateItemAdapter : BaseAdapter() {

        /**
         * Treats a null list as empty, so the adapter can report zero rows before the items load.
         */
        override fun getCount(): Int = separateItems?.size ?: 0
        override fun getItem(position: Int): Any = separateItems!![position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ItemViewHolder

            // Reuses convertView when possible. A reused view without a holder in its tag gets a
            // new one, so bind always has a holder.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.item_separate_product, parent, false)
                holder = ItemViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as? ItemViewHolder ?: ItemViewHolder(view)
                view.tag = holder
            }

            holder.bind(separateItems!![position], position)
            return view
        }
    }

}
