/*
 * Lists the self-service orders whose table name is set, one at a time, and turns the selected
 * order either into an edit of the shared selling session or into a hung table order.
 * initOnFirstFocus loads orders, items, item attributes and pay infos on a background thread into
 * the three maps, then binds the first order, and the previous/next buttons walk
 * selfServiceOrders. The edit and hang buttons may first fetch the member through CustomerApi; the
 * bus response fills customer and calls submitOrder. submitOrder rebuilds Product objects from the
 * order rows, then either saves them for editing or builds sellingData and hangs it locally or as
 * a pending order. Otto events (RefreshEvent, PendingOrderNotifyEvent) close the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActivityLauncher
import app.ui.ResourceUtil
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItemAttribute
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.initDiscountTypes
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerCategory
import cn.valririo.www.vo.SdkCustomerGet
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SelfserviceExtData
import cn.valririo.www.vo.TableInputConfigVo
import cn.valririo.www.vo.TicketItemPackage
import com.android.volley.toolbox.NetworkImageView
import com.google.gson.reflect.TypeToken
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.anim
import app.net.ApiConfig
import app.net.ExecutorPools
import com.squareup.otto.Subscribe
import hang.ui.HangReceiptUtil
import app.settings.VallaDorManager
import app.settings.HangReceiptManager
import app.settings.OperateLogger
import app.config.RamStatic as UserSession
import app.selling.DiscountCalculator
import app.selling.SellingData
import app.checkout.discount.mergeAttributesByKey
import app.jalsazo.CustomerApi
import app.jalsazo.OrderApi
import app.order2.OrderLockManager
import app.order2.PendingOrderCheckoutHelper as PendingOrderManager
import app.order2.PendingOrderMapperImpl
import receipt.hang.buildHangReceiptBySellingData as buildHangReceiptFromSelling
import app.db.ProductAttributeDao
import app.db.ProductDao
import app.db.ProductImageDao
import app.db.PromotionComboGroupDao
import app.db.SelfServiceOrderDao
import app.db.SelfServiceOrderItemAttributeDao
import app.db.SelfServiceOrderItemTable
import app.db.SelfServiceOrderPayInfoTable
import app.dao.TableStatusDao
import java.math.BigDecimal

/**
 * Acts as its own click listener for every button wired in initViews. Every action works on
 * selectServiceOrder, so navigation must bind an order before edit or hang can be used.
 */
class SelfOrderGetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned on the background thread in loadSelfServiceOrders before any UI code reads it. Its
     * order drives the previous/next navigation, and showOrderNavigation removes an entry once it
     * has been hung.
     */
    private lateinit var selfServiceOrders: ArrayList<SyncSelfServiceOrder>
    /**
     * Keyed by orderNo, holding an entry only for orders with at least one item row. The list may
     * end with an appended seat-fee item. It is initialised only when at least one order was
     * found, so readers rely on the size checks on selfServiceOrders.
     */
    private lateinit var selfServiceOrderItemMap: HashMap<String, ArrayList<SyncSelfServiceOrderItem>>
    /**
     * Holds an entry only when the order has one or more pay rows. A present, non-empty entry is
     * therefore the "order is paid" test used in editOrder and submitOrder.
     */
    private lateinit var selfServiceOrderPayInfoMap: HashMap<String, List<SyncSelfServiceOrderPayInfo>>
    /**
     * Keyed by order item id, with entries only for items that have attribute rows. submitOrder
     * and the adapter both read it, and both treat a missing key as "no attributes".
     */
    private lateinit var selfServiceOrderItemAttributeMap: HashMap<Int, ArrayList<SyncSelfServiceOrderItemAttribute>>
    /**
     * Created only in requestCustomer. dismissLoading touches it only while customerLoaded is
     * true, which is set just after a customer response.
     */
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var selectServiceOrder: SyncSelfServiceOrder
    /**
     * The member attached to the order being submitted, or null for anonymous orders. It is passed
     * to the discount engine, copied into sellingData and returned by finishWithCustomer.
     */
    private var customer: SdkCustomer? = null
    /**
     * Chooses which loading UI dismissLoading closes: true after a customer lookup returned (close
     * loadingDialog), false when no lookup ran (close the default loading).
     */
    private var customerLoaded: Boolean = false
    /**
     * Set by editOrder (true) and vallaDor (false) before submitOrder runs. submitOrder branches
     * on it, and onRefreshEvent reads it to decide whether to finish.
     */
    private var editMode: Boolean = false
    /**
     * Fixed once in onCreate. It switches hanging between pending-order submission and local hang
     * receipts, and switches editing between table locking and a direct session update.
     */
    private var tableOrderMode: Boolean = false
    /**
     * Built by the hang path of submitOrder. hangAndFinish dereferences it with !!, so the
     * pending-order callback must follow a submitOrder that reached the hang branch.
     */
    private var sellingData: SellingData? = null
    private var selectedTable: SdkRestaurantTable? = null
    private var tableStatus: TableStatus? = null
    /**
     * Created on first use and then reused for every pending-order query and submit from this
     * screen.
     */
    private val pendingOrderManager: PendingOrderManager by lazy { PendingOrderManager() }
    /**
     * Message from the most recent lockOrder callback, stored whether or not the lock succeeded.
     */
    var lastErrorMsg: String? = null

    /**
     * tableOrderMode is read once here. Later checks in initViews call IndustryChecks again rather
     * than reading the field.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_order_get)
        initWindow()
        tableOrderMode = IndustryChecks.isXModeSix()
        initViews()
    }

    /**
     * In XModeSix the help link is hidden but still gets the click listener, so it remains wired
     * if it is ever shown.
     */
    private fun initViews() {
        if (IndustryChecks.isXModeSix()) {
            findViewById<TextView>(R.id.tv_help).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_help).setOnClickListener(this)
        findViewById<Button>(R.id.btn_edit).setOnClickListener(this)
        findViewById<Button>(R.id.btn_hang).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_previous_order).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_next_order).setOnClickListener(this)

        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.rv_order_item).apply {
            this.layoutManager = layoutManager
            addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(this@SelfOrderGetActivity, R.attr.gray08), 1, 0))
        }
    }

    /**
     * Shows the default loading, reads the database off the UI thread, then binds the first order
     * on the UI thread.
     */
    override fun initOnFirstFocus(): Boolean {
        showLoadingDefault()
        ExecutorPools.getBoundedExecutor().execute {
            loadSelfServiceOrders()

            runOnUiThread {
                // Skips all view work if the activity stopped being active while the queries ran.
                if (isActive.not()) return@runOnUiThread
                hideLoading()

                // With zero orders nothing is bound, so the header and navigation keep their
                // layout defaults.
                if (selfServiceOrders.size > 0) {
                    selectServiceOrder = selfServiceOrders[0]
                    bindOrderHeader(selectServiceOrder)

                    // Only the next button is shown because index 0 has no predecessor. For
                    // example, 3 orders show a count of 2 still pending.
                    if (selfServiceOrders.size > 1) {
                        findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_next_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1)
                    }
                }
            }
        }
        return true
    }

    /**
     * Runs on a worker thread and performs only database and lookup calls, no view access. Its
     * early return leaves the maps uninitialised when no order has a table name.
     */
    private fun loadSelfServiceOrders() {
        selfServiceOrders = SelfServiceOrderDao.getInstance().searchData("restaurantTableName IS NOT NULL", null)
        if (selfServiceOrders.size <= 0) return

        selfServiceOrderItemMap = hashMapOf()
        selfServiceOrderPayInfoMap = hashMapOf()
        selfServiceOrderItemAttributeMap = hashMapOf()

        for (selfServiceOrder in selfServiceOrders) {
            val selfServiceOrderItems: ArrayList<SyncSelfServiceOrderItem> =
                    SelfServiceOrderItemTable.getInstance().queryItems("orderNo=?", arrayOf(selfServiceOrder.orderNo))
            // Orders without item rows get no item entry, so submitOrder returns at once for them
            // and bindOrderHeader shows a zero subtotal.
            if (selfServiceOrderItems.size > 0) {
                val tableAreas = OrderApi.findAreas(selfServiceOrder.restaurantAreaName)
                val table = OrderApi.findTable(selfServiceOrder.restaurantTableName, tableAreas)
                // A seat-fee row is appended only when the table resolves, peopleNum is above zero
                // and the order's seatingFee is positive. The product itself is priced from the
                // table's seatingFee.
                if (null != table && selfServiceOrder.peopleNum > 0
                        && null != selfServiceOrder.seatingFee && selfServiceOrder.seatingFee > BigDecimal.ZERO) {
                    val seatFeeProduct = HangReceiptManager.createSeatFeeProduct(table, selfServiceOrder.peopleNum, table.seatingFee)
                    if (null != seatFeeProduct) {
                        selfServiceOrderItems.add(OrderApi.buildSelfServiceItem(selfServiceOrder.orderNo, seatFeeProduct))
                    }
                }
                // Stored after the seat-fee row is appended, so that row appears in the item list
                // and reaches submitOrder, where it takes the dedicated seat-fee branch.
                selfServiceOrderItemMap[selfServiceOrder.orderNo] = selfServiceOrderItems
                // The attribute query runs for every item, the appended seat-fee row included, and
                // keys the result by the item's Int id.
                for (selfServiceOrderItem in selfServiceOrderItems) {
                    val selfServiceOrderItemAttributes: ArrayList<SyncSelfServiceOrderItemAttribute> =
                            SelfServiceOrderItemAttributeDao.getInstance().query("productOrderItemId=?", arrayOf("" + selfServiceOrderItem.id))
                    if (selfServiceOrderItemAttributes.size > 0) {
                        selfServiceOrderItemAttributeMap[selfServiceOrderItem.id] = selfServiceOrderItemAttributes
                    }
                }
            }

            // Pay infos are read for every order, even one without items.
            val selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo> =
                    SelfServiceOrderPayInfoTable.queryList("orderNo=?", arrayOf(selfServiceOrder.orderNo))
            if (selfServiceOrderPayInfos.isNotEmpty()) {
                selfServiceOrderPayInfoMap[selfServiceOrder.orderNo] = selfServiceOrderPayInfos
            }
        }
    }

    /**
     * Ignores responses whose tag this screen never registered in requestTags. Only tags
     * containing "customerGet", added by requestCustomer, are handled.
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val respondTag = data.tag
        if (requestTags.contains(respondTag).not()) return

        if (data.isSuccess) {
            // customerLoaded is set before submitOrder so that the dismissLoading calls inside
            // submitOrder close loadingDialog rather than the default loading.
            if (respondTag.contains("customerGet")) {
                val customerResponse = data.raw
                if (!customerResponse.isNullOrEmpty()) {
                    val resultClass = JsonUtil.getInstance().fromJson(customerResponse, SdkCustomerGet::class.java)
                    customer = resultClass.sdkCustomer
                }
                customerLoaded = true
                submitOrder()
            }
        } else {
            // A failure without a volleyError is reported as a LoadingEvent with status 2 and the
            // same request tag, carrying the server's message. A network failure closes the dialog
            // and shows the network warning when the activity is still active.
            if (respondTag.contains("customerGet")) {
                if (data.volleyError == null) {
                    BusProvider.getInstance().post(LoadingEvent().apply {
                        tag = respondTag
                        status = 2
                        type = 0
                        msg = data.allErrorMessage
                    })
                } else {
                    loadingDialog.dismissAllowingStateLoss()
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showInActivity(this)
                    }
                }
            }
        }
    }

    /**
     * Only type 19 is handled. In non-table edit mode this is the point where the screen finishes,
     * because saveTableOrder's non-table branch only fills the session and returns.
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        if (event.type == 19) {
            runOnUiThread {
                dismissLoading()
                if (editMode && !tableOrderMode) {
                    finishWithCustomer(customer)
                }
            }
        }
    }

    /**
     * Runs on the UI thread. A success with code 0 counts only when actionTag matches this
     * activity's tag, so notifications meant for other screens are dropped.
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        runOnUiThread {
            val notifyInformation: NotifyInformation = event.getNotifyInformation()
            if (notifyInformation.code == 0) {
                if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION) {
                    val callbackData: ActionRequestCallbackData = notifyInformation.callbackData
                    if (callbackData.actionTag != tag) return@runOnUiThread

                    val actionType = callbackData.actionType
                    // Only action type 2001 and the range 4001 to 4005 finish the screen. Any
                    // other successful action is ignored.
                    if (actionType != 2001 && actionType !in 4001..4005) {
                        return@runOnUiThread
                    }
                    hangAndFinish(callbackData.actionType)
                }
            } else if (notifyInformation.notifyType == NotifyType.NOTIFY_ACTION && notifyInformation.callbackData != null
                    && notifyInformation.callbackData.actionTag == tag) {
                // A failed action for this screen shows the server message, or a fixed fallback
                // text when msg is null, in a dialog with no cancel button.
                WarningDialogFragment.withMessage((notifyInformation.msg ?: "挂单失败")).apply {
                    setHideCancel(true)
                }.showInActivity(this@SelfOrderGetActivity)
            }
        }
    }

    /**
     * ClickGuard drops clicks that follow too closely on a previous one, so a double tap cannot
     * submit the same order twice.
     */
    override fun onClick(v: View?) {
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_help -> startActivity(Intent(this, SelfOrderSettingActivity::class.java))
            R.id.btn_edit -> editOrder()
            R.id.btn_hang -> vallaDor()
            R.id.ll_previous_order -> switchOrder(true)
            R.id.ll_next_order -> switchOrder(false)
        }
    }

    /**
     * A RESULT_OK for request code 3003 shows the success toast, passes RESULT_OK on to the caller
     * and closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3003 && resultCode == Activity.RESULT_OK) {
            showToastRes(R.string.place_the_order_success)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Paid orders cannot be edited. Without a member number it submits at once under the default
     * loading; otherwise submitOrder runs from onHttpResponse once the member has been fetched.
     */
    private fun editOrder() {
        if (selfServiceOrders.size <= 0) return
        if (!selfServiceOrderPayInfoMap[selectServiceOrder.orderNo].isNullOrEmpty()) {
            showToastRes(R.string.order_paid_cannot_be_edited)
            return
        }

        editMode = true

        val customerNumber: String? = selectServiceOrder.customerNumber
        if (customerNumber.isNullOrEmpty()) {
            customer = null
            customerLoaded = false
            showLoadingDefault()
            submitOrder()
        } else {
            requestCustomer(customerNumber)
        }
    }

    /**
     * Same entry flow as editOrder with editMode false, but paid orders are allowed because the
     * hang path has a dedicated paid branch.
     */
    private fun vallaDor() {
        if (selfServiceOrders.size <= 0) return

        editMode = false

        val customerNumber: String? = selectServiceOrder.customerNumber
        if (customerNumber.isNullOrEmpty()) {
            customer = null
            customerLoaded = false
            showLoadingDefault()
            submitOrder()
        } else {
            requestCustomer(customerNumber)
        }
    }

    /**
     * Writes the table, the order and its comment into the shared session sellingData, then
     * returns the member under "args_customer" when one is present. If the table no longer
     * resolves, nothing is written and the screen stays open.
     */
    private fun finishWithCustomer(sdkCustomer: SdkCustomer?) {
        val tableAreas = OrderApi.findAreas(selectServiceOrder.restaurantAreaName)
        val table = OrderApi.findTable(selectServiceOrder.restaurantTableName, tableAreas)
        if (null != table) {
            UserSession.session.sellingData.apply {
                sdkRestaurantTables = arrayListOf(table)
                selfServiceOrder = selectServiceOrder
            }
            UserSession.session.sellingData.remark = selectServiceOrder.comment
            val intent = Intent()
            if (null != sdkCustomer) {
                intent.putExtra("args_customer", sdkCustomer)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Converts the selected order's item rows into Product objects, then branches on editMode.
     * Every exit after the table lookup calls dismissLoading, except the early return when the
     * order has no items.
     */
    private fun submitOrder() {
        val selfServiceOrderItems: ArrayList<SyncSelfServiceOrderItem>? = selfServiceOrderItemMap[selectServiceOrder.orderNo]
        val selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo>? = selfServiceOrderPayInfoMap[selectServiceOrder.orderNo]
        if (selfServiceOrderItems.isNullOrEmpty()) return

        // Package lines are merged before conversion, so each product-and-package pair becomes a
        // single Product with the summed quantity.
        val packedItems = mergePackageItems(selfServiceOrderItems)
        val products = ArrayList<Product>(packedItems.size)
        // A single id per submit, shared by every package line built in this call so they group
        // together.
        val groupBatchUId = AmountUtils.generateLongId()
        var totalQuantity = BigDecimal.ZERO

        val tableAreas = OrderApi.findAreas(selectServiceOrder.restaurantAreaName)
        selectedTable = OrderApi.findTable(selectServiceOrder.restaurantTableName, tableAreas)

        // If the area and table names no longer match a local table, the order cannot be placed
        // and the user is told.
        if (null == selectedTable) {
            showToast("找不到对应的桌号!")
            dismissLoading()
            return
        }

        var hangList: List<HangReceipt>? = null
        var hangReceipt: HangReceipt? = null
        // Existing hang receipts are looked up only when showState is 1. handleTableShowState
        // later treats that state as "add to an existing receipt".
        if (selectedTable!!.showState == 1) {
            hangList = HangReceiptUtil.getHangReceiptsByTable(selectedTable)
            hangReceipt = HangReceiptManager.findReceiptByPayFlag(!selfServiceOrderPayInfos.isNullOrEmpty(), hangList)
        }

        var product: Product?
        var sdkProduct: SdkProduct?
        for (selfServiceOrderItem in packedItems) {
            // 座位费：否则按普通商品查找
            if (selfServiceOrderItem.productUid == 999912388869479999L
                    && (!(tableOrderMode || null != hangReceipt) || (tableOrderMode && !selfServiceOrderPayInfos.isNullOrEmpty()))) {
                val seatFeeProduct = HangReceiptManager.createSeatFeeProduct(selectedTable, selectServiceOrder.peopleNum, selectedTable!!.seatingFee)
                products.add(seatFeeProduct)
                continue
            }

            // Items whose product is missing or disabled locally are dropped without notice. Their
            // quantity is not counted.
            sdkProduct = ProductDao.getInstance().findEnabledByUid(selfServiceOrderItem.productUid)
            sdkProduct ?: continue

            // totalQuantity counts only real products; seat-fee rows never add to it.
            totalQuantity = totalQuantity.add(selfServiceOrderItem.productQuantity)
            product = Product(sdkProduct, selfServiceOrderItem.productQuantity).apply {
                // The Product uid is set to the order item id, which ties it back to the source
                // row.
                uid = selfServiceOrderItem.id.toLong()
                remarks = selfServiceOrderItem.comment

                // Each attribute row becomes an SdkProductAttribute. packageUid and attributeCode
                // are filled from the first local attribute with the same uid, and the list is
                // then merged by key.
                val sdkProductAttributes = selfServiceOrderItemAttributeMap[selfServiceOrderItem.id]
                if (!sdkProductAttributes.isNullOrEmpty()) {
                    val tags: ArrayList<SdkProductAttribute> = sdkProductAttributes.fold(ArrayList()) { acc, productAttribute ->
                        val tag = SdkProductAttribute(productAttribute.productAttributeUid).apply {
                            val attributes = ProductAttributeDao.getInstance().query("uid=?", arrayOf("" + productAttribute.productAttributeUid))
                            attributeGroup = productAttribute.attributeGroup
                            attributeName = productAttribute.attributeName
                            attributeValue = productAttribute.attributeValue
                            originalAttributeValue = productAttribute.attributeValue
                            uid = productAttribute.productAttributeUid
                            if (!attributes.isNullOrEmpty()) {
                                packageUid = attributes[0].packageUid
                                attributeCode = attributes[0].attributeCode
                            }
                        }
                        acc.apply { add(tag) }
                    }
                    this.tags = mergeAttributesByKey(tags)
                }
                // tagsAmount is read after tags are assigned, so it reflects the merged
                // attributes. For example, discountPrice 12.50, quantity 2 and tags 3.00 give
                // subTotal 25.00 and amount 28.00.
                val tagsAmount: BigDecimal = this.tagsAmount
                subTotal = selfServiceOrderItem.discountPrice.multiply(selfServiceOrderItem.productQuantity)
                amount = subTotal.add(tagsAmount)

                // Discount details come from the item's JSON. Package data is attached only when
                // discountTypes is present and packageNo is not 0.
                if (!selfServiceOrderItem.discountTypes.isNullOrEmpty()) {
                    discountDetails = JsonUtil.getInstance().fromJson(selfServiceOrderItem.discountTypes, object : TypeToken<ArrayList<SdkDiscountDetail>>() {}.type)
                    initDiscountTypes()

                    if (selfServiceOrderItem.packageNo != 0L) {
                        promotionUid = selfServiceOrderItem.packageUid
                        groupUid = selfServiceOrderItem.packageGroupUid
                        this.groupBatchUId = groupBatchUId
                        ticketItemPackage = TicketItemPackage.createTicketItemPackage(
                                selfServiceOrderItem.packageUid, selfServiceOrderItem.packageGroupUid, selfServiceOrderItem.packageCount)
                        ticketItemPackage.uid = selfServiceOrderItem.packageUid

                        // 若是组合套餐, 需根据是否付款来激活
                        if (!selfServiceOrderPayInfos.isNullOrEmpty()) {
                            // 找出组合券的 PromotionRule 并赋值
                            discountDetails.firstOrNull { it.discountType == "PROMOTION_COMBO" }?.let {
                                val list = PromotionComboGroupDao.getInstance().queryComboList("promotionRuleUid=?", arrayOf("${it.discountRuleUid}"))
                                if (list.isNotEmpty()) {
                                    ticketItemPackage.groupPromotionRuleUid = it.discountRuleUid
                                    ticketItemPackage.name = list[0].comboName
                                } else {
                                    ticketItemPackage = null
                                    groupUid = 0
                                    this.groupBatchUId = 0
                                }
                            } ?: run {
                                ticketItemPackage = null
                                groupUid = 0
                                this.groupBatchUId = 0
                            }
                        }
                    }
                }

                // 扩展字段
                if (StringUtil2.hasText(selfServiceOrderItem.extData)) {
                    val extData: SelfserviceExtData = JsonUtil.getInstance().fromJson(selfServiceOrderItem.extData, object : TypeToken<SelfserviceExtData>() {}.type)
                    this.isHotpotBase = extData.isHotpotBaseProduct
                    this.hotpotType = extData.hotpotType
                    this.sdkProduct.setHotpotBase(extData.isHotpotBaseProduct)
                    this.sdkProduct.setHotpotType(extData.hotpotType)
                    this.serveLaterQuantity = extData.serveLaterQuantity
                }

                // The item's already discounted unit price is kept as the sell price.
                discountedSellPrice = selfServiceOrderItem.discountPrice
            }
            products.add(product)
        }

        // In edit mode nothing is hung; the products go to saveTableOrder for the table-lock or
        // session path.
        if (editMode){
            dismissLoading()
            saveTableOrder(selectedTable!!, products)
        } else {
            val selectedTables = ArrayList<SdkRestaurantTable>()

            // 如果已付款，则做桌台状态转变, 本地实付金额赋值
            if (!selfServiceOrderPayInfos.isNullOrEmpty()) {
                var payAmount = BigDecimal.ZERO
                for (selfServiceOrderPayInfo in selfServiceOrderPayInfos) {
                    payAmount = payAmount.add(selfServiceOrderPayInfo.payAmount)
                }

                selectedTable!!.showState = 2
                selectedTables.add(selectedTable!!)

                // 添加服务费
                if (tableOrderMode) {
                    // In table-order mode a positive service fee becomes an extra product. It is
                    // not added to totalQuantity.
                    selectServiceOrder.serviceFee?.let {
                        if (it > BigDecimal.ZERO) {
                            products.add(PendingOrderMapperImpl().createServiceFeeProduct(it))
                        }
                    }
                }

                sellingData = SellingData().apply {
                    this.products = products
                    originalProducts = products
                    customer = this@SelfOrderGetActivity.customer
                    remark = selectServiceOrder.comment
                    sdkRestaurantTables = selectedTables
                    peopleCount = selectServiceOrder.peopleNum
                    selfServiceOrder = selectServiceOrder
                    this.totalQty = totalQuantity
                    amount = payAmount
                    this.payInfos = selfServiceOrderPayInfos
                }
            } else {
                // The customer rate is pushed into the session sellingData before the engine runs.
                // resetDiscountState afterwards returns the session to the unspecified rate, so
                // the rate does not carry over to later sales.
                val discountEngine = DiscountCalculator.forType(1)

                applyCustomerDiscount(customer)
                val result: DiscountResult = discountEngine.calculateSimple(products, customer, false)

                val refreshResult = HangReceiptManager.buildPromotionResult(result, products)
                // Hotpot and serve-later flags are copied onto the recalculated products by
                // matching sdkProduct uid. Every recalculated product with that uid receives the
                // values.
                products.forEach { originalProduct ->
                    refreshResult.products.forEach { discountProduct ->
                        if (originalProduct.isHotpotBase && originalProduct.sdkProduct.uid == discountProduct.sdkProduct.uid) {
                            discountProduct.isHotpotBase = originalProduct.isHotpotBase
                            discountProduct.hotpotType = originalProduct.hotpotType
                        }

                        if (originalProduct.serveLaterQuantity != null && originalProduct.sdkProduct.uid == discountProduct.sdkProduct.uid) {
                            discountProduct.serveLaterQuantity = originalProduct.serveLaterQuantity
                        }
                    }
                }

                resetDiscountState()

                selectedTables.add(selectedTable!!)

                // Here products keeps the raw lines while originalProducts and amount come from
                // the promotion refresh.
                sellingData = SellingData().apply {
                    discountResult = result
                    this.products = products
                    originalProducts = refreshResult.products
                    amount = refreshResult.amount
                    customer = this@SelfOrderGetActivity.customer
                    remark = selectServiceOrder.comment
                    sdkRestaurantTables = selectedTables
                    selfServiceOrder = selectServiceOrder
                    peopleCount = selectServiceOrder.peopleNum
                    this.totalQty = totalQuantity
                }
            }

            // The table status marked Ordered is preferred, then the first one found, and null
            // when the table has none.
            if (tableOrderMode) {
                val table = selectedTables[0]

                val tableStatuses: List<TableStatus> =
                        TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf("" + table.uid))
                val tableStatus = tableStatuses.firstOrNull { it.status == TableInStatus.Ordered }
                        ?: tableStatuses.firstOrNull()
                table.tableStatus = tableStatus

                // 已付款：走预付单流程
                if (!selfServiceOrderPayInfos.isNullOrEmpty()) {
                    pendingOrderManager.addSelfServicePrePayOrder(tag, sellingData!!, selectServiceOrder, selfServiceOrderPayInfos, false)

                    dismissLoading()
                    return
                }

                if (null != tableStatus) {
                    var updatePeopleCnt = true

                    // A LocalPaid or ToBeCleared status is reused as a new sitting: it gets a
                    // fresh uid, its pending order link and seating fee are cleared, and it is
                    // re-stamped with this order's source. The order's own people count is kept;
                    // any other status makes sellingData adopt the table's count.
                    if (tableStatus.status == TableInStatus.LocalPaid || tableStatus.status == TableInStatus.ToBeCleared ) {
                        tableStatus.uid = AmountUtils.generateLongId()
                        tableStatus.pendingOrderUid = 0
                        tableStatus.createdDateTime = DateUtil.getNowMillisText()
                        table.seatingFee = BigDecimal.ZERO
                        tableStatus.sourceUid = selectServiceOrder.id
                        tableStatus.sourceNumber = selectServiceOrder.orderNo
                        updatePeopleCnt = false
                    } else sellingData!!.peopleCount = tableStatus.peopleCount

                    tableStatus.let {
                        if (updatePeopleCnt) {
                            val orderUids = ArrayList<Long>()
                            // 检查桌台若存在未完成流程的单据
                            if (pendingOrderManager.checkTableOrderUids(it.uid, it.markNo, orderUids)) {
                                pendingOrderManager.queryPendingOrders(tag, orderUids) { code, msg ->
                                    if (code == 0) {
                                        pendingOrderManager.submitPendingOrder(tag, sellingData!!, AddPendingOrderParams(pendingOrderManager.getOrderUidBySource(selectServiceOrder.orderNo), AmountUtils.generateLongId(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo, false, true, false, false, 0L, false, false))
                                    } else {
                                        WarningDialogFragment.withMessage(msg).apply {
                                            setHideCancel(true)
                                        }.showInActivity(this@SelfOrderGetActivity)
                                    }
                                }
                                return@let
                            }
                        }
                        pendingOrderManager.submitPendingOrder(tag, sellingData!!, AddPendingOrderParams(pendingOrderManager.getOrderUidBySource(selectServiceOrder.orderNo), AmountUtils.generateLongId(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo, false, true, false, false, 0L, false, false))
                    }
                } else {
                    // With no table status at all, the order is submitted as a new pending order.
                    pendingOrderManager.submitPendingOrder(tag, sellingData!!, AddPendingOrderParams(pendingOrderManager.getOrderUidBySource(selectServiceOrder.orderNo), AmountUtils.generateLongId(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.id, selectServiceOrder.orderNo, false, true, false, false, 0L, false, false))
                }
            } else {
                // Outside table-order mode the order is hung locally according to the table's
                // showState.
                handleTableShowState(sellingData!!, hangList, hangReceipt)
            }

            dismissLoading()
        }
    }

    /**
     * Hangs sellingData onto its first table based on showState, carrying peopleNum, the table's
     * seating fee and the print and self-order flags. Any showState other than 0 to 3 does
     * nothing.
     */
    private fun handleTableShowState(sellingData: SellingData, allReceipts: List<HangReceipt>?, addTargetHangReceipt: HangReceipt?) {
        val selectedTables: List<SdkRestaurantTable> = sellingData.sdkRestaurantTables
        val table: SdkRestaurantTable = selectedTables[0]
        val showState: Int = table.showState
        val inputConfigVo = TableInputConfigVo.Builder()
                .peopleCnt(selectServiceOrder.peopleNum)
                .seatFee(table.seatingFee)
                .print(true)
                .selfOrder(true)
                .build()
        when (showState) {
            1 -> {
                // State 1 with no receipts found does nothing, so the user gets no toast and the
                // order stays listed.
                if (ListUtil.isNotEmpty(allReceipts)) {
                    HangReceiptManager.addSelfOrderToHang(sellingData, addTargetHangReceipt, inputConfigVo)
                    // After hanging, the order is marked hung and given status 2, a type-33
                    // refresh is posted, and it is removed from navigation.
                    OrderApi.markHung(selectServiceOrder)
                    VallaDorManager.updateOrderStatus(selectServiceOrder.orderNo, 2)

                    postRefreshEvent()
                    showToastRes(R.string.hang_myself_success)

                    showOrderNavigation()
                }
            }

            // State 3 only shows a message; nothing is hung.
            3 -> showToastRes(R.string.combined_can_not_split)

            0, 2 -> {
                HangReceiptManager.hangTables(sellingData, selectedTables, inputConfigVo)
                OrderApi.markHung(selectServiceOrder)
                VallaDorManager.updateOrderStatus(selectServiceOrder.orderNo, 2)

                postRefreshEvent()
                showToastRes(R.string.hang_myself_success)

                // 刷新界面section
                showOrderNavigation()
            }
        }
    }

    /**
     * Table-order mode locks the table status and opens the order-taking screen. Other modes
     * replace the session products and wait for the type-19 refresh to finish.
     */
    private fun saveTableOrder(table: SdkRestaurantTable, products: MutableList<Product>) {
        if (tableOrderMode) {
            showLoadingDefault()
            // With no existing status, a new one is built with a fresh uid and rowVersion 0 so
            // there is something to lock.
            tableStatus = table.tableStatus ?: TableStatus().apply {
                uid = AmountUtils.generateLongId()
                tableUid = table.uid
                rowVersion = 0
            }
            val orderLockManager = OrderLockManager()
            orderLockManager.lockOrder(tableStatus!!) { code, msg ->
                hideLoading()

                lastErrorMsg = msg
                if (code == 0) {
                    // After a successful lock the session gets the same products in both lists,
                    // plus the table, order, people count, comment and customer, before the
                    // order-taking screen starts.
                    UserSession.session.sellingData.apply {
                        this.products.clear()
                        this.products.addAll(products)
                        originalProducts.clear()
                        originalProducts.addAll(products)
                        sdkRestaurantTables = arrayListOf(table)
                        selfServiceOrder = selectServiceOrder
                        peopleCount = selectServiceOrder.peopleNum
                        remark = selectServiceOrder.comment
                        customer = this@SelfOrderGetActivity.customer
                    }
                    ActivityLauncher.startEvvoVelTakeOrderDefault(this, table, tableStatus!!.uid, msg)
                    return@lockOrder
                }

                val dialog = WarningDialogFragment.withMessage(msg)
                dialog.setHideCancel(true)
                dialog.showInActivity(this)
            }
        } else {
            UserSession.session.sellingData.products.clear()
            UserSession.session.addProductsToSelling(products)
        }
    }

    /**
     * Builds a hang receipt from sellingData for the operation log. Action 4003 is logged as a
     * removal of its items; every other accepted action is synced as a same receipt.
     */
    private fun hangAndFinish(actionType: Int) {
        val handoverReceipt = buildHangReceiptFromSelling(sellingData!!)
        if (actionType == 4003) {
            OperateLogger.logRemoveHangItemsWithReason(handoverReceipt, handoverReceipt.products, null)
        } else {
            OperateLogger.syncSameHangReceipts(handoverReceipt)
        }

        postRefreshEvent()
        showToast("${selectServiceOrder.restaurantAreaName} ${selectServiceOrder.restaurantTableName} ${getString(R.string.hang_myself_success)}")
        // The screen closes with result code 1 rather than RESULT_OK.
        setResult(1)
        finish()
    }

    /**
     * Broadcasts a type-33 refresh on the bus. Both hang paths call it after a successful hang.
     */
    private fun postRefreshEvent() {
        BusProvider.getInstance().post(RefreshEvent().apply { type = 33 })
    }

    /*
    合并同一套餐内相同商品的数量
    */
    private fun mergePackageItems(selfServiceOrderItems: ArrayList<SyncSelfServiceOrderItem>): ArrayList<SyncSelfServiceOrderItem> {
        val packedMap = HashMap<String, SyncSelfServiceOrderItem>()
        val linearProducts = ArrayList<SyncSelfServiceOrderItem>()
        for (selfServiceOrderItem in selfServiceOrderItems) {
            if (selfServiceOrderItem.packageNo > 0) {
                // The key joins productUid and packageNo as text with a separator, so different
                // pairs produce different strings.
                val key = "${selfServiceOrderItem.productUid}_${selfServiceOrderItem.packageNo}"
                if (packedMap.containsKey(key)) {
                    val item = packedMap.getValue(key)
                    item.productQuantity = item.productQuantity.add(selfServiceOrderItem.productQuantity)
                } else {
                    packedMap[key] = selfServiceOrderItem
                }
            } else linearProducts.add(selfServiceOrderItem)
        }
        // Merged package items follow the unpackaged ones in HashMap iteration order, not in their
        // original order.
        for (item in packedMap) {
            linearProducts.add(item.value)
        }
        return linearProducts
    }

    // region 会员
    private fun requestCustomer(customerNumber: String) {
        val requestTag = tag + "customerGet"
        loadingDialog = LoadingDialog.newWithTagMessage(requestTag, getString(R.string.search_customer_info)).apply {
            showInActivity(this@SelfOrderGetActivity)
        }
        CustomerApi.getCustomerByNumber(customerNumber, requestTag)
        requestTags.add(requestTag)
    }

    /**
     * The category discount applies when the category has a non-zero uid; otherwise the customer's
     * own discount is used. No customer means the unspecified rate. The values go to the session
     * sellingData, not this screen's field.
     */
    private fun applyCustomerDiscount(customer: SdkCustomer?) {
        UserSession.session.sellingData.apply {
            customerPriceEnabled = true
            if (null != customer) {
                val customerCategory: SdkCustomerCategory? = customer.sdkCustomerCategory
                if (null != customerCategory && customerCategory.uid != 0L) {
                    customerDiscount = customerCategory.discount
                } else {
                    customerDiscount = customer.discount
                }
            } else {
                customerDiscount = AmountUtils.UNSEPCIFIED_RATE
            }
        }
    }

    private fun resetDiscountState() {
        UserSession.session.sellingData.apply {
            customerPriceEnabled = true
            customerDiscount = AmountUtils.UNSEPCIFIED_RATE
        }
    }

    /**
     * Pairs each loading UI with how it was opened: loadingDialog after a customer lookup, the
     * default loading otherwise.
     */
    override fun dismissLoading() {
        if (customerLoaded) {
            loadingDialog.dismissAllowingStateLoss()
        } else {
            hideLoading()
        }
    }
    // endregion

    // region 切换视图
    private fun showOrderNavigation() {
        // 刷新界面section
        val indexOf = selfServiceOrders.indexOf(selectServiceOrder)
        // When the hung order was first, the new first order is selected and only the next button
        // can remain.
        if (indexOf == 0) {
            selfServiceOrders.remove(selectServiceOrder)
            if (selfServiceOrders.size == 0) {
                clearOrderViews()
                findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.GONE
            } else if (selfServiceOrders.size == 1) {
                selectServiceOrder = selfServiceOrders[0]
                bindOrderHeader(selectServiceOrder)

                findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.GONE
            } else {
                selectServiceOrder = selfServiceOrders[0]
                bindOrderHeader(selectServiceOrder)

                findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_next_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1)
            }
        } else {
            selfServiceOrders.remove(selectServiceOrder)
            if (selfServiceOrders.size == 1) {
                selectServiceOrder = selfServiceOrders[0]
                bindOrderHeader(selectServiceOrder)

                findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.GONE
            } else {
                val index = indexOf - 1
                selectServiceOrder = selfServiceOrders[index]
                bindOrderHeader(selectServiceOrder)

                if (index == 0) {
                    findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_next_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1)
                } else if (index == selfServiceOrders.size - 1) {
                    findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_previous_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1)
                    findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.GONE
                } else {
                    findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_previous_order_cnt).text = getString(R.string.self_order_pending, index)
                    findViewById<TextView>(R.id.tv_next_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1 - index)
                }
            }
        }
    }

    /**
     * The header shows the area, the table and, when positive, the people count. The subtotal line
     * is the sum of item quantities, seat-fee row included, not a money total.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderHeader(selfServiceOrder: SyncSelfServiceOrder) {
        val tableName = StringBuilder().apply {
            append(selfServiceOrder.restaurantAreaName).append(" ").append(selfServiceOrder.restaurantTableName)
            if (selfServiceOrder.peopleNum > 0) {
                append(" ").append(getString(R.string.self_order_people_num, selfServiceOrder.peopleNum))
            }
        }
        findViewById<TextView>(R.id.tv_table_name).text = tableName.toString()
        findViewById<TextView>(R.id.tv_datetime).text = selfServiceOrder.createTime
        findViewById<TextView>(R.id.tv_customer_info).text = selfServiceOrder.customerName + " " + selfServiceOrder.customerTel
        if (null != selfServiceOrder.comment) {
            findViewById<TextView>(R.id.tv_customer_remark).text = selfServiceOrder.comment
        } else {
            findViewById<TextView>(R.id.tv_customer_remark).text = ""
        }

        val selfServiceOrderItems: ArrayList<SyncSelfServiceOrderItem>? = selfServiceOrderItemMap[selfServiceOrder.orderNo]
        var quantity = BigDecimal.ZERO
        // The adapter is rebuilt on every bind so the list follows the selected order.
        if (null != selfServiceOrderItems) {
            for (selfServiceOrderItem in selfServiceOrderItems) {
                quantity = quantity.add(selfServiceOrderItem.productQuantity)
            }
            val recyclerView: RecyclerView = findViewById(R.id.rv_order_item)
            recyclerView.adapter = OrderItemAdapter(selfServiceOrderItems, recyclerView)
        }

        findViewById<TextView>(R.id.tv_order_subtotal).text = getString(R.string.self_order_subtotal, AmountUtils.formatDefault(quantity))
    }

    /**
     * Steps one position back or forward; callers reach it only through buttons shown when that
     * neighbour exists. Counts are index before and size-1-index after, so index 2 of 5 shows 2
     * and 2.
     */
    private fun switchOrder(isPre: Boolean) {
        val indexOf = selfServiceOrders.indexOf(selectServiceOrder)
        val index = if (isPre) indexOf - 1 else indexOf + 1
        val animation = if (isPre) {
            AnimationUtils.loadAnimation(this, anim.slide_in_left)
        } else {
            AnimationUtils.loadAnimation(this, anim.slide_in_right)
        }

        findViewById<LinearLayout>(R.id.ll_order_content).startAnimation(animation)

        selectServiceOrder = selfServiceOrders[index]
        bindOrderHeader(selectServiceOrder)

        if (index == 0) {
            findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_next_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1)
        } else if (index == selfServiceOrders.size - 1) {
            findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_previous_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1)
            findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ll_previous_order).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_next_order).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_previous_order_cnt).text = getString(R.string.self_order_pending, index)
            findViewById<TextView>(R.id.tv_next_order_cnt).text = getString(R.string.self_order_pending, selfServiceOrders.size - 1 - index)
        }
    }

    /**
     * Empties every header field and detaches the list adapter once no orders remain.
     */
    private fun clearOrderViews() {
        findViewById<TextView>(R.id.tv_table_name).text = ""
        findViewById<TextView>(R.id.tv_datetime).text = ""
        findViewById<TextView>(R.id.tv_customer_info).text = ""
        findViewById<TextView>(R.id.tv_customer_remark).text = ""
        findViewById<RecyclerView>(R.id.rv_order_item).adapter = null
        findViewById<TextView>(R.id.tv_order_subtotal).text = ""
    }
    // endregion

    inner class OrderItemAdapter(
            dataList: List<SyncSelfServiceOrderItem>,
            recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<SyncSelfServiceOrderItem>(dataList, recyclerView) {

        /**
         * Every position uses the single view type, so each holder is a ProductHolder.
         */
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                holder.bindItem(mDataList[position])
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ProductHolder(LayoutInflater.from(this@SelfOrderGetActivity).inflate(R.layout.adapter_self_service_order, parent, false))
        }

        override fun getViewType(position: Int): Int = 1

        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val productImage: NetworkImageView = itemView.findViewById(R.id.iv_product_image)
            private val productName: TextView = itemView.findViewById(R.id.tv_product_name)
            private val productQty: TextView = itemView.findViewById(R.id.tv_product_qty)
            private val productQtyX: TextView = itemView.findViewById(R.id.tv_product_qty_x)
            private val productAttrs: TextView = itemView.findViewById(R.id.tv_attrs)

            /**
             * Starts with the first image and lets any image marked as cover with a non-empty path
             * replace it, the last such cover winning. The URL is the image host plus the resolved
             * path, and a null URL leaves the default background.
             */
            private fun loadProductImage(barcode: String) {
                //查询产品的所有图片
                val productImages: List<SdkProductImage> = ProductImageDao.getInstance().queryImages("barcode=?", arrayOf(barcode))

                var image: SdkProductImage? = null
                if (productImages.size > 0) {
                    //如果有多个图片，则选择封面图片
                    image = productImages[0]
                    image.path = ImagePathUtil.resolvePath(image.path)
                    for (productImage in productImages) {
                        if (!TextUtils.isEmpty(productImage.path) && productImage.isCover == 1) {
                            productImage.path = ImagePathUtil.resolvePath(productImage.path)
                            image = productImage
                        }
                    }
                }

                if (null != image && null != image.path) {
                    productImage.setImageUrl(ApiConfig.getImageHost() + image.path, ManagerApp.imageLoader())
                } else {
                    productImage.setImageUrl(null, ManagerApp.imageLoader())
                }
            }

            /**
             * The seat-fee row shows only its name and quantity. A row whose product is missing or
             * disabled is blanked. Other rows show the image, name, quantity and an attribute and
             * comment line.
             */
            fun bindItem(selfServiceOrderItem: SyncSelfServiceOrderItem) {
                productImage.setDefaultImageResId(ResourceUtil.getProductBackground(false))
                productImage.setErrorImageResId(ResourceUtil.getProductBackground(false))

                if (selfServiceOrderItem.productUid == 999912388869479999L) {
                    productImage.setImageUrl(null, ManagerApp.imageLoader())
                    productName.text = selfServiceOrderItem.productName
                    productQty.text = AmountUtils.formatDefault(selfServiceOrderItem.productQuantity)

                    productQtyX.visibility = View.VISIBLE
                    productAttrs.text = ""
                    productAttrs.visibility = View.GONE
                } else {
                    val sdkProduct: SdkProduct = ProductDao.getInstance().findEnabledByUid(selfServiceOrderItem.productUid) ?: run {
                        productImage.setImageUrl(null, ManagerApp.imageLoader())
                        productName.text = ""
                        productQty.text = ""
                        productQtyX.visibility = View.GONE
                        productAttrs.text = ""
                        productAttrs.visibility = View.GONE
                        return
                    }

                    loadProductImage(sdkProduct.barcode)

                    productName.text = selfServiceOrderItem.productName
                    productQty.text = AmountUtils.formatDefault(selfServiceOrderItem.productQuantity)

                    productQtyX.visibility = View.VISIBLE

                    val selfServiceOrderItemAttributes = selfServiceOrderItemAttributeMap[selfServiceOrderItem.id]
                    // Attribute values are shown as (+amount) when positive and (amount) when
                    // negative. Zero or unparsable values add nothing. Entries are joined by
                    // commas, the comment is appended and the final comma is cut off.
                    if (null != selfServiceOrderItemAttributes || null != selfServiceOrderItem.comment) {
                        productAttrs.visibility = View.VISIBLE
                        val sb: StringBuilder = StringBuilder()
                        selfServiceOrderItemAttributes?.let { its ->
                            for (selfServiceOrderItemAttribute in its) {
                                sb.append(selfServiceOrderItemAttribute.attributeName)
                                selfServiceOrderItemAttribute.attributeValue?.let {
                                    if (it.isNotEmpty()) {
                                        val bigDecimal: BigDecimal = AmountUtils.parseDecimalOrZero(it)
                                        if (bigDecimal.signum() == 1) {
                                            sb.append("(+" + AmountUtils.formatMoney(bigDecimal) + ")")
                                        } else if (bigDecimal.signum() == -1) {
                                            sb.append("(" + AmountUtils.formatMoney(bigDecimal) + ")")
                                        }
                                    }
                                }
                                sb.append(",")
                            }
                        }
                        if (null != selfServiceOrderItem.comment) {
                            sb.append(selfServiceOrderItem.comment).append(",")
                        }
                        sb.toString().substring(0, sb.length - 1).let { productAttrs.text = it }
                    } else {
                        productAttrs.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object
}
