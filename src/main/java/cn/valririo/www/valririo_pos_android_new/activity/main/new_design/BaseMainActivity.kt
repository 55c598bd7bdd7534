/*
 * Drives the main selling screen: a category grid feeds a product grid, menu codes open store
 * features, and barcode-scanner keystrokes become sale lines. A category click either queries a
 * database Cursor (kept in cursorHolder and closed by closeCursor before the next query) or fills
 * an in-memory list or a combo list, then sets a fresh adapter on product_rv. Taps on products
 * pass through the listeners built in initListeners to the handlers built in initHandlers, or to
 * selectProduct and showProductInput. Many features are gated by a cashier permission check that
 * falls back to an AuthDialogFragment. HTTP replies come back through onHttpRespond, keyed by tags
 * registered with addHandlerTag, and drive the paged stock download and the OAuth web pages.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.new_design

import android.content.Intent
import android.database.Cursor
import android.hardware.usb.UsbDevice
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.PackageLabelItem
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiQuickDetectFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderActivity
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.EvvoVelTakeOrderBar
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupFlowOutStoreSelector
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerAddActivity
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.activity.main.ComboAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.CurrentPriceFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductCursorAdapter
import cn.valririo.www.valririo_pos_android_new.activity.main.SellFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCaseProductFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupAddCategoryFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.ScaleDevicesActivity
import cn.valririo.www.valririo_pos_android_new.activity.product.SearchStoreStockFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingPlanFragment
import cn.valririo.www.valririo_pos_android_new.activity.web_order.PopScanToPickupFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.showUsbPrinterFinder
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ItemClickListener
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.KeyCharMapper as KeyCharUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.util.SoundPlayer
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.util.SpeechPlayer as VoiceUtil
import cn.valririo.www.view.GridSpacingItemDecoration
import cn.valririo.www.view.NpaGridLayoutManager
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.yidong.YidongToken

import app.ui.ActivityLauncher as ActivityNavigator
import ui.ActivityStack
import cn.valririo.www.util.CryptoUtil2 as EncryptUtil
import app.ui.ResourceUtil

import sell.category.grid.CategoryGridAdapter
import sell.category.grid.CategoryGridAdapter2
import app.ui.product.ProductClickHandler as ProductSelectHandler

import java.math.BigDecimal

import app.handover.ShiftHandover

import config.AppSettings
import app.log.PrinterManager
import app.config.RamStatic

import app.log.SdkLogger

import app.settings.NetworkUtil

import app.selling.SellingManager

import app.db.ProductDao
import app.db.ProductStockDao
import app.db.PromotionComboDao
import app.db.DatabaseHelper

import app.adapter.ComboNavigator as ComboSelectHandler
import app.adapter.CustomerNavigator as CustomerHelper
import app.adapter.ProductDetailNavigator as ProductDetailHandler
import app.sale.adapter.UidActionListener

import log.Logger2 as Logger

import app.resources.FlagConstants as AppConfig
import app.jalsazo.StockTakingSync as StockSync
import app.net.LoginUrls as OauthApi
import mode.ModeConfig
import printer3.InnerPrinter as DeviceManager
import feature.FeatureConfig

/**
 * 导购界面基类：分类导购、商品列表、扫码与菜单功能入口。
 */
open class BaseMainActivity : BaseActivity() {

    /**
     * Despite its name, this holds the System.currentTimeMillis() of the last new-order sound that
     * playSound actually played. 0 means it has never played, which lets the first call through
     * without a throttle check.
     */
    private var pageCount = 0L
    /**
     * Despite its name, this holds the millisecond time of the last cancel-order sound that
     * playSound played. It follows the same 0-means-never rule as pageCount.
     */
    private var imageItems = 0L

    // 音效播放工具（SoundPool 实例，统一释放）
    private var soundPool: SoundPool? = null

    // 新订单/取消订单音效资源 ID
    protected var newOrderSoundId = 0
        /**
         * Both sound ids are written only by initSoundPool, from SoundPool.load. They stay 0 until
         * then, and playSound compares its argument against them to pick the throttle slot.
         */
        private set
    protected var cancelSoundId = 0
        private set

    protected var isCustomerPayEnabled = false
    /**
     * Starts true. The first product load after start-up is deferred through post or
     * runOnUiThread, and this flag then drops to false so later category clicks load at once.
     * Every category path that loads products clears it the same way.
     */
    protected var isCursorLoaded = true
    /**
     * Holds the category whose products are on screen. queryCategoryCursor dereferences it with
     * !!, so it must be set before that call. onClear also passes it to ProductAddActivity under
     * "category_option". The add option and options without a category reset it to null.
     */
    protected var mainCategoryOption: SdkCategoryOption? = null
    var cashierState: SdkCashier? = null

    /**
     * Created in initHandlers. Any product tap or selectProduct call before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var productSelectedHandler: ProductSelectHandler
    protected lateinit var productDetailHandler: ProductDetailHandler
    protected lateinit var comboSelectedHandler: ComboSelectHandler

    /**
     * A new instance is built for every cursor query. notifyProductsChanged still notifies it even
     * after product_rv has moved on to another adapter.
     */
    private var productCursorAdapter: ProductCursorAdapter? = null
    /**
     * Only showStockWarningProducts sets this. It wraps RamStatic.showProducts.
     */
    private var productAdapter: ProductAdapter? = null

    /**
     * The four listeners are null until initListeners runs. Any adapter built earlier receives
     * null and reports no clicks.
     */
    private var comboItemListener: ItemClickListener? = null
    private var itemClickListener: ItemClickListener? = null
    private var productItemListener: ItemClickListener? = null
    private var productAddListener: ProductAdapter.AddItemListener? = null
    /**
     * Passed to every ProductCursorAdapter this class creates, so cursor-backed rows call back
     * through its onClear, onRemove, onAdd and onEdit.
     */
    protected var productActionListener: UidActionListener? = null

    /**
     * The same DAO instance is written from the background thread that onHttpRespond starts for
     * each stock page.
     */
    private val stockHandler = ProductStockDao.getInstance()
    protected var extraMode = false
    private var currentRecalcDelay = 0
    /**
     * Backs the category grid. The grid click handler and checkSubCategories index it by grid
     * position, so its order must match what categoryAdapter shows. refreshCategories rebuilds
     * both together.
     */
    private var showCategoryOptions: ArrayList<SdkCategoryOption> = ArrayList(16)
    /**
     * Despite its name, this is the paging key of the stock download. It is 0 for the first page,
     * and after that it is the id of the last ProductStock received. requestStocks sends it with
     * each page request.
     */
    private var imageItemsId = 0
    private var modeCode = 6
    /**
     * Number of columns given to NpaGridLayoutManager for product_rv.
     */
    private var spanCount = 3
    private val stockInterval = 120
    /**
     * Built by initCategoryGrid. The select helpers call setSelectedPosition on it, so the grid
     * must be initialised before any of them runs.
     */
    protected lateinit var categoryAdapter: CategoryGridAdapter

    // 分类查询游标
    private var cursorHolder: Cursor? = null
    /**
     * Created on the first showAiQuickDetect call and reused after that. Later calls only make
     * content_fl visible again.
     */
    private var aiQuickDetectFragment: AiQuickDetectFragment? = null

    // 音效播放防抖间隔（3秒内不重复播放同一音效）
    private val soundThrottleMs = 3000

    // 扫码枪按键缓冲
    private val keywordBuffer = StringBuffer(13)
    /**
     * Bound to the main looper. Scan lookups and voice announcements are posted here, so they run
     * on the UI thread after the current key or event dispatch returns.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * The product most recently sent through addAiProduct. A RefreshEvent of type 19 looks it up
     * in the sale and then clears it, so only the latest scan or recognition is ever announced.
     */
    private var pendingProduct: Product? = null
    /**
     * Chooses what onRefreshEvent speaks: the product name when true, or the quantity followed by
     * 个 when false.
     */
    private var isVoiceSearch = true

