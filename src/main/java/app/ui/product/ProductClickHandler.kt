/*
 * Turns product taps and PLU lookups into cart additions, selection screens or dialogs.
 * onPluGridClick and onProductGridClickByUid throttle taps and skip work while the session is
 * busy. They then send multi-variant products to a selection fragment or the multi-spec dialog, or
 * call addProductToCart. In selling mode, addProductToCart adjusts quantity and flags and passes
 * the product to cartHelper; in other modes, combination and pack products only raise a warning.
 * showProductNotFound and startAddProduct open the add-product screen behind a permission check.
 */
package app.ui.product

import android.content.Intent
import android.database.Cursor
import android.text.TextUtils

import app.ui.ResourceUtil
import app.adapter.ScaleProductResolver
import app.valririo.ui.ProductActionDispatcher
import config.AppSettings
import app.config.RamStatic
import app.selling.SellingManager
import app.db.ProductDao
import log.Logger2

import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSelectFragmentNew
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct

import java.math.BigDecimal

/**
 * 商品点击处理器
 */
class ProductClickHandler(val activity: BaseActivity) {

    /**
     * Built once per handler from the same activity. Every selling-mode cart addition goes through
     * its addProduct or onProductSelected.
     */
    private val cartHelper = ScaleProductResolver(
        ProductActionDispatcher.create(activity)
    )

    /**
     * Tap-throttle state. Only onPluGridClick writes it; onProductGridClickByUid reads
     * lastClickTime as well.
     */
    private var lastClickPosition = -1
    private var lastClickTime: Long = 0
    /**
     * Holds the most recent not-found dialog, and each showProductNotFound call replaces it.
     */
    private var notFoundDialog: WarningDialogFragment? = null

    /**
     * 打开商品选择界面
     */
    fun openProductSelect(type: Int, barcode: String?, sdkProducts: List<SdkProduct>?) {
        // Both select entry points share this guard key, so a repeated open in quick succession is
        // dropped.
        if (ClickGuard.isFastClick("go2ProductSelect")) {
            return
        }
        // One AppSettings.appType value selects the checked fragment factory; every other value
        // uses ProductSelectFragment.
        val frag: BaseFragment = if (AppSettings.appType == "mengniu") {
            ProductSelectFragmentNew.createWithCheck(type, barcode, sdkProducts)
        } else {
            ProductSelectFragment.newInstance(type, barcode, sdkProducts)
        }
        activity.addFragment(frag)
    }

    /**
     * 打开商品选择界面（扫描条码匹配多个商品）
     */
    fun openProductSelectByBarcode(barcode: String, sdkProducts: List<SdkProduct>?) {
        // Type 1 marks a barcode match list. Other callers pass 2 or 5 for lists matched by
        // attribute 5.
        openProductSelect(1, barcode, sdkProducts)
    }

