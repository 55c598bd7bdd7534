/*
 * Splits the current order into 2 to 20 equal bills, lets each bill be paid on its own, and on
 * exit writes the combined payments, tip and rounding back to the stored ticket. buildBills
 * derives each bill's lines from the session's products and fills billListAll. BillAdapter shows
 * billListAll as tabs, and showBill shows the selected bill's lines and buttons. A payment runs
 * through a method selector, then optionally a scanner, a cashier check and a payment activity,
 * and ends in onPaymentSuccess, which saves a payment row and adds the bill's shares into the
 * aggregate bill at index 0; cancelPayment reverses both. The split count can change only while no
 * bill is paid.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adyen.AdyenRequests
import app.callback.ResultCallback
import config.AppSettings
import app.config.DeviceUtil
import app.config.RamStatic
import app.log.AppLogger
import app.pay.RefundRequester
import app.ui.ResourceUtil
import cn.garravan.valririo.checkout.util.NumberUtil
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.hardware.payment_equipment.ThirdPayResult as PayResultData
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.mo.billSplit.BillMethod
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.AdyenPayActivity
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopNumInput
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentBillSplitBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewHorizontalItemDecoration
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.pay.AdyenPayRequest
import cn.valririo.www.vo.pay.PaymentPayRequest
import cn.valririo.www.vo.pay.PaymentPayResponse
import log.Logger2
import java.math.BigDecimal
import java.math.RoundingMode
import flags.AppFlags
import app.db.CustomPayMethodAssignCashierDao
import app.db.PaymentTable
import dao.TicketDao

/**
 * Acts as the click listener for its own buttons, and onClick dispatches on the view id.
 */
class BillSplitFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and read by all the view code below, so none of that code may run before
     * it.
     */
    private lateinit var binding: FragmentBillSplitBinding
    /**
     * Keys both the PaymentTable rows and the ticket lookup in finishCheckout.
     */
    private lateinit var sn: String

    /**
     * billList holds only the split bills, in order. billListAll holds the aggregate at 0, the
     * same split bills at 1..splitCount, then the add tile last. Both lists share the same Bill
     * objects, so a bill marked paid in one list is paid in the other.
     */
    internal val billList = mutableListOf<Bill>()
    private val billListAll = mutableListOf<Bill>()

    /**
     * Kept as BigDecimal because it is the divisor in splitAmount and in the fixed tip split.
     * Every path that changes it keeps it within 2..maxSplit.
     */
    internal var splitCount = BigDecimal.valueOf(2)
    /**
     * Indexes billListAll, so 1 is the first split bill and 0 is the aggregate. Payment results
     * apply to whichever bill it names when they arrive.
     */
    private var currentBillPosition = 1
    private val maxSplit = 20

    /**
     * Decides whether buildBills appends a TIP line to each bill.
     */
    private var showTip = false
    private lateinit var displayPayMethods: ArrayList<SdkCustomerPayMethod>
    /**
     * Set when a method is picked and read again in the activity results, so it must stay
     * unchanged between launching a payment and getting its result. Group pay replaces it with the
     * merged method.
     */
    private var selectedPayMethod: SdkCustomerPayMethod? = null

    private var itemAdapter: CommonRecyclerViewAdapter<BillItem>? = null
    private var billAdapter: BillSplitFragment.BillAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        binding = FragmentBillSplitBinding.inflate(inflater, container, false)
        rootView = binding.root
        registerBus()
        // These keys must match the ones newInstance writes. A missing sn throws at the non-null
        // assertion.
        displayPayMethods = requireArguments().getSerializable("sdkCustomerPayMethods") as ArrayList<SdkCustomerPayMethod>
        sn = requireArguments().getString("sn")!!
        showTip = requireArguments().getBoolean("showTip")
        return rootView
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        buildBills()
    }

    private fun initViews() {
        // Bills scroll horizontally as tabs, and the item list below them is vertical.
        binding.billRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.billRv.addItemDecoration(RecyclerViewHorizontalItemDecoration(ResourceUtil.getDimenPx(activity, R.dimen.dp_8)))

        binding.billItemRv.layoutManager = LinearLayoutManager(context)
        binding.billItemRv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(activity, R.attr.gray06), 1, 0))

        binding.subtotalTv.text = getString(R.string.bill_subtotal) + DeviceUtil.currencySymbol
        binding.splitSubtotalTv.text = getString(R.string.bill_split_subtotal) + DeviceUtil.currencySymbol

        binding.closeIb.setOnClickListener(this)
        binding.deleteBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        binding.qtyEditTv.setOnClickListener(this)
        binding.cancelPaymentBtn.setOnClickListener(this)
        binding.completeOrderBtn.setOnClickListener(this)
    }

    override fun handleKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Back is consumed and routed to finishCheckout, so the screen cannot be left while only
        // some bills are paid.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finishCheckout()
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    // region 账单构建

    private fun buildBills() {
        // A rebuild discards every paid state and the aggregate's lines, so every caller runs it
        // only while no bill is paid.
        val products = RamStatic.session.groupProducts
        billList.clear()
        billListAll.clear()

        // This first list becomes the aggregate bill's lines and starts empty. onPaymentSuccess
        // fills it from the first bill paid, and until then showBill shows no item list for the
        // aggregate.
        var billItems = mutableListOf<BillItem>()
        // 全部订单
        billListAll.add(Bill(0, false, billItems, null))

        // Each pass builds one bill with one line per session product, in the same product order.
        // This keeps every bill's lines aligned by index with each other and with the aggregate.
        for (index in 0 until splitCount.toInt()) {
            billItems = mutableListOf()
            for (product in products) {
                val createTax = product.mainProduct
                val itemTotalAmount: BigDecimal
                val itemQty: BigDecimal

                // A non-null mainProduct marks a plain product. Otherwise the row is a combo,
                // whose amount is the sum of its group products and whose quantity is groupQty.
                if (createTax != null) {
                    // 普通商品
                    itemTotalAmount = calculateItemAmount(createTax)
                    itemQty = createTax.qty
                } else {
                    // 组合商品
                    var totalAmount = BigDecimal.ZERO
                    for (groupProduct in product.groupProducts) {
                        totalAmount = totalAmount.add(calculateItemAmount(groupProduct))
                    }
                    itemTotalAmount = totalAmount
                    itemQty = product.groupQty
                }

                // Amounts are split at 2 decimals and quantities at 3. With 3 bills, an item of
                // 10.00 gives 3.33, 3.33 and 3.34, so the last bill takes the remainder.
                val splitItemAmount = splitAmount(index, itemTotalAmount, 2, splitCount)
                val splitItemQty = splitAmount(index, itemQty, 3, splitCount)

                // Each line keeps the full quantity and total next to this bill's share of them.
                billItems.add(BillItem(BillMethod.SPIT_SUBTOTAL, product, itemQty, splitItemQty, itemTotalAmount, splitItemAmount))
            }

            val bill = Bill(0, false, billItems, null)
            billList.add(bill)
        }

        // 处理小费
        if (showTip) {
            // A non-zero rate takes precedence over a fixed tip. With neither, every bill still
            // gets a zero TIP line, so all bills and the aggregate keep the same line count.
            if (BigDecimal.ZERO.compareTo(RamStatic.session.sellingData.tipFeeRate) != 0) {
                // 按比例收取小费
                var tipRateTotal = BigDecimal.valueOf(0)
                // tipRateTotal applies the rate to the sum of all bill amounts, read before any
                // TIP line is appended. It is stored as the full subtotal on every bill's TIP
                // line.
                for (bill in billList) {
                    tipRateTotal = tipRateTotal.add(bill.getAmount(billList))
                }
                tipRateTotal = tipRateTotal.multiply(RamStatic.session.sellingData.tipFeeRate)
                    .divide(AmountUtils.ONE_HUNDRED, 2, RoundingMode.HALF_UP)

                for (bill in billList) {
                    // Each bill's tip is its own amount times the rate over 100, at 2 decimals. A
                    // 50.00 bill at a rate of 10 gets 5.00.
                    val billTipFee = bill.getAmount(billList).multiply(RamStatic.session.sellingData.tipFeeRate)
                        .divide(AmountUtils.ONE_HUNDRED, 2, RoundingMode.HALF_UP)
                    bill.tipFee = billTipFee
                    val tipBillItems = bill.getBillItems()
                    tipBillItems.add(BillItem(BillMethod.TIP, GroupProduct(), splitCount, BigDecimal.ONE, tipRateTotal, bill.tipFee))
                }
            } else if (BigDecimal.ZERO.compareTo(RamStatic.session.sellingData.tipFee) != 0) {
                // 按金额收取小费
                val tipAmountTotal = RamStatic.session.sellingData.tipFee
                // The fixed tip is divided evenly at 2 decimals, so 10.00 over 3 bills gives 3.33
                // on each.
                val perBillTipFee = tipAmountTotal.divide(splitCount, 2, RoundingMode.HALF_UP)
                for (bill in billList) {
                    bill.tipFee = perBillTipFee
                    val tipBillItems = bill.getBillItems()
                    tipBillItems.add(BillItem(BillMethod.TIP, GroupProduct(), splitCount, BigDecimal.ONE, tipAmountTotal, bill.tipFee))
                }
            } else {
                // 无小费
                for (bill in billList) {
                    val tipBillItems = bill.getBillItems()
                    tipBillItems.add(BillItem(BillMethod.TIP, GroupProduct(), splitCount, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO))
                }
            }
        }

        // 拆单结果加入
        billListAll.addAll(billList)

        // 添加一个占位账单
        billItems = mutableListOf()
        // The add tile must come last, because getBillViewType picks view type 2 by position alone
        // and not by this bill's content.
        billListAll.add(Bill(2, false, billItems, null))

        // A new adapter is attached on every rebuild, so the tab count follows splitCount.
        billAdapter = BillAdapter()
        binding.billRv.adapter = billAdapter

        // After a rebuild the first split bill is selected.
        showBill(1)
    }

    // 分割金额计算函数
    // offset:位置
    // amount:金额
    // precision 精度
    // J 分摊总数
    internal fun splitAmount(offset: Int, amount: BigDecimal, precision: Int, J: BigDecimal): BigDecimal {
        // Each share is first computed at 9 decimals and rounded to the precision, so all shares
        // together miss the total by at most a small remainder. For example, 10 / 3 gives 3.33,
        // and 10 − 3 × 3.33 leaves 0.01. A positive remainder is added to the last share; a
        // negative one is never taken back.
        var average = amount.divide(J, 9, RoundingMode.HALF_UP).setScale(precision, RoundingMode.HALF_UP)
        // 如果是最后一个，那么需要加上剩余的金额
        if (offset == J.toInt() - 1) {
            // Quantities follow the same rule at 3 decimals: 1 split 3 ways gives 0.333, 0.333 and
            // 0.334.
            val residueAmount = amount.subtract(average.multiply(J))
            if (residueAmount > BigDecimal.ZERO) {
                average = average.add(residueAmount)
            }
        }
        return average
    }

    /**
     * Gives the line amount used for splitting: product.amount plus a fee based on serviceFee,
     * plus product.taxFee when isEnableTableSelect is off. With isEnableChargeCode off the fee
     * counts per unit, so a serviceFee of 2 at qty 3 gives 6. With an amount of 20 and no rate,
     * that makes 26.
     */
    private fun calculateItemAmount(product: Product): BigDecimal {
        var taxFee = product.serviceFee
        if (!AppSettings.isEnableChargeCode) {
            taxFee = taxFee.multiply(product.qty)
        }
        if (AppSettings.isEnableCheckDigit) {
            val taxFeeRate = RamStatic.userOption.taxFeeRate
            // The rate is a percentage, so it is divided by 100.
            // For example, a tax fee of 6 at a 10% rate becomes 6
            // + 0.6 = 6.6.
            val taxFeeRateBigDecimal = taxFeeRate.divide(NumberUtil.OneHundred, NumberUtil.DefaultDigit, BigDecimal.ROUND_HALF_UP)
            taxFee = taxFee.add(taxFee.multiply(taxFeeRateBigDecimal))
        }
        var amount = product.amount.add(taxFee)
        if (!AppSettings.isEnableTableSelect) {
            amount = amount.add(product.taxFee)
        }
        return amount
    }

    // 最后一项为添加账单按钮
    private fun getBillViewType(position: Int): Int {
        // Only the last position is the add tile. The aggregate at 0 and the split bills share
        // type 0.
        return if (position == billListAll.size - 1) 2 else 0
    }

    /**
     * Public entry point to refreshBillItem for callers outside this class.
     */
    fun callRefreshBillItem(position: Int, bill: Bill) = refreshBillItem(position, bill)

    /** The tips of all bills: the split subtotals of their TIP lines. */
    val tipTotal: BigDecimal
        get() = billList.fold(BigDecimal.ZERO) { sum, b ->
            b.billItems.filter { it.splitMethod == BillMethod.TIP }.fold(sum) { s, i -> s.add(i.splitSubtotal ?: BigDecimal.ZERO) }
        }

    /**
     * Redraws one changed line, then recomputes the totals text for the given bill.
     */
    private fun refreshBillItem(position: Int, bill: Bill) {
        itemAdapter?.notifyItemChanged(position)
        updateBillTotals(bill)
    }

    // endregion

    // region 消费高或分食高 修改

    private fun updateBillTotals(bill: Bill) {
        // TIP lines count as tip and every other line as dish amount. Both use split subtotals and
        // are shown against the bill total.
        val totalAmount = bill.getAmount(billList)
        val billItems = bill.getBillItems()

        // 查询当前账单的小费高
        var tipAmount = BigDecimal.valueOf(0)
        for (billItem in billItems) {
            if (billItem.splitMethod == BillMethod.TIP) {
                tipAmount = tipAmount.add(billItem.splitSubtotal)
            }
        }

        // 查询当前账单的分食高
        var dishAmount = BigDecimal.valueOf(0)
        for (billItem in billItems) {
            if (billItem.splitMethod != BillMethod.TIP) {
                dishAmount = dishAmount.add(billItem.splitSubtotal)
            }
        }

        // billTotalsTv shows the total, and billDetailTv shows it broken down as products plus tip
        // minus any rounding gap.
        binding.billTotalsTv.text = getString(R.string.bill_totals) + DeviceUtil.currencySymbol + AmountUtils.formatAmount(totalAmount)
        binding.billDetailTv.text = buildTotalText(totalAmount, tipAmount, dishAmount)
    }

    // endregion

    // region 选中获取账单

    private fun showBill(position: Int) {
        // Updated first, because the payment and cancel handlers act on whichever bill it names.
        currentBillPosition = position
        val bill = billListAll[position]
        val isAllBill = position == 0

        // 小费 差额 应收金额
        if (isAllBill) {
            // The aggregate view hides the per-share columns. Its summary text appears only once
            // every bill is paid.
            binding.splitQtyTv.visibility = android.view.View.GONE
            binding.splitMethodTv.visibility = android.view.View.GONE
            binding.splitSubtotalTv.visibility = android.view.View.GONE
            if (areAllBillsPaid()) {
                binding.totalSummaryTv.visibility = android.view.View.VISIBLE
                // 查询当前账单的消费高
                var totalAmount = BigDecimal.valueOf(0)
                // These totals are summed across all split bills, not read from the aggregate's
                // lines.
                for (b in billList) {
                    totalAmount = totalAmount.add(b.getAmount(billList))
                }

                val tipAmount = sumTipAmount()

                var dishAmount = BigDecimal.valueOf(0)
                for (b in billList) {
                    var dishSingleAmount = BigDecimal.valueOf(0)
                    for (billItem in b.getBillItems()) {
                        if (billItem.splitMethod != BillMethod.TIP) {
                            dishSingleAmount = dishSingleAmount.add(billItem.splitSubtotal)
                        }
                    }
                    dishAmount = dishAmount.add(dishSingleAmount)
                }

                binding.totalSummaryTv.text = buildTotalText(totalAmount, tipAmount, dishAmount)
            }
        } else {
            binding.splitQtyTv.visibility = android.view.View.VISIBLE
            binding.splitMethodTv.visibility = android.view.View.VISIBLE
            binding.splitSubtotalTv.visibility = android.view.View.VISIBLE
            binding.totalSummaryTv.visibility = android.view.View.GONE
        }

        // 详细账单
        if (ListUtil.isNotEmpty(bill.getBillItems())) {
            itemAdapter = BillSplitItemAdapter(isAllBill, this, bill, requireContext(), bill.getBillItems())
            binding.billItemRv.adapter = itemAdapter
            updateBillTotals(bill)
            binding.okBtn.text = getString(R.string.bill_payment)
        } else {
            binding.billItemRv.adapter = null
        }

        // 底部操作区重置
        binding.deleteBtn.visibility = android.view.View.GONE
        binding.okBtn.visibility = android.view.View.GONE
        binding.payMethodLl.visibility = android.view.View.GONE
        binding.cancelPaymentBtn.visibility = android.view.View.GONE
        binding.billTotalsTv.visibility = android.view.View.GONE
        binding.completeOrderBtn.visibility = android.view.View.GONE

        // The aggregate shows completion only once all bills are paid. A paid bill shows cancel
        // and its pay method. An unpaid bill shows pay and totals, plus delete while nothing is
        // paid.
        if (isAllBill) {
            if (areAllBillsPaid()) {
                binding.completeOrderBtn.visibility = android.view.View.VISIBLE
            }
        } else {
            if (bill.isPaid()) {
                binding.cancelPaymentBtn.visibility = android.view.View.VISIBLE
                binding.payMethodTv.text = getString(R.string.bill_payment_method, bill.getSdkCustomerPayMethod()?.getDisplayName())
                binding.payMethodLl.visibility = android.view.View.VISIBLE
            } else {
                if (!isAnyBillPaid()) {
                    binding.deleteBtn.visibility = android.view.View.VISIBLE
                }
                binding.okBtn.visibility = android.view.View.VISIBLE
                binding.billTotalsTv.visibility = android.view.View.VISIBLE
            }
        }

        // Once any bill is paid the split count is locked, so its editor is hidden.
        if (isAnyBillPaid()) {
            binding.qtyEditTv.visibility = android.view.View.GONE
        }
    }

    // endregion

    // region 点击事件

    override fun onClick(v: android.view.View?) {
        // A general fast-click guard covers every button, and pay and cancel add their own keyed
        // guard on top.
        if (ClickGuard.isFastClick()) return

        when (v?.id) {
            R.id.ok_btn -> { // 去结账
                if (ClickGuard.isFastClick("billCheckout")) return
                val bill = billListAll[currentBillPosition]
                // Neither the aggregate nor an already paid bill can be paid.
                if (currentBillPosition == 0 || bill.isPaid()) return
                // Null entries are removed from the argument list itself, so the selector's
                // positions map straight back onto displayPayMethods.
                displayPayMethods.removeAll { it == null }
                if (ListUtil.isNotEmpty(displayPayMethods)) {
                    val payMethodStringArray = displayPayMethods.map { it.getDisplayName() }.toTypedArray()
                    val valueSelector = PopValueSelector.newInstance(131, payMethodStringArray, -1)
                    valueSelector.setTitleRes(R.string.select_payment_method)
                    valueSelector.setCallback(object : PopValueSelector.ValueCallback {
                        override fun onValueSelected(position: Int, value: String) {
                            selectedPayMethod = displayPayMethods[position]
                            val sdkCustomerPayMethod = selectedPayMethod!!

                            // Online methods other than face pay, and code -502, open the scanner
                            // first; its result comes back as request 12356. Code -501 goes
                            // straight to the Adyen activity with the bill amount. Any other
                            // method is recorded as paid at once. The exception is an excluded
                            // code while AppFlags.HAS_THIRD_PARTY_PAY is set, where the selection
                            // does nothing.
                            if (sdkCustomerPayMethod.isOnlinePayExcludeFacePay ||
                                sdkCustomerPayMethod.getCode() == -502) {

                                val intent = Intent(activity, WaitOnlinePayScannerActivity::class.java)
                                startActivityForResult(intent, 12356)

                            } else if (sdkCustomerPayMethod.getCode() == -501) {
                                startAdyenPay(null, bill.getAmount(billList))
                            } else {
                                // 启用第三方支付时，此类支付方式不直接记账
                                if (RamStatic.excludedPayCodes.contains(sdkCustomerPayMethod.getCode()) && AppFlags.HAS_THIRD_PARTY_PAY) return
                                val ticketPayment = SdkTicketPayment.getTicketPayment(selectedPayMethod, bill.getAmount(billList))
                                onPaymentSuccess(sdkCustomerPayMethod, ticketPayment)
                            }
                        }
                        override fun onCancel() {}
                    })
                    valueSelector.showInFragment(this@BillSplitFragment)
                } else {
                    showToastRes(R.string.can_not_find_payment_method)
                }
            }
            R.id.delete_btn -> { // 减份
                if (isAnyBillPaid()) return
                // The minimum split is 2, so a count of 2 is refused with a toast.
                if (splitCount.toInt() > 2) {
                    splitCount = splitCount.subtract(BigDecimal.ONE)
                    buildBills()
                } else {
                    showToastRes(R.string.bill_min_split)
                }
            }
            R.id.qty_edit_tv -> { // 份数
                if (isAnyBillPaid()) {
                    showToastRes(R.string.bill_has_been_paid)
                    return
                }
                val popNumInput = PopNumInput.newInstance(splitCount.toInt(), 12, getString(R.string.qty_of_bill))
                popNumInput.setCallback { count ->
                    if (splitCount.toInt() == count) return@setCallback
                    if (count < 2) {
                        showToastRes(R.string.bill_min_split)
                    } else if (count > maxSplit) {
                        showToast(getString(R.string.bill_max_split, maxSplit))
                    } else {
                        splitCount = BigDecimal(count)
                        buildBills()
                    }
                }
                (activity as BaseActivity?)!!.addFragment(popNumInput)
            }
            R.id.close_ib -> finishCheckout() // 关闭分单页
            R.id.cancel_payment_btn -> { // 取消支付
                if (ClickGuard.isFastClick("cancel_payment_btn")) return
                val bill = billListAll[currentBillPosition]
                if (bill.isPaid()) {
                    // The refund path follows the stored pay method. Online methods ask for
                    // confirmation and then call refundBill. Adyen refunds by the payment's local
                    // order number. Any other method just drops the payment.
                    val payMethod = bill.getSdkCustomerPayMethod()!!
                    when {
                        payMethod.isOnlinePayExcludeFacePay -> {
                            // 在线支付弹窗
                            val warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.bill_refund_confirm))
                            warningDialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirmed() {}
                                override fun onCancelled() {}
                                override fun onResult(data: Intent?) {
                                    refundBill(bill)
                                }
                            })
                            warningDialogFragment.showInFragment(this)
                        }
                        payMethod.isAdyenPay -> {
                            // ADYEN
                            showLoadingMessage(getString(R.string.refunding))
                            AdyenRequests.refund(bill.getSdkTicketPayment()!!.getLocalOrderNo(), "", null, tag)
                                .setSuccessListener { result ->
                                    hideLoading()
                                    if (result.isSuccess) {
                                        // The bill is reset only after a successful refund. On
                                        // failure it stays paid and the error is shown.
                                        cancelPayment(bill)
                                        showWarning(getString(R.string.refund_success))
                                    } else {
                                        showWarning(result.getAllErrorMessage())
                                    }
                                }
                                .setErrorListener { error ->
                                    hideLoading()
                                    showWarning(ApiRespondData.getVolleyErrorString(error))
                                }
                        }
                        else -> {
                            cancelPayment(bill)
                        }
                    }
                }
            }
            R.id.complete_order_btn -> { // 结束所有操作
                finishCheckout()
            }
        }
    }

    private fun refundBill(bill: Bill) {
        val ticketPayment = bill.getSdkTicketPayment()
        // A refund needs the stored payment and its local order number. Without them nothing is
        // sent and a data error is shown.
        if (ticketPayment != null && !TextUtils.isEmpty(ticketPayment.getLocalOrderNo())) {
            showLoadingMessage(getString(R.string.refunding))
            RefundRequester.requestRefund(
                ticketPayment.payMethodCode.toInt(),
                ticketPayment.getLocalOrderNo(),
                ticketPayment.amount,
                tag,
                object : ResultCallback {
                    override fun success() {
                        hideLoading()
                        // cancelPayment runs only on success, so a failed refund leaves the bill
                        // paid.
                        cancelPayment(bill)
                        showWarning(getString(R.string.refund_success))
                    }

                    override fun error(message: String) {
                        hideLoading()
                        showToast(message)
                    }
                }
            )
        } else {
            showToast(getString(R.string.data_error))
        }
    }

    private fun cancelPayment(currentBill: Bill) {
        AppLogger.getInstance().logMessage("${tag}取消支付")

        val sdkCustomerPayMethod = currentBill.getSdkCustomerPayMethod()!!
        // The stored row is matched by sn, pay method code and bill amount, so this must run
        // before the pay method is cleared below.
        PaymentTable.getInstance().deleteByAmount(sn, sdkCustomerPayMethod.getCode().toString(), currentBill.getAmount(billList))

        // 支付信息
        currentBill.isPaid = false // 设置为未支付
        currentBill.setSdkCustomerPayMethod(null) // 清空之前保存的付款方式
        currentBill.setSdkTicketPayment(null) // 清空之前保存的单据支付信息

        // 更新全部收费
        val allBillItems = billListAll[0].getBillItems()
        for (index in allBillItems.indices) {
            val totalBillItem = allBillItems[index]
            val updateBillItem = currentBill.getBillItems()[index]

            val updatedQty = totalBillItem.splitQty.subtract(updateBillItem.splitQty)
            totalBillItem.splitQty = updatedQty // 减去已取消账单的份数

            val updatedSalesAmount = totalBillItem.splitSubtotal.subtract(updateBillItem.splitSubtotal)
            totalBillItem.splitSubtotal = updatedSalesAmount // 减去已取消账单的销售高
        }

        // Re-rendering through showBill brings back the pay button for this bill.
        billAdapter?.notifyItemChanged(currentBillPosition)
        showBill(currentBillPosition)
    }

    // endregion

    // region 数学计算工具

    // 安全的除法操作函数
    fun safeDivide(num1: BigDecimal, num2: BigDecimal): BigDecimal {
        // A zero divisor yields zero instead of throwing. Otherwise the quotient has 9 decimals,
        // rounded half up.
        return if (num2.compareTo(BigDecimal.ZERO) == 0) {
            BigDecimal.ZERO
        } else {
            num1.divide(num2, 9, RoundingMode.HALF_UP)
        }
    }

    private fun areAllBillsPaid(): Boolean {
        // billList leaves out the aggregate and the add tile, so these checks cover split bills
        // only.
        return billList.all { it.isPaid }
    }

    private fun isAnyBillPaid(): Boolean {
        return billList.any { it.isPaid }
    }

    private fun buildTotalText(totalAmount: BigDecimal, totalTipFee: BigDecimal, productAmount: BigDecimal): String {
        // Builds the line "total = products + tip - gap". For a total of 100.00, products of 90.01
        // and a tip of 10.00, the gap is -0.01 and is shown negated as "- 0.01".
        val sb = StringBuffer()
        sb.append(getString(R.string.bill_split_total_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(totalAmount)))
        sb.append(" = ")
        sb.append(getString(R.string.bill_split_product_amount, DeviceUtil.currencySymbol + AmountUtils.formatAmount(productAmount)))
        if (totalTipFee.compareTo(BigDecimal.ZERO) != 0) {
            // 小费不为0
            val tipFeeString = AmountUtils.formatAmount(totalTipFee)
            // The tip is formatted and then parsed back, so a tip that formats to zero is left
            // out. The parse needs formatAmount to return a plain number string.
            if (BigDecimal(tipFeeString).compareTo(BigDecimal.ZERO) != 0) {
                sb.append(" + ")
                sb.append(getString(R.string.bill_split_tip_amount, DeviceUtil.currencySymbol + tipFeeString))
            }
        }

        // 计算舍 分摊拆分中可能出现误差，最后一份进行平摊，所以需要计算误差
        val billDifference = totalAmount.subtract(totalTipFee).subtract(productAmount)
        val billDifferenceString = AmountUtils.formatAmount(billDifference.negate())
        // The gap term appears only when its formatted value is non-zero.
        if (BigDecimal(billDifferenceString).compareTo(BigDecimal.ZERO) != 0) {
            sb.append(" - ")
            sb.append(getString(R.string.bill_split_tip_round, DeviceUtil.currencySymbol + billDifferenceString))
        }
        return sb.toString()
    }

    private fun sumTipAmount(): BigDecimal {
        // Adds the split subtotal of every TIP line across all split bills. The result feeds the
        // summary and the gratuity written on exit.
        var sum = BigDecimal.valueOf(0)
        for (bill in billList) {
            val billItems = bill.getBillItems().filter { it.splitMethod == BillMethod.TIP }
            var total = BigDecimal.valueOf(0)
            for (b in billItems) {
                total = total.add(b.splitSubtotal)
            }
            sum = sum.add(total)
        }
        return sum
    }

    // endregion

    // region 支付方式

    private fun checkCashierAuthAndPay(onlinePayCode: String) {
        // Only allowed cashiers may use the selected method. Otherwise an authorizing cashier must
        // verify before the payment activity starts.
        if (CustomPayMethodAssignCashierDao.isCashierAllowed(selectedPayMethod!!.getCode(), RamStatic.cashierData.getLoginCashier())) {
            startPaymentActivity(onlinePayCode)
        } else {
            val authDialogFragment = AuthDialogFragment.newInstanceWithMsg(
                -1,
                getString(R.string.current_cashier_not_allow_payment, selectedPayMethod!!.getDisplayName()),
                getString(R.string.the_way_cashier_payment_auth)
            )
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(cashier: SdkCashier) {
                    startPaymentActivity(onlinePayCode)
                }
                override fun onCancel() {}
            })
            authDialogFragment.showInFragment(this)
        }
    }

    private fun startPaymentActivity(onlinePayCode: String?) {
        val bill = billListAll[currentBillPosition]
        // The amount is read from the selected bill now, so the selection must not change until
        // the result returns.
        val amount = bill.getAmount(billList)
        // Code -502 goes to the Adyen activity with the scanned code. Every other method goes to
        // PayActivity, whose result returns as request 6030.
        when (selectedPayMethod!!.getCode()) {
            -502 -> {
                startAdyenPay(onlinePayCode, amount)
            }
            else -> {
                val intent = Intent(context, PayActivity::class.java)
                // The job number is sent only when a cashier is logged in; otherwise it stays
                // null.
                var loginCashierJobNumber: String? = null
                if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
                    loginCashierJobNumber = RamStatic.cashierData.getLoginCashier().getJobNumber()
                }
                val payRequest = PaymentPayRequest(onlinePayCode, selectedPayMethod!!, AmountUtils.generateLongId(), amount, null, loginCashierJobNumber)
                payRequest.isNewOnlinePay = AppSettings.isEnableZeroPrice
                intent.putExtra("paymentPayRequest", payRequest)
                startActivityForResult(intent, 6030)
            }
        }
    }

    private fun startAdyenPay(onlinePayCode: String?, onlinePayAmount: BigDecimal) {
        val intent = Intent(context, AdyenPayActivity::class.java)
        val adyenPayRequest = AdyenPayRequest(onlinePayCode, selectedPayMethod!!, AmountUtils.generateLongId(), onlinePayAmount, null)
        intent.putExtra("adyenPayRequest", adyenPayRequest)
        // The result comes back as request 6032, carrying an SdkTicketPayment.
        startActivityForResult(intent, 6032)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.getInstance().logMessage("${tag}requestCode =$requestCode,resultCode = $resultCode")
        // Each branch turns a payment result into onPaymentSuccess for the currently selected
        // bill. Non-OK results for 6030, 12356 and 6032 are ignored.
        when (requestCode) {
            6030 -> { // 本地支付
                if (resultCode == Activity.RESULT_OK) {
                    val payResponse = data!!.getSerializableExtra("paymentPayResponse") as PaymentPayResponse
                    onOnlinePayResponse(selectedPayMethod!!, payResponse)
                }
            }
            12356 -> { // 扫码后的回调
                if (resultCode == Activity.RESULT_OK) {
                    val onlinePayCode = data!!.getStringExtra("code")
                    // An empty scanned code stops the flow here.
                    if (!TextUtils.isEmpty(onlinePayCode)) {
                        // For group pay, the scanned code first resolves to the merged method,
                        // which replaces selectedPayMethod before the cashier check.
                        if (selectedPayMethod!!.isGroupPay) {
                            Logger2.debug("dev", "---------------- onlinePayCode ------ $onlinePayCode")
                            RamStatic.fetchMergedPayMethod(onlinePayCode, object : SdkCustomerPayMethod.PayMethodMergeSettingListener {
                                override fun success(payMethod: SdkCustomerPayMethod) {
                                    selectedPayMethod = payMethod
                                    // Posting defers the cashier check, and any dialog it opens,
                                    // until this callback has returned.
                                    rootView.post { checkCashierAuthAndPay(onlinePayCode!!) }
                                }
                                override fun error(msg: String) {
                                    showToast(msg)
                                }
                            })
                        } else {
                            rootView.post { checkCashierAuthAndPay(onlinePayCode!!) }
                        }
                    }
                }
            }
            6032 -> { // ADYEN
                if (Activity.RESULT_OK == resultCode) {
                    val payment = data!!.getSerializableExtra("adyenPayResponse") as SdkTicketPayment
                    onPaymentSuccess(selectedPayMethod!!, payment)
                }
            }
            16841 -> { // SDK
                // For 16841, only an OK result carrying a pay_type payment marks the bill paid.
                // Any other result logs and shows the returned code.
                if (data == null) {
                    AppLogger.getInstance().logMessage(tag, "SDK支付异常data=null")
                } else {
                    val payResult = data.getSerializableExtra("payResultData") as PayResultData
                    if (Activity.RESULT_OK == resultCode) {
                        val payment = data.getSerializableExtra("pay_type") as SdkTicketPayment?
                        if (payment != null) {
                            onPaymentSuccess(selectedPayMethod!!, payment)
                        }
                    } else {
                        AppLogger.getInstance().logMessage(tag, "SDK支付失败=${payResult.code}")
                        showToast(payResult.code)
                    }
                }
            }
        }
    }

    private fun onOnlinePayResponse(method: SdkCustomerPayMethod, response: PaymentPayResponse) {
        // The amount comes from the request echoed in the response. The order numbers and coupon
        // fee stay null when the response carries no online result.
        val payment = SdkTicketPayment.getTicketPayment(method, response.paymentPayRequest.amount)
        payment.localOrderNo = response.sdkOnlinePayResult?.localOrderNo
        payment.externalOrderNo = response.sdkOnlinePayResult?.externalOrderNo
        payment.couponFee = response.sdkOnlinePayResult?.couponFee
        onPaymentSuccess(method, payment)
    }

    private fun onPaymentSuccess(method: SdkCustomerPayMethod, payment: SdkTicketPayment) {
        // The payment is applied to whichever bill is selected when the result arrives.
        val bill = billListAll[currentBillPosition]
        AppLogger.getInstance().logMessage("${tag}支付成功：$payment")

        // The row is saved under sn, so finishCheckout can gather all payments and cancelPayment
        // can delete it.
        PaymentTable.getInstance().insertPayment(payment, sn)

        bill.isPaid = true                  // 账单状态已支付
        bill.setSdkCustomerPayMethod(method) // 支付方式
        bill.setSdkTicketPayment(payment)   // 单据支付

        // 更新全部账单
        val allBillItems = billListAll[0].getBillItems()
        // The first payment copies this bill's lines into new BillItem objects, so later in-place
        // additions to the aggregate never alter this bill. For example, an item split as 5.00 +
        // 5.00 shows 5.00 after the first bill is paid and 10.00 after the second.
        if (ListUtil.isEmpty(allBillItems)) {
            // 全部账单尚无明细时，复制当前账单的明细
            val copiedItems = bill.getBillItems().map { BillItem(it.splitMethod, it.groupProduct, it.qty, it.splitQty, it.subtotal, it.splitSubtotal) }
            allBillItems.addAll(copiedItems)
        } else {
            // 更新全部账单
            for (index in allBillItems.indices) {
                val item = allBillItems[index]
                val currentItem = bill.getBillItems()[index]
                item.splitQty = item.splitQty.add(currentItem.splitQty)
                item.splitSubtotal = item.splitSubtotal.add(currentItem.splitSubtotal)
            }
        }

        // When the last bill is paid, the aggregate is selected and all tabs are redrawn, which
        // shows the completion button.
        if (areAllBillsPaid()) {
            currentBillPosition = 0
            billAdapter?.notifyDataSetChanged()
        } else {
            billAdapter?.notifyItemChanged(currentBillPosition)
        }
        showBill(currentBillPosition)
    }

    // endregion

    // region 返回、关闭分单界面

    private fun finishCheckout() {
        // There are three outcomes. If all bills are paid, results are written and the screen
        // closes. If some are paid, leaving is blocked. If none are paid, the screen closes with
        // RESULT_CANCELED.
        if (ClickGuard.isFastClick("onFinish")) return

        if (areAllBillsPaid()) {
            // 全部账单已支付，用户选择返回时，正常处理
            val resultIntent = Intent()

            // Payments are read back from PaymentTable by sn, so they include every row
            // onPaymentSuccess saved.
            val payments = PaymentTable.getInstance().queryPayments("sn=?", arrayOf(sn))

            var surchargePayment: SdkTicketPayment? = null
            for (bill in billList) {
                // 特殊处理刷卡附加费
                val billSdkTicketPayment = bill.getSdkTicketPayment()
                // Card surcharges from every bill's Adyen order are merged into one payment with
                // code -5012, each divided by 100. Surcharges of 150 and 250 give one payment of
                // 4.
                if (billSdkTicketPayment?.adyenOrderDO?.surchargeAmount != null &&
                    billSdkTicketPayment.adyenOrderDO.surchargeAmount.compareTo(BigDecimal.ZERO) != 0) {
                    val surchargePaymentAmount = billSdkTicketPayment.adyenOrderDO.surchargeAmount.divide(AmountUtils.ONE_HUNDRED)
                    if (surchargePayment == null) {
                        surchargePayment = SdkTicketPayment()
                        surchargePayment.setPayMethod("Card Surcharge") // 附加费
                        surchargePayment.setName("Card Surcharge")
                        surchargePayment.setPayMethodCode(-5012) // CUSTOMER PAY METHOD CODE
                        surchargePayment.setAmount(surchargePaymentAmount)
                    } else {
                        surchargePayment.setAmount(surchargePayment.getAmount().add(surchargePaymentAmount))
                    }
                }
            }

            val ticketDao = TicketDao.getInstance()
            val tickets = ticketDao.queryTickets("sn=?", arrayOf(sn))
            // Only the first ticket found for sn is updated.
            val currentTicket = tickets?.get(0)

            // The surcharge payment goes into both the returned list and PaymentTable, and it
            // raises the ticket total.
            if (surchargePayment != null) {
                payments.add(surchargePayment)
                PaymentTable.getInstance().insertPayment(surchargePayment, sn)
                // 附加费金额
                currentTicket?.surchargeAmount = surchargePayment.getAmount()
                // 更新总额，加上附加费
                currentTicket?.sdkTicket?.totalAmount = currentTicket?.sdkTicket?.totalAmount?.add(surchargePayment.getAmount())
            }

            // 从总额中扣除原有小费
            currentTicket?.sdkTicket?.let { sdkTicket ->
                sdkTicket.gratuity?.takeIf { it.compareTo(BigDecimal.ZERO) != 0 }?.let { gratuity ->
                    currentTicket.sdkTicket.totalProfit = currentTicket.sdkTicket.totalProfit?.add(gratuity)
                    // Any gratuity already on the ticket is first taken out of the total and added
                    // back to profit, so the new tip below replaces it instead of stacking on it.
                    currentTicket.sdkTicket.totalAmount = currentTicket.sdkTicket.totalAmount.subtract(gratuity)
                }
            }

            // 计算分单后的小费高精度
            val tipAmount = sumTipAmount()
            // 更新利润，将小费高扣除
            currentTicket?.sdkTicket?.let { sdkTicket ->
                sdkTicket.totalProfit = sdkTicket.totalProfit?.subtract(tipAmount) // 更新利润，减去小费
                // For example, a total of 100 with an old gratuity of 5 and a new tip of 6 becomes
                // 95 and then 101, while profit moves the opposite way.
                sdkTicket.totalAmount = sdkTicket.totalAmount.add(tipAmount) // 更新总额，加上小费
            }

            // 计算舍 分摊拆分中可能出现误差，最后一份进行平摊，所以需要计算舍，保存舍高
            var billDifferenceAmount = BigDecimal.ZERO
            // Rounding is recomputed only when the split tip is positive. Otherwise the rounding
            // returned is zero and the ticket's rounding is left as it was.
            if (tipAmount > BigDecimal.ZERO) {
                var totalBillAmount = BigDecimal.valueOf(0)
                for (bill in billList) {
                    totalBillAmount = totalBillAmount.add(bill.getAmount(billList))
                }

                val totalTipFee = sumTipAmount()

                var totalProductAmount = BigDecimal.valueOf(0)
                for (bill in billList) {
                    var billProfitSum = BigDecimal.valueOf(0)
                    val billItems = bill.getBillItems()
                    for (billItem in billItems) {
                        if (billItem.splitMethod != BillMethod.TIP) {
                            billProfitSum = billProfitSum.add(billItem.splitSubtotal)
                        }
                    }
                    totalProductAmount = totalProductAmount.add(billProfitSum)
                }

                // The gap is total minus tips minus product shares, at 2 decimals and made
                // positive, so -0.01 is stored as 0.01.
                billDifferenceAmount = totalBillAmount.subtract(totalTipFee).subtract(totalProductAmount).setScale(2, RoundingMode.HALF_UP).abs()

                // When the discount context does not share rounding, the ticket's old rounding is
                // first added back to the total, so that only the new rounding is subtracted.
                if (RamStatic.session.sellingData.discountResult != null &&
                    RamStatic.session.sellingData.discountResult.discountContext != null &&
                    !RamStatic.session.sellingData.discountResult.discountContext.isShareRounding) {
                    // 如果抹零开关为关闭的时候 并且之前已经有了抹零金额 则需要加回去再重新计算
                    val rounding = currentTicket?.sdkTicket?.rounding
                    currentTicket?.sdkTicket?.let { sdkTicket ->
                        sdkTicket.totalAmount = sdkTicket.totalAmount?.add(rounding)
                    }
                }

                // The new rounding then replaces the old one and is subtracted from the total.
                currentTicket?.sdkTicket?.rounding = billDifferenceAmount
                currentTicket?.sdkTicket?.let { sdkTicket ->
                    sdkTicket.totalAmount = sdkTicket.totalAmount?.subtract(sdkTicket.rounding)
                }

                val discountDetails = currentTicket?.sdkTicket?.discountDetails
                // Discount details change only when the ticket already has some. An existing
                // type-29 entry gets the new amount in place; otherwise a new type-29 entry is
                // prepared.
                if (ListUtil.isNotEmpty(discountDetails)) {
                    var zeroRounding: MutableList<TicketDiscountDetailDto>? =
                        currentTicket?.sdkTicket?.discountDetails?.filter { it.activityType == 29 }?.toMutableList()

                    if (ListUtil.isNotEmpty(zeroRounding)) {
                        zeroRounding!![0].discountTotalAmount = billDifferenceAmount
                    } else {
                        // 以前没有抹零的情况 重新new的一个
                        zeroRounding = ArrayList(1)
                        val ticketDiscountDetailDto = TicketDiscountDetailDto()
                        ticketDiscountDetailDto.activityName = "抹零"
                        ticketDiscountDetailDto.activityType = 29
                        ticketDiscountDetailDto.discountTimes = 1
                        ticketDiscountDetailDto.discountTotalAmount = billDifferenceAmount
                        // activityType=29 抹零
                        zeroRounding.add(ticketDiscountDetailDto)
                    }
                    // After this assignment, discountDetails keeps every entry, with a type-29 entry added if none existed.
                    currentTicket?.sdkTicket?.discountDetails = discountDetails!!.toMutableList().apply { if (none { it.activityType == 29 }) addAll(zeroRounding) }
                }
            }

            // 更新小费至Ticket单据中
            currentTicket?.sdkTicket?.gratuity = tipAmount
            // The ticket is saved with the new gratuity before the result is returned.
            currentTicket?.let { ticketDao.updateTicket(it) }

            // The caller receives all payments, the tip total and the rounding gap.
            resultIntent.putExtra("payments", payments)
            resultIntent.putExtra("gratuity", tipAmount)
            resultIntent.putExtra("rounding", billDifferenceAmount)
            dispatchActivityResult(Activity.RESULT_OK, resultIntent)
            activity?.onBackPressed()
        } else if (isAnyBillPaid()) {
            // With only some bills paid, the user must pay or cancel the rest before leaving.
            showToastRes(R.string.no_exit_allowed)
        } else {
            // 未支付直接返回
            dispatchActivityResult(Activity.RESULT_CANCELED, null)
            activity?.onBackPressed()
        }
    }

    // endregion

    inner class BillAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The inflater comes from the hosting activity's system service.
         */
        private val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 2 is the add tile. Every other position, including the aggregate at 0, uses the
            // bill tab layout.
            return if (viewType == 2) {
                val view = inflater.inflate(R.layout.bill_split_item_add, parent, false)
                AddHolder(view)
            } else {
                val view = inflater.inflate(R.layout.adapter_bill, parent, false)
                ProductItemHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bill = billListAll[position]

            if (getBillViewType(position) == 2) {
                // The add tile adds one bill, up to maxSplit, and only while no bill is paid.
                // buildBills then replaces this adapter.
                holder.itemView.setOnClickListener {
                    if (!isAnyBillPaid()) {
                        if (splitCount.toInt() < maxSplit) {
                            splitCount = splitCount.add(BigDecimal.ONE)
                            buildBills()
                        } else {
                            showToast(getString(R.string.bill_max_split, maxSplit))
                        }
                    } else {
                        showToastRes(R.string.bill_has_been_paid)
                    }
                }
            } else {
                val productItemHolder = holder as ProductItemHolder
                val selected = position == currentBillPosition

                // The selected tab is green when its bill is paid and red otherwise, and all other
                // tabs are gray.
                productItemHolder.getContentLayout().setBackgroundResource(
                    when {
                        selected && bill.isPaid -> R.drawable.bill_split_item_selector_green
                        selected -> R.drawable.bill_split_item_selector_red
                        else -> R.drawable.bill_split_item_selector_gray
                    }
                )

                if (position == 0) { // 全部账单
                    productItemHolder.getNameView().text = getString(R.string.split_complete_order)
                    productItemHolder.getNameView().setTextColor(resources.getColor(if (selected) R.color.themeRed else R.color.gray03))
                    productItemHolder.getStatusView().visibility = View.GONE
                } else {
                    // Split bills are numbered by position, which starts at 1 because 0 is the
                    // aggregate.
                    productItemHolder.getNameView().text = getString(R.string.bill_num, position)
                    productItemHolder.getNameView().setTextColor(
                        resources.getColor(
                            when {
                                selected && bill.isPaid -> R.color.checkbox_green
                                !selected -> R.color.gray01
                                else -> R.color.themeRed
                            }
                        )
                    )
                    productItemHolder.getStatusView().visibility = if (bill.isPaid) View.VISIBLE else View.GONE
                }

                holder.itemView.setOnClickListener {
                    // notifyDataSetChanged only schedules a rebind, which runs after showBill has
                    // updated currentBillPosition, so the highlight follows the new selection.
                    notifyDataSetChanged()
                    showBill(position)
                }
            }
        }

        override fun getItemCount(): Int {
            return billListAll.size
        }

        override fun getItemViewType(position: Int): Int {
            return getBillViewType(position)
        }

        inner class ProductItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val nameView: TextView = itemView.findViewById(R.id.name_tv)
            private val statusView: android.widget.ImageView = itemView.findViewById(R.id.status_iv)
            private val contentView: android.widget.LinearLayout = itemView.findViewById(R.id.content_ll)

            fun getContentLayout() = contentView
            fun getNameView() = nameView
            fun getStatusView() = statusView
        }

        inner class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    companion object {
        /**
         * Writes the three argument keys that onCreateView requires, with the pay method list
         * stored as Serializable.
         */
        fun newInstance(sdkCustomerPayMethods: ArrayList<SdkCustomerPayMethod>, sn: String, showTip: Boolean): BillSplitFragment {
            val fragment = BillSplitFragment()
            val args = Bundle()
            args.putSerializable("sdkCustomerPayMethods", sdkCustomerPayMethods)
            args.putString("sn", sn)
            args.putBoolean("showTip", showTip)
            fragment.arguments = args
            return fragment
        }
    }
}
