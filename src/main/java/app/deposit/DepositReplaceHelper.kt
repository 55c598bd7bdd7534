/*
 * Carries out the exchange of products a customer holds on deposit for other products.
 * startPayment opens the pay screen for the price difference. submitReplace then posts the taken
 * deposits to the server, and on success onReplaceResponse lowers local stock and saves two
 * checkout tickets: a refund-mode one for the deposit products and a sale one for the replacement
 * products. The helpers are extension functions on CustomerDepositReplaceFragment and read its
 * selected customer, depositTotalAmount and replaceTotalAmount.
 */
package app.deposit

import app.config.RamStatic
import app.checkout.CheckoutTicket
import app.selling.PaymentCallback
import app.ui.ResourceUtil
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkCustomerProductDeposit
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkProductDeposit
import cn.valririo.www.mo.SdkProductDepositItem
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.deposit.CustomerDepositReplaceFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import app.net.ApiConfig
import app.callback.ApiRequest
import java.math.BigDecimal
import app.jalsazo.CustomerApi
import app.db.ProductDao

object DepositReplaceHelper {
    /**
     * Offsets one ticket against the other: onReplaceResponse sets the amount to the smaller of
     * the two totals (the deposit total when they are equal), and the same label fills both
     * payMethod and name.
     */
    private fun createExchangeItemPayment(totalAmount: BigDecimal): SdkTicketPayment =
        SdkTicketPayment().apply {
            payMethod = ResourceUtil.getStringRes(R.string.exchange_item)
            name = ResourceUtil.getStringRes(R.string.exchange_item)
            // Pay method code of the exchanged-item payment
            payMethodCode = -119
            amount = totalAmount
        }

    @JvmStatic
    fun CustomerDepositReplaceFragment.startPayment(totalAmount: BigDecimal) {
        // A negative difference means the customer receives money, so the refund flag chooses
        // which pay methods are offered and labels the back button as returning goods instead of
        // checkout.
        val isRefund = totalAmount.signum() < 0
        val inputCodes = listOf(48, 19)
        val payMethods = RamStatic.clientPayMethods(isRefund, inputCodes)
        // With no pay method available only a toast is shown and no pay screen opens.
        if (payMethods.size > 0) {
            val backName = getString(if (isRefund) R.string.return_goods else R.string.check_out)
            val payFragment = PayFragment.newCustomPayInstance(true, true, payMethods, backName, true)
            // The amount is stored in the session before the pay screen is pushed: the pay
            // fragment charges sellingData.amount when it is given no prepay amount.
            RamStatic.session.sellingData.amount = totalAmount
            (activity as BaseActivity).pushFragment(payFragment)
        } else {
            (activity as BaseActivity).showToastRes(R.string.payment_null_toast)
        }
    }

    /**
     * Turns each selected deposit into a product line for the taken quantity, priced at the price
     * stored with the deposit rather than the current sell price, then saves the lines as a
     * refund-mode ticket.
     */
    private fun buildDepositTicket(
        tempTicketUid: Long,
        selectDepositProductList: ArrayList<SdkCustomerProductDeposit>,
        ticketPayments: ArrayList<SdkTicketPayment>,
        totalAmount: BigDecimal,
        selectedSdkCustomer: SdkCustomer?
    ): CheckoutTicket {
        val depositProducts = ArrayList<Product>(selectDepositProductList.size)
        for (i in selectDepositProductList.indices) {
            val sdkCustomerProductDeposit = selectDepositProductList[i]
            val product = Product(sdkCustomerProductDeposit.sdkProduct, sdkCustomerProductDeposit.takeQty)
            product.amount = sdkCustomerProductDeposit.takeQty.multiply(sdkCustomerProductDeposit.productSellPrice)
            // A deposit price that differs from the current price is recorded as a manual item
            // discount in percent, e.g. deposit price 8 against sell price 10 with quantity 3
            // gives rate 0.80000 × 100 = 80, discount 2 per unit and 6 in total, while the line
            // amount stays 24.
            if (sdkCustomerProductDeposit.productSellPrice.compareTo(product.sdkProduct.sellPrice) != 0) {
                // The ratio is rounded half up to five decimals before scaling to percent; a zero
                // current sell price makes this divide throw.
                product.manualDiscount = sdkCustomerProductDeposit.productSellPrice
                    .divide(product.sdkProduct.sellPrice, 5, BigDecimal.ROUND_HALF_UP)
                    .multiply(AmountUtils.HUNDRED)
                val discountDetail = SdkDiscountDetail().apply {
                    credentialAmount = product.sdkProduct.sellPrice
                    credentialTotalAmount = product.sdkProduct.sellPrice.multiply(sdkCustomerProductDeposit.takeQty)
                    discountAmount = product.sdkProduct.sellPrice.subtract(sdkCustomerProductDeposit.productSellPrice)
                    discountRate = product.manualDiscount
                    discountTotalAmount = discountAmount.multiply(sdkCustomerProductDeposit.takeQty)
                    discountType = DiscountType.ITEM_MANUAL_DISCOUNT.name
                }
                product.discountDetails = ArrayList<SdkDiscountDetail>().apply {
                    add(discountDetail)
                }
            }
            depositProducts.add(product)
        }
        return createTicket(tempTicketUid, depositProducts, ticketPayments, totalAmount, true, selectedSdkCustomer)
    }

