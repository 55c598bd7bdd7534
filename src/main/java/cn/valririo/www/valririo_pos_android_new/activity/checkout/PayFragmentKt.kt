/*
 * Runs the checkout checks of the pay screen as extension functions on PayFragment, ending in a
 * device, online or face payment, or in saving the ticket. checkout walks its checks in a fixed
 * order and stops at the first one that needs the user, a dialog, a network call or another
 * screen. Those paths ask for a new run by sending or handling the "OK" key, and a new run starts
 * again from the top. The autoPay field blocks a second run while one is in progress. Face payment
 * shares the faceCallback, faceVerified and forceKeyHandling fields between handleFacePay and the
 * callback built in setFacePayCallback.
 */
@file:JvmName("PayFragmentKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import app.settings.VallaDorManager
import app.settings.NetworkUtil
import app.callback.ResultCallback
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.fjInvoice.InvoiceService as FjInvoiceService
import cn.valririo.www.mo.PayScanRequest
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkVersion
import cn.valririo.www.wxfacepay.FacePayCallBack
import config.AppSettings
import app.config.RamStatic
import app.jalsazo.CustomerApi
import app.db.CustomPayMethodAssignCashierDao
import app.response.EvmeFenUtils
import invoice3.InvoiceUploader
import flags.AppFlags
import invoice.InvoiceService
import log.Logger2
import app.log.AppLogger
import app.adapter.CustomerNavigator
import pay.method.isSpecialPayMethod
import pay.method.resolveOverseasPayment
import pay.method.checkOverseasPayment
import pay.method.isPaxOrTyro
import app.adyen.FacePayHelper
import app.adyen.PaymentEquipmentLauncher
import app.selling.CouponHelper
import tracking.StayTimeTracker
import app.ui.ResourceUtil
import app.update.UpdateDialog
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

/**
 * 发起在线支付：按配置打开等待扫码页面，或打开扫码界面。
 */
private fun PayFragment.startOnlinePay() {
    // With no activity attached, nothing happens and input is left as it was.
    val activity = getActivity()
    if (activity != null) {
        val baseActivity = activity as BaseActivity
        // Scanning needs a running activity and no online pay code held yet. Otherwise input stays
        // enabled.
        if (!baseActivity.isActive() || StringUtil2.isNotEmpty(onlinePayCode)) {
            return
        }
        // Input is disabled before either screen opens. On the QR path, goToScanQrCode calls
        // resetControls when the QR code view closes.
        disableInput()
        // A printerIndex of 1 opens the waiting-scanner activity with the amount and method. Any
        // other value shows the QR code view in mode 2 instead.
        if (AppSettings.printerIndex == 1) {
            val request = PayScanRequest(onlinePayAmount, onlinePayMethod)
            val intent = Intent(getActivity(), WaitOnlinePayScannerActivity::class.java)
            intent.putExtra("PayScanRequest", request)
            // The scanner's result comes back to this fragment under request code 12356.
            startActivityForResult(intent, 12356)
        } else {
            openQrCodeWithListener(2, QrCodeFragment.OnCloseListener {
                goToScanQrCode()
            })
        }
    }
}

/**
 * Runs from the QR code view's close listener and only calls resetControls.
 */
private fun PayFragment.goToScanQrCode() {
    resetControls()
}

/**
 * 结账前的校验流程：发票、挂单、金额、折扣、收银员权限、会员验证及在线支付等。
 */
fun PayFragment.checkout(): Boolean {
    // Returns false on every path that stops or defers the payment. It returns true only on the
    // member-refresh path and the verification-dialog paths, including their fast-click early
    // exits.
    if (autoPay) {
        // 结账流程已在进行中时，避免重复触发。
        return false
    }

    // Set before any check, so another OK press during a dialog or an async call is ignored. In
    // this file, only the overseas-check callbacks and the verification-dialog confirms clear it
    // again.
    autoPay = true
    // Both flags are reset on each run. Only the face-pay branch sets them true again.
    isNorbeVan = false
    forceKeyHandling = false
    if (handleBackAfterCheckout()) {
        return false
    }
    if (!ensureCouponUsed()) {
        return false
    }

    // Stay time is reported on every run that gets this far, including re-runs after a dialog.
    StayTimeTracker.getInstance().reportPrimaryEnd(11000002L, checkoutData.customer)
    StayTimeTracker.getInstance().markSecondaryStart()

    // Each invoice branch starts a parameter request and ends the run. While taxAuthResponse stays
    // null, the tax branch is taken again on the next run.
    if (FjInvoiceService.isFjValririo() && checkoutData.taxAuthResponse == null) {
        requestFjTaxAuthParams()
        return false
    }

    if (InvoiceUploader.isEInvoiceEnabled() && RamStatic.printerEnabled && with(TaiwanInvoiceHelper) { loadNextInvoiceNumber() }) {
        with(TaiwanInvoiceHelper) { requestTwInvoiceParams(null) }
        return false
    }

    if (InvoiceService.isInvoiceEnabled() && RamStatic.printerEnabled && refreshInvoiceNumber()) {
        requestMiRleInvoiceParams(null)
        return false
    }

    // Held orders are deleted before any payment. pendingCounter starts at the number of ids, so
    // three ids give a counter of 3. All deletions share one tag, which is then registered with
    // addHandlerTag.
    if (ListUtil.isNotEmpty(vallaDorIds)) {
        showLoadingMessage("删除挂单中...")
        pendingCounter = AtomicInteger(vallaDorIds.size)
        for (uid in vallaDorIds) {
            VallaDorManager.deleteVallaDorByUid(uid, tag + vallaDorTempKey)
        }
        addHandlerTag(tag + vallaDorTempKey)
        return false
    }

    // Prepay refunds and coupon-queue mode skip both the amount-error check and the
    // minimum-discount check.
    if (!isPrepayRefund && !couponQueueMode) {
        // payItems must hold at least one row. With a single row, the second amount counts as
        // zero.
        val firstPay = payItems[0].money
        var secondPay = BigDecimal.ZERO
        if (payItems.size > 1) {
            secondPay = payItems[1].money
        }
        Logger2.debug("firstPay=$firstPay"
                + "secondPay=$secondPay"
                + "prepaidCardAmount=$prepaidCardAmount"
                + "firstOriginalAmount=$originalAmount"
                + "maxAmountError$couponAmount")
        Logger2.debug("firstPayadd=" + firstPay.add(secondPay).add(prepaidCardAmount))
        // The total entered (both payment rows, prepaid card amount and change) may differ from
        // originalAmount by at most couponAmount (the max amount error) in either direction. For example, with
        // originalAmount 100 and an error of 0.05, a total of 100.04 passes and 100.06 fails.
        if (firstPay.add(secondPay).add(prepaidCardAmount).add(changeAmount2).subtract(originalAmount).compareTo(couponAmount) > 0
                || originalAmount.subtract(firstPay.add(secondPay).add(prepaidCardAmount).add(changeAmount2)).compareTo(couponAmount) > 0) {
            showWarningDialog(getString(R.string.checkout_check), getString(R.string.checkout_check_desc))
            return false
        }

        // A discount below minDiscountAmount is blocked before any cashier authorization is asked
        // for.
        if (discount.compareTo(minDiscountAmount) < 0) {
            showWarningDialog(getString(R.string.discount_check), getString(R.string.discount_check_desc))
            return false
        }
    }

    // When discount equals HUNDRED, the first ENTIRE_DISCOUNT composite whose discount is not
    // HUNDRED becomes the value compared against the cashier limit. For example, a discount of 100
    // and a composite of 90 give a maxDiscount of 90.
    var maxDiscount = discount
    if (maxDiscount.compareTo(AmountUtils.HUNDRED) == 0) {
        val discountResult = checkoutData.discountResult
        if (discountResult != null) {
            for (item in discountResult.getDiscountBasketItems()) {
                val composites = item.getDiscountComposites()
                if (ListUtil.isNotEmpty(composites)) {
                    var hasDiscount = false
                    for (composite in composites) {
                        // Null composites are skipped rather than ending the scan.
                        if (composite == null) {
                            continue
                        }
                        if (composite.getDiscount().compareTo(AmountUtils.HUNDRED) != 0
                                && composite.getDiscountType() == DiscountType.ENTIRE_DISCOUNT) {
                            hasDiscount = true
                            maxDiscount = composite.getDiscount()
                            break
                        }
                    }
                    // Only the first matching composite counts; the break also leaves the outer
                    // loop over basket items.
                    if (hasDiscount) {
                        break
                    }
                }
            }
        }
    }

    val lowestDiscount = selectedIndex
    // selectedIndex is the lowest discount percentage. If it is above the effective discount,
    // authorization from another cashier is needed. After a successful authorization, the "OK" key
    // event re-runs checkout with that cashier's limits.
    if (lowestDiscount != null && BigDecimal(lowestDiscount).compareTo(maxDiscount) > 0) {
        // The toast shows the cashier's lowest discount next to the current discount before the
        // authorization dialog opens.
        showToast(getString(R.string.lowest_discount_warning, "" + lowestDiscount, AmountUtils.formatDefault(discount)))
        val dialog = AuthDialogFragment.newInstance(222222L)
        dialog.setThreshold(maxDiscount)
        dialog.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onVerified(cashier: SdkCashier) {
                // The verifying cashier's lowest discount and lowest price replace both limits, so
                // the next run checks against that cashier.
                selectedIndex = cashier.getLowestDiscount()
                changeAmount3 = cashier.getLowestPrice()
                sendKeyboardEvent("OK")
            }

            override fun onCancel() {
            }
        })
        dialog.showInFragment(this)
        return false
    }

    if (!checkLowestPrice()) {
        return false
    }

    // maxChange is originalAmount minus originalAmount × discount / 100. For example, 200 at
    // discount 90 gives 200 − 180 = 20. Dividing by 100 always terminates, so this plain divide
    // does not throw for a non-terminating result.
    val maxChange = originalAmount.subtract(originalAmount.multiply(discount).divide(AmountUtils.HUNDRED))
    val changeAmount1 = changeAmount3
    // A lowest price (changeAmount3) below maxChange asks for another cashier, with maxChange as
    // the threshold. A null changeAmount3 skips this step.
    if (changeAmount1 != null && changeAmount1.compareTo(maxChange) < 0) {
        showToast(getString(R.string.lowest_price_warning, "" + changeAmount1.toString(), AmountUtils.formatDefault(maxChange)))
        val dialog = AuthDialogFragment.newInstance(222223L)
        dialog.setThreshold(maxChange)
        dialog.setCallback(object : AuthDialogFragment.AuthCallback {
            override fun onVerified(cashier: SdkCashier) {
                changeAmount3 = cashier.getLowestPrice()
                selectedIndex = cashier.getLowestDiscount()
                sendKeyboardEvent("OK")
            }

            override fun onCancel() {
            }
        })
        dialog.showInFragment(this)
        return false
    }

    // Each row is checked in order: cashier permission, then overseas support, then tip message.
    // The first row that fails ends the run.
    val payCount = payItems.size
    for (i in 0 until payCount) {
        val payMethod = payItems[i].payMethod
        val code = payMethod.getCode()
        // When the current cashier may not use this method, the verified cashier replaces the
        // fragment's cashier for the re-run.
        if (!CustomPayMethodAssignCashierDao.instance.isCashierAllowed(code, cashier)) {
            val dialog = AuthDialogFragment.newInstanceWithMsg(-1L,
                    getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()),
                    getString(R.string.the_way_cashier_payment_auth))
            dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    // The qualified name is needed because the callback parameter is also called
                    // cashier.
                    this@checkout.cashier = cashier
                    sendKeyboardEvent("OK")
                }

                override fun onCancel() {
                }
            })
            dialog.showInFragment(this)
            return false
        }

        if (isSpecialPayMethod(payMethod)) {
            // A null result means support is not known yet. The async check then decides, and on
            // success it clears autoPay and handles OK directly to re-run the checkout.
            val isSupported = resolveOverseasPayment(payMethod)
            if (isSupported == null) {
                showLoadingMessageRes(R.string.verifying)
                checkOverseasPayment(payMethod, payItems[i].money, object : ResultCallback {
                    override fun success() {
                        hideLoading()
                        resetControls()
                        autoPay = false
                        handleKeyboardInput("OK")
                    }

                    override fun error(msg: String?) {
                        hideLoading()
                        showToast(if (msg == null) getString(R.string.http_error_pay) else msg)
                        resetControls()
                        autoPay = false
                    }
                })
                return false
            }
            // A known lack of support stops checkout with a single-button warning.
            if (!isSupported) {
                val dialog = SimpleWarningDialogFragment.withMessageRes(R.string.no_overseas_payment_services)
                dialog.setSingleButtonMode(true)
                dialog.showInFragment(this)
                return false
            }
        }

        // A method carrying a tip message shows it in a single-button dialog and ends the run.
        if (!TextUtils.isEmpty(payMethod.getTipMsg())) {
            val dialog = SimpleWarningDialogFragment.withMessage(payMethod.getTipMsg())
            dialog.setSingleButtonMode(true)
            dialog.showInFragment(this)
            return false
        }
    }

    // These member and shopping-card checks run when totalAmount is positive, or when the discount
    // result holds no coupon pay method.
    if (totalAmount.signum() > 0 || CouponHelper.findCouponPayMethod(checkoutData.discountResult) == null) {
        val count = payItems.size
        for (i in 0 until count) {
            val payItem = payItems[i]
            val payMethod = payItem.payMethod
            // Without a customer, a row with code 2 or 19 opens the customer login instead of
            // paying.
            if (checkoutData.customer == null) {
                val code: Int? = payMethod.getCode()
                if (code != null && code == 2 || code == 19) {
                    CustomerNavigator.showCustomerLogin(getActivity() as BaseActivity?)
                    return false
                }
            }

            val code: Int? = payMethod.getCode()
            // Only rows with code 19 go on to the shopping-card checks.
            if (code == null || code != 19) {
                continue
            }

            // With no card costs selected yet, card selection opens and the run ends.
            if (ListUtil.isEmpty(shoppingCardCosts2)) {
                onShoppingCardButtonClick()
                return false
            }

            // The row's amount may exceed neither the summed card balances nor changeDue. For
            // example, cards holding 30 and 50 allow up to 80.
            val money = payItem.money
            var totalCardBalance = BigDecimal.ZERO
            val costs = shoppingCardCosts2
            if (costs != null) {
                for (cost in costs) {
                    totalCardBalance = totalCardBalance.add(cost.getBalance())
                }
            }

            if (money.compareTo(totalCardBalance) > 0) {
                showToast(getString(R.string.shopping_card_balance_warn, AmountUtils.formatDefault(totalCardBalance)))
                return false
            }

            if (money.compareTo(changeDue) > 0) {
                showToast(getString(R.string.exceed_max_shopping_card_amount, AmountUtils.formatDefault(changeDue)))
                return false
            }
        }
    }

    if (discount.compareTo(BigDecimal.ZERO) < 0) {
        showToast(ResourceUtil.getStringRes(R.string.order_can_not_less_than) + AmountUtils.formatDefault(discountAmount3))
        return false
    }

    // A negative value in changeTv blocks checkout only while checkoutData.amount is positive.
    if (AmountUtils.parseDecimalOrZero(changeTv.getText().toString()).signum() == -1
            && checkoutData.amount.compareTo(BigDecimal.ZERO) > 0) {
        showToastRes(R.string.ticket_money_less)
        return false
    }

    // Under the member rule, a discount above 100 is refused.
    if (AppSettings.enableMemberRule && discount.compareTo(AmountUtils.HUNDRED) > 0) {
        showToastRes(R.string.modify_price_limit)
        return false
    }

    // Purchase authorization applies when the session clears customer state or runs in mode 13.
    val sellingManager = RamStatic.session
    val clearFlag = sellingManager.clearCustomerState
    val couponFlag = sellingManager.mode == 13
    val isPurchaseAuth = clearFlag || couponFlag

    // Every path inside this branch returns. The remark inputs at the end therefore run only when
    // this condition is false.
    if (cardPayEnabled && (combineEnabled || isPurchaseAuth)) {
        // Positive amounts on rows with code 2 or 19 are summed. For example, rows of 20 and 30
        // give 50 and set customerDiscountAuth.
        var customerPayMoney = BigDecimal.ZERO
        var customerDiscountAuth = false
        val count = payItems.size
        for (i in 0 until count) {
            val payItem = payItems[i]
            val code: Int? = payItem.payMethod.getCode()
            if (code == null || code != 2 && code != 19) {
                continue
            }
            if (payItem.money.compareTo(BigDecimal.ZERO) > 0) {
                customerPayMoney = payItem.money.add(customerPayMoney)
                customerDiscountAuth = true
            }
        }
        // Without such a row, any product carrying CUSTOMER_PASS_PRODUCT_DISCOUNT still requires
        // member authorization.
        if (!customerDiscountAuth) {
            for (product in checkoutData.products) {
                if (product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                    customerDiscountAuth = true
                }
            }
        }

        // Outside combined mode, the customer is queried again by uid before paying, and true is
        // returned. Without a network, true is returned with no query.
        if (!combined && customerDiscountAuth && isFlagActive()) {
            if (checkNetworkAvailable()) {
                showLoadingMessageRes(R.string.customer_refrush)
                val searchTag = tag + "searchCustomers"
                CustomerApi.queryCustomerByUidSync("" + checkoutData.customer.getUid(), searchTag)
                addHandlerTag(searchTag)
            }
            return true
        }

        // cardPayFlag is true only in combined mode for industries that are not retail-like. It
        // skips the balance check below.
        var cardPayFlag = false
        if (combined) {
            cardPayFlag = !IndustryChecks.isRetailLike()
        }

        if (customerDiscountAuth && customerPayMoney.compareTo(BigDecimal.ZERO) > 0 && !isRechargeFlag()
                && (checkoutData.amount.compareTo(BigDecimal.ZERO) > 0) && !cardPayFlag) {
            // On confirm, a recharge flag is set and the run repeats when credit is enabled;
            // otherwise the payment finishes. A result with no data opens the customer detail; any
            // other result ticks the combine-pay box if needed.
            val pass = checkBalanceSufficient(this, customerPayMoney, object : BaseDialogFragment.DialogCallback {
                override fun onConfirmed() {
                    if (isCreditEnabled()) {
                        setRechargeFlag(true)
                        sendKeyboardEvent("OK")
                    } else {
                        finishPayment()
                    }
                }

                override fun onResult(data: Intent?) {
                    if (data == null) {
                        CustomerNavigator.showCustomerDetail(getActivity() as BaseActivity?, checkoutData.customer)
                    } else if (!combinePayCb.isChecked()) {
                        combinePayCb.performClick()
                    }
                }

                override fun onCancelled() {
                }
            })
            if (!pass) {
                return false
            }
        }

        if (!checkWanYouCustomerBalance(this)) {
            return false
        }

        // Member payment or member product discounts choose card authorization; everything else
        // chooses SMS authorization.
        if (customerDiscountAuth) {
            initAuthMode(this)
        } else {
            initSmsAuthMode(this)
        }

        // customerPayMoney stays the BigDecimal.ZERO object when no row adds to it. Rows only add
        // positive amounts, so this equality test finds exactly the zero case.
        val isZeroPay = RamStatic.session.clearCustomerState && customerPayMoney == BigDecimal.ZERO
        if (isAuthFromCard() && customerDiscountAuth && !isZeroPay) {
            // A fast second click returns true without opening another verification dialog.
            if (ClickGuard.isFastClick()) {
                return true
            }

            disableInput()
            // Confirm clears the card-auth flag and autoPay and then re-runs through
            // handleKeyboardInput. Cancel only resets controls, so autoPay stays set.
            val callback = object : CustomerPasswordDialogFragment.PasswordCallback {
                override fun onConfirm() {
                    setAuthFromCard(false)
                    resetControls()
                    autoPay = false
                    handleKeyboardInput("OK")
                }

                override fun onCancel() {
                    resetControls()
                }
            }
            CustomerNavigator.showConsumeVerifyDialog(getActivity() as BaseActivity?, checkoutData.customer, getAuthMode(), callback)
            return true
        }

        // The SMS path mirrors the card path, but only for orders with no member authorization.
        if (isSmsVerifyPending() && !customerDiscountAuth && !isZeroPay) {
            if (ClickGuard.isFastClick()) {
                return true
            }

            disableInput()
            val callback = object : CustomerPasswordDialogFragment.PasswordCallback {
                override fun onConfirm() {
                    setSmsVerifyPending(false)
                    resetControls()
                    autoPay = false
                    handleKeyboardInput("OK")
                }

                // When a customer is present, cancelling also posts a CustomerEvent of type 0
                // after 150 ms.
                override fun onCancel() {
                    resetControls()
                    if (customer != null) {
                        AsyncTaskHelper.postDelayed(Runnable {
                            val event = CustomerEvent()
                            event.setType(0)
                            BusProvider.getInstance().post(event)
                        }, 150L)
                    }
                }
            }
            CustomerNavigator.showConsumeVerifyDialog(getActivity() as BaseActivity?, checkoutData.customer, getSmsAuthMode(), callback)
            return true
        }

        if (isCanRecharge()) {
            val count = payItems.size
            for (i in 0 until count) {
                val payItem = payItems[i]
                val payMethod = payItem.payMethod
                val code = payMethod.getCode()
                // Rows whose code is in excludedPayCodes, or that isPaxOrTyro accepts, go to the
                // payment device. This only happens when HAS_THIRD_PARTY_PAY is set, and the run
                // then ends whether or not the network is up.
                if (RamStatic.excludedPayCodes.contains(code) || isPaxOrTyro(payMethod)) {
                    if (AppFlags.HAS_THIRD_PARTY_PAY) {
                        if (checkNetworkAvailable()) {
                            // Except for the landiERP app type, a total of zero or less cannot go
                            // to the device.
                            if (!AppSettings.appType.equals("landiERP") && totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                showToastRes(R.string.online_pay_more_than_zero)
                                return false
                            }

                            var orderInfo: String? = null
                            val money = payItem.money
                            // Code 1 charges the whole totalAmount; any other code charges only
                            // this row's amount.
                            val amount = if (code != null && code == 1) totalAmount else money
                            if (AppSettings.appType == "landiERP") {
                                orderInfo = cart.buildOrderInfo(payMethod.getName())
                                Logger2.info("chl", "orderInfo = $orderInfo")
                            }

                            // Single-row payments with code 1, 2 or 48 under the landiERP app type
                            // call notifyPayStart. Everything else goes to the launcher.
                            if (isLandiSinglePayCode(code)) {
                                notifyPayStart(preSn, payMethod)
                            } else {
                                var payMethodExtra: SdkCustomerPayMethod? = null
                                var moneyValue: BigDecimal? = null
                                if (payItems.size == 2) {
                                    // With two rows, the other row's method and amount are passed
                                    // too: row 0 sends row 1, and row 1 sends row 0.
                                    val other = 1 - i
                                    payMethodExtra = payItems[other].payMethod
                                    moneyValue = payItems[other].money
                                }
                                PaymentEquipmentLauncher.startPayFromFragment(
                                    getActivity(),
                                    this,
                                    preSn,
                                    amount,
                                    payMethod,
                                    payMethodExtra,
                                    moneyValue,
                                    RamStatic.session.sellingData.extraInfo,
                                    orderInfo
                                )
                            }
                        }
                        return false
                    }
                }
            }
        }

        // While isLoading is true, the method and amount chosen in an earlier run are kept.
        if (!isLoading) {
            onlinePayMethod = null
            onlinePayAmount = BigDecimal.ZERO
            if (payItems.size == 2) {
                val secondPayMethod = payItems[1].payMethod
                val firstPayMethod = payItems[0].payMethod
                // When both rows are online methods, the first row wins.
                if (firstPayMethod.isOnlinePay()) {
                    onlinePayMethod = firstPayMethod
                    onlinePayAmount = onlinePayAmount.add(payItems[0].money)
                } else if (secondPayMethod.isOnlinePay()) {
                    onlinePayMethod = secondPayMethod
                    onlinePayAmount = onlinePayAmount.add(payItems[1].money)
                }
            } else if (payItems.size == 1) {
                val payMethod = getPayMethod(0)
                if (payMethod.isOnlinePay()) {
                    onlinePayMethod = payMethod
                    onlinePayAmount = payItems[0].money
                }
            }
        }

        AppLogger.getInstance().logMessage("收银流程onlinePayMethod：", if (onlinePayMethod == null) "null" else onlinePayMethod.getCode(),
                ";onlinePaySuccess = " + isLoading
                        + ";onlinePayAmount=" + AmountUtils.formatDefault(onlinePayAmount)
                        + ";firstPay=" + AmountUtils.formatDefault(payItems[0].money))

        val currentPayMethod = onlinePayMethod
        // the online method under way: the scanned code, the pay screen and a cancel read it
        currentPayMethod2 = currentPayMethod
        // With isLoading true, or no online method, the ticket is saved directly.
        if (currentPayMethod != null && !isLoading) {
            if (totalAmount.compareTo(BigDecimal.ZERO) > 0) {
                if (NetworkUtil.isNetworkAvailable()) {
                    val code: Int? = currentPayMethod.getCode()
                    // 14、15 以及非驱动支付的 clientscanpos 直接走通用在线支付
                    val isDirectOnlinePay = code == 15 || code == 14
                            || (currentPayMethod.getName().contains("clientscanpos")
                            && !EvmeFenUtils.isUnionPayErrorCode(currentPayMethod.getCode()))
                    // The checks run in a fixed order: code -10004, then face pay, then codes
                    // -502, -503, -501, then union-pay error codes. Any other method starts the
                    // generic online pay.
                    if (!isDirectOnlinePay) {
                        if (code == -10004) {
                            startOnlinePay()
                            return false
                        }
                        if (currentPayMethod.isWxFacePay() || currentPayMethod.isAlipayFacePay() || currentPayMethod.isJdFacePay()) {
                            handleFacePay(currentPayMethod)
                            // forceKeyHandling is set only after handleFacePay returns, and code
                            // 99 also sets isNorbeVan.
                            forceKeyHandling = true
                            val faceCode: Int? = onlinePayMethod.getCode()
                            if (faceCode != null && faceCode == 99) {
                                isNorbeVan = true
                            }
                            return false
                        }
                        if (code == -502) {
                            startOnlinePay()
                            return false
                        }
                        if (code == -503) {
                            chooseAdyenPayType()
                            return false
                        }
                        if (code == -501) {
                            startAdyenActivity(currentPayMethod)
                            return false
                        }
                        if (EvmeFenUtils.isUnionPayErrorCode(currentPayMethod.getCode())) {
                            val driveConfig = EvmeFenUtils.getPayConfig(currentPayMethod.getCode())
                            // Only a driver config whose client type starts with LD_AxPOS_A8S
                            // starts driver payment. Other configs end with a toast.
                            if (driveConfig != null && driveConfig.getClienttype().startsWith("LD_AxPOS_A8S")) {
                                DrivePayHelper.startDrivePay(this)
                                return false
                            }
                            showToast("云端配置")
                            return false
                        }
                        startOnlinePay()
                        handleCustomerPayMethod(currentPayMethod)
                        return false
                    }
                    // For direct methods, the pay data is refreshed only when
                    // handleCustomerPayMethod returns 0.
                    if (handleCustomerPayMethod(currentPayMethod) == 0) {
                        refreshPayData()
                    }
                } else {
                    NetWarningDialogFragment.newInstance().showInFragment(this)
                }
                return false
            }

            // A zero-or-negative total with an online method is only allowed when zero prices are
            // enabled or a coupon pay method exists.
            if (!AppSettings.enableZeroPrice && CouponHelper.findCouponPayMethod(checkoutData.discountResult) == null) {
                showToastRes(R.string.online_pay_more_than_zero)
                return false
            }
        }

        // Reached with no online method, with isLoading true, or with an allowed zero-total online
        // method.
        preSaveTicket()
        return false
    }

    // Only reached when the card-pay branch was skipped. The three cases here cover every
    // remaining mix of the two flags.
    if (!cardPayEnabled && !combineEnabled) {
        if (ListUtil.isNotEmpty(ticketTags)) {
            inputUserTicketTag(0)
        } else {
            inputMarkNoAndRemark(0, 1)
        }
    } else if (!cardPayEnabled) {
        if (ListUtil.isNotEmpty(ticketTags)) {
            inputUserTicketTag(1)
        } else {
            inputMarkNoAndRemark(2, 1)
        }
    } else if (!combineEnabled) {
        inputMarkNoAndRemark(1, 1)
    }

    return false
}

