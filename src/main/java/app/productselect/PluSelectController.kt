/*
 * Routes product-grid taps and uid lookups either to a variant chooser, to a multi-spec input
 * fragment or to the cart. In selling mode, sibling variants are found by category (attribute5) or
 * by barcode prefix. More than one match opens BouquetProductSelectFragment, and a single product
 * goes to addProductToCart, which adjusts the quantity and passes it to ScaleProductResolver
 * wrapping ProductClickHandler. Outside selling mode, combination or pack products in some session
 * modes only raise a warning dialog listing their parts. lastPosition and lastClickTime are shared
 * by both click entry points to drop repeated taps within 15 ms.
 */
package app.productselect

import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import app.adapter.ScaleProductResolver
import config.AppSettings
import app.config.RamStatic
import app.db.ProductDao
import app.selling.SellingManager
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.bouquet.BouquetProductSelectFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.product.PopMultiSpecificationInputFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import log.Logger2
import java.math.BigDecimal

class PluSelectController(private val activity: BaseActivity) {
    /**
     * Written only by onPluGridClick; onProductGridClickByUid reads it, so uid clicks are timed
     * against the last grid click.
     */
    private var lastClickTime: Long = 0

    /**
     * Starts at -1 so no real grid position matches it before the first tap.
     */
    private var lastPosition = -1

    /**
     * Every selling-mode cart add in this class goes through this resolver, with a mode of 0 or 1
     * or via onProductSelected.
     */
    private val cartHandler = ScaleProductResolver(ProductClickHandler(activity))

    /**
     * type records how the list was found: 1 means by barcode, 2 means by category from the
     * database, and 5 means by category from a session scan. ClickGuard, keyed on
     * "go2ProductSelect", drops rapid repeat openings.
     */
    private fun showProductSelect(type: Int, barcode: String?, sdkProducts: List<SdkProduct>) {
        if (ClickGuard.isFastClick("go2ProductSelect")) {
            return
        }
        val fragment = if (AppSettings.appType == "mengniu") {
            BouquetProductSelectFragment.newInstanceDefaultPrice(type, barcode, sdkProducts, true)
        } else {
            BouquetProductSelectFragment.newInstanceDefaultPrice(type, barcode, sdkProducts, true)
        }
        activity.addFragment(fragment)
    }

    /**
     * A null product, for example when a uid lookup finds nothing, ends in a toast and nothing
     * else.
     */
    private fun handleAddProduct(addPlu: Product?) {
        if (addPlu == null) {
            activity.showToast(ResourceUtil.getStringRes(R.string.product_not_exist))
            return
        }

        val productDao = ProductDao.getInstance()
        if (SellingManager.isSellingMode()) {
            val code = addPlu.sdkProduct.firstPartBarcode

            // When attribute5 is set, it is normalized and queried with type 5, so the product's
            // category decides its siblings; otherwise the barcode prefix is queried.
            var category = addPlu.sdkProduct.attribute5
            val cursor: Cursor?
            if (!TextUtils.isEmpty(category)) {
                category = StringUtil2.normalize(category)
                cursor = productDao.queryCategoryCursorSimple(category, 5, RamStatic.session.mode)
            } else {
                // For example, with enableEcho on, code "12-3" gives 1 and "1234" gives 4; with
                // enableEcho off, the value is always 4.
                var codeLen = if (AppSettings.enableEcho) {
                    if (code.contains("-")) 1 else 4
                } else {
                    4
                }

                cursor = productDao.queryCategoryCursorSimple(code, codeLen, RamStatic.session.mode)
            }

            // A null cursor does nothing. More than one row opens a chooser (by barcode when there
            // is no category, else type 2 titled with the product name), and zero or one row adds
            // addPlu directly.
            cursor?.let { c ->
                if (c.count > 1) {
                    val selectProducts = productDao.readAllProducts(c, true)
                    if (TextUtils.isEmpty(category)) {
                        showProductSelectByBarcode(code, selectProducts)
                    } else {
                        showProductSelect(2, addPlu.sdkProduct.name, selectProducts)
                    }
                } else {
                    addProductToCart(addPlu, false)
                }
                // The cursor is closed only after readAllProducts has read it, and only when the
                // query returned one.
                c.close()
            }
        } else {
            // Outside selling mode, a multi-variant product with noStock 1 loads its siblings from
            // the session by barcode (1) or category (5). Each sibling is added to funProducts
            // with zero quantity, then a type-5 event is passed to onProductSelected. Other
            // multi-variant products open the multi-spec input.
            if (addPlu.isHasMore) {
                if (addPlu.sdkProduct.noStock == 1) {
                    val code = addPlu.showBarcode
                    var category = addPlu.sdkProduct.attribute5
                    val skuSearch: List<SdkProduct> = if (TextUtils.isEmpty(category)) {
                        RamStatic.session.scanIn(code, 1)
                    } else {
                        RamStatic.session.scanIn(category, 5)
                    }
                    skuSearch.forEach {
                        RamStatic.session.funProducts.add(Product(it, BigDecimal.ZERO))
                    }
                    val productSelectedEvent = ProductSelectedEvent()
                    productSelectedEvent.type = 5
                    productSelectedEvent.product = addPlu
                    onProductSelected(productSelectedEvent)
                } else {
                    activity.addFragment(PopMultiSpecificationInputFragment.newInstance(addPlu))
                }
            } else {
                addProductToCart(addPlu, false)
            }
        }
    }

