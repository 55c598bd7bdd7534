/*
 * Lets the cashier look up a member's points and choose how much money to pay with them. The
 * member number is typed on an embedded number keyboard, entered with hardware keys, or filled
 * from a bus input event. requestPoints then queries PointPayApi, and onPointsLoaded stores the
 * CustomerPoint and a default deduction. refreshPointInfo shows the member's name, phone and
 * balance, and moves the keyboard to the deduction field. Confirming a valid deduction dismisses
 * the dialog and hands the CustomerPoint and amount to callBack.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.thirdParty.point

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import api.PointPayApi
import cn.garravan.valririo.sync.entity.SyncCustomerPointPaySwitch
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.thirdParty.point.CustomerPoint
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentCustomerPointBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as NumUtil
import com.android.volley.VolleyError
import app.config.DeviceUtil
import app.config.RamStatic
import com.squareup.otto.Subscribe
import log.Logger2 as DebugLogger
import pos.pointpay.getCustomerPoint
import pos.pointpay.getPointMoney
import app.ui.ActivityLauncher
import app.ui.ResourceUtil
import java.math.BigDecimal

class CustomerPointFragment(
    private val pointPaySwitch: SyncCustomerPointPaySwitch,
    private val targetMoney: BigDecimal
) : BaseDialogFragment(), View.OnClickListener {
    private var _binding: FragmentCustomerPointBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; touching it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Seeded at construction from getCustomerPoint and getPointMoney, then replaced on each
     * successful query; a null customerPoint hides the point section.
     */
    private var customerPoint: CustomerPoint? = getCustomerPoint()
    private var initPointMoney: BigDecimal? = getPointMoney()
    private var keyboard: AppendNumberKeyboard? = null
    /**
     * Must be assigned by the caller before a deduction is confirmed, or the confirm step throws.
     */
    lateinit var callBack: (CustomerPoint, BigDecimal) -> Unit
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCustomerPointBinding.inflate(inflater, container, false)
        binding.run {
            // 有输入时显示清空按钮
            inputEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    binding.clearIb.isInvisible = s.isEmpty()
                }
            })

            inputEt.setOnEditorActionListener(::onEditorAction)

            // 输入积分金额时刷新剩余金额
            pointMoneyEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // Without a loaded member there is no balance to subtract from, so the
                    // remaining text is left unchanged.
                    customerPoint ?: return

                    val inputMoney = NumUtil.parseDecimalOrZero(s.toString())
                    val remainMoney = customerPoint!!.deductAmount!!.subtract(inputMoney)
                    // A negative remainder is shown with the minus sign before the currency
                    // symbol, e.g. balance 50 and input 60 give "剩余-" + symbol + "10".
                    binding.remainTv.text = if (remainMoney.signum() >= 0) {
                        "剩余${DeviceUtil.currencySymbol}${NumUtil.toPlainStringOrZero(remainMoney)}"
                    } else {
                        "剩余-${DeviceUtil.currencySymbol}${NumUtil.toPlainStringOrZero(remainMoney.abs())}"
                    }
                }
            })

            initKeyboard()

            // If the dialog is null here, no key interception is installed.
            dialog?.setOnKeyListener(::onDialogKey)

            // 关闭按钮
            closeLayout.setOnClickListener(this@CustomerPointFragment)
            // 扫码
            scanIb.setOnClickListener(this@CustomerPointFragment)
            // 清空
            clearIb.setOnClickListener(this@CustomerPointFragment)
            // 搜索
            searchBtn.setOnClickListener(this@CustomerPointFragment)
            // 自定义积分扣减金额
            pointMoneyLl.setOnClickListener(this@CustomerPointFragment)

            // Shows the seeded member if there is one; otherwise it hides the point and remaining
            // views.
            refreshPointInfo()

            registerBus()
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** 初始化虚拟键盘 */
    private fun initKeyboard() {
        keyboard = AppendNumberKeyboard.newInstance()
        // The whole keyboard is rebuilt on each onCreateView and placed in keyboard_fl, replacing
        // any earlier instance.
        keyboard!!.inputType = 11
        keyboard!!.bindInputView(binding.inputEt)
        keyboard!!.setActionListener(::onKeyboardConfirm)
        childFragmentManager.beginTransaction()
            .replace(R.id.keyboard_fl, keyboard!!)
            .commit()
    }

    /**
     * The keyboard's confirm acts on whichever field it is bound to. On the member field it
     * queries points. On the deduction field it validates and completes.
     */
    private fun onKeyboardConfirm(intent: Intent?): Boolean {
        if (keyboard!!.inputView == binding.inputEt) {
            requestPoints()
        }
        if (keyboard!!.inputView == binding.pointMoneyEt && binding.pointLl.isVisible && binding.pointMoneyEt.length() > 0) {
            val inputPointMoney = NumUtil.parseDecimalOrZero(binding.pointMoneyEt.text.toString())
            // Example: with a deductible amount of 30 and a sale total of 20, an input of 35 fails
            // the first check and an input of 25 fails the second. Either way it returns false and
            // the dialog stays open.
            if (inputPointMoney > customerPoint!!.deductAmount) {
                showToast("输入金额超过可用余额")
                return false
            } else if (inputPointMoney > RamStatic.session.sellingData.amount) {
                showToast("输入金额超过收款总额")
                return false
            }

            // Dismisses before invoking callBack, so the callback runs with this dialog already
            // closing.
            dismissAllowingStateLoss()
            callBack(customerPoint!!, inputPointMoney)
        }

        return true
    }

    /** 搜索 */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(binding.searchBtn)
            true
        } else {
            false
        }
    }

    /** 拦截Dialog按键， 交给虚拟键盘处理 */
    private fun onDialogKey(d: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        DebugLogger.debug("event = $event")
        // Only key-down events are considered; key-up events fall through to default handling.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        // Keys go to the virtual keyboard only while it is not bound to the member field. With the
        // member field bound, keys fall through to the dialog's normal handling.
        if (keyboard?.inputView != binding.inputEt &&
            keyboard?.handleKey(keyCode) == true
        ) return true
        return false
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        val type = event.type
        val data = event.data
        DebugLogger.debug("jcs----->onKeyboardEvent  data = $data")
        when (type) {
            // Only event types 0 and 7 are handled: the data replaces the member field and a query
            // starts right away.
            0, 7 -> {
                binding.inputEt.setText(data)
                requestPoints()
            }
        }
    }

    /** 查询会员积分 */
    private fun requestPoints() {
        // An empty member field sends no query and shows no loading indicator.
        if (binding.inputEt.length() > 0) {
            val num = binding.inputEt.text.toString()
            // The member number, the switch's code and its currency type are the query parameters;
            // results come back through onPointsLoaded or onPointsError.
            PointPayApi.request(num, pointPaySwitch.code, pointPaySwitch.currencyType)
                .setSuccessListener(::onPointsLoaded)
                .setErrorListener(::onPointsError)
            (activity as? BaseActivity)?.showLoading(dialog?.window?.decorView)
        }
    }

    private fun onPointsLoaded(result: ApiRespondData<CustomerPoint>) {
        (activity as? BaseActivity)?.hideLoading()
        if (result.isSuccess) {
            customerPoint = result.result!!
            customerPoint!!.paymentCode= pointPaySwitch.code.toInt()
            // The default deduction is the smaller of the amount due and the member's deductible
            // amount, e.g. 80 due against 50 deductible gives 50.
            initPointMoney = targetMoney.min(customerPoint!!.deductAmount!!)
            // The view may already be destroyed when the response arrives, so the UI is refreshed
            // only while the binding exists.
            if (_binding != null) refreshPointInfo()
        } else {
            showToast(result.allErrorMessage)
        }
    }

    private fun onPointsError(error: VolleyError) {
        (activity as? BaseActivity)?.hideLoading()
        showToast("查询积分失败")
    }

    /**
     * Fills the member field with the phone, or the member number when the phone is empty, and
     * puts the cursor at the end.
     */
    private fun refreshPointInfo() {
        if (customerPoint != null) {
            val phone = customerPoint!!.phone
            if (!phone.isNullOrEmpty()) {
                binding.inputEt.setText(phone)
            } else {
                binding.inputEt.setText(customerPoint!!.customerNumber)
            }
            binding.inputEt.setSelection(binding.inputEt.length())
            // The customer info block is hidden only when both name and phone are empty; otherwise
            // each line shows or hides on its own.
            if (customerPoint!!.customerName.isNullOrEmpty() && phone.isNullOrEmpty()) {
                binding.customerInfoLl.isGone = true
            } else {
                if (!customerPoint!!.customerName.isNullOrEmpty()) {
                    binding.customerNameTv.text = getString(R.string.customer_name_ph, customerPoint!!.customerName)
                    binding.customerNameTv.isVisible = true
                } else {
                    binding.customerNameTv.text = ""
                    binding.customerNameTv.isGone = true
                }
                if (!phone.isNullOrEmpty()) {
                    binding.customerTelTv.text = getString(R.string.customer_tel_ph, phone)
                    binding.customerTelTv.isVisible = true
                } else {
                    binding.customerTelTv.text = ""
                    binding.customerTelTv.isGone = true
                }
                binding.customerInfoLl.isVisible = true
            }
            // Members whose currency type is "amount" also see the deductible amount next to the
            // points balance.
            binding.pointTv.text = if (customerPoint!!.currencyType == "amount") {
                val point = NumUtil.toPlainStringOrZero(customerPoint!!.useBalance)
                "可用积分：${point} 可用金额：${NumUtil.toPlainStringOrZero(customerPoint!!.deductAmount)}"
            } else {
                "可用积分：${NumUtil.toPlainStringOrZero(customerPoint!!.useBalance)}"
            }
            // Setting this text fires the deduction watcher. The next statement then writes the
            // remainder itself, treating a null default deduction as zero.
            binding.pointMoneyEt.setText(NumUtil.toPlainStringOrZero(initPointMoney))
            binding.remainTv.text = "剩余${DeviceUtil.currencySymbol}${
                NumUtil.toPlainStringOrZero(customerPoint!!.deductAmount!!.subtract(initPointMoney ?: BigDecimal.ZERO))
            }"
            binding.pointLl.isVisible = true
            binding.remainTv.isVisible = true
            // Binds the keyboard to the deduction field, so typing edits the amount rather than
            // the member number.
            onClick(binding.pointMoneyLl) // 键盘默认输入积分金额
        } else {
            binding.pointLl.isGone = true
            binding.remainTv.isGone = true
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.closeLayout -> {
                dismissAllowingStateLoss()
            }

            binding.scanIb -> { // 扫码
                // Opens the QR scanner for a result with request code 3; this requires the host
                // activity to be a BaseActivity.
                ActivityLauncher.startQrCodeForResult(requireActivity() as BaseActivity, 3)
            }

            // Clearing moves the keyboard back to the member field before wiping it and hides the
            // point section.
            binding.clearIb -> { // 清空
                keyboard!!.bindInputView(binding.inputEt)
                keyboard!!.clearInput()
                binding.pointLl.isGone = true
                binding.remainTv.isGone = true
            }

            binding.searchBtn -> { // 搜索
                requestPoints()
            }

            binding.pointMoneyLl -> {
                keyboard!!.bindInputView(binding.pointMoneyEt)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sets the dialog window to fixed dimensions from resources on every resume.
        dialog!!.window!!.setLayout(
            ResourceUtil.getDimenPx(requireActivity(), R.dimen.validate_tuangou_coupon_width),
            ResourceUtil.getDimenPx(requireActivity(), R.dimen.validate_tuangou_coupon_height)
        )
    }
}
