/*
 * Drives price, discount and sale-list updates for the weighing-scale selling fragment, and writes
 * fixed device and printing settings. applyWeightPrice and applyWeightDiscount read the fragment's
 * price and weight fields, change the selected product, then ask MainActivity to refresh it.
 * refreshSellingView rebuilds the totals, labels and list adapter from
 * RamStatic.AppState.sellingData. configureSerialPorts and applyDefaultSettings write each value
 * twice, once to the AppSettings fields and once through OptionsStore or AppSettings2, so both
 * stores hold the same value.
 */
package selling.ui

import adapter.SellingAdapter
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCurrentPrice
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ProductDao
import java.math.BigDecimal
import settings.AppSettings as AppSettings2
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.settings.OptionsStore

/**
 * Makes the entered price the product's new sell price, stores it through ProductDao, and records
 * the old and new prices in RamStatic.AppState.currentPrices.
 */
fun MainKeyScaleFragment.applyWeightPrice(selectedProduct: Product) {
    // take the entered price (price_tv), not the net weight
    val price = DecimalUtil.parseDecimalOrZero(this.requireView().findViewById<AppCompatTextView>(ViewIds.price_tv).text.toString())

    val sdkProduct = selectedProduct.sdkProduct
    // The old price must be read before it is overwritten, because the price-change record below
    // needs it.
    val oldSellPrice = sdkProduct.sellPrice
    sdkProduct.sellPrice = price

    val productDao = ProductDao.getInstance()
    productDao.updateProduct(sdkProduct, 0)

    val index = getProductList().indexOf(selectedProduct)
    // The adapter is notified only when the product is in the fragment's list; otherwise only the
    // database and the record are updated.
    if (index > -1) {
        this.getProductAdapter().notifyItemChanged(index)
    }

    // record the price change
    val currentPrice = SdkCurrentPrice().apply {
        productUid = sdkProduct.uid
        productBarcode = sdkProduct.barcode
        oldPrice = oldSellPrice
        currentPrice = price
    }
    RamStatic.AppState.currentPrices.add(currentPrice)

    (this.activity as MainActivity).refreshProduct(selectedProduct, false)
}

/**
 * Turns the entered price into a manual discount rate: rate = newPrice × BASE_RATE / sellPrice,
 * kept to 10 decimals with half-up rounding. A sell price of 10 and an entry of 8 give 0.8 ×
 * BASE_RATE. The entered net weight becomes the quantity.
 */
fun MainKeyScaleFragment.applyWeightDiscount(selectedProduct: Product) {
    // convert entered price into a discount rate relative to current sell price
    val sellPrice = selectedProduct.sdkProduct.sellPrice
    val newPrice = DecimalUtil.parseDecimalOrZero(this.requireView().findViewById<AppCompatTextView>(ViewIds.price_tv).text.toString())

    val baseRate = DecimalUtil.BASE_RATE
    // A zero sell price would make the division fail, so the full BASE_RATE is used instead.
    val rate = if (sellPrice.compareTo(BigDecimal.ZERO) != 0) {
        newPrice.multiply(baseRate).divide(sellPrice, 10, BigDecimal.ROUND_HALF_UP)
    } else {
        baseRate
    }

    // ensure quantity reflects entered weight
    val weight = DecimalUtil.parseDecimalOrZero(this.requireView().findViewById<AppCompatTextView>(ViewIds.net_weight_tv).text.toString())
    selectedProduct.manualDiacountType = 1
    selectedProduct.manualDiscount = rate
    selectedProduct.qty = weight

    (this.activity as MainActivity).refreshProduct(selectedProduct, false)
}

/**
 * The isClear argument is not used. The header is hidden when the sale is empty, and the checkout
 * button shows calcPayableAmount.
 */