    /**
     * isScanMode only changes the mode handed to cartHandler: 1 when scanning with scanType 1,
     * else 0.
     */
    fun addProductToCart(addPlu: Product, isScanMode: Boolean) {
        if (SellingManager.isSellingMode()) {
            val sdkProduct = addPlu.sdkProduct
            // newlyState 3 blocks the add only when enableKeyboard is on; pending lines are then
            // cleared as well as the toast shown.
            val isStopSelling = sdkProduct.newlyState == 3

            if (AppSettings.enableKeyboard && isStopSelling) {
                activity.showToast(ResourceUtil.getFormattedString(R.string.product_has_stopped_selling, sdkProduct.name))
                SellingManager.clearPendingLines()
                return
            }
            addPlu.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
            val miniQty = sdkProduct.miniQty
            // The quantity is raised to the product minimum, e.g. qty 0.5 with miniQty 1 becomes
            // 1; compareTo ignores scale, so 1.0 and 1 are equal.
            if (addPlu.qty.compareTo(miniQty) < 0) {
                addPlu.qty = miniQty
            }
            // In session mode 2 for retail-like industries without allowNegativeQty, the
            // quantity's sign is flipped, e.g. 2 becomes -2.
            if (RamStatic.session.mode == 2 && IndustryChecks.isRetailLike() && !RamStatic.session.allowNegativeQty) {
                addPlu.qty = addPlu.qty.negate()
            }
            if (!sdkProduct.isWeighting && !sdkProduct.isBarcodeScaleProduct) {
                val result = when {
                    isScanMode && AppSettings.scanType == 1 -> 1
                    else -> 0
                }
                cartHandler.addProduct(addPlu, result)
            } else {
                // && binds tighter than ||. Mode 1 is used either for fresh weighing without order
                // remarks when the weight is not taken in detail, or for a scanned weighted
                // product with no pending scale product while order remarks are on.
                if (IndustryChecks.isFreshWeighing() && !AppSettings.enableOrderRemark && !addPlu.isGetWeightInDetail || isScanMode && IndustryChecks
                        .isFreshWeighing() && sdkProduct.isWeighting && RamStatic.session.sellingData.scaleProduct == null && AppSettings.enableOrderRemark) {
                    cartHandler.addProduct(addPlu, 1)
                } else {

                    // If the previous selection was the same SdkProduct (compared with equals),
                    // its tags are reused and the product goes straight to onProductSelected
                    // instead of a fresh add.
                    if (addPlu.tagHas2Select()) {
                        val twoSelectProduct = RamStatic.session.sellingData.lastSelectedProduct
                        if (twoSelectProduct != null && twoSelectProduct.sdkProduct == addPlu.sdkProduct) {
                            addPlu.tags = twoSelectProduct.tags
                            cartHandler.onProductSelected(addPlu)
                        } else {
                            val result = when {
                                isScanMode && AppSettings.scanType == 1 -> 1
                                else -> 0
                            }
                            cartHandler.addProduct(addPlu, result)
                        }
                    } else {
                        cartHandler.onProductSelected(addPlu)
                    }
                }
            }
        } else {
            val sdkProdu = addPlu.sdkProduct
            val currentMode = RamStatic.session.mode
            Logger2.debug("currentMode = $currentMode")
            // In modes 3, 4, 5, 7 and 9, attribute9 "1" (combination) or "3" (pack) shows the
            // component names and returns, so such products are never handed to the mode handlers.
            if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 7 || currentMode == 9) {
                if ("1" == sdkProdu.attribute9 || "3" == sdkProdu.attribute9) {
                    val title = if ("1" == sdkProdu.attribute9) {
                        ResourceUtil.getFormattedString(R.string.is_comb_product_title, sdkProdu.name)
                    } else {
                        ResourceUtil.getFormattedString(R.string.product_pack_sale, sdkProdu.name)
                    }
                    val combProducts = sdkProdu.combSdkProducts
                    val comb = StringBuilder(64)
                    combProducts.forEach {
                        comb.append(it.name).append(", ")
                    }
                    // drop the trailing ", "
                    if (comb.length > 0) {
                        comb.deleteCharAt(comb.length - 1)
                        comb.deleteCharAt(comb.length - 1)
                    }
                    val dialogFragment = WarningDialogFragment.withTitleAndMessage(title, comb.toString())
                    dialogFragment.setHideCancel(true)
                    dialogFragment.showInActivity(activity)
                    return
                }
            }
            // Only modes 3 and 7 reach a handler; every other mode ends here without further
            // action.
            if (currentMode == 3) {
                handleMode3Product(sdkProdu)
            } else if (currentMode == 7) {
                handleMode7Product(sdkProdu)
            }
        }
    }

    private fun handleMode7Product(sdkProdu: SdkProduct) {

    }

    private fun handleMode3Product(sdkProdu: SdkProduct) {

    }

    private fun showProductSelectByBarcode(code: String, selectProducts: List<SdkProduct>) {
        showProductSelect(1, code, selectProducts)
    }

    fun onProductSelected(event: ProductSelectedEvent) {
    }

    /**
     * Only a repeat of the same position within 15 ms is dropped. The position and time are stored
     * before the busy check, so a tap ignored while busy still counts for the next debounce.
     */
    fun onPluGridClick(position: Int) {
        Logger2.debug("pluGridClick position = $position")
        if (lastPosition == position && System.currentTimeMillis() - lastClickTime < 15L) {
            return
        }
        lastPosition = position
        lastClickTime = System.currentTimeMillis()

        if (RamStatic.session.isBusy()) {
            return
        }

        val product = RamStatic.productList[position]
        // Unlike handleAddProduct, selling mode here scans the session instead of querying the
        // database, and it opens the chooser with no check on how many matches came back.
        if (SellingManager.isSellingMode()) {
            if (product.isHasMore) {
                val code = product.showBarcode
                var category = product.sdkProduct.attribute5
                if (TextUtils.isEmpty(category)) {
                    val selectProducts = RamStatic.session.scanIn(code, 1)
                    showProductSelectByBarcode(code, selectProducts)
                } else {
                    val selectProducts = RamStatic.session.scanIn(category, 5)
                    showProductSelect(5, product.sdkProduct.name, selectProducts)
                }
            } else {
                addProductToCart(product, false)
            }
        } else {
            // This non-selling branch follows the same steps as in handleAddProduct, using the
            // grid product.
            if (product.isHasMore) {
                if (product.sdkProduct.noStock == 1) {
                    val code = product.showBarcode
                    var category = product.sdkProduct.attribute5
                    val skuSearch: List<SdkProduct> = if (TextUtils.isEmpty(category)) {
                        RamStatic.session.scanIn(code, 1)
                    } else {
                        RamStatic.session.scanIn(category, 5)
                    }
                    skuSearch.forEach {
                        RamStatic.session.funProducts.add(Product(it, BigDecimal.ZERO))
                    }
                    val productSelectedEvent = ProductSelectedEvent()
                    productSelectedEvent.type = 5
                    productSelectedEvent.product = product
                    onProductSelected(productSelectedEvent)
                } else {
                    activity.addFragment(PopMultiSpecificationInputFragment.newInstance(product))
                }
            } else {
                addProductToCart(product, false)
            }
        }
    }

    /**
     * There is no position check here, so any uid click within 15 ms of the last grid click is
     * dropped.
     */
    fun onProductGridClickByUid(uid: Long) {
        Logger2.debug("productGridClickByUid uid = $uid")

        if (System.currentTimeMillis() - lastClickTime < 15L) {
            return
        }

        if (RamStatic.session.isBusy() ) {
            return
        }

        // handleAddProduct covers a null product with a toast.
        val product = SellingManager.createProductByUid(uid)
        handleAddProduct(product)
    }

    /**
     * Gives the no-product dialog a listener whose callbacks take no action.
     */
    class SimpleWarningCallback : BaseDialogFragment.DialogCallback {

        override fun onCancelled() {

        }

        override fun onConfirmed() {

        }

        override fun onResult(data: Intent?) {

        }
    }

    /**
     * The dialog is shown only while the activity is active; otherwise the same message falls back
     * to a toast.
     */
    fun showNoSearchProduct() {
        Logger2.debug("showNoSearchProduct")
        if (activity.isActive()) {
            val dialog = SimpleWarningDialogFragment.withMessageRes(R.string.product_not_found)

            dialog.setOkText(ResourceUtil.getStringRes(R.string.cancel_and_scan_again))
            // One button, relabelled from the resource as cancel-and-scan-again, is the only
            // choice offered.
            dialog.setSingleButtonMode(true)
            dialog.setListener(SimpleWarningCallback())
            dialog.showInActivity(activity)
        } else {
            activity.showToastRes(R.string.product_not_found)
        }
    }
}