/**
 * 启动刷脸支付，并封装回调逻辑。
 */
fun PayFragment.initFacePay(facePayMethod: SdkCustomerPayMethod) {
    Logger2.debug("initFacePay")
    // Each call resets verification and key handling. The callback is created only once and then
    // registered again with the current method.
    faceVerified = false
    forceKeyHandling = false
    if (this.faceCallback == null) {
        setFacePayCallback(facePayMethod)
    }
    FacePayHelper.setFacePayCallback(facePayMethod, this.faceCallback)
}

/**
 * 刷脸支付：支付宝刷脸先检查插件是否已安装，缺少时引导下载。
 */
private fun PayFragment.handleFacePay(facePayMethod: SdkCustomerPayMethod) {
    if (facePayMethod.isAlipayFacePay()) {
        // Up to two plugin downloads are collected and then offered one after another.
        val downloadVersions: MutableList<SdkVersion> = ArrayList(2)
        // A null result means the package is not installed, which is treated like an outdated
        // version.
        val smileInfo = getInstalledPackageInfo("com.alipay.zoloz.smile")
        // versionName is compared as a numeric version, component by component.
        if (smileInfo == null || compareVersionName(smileInfo.versionName, "6.1.46.88") < 0) {
            val version = SdkVersion()
            version.setUrl("https://apk.vendor.example/abcp_release.apk")
            version.setNews("smile插件")
            version.setTitle("支付宝刷脸插件下载")
            version.setUpdateWithoutConfirmation(true)
            version.setQuiet(0)
            downloadVersions.add(version)
        }
        val iotInfo = getInstalledPackageInfo("com.alipay.iot.service")
        if (iotInfo == null || compareVersionName(iotInfo.versionName, "6.0.7") < 0) {
            val version = SdkVersion()
            version.setUrl("https://apk.vendor.example/alipay_Iotservice.apk")
            version.setNews("iot插件")
            // When the first plugin is also missing, the second one asks for confirmation instead
            // of updating without it.
            if (ListUtil.isNotEmpty(downloadVersions)) {
                version.setTitle("还剩一个刷脸插件需下载")
                version.setOkBtnTv("确认下载")
                version.setUpdateWithoutConfirmation(false)
            } else {
                version.setTitle("支付宝刷脸插件下载")
                version.setOkBtnTv("确认下载")
                version.setUpdateWithoutConfirmation(true)
            }
            version.setQuiet(0)
            downloadVersions.add(version)
        }
        // With any plugin missing, the payment does not start on this call. The dialog's result
        // starts the downloads, and a later checkout has to try again.
        if (ListUtil.isNotEmpty(downloadVersions)) {
            val dialog = WarningDialogFragment.withMessage("检测到支付宝刷脸插件未安装")
            dialog.setHideCancel(true)
            dialog.setOkText("现在安装")
            dialog.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onCancelled() {
                }

                override fun onConfirmed() {
                }

                override fun onResult(data: Intent?) {
                    downloadFile(downloadVersions)
                }
            })
            dialog.showInFragment(this)
            return
        }
    }
    val code: Int? = facePayMethod.getCode()
    // Codes other than 99 get a fresh callback bound to this method. Code 99 first needs the face
    // to be verified.
    if (code == null || code != 99) {
        setFacePayCallback(facePayMethod)
    } else {
        val verified = faceVerified
        // After a payFail, faceVerified is null, so the callback is registered again and the user
        // is asked to retry.
        if (verified == null) {
            showToastResDuration(R.string.recall_face_pay, 1)
            FacePayHelper.setFacePayCallback(facePayMethod, faceCallback)
            return
        }
        if (!verified) {
            showToastRes(R.string.face_pay_waiting)
            return
        }
    }
    showPresentation(2, false)
    showLoadingMessage(getString(R.string.alipay_del))
    // The session serial number is set to preSn before the face payment starts for
    // onlinePayAmount.
    RamStatic.session.sn = preSn
    FacePayHelper.startFacePay(onlinePayAmount, facePayMethod, "1", faceCallback)
}