fun MainKeyScaleFragment.refreshSellingView(isClear: Boolean) {
    val sellingData = RamStatic.AppState.sellingData

    val products = sellingData.products
    if (products == null || products.isEmpty()) {
        this.requireView().findViewById<LinearLayout>(ViewIds.header_ll).visibility = View.GONE
        this.requireView().findViewById<View>(ViewIds.header_dv).visibility = View.GONE
    } else {
        this.requireView().findViewById<LinearLayout>(ViewIds.header_ll).visibility = View.VISIBLE
        this.requireView().findViewById<View>(ViewIds.header_dv).visibility = View.VISIBLE
    }

    this.onSellingDataChanged()

    val totalAmount = RamStatic.AppState.calcPayableAmount()
    val checkoutBtn = this.requireView().findViewById<AppCompatButton>(ViewIds.check_out_btn)
    checkoutBtn.text = this.getString(R.string.check_out) + " " + CurrencyConstants.currencySymbol + FormatUtil.formatAmount(totalAmount)

    val totalQtyTv = this.requireView().findViewById<AppCompatTextView>(ViewIds.total_qty_tv)
    totalQtyTv.text = this.getString(R.string.all_count, DecimalUtil.formatQuantity(sellingData.totalQty))

    // Each line is (sell price + sum of tag values) × qty, rounded to 2 places half-up before it
    // is added to the total. Price 3.333 with qty 3 gives 9.999, a tag of 0.5 adds 1.5, and 11.499
    // becomes 11.50.
    var allAmount = BigDecimal.ZERO
    for (product in sellingData.products.orEmpty()) {
        val qty = product.qty
        val productAmount = product.sdkProduct.sellPrice.multiply(qty)

        var tagAmount = BigDecimal.ZERO
        val tags = product.tags
        if (ListUtil.isNotEmpty(tags)) {
            for (pa in tags) {
                tagAmount = tagAmount.add(DecimalUtil.parseDecimalOrZero(pa.originalAttributeValue).multiply(qty))
            }
        }

        allAmount = allAmount.add(productAmount.add(tagAmount).setScale(2, 4))
    }

    val totalAmountTv = this.requireView().findViewById<AppCompatTextView>(ViewIds.total_amount_tv)
    totalAmountTv.text = this.getString(R.string.amount) + CurrencyConstants.currencySymbol + FormatUtil.formatAmount(allAmount)

    // The ticket payment amount, when present, is added to the sale discount, and the label shows
    // the gross amount minus that sum.
    var allDiscountMoney = sellingData.discountAmount
    val ticketPayment = sellingData.ticketPayment
    if (ticketPayment != null) {
        allDiscountMoney = allDiscountMoney.add(ticketPayment.amount)
    }

    val discountAmountTv = this.requireView().findViewById<AppCompatTextView>(ViewIds.discount_amount_tv)
    val discountAmount = allAmount.subtract(allDiscountMoney)
    discountAmountTv.text = this.getString(R.string.discount) + CurrencyConstants.currencySymbol + FormatUtil.formatAmount(discountAmount)

    // A new adapter is built on every refresh, so the selected item is copied onto it before it is
    // attached.
    this.setSellingAdapter(SellingAdapter(requireActivity()))
    this.getSellingAdapter().setSelectedItem(this.getSelectedItem())
    this.requireView().findViewById<ListView>(ViewIds.sale_ls).adapter = this.getSellingAdapter()
    // Scrolling and layout updates are posted so they run after the list has laid out, and only
    // while the fragment is visible.
    if (this.isVisible) {
        this.requireView().findViewById<ListView>(ViewIds.sale_ls).post { refreshListLayout(this) }
    }
}

private fun refreshListLayout(showSellingData: MainKeyScaleFragment) {
    showSellingData.scrollSaleListToSelection()
    showSellingData.updateSaleListLayout()
}

/**
 * Fixes the two serial port paths, device model 19, the built-in device and printer, 58mm paper,
 * one receipt copy, and checkout and kitchen printing. Note that useBuiltInDevice and
 * receiptCopies go to OptionsStore as the strings "1".
 */
fun configureSerialPorts() {
    AppSettings.firstSerialPort = "/dev/ttyS3"
    OptionsStore.putString("firstSerialPort", "/dev/ttyS3")

    AppSettings.secondSerialPort = "/dev/ttyS7"
    OptionsStore.putString("secondSerialPort", "/dev/ttyS7")

    AppSettings.deviceModel = 19
    AppSettings2.setDeviceModel(19)
    AppSettings.useBuiltInDevice = true
    OptionsStore.putString("useBuiltInDevice", "1")
    AppSettings.useBuiltInPrinter = true
    AppSettings2.setUseBuiltInPrinter(true)

    AppSettings2.setPrintEnabled(true)
    AppSettings.receiptPaperWidth = "58mm"
    AppSettings2.setPaperSize("58mm")
    AppSettings.receiptCopies = 1
    OptionsStore.putString("receiptCopies", "1")

    AppSettings2.setPrintCheckout(true)
    AppSettings.printKitchenReceipt = true
    AppSettings2.setPrintKitchenReceipt(true)
}

/**
 * Turns on only the built-in printer, printing, checkout printing and kitchen printing. Ports,
 * model, paper width and copies keep their current values.
 */
fun applyDefaultSettings() {
    AppSettings.useBuiltInPrinter = true
    AppSettings2.setUseBuiltInPrinter(true)

    AppSettings2.setPrintEnabled(true)

    AppSettings2.setPrintCheckout(true)
    AppSettings.printKitchenReceipt = true
    AppSettings2.setPrintKitchenReceipt(true)
    AppSettings2.setPrintCheckout(true)
}
