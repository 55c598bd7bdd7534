/*
 * Shows a payment confirmation panel for one amount, where the user can change the pay method and
 * guiders, and reports the final choices through a listener. newInstance packs the inputs into
 * arguments, onCreateView reads them into fields, and onViewCreated renders them and wires the
 * clicks. The pay type and guider rows open child selector fragments whose callbacks overwrite the
 * fields and refresh the labels. Every exit goes through the activity's back press, and onDestroy
 * calls the listener only when the OK button set the confirmed flag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.DeviceUtil
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopPayType
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import java.io.Serializable
import java.math.BigDecimal

/**
 * 支付确认弹窗
 */

class PopPayFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read from arguments in onCreateView, so it must not be touched before then; both
     * onViewCreated and the pay type row use it.
     */
    private lateinit var amount: BigDecimal
    /**
     * Stays null until arguments or onViewCreated fill it. After that, a PopPayType selection
     * replaces it.
     */
    private var payMethod: SdkCustomerPayMethod? = null
    private var guiders: MutableList<SdkGuider>? = null
    private var haveToPrint = false
    /**
     * Set only by the OK button. onDestroy reads it to decide whether to deliver the result.
     */
    private var confirmed = false
    /**
     * If this is never set and the dialog is confirmed, onDestroy throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onDataGetListener: OnDataGetListener

    interface OnDataGetListener {
        fun onDataGet(payMethod: SdkCustomerPayMethod, sdkGuiders: MutableList<SdkGuider>?, haveToPrint: Boolean)
    }

    init {
        animType = 1
    }

    fun setOnDataGetListener(onDataGetListener: OnDataGetListener) {
        this.onDataGetListener = onDataGetListener
    }

    /**
     * Joins the guider names with ", " and shows them bold and activated. An empty list, or a list
     * whose first uid is 0, shows the null_str text in the normal typeface. Only the first entry's
     * uid is checked.
     */
    private fun showGuiders(sdkGuiders: MutableList<SdkGuider>?) {
        val stringBuilder = java.lang.StringBuilder(32)
        if (ListUtils.isNotEmpty(sdkGuiders) && sdkGuiders!![0].uid != 0L) {
            for (g in sdkGuiders) {
                stringBuilder.append(g.name).append(", ")
            }
            // These two deletions strip the ", " left after the last name, so names A and B give
            // "A, B".
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            stringBuilder.deleteCharAt(stringBuilder.length - 1)

            rootView.findViewById<TextView>(R.id.guider_tv).isActivated = true
            rootView.findViewById<TextView>(R.id.guider_tv).typeface = Typeface.DEFAULT_BOLD
        } else {
            stringBuilder.append(getString(R.string.null_str))
            rootView.findViewById<TextView>(R.id.guider_tv).typeface = Typeface.DEFAULT
            rootView.findViewById<TextView>(R.id.guider_tv).isActivated = false
        }

        rootView.findViewById<TextView>(R.id.guider_tv).text = stringBuilder
    }

    override fun onClick(view: View?) {
        // Returns early when ClickGuard reports a fast click, so no branch runs for that tap.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (view?.id) {
            R.id.pay_type_ll -> {
                // The selected method replaces payMethod, and the label uses the string resource
                // when displayNameId is nonzero, otherwise apiName. This is the same rule
                // onViewCreated applies.
                val type = PopPayType.newInstance(amount, payMethod, false,)
                type.setOnPayMethodSelectedListener(object : PopPayType.OnPayMethodSelectedListener {
                    override fun onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
                        this@PopPayFragment.payMethod = payMethod
                        if (payMethod.displayNameId != 0) {
                            rootView.findViewById<TextView>(R.id.pay_type_tv).setText(payMethod.displayNameId)
                        } else {
                            rootView.findViewById<TextView>(R.id.pay_type_tv).text = payMethod.apiName
                        }
                    }
                })
                (activity as BaseActivity?)!!.addFragment(type)
            }

            R.id.guider_ll -> {
                // Opens with the current list, then stores and redraws whatever list the selector
                // returns.
                val sgr = PopupGuiderSelector.newInstance(guiders, true)
                sgr.setOnGuiderSelectedListener { sdkGuiders ->
                    guiders = sdkGuiders
                    showGuiders(sdkGuiders)
                }
                (activity as BaseActivity?)!!.addFragment(sgr)
            }

            // Leaves without setting confirmed, so onDestroy reports nothing.
            R.id.close_ib, R.id.cancel_btn -> activity!!.onBackPressed()

            R.id.ok_btn -> {
                // The flag is set before the back press because onDestroy runs once the fragment
                // is removed and only then sends the result.
                confirmed = true
                activity!!.onBackPressed()
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_pay_info, container, false)
        registerBus()

        rootView.apply {
            arguments!!.apply {
                // A null amount passed to newInstance makes this non-safe cast throw.
                amount = getSerializable("amount") as BigDecimal
                payMethod = getSerializable("payType") as? SdkCustomerPayMethod
                // Safe casts leave these fields null when the argument is missing or of another
                // type.
                guiders = getSerializable("guiders") as? MutableList<SdkGuider>
                haveToPrint = getBoolean("haveToPrint")
            }
        }

        return rootView
    }


    override fun onDestroy() {
        super.onDestroy()
        if (confirmed) {
            // payMethod is non-null here once onViewCreated has run, because that method fills it.
            onDataGetListener.onDataGet(payMethod!!, guiders, haveToPrint)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.findViewById<TextView>(R.id.current_tv).setText(DeviceUtil.currencySymbol)
        rootView.findViewById<TextView>(R.id.amount_tv).text = DecimalFormatUtil.formatDefault(amount)
        showGuiders(guiders)

        rootView.findViewById<CheckBox>(R.id.print_cb).isChecked = haveToPrint
        // With no method passed in, the first entry of the recharge pay methods is used. An empty
        // list from RamStatic would make payTypes[0] throw.
        if (payMethod == null) {
            val payTypes: MutableList<SdkCustomerPayMethod> = ArrayList()
            RamStatic.getRechargePayMethods(amount, payTypes, false)
            payMethod = payTypes[0]
        }
        if (payMethod!!.displayNameId != 0) {
            rootView.findViewById<TextView>(R.id.pay_type_tv).setText(payMethod!!.displayNameId)
        } else {
            rootView.findViewById<TextView>(R.id.pay_type_tv).text = payMethod!!.apiName
        }

        rootView.findViewById<LinearLayout>(R.id.pay_type_ll).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.guider_ll).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)

        rootView.findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener(this)

        // In these modes the guider row's caption reads as employee instead.
        if (IndustryChecks.isModeThreeOrEight()) {
            rootView.findViewById<TextView>(R.id.guider_str_tv).setText(R.string.employee)
        }

        // The root view takes focus in touch mode when the dialog opens.
        rootView.apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun handleKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        return when (keyCode) {
            // The back key takes the same path as cancel, so confirmed stays false.
            KeyEvent.KEYCODE_BACK -> {
                activity!!.onBackPressed()
                true
            }
            else -> {
                super.handleKeyDown(keyCode, keyEvent)
            }
        }
    }

    companion object {
        /**
         * Stores the inputs under the keys onCreateView reads back. A guider list that is not
         * Serializable is stored as null because of the safe cast.
         */
        fun newInstance(
            amount: BigDecimal?,
            payMethod: SdkCustomerPayMethod?,
            sdkGuiders: MutableList<SdkGuider>?,
            haveToPrint: Boolean
        ): PopPayFragment {
            val popPayFragment = PopPayFragment()
            val bundle = Bundle()
            bundle.putSerializable("amount", amount)
            bundle.putSerializable("payType", payMethod)
            bundle.putSerializable("guiders", sdkGuiders as? Serializable)
            bundle.putBoolean("haveToPrint", haveToPrint)
            popPayFragment.arguments = bundle
            return popPayFragment
        }
    }
}