private fun PayFragment.setFacePayCallback(customerPayMethod: SdkCustomerPayMethod) {
    // The callbacks may arrive off the main thread. UI work is posted through runOnUiThread, and
    // it is dropped when the fragment has no activity.
    this.faceCallback = object : FacePayCallBack {
        public override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
            Logger2.debug("initFacePay brushFaceSuccess faceCode = $faceCode, extInfo = $extInfo")
            // An empty faceCode only records verification. A non-empty code goes on to payment.
            if (faceCode == "") {
                faceVerified = true
            } else {
                forceKeyHandling = false
                getActivity()?.runOnUiThread(Runnable { handleFaceSuccess(customerPayMethod, faceCode, extInfo) })
            }
        }

        public override fun payFail(msg: String) {
            Logger2.debug("initFacePay payFail")
            forceKeyHandling = false
            // Setting null, rather than false, makes the next code-99 attempt register the
            // callback again.
            faceVerified = null
            getActivity()?.runOnUiThread(Runnable { handleFaceFailure(msg) })
        }
    }
}

private fun PayFragment.handleFaceSuccess(customerPayMethod: SdkCustomerPayMethod, faceCode: String, extInfo: String?) {
    hideLoading()
    showPresentation(13, false)
    val code: Int? = customerPayMethod.getCode()
    // For code 99, the method found by findAlipayPayMethod(11) replaces both onlinePayMethod and
    // currentPayMethod2. Without one, payment stops with a toast.
    if (code != null && code == 99) {
        val alipayPayMethod = findAlipayPayMethod(11)
        if (alipayPayMethod == null) {
            showToast("不支持支付宝刷脸支付")
            return
        }
        alipayPayMethod.getCode()
        onlinePayMethod = alipayPayMethod
        this.currentPayMethod2 = alipayPayMethod
    }
    // A non-empty onlinePayCode also makes startOnlinePay return early for the rest of this
    // payment.
    onlinePayCode = faceCode
    alipayFaceCode = extInfo
    startOnlinePayAfterSaveOrder(true)
}

