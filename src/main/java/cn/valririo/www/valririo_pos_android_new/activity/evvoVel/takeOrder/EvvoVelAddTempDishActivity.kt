/*
 * Collects the details for a temporary dish and creates it. The user picks a category, an optional
 * unit and kitchen printers, and enters a quantity, name and price. On confirm, onClick builds an
 * SdkProduct and submitTempProduct sends it through ProductCache under a request tag, with a
 * loading dialog bound to that tag. Replies come back on the Otto bus to onHttpResponse; on
 * success onTempProductAdded stores the product locally and posts a LoadingEvent. onLoadingEvent
 * then returns a Product with the chosen quantity as the RESULT_OK extra "product" and finishes.
 * tempProduct, quantity and selectedPrinters are shared between the click handlers and these bus
 * callbacks.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.garravan.valririo.sync.entity.SyncCate
import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductCtgTreeSelector
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductUnitSelector
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueMultiSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.vo.ProductUnitDto
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct

import com.andreabaccega.widget.FormEditText

import com.squareup.otto.Subscribe

import app.valririo.ui.ProductApi as ProductCache
import app.config.PrintConfig
import app.config.RamStatic

import app.db.ProductDao
import app.db.ProductUnitDao
import app.db.CateDao

import log.Logger2 as Logger

import app.ui.ResourceUtil

import sync.query.loadCategoryPrinters

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap

class EvvoVelAddTempDishActivity : BaseActivity(), View.OnClickListener {

    /**
     * Starts at one, but readQuantityInput re-reads qty_tv before every step, increment or
     * confirm, so the displayed text is what actually counts.
     */
    private var quantity: BigDecimal = BigDecimal.ONE
    /**
     * Stays null until a category is picked; the confirm button refuses to go on while it is null.
     */
    private var selectedCategoryOption: SdkCategoryOption? = null
    /**
     * Optional; when set it becomes the product's single base unit on confirm.
     */
    private var selectedUnit: SyncProductUnit? = null
    /**
     * Filled by loadCategoryPrinters after a category pick, or replaced wholesale by the
     * multi-selector, whichever happens last. It is read both when building the product and again
     * in onTempProductAdded.
     */
    private val selectedPrinters = ArrayList<SelectValue>()
    /**
     * Assigned only in the confirm branch after validation; onTempProductAdded and onLoadingEvent
     * read it, so they depend on a submit having happened first.
     */
    private lateinit var tempProduct: SdkProduct
    /**
     * Created in submitTempProduct; the network-error branch of onHttpResponse dismisses it, which
     * likewise needs a prior submit.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Filled lazily by findCachedView, keyed by view id.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initClickListeners, because findCachedView would otherwise
        // return null and the casts there would fail.
        setContentView(R.layout.activity_chinese_food_add_temp_dish)
        initWindow()
        initClickListeners()
    }

    /**
     * All eight clickable views share onClick as their listener; each cast assumes the widget type
     * used in the layout.
     */
    private fun initClickListeners() {
        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.sub_iv) as AppCompatImageView).setOnClickListener(this)
        (findCachedView(ViewIds.add_iv) as AppCompatImageView).setOnClickListener(this)
        (findCachedView(ViewIds.select_ctg_rl) as RelativeLayout).setOnClickListener(this)
        (findCachedView(ViewIds.select_unit_rl) as RelativeLayout).setOnClickListener(this)
        (findCachedView(ViewIds.select_kitchen_printer_rl) as RelativeLayout).setOnClickListener(this)
        (findCachedView(ViewIds.ok_btn) as AppCompatButton).setOnClickListener(this)
        (findCachedView(ViewIds.cancel_btn) as AppCompatButton).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps for which ClickGuard.isFastClick returns true are ignored for every button,
        // including confirm.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> closeActivity()
            R.id.select_ctg_rl -> {
                ClickGuard.hideKeyboard(findCachedView(ViewIds.dish_name_et) as FormEditText)
                // The current selection is passed in so the tree can show it.
                val popup = PopProductCtgTreeSelector.newInstance(selectedCategoryOption)
                popup.setSelectListener(object : PopProductCtgTreeSelector.OnCategorySelectListener {
                    override fun onCategorySelected(category: SdkCategoryOption) {
                        selectedCategoryOption = category
                        (findCachedView(ViewIds.ctg_tv) as AppCompatTextView).text = category.sdkCategory?.name ?: ""
                        // A category without sdkCategory sends uid 0. The shared printer list is
                        // handed over, and the printer text is refreshed only in the completion
                        // callback.
                        val categoryUid = category.sdkCategory?.uid ?: 0L
                        loadCategoryPrinters(categoryUid, selectedPrinters) {
                            refreshKitchenPrinterText()
                        }
                    }
                })
                addFragment(popup)
            }
            R.id.select_unit_rl -> {
                // Units are queried from the local table on every tap; an empty result shows a
                // warning and opens no popup.
                val units: ArrayList<SyncProductUnit> = ProductUnitDao.getInstance().query(null, null)
                if (ListUtil.isEmpty(units)) {
                    showWarning(getString(R.string.add_unit_to_cloud_first))
                    return
                }
                val unitPopup = PopupProductUnitSelector.newInstance(units, selectedUnit)
                unitPopup.setOnDataGetListener(object : PopupProductUnitSelector.OnDataGetListener {
                    override fun onDataGet(unit: SyncProductUnit?) {
                        // A null choice leaves the previous unit and its label unchanged.
                        if (unit == null) return
                        selectedUnit = unit
                        (findCachedView(ViewIds.unit_tv) as AppCompatTextView).text = selectedUnit!!.name
                    }
                })
                addFragment(unitPopup)
            }
            R.id.select_kitchen_printer_rl -> {
                // Options come from PrintConfig.userPrinters, skipping null entries and entries
                // without a user printer; each option pairs a printer name with its uid.
                val printerItems = ArrayList<SelectValue>()
                val printerList = PrintConfig.userPrinters
                for (printer in printerList) {
                    if (printer != null && printer.getUserPrinter() != null) {
                        val name = printer.getUserPrinter().getName()
                        val uid = printer.getUserPrinter().getUid()
                        printerItems.add(SelectValue(name, uid))
                    }
                }
                val multiSelector = PopValueMultiSelector.newInstance(printerItems, selectedPrinters)
                multiSelector.setTitleRes(R.string.select_kitchen_printer)
                multiSelector.setCallBack(object : PopValueMultiSelector.Callback2 {
                    override fun onConfirm(selectedValues: ArrayList<SelectValue>) {
                        // Confirming replaces the selection entirely rather than merging it.
                        selectedPrinters.clear()
                        selectedPrinters.addAll(selectedValues)
                        refreshKitchenPrinterText()
                    }
                })
                multiSelector.showInActivity(this)
            }
            R.id.sub_iv -> {
                readQuantityInput()
                // Anything at or below one drops to zero, so the value never goes negative: 3
                // becomes 2, 0.5 becomes 0. Zero is allowed here but rejected on confirm.
                quantity = if (quantity.compareTo(BigDecimal.ONE) <= 0) {
                    BigDecimal.ZERO
                } else {
                    quantity.subtract(BigDecimal.ONE)
                }
                (findCachedView(ViewIds.qty_tv) as AppCompatTextView).text = DecimalUtil.formatQuantity(quantity)
            }
            R.id.add_iv -> {
                readQuantityInput()
                // Increments only while below DecimalUtil.MAX_QTY; once the quantity reaches it, a
                // warning is shown instead.
                if (quantity.compareTo(DecimalUtil.MAX_QTY) < 0) {
                    quantity = quantity.add(BigDecimal.ONE)
                    (findCachedView(ViewIds.qty_tv) as AppCompatTextView).text = DecimalUtil.formatQuantity(quantity)
                } else {
                    showWarning(getString(R.string.sale_qty_too_large))
                }
            }
            R.id.ok_btn -> {
                // Checks run in a fixed order: category, then a positive quantity, then name and
                // price.
                if (selectedCategoryOption == null) {
                    showWarning(getString(R.string.select_category_first))
                    return
                }
                readQuantityInput()
                if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
                    showWarning(getString(R.string.qty_error))
                    return
                }
                // Both fields are validated so that each shows its own error
                val valid = (findCachedView(ViewIds.dish_name_et) as FormEditText).testValidity() and
                        (findCachedView(ViewIds.price_et) as FormEditText).testValidity()
                if (valid) {
                    val barcode = DecimalUtil.generateTimeCode()
                    // The uid is derived from the time-based barcode, and the same uid is later
                    // written into the unit DTO's product uid.
                    val uid = DecimalUtil.hashToLong(barcode)
                    tempProduct = SdkProduct(uid)
                    tempProduct.setBarcode(barcode)
                    tempProduct.setName((findCachedView(ViewIds.dish_name_et) as FormEditText).text.toString())
                    tempProduct.setSdkCategory(selectedCategoryOption?.sdkCategory)
                    // One parsed price serves as both sell price and customer price.
                    val price = DecimalUtil.parseDecimalOrZero((findCachedView(ViewIds.price_et) as FormEditText).text.toString())
                    tempProduct.setSellPrice(price)
                    tempProduct.setEnable(1)
                    tempProduct.setIsPoint(1)
                    tempProduct.setIsCustomerDiscount(1)
                    tempProduct.setCustomerPrice(price)
                    tempProduct.setStock(DecimalUtil.HUNDRED)
                    // A print setting is attached only when printers were chosen; their uids are
                    // copied in selection order.
                    if (!selectedPrinters.isEmpty()) {
                        val printerUids = ArrayList<Long>()
                        val setting = SdkProduct.ProductSetting()
                        for (item in selectedPrinters) {
                            printerUids.add(item.getUid())
                        }
                        setting.setPrinterUids(printerUids.toTypedArray())
                        tempProduct.setPrintProductSetting(setting)
                    }
                    if (selectedUnit != null) {
                        // A single unit entry is built, marked as base with an exchange quantity
                        // of one, and tied to the selected unit's uid and name.
                        val productUnits = ArrayList<ProductUnitDto>(1)
                        val productUnit = ProductUnitDto()
                        productUnit.setEnable(1)
                        productUnit.setExchangeQuantity(BigDecimal.ONE)
                        productUnit.setIsBase(true)
                        productUnit.setIsRequest(false)
                        productUnit.setProductUid(uid)
                        productUnit.setProductUnitUid(selectedUnit!!.uid)
                        productUnit.setUnitName(selectedUnit!!.name)
                        productUnits.add(productUnit)
                        tempProduct.setProductUnits(productUnits)
                    }
                    submitTempProduct(tempProduct)
                }
            }
        }
    }

    /**
     * Turns qty_tv text into quantity. Empty text or a lone "." gives zero silently. A leading dot
     * gets a zero prefix, so ".5" becomes "0.5". Unparsable text such as "1.2.3" is logged and
     * warned about, and gives zero.
     */
    private fun readQuantityInput() {
        val qtyText = (findCachedView(ViewIds.qty_tv) as AppCompatTextView).text.toString()
        if (qtyText == "" || qtyText == ".") {
            quantity = BigDecimal.ZERO
            return
        }
        val normalizedText = if (qtyText.startsWith(".")) "0$qtyText" else qtyText
        quantity = try {
            BigDecimal(normalizedText)
        } catch (e: Exception) {
            Logger.error(e)
            showWarning(getString(R.string.input_error))
            BigDecimal.ZERO
        }
    }

    /**
     * Joins the selected printer names with commas, e.g. A and B give "A,B". The empty case
     * returns early, because substring(0, -1) would throw on an empty builder.
     */
    private fun refreshKitchenPrinterText() {
        if (selectedPrinters.isEmpty()) {
            (findCachedView(ViewIds.kitchen_printer_tv) as AppCompatTextView).text = ""
            return
        }
        val builder = StringBuilder()
        for (item in selectedPrinters) {
            builder.append(item.getValue()).append(",")
        }
        val text = builder.substring(0, builder.length - 1)
        (findCachedView(ViewIds.kitchen_printer_tv) as AppCompatTextView).text = text
    }

    private fun submitTempProduct(tempProduct: SdkProduct) {
        // This tag is registered with addHandlerTag, and onHttpResponse ignores responses whose
        // tag is not in requestTags. The loading dialog is created with the same tag.
        val requestTag = requestTagPrefix + "add_product"
        val products = ArrayList<SdkProduct>()
        products.add(tempProduct)
        ProductCache.insertOrUpdateProducts(products, requestTag)
        addHandlerTag(requestTag)
        loadingDialog = LoadingDialog.newInstance(requestTag, ResourceUtil.getStringRes(R.string.new_temp_dish))
        loadingDialog.showInActivity(this)
    }

    private fun onTempProductAdded() {
        val productDao = ProductDao.getInstance()
        // The local insert happens only after the server reports success.
        productDao.insertProduct(tempProduct, -1, false)
        if (!selectedPrinters.isEmpty()) {
            // The printer uids are stored as one comma-joined string, e.g. uids 11 and 12 give
            // "11,12".
            val builder = StringBuilder()
            for (item in selectedPrinters) {
                builder.append(item.getUid()).append(",")
            }
            val cate = SyncCate()
            val printerUids = builder.substring(0, builder.length - 1)
            cate.setPrinterUids(printerUids)
            cate.setProductUid(tempProduct.getUid())
            cate.setUserId(RamStatic.valririoAccount.getUserId())
            cate.setSellState(0)
            cate.setIsAllowUpdateSaleQuantity(0)
            cate.setIsCounting(0)
            cate.setCanSelfHelp(0)
            cate.setIsWeighing(0)
            CateDao.getInstance().insertCate(cate)
        }
        // Rebuilds the same tag used in submitTempProduct, so the posted status-1 event matches
        // the open loading dialog.
        val requestTag = requestTagPrefix + "add_product"
        val event = LoadingEvent()
        event.setTag(requestTag)
        event.setStatus(1)
        event.setMsg(ResourceUtil.getStringRes(R.string.new_temp_dish_success))
        BusProvider.getInstance().post(event)
    }

    @Subscribe
    fun onHttpResponse(respondData: ApiRespondData<*>) {
        val tag = respondData.getTag()
        // Responses for other screens' tags are dropped here.
        if (!requestTags.contains(tag)) return
        if (respondData.isSuccess()) {
            // Success triggers local storage only for tags containing "add_product".
            if (tag.contains("add_product")) {
                onTempProductAdded()
            }
        } else if (respondData.getVolleyError() == null) {
            // A failure without a network error is reported as a status-2 LoadingEvent carrying
            // the server's combined error messages.
            val event = LoadingEvent()
            event.setTag(tag)
            event.setStatus(2)
            event.setType(0)
            event.setMsg(respondData.getAllErrorMessage())
            BusProvider.getInstance().post(event)
        } else {
            // A network error closes the loading dialog directly instead of posting an event.
            loadingDialog.dismissAllowingStateLoss()
            // The network warning is shown only when the device reports no connection.
            if (!app.settings.NetworkUtil.isNetworkAvailable()) {
                NetWarningDialogFragment.newInstance().showInActivity(this)
            }
        }
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Acts only on an exact tag match with callback code 1. It returns the built product
        // together with the quantity read at confirm time.
        if (event.getTag() == requestTagPrefix + "add_product" && event.getCallBackCode() == 1) {
            val product = Product(tempProduct, quantity)
            val intent = Intent()
            intent.putExtra("product", product)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // Looks up a view by id once and keeps it for later calls
    fun findCachedView(viewId: Int): View? {
        // Null lookups are not cached, so an id that is missing from the layout is searched again
        // on every call.
        val cache = viewCache
        var view = cache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                cache[viewId] = view
            }
        }
        return view
    }

    companion object
}
