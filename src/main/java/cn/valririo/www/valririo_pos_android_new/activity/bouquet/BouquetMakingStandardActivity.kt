/*
 * Lets the user produce a quantity of one product from a semi-finished product, then sends that
 * production to the server. onCreate reads both objects from the intent, shows the product's
 * details, builds its component list from the local case-item table, and connects a text field and
 * a calculation keyboard that both write to inputText. Confirm builds one SdkProduceItem and posts
 * it. The HTTP response arrives over the Otto bus in onHttpRespond; on success it fetches fresh
 * stock for the product and its components, stores that stock locally and posts a LoadingEvent. A
 * LoadingEvent with callback code 1 closes the screen with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.bouquet

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.adapter.BouquetMakingStockCostAdapter
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.widget.SimpleCalculationKeyboardView
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickAdapter
import cn.valririo.www.valririo_pos_android_new.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.view.RoundAngleImageView as RoundAngleImageView2
import cn.valririo.www.vo.SdkCaseProductItem
import cn.valririo.www.vo.SdkProduceItem
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.StockCost

import java.math.BigDecimal

import app.ui.ResourceUtil

import app.net.ApiConfig
import app.callback.ApiRequest

import com.squareup.otto.Subscribe

import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic

import app.weborder.ProductStockFetcher

import app.selling.SellingManager

import app.db.CaseProductItemDao
import app.db.ProductDao
import app.db.ProductImageDao

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 单品生产
 */
class BouquetMakingStandardActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other setup runs; if the intent lacks it, the activity
     * finishes before initialisation continues.
     */
    private lateinit var semiFinishedProduct: SyncSemiFinishedProduct
    /**
     * Rebuilt on each accepted confirm; only the most recent item is kept.
     */
    private var produceItem: SdkProduceItem? = null
    private var product: Product? = null
    /**
     * Copied from the product's sdkProduct uid in bindProductInfo; initStockList and
     * onConfirmClick unwrap it with !!, so they depend on bindProductInfo having run first.
     */
    private var productUid: Long? = null
    /**
     * Quantity being entered, starting at "1". Keyboard digits are appended, so pressing 5 first
     * gives "15"; the edit field's watcher replaces it with whatever the field holds.
     */
    var inputText: String? = "1"

    /**
     * Uids whose stock is refreshed after a successful produce: the produced product first, then
     * each component in list order. A component listed twice appears twice.
     */
    private val stockProductUids = arrayListOf<Long>()
    private var loadingDialog: LoadingDialog? = null

    /**
     * Suffix added to requestTagPrefix for the produce request; onHttpRespond looks for it with
     * contains.
     */
    private val produceTag = "TAG_PRODUCE"
    /**
     * Used both for the loading dialog and for the LoadingEvent posted after stocks are updated.
     */
    private val loadingTag = "TAG_PRODUCE_LOADING"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bouquet_making_standard)

        // The product is checked after the semi-finished product, so a missing semi-finished
        // product ends the screen first; both failures show the same toast.
        product = intent.getSerializableExtra("product") as? Product
        semiFinishedProduct = intent.getSerializableExtra("semiFinishedProduct") as? SyncSemiFinishedProduct ?: run {
            showToast("数据错误！")
            finish()
            return
        }
        if (product == null) {
            showToast("数据错误！")
            finish()
            return
        }

        // Order matters: bindProductInfo sets productUid, which initStockList reads with !!.
        initWindow()

        // 初始化界面
        bindProductInfo()
        // May finish the activity when the product has no usable components; setupInputListeners
        // still runs afterwards.
        initStockList()
        setupInputListeners()
    }

    override fun onResume() {
        super.onResume()
        // Writes inputText into the edit field each time the screen resumes, so the field shows
        // "1" on first display.
        refreshInputText()
    }

    private fun bindProductInfo() {
        // product was checked for null in onCreate, so the !! cannot fail on that path.
        val sdkProduct = product!!.sdkProduct
        productUid = sdkProduct.uid

        (findViewCached(ViewIds.tvName) as TextView).text = SellingManager.productDisplayLabel(sdkProduct, true)
        (findViewCached(ViewIds.tvNumber) as TextView).text = DecimalUtil.formatDefault(sdkProduct.getStock())

        // showMinPrice is shown only when RamStatic.isFaceEnabled() is false; otherwise the price
        // comes from the sdk product's getSellPrice2.
        val minPrice = product!!.showMinPrice
        if (RamStatic.isFaceEnabled()) {
            val pricePerBaseUnit = sdkProduct.getSellPrice2()
            (findViewCached(ViewIds.tvPrice) as TextView).text = CurrencyConstants.currencySymbol + "" + DecimalUtil.formatDefault(pricePerBaseUnit)
        } else {
            val tvPriceText = DecimalUtil.formatDefault(minPrice)
            (findViewCached(ViewIds.tvPrice) as TextView).text =
                CurrencyConstants.currencySymbol + "" + tvPriceText
        }
        (findViewCached(ViewIds.tvUnitName) as TextView).text = sdkProduct.getBaseUnitName().let { if (StringUtil2.isNotEmpty(it)) "/$it" else " " }
        (findViewCached(ViewIds.tvUnitName2) as TextView).text = sdkProduct.getBaseUnitName().let { if (StringUtil2.isNotEmpty(it)) "$it" else "" }

        // Finds cover images by barcode; the loop keeps the last one with a non-empty path,
        // converting that path in place through ImagePathUtil.
        val sdkProductImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.getBarcode(), "1"))
        var sdkProductImage: SdkProductImage? = null
        if (sdkProductImages.size > 0) {
            for (item in sdkProductImages) {
                item.path?.let {
                    if (it != "") {
                        item.path = ImagePathUtil.convertPath(item.path)
                        sdkProductImage = item
                    }
                }
            }
        }

        // A null path means no usable cover image was found, so the default product background is
        // set and the URL is cleared.
        val pic = sdkProductImage?.path
        if (pic != null) {
            val url: String = ApiConfig.getImageHost() + pic
            (findViewCached(ViewIds.ivPicture) as RoundAngleImageView2).setImageUrl(url, ManagerApp.getImageLoader())
        } else {
            (findViewCached(ViewIds.ivPicture) as RoundAngleImageView2).setDefaultImageResId(ResourceUtil.getProductBackground(false))
            (findViewCached(ViewIds.ivPicture) as RoundAngleImageView2).setImageUrl(null, ManagerApp.getImageLoader())
        }

        // 设置关闭按钮点击事件
        (findViewCached(ViewIds.tvBack) as AppCompatTextView).setOnClickListener { view ->
            onBackClick(view)
        }

        // 设置确认按钮点击事件
        (findViewCached(ViewIds.tvConfirm) as TextView).setOnClickListener { view ->
            onConfirmClick(view)
        }
    }

    /**
     * A null or empty component list finishes the screen. For null, buildStockCosts has already
     * shown a toast about the failed component; an empty list closes the screen with no message.
     */
    private fun initStockList() {
        val productItems = buildStockCosts(product!!.sdkProduct.uid)
        if (ListUtil.isEmpty(productItems)) {
            finish()
            return
        }

        // The produced product's own uid goes first so its stock is refreshed along with its
        // components.
        stockProductUids.add(productUid!!)
        productItems?.forEach {
            stockProductUids.add(it.getProductUid())
        }

        var recyclerView = findViewCached(ViewIds.recyclerview) as RecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        var adapter: QuickAdapter<StockCost, QuickViewHolder> = BouquetMakingStockCostAdapter()
        (findViewCached(ViewIds.recyclerview) as RecyclerView).setAdapter(adapter)
        adapter.setData(productItems)
    }

    /**
     * Builds one StockCost per case row, taking the component uid, quantity and unit from that
     * row. The first component the joined lookup cannot find aborts the whole list and returns
     * null. Its toast says the component was deleted (enable -1), disabled (enable 0) or not found
     * at all; any other enable value gives no toast but still returns null. With no case rows the
     * result is an empty list.
     */
    @SuppressLint("StringFormatInvalid")
    fun buildStockCosts(productUid: Long): ArrayList<StockCost>? {
        val caseProducts: List<SdkCaseProductItem> = CaseProductItemDao.getInstance().query("caseProductUid=?", arrayOf(productUid.toString()))
        val productItems = ArrayList<StockCost>(caseProducts.size)
        for (createCase in caseProducts) {
            val caseItemProductUid = createCase.getCaseItemProductUid()
            // A null from findByUidJoined makes the component unusable; searchOne then reads the
            // raw row only to choose the message.
            val sdkProduct: SdkProduct? = ProductDao.getInstance().findByUidJoined(caseItemProductUid)
            if (sdkProduct == null) {
                val product = ProductDao.getInstance().searchOne("uid=?", arrayOf(caseItemProductUid.toString()))
                product?.run {
                    val productName = this.name
                    when (enable) {
                        -1 -> {
                            showToast(getString(R.string.has_been_delete, productName))
                        }

                        0 -> {
                            showToast(getString(R.string.has_been_disabled, productName))
                        }

                        else -> {
                        }
                    }
                } ?: let {
                    showToast(
                        getString(
                            R.string.product_cannot_be_found_by_uid,
                            caseItemProductUid.toString()
                        )
                    )
                }
                // Clearing and returning null discards components already built, so a two-item
                // case whose second item is disabled yields null, not one item.
                productItems.clear()
                return null
            } else {
                val stockCost = StockCost()
                stockCost.setProductUid(caseItemProductUid)
                stockCost.setProductUnitQuantity(createCase.getCaseItemProductQuantity())
                stockCost.setProductUnitUid(createCase.getCaseItemProductUnitUid())
                productItems.add(stockCost)
            }
        }
        return productItems
    }

    private fun setupInputListeners() {
        (findViewCached(ViewIds.editNum) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Keeps inputText in step with typing; the setText in refreshInputText also lands here
            // and writes back the same string.
            override fun afterTextChanged(s: Editable?) {
                inputText = s.toString()
            }
        })

        (findViewCached(ViewIds.calculationKeyboardView) as SimpleCalculationKeyboardView)
            .setOnActionListener(object : SimpleCalculationKeyboardView.CalculationActionListener {
                override fun onNumberInput(number: String) {
                    // Appends as text, so "1" then "0" gives "10"; the digits are not checked
                    // here.
                    inputText += number
                    refreshInputText()
                }

                override fun onDelete() {
                    // Removes one character, then writes the result back to the field.
                    inputText = deleteLastChar(inputText)
                    refreshInputText()
                }
            })
    }

    /**
     * Strings of length 1 or less, and null, become empty: "12" gives "1" and "1" gives "".
     */
    fun deleteLastChar(str: String?): String? = if (str != null && str.length > 1) {
        str.substring(0, str.length - 1)
    } else {
        ""
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onConfirmClick(view: View) {
        if (ClickGuard.isFastClick()) return
        inputText?.run {
            // An empty entry does nothing; the text is parsed as a BigDecimal, so "2.5" gives 2.5.
            if (isEmpty()) return
            val produceQuantity = BigDecimal(inputText)
            // Zero or negative quantities are ignored without a message.
            if (produceQuantity > BigDecimal.ZERO) {
                produceItem = SdkProduceItem()
                produceItem!!.apply {
                    // Each accepted confirm gets a newly generated uid and the current time.
                    uid = DecimalUtil.generateLongId()
                    produceTime = DateUtil2.getNowDateTime()
                    cashierUid = RamStatic.cashierData.loginCashier.uid
                    semiFinishedProductUid = this@BouquetMakingStandardActivity.semiFinishedProduct.uid
                    quantity = produceQuantity
                    productUid = this@BouquetMakingStandardActivity.productUid!!
                }
                // Always sends a one-element list, though requestProduce accepts several items.
                requestProduce(listOf(produceItem!!))
            }
        }
    }

    /**
     * 发送生产请求
     */
    private fun requestProduce(produceItems: List<SdkProduceItem>) {
        val reqUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/produce")
        // Copying defaultParams into a new HashMap keeps the shared map unchanged when
        // produceItems is added.
        val body: MutableMap<String, Any?> = HashMap(ApiConfig.defaultParams)
        body["produceItems"] = produceItems

        // The tag combines requestTagPrefix with produceTag; onHttpRespond recognises the produce
        // response by the produceTag part.
        val tag = requestTagPrefix + produceTag
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(reqUrl, body, null, tag))
        addHandlerTag(tag)

        // The dialog carries loadingTag, the same tag later set on the success LoadingEvent.
        loadingDialog = LoadingDialog.newInstance(loadingTag, ResourceUtil.getStringRes(R.string.produce_ing))
        loadingDialog?.showInActivity(this)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        // Responses whose tag this activity has not registered are ignored.
        if (!requestTags.contains(tag)) {
            return
        }

        hideLoading()
        // The stock refresh follows a successful produce response; a refused one shows its error.
        if (tag.contains(produceTag)) {
            // On success stock is fetched again rather than computed locally; on failure the
            // server's message is shown and the screen stays open.
            if (data.isSuccess) {
                queryProductStocks()
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    /**
     * 加载提示回调成功后返回结果并关闭页面
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Any LoadingEvent with callback code 1 closes the screen with RESULT_OK; the event's tag
        // is not checked.
        if (event.getCallBackCode() == 1) {
            setResult(Activity.RESULT_OK)
            this@BouquetMakingStandardActivity.finish()
        }
    }

    private fun queryProductStocks() {
        // Queries every uid collected in initStockList; the callback runs onProduceSuccess only
        // when errorMsg is null.
        ProductStockFetcher.queryStockInBatches(stockProductUids) { response, errorMsg ->
            if (errorMsg == null) {
                onProduceSuccess(response)
            } else {
                showToast(errorMsg);
            }
        }
    }

    private fun onProduceSuccess(response: List<ProductStock>?) {
        // 子产品库存更新
        if (response != null && ListUtil.isNotEmpty(response)) {
            for (productStock in response) {
                ProductDao.getInstance().updateStock(productStock.productUid, productStock.stock)
            }
        }

        // 通知加载框生产成功
        val loadingEvent = LoadingEvent()
        loadingEvent.setTag(loadingTag)
        loadingEvent.setStatus(1)
        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.produce_success))
        BusProvider.getInstance().post(loadingEvent)
    }

    /**
     * Views found by id are kept for the activity's lifetime, so each id is looked up once.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun findViewCached(@IdRes id: Int): View? {
        // When findViewById returns null, the non-local return exits with null before anything is
        // stored, so a missing view is looked up again next time.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    /**
     * Writes inputText into the field and moves the cursor to its end; for "15" the cursor goes to
     * index 2.
     */
    fun refreshInputText() {
        if (inputText != null) {
            (findViewCached(ViewIds.editNum) as EditText).setText(inputText)
        }

        if (inputText != null) {
            val textLength = inputText!!.length
            (findViewCached(ViewIds.editNum) as EditText).setSelection(textLength)
        }
    }

    companion object

}