private fun PayFragment.handleFaceFailure(message: String) {
    hideLoading()
    // The toast and the log are skipped when the message has no text. Presentation 13 is shown
    // either way.
    if (StringUtil2.hasText(message)) {
        showToast(message)
        AppLogger.getInstance().logMessage(message)
    }
    showPresentation(13, true)
}

private fun PayFragment.isLandiSinglePayCode(payMethodCode: Int): Boolean {
    // True only for the landiERP app type with exactly one payment row and code 1, 2 or 48.
    if (AppSettings.appType == "landiERP" && payItems.size == 1) {
        if (payMethodCode == 1) {
            return true
        }
        if (payMethodCode == 2) {
            return true
        }
        return payMethodCode == 48
    }
    return false
}

private fun PayFragment.notifyPayStart(sn: String, sdkCustomerPayMethod: SdkCustomerPayMethod) {
    ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getInstance())
}

private fun PayFragment.downloadFile(list: MutableList<SdkVersion>) {
    if (ListUtil.isNotEmpty(list)) {
        // The list is consumed from the front. The next download opens only when the current
        // dialog is dismissed, so the dialogs appear one at a time. An empty list does nothing.
        val downVersion = list.removeAt(0)
        // 弹出升级弹窗
        val updateDialog = UpdateDialog(getActivity(), R.style.TransParentDialogStyle, downVersion)
        updateDialog.show()
        updateDialog.setOnDismissListener {
            if (ListUtil.isNotEmpty(list)) {
                downloadFile(list)
            }
        }
    }
}

private fun PayFragment.getInstalledPackageInfo(packageName: String): PackageInfo? {
    // Needs an attached activity; the !! throws otherwise.
    val packageManager = getActivity()!!.getPackageManager()
    try {
        // 获取app包信息
        return packageManager.getPackageInfo(packageName, 1)
    } catch (exe: PackageManager.NameNotFoundException) {
        // A missing package returns null, so the caller offers the download.
        return null
    }
}

private fun compareVersionName(installed: String, required: String): Int {
    val a = installed.split(".")
    val b = required.split(".")
    for (i in 0 until maxOf(a.size, b.size)) {
        // Only the leading digits of each component are read, so 7beta counts as 7 and a component
        // with no leading digit counts as 0.
        val x = a.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
        val y = b.getOrNull(i)?.takeWhile { it.isDigit() }?.toLongOrNull() ?: 0L
        if (x != y) {
            return x.compareTo(y)
        }
    }
    return 0
}