    /**
     * Memo of id to View used by findCachedView. An id whose lookup returns null is not stored and
     * is searched again on the next call.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Called from refreshCategories. It sets a spanCount-column grid layout without fixed size,
     * plus a GridSpacingItemDecoration built with the arguments 3, 12 and false.
     */
    private fun initProductRecycler() {
        val layoutManger = NpaGridLayoutManager(this, spanCount)
        (findCachedView(R.id.product_rv) as RecyclerView).layoutManager = layoutManger
        (findCachedView(R.id.product_rv) as RecyclerView).setHasFixedSize(false)
        (findCachedView(R.id.product_rv) as RecyclerView).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                12,
                false
            )
        )
    }

    /**
     * 打开AI极速检测
     */
    private fun showAiQuickDetect() {
        (findCachedView(R.id.content_fl) as FrameLayout).visibility = View.VISIBLE
        // Only the first call creates and pushes the fragment into content_fl. The grid click
        // handler sets content_fl to GONE on every category tap, so the fragment stays attached
        // while hidden.
        if (aiQuickDetectFragment == null) {
            aiQuickDetectFragment = AiQuickDetectFragment()
            pushFragmentTo(aiQuickDetectFragment!!, R.id.content_fl)
        }
    }

    /**
     * When the logged-in cashier holds the permission id, the outbound-type dialog opens at once.
     * Otherwise an AuthDialogFragment asks for a cashier who holds it; success opens the same
     * dialog and cancel does nothing. Several menu actions below follow this check-or-authorise
     * shape.
     */
    private fun openMeasureDisplay() {
        if (RamStatic.hasCashierAuth(1818881192022051101L)) {
            ActivityNavigator.showOutboundTypeDialog(this)
        } else {
            val fragment = AuthDialogFragment.newInstance(1818881192022051101L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.showOutboundTypeDialog(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    /**
     * 分类导购点击处理
     */
    private fun onCategorySelected(option: SdkCategoryOption) {
        val categoryUid = option.categoryUid
        // A null uid or any non-zero uid loads that category normally. A uid of exactly 0 takes
        // the branch that redirects to the first category.
        if (categoryUid == null || categoryUid != 0L) {
            // An option without an sdkCategory is ignored, so the previous product list stays on
            // screen.
            if (option.sdkCategory != null) {
                this.mainCategoryOption = option
                // closeCursor detaches the adapter before closing the old cursor, so the
                // RecyclerView never binds rows from a closed cursor. The next line relies on
                // mainCategoryOption having just been set.
                closeCursor()
                queryCategoryCursor()
                productCursorAdapter = ProductCursorAdapter(
                    this,
                    cursorHolder,
                    AppSettings.productShowMode,
                    productActionListener,
                    AppSettings.isShowImage()
                )
                // In show mode 2 the adapter sizes its images from product_rv's current measured
                // width. That width is 0 if the view has not been measured yet.
                if (AppSettings.productShowMode == 2) {
                    productCursorAdapter!!.computeImageSize((findCachedView(R.id.product_rv) as RecyclerView).measuredWidth)
                }
                (findCachedView(R.id.product_rv) as RecyclerView?)?.adapter = productCursorAdapter
            }
        } else {
            // 全部分类（categoryUid = 0）自动切换到第一个分类
            this.mainCategoryOption = showCategoryOptions[0]
            (findCachedView(R.id.ctg_gv) as GridView?)?.performItemClick(null, 0, 0L)
        }
    }

    /**
     * The reply arrives in onHttpRespond under tag + "partner-oauth-token". addHandlerTag must
     * register that tag, or onHttpRespond drops the reply at its requestTags check.
     */
    private fun requestPartnerOauth() {
        if (RamStatic.hasCashierAuth(1635845133418500281L)) {
            showLoadingDefault()
            val requestTag = tag + "partner-oauth-token"
            OauthApi.oauthTokenRequest(requestTag)
            addHandlerTag(requestTag)
        } else {
            val fragment = AuthDialogFragment.newInstance(1635845133418500281L)
            fragment.showInActivity(baseActivity)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    showLoadingDefault()
                    val requestTag = tag + "partner-oauth-token"
                    OauthApi.oauthTokenRequest(requestTag)
                    addHandlerTag(requestTag)
                }

                override fun onCancel() {}
            })
        }
    }

    /**
     * 加载商品列表
     */
    private fun showSpecialCategoryProducts() {
        // Shows the products returned by queryNoBarcodeProducts, with images off whatever the
        // setting is. The cursor is kept in cursorHolder so the next closeCursor or onDestroy
        // closes it.
        closeCursor()
        val cursor = ProductDao.getInstance().queryNoBarcodeProducts()
        cursorHolder = cursor
        productCursorAdapter = ProductCursorAdapter(
            this,
            cursor,
            AppSettings.productShowMode,
            productActionListener,
            false
        )
        (findCachedView(R.id.product_rv) as RecyclerView?)?.adapter = productCursorAdapter
    }

    /**
     * Called from onDestroy. It stops the two ids on the pool before release. soundPool keeps the
     * released reference afterwards.
     */
    private fun releaseSoundPool() {
        val pool = soundPool
        if (pool != null) {
            pool.stop(newOrderSoundId)
            pool.stop(cancelSoundId)
            pool.release()
        }
    }

    private fun showScanToPickup() {
        val scanToPickupFragment = PopScanToPickupFragment()
        pushFragment(scanToPickupFragment, false)
    }

    private fun openScaleDevices() {
        val intent = Intent(baseActivity, ScaleDevicesActivity::class.java)
        startActivity(intent)
    }

    /**
     * Resets the current sale, then runs the onSaleCleared hook with true. The first two arguments
     * reach resetSelling in swapped order: needClearCustomer first, then isClearDsp. The fourth
     * argument is fixed at true.
     */
    private fun doClearSaleList(
        isClearDsp: Boolean,
        needClearCustomer: Boolean,
        fromTag: String,
        clearCurrentPrices: Boolean
    ) {
        RamStatic.sellingMrg.resetSelling(needClearCustomer, isClearDsp, fromTag, true, clearCurrentPrices)
        onSaleCleared(true)
    }

    /**
     * Builds a YidongToken holding the account and the current millisecond time, serialises it
     * with Gson and encrypts it with EncryptUtil. The ciphertext is appended to the base URL and
     * opened in a CommWebFragment. AppConfig.disabled chooses both the base URL and the key. Only
     * the base URL is logged, never the encrypted token.
     */
    private fun openYidongBusiness() {
        val debugSwitch = AppConfig.disabled
        val url = if (debugSwitch) {
            "http://shop-test.example:8000/web-shop/#/index?token="
        } else {
            "https://shop.example:8081/web-shop/#/index?token="
        }
        val token = YidongToken()
        token.setYbNo(RamStatic.valririoAccount.account)
        token.setT("" + System.currentTimeMillis())
        val key = if (debugSwitch) {
            "DEBUG_KEY"
        } else {
            "RELEASE_KEY"
        }
        val webUrl = url + EncryptUtil.encrypt(JsonUtil.getGson().toJson(token), key)
        Logger.debug("abc", "===yidong url==", url)
        addFragment(CommWebFragment.newInstance(webUrl, "移动业务"))
    }

    /**
     * When posMode is 3 or 4 and the product is a current-price item, the method only shows a
     * toast. Otherwise a current-price item whose price applyCurrentPrice cannot fill opens
     * CurrentPriceFragment, and everything else opens the product detail. Example: posMode 1,
     * current-price item, applyCurrentPrice returns false, so the price-entry page opens.
     * applyCurrentPrice is never called for ordinary products because of the short-circuit.
     */
    private fun showProductInput(product: Product) {
        val sdkProduct = product.sdkProduct
        val isCurrentProduct = sdkProduct.isCurrentProduct
        val posMode = AppSettings.posMode
        if (posMode != 3 && posMode != 4 || !isCurrentProduct) {
            if (isCurrentProduct && !RamStatic.sellingMrg.applyCurrentPrice(sdkProduct)) {
                addFragment(CurrentPriceFragment.newInstance(product.sdkProduct, 1))
            } else {
                productDetailHandler.showProductDetail(product, -1)
            }
            return
        }
        ManagerApp.getInstance().showToast(R.string.hys_can_not_buy_current_price)
    }

    /**
     * 商品库存信息下载
     */
    private fun requestStocks() {
        // Requests the page of stocks after imageItemsId and registers tag + "update-stock", the
        // exact tag onHttpRespond tests for the paging branch.
        StockSync.queryProductStocks(tag, imageItemsId)
        addHandlerTag(tag + "update-stock")
        Logger.info("onHttpRespond 00 data = " + tag + "update-stock")
    }

    /**
     * 库存下载完毕，进入门店库存查询页
     */
    private fun showStoreStock() {
        // onStockUpdated hops to the UI thread to dismiss the loading view, show a toast and stamp
        // lastSyncTime. Then the store-stock search page opens.
        onStockUpdated()
        addFragment(SearchStoreStockFragment.newInstance())
    }

    /**
     * Has no permission gate. The reply comes back under tag + "community_group_purchase_order".
     */
    private fun requestCommunityGroupPurchase() {
        showLoadingDefault()
        val requestTag = tag + "community_group_purchase_order"
        OauthApi.oauthTokenRequest(requestTag)
        addHandlerTag(requestTag)
    }

    private fun showSettingPlan() {
        pushFragment(SettingPlanFragment(), false)
    }

    /**
     * Has no permission gate. The reply comes back under tag + "acceptance-notice-oauth-token".
     */
    private fun requestAcceptanceNotice() {
        showLoadingDefault()
        val requestTag = tag + "acceptance-notice-oauth-token"
        OauthApi.oauthTokenRequest(requestTag)
        addHandlerTag(requestTag)
    }

    /**
     * Same deferred first load as selectCategory, but posted to the category grid. It shows the
     * products without a barcode.
     */
    private fun selectSpecialCategory(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        if (isCursorLoaded) {
            (findCachedView(R.id.ctg_gv) as GridView).post { showSpecialCategoryProducts() }
            isCursorLoaded = false
        } else {
            showSpecialCategoryProducts()
        }
    }

    /**
     * Has no permission gate. The reply comes back under tag + "big-customer-oauth-token".
     */
    private fun requestBigCustomerOauth() {
        showLoadingDefault()
        val requestTag = tag + "big-customer-oauth-token"
        OauthApi.oauthTokenRequest(requestTag)
        addHandlerTag(requestTag)
    }

    /**
     * With no customer on the sale, the login dialog (mode 5) opens first, and the upgrade page
     * opens for whoever is picked. With a customer already on the sale, the upgrade page opens
     * directly.
     */
    private fun openCustomer() {
        val customer = RamStatic.sellingMrg.sellingData.customer
        if (customer == null) {
            CustomerHelper.showCustomerLoginWithListener(this, 5) { selected ->
                CustomerHelper.showCustomerUpgrade(baseActivity, selected, 0, true)
            }
        } else {
            CustomerHelper.showCustomerUpgrade(baseActivity, customer, 0, true)
        }
    }

    /**
     * In posMode 4 an AuthDialogFragment built with -1 opens the order history of whichever
     * cashier authenticates. In other modes HistoryOrderActivityNew starts with request code 6012.
     */
    fun openHistoryOrder() {
        if (AppSettings.posMode == 4) {
            val fragment = AuthDialogFragment.newInstance(-1L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.startHistoryOrderByCashier(baseActivity, cashier)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        } else {
            startActivityForResult(Intent(this, HistoryOrderActivityNew::class.java), 6012)
        }
    }

    /**
     * Handles every HTTP reply sent to this activity. Replies whose tag is not in requestTags are
     * dropped; each request in this class registers its tag with addHandlerTag right after
     * sending. On failure the loading view is dismissed here, while on success each branch decides
     * when to dismiss it.
     */
    protected fun onHttpRespond(data: ApiRespondData<Any>) {
        val currentTag = data.tag
        Logger.info("onHttpRespond data = $currentTag")
        if (!requestTags.contains(currentTag)) {
            return
        }
        if (!data.isSuccess) {
            dismissLoading()
        }
        if (data.isSuccess) {
            // The stock-paging branch. Each page is parsed and inserted on a new thread. A page of
            // exactly 1000 rows starts the next request; any shorter page, including an empty one,
            // ends the download. Example: 2350 stocks arrive as pages of 1000, 1000 and 350, and
            // the third page finishes the download.
            if (currentTag == tag + "update-stock") {
                Thread {
                    val productStocks = data.result as Array<ProductStock>
                    Logger.info("productStocks.size = " + productStocks.size)
                    stockHandler.insertStocks(productStocks)
                    if (productStocks.size == 1000) {
                        // 每次最多 1000 条，继续下载下一页
                        imageItemsId = productStocks[productStocks.size - 1].id
                        requestStocks()
                    } else {
                        // Once every page has arrived, stock is applied to products.
                        // syncProductBatch returning true means a product batch request went out.
                        // Its reply arrives under the "queryProductsByUids" tag and continues the
                        // chain below instead of finishing here.
                        stockHandler.updateProductStocks()
                        if (StockSync.syncProductBatch(tag)) {
                            addHandlerTag(tag + "queryProductsByUids")
                            return@Thread
                        }
                        StockSync.clearProductCache()
                        // This line runs on the worker thread, so the store-stock page is opened
                        // through runOnUiThread.
                        runOnUiThread { showStoreStock() }
                    }
                }.start()
                return
            }
            // Each product batch is inserted, then syncProductBatch is asked for the next one.
            // Only when it returns false are the cache cleared and the stock page shown, which
            // ends the chain started by the stock download.
            if (currentTag.endsWith("queryProductsByUids")) {
                val products = data.result as Array<SdkProduct>
                ProductDao.getInstance().insertProducts(products, 0, false)
                if (!StockSync.syncProductBatch(tag)) {
                    StockSync.clearProductCache()
                    showStoreStock()
                }
                return
            }
            // For this route the result is a token string. It is turned into an OAuth login URL
            // for the refund order path and opened in a web fragment titled with
            // web_order_after_sale.
            if (currentTag.endsWith("/EshopOrder/Orders?refundState=1")) {
                dismissLoading()
                addFragment(
                    CommWebFragment.newInstance(
                        OauthApi.buildOAuthLoginUrl(data.result as String, "/EshopOrder/Orders?refundState=1"),
                        getString(R.string.web_order_after_sale)
                    )
                )
                return
            }
        } else if (data.volleyError == null) {
            showToast(data.allErrorMessage)
        } else if (isActive()) {
            NetWarningDialogFragment.newInstance().showInActivity(this)
        }
    }

    /**
     * Only type 19 is handled, and only while active. The work is posted to the main looper, and
     * nothing happens unless pendingProduct has a name.
     */
    fun onRefreshEvent(event: RefreshEvent) {
        if (!isActive()) {
            return
        }
        if (event.type == 19) {
            uiHandler.post {
                val name = pendingProduct?.sdkProduct?.name ?: return@post
                var text: String = name
                // 识别出的商品已加入销售列表时才播报
                val matchedProducts = RamStatic.sellingMrg.sellingData.originalProducts.filter {
                    it.aiMatchKeys != null && it.aiMatchKeys.data.contains(pendingProduct?.aiMatchKeys?.data?.get(0))
                }
                if (matchedProducts.isNotEmpty()) {
                    if (!isVoiceSearch) {
                        // With isVoiceSearch false, the quantity is spoken instead of the name.
                        // Example: qty 2.000 becomes "2个".
                        text = StringBuilder().append(pendingProduct?.qty?.toInt()).append('个').toString()
                    }
                    VoiceUtil.speakOrInterrupt(this, text, true)
                }
                pendingProduct = null
            }
        }
    }

    /**
     * The customer detail opens only when a customer is attached and posMode is not 4. Otherwise
     * the customer login opens.
     */
    open fun openCustomerMenu() {
        if (RamStatic.sellingMrg.sellingData.customer != null && AppSettings.posMode != 4) {
            CustomerHelper.showCustomerDetail(this, RamStatic.sellingMrg.sellingData.customer)
        } else {
            CustomerHelper.showCustomerLogin(this)
        }
    }

    /**
     * Maps menu codes to feature entries. Codes without a branch, such as 39, 40, 42, 43 and
     * anything from 47 to 104 or above 108, do nothing. Codes 22 and 26 both reach label printing,
     * but only 26 first checks that a label printer is configured.
     */
    open fun onMenuClick(menu: Int) {
        when (menu) {
            0 -> openSaleRecord()
            1 -> openPriceAdjust()
            2 -> openPurchase()
            3 -> addCustomer()
            4 -> openHistoryOrder()
            5 -> ActivityNavigator.startProductAddWithBarcode(this, null)
            6 -> openFlowUpload()
            7 -> openFlowDownload()
            8 -> openStockTake()
            9 -> openFlowOut()
            10 -> openOnlinePurchase()
            11 -> openAdvertisement()
            12 -> openBackend()
            13 -> openFlowSyncList()
            14 -> ActivityNavigator.showPrepaidCard(this)
            15 -> ActivityNavigator.showTakeOutOrder(this)
            16 -> openAccountAdjust()
            17 -> ActivityNavigator.startMessageCenter(this)
            18 -> ActivityNavigator.showCashIncomeExpense(this)
            19 -> ActivityNavigator.showLanguageChooser(this)
            20 -> ActivityNavigator.startPetArea(this)
            21 -> ActivityNavigator.showAppointment(this)
            22 -> ActivityNavigator.startLabelPrint(this)
            23 -> ActivityNavigator.showVerification(this)
            24 -> ActivityNavigator.startProductSearch(this)
            25 -> ActivityNavigator.enterSaleWithAuth(this)
            26 -> openLabelPrint()
            27 -> showMainSellMenu()
            28 -> openYidongBusiness()
            29 -> showCaseProduct()
            30 -> requestAcceptanceNotice()
            31 -> openScaleDevices()
            32 -> ActivityNavigator.showBakeAppointment(this)
            33 -> openCustomer()
            34 -> requestBigCustomerOauth()
            35 -> openMeasureDisplay()
            36 -> ActivityNavigator.startCouponSale(baseActivity)
            37 -> requestPartnerOauth()
            38 -> ActivityNavigator.startProductSeparate(baseActivity)
            41 -> ActivityNavigator.startZenveFenMenuDefault(baseActivity)
            44 -> ActivityNavigator.startSelfOrderGet(baseActivity)
            45 -> openCustomerMenu()
            46 -> openStockUpdate()
            105 -> showSettingPlan()
            106 -> showScanToPickup()
            107 -> requestCommunityGroupPurchase()
            108 -> openWebOrderSetting()
            else -> {}
        }
    }

    /**
     * Unlike most gates in this class, this one reads the permission straight from loginCashier
     * instead of going through RamStatic.hasCashierAuth.
     */
    fun openPriceAdjust() {
        if (RamStatic.cashierData.loginCashier.hasAuth(1356752315528154852L)) {
            ActivityNavigator.startAdjustPrice(this)
        } else {
            val fragment = AuthDialogFragment.newInstance(1356752315528154852L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.startAdjustPrice(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    /**
     * Label printing opens only when PrinterManager has a PackageLabelItem printer for 0L.
     * Otherwise a toast asks for one to be set up first.
     */
    open fun openLabelPrint() {
        if (PrinterManager.getInstance().hasPrinter(PackageLabelItem::class.java, 0L)) {
            ActivityNavigator.startLabelPrint(this)
        } else {
            showToastRes(R.string.set_label_printer_first)
        }
    }

    /**
     * loadComboGroups must run first: the adapter displays RamStatic.sellingMrg.comboGroups, and
     * comboItemListener indexes that same list by position. cursorHolder is not closed here; the
     * next closeCursor or onDestroy closes it.
     */
    protected fun showComboProducts(comboCategoryUid: Long) {
        loadComboGroups(comboCategoryUid)
        val adapter = ComboAdapter(this, AppSettings.productShowMode, RamStatic.sellingMrg.comboGroups, comboItemListener)
        if (AppSettings.productShowMode == 2) {
            adapter.updateLayoutSize((findCachedView(R.id.product_rv) as RecyclerView).measuredWidth)
        }
        (findCachedView(R.id.product_rv) as RecyclerView?)?.adapter = adapter
    }

    /**
     * Filled by selectStockWarningCategory from queryLowStock. Each product is wrapped with
     * quantity 1.
     */
    private var stockWarningProducts: List<Product> = ArrayList()

    /**
     * RamStatic.showProducts is refilled rather than replaced. itemClickListener and
     * productItemListener index that shared list by the positions this adapter reports, so both
     * must see the same contents.
     */
    protected fun showStockWarningProducts() {
        RamStatic.showProducts.clear()
        RamStatic.showProducts.addAll(stockWarningProducts)
        val adapter = ProductAdapter(
            this,
            AppSettings.productShowMode,
            RamStatic.showProducts,
            itemClickListener,
            productItemListener,
            productAddListener,
            false
        )
        productAdapter = adapter
        if (AppSettings.productShowMode == 2) {
            adapter.updateItemSize((findCachedView(R.id.product_rv) as RecyclerView).measuredWidth)
        }
        (findCachedView(R.id.product_rv) as RecyclerView?)?.adapter = productAdapter
    }

    /**
     * Skips opening when the add-category popup is already the top fragment, so repeated taps on
     * the add tile cannot stack several copies.
     */
    fun showAddCategory() {
        if (topFragment !is PopupAddCategoryFragment) {
            addFragment(PopupAddCategoryFragment.newInstance())
        }
    }

    fun openOnlinePurchase() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetWarning()
            return
        }
        ActivityNavigator.showProduceFragment(this, 0L)
    }

    /**
     * Decides how a tapped product enters the sale. Non-weighing products, or any product with
     * scale mode off, are added directly. Weighing products go to the input page for a bakery with
     * packages, or on scale type 7 unless auto-weighing can fill in the weight. Example: scaleType
     * 7, weighMode 2, a scale weight present and autoWeigh on, so the product is added straight
     * away. The same case with autoWeigh off opens the input page.
     */
    fun selectProduct(product: Product) {
        if (SellingManager.isScaleModeEnabled() && product.sdkProduct.isWeighting) {
            if (IndustryUtils.isChineseBakery() && ListUtil.isNotEmpty(product.sdkProduct.packages)) {
                showProductInput(product)
            } else if (AppSettings.scaleType == 7) {
                if (AppSettings.weighMode != 1 && RamStatic.sellingMrg.sellingData.scaleWeight != null && AppSettings.autoWeigh) {
                    productSelectedHandler.handleAddPlu(product)
                } else {
                    showProductInput(product)
                }
            } else {
                productSelectedHandler.handleAddPlu(product)
            }
        } else {
            productSelectedHandler.handleAddPlu(product)
        }
    }

    /**
     * Passing the check, or authorising another cashier, switches the main tab through
     * switchMainTabTwo.
     */
    open fun openPurchase() {
        if (RamStatic.cashierData.loginCashier.hasAuth(1382324675028800625L)) {
            ActivityNavigator.switchMainTabTwo(this)
        } else {
            val fragment = AuthDialogFragment.newInstance(1382324675028800625L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.switchMainTabTwo(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    /**
     * Runs the same selection either right away or, on the first load, through runOnUiThread.
     * Called on the main thread, runOnUiThread runs the block at once. The isFinishing check skips
     * the load for an activity that is closing.
     */
    protected fun selectCategory(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        if (isCursorLoaded) {
            runOnUiThread {
                if (isFinishing) {
                    return@runOnUiThread
                }
                onCategorySelected(showCategoryOptions[position])
            }
            isCursorLoaded = false
        } else {
            onCategorySelected(showCategoryOptions[position])
        }
    }

    /**
     * Needs a network connection. While unsent tickets exist, a warning with no cancel button
     * comes first, and checkAuthThenEnter runs only from its onResult callback. The false argument
     * selects the upload side; openFlowDownload passes true.
     */
    open fun openFlowUpload() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetWarning()
            return
        }
        if (DatabaseHelper.getUnsentTicketCount() > 0L) {
            val fragment = WarningDialogFragment.withMessageRes(R.string.ticket_not_upload_warning)
            fragment.setHideCancel(true)
            fragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {}

                override fun onCancelled() {}

                override fun onResult(data: Intent?) {
                    ActivityNavigator.checkAuthThenEnter(this@BaseMainActivity, false)
                }
            })
            fragment.showInActivity(this)
            return
        }
        ActivityNavigator.checkAuthThenEnter(this, false)
    }

    /**
     * The title uses the eShop display name and falls back to the category name when that is
     * empty. Each click on the list installs a fresh listener for the deeper list, so the panel
     * walks down the category tree one level per tap.
     */
    fun showSubCategories(parentCategoryOption: SdkCategoryOption, childCategoryOptions: List<SdkCategoryOption>) {
        val displayName = parentCategoryOption.geteShopDisplayName()
        val title = if (StringUtil.isEmpty(displayName) && parentCategoryOption.sdkCategory != null) {
            parentCategoryOption.sdkCategory.name
        } else {
            displayName
        }
        (findCachedView(R.id.sub_ctg_ll) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.sub_ctg_tv) as AppCompatTextView).text = title
        (findCachedView(R.id.sub_ctg_ls) as ListView).adapter = CategoryGridAdapter2(this, childCategoryOptions)
        (findCachedView(R.id.sub_ctg_ls) as ListView).setOnItemClickListener { _, _, position, _ ->
            val childCategoryOption = childCategoryOptions[position]
            // 获取属于当前子分类的下级分类
            val childChildCategories = RamStatic.customerCategoriesByUid[childCategoryOption.categoryUid]
            // A child with its own children, after filterCategoryOptions, replaces this list with
            // theirs. The clicked child's products still load below, so the product grid and the
            // sub-list change together.
            if (ListUtil.isNotEmpty(childChildCategories)) {
                val returnChildChildCategories = filterCategoryOptions(childChildCategories)
                if (!returnChildChildCategories.isNullOrEmpty()) {
                    showSubCategories(childCategoryOption, returnChildChildCategories)
                }
            }
            // The combo check reads the parent of the list being shown, not the top grid category.
            // Children of a -998 parent load combo groups, and all others load category products.
            if (parentCategoryOption.sdkCategory.uid == -998L) {
                // 套餐
                showComboProducts(childCategoryOption.sdkCategory.uid)
            } else {
                // 普通商品分类
                onCategorySelected(childCategoryOption)
            }
        }
    }

    /**
     * The same flow as openFlowUpload: network check, then the unsent-ticket warning gate. It
     * passes true to checkAuthThenEnter.
     */
    open fun openFlowDownload() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetWarning()
            return
        }
        if (DatabaseHelper.getUnsentTicketCount() > 0L) {
            val fragment = WarningDialogFragment.withMessageRes(R.string.ticket_not_upload_warning)
            fragment.setHideCancel(true)
            fragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {}

                override fun onCancelled() {}

                override fun onResult(data: Intent?) {
                    ActivityNavigator.checkAuthThenEnter(this@BaseMainActivity, true)
                }
            })
            fragment.showInActivity(this)
            return
        }
        ActivityNavigator.checkAuthThenEnter(this, true)
    }

    /**
     * 销售列表中有需确认的商品时弹窗确认
     * @return true 为已弹窗
     */
    protected fun checkExProducts(recaculateDiscount: Boolean): Boolean {
        // The dialog is skipped for retail-like industries in mode 2, for mode 13, and while skipExCheck is
        // set. skipExCheck is one-shot and is reset here.
        if (RamStatic.sellingMrg.mode == 2 && IndustryChecks.isRetailLike()) {
            return false
        }
        val sellingMrg = RamStatic.sellingMrg
        if (sellingMrg.mode == 13) {
            return false
        }
        if (sellingMrg.skipExCheck) {
            sellingMrg.skipExCheck = false
            return false
        }
        // The dialog opens for the first line that isExProduct reports while the sale's
        // exProductState is still 0. exProductState is a single value for the whole sale, so one
        // answer covers every such line.
        for (product in sellingMrg.sellingData.originalProducts) {
            val sdkProduct = product.sdkProduct
            if (RamStatic.sellingMrg.isExProduct(sdkProduct) && RamStatic.sellingMrg.sellingData.exProductState == 0) {
                // A second trigger inside ClickGuard's fast-click window returns false without a
                // dialog.
                if (ClickGuard.isFastClick()) {
                    return false
                }
                val fragment: BaseDialogFragment = WarningDialogFragment.withTitleAndMessageRes(
                    R.string.warning,
                    R.string.confirm_use_ex_product
                )
                fragment.setListener(object : BaseDialogFragment.DialogCallback {
                    // Every button records a state other than 0 and calls checkExProducts(true)
                    // again. That second pass finds no pending line and recalculates the sale.
                    // onResult also records 1 and clears needExProductConfirm, while the other two
                    // buttons record -1.
                    override fun onConfirmed() {
                        RamStatic.sellingMrg.sellingData.exProductState = -1
                        checkExProducts(true)
                    }

                    override fun onCancelled() {
                        RamStatic.sellingMrg.sellingData.exProductState = -1
                        checkExProducts(true)
                    }

                    override fun onResult(data: Intent?) {
                        val sellingData = RamStatic.sellingMrg.sellingData
                        sellingData.exProductState = 1
                        sellingData.needExProductConfirm = false
                        checkExProducts(true)
                    }
                })
                fragment.showInActivity(this)
                // true tells the caller a dialog is open. Recalculation then happens in the
                // callback instead of here.
                return true
            }
        }
        if (recaculateDiscount) {
            RamStatic.sellingMrg.recalculate()
        }
        return false
    }

    /**
     * With ModeConfig enabled, products are queried by the category's parentUid through
     * queryByTag. Otherwise queryByTagOption takes the whole option. Options without an
     * sdkCategory leave the screen as it is.
     */
    protected fun showParentCategoryProducts(categoryOption: SdkCategoryOption) {
        if (categoryOption.sdkCategory != null) {
            closeCursor()
            val cursor = if (ModeConfig.instance.isEnabled) {
                ProductDao.getInstance().queryByTag(categoryOption.sdkCategory.parentUid)
            } else {
                ProductDao.getInstance().queryByTagOption(categoryOption)
            }
            cursorHolder = cursor
            productCursorAdapter = ProductCursorAdapter(
                this,
                cursor,
                AppSettings.productShowMode,
                productActionListener,
                AppSettings.isShowImage()
            )
            (findCachedView(R.id.product_rv) as RecyclerView?)?.adapter = productCursorAdapter
        }
    }

    /**
     * position indexes showCategoryOptions, so it must be the grid position of the same option
     * whose uid is passed in.
     */
    open fun checkSubCategories(uid: Long, position: Int) {
        val list = RamStatic.customerCategoriesByUid[uid]
        if (ListUtil.isNotEmpty(list)) {
            val option = showCategoryOptions[position]
            showSubCategories(option, list!!)
        }
    }

    /**
     * Clears both the customer-display state and the customer.
     */
    open fun clearSaleList(fromTag: String, clearCurrentPrices: Boolean = false) {
        doClearSaleList(true, true, fromTag, clearCurrentPrices)
    }

    /**
     * Within 300000 ms (five minutes) of the last sync, the stock search page opens directly.
     * Otherwise the product cache is cleared, the stock table is recreated, paging is reset to id
     * 0 and the first page is requested. Example: 240000 ms since the last sync opens the page,
     * while 360000 ms downloads everything again.
     */
    open fun refreshStock() {
        // 5 分钟内已同步过则直接查看
        if (System.currentTimeMillis() - StockSync.lastSyncTime > 300000L) {
            showLoadingDefault()
            StockSync.clearProductCache()
            ProductStockDao.getInstance().recreateTable()
            imageItemsId = 0
            requestStocks()
        } else {
            addFragment(SearchStoreStockFragment.newInstance())
        }
    }

    /**
     * Unlike doClearSaleList, this passes isClearPeople through as resetSelling's fourth argument
     * instead of a fixed true.
     */
    open fun clearSaleListAll(fromTag: String, isClearPeople: Boolean, clearCurrentPrices: Boolean) {
        RamStatic.sellingMrg.resetSelling(true, true, fromTag, isClearPeople, clearCurrentPrices)
        onSaleCleared(true)
    }

    /**
     * In posMode 3 or 4 the settings page always needs an AuthDialogFragment. In other modes a
     * logged-in cashier with authBackend equal to 1 goes straight in.
     */
    fun openBackend() {
        val posMode = AppSettings.posMode
        if (posMode != 3 && posMode != 4) {
            if (RamStatic.cashierData.loginCashier != null && RamStatic.cashierData.loginCashier.authBackend == 1) {
                ActivityNavigator.openSettings(this)
            } else {
                val fragment = AuthDialogFragment.newInstance(222220L)
                fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        ActivityNavigator.openSettings(this@BaseMainActivity)
                    }

                    override fun onCancel() {}
                })
                fragment.showInActivity(this)
            }
        } else {
            val fragment = AuthDialogFragment.newInstance(222220L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.openSettings(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    fun openFlowSyncList() {
        startActivity(Intent(this, FlowSyncListActivity::class.java))
    }

    protected fun logout() {
        // Shift handover prints automatically only with both the auth and autoPrintShift. The
        // activity leaves ActivityStack before finish, and the syncing flag is cleared last.
        ShiftHandover.closeShift(RamStatic.cashierData.loginCashier.hasAuth(1382324675028873891L) && AppSettings.autoPrintShift)
        ActivityStack.removeActivity(this)
        finish()
        RamStatic.syncing = false
    }

    /**
     * Must run before any product tap, selectProduct, selectProductByUid or combo pick, because
     * all of them use these lateinit handlers.
     */
    protected fun initHandlers() {
        productSelectedHandler = ProductSelectHandler(this)
        productDetailHandler = ProductDetailHandler(this)
        comboSelectedHandler = ComboSelectHandler(this)
    }

    /**
     * 按销售模式查询当前分类的商品游标
     */
    protected fun queryCategoryCursor() {
        // Picks the product query by selling mode. Mode 1 uses the overridable
        // queryCategoryProducts; 2, 6 and 13 use a 500-row limit; 3 uses the stock-taking query;
        // 10 uses the weighing cursor; every other mode uses queryEnabledStockCursor. Each branch
        // needs mainCategoryOption and its sdkCategory to be non-null.
        val categoryUids = ArrayList<Long>()
        when (RamStatic.sellingMrg.mode) {
            1 -> {
                categoryUids.add(mainCategoryOption!!.sdkCategory.uid)
                cursorHolder = queryCategoryProducts(categoryUids)
            }

            2, 6, 13 -> {
                categoryUids.add(mainCategoryOption!!.sdkCategory.uid)
                cursorHolder = ProductDao.getInstance().queryByCategoriesLimited(categoryUids, 500)
            }

            3 -> {
                categoryUids.add(mainCategoryOption!!.sdkCategory.uid)
                // useDefaultStockFilter passes -1 for both ids. Otherwise null goes for both.
                cursorHolder = if (RamStatic.sellingMrg.useDefaultStockFilter) {
                    ProductDao.getInstance().queryStockTakingProducts(-1L, -1L, false, categoryUids)
                } else {
                    ProductDao.getInstance().queryStockTakingProducts(null, null, false, categoryUids)
                }
            }

            10 -> {
                categoryUids.add(mainCategoryOption!!.sdkCategory.uid)
                cursorHolder = ProductDao.getInstance().queryWeighingCursor(categoryUids)
            }

            else -> {
                categoryUids.add(mainCategoryOption!!.sdkCategory.uid)
                cursorHolder = ProductDao.getInstance().queryEnabledStockCursor(categoryUids)
            }
        }
        // The result of moveToFirst is ignored, so an empty cursor still becomes the adapter's
        // data.
        cursorHolder?.moveToFirst()
    }

    protected fun initListeners() {
        // Despite the method names, onClear opens ProductAddActivity for the current category, and
        // onRemove adds the product with that uid to the sale.
        productActionListener = object : UidActionListener {
            override fun onClear() {
                val intent = Intent(baseActivity, ProductAddActivity::class.java)
                intent.putExtra("category_option", mainCategoryOption)
                startActivity(intent)
            }

            override fun onRemove(uid: Long) {
                // In mode 3 a product built from the uid gets its quantity set to its current
                // stock and is posted on the bus as a ProductSelectedEvent of type 1 at position
                // -1. This bypasses the detail page.
                if (RamStatic.sellingMrg.mode == 3) {
                    val product = SellingManager.createProductByUid(uid)
                    if (product == null) {
                        showToastRes(R.string.product_not_exist)
                        return
                    }
                    val event = ProductSelectedEvent()
                    event.setType(1)
                    product.qty = product.sdkProduct.stock
                    event.setProduct(product)
                    event.setPosition(-1)
                    BusProvider.getInstance().post(event)
                } else {
                    val product = SellingManager.createProductByUid(uid)
                    if (product == null) {
                        showToast(getString(R.string.product_not_exist))
                        return
                    }
                    // Products with isHasMore set go to the handler by uid. The rest go through
                    // showProductInput's current-price and detail rules.
                    if (product.isHasMore) {
                        productSelectedHandler.onProductGridClickByUid(uid)
                    } else {
                        showProductInput(product)
                    }
                }
            }

            override fun onAdd(uid: Long) {}

            override fun onEdit(uid: Long) {
                selectProductByUid(uid)
            }
        }
        comboItemListener = object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                Logger.info("comboItemClickListener position = $position")
                Logger.info("RamStatic.sellingMrg = " + RamStatic.sellingMrg)
                Logger.info("RamStatic.sellingMrg.showComboGroups = " + RamStatic.sellingMrg.comboGroups)
                // Taps with no combo groups, or while sellingMrg is busy, return false. Otherwise
                // the combos of the tapped group are loaded.
                if (RamStatic.sellingMrg.comboGroups.size > 0) {
                    if (RamStatic.sellingMrg.isBusy()) {
                        return false
                    }
                    val group = RamStatic.sellingMrg.comboGroups[position]
                    val combos = PromotionComboDao.getInstance()
                        .query("promotionComboGroupUid=?", arrayOf("" + group.uid))
                    Logger.info("combos.size = " + combos.size)
                    if (combos.isEmpty()) {
                        showToastRes(R.string.combo_product_not_exist)
                    } else {
                        val productUids = ArrayList<Long>(combos.size)
                        for (combo in combos) {
                            if (combo.sdkProduct != null) {
                                productUids.add(combo.sdkProduct.uid)
                            }
                        }
                        // Every pass product in the combo must be enabled and have showInRshop
                        // equal to 1; the first one that fails blocks the combo with a toast.
                        // Example: enable 1 with showInRshop null is blocked, and enable 0 is
                        // blocked whatever showInRshop holds.
                        val passProducts = ProductDao.getInstance().queryPassProducts(productUids)
                        if (ListUtil.isNotEmpty(passProducts)) {
                            for (passProduct in passProducts) {
                                if (passProduct.enable == 1) {
                                    val showInRshop = passProduct.showInRshop
                                    if (showInRshop != null && showInRshop == 1) {
                                        continue
                                    }
                                }
                                showToastRes(R.string.combo_contains_not_allowed_pass_product)
                                return true
                            }
                        }
                        // The combos are stored on the sale before the selector opens, with the
                        // group's price range, -1 and the default image.
                        RamStatic.sellingMrg.sellingData.promotionCombos = combos
                        comboSelectedHandler.showComboSelectWithPrice(
                            group.comboName,
                            combos,
                            group.comboPrice,
                            group.comboPriceMax,
                            -1,
                            group.defaultImagePath
                        )
                    }
                }
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
        itemClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                Logger.info("productItemClickListener position = $position")
                productSelectedHandler.onPluGridClick(position)
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
        // In mode 3 the tapped product is deep-copied before its quantity is set to stock, so the
        // shared RamStatic.showProducts entry keeps its own quantity.
        productItemListener = object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                Logger.info("productItemClickListener position = $position")
                if (RamStatic.sellingMrg.mode == 3) {
                    val product = RamStatic.showProducts[position].deepCopy()
                    val event = ProductSelectedEvent()
                    event.setType(1)
                    product.qty = product.sdkProduct.stock
                    event.setProduct(product)
                    event.setPosition(-1)
                    BusProvider.getInstance().post(event)
                } else {
                    val product = RamStatic.showProducts[position]
                    if (product.isHasMore) {
                        productSelectedHandler.onPluGridClick(position)
                    } else {
                        showProductInput(product)
                    }
                }
                return true
            }

            override fun onItemLongClick(position: Int): Boolean {
                return false
            }
        }
    }

    /**
     * 根据设备事件汇总设备状态
     */
    protected fun getDeviceState(): Int {
        // Folds RamStatic.deviceEvents into one status, starting from 1. A device-5 event of type
        // 3 returns 3 at once. A device-5 event of type 5 sets 5, and a device-0 event sets its
        // own type, with 4 mapped to 5; later events overwrite earlier ones. Example: device 5
        // type 5, then device 0 type 1, gives 1.
        var output = 1
        for (event in RamStatic.deviceEvents) {
            if (event != null) {
                val device = event.device
                if (device == 5) {
                    if (event.type == 3) {
                        return 3
                    }
                    if (event.type == 5) {
                        output = 5
                    }
                }
                if (device == 0) {
                    output = event.type
                    if (output == 4) {
                        output = 5
                    }
                }
            }
        }
        return output
    }

    /**
     * 是否由本界面处理扫码枪输入（搜索已展开时不处理）
     */
    fun canHandleScan(): Boolean {
        // Scanner input is taken only by EvvoVelTakeOrderActivity, and only with no fragment
        // on top. Every other subclass gets false here.
        if (isActive() && this is EvvoVelTakeOrderActivity && topFragment == null) {
            // The search row inside the take-order bar: while it is visible, typed keys belong to
            // that search box rather than to the scanner buffer.
            val bar = findCachedView(R.id.bar_cl) as EvvoVelTakeOrderBar?
            val searchLl = bar?.findViewById<View>(R.id.search_ll) as LinearLayout?
            if (searchLl != null && searchLl.visibility == View.VISIBLE) {
                Logger.info("xyz----->搜索状态也不处理扫码枪")
                return false
            }
            return true
        }
        return false
    }

    /**
     * 识别出商品后直接放入销售列表
     */
    fun addAiProduct(product: Product, voiceProductName: Boolean) {
        // The key is 32 random alphanumerics followed by the current millisecond time, and it is
        // the only key in a fresh PropertyMergeData. It must be set before selectProduct so the
        // resulting sale line carries it for onRefreshEvent's match.
        product.aiMatchKeys = PropertyMergeData()
        product.aiMatchKeys.addInfo(MoneyUtils.randomAlphanumeric(32) + System.currentTimeMillis())
        pendingProduct = product
        this.isVoiceSearch = voiceProductName
        selectProduct(product)
    }

    /**
     * Reloads the categories into RamStatic before rebuilding the grid, product recycler and list
     * from them.
     */
    fun resetCategories() {
        RamStatic.sellingMrg.loadCategories(true, 0L)
        refreshCategories()
    }

    /**
     * The cursor adapter is notified even when it is not attached. A ComboAdapter is notified only
     * when it is the adapter currently on product_rv.
     */
    protected fun notifyProductsChanged() {
        productCursorAdapter?.notifyDataSetChanged()
        val adapter = (findCachedView(R.id.product_rv) as RecyclerView?)?.adapter
        if (adapter is ComboAdapter) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only refreshes a BaseAdapter that is already set on the sub-category list. With no adapter
     * set, nothing happens.
     */
    protected fun notifySubCategoriesChanged() {
        val adapter = (findCachedView(R.id.sub_ctg_ls) as ListView).adapter
        if (adapter is BaseAdapter) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled, so each key press is counted once. Key-up events go
        // straight to the default handling.
        if (canHandleScan() && event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            Logger.info("xyz---->dispatchKeyEvent = $keyCode")
            // KEYCODE_DEL drops the last buffered character. An empty buffer is
            // left as it is.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // 退格键
                if (keywordBuffer.length > 0) {
                    keywordBuffer.deleteCharAt(keywordBuffer.length - 1)
                }
            } else {
                val keyChar = KeyCharUtils.getCharFromKeyEvent(event)
                if (keyChar != '\u0000') {
                    keywordBuffer.append(keyChar.toString())
                }
            }
            // 回车类按键结束一次扫码
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                // DPAD_CENTER, ENTER and NUMPAD_ENTER end one
                // scan. The terminator is consumed and the buffer is emptied even when nothing was
                // buffered. All other keys still reach super.
                val keyword = keywordBuffer.toString()
                if (StringUtil.isNotEmpty(keyword)) {
                    onScanKeyword(keyword)
                }
                keywordBuffer.setLength(0)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Mode 1 loads through this overridable query. By default it is the same 500-row limited query
     * that modes 2, 6 and 13 use.
     */
    protected open fun queryCategoryProducts(categoryUids: List<Long>): Cursor? {
        return ProductDao.getInstance().queryByCategoriesLimited(categoryUids, 500)
    }

    protected fun selectStockWarningCategory(position: Int) {
        categoryAdapter.setSelectedPosition(position)
        // The low-stock list is queried now, even when showing it is deferred to a later post on
        // the grid.
        stockWarningProducts = ProductDao.getInstance().queryLowStock().map { Product(it, BigDecimal.ONE) }
        if (isCursorLoaded) {
            (findCachedView(R.id.ctg_gv) as GridView).post { showStockWarningProducts() }
            isCursorLoaded = false
        } else {
            showStockWarningProducts()
        }
    }

    /**
     * 播放消息声音（新订单提示、取消订单提示）
     */
    protected fun playSound(soundId: Int) {
        // Each of the two sounds has its own last-play time and a 3000 ms gap. A skipped call does
        // not move that time. Example: a new-order sound plays at 10000 ms, a call at 12000 is
        // skipped, and one at 13001 plays. Any other id is ignored.
        val currentTimeMillis = System.currentTimeMillis()
        val pool = soundPool ?: return
        if (soundId == newOrderSoundId) {
            // The new-order sound plays only when the takeout sound is on or the language is Hong
            // Kong.
            if (!AppSettings.takeoutSound && !ClickGuard.isHongKongLanguage()) {
                return
            }
            val lastTime = pageCount
            if (lastTime == 0L || currentTimeMillis - lastTime > soundThrottleMs) {
                soundPool!!.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
                pageCount = currentTimeMillis
            }
        } else if (soundId == cancelSoundId) {
            val lastTime = imageItems
            if (lastTime == 0L || currentTimeMillis - lastTime > soundThrottleMs) {
                pool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
                imageItems = currentTimeMillis
            }
        }
    }

    /**
     * 初始化声音播放器
     */
    protected fun initSoundPool() {
        // load returns before decoding finishes, and a SoundPool play issued before then produces
        // no sound. With the Hong Kong language, the new_order_xianggang sample replaces the
        // new-order id while the default sample stays loaded.
        this.soundPool = SoundPool.Builder().setMaxStreams(1).build()
        this.newOrderSoundId = this.soundPool!!.load(this, R.raw.new_order, 0)
        cancelSoundId = soundPool!!.load(this, R.raw.cancel_order, 0)
        if (ClickGuard.isHongKongLanguage()) {
            newOrderSoundId = soundPool!!.load(this, R.raw.new_order_xianggang, 0)
        }
    }

    /**
     * 清理商品列表 Adapter 并关闭原有游标
     */
    protected fun closeCursor() {
        (findCachedView(R.id.product_rv) as RecyclerView).adapter = null
        // cursorHolder is cleared only when the cursor was still open. A cursor that is already
        // closed stays referenced.
        val cursor = cursorHolder
        if (cursor != null) {
            if (!cursor.isClosed) {
                cursor.close()
                cursorHolder = null
            }
        }
    }

    /**
     * Follows the same weighing decision tree as selectProduct but hands the uid to
     * onProductGridClickByUid. An unknown uid shows product_not_exist and adds nothing.
     */
    fun selectProductByUid(uid: Long) {
        val product = SellingManager.createProductByUid(uid)
        if (product == null) {
            showToast(getString(R.string.product_not_exist))
            return
        }
        if (SellingManager.isScaleModeEnabled() && product.sdkProduct.isWeighting) {
            if (IndustryUtils.isChineseBakery() && ListUtil.isNotEmpty(product.sdkProduct.packages)) {
                showProductInput(product)
            } else if (AppSettings.scaleType == 7) {
                if (AppSettings.weighMode != 1 && RamStatic.sellingMrg.sellingData.scaleWeight != null && AppSettings.autoWeigh) {
                    productSelectedHandler.onProductGridClickByUid(uid)
                } else {
                    showProductInput(product)
                }
            } else {
                productSelectedHandler.onProductGridClickByUid(uid)
            }
        } else {
            productSelectedHandler.onProductGridClickByUid(uid)
        }
    }

    /**
     * When a MainSellFragment is on top, it switches to mode 12 in place. Otherwise a new one is
     * pushed in mode 12. topFragment must not be null here.
     */
    open fun showMainSellMenu() {
        if (topFragment!!.javaClass == MainSellFragment::class.java) {
            (topFragment as MainSellFragment).switchMode(12)
        } else {
            pushFragment(MainSellFragment.newInstance(12))
        }
    }

    /** Switches the main sell or search fragment on top to the given mode; other fragments stay. */
    fun switchMainTab(mode: Int) {
        if (topFragment!!.javaClass == MainSellFragment::class.java) {
            (topFragment as MainSellFragment).switchMode(mode)
        } else if (topFragment!!.javaClass == MainSearchFragment::class.java) {
            (topFragment as MainSearchFragment).switchMode(mode)
        }
    }

    /**
     * RamStatic.customerCategories is copied, so inserting the hot category does not change the
     * shared list. With the hot category on, every grid position shifts by one. The old list is
     * cleared first, which also empties the list the previous adapter still holds.
     */
    fun refreshCategories() {
        showCategoryOptions.clear()
        showCategoryOptions = ArrayList(RamStatic.customerCategories)
        if (FeatureConfig.showHotCategory()) {
            showCategoryOptions.add(0, RamStatic.sellingMrg.getHotCategoryOption())
        }
        initCategoryGrid()
        initProductRecycler()
        showCategoryOptions.isEmpty()
        val initMode = this.currentRecalcDelay
        if (initMode != 0) {
            applyInitMode(initMode)
            this.currentRecalcDelay = 0
        }
    }

    /**
     * The cursor is closed before super.onDestroy, after the sound pool has been released.
     */
    override fun onDestroy() {
        releaseSoundPool()
        cursorHolder?.close()
        cursorHolder = null
        super.onDestroy()
    }

    fun showCaseProduct() {
        val caseProductFragment = PopCaseProductFragment()
        pushFragment(caseProductFragment, false)
    }

    /**
     * canAddCustomer off shows has_no_auth and stops. The add page starts with request code 12348.
     */
    fun addCustomer() {
        if (!AppSettings.canAddCustomer) {
            showToast(getString(R.string.has_no_auth))
            return
        }
        if (RamStatic.hasCashierAuth(1369619075620716938L)) {
            val fragment = AuthDialogFragment.newInstance(1369619075620716938L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    val intent = Intent(this@BaseMainActivity, CustomerAddActivity::class.java)
                    this@BaseMainActivity.startActivityForResult(intent, 12348)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        } else {
            startActivityForResult(Intent(this, CustomerAddActivity::class.java), 12348)
        }
    }

    /**
     * true selects the dark background and icon with the theme's gray02 text colour. false selects
     * the default background and icon with white text.
     */
    protected fun setCashierTheme(lightMode: Boolean) {
        if (lightMode) {
            (findCachedView(R.id.cashier_ll) as LinearLayout).setBackgroundResource(R.drawable.main_bar_cashier_bg_dark)
            (findCachedView(R.id.cashier_tv) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_cashier_icon_dark,
                0,
                0,
                0
            )
            (findCachedView(R.id.cashier_tv) as TextView).setTextColor(ResourceUtil.resolveThemeAttr(this, R.attr.gray02))
        } else {
            (findCachedView(R.id.cashier_ll) as LinearLayout).setBackgroundResource(R.drawable.main_bar_cashier_bg)
            (findCachedView(R.id.cashier_tv) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_cashier_icon,
                0,
                0,
                0
            )
            (findCachedView(R.id.cashier_tv) as TextView).setTextColor(ResourceUtil.getColorCompat(R.color.white))
        }
    }

    /**
     * 对设备事件作出不同处理
     * @return true为已处理
     */
    protected fun handleDeviceEvent(event: DeviceEvent): Boolean {
        // A device-0 event of type 10 carrying a UsbDevice under "myUsbDevice" opens the USB
        // printer finder, but only when active, in the foreground and without a built-in printer.
        // That path returns true even when nothing is shown, and false when a built-in printer
        // exists.
        if (event.device == 0 && event.type == 10) {
            if (event.device == 0 && event.type == 10) {
                if (DeviceManager.getInstance() != null && DeviceManager.getInstance().printer != null) {
                    SdkLogger.getInstance().log("有内置打印机就不弹窗打印机选择了")
                    return false
                }
                Logger.info("usbusb TYPE_ADD")
                if (isActive() && isForeground) {
                    Logger.info("usbusb TYPE_ADD")
                    val data = event.data
                    if (data != null) {
                        val usbDevice = data.getParcelableExtra<UsbDevice>("myUsbDevice")
                        if (usbDevice != null) {
                            showUsbPrinterFinder(usbDevice, UsbDeviceAddedHandler)
                        }
                    }
                }
                return true
            }
        } else {
            // Every other event is upserted into RamStatic.deviceEvents, matched through indexOf,
            // which uses DeviceEvent's equals. A stored entry is replaced only when its type
            // differs, and unmatched events are appended for getDeviceState to read.
            val deviceEventList = RamStatic.deviceEvents
            val index = deviceEventList.indexOf(event)
            if (index > -1) {
                val existedDeviceEvent = deviceEventList[index]
                if (event.type != existedDeviceEvent.type) {
                    deviceEventList[index] = event
                }
            } else {
                deviceEventList.add(event)
            }
        }
        return false
    }

    open fun openAdvertisement() {
        if (RamStatic.hasCashierAuth(1401955886445701772L)) {
            val fragment = AuthDialogFragment.newInstance(1401955886445701772L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.switchMainTabSeven(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        } else {
            ActivityNavigator.switchMainTabSeven(this)
        }
    }

    /**
     * Rebuilds the adapter over showCategoryOptions. The click handler below hides content_fl
     * first, then dispatches on the tapped option: the add tile, options without a category, the
     * special uids -998, -997, -996, -994 and -992, and finally regular categories.
     */
    open fun initCategoryGrid() {
        (findCachedView(R.id.ctg_gv) as GridView).numColumns = SellFragment.categoryColumns
        categoryAdapter = CategoryGridAdapter(this, showCategoryOptions)
        (findCachedView(R.id.ctg_gv) as GridView).adapter = categoryAdapter
        (findCachedView(R.id.ctg_gv) as GridView).setDrawSelectorOnTop(true)
        (findCachedView(R.id.ctg_gv) as GridView).setOnItemClickListener { _, _, position, _ ->
            (findCachedView(R.id.content_fl) as FrameLayout).visibility = View.GONE
            // A position outside the list sets mainCategoryOption to null and does nothing else.
            if (showCategoryOptions.size != 0 && position < showCategoryOptions.size) {
                val option = showCategoryOptions[position]
                if (CategoryGridAdapter.getAddOption() === option) {
                    // +号分类：弹出创建商品分类
                    mainCategoryOption = null
                    showAddCategory()
                    return@setOnItemClickListener
                }
                if (option.sdkCategory == null) {
                    mainCategoryOption = null
                    return@setOnItemClickListener
                }
                hideSubCategories()
                val categoryUid = option.sdkCategory.uid
                // 负数 uid 为特殊分类
                if (categoryUid == -998L) {
                    categoryAdapter.setSelectedPosition(position)
                    if (isCursorLoaded) {
                        (findCachedView(R.id.ctg_gv) as GridView).post {
                            showComboProducts(-998L)
                            checkSubCategories(categoryUid, position)
                        }
                        isCursorLoaded = false
                    } else {
                        showComboProducts(-998L)
                        checkSubCategories(categoryUid, position)
                    }
                    // After a combo tap, the current category becomes the grid's first option, not
                    // the combo option itself.
                    mainCategoryOption = showCategoryOptions[0]
                } else if (categoryUid == -997L) {
                    selectStockWarningCategory(position)
                    mainCategoryOption = option
                } else if (categoryUid == -996L) {
                    categoryAdapter.setSelectedPosition(position)
                    if (isCursorLoaded) {
                        (findCachedView(R.id.ctg_gv) as GridView).post {
                            showParentCategoryProducts(option)
                        }
                        isCursorLoaded = false
                    } else {
                        showParentCategoryProducts(option)
                    }
                    mainCategoryOption = option
                } else if (categoryUid == -994L) {
                    selectSpecialCategory(position)
                    mainCategoryOption = option
                } else if (categoryUid == -992L) {
                    categoryAdapter.setSelectedPosition(position)
                    showAiQuickDetect()
                    mainCategoryOption = option
                } else if (showCategoryOptions[position] !== CategoryGridAdapter.getEmptyOption()) {
                    checkSubCategories(categoryUid, position)
                    selectCategory(position)
                }
                return@setOnItemClickListener
            }
            mainCategoryOption = null
        }
    }

    /**
     * Needs a network connection. prepareHandover receives the logged-in cashier when the
     * permission holds, or the cashier who authorised in the dialog.
     */
    open fun openAccountAdjust() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetWarning()
            return
        }
        if (RamStatic.hasCashierAuth(1393235742745002816L)) {
            ActivityNavigator.prepareHandover(this, RamStatic.cashierData.loginCashier)
        } else {
            val fragment = AuthDialogFragment.newInstance(1393235742745002816L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.prepareHandover(this@BaseMainActivity, cashier)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    /**
     * After a store is picked, RamStatic.syncUser holds it and a MainSellFragment or
     * MainSearchFragment on top switches to mode 4. Any other top fragment is left unchanged.
     */
    open fun openFlowOut() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetWarning()
            return
        }
        if (RamStatic.cashierData.loginCashier.hasAuth(1369620170904171735L)) {
            val flowOutStoreSelector = PopupFlowOutStoreSelector.newInstance()
            flowOutStoreSelector.setSelectListener { selectedUser ->
                RamStatic.syncUser = selectedUser
                if (topFragment!!.javaClass == MainSellFragment::class.java) {
                    (topFragment as MainSellFragment).switchMode(4)
                } else if (topFragment!!.javaClass == MainSearchFragment::class.java) {
                    (topFragment as MainSearchFragment).switchMode(4)
                }
            }
            addFragment(flowOutStoreSelector)
        } else {
            val fragment = AuthDialogFragment.newInstance(1369620170904171735L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    val flowOutStoreSelector = PopupFlowOutStoreSelector.newInstance()
                    flowOutStoreSelector.setSelectListener { selectedUser ->
                        RamStatic.syncUser = selectedUser
                        if (topFragment!!.javaClass == MainSellFragment::class.java) {
                            (topFragment as MainSellFragment).switchMode(4)
                        } else if (topFragment!!.javaClass == MainSearchFragment::class.java) {
                            (topFragment as MainSearchFragment).switchMode(4)
                        }
                    }
                    this@BaseMainActivity.addFragment(flowOutStoreSelector)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    /**
     * Needs a network connection and the stock-take permission, or an authorising cashier, before
     * startOauthOrFlowRequest.
     */
    open fun openStockTake() {
        if (!NetworkUtil.isNetworkConnected()) {
            showNetWarning()
            return
        }
        if (RamStatic.cashierData.loginCashier.hasAuth(1393235742745002815L)) {
            ActivityNavigator.startOauthOrFlowRequest(this)
        } else {
            val fragment = AuthDialogFragment.newInstance(1393235742745002815L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.startOauthOrFlowRequest(this@BaseMainActivity)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    /**
     * In posMode 3 or 4, an AuthDialogFragment built with -1 opens the handover of whoever
     * authenticates. Other modes use the logged-in cashier directly.
     */
    fun openSaleRecord() {
        val posMode = AppSettings.posMode
        if (posMode != 3 && posMode != 4) {
            ActivityNavigator.goHandover(this, RamStatic.cashierData.loginCashier)
        } else {
            val fragment = AuthDialogFragment.newInstance(-1L)
            fragment.setOnAuthListener(object : AuthDialogFragment.AuthCallback {
                override fun onAuthSuccess(cashier: SdkCashier) {
                    ActivityNavigator.goHandover(this@BaseMainActivity, cashier)
                }

                override fun onCancel() {}
            })
            fragment.showInActivity(this)
        }
    }

    private fun openWebOrderSetting() {
        ActivityNavigator.showTakeOutOrderSetting(baseActivity)
    }

    /**
     * 更新商品信息完毕
     */
    private fun onStockUpdated() {
        // lastSyncTime is stamped here, and refreshStock compares it with the current time for its
        // five-minute check.
        runOnUiThread {
            dismissLoading()
            showToastRes(R.string.get_stock_ok)
            StockSync.lastSyncTime = System.currentTimeMillis()
        }
    }

    private fun hideSubCategories() {
        (findCachedView(R.id.sub_ctg_ll) as LinearLayout).visibility = View.GONE
    }

    /**
     * 处理扫码枪扫到的条码
     */
    private fun onScanKeyword(keyword: String) {
        // canHandleScan is checked again when the posted block runs, because a fragment or the
        // search row may have opened since the terminating key. A found barcode is added with
        // quantity 1 and its name is announced. An unknown barcode shows a toast and is spoken.
        uiHandler.post {
            if (canHandleScan()) {
                val product = ProductDao.getInstance().findByBarcodeSimple(keyword)
                if (AppSettings.scanBeep) {
                    SoundPlayer.getInstance().play(this, R.raw.beep)
                }
                if (product != null) {
                    SdkLogger.getInstance().log(tag + "扫到条码：" + product.barcode)
                    addAiProduct(Product(product, BigDecimal.ONE), true)
                } else {
                    showToast("条码：" + keyword + "不存在")
                    VoiceUtil.speakOrInterrupt(this, "条码不存在", true)
                }
            }
        }
    }

    /**
     * Looks in viewCache first and falls back to findViewById. Callers cast the result, so a
     * missing id makes a non-null cast throw.
     */
    open fun findCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Called with true after every sale reset in this class.
     */
    open fun onSaleCleared(isClear: Boolean) {}

    open fun openStockUpdate() {}

    /**
     * Applied only to the grandchildren in the sub-category panel. The default returns the list
     * unchanged.
     */
    open fun filterCategoryOptions(categoryOptions: List<SdkCategoryOption>?): List<SdkCategoryOption>? {
        return categoryOptions
    }

    /**
     * Called by refreshCategories whenever a non-zero init mode is pending, after the grid and
     * recycler are rebuilt.
     */
    open fun applyInitMode(initMode: Int) {}

    // written from its callers; the tree shows no rule for when the menu may show
    open fun canShowMenu(): Boolean = false

    /**
     * Written by setGrayMainBar. No code in this class reads it.
     */
    protected var mainBarGray = false

    fun setGrayMainBar(gray: Boolean) {
        mainBarGray = gray
    }

    /**
     * 根据套餐分类获取套餐组
     */
    open fun loadComboGroups(comboCategoryUid: Long) {
        // Replaces sellingMrg.comboGroups with the groups for the given combo category.
        // showComboProducts depends on this running before it builds its adapter.
        val sellingMrg = RamStatic.sellingMrg
        sellingMrg.comboGroups = sellingMrg.getComboGroups(true, comboCategoryUid, null)
    }
}