    /**
     * 处理添加PLU逻辑
     */
    fun handleAddPlu(addPlu: Product?) {
        // A null product, for example from an unknown uid in onProductGridClickByUid, only shows a
        // toast.
        if (addPlu == null) {
            activity.showToast(ResourceUtil.getStringRes(R.string.product_not_exist))
            return
        }

        val productDao = ProductDao.getInstance()
        val tobeAdd = addPlu.getSdkProduct()
        if (SellingManager.isSellingMode()) {
            val barcode = tobeAdd.firstPartBarcode
            var sgtin = tobeAdd.getAttribute5()
            // Attribute 5 takes priority: when present, it is normalized and queried with type 5.
            // Otherwise the barcode is queried with type 1 if dash barcodes are enabled and it
            // contains '-', else with type 4. For example, with the setting on, 'A-12' uses 1 and
            // '12' uses 4.
            val cursor: Cursor? = if (!TextUtils.isEmpty(sgtin)) {
                sgtin = StringUtil2.normalize(sgtin)
                productDao.queryCategoryCursorSimple(sgtin, 5, RamStatic.session.mode)
            } else {
                val barcodeType = if (AppSettings.dashBarcodeEnabled && barcode.contains("-")) 1 else 4
                productDao.queryCategoryCursorSimple(barcode, barcodeType, RamStatic.session.mode)
            }

            // A null cursor ends the call with nothing added.
            if (cursor != null) {
                // Several rows mean the code matches more than one product, so the cashier picks
                // one. Zero or one row adds the tapped product directly.
                if (cursor.count > 1) {
                    val products = productDao.readAllProducts(cursor, true)
                    // sgtin here holds the normalized value. An empty one reopens selection by
                    // barcode; otherwise selection opens by product name with type 2.
                    if (TextUtils.isEmpty(sgtin)) {
                        openProductSelectByBarcode(barcode, products)
                    } else {
                        openProductSelect(2, addPlu.getSdkProduct().name, products)
                    }
                } else {
                    addProductToCart(addPlu, false)
                }
                // The cursor is closed on both branches, after readAllProducts has read it.
                cursor.close()
            }
        } else {
            // Outside selling mode, a multi-variant product either expands into zero-quantity
            // entries (the noStock 1 case) or opens the multi-spec dialog. Neither path adds it to
            // the cart here.
            if (addPlu.isHasMore()) {
                if (addPlu.getSdkProduct().noStock == 1) {
                    val barcode = addPlu.showBarcode
                    val sgtin = addPlu.getSdkProduct().getAttribute5()
                    val tobeChangeList: List<SdkProduct>
                    if (TextUtils.isEmpty(sgtin)) {
                        tobeChangeList = RamStatic.session.scanIn(barcode, 1)
                    } else {
                        tobeChangeList = RamStatic.session.scanIn(sgtin, 5)
                    }
                    // Each match is appended to session.funProducts with quantity 0, and only
                    // after that is the type-5 event posted.
                    for (sdkProduct in tobeChangeList) {
                        val product = Product(sdkProduct, BigDecimal.ZERO)
                        RamStatic.session.funProducts.add(product)
                    }
                    val event = ProductSelectedEvent().apply {
                        type = 5
                        product = addPlu
                    }
                    BusProvider.getInstance().post(event)
                    return
                }
                // 弹出多规格输入对话框
                val dialog = PopMultiSpecificationInputFragment.newInstance(addPlu)
                activity.addFragment(dialog)
                return
            }
            addProductToCart(addPlu, false)
        }
    }