    /**
     * Prices each replacement product from its sell price and manual discount percent and saves
     * them as a normal sale ticket; the Product objects from the caller's list are changed in
     * place and put on the ticket, not copied.
     */
    private fun buildReplaceTicket(
        tempTicketUid: Long,
        selectReplaceProductList: ArrayList<Product>,
        ticketPayments: ArrayList<SdkTicketPayment>,
        totalAmount: BigDecimal,
        selectedSdkCustomer: SdkCustomer?
    ): CheckoutTicket {
        val replaceProducts = ArrayList<Product>(selectReplaceProductList.size)
        for (i in selectReplaceProductList.indices) {
            val sdkProduct = selectReplaceProductList[i]
            // The line amount is sell price times quantity unless a manual discount lowers it below.
            sdkProduct.amount = sdkProduct.sdkProduct.sellPrice.multiply(sdkProduct.qty)
            // A manualDiscount of 100 means no discount; otherwise, e.g., sell price 10 with
            // manualDiscount 80 and quantity 2 gives unit price 8, discount 2 per unit, 4 in total
            // and line amount 16. Dividing by 100 always terminates, so the unscaled divide cannot
            // throw.
            if (sdkProduct.manualDiscount.compareTo(AmountUtils.HUNDRED) != 0) {
                val price = sdkProduct.sdkProduct.sellPrice
                    .multiply(sdkProduct.manualDiscount)
                    .divide(AmountUtils.HUNDRED)
                val discountDetail = SdkDiscountDetail().apply {
                    credentialAmount = sdkProduct.sdkProduct.sellPrice
                    credentialTotalAmount = sdkProduct.sdkProduct.sellPrice.multiply(sdkProduct.qty)
                    discountAmount = sdkProduct.sdkProduct.sellPrice.subtract(price)
                    discountRate = sdkProduct.manualDiscount
                    discountTotalAmount = discountAmount.multiply(sdkProduct.qty)
                    discountType = DiscountType.ITEM_MANUAL_DISCOUNT.name
                }
                sdkProduct.discountDetails = ArrayList<SdkDiscountDetail>().apply {
                    add(discountDetail)
                }
                sdkProduct.amount = price.multiply(sdkProduct.qty)
            }
            replaceProducts.add(sdkProduct)
        }
        return createTicket(tempTicketUid, replaceProducts, ticketPayments, totalAmount, false, selectedSdkCustomer)
    }

