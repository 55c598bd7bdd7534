/*
 * Reads the typed price and net weight from the scale fragment's text views, then either changes a
 * product's stored sell price or sets a manual discount on it, and in both cases passes the
 * product to the hosting MainActivity through prepareAddProduct. showSellingData redraws the cart
 * summary from RamStatic.session.sellingData: header visibility, payable amount, quantity,
 * undiscounted subtotal and discount, then rebinds the sale list. The two top-level functions
 * write fixed printer and scale options both to the in-memory AppSettings fields and to the
 * persisted preferences.
 */
@file:JvmName("KeyScaleHelper")

package app.sell

import app.sale.adapter.GroupProductAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.vo.SdkCurrentPrice
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.db.ProductDao
import settings.AppSettings as AppPreferences
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal
import app.settings.OptionsStore

/**
 * Makes the typed price the product's stored sell price and records the change before the product
 * is added to the sale.
 */
fun MainKeyScaleFragment.updateProductPrice(selectedProduct: Product) {
    val priceStr = requireView().findViewById<AppCompatTextView>(ViewIds.price_tv).text.toString()
    val newPrice = AmountUtils.parseDecimalOrZero(priceStr)

    val sdkProduct = selectedProduct.getSdkProduct()
    // The old price is read before setSellPrice overwrites it, because the SdkCurrentPrice record
    // below needs both values.
    val oldPrice = sdkProduct.getSellPrice()
    sdkProduct.setSellPrice(newPrice)
    // Persists the new price beyond this sale; only a row already in showProducts is redrawn, and
    // a product that is not listed (index -1) skips the refresh.
    ProductDao.getInstance().updateProductDefault(sdkProduct, 0)

    val index = showProducts.indexOf(selectedProduct)
    if (index > -1) {
        productAdapter.notifyItemChanged(index)
    }

    val priceChange = SdkCurrentPrice()
    priceChange.setProductUid(sdkProduct.getUid())
    priceChange.setProductBarcode(sdkProduct.getBarcode())
    priceChange.setOldPrice(oldPrice)
    priceChange.setCurrentPrice(newPrice)
    // A new record is added to the session's currentPrices on each call, so editing one product
    // twice adds two records.
    RamStatic.session.currentPrices.add(priceChange)

    val activity = getActivity() as MainActivity?
    activity!!.prepareAddProduct(selectedProduct, false)
}

/**
 * Unlike updateProductPrice, leaves the stored sell price untouched and turns the typed price into
 * a manual discount on this line, with the net weight as quantity.
 */
fun MainKeyScaleFragment.applyManualDiscount(selectedProduct: Product) {
    val originalPrice = selectedProduct.getSdkProduct()!!.getSellPrice()
    val priceStr = requireView().findViewById<AppCompatTextView>(ViewIds.price_tv).text.toString()
    val enteredPrice = AmountUtils.parseDecimalOrZero(priceStr)

    // Discount as a percentage of the original price; full price when the original price is zero
    var discountPercent = AmountUtils.HUNDRED
    if (originalPrice.compareTo(BigDecimal.ZERO) != 0) {
        // Example: original 20.00 and entered 15.00 give 15.00 × 100 / 20.00 = 75.0000000000, kept
        // at ten decimals with half-up rounding; the zero check prevents an ArithmeticException
        // from the division.
        discountPercent = enteredPrice.multiply(AmountUtils.HUNDRED)
            .divide(originalPrice, 10, BigDecimal.ROUND_HALF_UP)
    }

    // The net weight on the scale display becomes the line quantity, parsed the same way as the
    // price.
    val weightStr = requireView().findViewById<AppCompatTextView>(ViewIds.net_weight_tv).text.toString()
    val weight = AmountUtils.parseDecimalOrZero(weightStr)

    selectedProduct.setManualDiacountType(1)
    selectedProduct.setManualDiscount(discountPercent)
    selectedProduct.setQty(weight)

    val activity = getActivity() as MainActivity?
    activity!!.prepareAddProduct(selectedProduct, false)
}

/**
 * Rebuilds every cart figure from the session's selling data, so it can be called after any change
 * to the cart.
 */
