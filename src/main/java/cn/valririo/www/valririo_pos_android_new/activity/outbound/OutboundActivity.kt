/*
 * Runs a stock-outbound screen: products that are scanned, searched or picked elsewhere are
 * collected into one list, given a quantity and an outbound price, and then posted to the server
 * as a single stock flow. The flow is either a regular outbound or a return to a supplier.
 * onCreate switches the shared session to mode 14 and points the session's product list at this
 * activity's own products list, and onDestroy switches the mode back. searchKeyword, the Otto
 * event handlers and the row holders all change that one list and then call notifyDataSetChanged
 * and updateSummary, which keeps the rows and the totals line in step. Scale readings, product
 * selections and the commit result arrive over the event bus, and the screen finishes with
 * RESULT_OK only when a LoadingEvent carrying the commit's request tag returns.
 */
package cn.valririo.www.valririo_pos_android_new.activity.outbound

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.squareup.otto.Subscribe

import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.OutboundReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.ScaleEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ScaleBarcodeUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductSupplierRange
import cn.valririo.www.vo.SdkMelveRelItem
import cn.valririo.www.vo.SdkSupplier

import com.android.volley.VolleyError

import app.db.ProductDao
import app.db.SupplierRangeDao
import app.db.ProductPriceTable

import flowout.price.FlowOutPriceType

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

import log.Logger2

import app.net.ApiConfig
import app.callback.ApiRequest

import settings.AppSettings as AppPreferences

import app.log.PrinterManager

import app.selling.SellingManager

import app.ui.ResourceUtil

/**
 * Handles the header and footer clicks itself through onClick, dispatching on the view id; the
 * controls inside each list row use the separate listener in ProductItemHolder.
 */
class OutboundActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: OutboundProductAdapter
    private var outboundType: Int = 0
    private var supplier: SdkSupplier? = null

    /**
     * Session mode found on entry, which onDestroy writes back; flowTypeSaved records whether
     * onCreate got far enough to store it.
     */
    private var savedFlowType: Int = 0

    private var flowTypeSaved = false

    /**
     * Pricing rule that sets the outbound price of new rows and decides whether prices and totals
     * are masked; onCreate overwrites it from the "priceType" extra, which falls back to 0 there.
     */
    private var priceType = FlowOutPriceType.LAST_BUY_PRICE.ordinal

    /**
     * 商品列表
     */
    private val products: MutableList<Product> = ArrayList()

    /**
     * Position of the header supplier within RamStatic.supplierArray, used to preselect it in the
     * supplier popup; -1 when no supplier is chosen or it is not in the cached array.
     */
    private var supplierIndex = -1

    /**
     * 商品索引
     */
    private var selectedIndex = -1

    /**
     * 上次称重重量，用于称重模式处理
     */
    private var lastScaleWeight = BigDecimal.ZERO

    /**
     * 是否有查询成本权限
     */
    private val canViewCost = RamStatic.hasCashierAuth(1376879633495704861L)

    /**
     * Backs findViewCached; only successful lookups are stored, so an id that is not found is
     * searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Writes scale readings into the row whose quantity keyboard is open, since selectedIndex is
     * set only between opening and dismissing that keyboard. A reading equal to the previous one
     * is ignored, so a steady scale does not keep overwriting a value the user has just typed.
     */
    @Subscribe
    fun onScaleEvent(event: ScaleEvent) {
        // 页面非激活状态，不处理
        if (!isForeground) {
            return
        }
        val weight = event.weight
        Logger2.debug("ScaleEvent = $weight")
        // 检查需要处理
        if (weight == null || selectedIndex == -1 || weight.compareTo(lastScaleWeight) == 0) {
            return
        }
        lastScaleWeight = weight
        Logger2.debug("ScaleEvent lastWeight= $lastScaleWeight")
        // 在UI线程更新列表
        runOnUiThread {
            // The list may have changed between the bus callback and this runnable, so the
            // foreground state and the index are checked again before writing. Example: a reading
            // of 1.250 with row 2 selected sets row 2's qty to convertScaleWeight(1.250, ...).
            if (isForeground && selectedIndex in products.indices) {
                val product = products[selectedIndex]
                product.qty = convertScaleWeight(lastScaleWeight, product.sdkProduct)
                adapter.notifyDataSetChanged()
                updateSummary()
            }
        }
    }

    /**
     * Applies a product chosen elsewhere: type -1 removes it, 0 adds it through the stock-checked
     * add path, and 1 inserts it or overwrites the row at the given position. A position of -1
     * means none was given, so the row is looked up by product identity and discard reason.
     */
    @Subscribe
    fun setProductSelectEvent(event: ProductSelectedEvent) {
        val type = event.type
        var position = event.position
        val product = event.product ?: return

        // 未指定位置时，按商品查找对应位置
        if (position == -1) {
            // session.sellingData.products is the same list object as products (assigned in
            // onCreate), so an index found here is valid for products.
            for (index in 0 until RamStatic.session.sellingData.products.size) {
                val info = RamStatic.session.sellingData.products[index]
                if (info.isSameProduct(product) && info.isDiscardReasonEquals(product)) {
                    position = index
                    break
                }
            }
        }

        when (type) {
            -1 -> {
                if (position > -1) {
                    products.removeAt(position)
                }
                adapter.notifyDataSetChanged()
                updateSummary()
            }

            // When the product is already listed, the existing row object is passed on, so
            // addProduct finds it already in the list and keeps its quantity instead of resetting
            // it to 1.
            0 -> addProductWithStockCheck(if (position > -1) products[position] else product)

            1 -> {
                if (position == -1) {
                    products.add(product)
                } else {
                    products[position] = product
                }
                adapter.notifyDataSetChanged()
                updateSummary()
            }
        }

        // Clears and refocuses the input whatever the type was, ready for the next scan.
        scheduleKeywordReset()
    }

    /**
     * Closes the screen with RESULT_OK once an event whose tag contains the stock flow path comes
     * back with callBackCode 1; events for other requests or with other codes are ignored.
     */
    @Subscribe
    fun onLoadingEvent(event: LoadingEvent?) {
        val tag = event!!.tag
        //处理结果
        if (tag.contains("pos/v1/stockflow/stockFlowReturn") && event.callBackCode == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }


    /**
     * Each return to the screen clears the search box and gives it focus, so scanned or typed
     * input lands there straight away.
     */
    override fun onResume() {
        super.onResume()
        // 重置焦点和清空
        scheduleKeywordReset()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outbound)

        // Without cashier data the screen closes at once; returning before the mode swap leaves
        // flowTypeSaved false.
        if (RamStatic.cashierData == null) {
            this.abnormalExit = true
            finish()
            return
        }

        initWindow()

        // 记录原始流水类型并临时修改为出库
        val session = RamStatic.session
        // Mode 14 is in place before any search runs, and searchKeyword passes session.mode to the
        // product query. Sharing products with the session means positions found by scanning
        // session.sellingData.products index this list directly.
        savedFlowType = session.mode
        flowTypeSaved = true
        session.mode = 14
        session.sellingData.products = products

        // priceType falls back to 0 and outboundType to regular outbound when the extras are
        // absent.
        priceType = intent.getIntExtra("priceType", 0)
        outboundType = intent.getIntExtra("outboundType", 0) // 0-常规出库，1-退回供应商
        // A missing "supplier" extra, or one of another type, leaves supplier null.
        val temp = intent.getSerializableExtra("supplier")
        supplier = if (temp is SdkSupplier) temp else null
        if (outboundType == 1) {
            (findViewCached(R.id.page_name_tv) as AppCompatTextView).text = getString(R.string.refund_to_supplier)
        } else {
            (findViewCached(R.id.page_name_tv) as AppCompatTextView).text = getString(R.string.normal_outbound)
            (findViewCached(R.id.supplier_selector_ll) as LinearLayout).visibility = View.GONE
        }
        // Finds the passed supplier by uid in the cached supplier array so the selector opens on
        // it; supplierIndex stays -1 if the array is not loaded yet or holds no match.
        if (supplier != null) {
            val supplierArray = RamStatic.supplierArray
            if (supplierArray != null) {
                for (i in supplierArray.indices) {
                    if (supplierArray.get(i).uid == supplier!!.uid) {
                        supplierIndex = i
                        break
                    }
                }
            }
            (findViewCached(R.id.supplier_tv) as TextView).text = getString(R.string.supplier) + "：" + supplier?.name
        }

        // 初始化扫码模式
        AppSettings.shiftMode = AppPreferences.getOutboundMode()
        // shiftMode 1 means auto-add and any other value means manual entry; addProduct reads the
        // same setting to decide whether a product goes straight into the list or through
        // OutboundProductAddFragment.
        if (AppSettings.shiftMode == 1) {
            (findViewCached(R.id.scan_mode_iv) as AppCompatImageView).setImageResource(R.drawable.ic_add_one_f24)
            (findViewCached(R.id.scan_mode_tv) as TextView).text =
                getString(R.string.outbound_scan_mode, getString(R.string.scan_mode_auto_add))
        } else {
            (findViewCached(R.id.scan_mode_iv) as AppCompatImageView).setImageResource(R.drawable.ic_keyboard_s_f24)
            (findViewCached(R.id.scan_mode_tv) as TextView).text =
                getString(R.string.outbound_scan_mode, getString(R.string.scan_mode_manual))
        }

        (findViewCached(R.id.price_info_tv) as TextView).text =
            getString(R.string.outbound_price_with_unit, DeviceUtil.currencySymbol)
        (findViewCached(R.id.subtotal_info_tv) as TextView).text =
            getString(R.string.subtotal_with_unit, DeviceUtil.currencySymbol)
        val id = R.id.input_et
        (findViewCached(id) as DispatchKeyEventEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            // Keeps the caret at the end of the text, and enables the search button and shows the
            // clear button only while there is text.
            override fun afterTextChanged(editable: Editable?) {
                val et = findViewCached(id) as DispatchKeyEventEditText
                if (et.length() > 0) {
                    et.setSelection(et.length())
                }
                (findViewCached(R.id.search_btn) as Button).isEnabled = !(editable == null || editable.isEmpty())
                (findViewCached(R.id.clear_ib) as ImageButton).visibility =
                    if (editable == null || editable.isEmpty()) View.INVISIBLE else View.VISIBLE

            }
        })
        (findViewCached(id) as DispatchKeyEventEditText).setMyKeyListenter { s: String? ->
            if (this.cardReadStopped) {
                // Input is ignored while cardReadStopped is set.
                return@setMyKeyListenter
            }
            // The listener's string is used when it is non-empty, otherwise the field's current
            // text. Quotes and line breaks are stripped before searching, so they never reach the
            // product query; for example "6901234\r\n" becomes "6901234". Input that is empty
            // after stripping shows a prompt instead.
            val input = if (TextUtils.isEmpty(s)) {
                (findViewCached(id) as DispatchKeyEventEditText).text.toString()
            } else {
                s!!
            }
            val keyword = input.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
            Logger2.debug("xxxx-->it===$s====keyword==$keyword")
            if (StringUtil2.isNotEmpty(keyword)) {
                searchKeyword(keyword)
            } else {
                showToastRes(R.string.input_first)
            }
        }
        (findViewCached(R.id.scan_mode_iv) as AppCompatImageView).isActivated = true


        (findViewCached(R.id.back_tv) as AppCompatTextView).setOnClickListener(this)
        (findViewCached(R.id.supplier_selector_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.search_btn) as Button).setOnClickListener(this)
        (findViewCached(R.id.scan_mode_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.clear_ib) as ImageButton).setOnClickListener(this)
        (findViewCached(R.id.next_btn) as Button).setOnClickListener(this)

        adapter = OutboundProductAdapter()
        val listView = findViewCached(R.id.listView) as ListView
        listView.adapter = adapter
        // Suppliers are fetched only while RamStatic.supplierArray is still null, and the result
        // is stored there for the header selector, the row picker and findSupplierForProduct. On
        // failure the array stays null, so the header supplier click does nothing until a later
        // load succeeds.
        if (RamStatic.supplierArray == null) {
            // 显示loading view
            showLoadingDefault()
            requestSuppliers().setSuccessListener { data ->
                hideLoading()
                RamStatic.supplierArray = data.result as Array<SdkSupplier>?
            }.setErrorListener { error: VolleyError? ->
                hideLoading()
                if (error == null) {
                    showToastRes(R.string.net_error_warning)
                } else {
                    showToast(error.message)
                }
            }
        }
    }

    override fun onDestroy() {
        // Restores the sell mode saved in onCreate. It is not restored when onCreate finished
        // early for missing cashier data, since nothing was saved then, nor when another screen
        // has set its own mode since.
        if (flowTypeSaved && RamStatic.session.mode == 14) {
            RamStatic.session.mode = savedFlowType
        }
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                // Leaving is blocked while the list has any rows; the user has to commit or remove
                // them before backing out.
                if (!products.isEmpty()) {
                    showToastRes(R.string.finish_progress_first)
                    return
                }
                setResult(RESULT_CANCELED)
                finish()
            }

            R.id.supplier_selector_ll -> {
                if (RamStatic.supplierArray != null) {
                    showSupplierSelector()
                }
            }

            R.id.scan_mode_ll -> showScanModePopup(findViewCached(R.id.scan_mode_ll) as LinearLayout)

            R.id.search_btn -> {
                // Repeated fast taps are dropped before searching, and the keyword is cleaned the
                // same way as for key input.
                if (ClickGuard.isFastClick()) {
                    return
                }
                val keyword = (findViewCached(R.id.input_et) as DispatchKeyEventEditText).text.toString()
                    .replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
                if (StringUtil2.isNotEmpty(keyword)) {
                    searchKeyword(keyword)
                } else {
                    showToastRes(R.string.input_first)
                }
            }

            R.id.clear_ib -> {
                (findViewCached(R.id.input_et) as DispatchKeyEventEditText).setText("")
                scheduleKeywordReset()
            }

            R.id.next_btn -> {
                val popupRemark = PopupRemark.newInstanceWithOkNext("", getString(R.string.title_commit_stock_flow), true)
                popupRemark.setTitleText(getString(R.string.title_commit_stock_flow))
                // 选项0表示需要审核
                popupRemark.setResultListener { text, option, _ ->
                    commitMelveRel(text, option == 0)
                }
                addFragment(popupRemark)
            }
        }
    }

    /**
     * 显示供货商选择框
     */
    private fun showSupplierSelector() {
        // Changing the supplier here changes the header label and is pushed into every listed
        // product, so it only matters for the rows already present and for products added later
        // through addProduct.
        val supplierArray = RamStatic.supplierArray
        if (supplierArray == null) {
            showToastRes(R.string.add_supplier_first)
            return
        }
        val names = Array<String>(supplierArray.size) { RamStatic.supplierArray[it].name }
        val selector = PopValueSelector.newInstance(78, names, supplierIndex)
        selector.setTitleRes(R.string.supplier)
        selector.setCallback(object : PopValueSelector.ValueCallback {
            override fun onValueSelected(position: Int, value: String) {
                supplierIndex = position
                supplier = RamStatic.supplierArray[position]
                (findViewCached(R.id.supplier_tv) as TextView).text =
                    getString(R.string.supplier) + "：" + supplier?.name
                // Every listed product takes the newly chosen supplier, overwriting any per-row
                // choice made through the row picker.
                for (product in products) {
                    product.sdkProduct.sdkSupplier = supplier
                }
                adapter.notifyDataSetChanged()
            }

            override fun onCancel() {}
        })
        selector.showInActivity(this)
    }

    /**
     * 出库商品列表适配器
     */
    inner class OutboundProductAdapter : BaseAdapter() {
        /**
         * The adapter reads products directly, so every change to that list has to be followed by
         * notifyDataSetChanged for the rows to match.
         */
        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled view keeps its ProductItemHolder in the view tag; bind reattaches that holder
         * to the current position on each call, including the click tags.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_outbound, parent, false)
            }
            var holder = view!!.tag as? ProductItemHolder
            if (holder == null) {
                holder = ProductItemHolder(view)
                view.tag = holder
            }

            holder.bind(position, products[position])
            return view
        }
    }

    /**
     * 触发清空搜索内容和自动获取焦点事件
     */
    private fun scheduleKeywordReset() {
        (findViewCached(R.id.input_et) as DispatchKeyEventEditText).postDelayed({
            (findViewCached(R.id.input_et) as DispatchKeyEventEditText).setText("")
            (findViewCached(R.id.input_et) as DispatchKeyEventEditText).requestFocus()
            (findViewCached(R.id.input_et) as DispatchKeyEventEditText).setSelection(0)
            (findViewCached(R.id.input_et) as DispatchKeyEventEditText).requestFocus()
            // Runs 100 ms after scheduling, clearing the box, moving the caret to 0 and requesting
            // focus. Each call posts its own delayed reset, so several pending resets just repeat
            // the clear and focus.
            Logger2.debug("keywordEtRequestFocus")
        }, 100)
    }

    /**
     * Posts all listed products as one stock flow. The request tag ties together the LoadingDialog
     * shown here, the LoadingEvent posted from the callbacks and onLoadingEvent, which closes the
     * screen on success. melverelTypeNumber is 17 for regular outbound and 14 for a return to
     * supplier, and paid is always zero.
     */
    private fun commitMelveRel(remark: String, confirmationRequired: Boolean) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/stockFlowReturn")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["operatorUserId"] = RamStatic.sdkUser.id
        params["toUserId"] = RamStatic.sdkUser.id
        params["remarks"] = remark
        params["paid"] = BigDecimal.ZERO
        params["confirmationRequired"] = confirmationRequired
        params["nextMelveRelUserId"] = 0
        params["uid"] = AmountUtils.generateLongId()
        params["cashierUid"] = RamStatic.cashierData.loginCashier.uid
        params["melverelTypeNumber"] = if (outboundType == 0) 17 else 14

        // The list is put into params before it is filled; params holds the same list object, so
        // the items added below are the ones sent.
        val melveRelItems: ArrayList<SdkMelveRelItem> = ArrayList()
        params["melveRelItems"] = melveRelItems
        // Each row becomes one item whose updateStock is the row quantity and whose buyPrice is
        // the row's outbound price, whichever priceType produced it. Example: qty 2.5 at an
        // outbound price of 3.20 sends updateStock 2.5 and buyPrice 3.20. supplierUid is null for
        // rows without a supplier.
        for (product in products) {
            val item = SdkMelveRelItem()
            melveRelItems.add(item)
            item.productUid = product.sdkProduct.uid
            item.productName = product.sdkProduct.name
            item.barcode = product.sdkProduct.barcode
            item.updateStock = product.qty.toDouble()
            // 售价(单件)
            item.sellPrice = product.sdkProduct.sellPrice
            // 售价2(单件)
            item.sellPrice2 = product.sdkProduct.sellPrice2
            // 成本价
            item.buyPrice = product.outboundPrice
            // 会员价
            item.customerPrice = product.sdkProduct.customerPrice

            item.categoryUid = product.sdkProduct.categoryUid
            item.supplierUid = product.sdkProduct.sdkSupplier?.uid
            item.isCustomerDiscount = product.sdkProduct.isCustomerDiscount == 1
            // Production and expiry dates are both set to the current time, read separately for
            // each item.
            val nowDate = DateUtil.getNowDateTime()
            item.productionDate = nowDate
            item.expiryDate = nowDate
        }
        val tag = requestTagPrefix + "pos/v1/stockflow/stockFlowReturn"

        // On success the receipt is queued for printing before the event is posted, and it is
        // built from products as they stand at that moment. The success message depends on whether
        // confirmation was required; status 1 marks success and 2 failure, with the error's
        // message or a generic network warning.
        val request: ApiRequest<Any> = ApiRequest<Any>(url, params, null, tag)
            .setSuccessListener {
                // 打印出库单据
                val receipt = OutboundReceipt(products, remark, outboundType, supplier, priceType)
                PrinterManager.getInstance().addJob(receipt)
                // 初始化事件对象
                val event = LoadingEvent()
                event.tag = tag
                event.status = 1
                event.msg = ResourceUtil.getStringRes(if (confirmationRequired) R.string.checked_commit else R.string.outbound_success)
                // 传递事件
                BusProvider.getInstance().post(event)
            }
            .setErrorListener { error: VolleyError? ->
                // 初始化通知对象
                val msg = if (error == null) {
                    getString(R.string.net_error_warning)
                } else {
                    error.message
                }
                // 初始化事件对象
                val event = LoadingEvent()
                event.tag = tag
                event.status = 2
                event.msg = msg
                // 传递事件
                BusProvider.getInstance().post(event)
            }

        // The request is queued first, then the loading dialog is shown under the same tag that
        // the posted events carry.
        ManagerApp.getRequestQueue().add(request)
        val loading = LoadingDialog.newInstance(tag, ResourceUtil.getStringRes(R.string.outbounding), 0, 0)
        loading.showInActivity(this)
    }


    /**
     * Picks the supplier for a regular outbound row. Product-supplier ranges with sourceType 1 and
     * a non-zero supplier take priority: the first one with isDefault == 1 is looked up by uid in
     * the cached supplier array. With no ranges at all, the product's own supplier is matched by
     * uid instead. Returns null when the array is not loaded, no range is the default or no uid
     * matches; a range list without a default does not fall back to the product's own supplier.
     */
    private fun findSupplierForProduct(src: SdkProduct): SdkSupplier? {
        val productUid = src.uid
        val productSupplierRanges: List<SdkProductSupplierRange> =
            SupplierRangeDao.getInstance().queryProductSupplierRanges(
                "productUid=? AND sourceType=? AND supplierUid <>0",
                arrayOf<String>("$productUid", "1")
            )
        if (!ListUtil.isNotEmpty(productSupplierRanges)) {
            if (src.sdkSupplier != null) {
                val supplierArray = RamStatic.supplierArray
                if (supplierArray != null) {
                    for (item in supplierArray) {
                        if (item.uid == src.sdkSupplier.uid) {
                            return item
                        }
                    }
                }
            }

        } else {
            // 存在关联供货商，选择其中默认的供应商
            var selected: SdkProductSupplierRange? = null
            for (item in productSupplierRanges) {
                if (item.isDefault == 1) {
                    selected = item
                    break
                }
            }
            if (selected != null) {
                val supplierArray = RamStatic.supplierArray
                if (supplierArray != null) {
                    for (item in supplierArray) {
                        if (item.uid == selected.supplierUid) {
                            return item
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 根据称重重量计算商品数量
     */
    private fun convertScaleWeight(lastWeight: BigDecimal, product: SdkProduct): BigDecimal {
        // Stores the raw reading on the session first, then subtracts getScaleQtySum when
        // deductCartScaleWeight is on and converts to the base unit. Example: a reading of 1.500
        // with a sum of 0.300 gives 1.200 before the unit conversion.
        RamStatic.session.sellingData.scaleWeight = lastWeight
        var grossWeight = lastWeight


        if (AppSettings.deductCartScaleWeight) {
            grossWeight = grossWeight.subtract(RamStatic.session.getScaleQtySum())
        }


        grossWeight = applyScaleWeight(product, grossWeight)
        return grossWeight
    }

    /**
     * 查询供应商
     */
    private fun requestSuppliers(): ApiRequest<Any> {
        // Queues the request straight away and returns it, so the caller attaches its success and
        // error listeners to a request that is already queued.
        showLoadingDefault()
        val url = ApiConfig.buildUrl("auth/suppliers/get/")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val tag = requestTagPrefix + "getSupplier"
        val request = ApiRequest<Any>(url, params, Array<SdkSupplier>::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    private fun addProductWithStockCheck(product: Product) {
        // 检查库存，不足提示
        val sdkProduct = product.sdkProduct
        // Only sellMiniQty is checked, and a shortage only warns: any result other than true shows
        // the toast, and the product is added anyway.
        if (true != RamStatic.session.hasEnoughStock(sdkProduct, sdkProduct.sellMiniQty)) {
            showToastRes(R.string.stock_not_enough_outbound)
        }

        // 添加至列表
        addProduct(product)
        scheduleKeywordReset()
    }

    private fun addProduct(productArg: Product) {
        var product: Product = productArg
        val sdkProduct = product.sdkProduct
        // Combination products (attribute9 "1") and pack products (attribute9 "3") are rejected
        // with a dialog listing their component names; the two differ only in the dialog title.
        val isCombProduct = "1" == sdkProduct.attribute9
        // 组合或打包商品不能出库
        if (isCombProduct || "3" == sdkProduct.attribute9) {
            val title: String = if (isCombProduct) {
                getString(R.string.is_comb_product_title, sdkProduct.name)
            } else {
                getString(R.string.product_pack_sale, sdkProduct.name)
            }
            val combSdkProducts = sdkProduct.combSdkProducts
            val builder = StringBuilder(64)
            for (p in combSdkProducts) {
                builder.append(p.name).append(", ")
            }
            // Drops the trailing ", " left by the loop: components A and B build "A, B, " and end
            // as "A, B".
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
                builder.deleteCharAt(builder.length - 1)
            }
            val warn = WarningDialogFragment.withTitleAndMessage(title, builder.toString())
            warn.setHideCancel(true)
            warn.showInActivity(this)
            return
        }

        val minimumQty = BigDecimal.ONE
        // A product object not already in the list, compared by identity, starts at quantity 1
        // whatever quantity it was created with; a row object passed back in keeps its quantity.
        if (products.none { it === productArg }) product.qty = minimumQty
        // Regular outbound looks up each product's own supplier, while a return to supplier stamps
        // the header supplier, which may still be null.
        product.sdkProduct.sdkSupplier = (if (outboundType == 0) findSupplierForProduct(sdkProduct) else supplier)
        // 检查是否已有相同的，存在则取出复用
        var index = -1
        // Rows are matched by sdkProduct equality; a match reuses that row object with its current
        // quantity and price, so only new rows get an outbound price below.
        for (i in products.indices) {
            val p = products[i]
            if (sdkProduct == p.sdkProduct) {
                product = p
                index = i
                break
            }
        }
        // 新增条目，计算出库价
        if (index == -1) {
            var tempBuyPrice: BigDecimal
            // Under the last-buy-price rule the first price table row gives lastBuyPrice,
            // converted from unit 0 to the unit marked isBase when one exists; with no price row
            // it falls back to buyPrice. The purchase rule takes buyPrice, the sell rule
            // sellPrice, and any other type sellPrice2.
            if (priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal) {
                val items = ProductPriceTable.getInstance().queryPrices(
                    "productUid=?", arrayOf((sdkProduct.uid).toString())
                )
                if (ListUtil.isNotEmpty(items)) {
                    val sdkSyncProductPrice = items[0]
                    tempBuyPrice = sdkSyncProductPrice.lastBuyPrice

                    var baseUnitId: Long = 0
                    if (!ListUtil.isEmpty(sdkProduct.getSdkProductUnits())) {
                        for (sdkProductUnit in sdkProduct.getSdkProductUnits()) {
                            if (sdkProductUnit.isBase) {
                                baseUnitId = sdkProductUnit.syncProductUnit.uid
                                break
                            }
                        }
                    }
                    if (baseUnitId != 0L) {
                        tempBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, baseUnitId, tempBuyPrice)
                    }

                } else {
                    tempBuyPrice = product.sdkProduct.buyPrice
                }
            } else if (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal) {
                tempBuyPrice = product.sdkProduct.buyPrice
            } else if (priceType == FlowOutPriceType.SELL_PRICE.ordinal) {
                tempBuyPrice = product.sdkProduct.sellPrice
            } else {
                tempBuyPrice = product.sdkProduct.sellPrice2
            }
            product.outboundPrice = tempBuyPrice
        }
        // Auto-add increments a matched row by 1 (qty 2 becomes 3) or appends the new row, then
        // refreshes and resets the input. Manual mode hands the product and its index (-1 when
        // new) to OutboundProductAddFragment and leaves the list unchanged here.
        if (AppSettings.shiftMode == 1) {
            if (index > -1) {
                product.qty = product.qty.add(minimumQty)
                products[index] = product
            } else {
                products.add(product)
            }
            adapter.notifyDataSetChanged()
            updateSummary()
            scheduleKeywordReset()
        } else {
            addFragment(OutboundProductAddFragment.newInstance(product, index))
        }
    }

    /**
     * 按商品基础单位换算称重重量
     *
     * @param product 商品信息
     * @return 重量或数量
     */
    private fun applyScaleWeight(product: SdkProduct, grossWeight: BigDecimal): BigDecimal {
        // The weight is converted to the product's base unit only when enableLabelBlack is on;
        // otherwise it comes back unchanged.
        var modifiedWeight = grossWeight
        if (AppSettings.enableLabelBlack) {
            modifiedWeight = ScaleBarcodeUtil.convertToUnitForward(product.baseUnitName, grossWeight)
        }
        return modifiedWeight
    }


    /**
     * In the foreground a dialog is shown whose cancel or result resets the input, while confirm
     * does nothing extra; in the background only a toast appears.
     */
    fun showProductNotFound() {
        if (this.isForeground) {
            val warn = WarningDialogFragment.withMessageRes(R.string.product_not_found)
            warn.setHideCancel(true)
            warn.setListener(object : BaseDialogFragment.DialogListener {
                override fun onCancelled() {
                    scheduleKeywordReset()
                }

                override fun onConfirmed() {
                }

                override fun onResult(data: Intent?) {
                    scheduleKeywordReset()
                }
            })
            warn.showInActivity(this)
        } else {
            showToastRes(R.string.product_not_found)
        }
    }

    /**
     * The number of matches decides the path: none shows not-found, exactly one is added straight
     * away through the stock check, and more opens ProductSelectFragment with the escaped keyword,
     * the matches and priceType. The keyword is escaped for SQLite before the query, and the box
     * is cleared before any branch runs.
     */
    fun searchKeyword(keyword: String) {
        Logger2.debug("searchKeywords keyword = $keyword")
        val keywordCopy = StringUtil2.sqliteEscape(keyword)
        val matched = ProductDao.getInstance()
            .searchProducts(keywordCopy, 0, 100, RamStatic.session.mode)
        // 清空搜索框
        clearInput()
        val size = matched.size
        when (size) {
            0 -> {
                showProductNotFound()
            }

            1 -> {
                val temp = matched[0]
                // Created with sellMiniQty, but as a new object addProduct resets its quantity to
                // 1.
                val product = Product(temp, temp.sellMiniQty)
                addProductWithStockCheck(product)
            }

            else -> {
                val fragment = ProductSelectFragment.newInstance(
                    1001, keywordCopy, matched, false, priceType
                )
                addFragment(fragment)
                scheduleKeywordReset()
            }
        }
    }


    /**
     * Builds a colored font span padded with &nbsp for the Html.fromHtml summary line; wrapRedHtml
     * does the same with the highlight color.
     */
    private fun wrapBlackHtml(text: String): String {
        return "&nbsp<font color=\"#DC000000\">" + text + "&nbsp</font>"

    }

    private fun wrapRedHtml(text: String): String {
        return "&nbsp<font color=\"#FF4848\">" + text + "&nbsp</font>"
    }


    /**
     * 更新出库总览信息
     */
    private fun updateSummary() {
        // Totals are rebuilt from scratch on each call: distinct category uids, summed quantities
        // and the sum of qty times outbound price. Example: rows of qty 2 at 3.50 and qty 1 at
        // 4.00 in one category give 1 kind, quantity 3 and a total of 11.00.
        val categorySet: MutableSet<Long> = HashSet()

        var count = BigDecimal.ZERO
        var amount = BigDecimal.ZERO

        for (product in products) {
            categorySet.add(product.sdkProduct.categoryUid)
            count = count.add(product.qty)
            val price = product.qty.multiply(product.outboundPrice)
            amount = amount.add(price)
        }
        val tempPriceText = DeviceUtil.currencySymbol + AmountUtils.formatDefault(amount)
        // The total shows "***" under either cost-based rule without cost permission, even when
        // row prices were edited by hand. The commit button is enabled only while rows exist.
        val priceText = if ((priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal || priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal) && !canViewCost) {
            "***"
        } else {
            tempPriceText
        }
        val text =
            wrapBlackHtml("商品种类 ") + wrapRedHtml(categorySet.size.toString()) + wrapBlackHtml("，数量 ") + wrapRedHtml(
                AmountUtils.formatDefault(count)
            ) + wrapBlackHtml("，总额") + wrapRedHtml(priceText)
        (findViewCached(R.id.info_tv) as TextView).text = Html.fromHtml(text)
        (findViewCached(R.id.next_btn) as Button).isEnabled = products.size > 0
    }


    /**
     * Fills the summary line and sets the commit button state when the window first gets focus,
     * before any product is added.
     */
    override fun initOnFirstFocus(): Boolean {
        updateSummary()
        return super.initOnFirstFocus()
    }

    /**
     * Looks each view up once and serves later calls from viewCache; returns null for an id the
     * layout does not contain.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * 清空扫码模式输入框
     */
    fun clearInput() {
        (findViewCached(R.id.input_et) as DispatchKeyEventEditText).setText("")
    }

    /**
     * 显示扫码模式选择框
     *
     * @param parent 依赖View
     */
    private fun showScanModePopup(parent: View?) {
        // A null anchor shows nothing.
        if (parent == null) {
            return
        }
        val contentView =
            layoutInflater.inflate(R.layout.pop_scan_mode, null)
        val autoAdd = contentView.findViewById<LinearLayout>(R.id.auto_add_ll)
        val manual = contentView.findViewById<LinearLayout>(R.id.manual_ll)
        // 添加点击监听
        val onClickListener = View.OnClickListener { v: View ->
            when (v.id) {
                // 自动添加
                R.id.auto_add_ll -> {
                    // AppPreferences keeps the choice for later visits, while
                    // AppSettings.shiftMode is what addProduct reads right now.
                    AppPreferences.setOutboundMode(1)
                    AppSettings.shiftMode = 1
                    (findViewCached(R.id.scan_mode_iv) as AppCompatImageView).setImageResource(R.drawable.ic_add_one_f24)
                    (findViewCached(R.id.scan_mode_tv) as TextView).text =
                        getString(R.string.outbound_scan_mode, getString(R.string.scan_mode_auto_add))
                }

                // 手动输入
                R.id.manual_ll -> {
                    AppPreferences.setOutboundMode(0)
                    AppSettings.shiftMode = 0
                    (findViewCached(R.id.scan_mode_iv) as AppCompatImageView).setImageResource(R.drawable.ic_keyboard_s_f24)
                    (findViewCached(R.id.scan_mode_tv) as TextView).text =
                        getString(R.string.outbound_scan_mode, getString(R.string.scan_mode_manual))
                }
            }
            popupWindow!!.dismiss()
        }
        autoAdd.setOnClickListener(onClickListener)
        manual.setOnClickListener(onClickListener)
        // 初始化选择状态
        if (AppSettings.shiftMode == 1) {
            autoAdd.setActivated(true)
            manual.setActivated(false)
        } else {
            autoAdd.setActivated(false)
            manual.setActivated(true)
        }
        // 显示窗口
        popupWindow = CustomPopupWindow(
            contentView,
            getDimenPx(R.dimen.pop_scan_mode_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it.
        popupWindow?.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)))
        popupWindow?.setOutsideTouchable(true)
        popupWindow?.showAsDropDown(parent, 0, 0)
    }

    /**
     * Holds the most recent scan mode popup; the option click listener dismisses whichever popup
     * is stored here.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * 出库商品项Holder
     */
    inner class ProductItemHolder(private val itemView: View) {

        /**
         * The product last bound to this holder; the plus and quantity-keyboard stock checks read
         * it.
         */
        private var product: Product? = null
        /**
         * One keyboard per holder, created on first use and attached to the tapped TextView on
         * later taps.
         */
        private var keyboard: PopupNumberKeyboard? = null

        // 用于点击监听识别
        private val supplierActionType = 2
        private val deleteActionType = 3
        private val priceActionType = 4
        /**
         * Reads the row position and action type from the view tags written by bind: 2 supplier,
         * -1 minus, 1 plus, 0 quantity keyboard, 4 price keyboard, 3 delete. Taps that
         * ClickGuard.isFastClick reports as too fast are dropped, and a view without both tags is
         * ignored.
         */
        private val clickListener = View.OnClickListener { v ->
            // 防止快速重复点击
            if (!ClickGuard.isFastClick()) {

                // 执行功能
                val position = v.getTag(R.id.tag_position) as? Int
                if (position == null) return@OnClickListener
                val clickType = v.getTag(R.id.tag_type) as? Int
                if (clickType == null) return@OnClickListener

                when (clickType) {
                    supplierActionType -> {
                        val supplierArray = RamStatic.supplierArray
                        showSupplierPicker(supplierArray, position)
                    }

                    -1 -> {
                        // Minus acts only when qty is at least 1: 3 becomes 2, 1 removes the row,
                        // and a fractional 0.4 is left as it is.
                        var qty = products[position].qty
                        if (qty >= BigDecimal.ONE) {
                            qty = qty.subtract(BigDecimal.ONE)
                            if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                products.removeAt(position)
                            } else {
                                products[position].qty = qty
                            }
                            adapter.notifyDataSetChanged()
                            updateSummary()
                        }
                    }

                    1 -> {
                        var qty = products[position].qty
                        // Plus is refused once the quantity is at MAX_QTY; a stock shortage
                        // only warns.
                        if (qty < AmountUtils.MAX_QTY) {
                            // 检查库存，不足提示
                            if (true != RamStatic.session.hasEnoughStock(product!!.sdkProduct, BigDecimal.ONE)) {
                                ManagerApp.getToastHelper().showToast(R.string.stock_not_enough_outbound)
                            }
                            qty = qty.add(BigDecimal.ONE)
                            products[position].qty = qty
                            adapter.notifyDataSetChanged()
                            updateSummary()
                        }
                    }

                    0 -> {
                        // Setting selectedIndex lets scale readings feed this row until the
                        // keyboard is dismissed.
                        selectedIndex = position
                        val kb = this.keyboard
                        if (kb == null) {
                            this.keyboard = PopupNumberKeyboard((v as TextView))
                            this.keyboard?.setInputType(0)
                        } else {
                            kb.attach((v as TextView?)!!)
                        }

                        // On dismiss the typed text decides the outcome: empty text or a value
                        // parsing to zero removes the row. Otherwise the stock check covers only
                        // the difference from the old quantity (3 to 5 checks 2), warns only, and
                        // the new value is stored.
                        this@ProductItemHolder.keyboard!!.setDismissListener {
                            selectedIndex = -1
                            val qtyStr = (v as TextView).text.toString()
                            Logger2.debug("keyboard position = $position")
                            Logger2.debug("keyboard qtyStr = $qtyStr")
                            if (StringUtil2.isEmpty(qtyStr)) {
                                products.removeAt(position)
                                adapter.notifyDataSetChanged()
                                updateSummary()
                            } else {
                                val temp = AmountUtils.parseDecimalOrZero(qtyStr)
                                if (temp.compareTo(BigDecimal.ZERO) == 0) {
                                    products.removeAt(position)
                                } else {
                                    val diff = temp.subtract(product!!.qty)
                                    // 检查库存，不足提示
                                    if (true != RamStatic.session.hasEnoughStock(
                                            product!!.sdkProduct, diff
                                        )
                                    ) {
                                        ManagerApp.getToastHelper().showToast(R.string.stock_not_enough_outbound)
                                    }
                                    products[position].qty = temp
                                }
                                adapter.notifyDataSetChanged()
                                updateSummary()
                            }
                        }
                        this@ProductItemHolder.keyboard!!.show()
                    }

                    priceActionType -> {
                        val kb = this.keyboard
                        if (kb == null) {
                            this.keyboard = PopupNumberKeyboard((v as TextView))
                            this.keyboard?.setInputType(0)
                        } else {
                            kb.attach((v as TextView?)!!)
                        }

                        // A price still reading "***" means the masked value was not replaced, so
                        // nothing changes. Any other text becomes the row's outbound price and
                        // marks it as edited, which lets bind show it despite masking.
                        this@ProductItemHolder.keyboard!!.setDismissListener {
                            val priceStr = (v as TextView).text.toString()
                            Logger2.debug("keyboard position = $position")
                            Logger2.debug("keyboard priceStr = $priceStr")

                            if (priceStr == "***") {
                                return@setDismissListener
                            }

                            val temp = AmountUtils.parseDecimalOrZero(priceStr)
                            products[position].outboundPrice = temp
                            products[position].setHasEditOutboundPrice(true)
                            adapter.notifyDataSetChanged()
                            updateSummary()
                        }
                        this@ProductItemHolder.keyboard!!.show()
                    }

                    deleteActionType -> {
                        products.removeAt(position)
                        adapter.notifyDataSetChanged()
                        updateSummary()
                    }
                }
            }
        }

        /**
         * Changes the supplier of one row only; choosing the supplier it already has (same uid)
         * does nothing.
         */
        private fun showSupplierPicker(supplierArray: Array<SdkSupplier>, position: Int) {
            // 供货商选择器
            val product = products[position].sdkProduct
            val popup = PopupProductSupplierSelector.newInstance(supplierArray, product.sdkSupplier)
            popup.setOnSupplierSelectedListener { sdkSupplier: SdkSupplier ->
                if (product.sdkSupplier != null && product.sdkSupplier.uid == sdkSupplier.uid) {
                    return@setOnSupplierSelectedListener
                }
                product.sdkSupplier = sdkSupplier
                adapter.notifyDataSetChanged()
            }
            addFragment(popup)
        }


        /**
         * Position this holder was last bound to; the click handlers take their position from the
         * view tags instead.
         */
        private var position = -1

        /**
         * With no supplier, regular outbound shows the null_str text, while a return to supplier
         * clears the text and shows a hint asking for a supplier.
         */
        private fun bindSupplierText(position: Int) {
            val sdkSupplier = (products[position]).sdkProduct.sdkSupplier
            if (sdkSupplier != null) {
                Logger2.debug("XXXX product=", products[position].sdkProduct.name, ", supplier = ", sdkSupplier.name)
                itemView.findViewById<TextView>(R.id.supplier_tv).text = sdkSupplier.name
            } else {
                if (outboundType == 0) (itemView.findViewById<TextView>(R.id.supplier_tv)).text = getString(R.string.null_str)
                else {
                    itemView.findViewById<TextView>(R.id.supplier_tv).text = ""
                    itemView.findViewById<TextView>(R.id.supplier_tv).hint = getString(R.string.select_supplier)
                }
            }
        }

        /**
         * Rewrites every value and tag of the row, since the view may have been recycled from
         * another position.
         */
        fun bind(position: Int, product: Product) {
            this.product = product
            this.position = position

            // 设置序号
            itemView.findViewById<TextView>(R.id.order_tv).text = (1 + position).toString()

            itemView.findViewById<TextView>(R.id.barcode_tv).text = product.sdkProduct.barcode

            // 设置名称
            val backgroundRunningExlator: String = SellingManager.getProductSimpleName(product.sdkProduct)
            val pro = StringBuilder(product.sdkProduct.name)
            if (!TextUtils.isEmpty(backgroundRunningExlator)) {
                pro.append("-").append(backgroundRunningExlator)
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = pro.toString()

            // 设置规格
            itemView.findViewById<TextView>(R.id.specification_tv).text = product.sdkProduct.attribute6

            // 设置库存
            if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                itemView.findViewById<TextView>(R.id.stock_tv).text = AmountUtils.formatDefault(product.sdkProduct.stock)
            } else {
                itemView.findViewById<TextView>(R.id.stock_tv).text = "***"
            }

            // 设置数量
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).text = AmountUtils.formatDefault(product.qty)

            // The unit price is masked under a cost-based rule without cost permission unless it
            // was edited by hand; the subtotal below is masked on the same rule whether or not it
            // was edited.
            if (!canViewCost && (
                (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal || priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal)
                )
                && !product.hasEditOutboundPrice()
            ) {
                itemView.findViewById<TextView>(R.id.price_tv).text = "***"
            } else {
                itemView.findViewById<TextView>(R.id.price_tv).text = AmountUtils.formatDefault(product.outboundPrice)
            }
            if (!canViewCost && (priceType == FlowOutPriceType.PURCHASE_PRICE.ordinal || priceType == FlowOutPriceType.LAST_BUY_PRICE.ordinal)) {
                itemView.findViewById<TextView>(R.id.summary_tv).text = "***"
            } else {
                val sum = product.outboundPrice.multiply(product.qty)
                itemView.findViewById<TextView>(R.id.summary_tv).text = AmountUtils.formatDefault(sum)
            }

            // 常规出库时供货商不可选择
            if (outboundType == 0) {
                // Regular outbound hides the arrow, disables the supplier area and removes the
                // left margin; outboundType does not change after onCreate, so recycled views
                // never need these undone.
                itemView.findViewById<ImageView>(R.id.supplier_arrow_iv).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.supplier_ll).isEnabled = false
                itemView.findViewById<LinearLayout>(R.id.supplier_selector_ll).background = null
                // 修改supplier_tv的布局
                val supplierLayoutParams =
                    itemView.findViewById<TextView>(R.id.supplier_tv).layoutParams as LinearLayout.LayoutParams
                supplierLayoutParams.leftMargin = 0
            }
            // 供应商
            bindSupplierText(position)

            // Tags are written on every bind, so a recycled view's controls act on its current
            // position, not the one it was created for.
            itemView.findViewById<LinearLayout>(R.id.supplier_ll).setTag(R.id.tag_position, position)
            itemView.findViewById<LinearLayout>(R.id.supplier_ll).setTag(R.id.tag_type, supplierActionType)
            itemView.findViewById<LinearLayout>(R.id.supplier_ll).setOnClickListener(clickListener)


            // 底部操作-1
            itemView.findViewById<ImageButton>(R.id.subtract_ib).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageButton>(R.id.subtract_ib).setTag(R.id.tag_type, -1)
            itemView.findViewById<ImageButton>(R.id.subtract_ib).setOnClickListener(clickListener)
            // 底部操作-0
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setTag(R.id.tag_position, position)
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setTag(R.id.tag_type, 0)
            itemView.findViewById<AppCompatTextView>(R.id.qty_tv).setOnClickListener(clickListener)
            // 底部操作+1
            itemView.findViewById<ImageButton>(R.id.add_ib).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageButton>(R.id.add_ib).setTag(R.id.tag_type, 1)
            itemView.findViewById<ImageButton>(R.id.add_ib).setOnClickListener(clickListener)

            itemView.findViewById<ImageView>(R.id.del_btn).setTag(R.id.tag_position, position)
            itemView.findViewById<ImageView>(R.id.del_btn).setTag(R.id.tag_type, deleteActionType)
            itemView.findViewById<ImageView>(R.id.del_btn).setOnClickListener(clickListener)
            itemView.findViewById<TextView>(R.id.price_tv).setTag(R.id.tag_position, position)
            itemView.findViewById<TextView>(R.id.price_tv).setTag(R.id.tag_type, priceActionType)
            itemView.findViewById<TextView>(R.id.price_tv).setOnClickListener(clickListener)
        }
    }
}