    /**
     * 添加商品到购物车
     */
    fun addProductToCart(addPlu: Product, isScanMode: Boolean) {
        // Selling mode checks the product, normalizes quantity and flags, then picks a cart path.
        // Other modes stop combination and pack products in certain modes.
        if (SellingManager.isSellingMode()) {
            val tobeAdd = addPlu.getSdkProduct()
            // 商品停售检查
            if (AppSettings.enableKeyboard
                    && tobeAdd.getNewlyState() == 3) {
                activity.showToast(ResourceUtil.getFormattedString(
                        R.string.product_has_stopped_selling, tobeAdd.getName()
                ))
                SellingManager.clearPendingLines()
                return
            }
            addPlu.setDisableMergeAndSplit(if (tobeAdd.ignoreMergeOrSplit()) 1 else 0)

            if (AppSettings.isFoodEdition() && RamStatic.session.sellingData.isDishesPrepare) {
                addPlu.setFlag(5)
            }

            // The minimum is applied before any negation: qty 1 with miniQty 3 becomes 3, and qty
            // 5 stays 5. Negating first would leave every negative qty below a positive minimum,
            // so it would always be overwritten.
            val defMiniQty = tobeAdd.miniQty
            val minimumQty = addPlu.qty
            if (minimumQty.compareTo(defMiniQty) < 0) {
                addPlu.setQty(defMiniQty)
            }

            // Mode 2 in retail-like industries flips the sign unless keepPositiveQty is set; for
            // example, qty 3 becomes -3.
            if (RamStatic.session.mode == 2
                    && IndustryChecks.isRetailLike()
                    && !RamStatic.session.keepPositiveQty) {
                addPlu.setQty(addPlu.qty.negate())
            }

            // The second argument of addProduct is 1 only for scan-mode entries when scanType is
            // 1, and 0 otherwise.
            if (!tobeAdd.isWeighting && !tobeAdd.isBarcodeScaleProduct) {
                // 普通商品
                cartHelper.addProduct(addPlu,
                        if (isScanMode && AppSettings.scanType == 1) 1 else 0)
            } else {
                // 称重商品或条码秤商品
                if ((IndustryChecks.isFreshWeighing() && !AppSettings.enableOrderRemark && !addPlu.isGetWeightInDetail)
                        || (isScanMode && IndustryChecks.isFreshWeighing() && tobeAdd.isWeighting && RamStatic.session.sellingData.scaleProduct == null && AppSettings.enableOrderRemark)) {
                    // Fresh weighing goes straight in with 1 in two cases. The first is when order
                    // remarks are off and the weight is not taken in detail. The second is a scan
                    // of a weighted product with order remarks on and no scale product pending.
                    cartHelper.addProduct(addPlu, 1)
                } else if (addPlu.tagHas2Select()) {
                    // 有必选标签
                    if (RamStatic.session.sellingData.lastSelectedProduct != null
                            && RamStatic.session.sellingData.lastSelectedProduct.getSdkProduct() == addPlu.getSdkProduct()) {
                        // When this is the same SdkProduct (by equals) as the last selection, that
                        // selection's tags are copied onto it before onProductSelected.
                        addPlu.setTags(RamStatic.session.sellingData.lastSelectedProduct.tags)
                        cartHelper.onProductSelected(addPlu)
                    } else {
                        cartHelper.addProduct(addPlu,
                                if (isScanMode && AppSettings.scanType == 1) 1 else 0)
                    }
                } else {
                    // Scale items that have no required tags go to onProductSelected.
                    cartHelper.onProductSelected(addPlu)
                }
            }
        } else {
            // 非收银模式
            val tobeAdd = addPlu.getSdkProduct()
            val cashierMode = RamStatic.session.mode
            Logger2.debug("currentMode = $cashierMode")
            // In modes 3, 4, 5, 7 and 9, a product whose attribute 9 is '1' or '3' is not added.
            // Instead, a warning with only an OK button lists its component names.
            if ((cashierMode == 3 || cashierMode == 4 || cashierMode == 5 || cashierMode == 7 || cashierMode == 9)
                    && ("1" == tobeAdd.getAttribute9() || "3" == tobeAdd.getAttribute9())) {
                val title: String
                // '1' uses the combination title and '3' the pack-sale title.
                if ("1" == tobeAdd.getAttribute9()) {
                    title = ResourceUtil.getFormattedString(R.string.is_comb_product_title, tobeAdd.getName())
                } else {
                    title = ResourceUtil.getFormattedString(R.string.product_pack_sale, tobeAdd.getName())
                }
                val combSdkProducts = tobeAdd.combSdkProducts
                val msgSb = StringBuilder(64)
                for (sdkProduct in combSdkProducts) {
                    msgSb.append(sdkProduct.name).append(", ")
                }
                // Removing two characters drops the trailing ', ': components A and B give 'A, B,
                // ' and then 'A, B'. With no components, the message stays empty.
                if (msgSb.isNotEmpty()) {
                    msgSb.deleteCharAt(msgSb.length - 1)
                    msgSb.deleteCharAt(msgSb.length - 1)
                }
                val isWarningFra = WarningDialogFragment.withTitleAndMessage(title, msgSb.toString())
                isWarningFra.setHideCancel(true)
                isWarningFra.showInActivity(activity)
                return
            }
            if (cashierMode == 3) {
                handleMode3Product(tobeAdd)
            } else if (cashierMode == 7) {
                handleMode7Product(tobeAdd)
            }
        }
    }

    private fun handleMode3Product(tobeAdd: SdkProduct) {
    }

    private fun handleMode7Product(tobeAdd: SdkProduct) {
    }

