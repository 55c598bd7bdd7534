/*
 * Checks whether the current member's balance covers a checkout, splits a two-item combined
 * payment between the code-2 pay method and the other item, picks the pay method to select, and
 * works out the password and SMS authorization modes for PayFragment. Every function takes the
 * fragment as self and reads its selling data, pay items and pay method list. The flags and modes
 * are process-wide top-level state shared by all fragments. The auth modes are computed only while
 * they hold AUTH_UNSET, so resetAuthState or resetCheckoutState must run before initAuthMode or
 * initSmsAuthMode can produce a fresh result. Other code reads and changes the flags through the
 * getter and setter functions at the end.
 */
@file:JvmName("CheckoutBalanceKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.ui.ResourceUtil
import log.Logger2
import cn.valririo.www.mo.wanyou.WanYouCouponResponseData
import cn.valririo.www.mo.wanyou.WanYouCustomerResponseData
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerRechargeDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.StringUtil2
import java.math.BigDecimal

/**
 * Member balance checks, pay method selection, member auth modes and the
 * combine-pay balance split for PayFragment. State lives as file-private
 * top-level vars.
 */

private var balanceChecked: Boolean = false
/**
 * Cleared when checkBalanceSufficient or choosePayMethod gives up on combine pay and selects
 * another method. Otherwise it changes only through setCombinePayPending and resetCheckoutState.
 */
private var combinePayPending: Boolean = false
private var recheckRequired: Boolean = false
private var canRecharge: Boolean = true
private var flagActive: Boolean = true
private var authFromCard: Boolean = false
private var smsVerifyPending: Boolean = false
/**
 * Set from the customer's credit flag by checkBalanceSufficient and choosePayMethod. It is forced
 * back to false when the needed amount exceeds balance plus credit limit, so isCreditEnabled
 * reflects the last check.
 */
private var creditEnabled: Boolean = false
private var rechargeFlag: Boolean = false
/**
 * Set only through the setters and read by checkWanYouCustomerBalance. resetCheckoutState leaves
 * both as they are.
 */
private var wanYouCoupon: WanYouCouponResponseData? = null
private var wanYouCustomer: WanYouCustomerResponseData? = null

/**
 * AUTH_UNSET marks a mode that initAuthMode or initSmsAuthMode still has to compute. It stays
 * private and is read elsewhere through getAuthUnset.
 */
private const val AUTH_UNSET = -1
const val AUTH_NONE = 0
const val AUTH_SMS = 1
const val AUTH_BOTH = 2

// Both start as AUTH_NONE; the resets set them to AUTH_UNSET so they are computed again
private var smsAuthMode = AUTH_NONE
private var authMode = AUTH_NONE

fun getAuthUnset(): Int = AUTH_UNSET
fun getAuthNone(): Int = AUTH_NONE
fun getAuthSms(): Int = AUTH_SMS
fun getAuthBoth(): Int = AUTH_BOTH
// ── 余额支付后续操作 ──

fun checkBalanceSufficient(self: PayFragment, needBalanceArg: BigDecimal?, callBack: BaseDialogFragment.DialogCallback?): Boolean {
    // Without a member there is nothing to check, so balance pay is refused outright.
    if (self.sellingData.customer == null) {
        return false
    }

    // When the caller passes no amount, it is derived. With combine pay and one item it is the
    // total minus that item (total 100, item 30 gives 70). With two items it is the first item's
    // amount, with any other count it is zero, and without combine pay it is the whole total.
    var needBalance = needBalanceArg
    if (needBalance == null) {
        if (self.combinePayCb.isChecked) {
            when (self.payItems.size) {
                1 -> {
                    needBalance = self.totalAmount.subtract(self.payItems[0].money)
                }

                2 -> {
                    needBalance = self.payItems[0].money.add(BigDecimal.ZERO)
                }

                else -> {
                    needBalance = BigDecimal.ZERO
                }
            }
        } else {
            needBalance = self.totalAmount.add(BigDecimal.ZERO)
        }
    }

    Logger2.debug("needBalance = $needBalance")

    // The usable balance is member money plus changeDue when money is positive, else changeDue
    // alone, so a negative balance never lowers it here. For example, money 50 with changeDue 5
    // gives 55.
    val memberMoney = self.sellingData.customer.money
    var realBalance: BigDecimal
    if (memberMoney.compareTo(BigDecimal.ZERO) > 0) {
        realBalance = memberMoney.add(self.changeDue)
    } else {
        realBalance = self.changeDue.add(BigDecimal.ZERO)
    }

    val depositRule = AppSettings.depositRule
    val depositAmount = depositRule?.depositAmount

    // A positive deposit amount must stay untouched. With realBalance 55 and deposit 20 only 35
    // may be spent, so a need of 70 shows the warning and fails before the plain balance check
    // below.
    if (depositAmount != null && depositAmount.compareTo(BigDecimal.ZERO) > 0) {
        val miniRealBalance = realBalance.subtract(depositAmount)
        if (needBalance!!.compareTo(miniRealBalance) > 0) {
            val wdf = SimpleWarningDialogFragment.withMessage(self.getString(R.string.customer_mini_balance_warning, AmountUtils.formatDefault(depositAmount)))
            wdf.setSingleButtonMode(true)
            wdf.showInFragment(self)
            return false
        }
    }

    Logger2.debug("realBalance = $realBalance")

    // Every path inside this block returns false. True is returned only when the need fits in
    // realBalance and any deposit check passed.
    if (needBalance!!.compareTo(realBalance) > 0) {
        // posType 4 only gets a toast showing the balance, with no recharge dialog and no combine
        // pay switch.
        if (AppSettings.posType == 4) {
            self.showToast(self.getString(R.string.hys_customer_balance_less) + realBalance)
            return false
        }

        creditEnabled = self.sellingData.customer.credit == 1

        // With credit or member card enabled, the cashier gets the recharge dialog instead of
        // combine pay.
        if (creditEnabled || AppSettings.enableMemberCard) {
            // Zero or negative member money is added back here, so a debt counts toward the
            // shortfall. Money -10, changeDue 0 and need 50 give realBalance -10 and a recharge
            // amount of 60.
            if (memberMoney.compareTo(BigDecimal.ZERO) <= 0) {
                realBalance = realBalance.add(memberMoney)
            }
            var rechargeAmount = needBalance.subtract(realBalance)
            Logger2.debug("rechargeAmount = $rechargeAmount")

            val sb = StringBuilder(16)
            sb.append(ResourceUtil.getFormattedString(R.string.customer_balance_need_recharge, DeviceUtil.currencySymbol + AmountUtils.formatDefault(rechargeAmount)))

            if (creditEnabled) {
                val creditLimit = self.sellingData.customer.creditLimit?.toBigDecimalOrNull()
                // If even the credit limit cannot cover the need, the message gains the limit and
                // the credit left (limit 40 plus money -10 gives 30). Credit is then turned off,
                // so the dialog is not set to credit-only. A null or non-numeric limit skips this
                // check.
                if (creditLimit != null && needBalance.compareTo(realBalance.add(creditLimit)) > 0) {
                    var leftCredit = creditLimit
                    if (memberMoney.compareTo(BigDecimal.ZERO) < 0) {
                        leftCredit = leftCredit.add(memberMoney)
                    }
                    sb.append("\uFF0C\n")
                    sb.append(ResourceUtil.getFormattedString(R.string.credit_limit_not_enough, AmountUtils.formatDefault(creditLimit), AmountUtils.formatDefault(leftCredit)))
                    creditEnabled = false
                }
            }

            val rechargeDialog = CustomerRechargeDialogFragment.newHintInstance(sb.toString())
            rechargeDialog.setCreditOnly(creditEnabled)
            rechargeDialog.setRechargeAmount(realBalance)
            // The dialog's combine pay option is disabled when the code-2 pay method carries a
            // surcharge.
            rechargeDialog.setCombinePayDisabled(hasBalanceSurcharge(self))
            rechargeDialog.setListener(callBack)
            rechargeDialog.showInFragment(self)
            return false
        }


        // Combine pay is not offered when there is no usable balance, the code-2 method has a
        // surcharge, or coupon queue mode is on. The first method whose code is not 2 is selected
        // instead.
        if (realBalance.compareTo(BigDecimal.ZERO) <= 0 || hasBalanceSurcharge(self) || self.couponQueueMode) {
            combinePayPending = false
            for (i in self.payMethods.indices) {
                if (self.payMethods[i].code == null || self.payMethods[i].code != 2) {
                    self.selectPayMethod(i)
                    break
                }
            }
            return false
        }

        // Combine pay is turned on through performClick so the checkbox's click listener runs.
        // Then the first method with a code other than 2 is selected and a toast explains the
        // switch.
        if (!self.combinePayCb.isChecked) {
            self.combinePayCb.performClick()
            for (i in self.payMethods.indices) {
                if (self.payMethods[i].code == null || self.payMethods[i].code != 2) {
                    self.selectPayMethod(i)
                    break
                }
            }
            self.showToastRes(R.string.customer_balance_not_enough_combine_pay)
            return false
        }

        // Combine pay is already on but the amount still exceeds the balance, so nothing more is
        // changed.
        return false
    }

    return true
}

/**
 * Looks through the pay items, not the pay method list, for one with code 2.
 */
fun hasBalancePayMethod(self: PayFragment): Boolean {
    for (pi in self.payItems) {
        val code = pi.payMethod.code
        if (code != null && (code == 2)) {
            return true
        }
    }

    return false
}

fun splitBalancePayment(self: PayFragment) {
    // Only a two-item payment with a member is split; anything else is left as entered.
    if (self.sellingData.customer == null || self.payItems.size != 2) {
        return
    }
    val hasShoppingCard = self.hasShoppingCardPayMethod()
    val hasBalance = hasBalancePayMethod(self)
    val firstPayMethod = self.payItems[0].payMethod
    val secondPayMethod = self.payItems[1].payMethod
    val combinedCardAndBalance = hasShoppingCard && hasBalance

    // A shopping card item without a code-2 item leaves the amounts alone. With both present, only
    // the positive member money is used, without changeDue.
    if (hasShoppingCard && !combinedCardAndBalance) {
        return
    }

    if (!(firstPayMethod.code != null && firstPayMethod.code == 2) && !(secondPayMethod.code != null && secondPayMethod.code == 2)) {
        return
    }

    var balanceToUse: BigDecimal
    if (combinedCardAndBalance) {
        balanceToUse = getBalanceAmount(self)
    } else {
        balanceToUse = getRealBalance(self)
    }

    // Amounts change only when the balance is short of discountAmount. If the balance covers it,
    // both items keep their values.
    val amountToPay = self.discountAmount
    if (balanceToUse.compareTo(amountToPay) < 0) {
        // The code-2 item takes the whole balance and the other item takes the rest, unless the
        // other is a coupon pay whose amount is kept. Discount 100 and balance 60 give 60 and 40.
        if (firstPayMethod.code != null && firstPayMethod.code == 2) {
            self.payItems[0].money = balanceToUse
            if (!self.payItems[1].payMethod.isCouponPay) {
                val remaining = amountToPay.subtract(balanceToUse)
                self.payItems[1].money = remaining
            }
        } else {
            if (!self.payItems[0].payMethod.isCouponPay) {
                val remaining = amountToPay.subtract(balanceToUse)
                self.payItems[0].money = remaining
            }
            self.payItems[1].money = balanceToUse
        }
    }
}

/**
 * Returns member money when it is positive, else zero, so a missing member and a debt both give
 * zero.
 */
fun getBalanceAmount(self: PayFragment): BigDecimal {
    var balance = BigDecimal.ZERO
    val member = self.sellingData.customer
    if (member != null && member.money.compareTo(BigDecimal.ZERO) > 0) {
        balance = self.sellingData.customer.money
    }
    return balance
}

/**
 * Uses the same rule as checkBalanceSufficient: positive money plus changeDue, otherwise changeDue
 * alone, and zero without a member.
 */
fun getRealBalance(self: PayFragment): BigDecimal {
    val member = self.sellingData.customer
    if (member == null) {
        return BigDecimal.ZERO
    }
    val realBalance: BigDecimal
    if (member.money.compareTo(BigDecimal.ZERO) > 0) {
        realBalance = self.sellingData.customer.money.add(self.changeDue)
    } else {
        realBalance = self.changeDue.add(BigDecimal.ZERO)
    }
    return realBalance
}

fun checkWanYouCustomerBalance(self: PayFragment): Boolean {
    // The check applies only for the app type compared here; for every other type it passes.
    if (AppSettings.appType != "Wanyouhaima") {
        return true
    }

    val balancePay = isBalancePayMethod(self)

    // Balance pay with no customer loaded triggers a click on outCustomerIv2 and fails the check.
    // The click is posted to the root view, so it runs after the current call returns.
    if (balancePay && wanYouCustomer == null) {
        self.rootView.post {
            clickOutCustomer(self)
        }
        return false
    }

    if (wanYouCustomer == null) {
        return true
    }

    // A coupon whose getCanBalance is 0 forbids combining it with balance pay.
    if (balancePay && wanYouCoupon != null) {
        if (wanYouCoupon!!.getCanBalance() == 0) {
            self.showToastRes(R.string.can_no_choose_wanyou_customer)
            return false
        }
    }

    val wanYouBalance = AmountUtils.parseDecimalOrZero(wanYouCustomer!!.getBalance())
    // Reads the first pay item, so payItems must not be empty. Only a positive amount above the
    // customer's balance is rejected; zero or less passes.
    val payInputAmount = self.payItems[0].money
    if (balancePay && payInputAmount.signum() > 0 && payInputAmount.compareTo(wanYouBalance) > 0) {
        val wdf = WarningDialogFragment.withMessageRes(R.string.wanyou_customer_balance_not_enough)
        wdf.showInFragment(self)
        return false
    }

    return true
}

private fun clickOutCustomer(self: PayFragment) {
    self.outCustomerIv2.performClick()
}

fun isBalancePayMethod(self: PayFragment): Boolean {
    // Balance pay is detected by comparing the first pay item's name with a fixed label, not by
    // its code. This needs at least one pay item.
    return "会员余额" == self.payItems[0].payMethod.name
}

/**
 * Only the first pay method with code 2 is consulted. Returns false when the list has none.
 */
private fun hasBalanceSurcharge(self: PayFragment): Boolean {
    for (i in self.payMethods.indices) {
        if (self.payMethods[i].code != null && (self.payMethods[i].code == 2)) {
            return self.payMethods[i].hasSurcharge()
        }
    }

    return false
}

// ── 支付方式列表 & 选中 ──

fun choosePayMethod(self: PayFragment) {
    // Expects a member to be loaded, because customer is dereferenced without a null check. The
    // balance follows the same rule as getRealBalance.
    val memberMoney = self.sellingData.customer.money
    var realBalance: BigDecimal
    if (memberMoney.compareTo(BigDecimal.ZERO) > 0) {
        realBalance = memberMoney.add(self.changeDue)
    } else {
        realBalance = self.changeDue.add(BigDecimal.ZERO)
    }

    Logger2.debug("realBalance = $realBalance")

    val combinedPay = self.combined
    // The shortfall handling runs only outside combined pay and only when the total exceeds the
    // usable balance.
    if (!combinedPay && self.totalAmount.compareTo(realBalance) > 0) {
        if (AppSettings.posType == 4) {
            self.showToast(self.getString(R.string.hys_customer_balance_less) + realBalance)
            return
        }

        creditEnabled = self.sellingData.customer.credit == 1

        // This applies with neither credit nor member card enabled. A positive balance without
        // surcharge turns combine pay on and returns, or falls through to the selection below if
        // it is already on. Otherwise combine pay is dropped and the first method without code 2
        // is chosen. With credit or member card enabled, control falls straight through.
        if (!creditEnabled && !AppSettings.enableMemberCard) {
            if (realBalance.compareTo(BigDecimal.ZERO) > 0 && !hasBalanceSurcharge(self)) {
                self.showToastRes(R.string.customer_balance_not_enough_combine_pay)
                if (!self.combinePayCb.isChecked) {
                    self.combinePayCb.performClick()
                    return
                }
            } else {
                combinePayPending = false
                for (i in self.payMethods.indices) {
                    if (self.payMethods[i].code == null || self.payMethods[i].code != 2) {
                        self.selectPayMethod(i)
                        return
                    }
                }
            }
        }
    }

    // A pay item with code 19 wins: its showPosition is selected and nothing else runs.
    var pmpi = -1
    for (i in self.payItems.indices) {
        if (self.payItems[i].payMethod.code != null && self.payItems[i].payMethod.code == 19) {
            pmpi = self.payItems[i].showPosition
            break
        }
    }

    if (pmpi > -1) {
        self.selectPayMethod(pmpi)
        return
    }

    // Falls back to the first pay method when there is no balance pay method
    pmpi = 0
    // Picks the first method with code 2, else index 0.
    for (i in self.payMethods.indices) {
        if (self.payMethods[i].code != null && (self.payMethods[i].code == 2)) {
            pmpi = i
            break
        }
    }

    self.selectPayMethod(pmpi)

    // Under combine pay the selection then moves to the first method whose code is not 2, so
    // selectPayMethod runs twice in that order.
    if (self.combinePayCb.isChecked) {
        for (i in self.payMethods.indices) {
            if (self.payMethods[i].code == null || self.payMethods[i].code != 2) {
                self.selectPayMethod(i)
                break
            }
        }
    }
}

// ── 会员绑定 ──

fun bindMember(self: PayFragment) {
    // Copies the fragment's customer into the session selling data, so later readers of
    // RamStatic.session see the same member.
    RamStatic.session.sellingData.customer = self.sellingData.customer
}

fun getSmsAuthMode(): Int = smsAuthMode
/**
 * Computes only while smsAuthMode is AUTH_UNSET and a member exists. Without a prior reset the
 * initial AUTH_NONE makes this a no-op, and once set the mode stays until the next reset.
 */
fun initSmsAuthMode(self: PayFragment) {
    val member = self.sellingData.customer
    if (member == null || smsAuthMode != AUTH_UNSET) {
        return
    }

    var enablePwdVerify = false
    smsVerifyPending = false
    var enableSmsVerify = false

    smsAuthMode = AUTH_NONE
    // Password verification counts only with a non-empty password and enablePayDetail on.
    // smsVerifyPending takes the enablePayDetail value as a side effect, so it can be true even
    // when the mode ends as AUTH_NONE.
    enablePwdVerify = StringUtil2.isNotEmpty(member.getPassword())
    if (enablePwdVerify) {
        smsVerifyPending = AppSettings.enablePayDetail
        enablePwdVerify = smsVerifyPending
    }

    // In mode six, rebateEnabled chooses one config flag: fromCardSms when on, fromInputSms when
    // off.
    if (IndustryChecks.isModeSix()) {
        val smsVerifyConfig = AppSettings.alternateSmsVerifyConfig
        if (smsVerifyConfig != null) {
            if (RamStatic.rebateEnabled) {
                if (smsVerifyConfig.getFromCardSms() == 1) {
                    enableSmsVerify = true
                    smsVerifyPending = true
                }
            } else {
                if (smsVerifyConfig.getFromInputSms() == 1) {
                    enableSmsVerify = true
                    smsVerifyPending = true
                }
            }
        }
    } else {
        val smsVerifyConfig = AppSettings.alternateSmsVerifyConfig
        if (smsVerifyConfig != null) {
            // Outside mode six, the bitwise AND of both flags must equal 1, which for 0/1 values
            // means both are 1.
            if ((smsVerifyConfig.getFromInputSms().toInt() and AppSettings.alternateSmsVerifyConfig.fromCardSms.toInt()) == 1) {
                enableSmsVerify = true
                smsVerifyPending = true
            }
        }
    }

    // Password alone leaves AUTH_NONE. SMS is what raises the mode: to AUTH_BOTH with a password,
    // or AUTH_SMS without one.
    if (enablePwdVerify && enableSmsVerify) {
        smsAuthMode = AUTH_BOTH
        return
    }

    if (enableSmsVerify) {
        smsAuthMode = AUTH_SMS
        return
    }
}

fun getAuthMode(): Int = authMode

fun initAuthMode(self: PayFragment) {
    // Runs once per reset, like initSmsAuthMode. With no member it still moves authMode from
    // AUTH_UNSET to AUTH_NONE, so a member added later needs another reset.
    if (authMode != AUTH_UNSET) {
        return
    }

    var enablePwdVerify = false
    authFromCard = false

    var enableSmsVerify = false

    // 默认无授权
    authMode = AUTH_NONE

    val member = self.sellingData.customer
    if (member != null) {
        // 密码授权逻辑
        if (IndustryChecks.isModeSix()) {
            enablePwdVerify = true
            if (StringUtil2.isNotEmpty(member.getPassword())) {
                val pwConfig = AppSettings.pwdVerifyConfig
                if (pwConfig != null) {
                    if (RamStatic.rebateEnabled) {
                        if (pwConfig.fromCard == 1) {
                            authFromCard = true
                        } else {
                            enablePwdVerify = false
                        }
                    } else {
                        if (pwConfig.fromInput == 1) {
                            authFromCard = true
                        } else {
                            enablePwdVerify = false
                        }
                    }
                } else {
                    val userOption = RamStatic.userOption
                    if (userOption != null && (userOption.getCustomerPayAuth() == 1)) {
                        authFromCard = true
                    } else {
                        enablePwdVerify = false
                    }
                }
            } else {
                enablePwdVerify = false
            }

            // 验证短信验证
            val smsVerifyConfig = AppSettings.consumeSmsVerifyConfig
            if (smsVerifyConfig != null) {
                if (RamStatic.rebateEnabled) {
                    if (smsVerifyConfig.fromCardSms == 1) {
                        enableSmsVerify = true
                        authFromCard = true
                    } else {
                        enableSmsVerify = false
                    }
                } else {
                    if (smsVerifyConfig.fromInputSms == 1) {
                        enableSmsVerify = true
                        authFromCard = true
                    } else {
                        enableSmsVerify = false
                    }
                }
            } else {
                enableSmsVerify = false
            }
        } else {
            // Outside mode six, a password needs customerPayAuth 1 and a non-empty password. SMS
            // needs both consume flags set, tested by a bitwise AND equal to 1.
            val userOption = RamStatic.userOption
            enablePwdVerify = userOption != null && (userOption.getCustomerPayAuth() == 1)
            if (enablePwdVerify) {
                enablePwdVerify = StringUtil2.isNotEmpty(member.getPassword())
            }
            if (enablePwdVerify) {
                authFromCard = true
            }

            val smsVerifyConfig = AppSettings.consumeSmsVerifyConfig
            if (smsVerifyConfig != null) {
                if ((smsVerifyConfig.fromInputSms.toInt() and AppSettings.consumeSmsVerifyConfig.fromCardSms.toInt()) == 1) {
                    enableSmsVerify = true
                    authFromCard = true
                } else {
                    enableSmsVerify = false
                }
            } else {
                enableSmsVerify = false
            }
        }

        // 设置最终授权模式
        if (enablePwdVerify && enableSmsVerify) {
            authMode = AUTH_BOTH
        } else if (enableSmsVerify) {
            authMode = AUTH_SMS
        } else {
            authMode = AUTH_NONE
        }

    }
}

/**
 * Clears only the authorization state, so both modes are computed again on their next init call.
 * Other flags keep their values.
 */
fun resetAuthState(self: PayFragment) {
    authFromCard = false
    authMode = AUTH_UNSET
    smsVerifyPending = false
    smsAuthMode = AUTH_UNSET
}

/**
 * Returns every flag and mode to its start-of-checkout value, with both modes set to AUTH_UNSET.
 * The WanYou coupon and customer are kept.
 */
fun resetCheckoutState() {
    balanceChecked = false
    recheckRequired = false
    combinePayPending = false
    flagActive = true
    authFromCard = false
    authMode = AUTH_UNSET
    smsVerifyPending = false
    smsAuthMode = AUTH_UNSET
    canRecharge = true
    rechargeFlag = false
    creditEnabled = false
}

// ── Flag setters ──
fun setRechargeFlag(v: Boolean) { rechargeFlag = v }
fun setCombinePayPending(v: Boolean) { combinePayPending = v }
fun setBalanceChecked(v: Boolean) { balanceChecked = v }
fun setRecheckRequired(v: Boolean) { recheckRequired = v }
fun setCanRecharge(v: Boolean) { canRecharge = v }
fun setFlagActive(v: Boolean) { flagActive = v }
fun setAuthFromCard(v: Boolean) { authFromCard = v }
fun setSmsVerifyPending(v: Boolean) { smsVerifyPending = v }
fun setWanYouCoupon(v: WanYouCouponResponseData?) { wanYouCoupon = v }
fun setWanYouCustomer(v: WanYouCustomerResponseData?) { wanYouCustomer = v }

// ── Flag getters ──
fun isRechargeFlag(): Boolean = rechargeFlag
fun isCombinePayPending(): Boolean = combinePayPending
fun isBalanceChecked(): Boolean = balanceChecked
fun isRecheckRequired(): Boolean = recheckRequired
fun isCanRecharge(): Boolean = canRecharge
fun isFlagActive(): Boolean = flagActive
fun isAuthFromCard(): Boolean = authFromCard
fun isSmsVerifyPending(): Boolean = smsVerifyPending
fun getWanYouCoupon(): WanYouCouponResponseData? = wanYouCoupon
fun getWanYouCustomer(): WanYouCustomerResponseData? = wanYouCustomer
fun isCreditEnabled(): Boolean = creditEnabled