    /**
     * Shared by both ticket builders: fills the ticket, marks it not to print, sets the selected
     * customer's points with zero values, and calls saveOrder only after every field is set.
     */
    private fun createTicket(
        tempTicketUid: Long,
        saveProducts: ArrayList<Product>,
        ticketPayments: List<SdkTicketPayment>,
        totalAmount: BigDecimal,
        isRefundMode: Boolean,
        selectedSdkCustomer: SdkCustomer?
    ): CheckoutTicket {
        val ticket = CheckoutTicket().apply {
            ticketUid = tempTicketUid
            changePay = totalAmount
            payments = ticketPayments
            setFlagNotPrint(true)
            selectedSdkCustomer?.let { customer ->
                setCustomerPoints(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO)
            }
            products = saveProducts
            setRefundMode(isRefundMode)
            setRemarkSuffix(ResourceUtil.getStringRes(R.string.deposit_exchange_receipt))
            // Clears the session's pending ticket as a side effect of building either ticket.
            RamStatic.session.sellingData.pendingTicket = null
        }
        ticket.saveOrder()
        return ticket
    }

    /**
     * Shows a loading message, builds one deposit-take record per selected deposit product and
     * sends them all in a single request; both the response handler and the error handler hide the
     * loading message.
     */
    @JvmStatic
    fun CustomerDepositReplaceFragment.submitReplace(
        selectDepositProductList: ArrayList<SdkCustomerProductDeposit>,
        selectReplaceProductList: ArrayList<Product>,
        ticketPayments: List<SdkTicketPayment>?,
        replaceSuccessBack: () -> Unit
    ) {
        showLoadingMessageRes(R.string.product_replacing)
        // The remark lists replacement products as name(barcode) joined by commas, then a
        // separator, then the deposit products the same way, e.g. replacements A(1),B(2) and
        // deposit C(3) give the prefix followed by "A(1),B(2) 换 C(3)"; with no replacement
        // products the separator is left out.
        var depositRemark = "换件："
        for ((index, product) in selectReplaceProductList.withIndex()) {
            depositRemark += "${product.sdkProduct.name}(${product.sdkProduct.barcode})"
            if (index != selectReplaceProductList.size - 1) {
                depositRemark += ","
            } else {
                depositRemark += " 换 "
            }
        }
        for ((index, product) in selectDepositProductList.withIndex()) {
            depositRemark += "${product.sdkProduct.name}(${product.sdkProduct.barcode})"
            if (index != selectDepositProductList.size - 1) {
                depositRemark += ","
            }
        }
        val depositArr = ArrayList<SdkProductDeposit>(selectDepositProductList.size)
        for (i in selectDepositProductList.indices) {
            val deposit = selectDepositProductList[i]
            // Each record gets a fresh uid, the logged-in cashier and the current time, and holds
            // a single item for the taken quantity; every item carries the same remark.
            val sdkProductDeposit = SdkProductDeposit().apply {
                cashierUid = RamStatic.cashierData.loginCashier.uid
                customerUid = deposit.customerUid
                depositTime = DateUtil.getNowDateTime()
                uid = AmountUtils.generateLongId()
                chargeUserId = deposit.chargeUserId
                customerUserId = deposit.customerUserId
                remark = getString(R.string.exchange_operation)
            }
            val item = SdkProductDepositItem().apply {
                productUid = deposit.sdkProduct.uid
                val syncUnit = CustomerApi.getBaseSyncUnit(deposit.sdkProduct)
                // A product with no base sync unit is sent with unit uid 0.
                productUnitUid = syncUnit?.uid ?: 0L
                depositQuantity = deposit.takeQty
                remark = depositRemark
            }
            sdkProductDeposit.items = ArrayList<SdkProductDepositItem>(1).apply {
                add(item)
            }
            depositArr.add(sdkProductDeposit)
        }
        val depositPath = "/pos/v1/productDeposit/takeDepositSupportFromChainStore"
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, depositPath)
        // The common parameters are copied into a new map, so adding the deposits list leaves the
        // shared map unchanged.
        val headers = HashMap(ApiConfig.commonParams)
        headers["deposits"] = depositArr
        val replaceDepositRequest = ApiRequest<ApiRespondData<*>>(url, headers, null, depositPath)
            .setSuccessListener { data ->
                onReplaceResponse(
                    selectDepositProductList, ticketPayments, selectReplaceProductList, replaceSuccessBack, data
                )
            }
            .setErrorListener { error -> onReplaceError(error) }
        ManagerApp.getRequestQueue().add(replaceDepositRequest)
    }

    /**
     * Runs only after the server answers; a failed answer shows the server's error message and
     * changes nothing locally.
     */
    private fun CustomerDepositReplaceFragment.onReplaceResponse(
        selectDepositProductList: ArrayList<SdkCustomerProductDeposit>,
        ticketPayments: List<SdkTicketPayment>?,
        selectReplaceProductList: ArrayList<Product>,
        replaceSuccessBack: () -> Unit,
        data: ApiRespondData<*>
    ) {
        if (data.isSuccess) {
            for (product in selectDepositProductList) {
                // Stock is read and written back per entry, so a product listed twice is reduced
                // twice; this local change happens before either ticket is built.
                val updateNum = ProductDao.getInstance().getStockByUid(product.sdkProduct.uid).subtract(product.takeQty)
                ProductDao.getInstance().updateStock(product.sdkProduct.uid, updateNum)
            }
            // Both tickets start with fresh ids; the branch below replaces one of them with the
            // session's ticket uid.
            var depositTicketUid = AmountUtils.generateLongId()
            var replaceTicketUid = AmountUtils.generateLongId()
            val depositPayments = ArrayList<SdkTicketPayment>()
            val replacePayments = ArrayList<SdkTicketPayment>()
            // The side with the larger total takes the temp ticket uid and the customer's payments
            if (replaceTotalAmount.subtract(depositTotalAmount).signum() < 0) {
                depositTicketUid = RamStatic.session.ticketUid
                ticketPayments?.let { payments ->
                    for (ticketPayment in payments) {
                        // Payment amounts are made positive in place, which changes the caller's
                        // payment objects; the else branch keeps them as given.
                        ticketPayment.amount?.let { amount ->
                            ticketPayment.setAmount(amount.abs())
                        }
                    }
                    depositPayments.addAll(payments)
                }
                depositPayments.add(createExchangeItemPayment(replaceTotalAmount))
                replacePayments.add(createExchangeItemPayment(replaceTotalAmount))
            } else {
                replaceTicketUid = RamStatic.session.ticketUid
                ticketPayments?.let { payments -> replacePayments.addAll(payments) }
                replacePayments.add(createExchangeItemPayment(depositTotalAmount))
                depositPayments.add(createExchangeItemPayment(depositTotalAmount))
            }
            val selectedSdkCustomer = selectedCustomer
            val depositCheckoutTicket = buildDepositTicket(
                depositTicketUid,
                selectDepositProductList,
                depositPayments,
                depositTotalAmount,
                selectedSdkCustomer
            )
            // createTicket has already saved both tickets; only a ticket with customer payments is
            // also committed and printed.
            if (depositCheckoutTicket.isHasCustomerPay) {
                depositCheckoutTicket.commitCustomerTickets(ReplaceDepositCallback())
                depositCheckoutTicket.finishPaymentAndPrint()
            }
            val replaceCheckoutTicket = buildReplaceTicket(
                replaceTicketUid,
                selectReplaceProductList,
                replacePayments,
                replaceTotalAmount,
                selectedSdkCustomer
            )
            if (replaceCheckoutTicket.isHasCustomerPay) {
                replaceCheckoutTicket.commitCustomerTickets(ReplaceResultCallback())
                replaceCheckoutTicket.finishPaymentAndPrint()
            }
            // The success toast and callback run whatever the two isHasCustomerPay checks decided.
            showToastRes(R.string.product_replace_suc)
            replaceSuccessBack()
        } else {
            showToast(data.allErrorMessage)
        }
        hideLoading()
    }

    /**
     * The error's details are not shown; only a fixed failure message follows hiding the loading
     * message.
     */
    private fun CustomerDepositReplaceFragment.onReplaceError(error: VolleyError) {
        hideLoading()
        showToastRes(R.string.product_replace_fail)
    }

    /**
     * Both callbacks ignore success and error, so commit results do not affect the exchange flow.
     */
    class ReplaceDepositCallback : PaymentCallback {
        override fun success() {}
        override fun error(errorMsg: String) {}
    }

    class ReplaceResultCallback : PaymentCallback {
        override fun success() {}
        override fun error(errorMsg: String) {}
    }
}