fun MainKeyScaleFragment.showSellingData(isClear: Boolean) {
    val sellingData = RamStatic.session.sellingData
    // A null product list and an empty one are treated alike: the header row and its divider are
    // hidden.
    if (sellingData.products == null || sellingData.products!!.isEmpty()) {
        requireView().findViewById<LinearLayout>(ViewIds.header_ll).visibility = View.GONE
        requireView().findViewById<View>(ViewIds.header_dv).visibility = View.GONE
    } else {
        requireView().findViewById<LinearLayout>(ViewIds.header_ll).visibility = View.VISIBLE
        requireView().findViewById<View>(ViewIds.header_dv).visibility = View.VISIBLE
    }
    updateHangButton()

    // The check-out button shows the session's payable amount from calcPayableAmount, not the
    // subtotal computed below.
    val mayPayAmount = RamStatic.session.calcPayableAmount()
    requireView().findViewById<AppCompatButton>(ViewIds.check_out_btn).text =
        getString(R.string.check_out) + " " + DeviceUtil.currencySymbol + NumberUtil.toPlainStringOrZero(mayPayAmount)

    requireView().findViewById<AppCompatTextView>(ViewIds.total_qty_tv).text =
        getString(R.string.all_count, AmountUtils.formatByMode(sellingData.totalQty))

    // The subtotal is recomputed from sell prices and tag values before any discount, with each
    // line rounded to two decimals.
    var subtotal = BigDecimal.ZERO
    for (saleProduct in sellingData.products.orEmpty()) {
        val qty = saleProduct.getQty()
        var productSubtotal = saleProduct.getSdkProduct().getSellPrice().multiply(qty)
        var tagsSubtotal = BigDecimal.ZERO

        val tags = saleProduct.getTags()
        if (ListUtil.isNotEmpty(tags)) {
            for (tag in tags) {
                // Each tag's original attribute value is text, parsed as an amount and charged
                // once per unit of the line quantity.
                tagsSubtotal = tagsSubtotal.add(AmountUtils.parseDecimalOrZero(tag.getOriginalAttributeValue()).multiply(qty))
            }
        }

        // Example: price 3.50, qty 1.234 and one tag of 0.5 give 4.319 + 0.617 = 4.936, rounded
        // half up to 4.94 before it joins the subtotal.
        productSubtotal = productSubtotal.add(tagsSubtotal).setScale(2, BigDecimal.ROUND_HALF_UP)
        subtotal = subtotal.add(productSubtotal)
    }

    requireView().findViewById<AppCompatTextView>(ViewIds.total_amount_tv).text =
        getString(R.string.amount) + DeviceUtil.currencySymbol + NumberUtil.toPlainStringOrZero(subtotal)

    val amount = sellingData.amount
    val payment = sellingData.prepayPayment
    // A prepay payment is added back to the sale amount so that it is not shown as discount.
    var amountWithPayment = amount
    if (payment != null) {
        amountWithPayment = amount.add(payment.getAmount())
    }

    // Shown discount = subtotal − (amount + prepay); for example subtotal 10.00, amount 8.00 and
    // prepay 1.00 show 1.00.
    requireView().findViewById<AppCompatTextView>(ViewIds.discount_amount_tv).text =
        getString(R.string.discount) + DeviceUtil.currencySymbol + NumberUtil.toPlainStringOrZero(subtotal.subtract(amountWithPayment))

    val activity = requireActivity()
    // A new adapter is created on each call and replaces the fragment's saleProductAdapter field
    // before it is bound to the list.
    saleProductAdapter = GroupProductAdapter(activity)
    saleProductAdapter.setActionListener(saleItemActionListener)
    requireView().findViewById<ListView>(ViewIds.sale_ls).adapter = saleProductAdapter
    if (isVisible) {
        // Selection and focus are restored in a posted task, which runs on a later pass of the
        // main thread after the new adapter has been set, and only while the fragment is visible.
        requireView().findViewById<ListView>(ViewIds.sale_ls).post {
            restoreSaleListSelection()
            refreshInputFocus()
        }
    }
}

// Presets the serial ports, paper size and printing options, both in memory and in the stored preferences
fun configurePrinterSettings() {
    // The port paths and scale model are fixed values; the in-memory scale model is a string,
    // while the stored one is an Int.
    AppSettings.printerPort = "/dev/ttyS3"
    AppPreferences.setSerialPrinterPort("/dev/ttyS3")
    AppSettings.scalePort = "/dev/ttyS7"
    AppPreferences.setSerialScalePort("/dev/ttyS7")
    AppSettings.scaleModel = "19"
    AppPreferences.setScaleModel(19)
    AppSettings.useScale = true
    // useScale is stored through OptionsStore as the string "1", not through AppPreferences.
    OptionsStore.putString("useScale", "1")
    AppSettings.usePrinter = true
    AppPreferences.setUsePrinter(true)
    AppPreferences.setReceiptPrintEnabled(true)
    AppSettings.paperSize = "58mm"
    AppPreferences.setPaperSize("58mm")
    AppSettings.printerType = 1
    AppPreferences.setPrinterType(1)
    AppPreferences.setOpenCashDrawer(true)
    AppSettings.autoPrint = true
    AppPreferences.setAutoPrint(true)
}

/**
 * Applies only the printing and cash-drawer part of configurePrinterSettings and leaves the port,
 * scale and paper settings as they are.
 */
fun enableDefaultSettings() {
    AppSettings.usePrinter = true
    AppPreferences.setUsePrinter(true)
    AppPreferences.setReceiptPrintEnabled(true)
    AppPreferences.setOpenCashDrawer(true)
    AppSettings.autoPrint = true
    AppPreferences.setAutoPrint(true)
    AppPreferences.setOpenCashDrawer(true)
}