    /**
     * 处理商品网格点击（按位置）
     */
    fun onPluGridClick(position: Int) {
        Logger2.debug("pluGridClick position = $position")
        // Taps on the same position within 15 ms are ignored.
        if (lastClickPosition == position && System.currentTimeMillis() - lastClickTime < 15) {
            return
        }
        // Recorded before the busy check, so a tap ignored while busy still counts for throttling.
        lastClickPosition = position
        lastClickTime = System.currentTimeMillis()

        if (RamStatic.session.isBusy()) {
            return
        }

        // position indexes RamStatic.productList directly and must be within its bounds.
        val product = RamStatic.productList[position]

        if (SellingManager.isSellingMode()) {
            // In selling mode, a multi-variant product always opens selection. Without attribute 5
            // it opens by barcode with type 1; with attribute 5 it opens by product name with type
            // 5.
            if (product.isHasMore()) {
                val barcode = product.showBarcode
                val sgtin = product.getSdkProduct().getAttribute5()
                if (TextUtils.isEmpty(sgtin)) {
                    val tobeChangeList = RamStatic.session.scanIn(barcode, 1)
                    openProductSelectByBarcode(barcode, tobeChangeList)
                } else {
                    val tobeChangeList = RamStatic.session.scanIn(sgtin, 5)
                    openProductSelect(5, product.getSdkProduct().name, tobeChangeList)
                }
            } else {
                addProductToCart(product, false)
            }
        } else {
            // 非收银模式
            if (product.isHasMore()) {
                // Outside selling mode this repeats handleAddPlu's handling. noStock variants
                // become zero-quantity funProducts entries followed by a type-5 event, and other
                // products open the multi-spec dialog.
                if (product.getSdkProduct().noStock == 1) {
                    val barcode = product.showBarcode
                    val sgtin = product.getSdkProduct().getAttribute5()
                    val tobeChangeList: List<SdkProduct>
                    if (TextUtils.isEmpty(sgtin)) {
                        tobeChangeList = RamStatic.session.scanIn(barcode, 1)
                    } else {
                        tobeChangeList = RamStatic.session.scanIn(sgtin, 5)
                    }
                    for (sdkProductItem in tobeChangeList) {
                        val productItem = Product(sdkProductItem, BigDecimal.ZERO)
                        RamStatic.session.funProducts.add(productItem)
                    }
                    val event = ProductSelectedEvent().apply {
                        type = 5
                        this.product = product
                    }
                    BusProvider.getInstance().post(event)
                    return
                }
                val dialogFragment = PopMultiSpecificationInputFragment.newInstance(product)
                activity.addFragment(dialogFragment)
            } else {
                addProductToCart(product, false)
            }
        }
    }

    /**
     * 处理商品网格点击（按UID）
     */
    fun onProductGridClickByUid(uid: Long) {
        Logger2.debug("productGridClickByUid uid = $uid")
        // Only onPluGridClick updates lastClickTime, so this compares against the latest position
        // tap; uid taps never refresh it.
        if (System.currentTimeMillis() - lastClickTime < 15) {
            return
        }

        if (RamStatic.session.isBusy()) {
            return
        }

        // handleAddPlu handles a null result with a product-not-exist toast.
        val plu = SellingManager.createProductByUid(uid)
        handleAddPlu(plu)
    }

    /**
     * 未找到商品的提示处理
     */
    fun showProductNotFound(barcode: String?) {
        Logger2.debug("showNoSearchProduct")
        // An inactive activity gets a toast instead of a dialog.
        if (activity.isActive()) {
            notFoundDialog = WarningDialogFragment.withMessageRes(R.string.product_not_found_tips)
            // The dialog's keys are disabled. posType 3 or 4 shows only OK; other types relabel
            // the buttons to add a product or to cancel and scan again.
            notFoundDialog!!.setKeysEnabled(false)
            val fragment: WarningDialogFragment = notFoundDialog!!
            val posType = AppSettings.posType
            if (posType == 3 || posType == 4) {
                fragment.setHideCancel(true)
            } else {
                fragment.setOkText(ResourceUtil.getStringRes(R.string.menu_product_add))
                fragment.setCancelText(ResourceUtil.getStringRes(R.string.cancel_and_scan_again))
            }
            fragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {
                }

                override fun onCancelled() {
                }

                // Only onResult opens the add-product flow; the confirm and cancel callbacks take
                // no action here.
                override fun onResult(data: Intent?) {
                    startAddProduct(barcode)
                }
            })
            fragment.showInActivity(activity)
        } else {
            activity.showToastRes(R.string.product_not_found)
        }
    }

    /**
     * 启动添加商品Activity
     */
    private fun startAddProduct(barcode: String?) {
        // If AppSettings.enableReceiptCopy is false, the no-auth toast is shown and the call
        // stops.
        if (!AppSettings.enableReceiptCopy) {
            activity.showToast(ResourceUtil.getStringRes(R.string.has_no_auth))
            return
        }
        // The logged-in cashier needs this permission id. Without it, an auth dialog for the same
        // id lets another cashier verify, and success opens the same screen. On both paths, a
        // non-empty barcode is passed as the 'defaut_barcode' extra.
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            val intent = Intent(activity, ProductAddActivity::class.java)
            if (!TextUtils.isEmpty(barcode)) {
                intent.putExtra("defaut_barcode", barcode)
            }
            activity.startActivity(intent)
        } else {
            val authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(verifiedCashier: SdkCashier) {
                    val intent = Intent(activity, ProductAddActivity::class.java)
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode)
                    }
                    activity.startActivity(intent)
                }

                override fun onCancel() {
                }
            })
            authDialogFragment.showInActivity(activity)
        }
    }
}
