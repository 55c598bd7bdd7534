/*
 * Opens input screens from a PayFragment and copies what the user confirms back onto the fragment
 * and the shared session. Each helper builds an input fragment, registers a callback and pushes
 * the fragment through the hosting BaseActivity. The callback re-enables card and combined
 * payment, puts a non-empty mark number into numberTv, stores the remark on the session's selling
 * data and records the returned type, then closes the screen with onBackPressed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import androidx.activity.ComponentActivity
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.activity.hang.PayMarkNoInputFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.util.StringUtil2 as StringUtil
import log.Logger2 as Logger

//region 支付流程输入辅助
val ticketUidList = ArrayList<Long>()
/**
 * The setter is private to this file, so only these callbacks change the value while other code
 * can read the last returned type.
 */
var resultType: Int = 0
    private set
//endregion
//region 支付流程输入辅助
fun PayFragment.inputMarkNoAndRemark(inputType: Int, requestType: Int) {
    val markNoInputFragment = PayMarkNoInputFragment.newInstance(
        numberTv.text.toString(),
        RamStatic.session.sellingData.remark,
        inputType
    )
    markNoInputFragment.setConfirmListener { markNo, remark, returnType ->
        this@inputMarkNoAndRemark.cardPayEnabled = true
        this@inputMarkNoAndRemark.combineEnabled = true
        if (!StringUtil.isEmpty(markNo)) {
            this@inputMarkNoAndRemark.numberTv.setText(markNo)
        }
        RamStatic.session.sellingData.remark = remark
        resultType = returnType
        val activity: ComponentActivity? = this@inputMarkNoAndRemark.activity
        activity?.onBackPressed()
        // Only requestType 1 sends an "OK" key event after the screen is closed; any other value
        // stops once the input is stored.
        if (requestType == 1) {
            this@inputMarkNoAndRemark.sendKeyboardEvent("OK")
        }
    }
    (this.getActivity() as BaseActivity).addFragment(markNoInputFragment)
}

fun PayFragment.inputUserTicketTag(inputType: Int) {
    val payTicketTagFragment = PayTicketTagFragment.newInstance(inputType)
    payTicketTagFragment.setCallback { markNo, remark, list, type ->
        this@inputUserTicketTag.cardPayEnabled = true
        this@inputUserTicketTag.combineEnabled = true
        if (!StringUtil.isEmpty(markNo)) {
            this@inputUserTicketTag.numberTv.setText(markNo)
        }
        RamStatic.session.sellingData.remark = remark
        // Clearing first means the list holds only the latest selection, and an empty selection
        // leaves it empty.
        ticketUidList.clear()
        ticketUidList.addAll(list)
        resultType = type
        Logger.info("jdoe", ">>>>>>>>>>>>" + remark)
        val activity: ComponentActivity? = this@inputUserTicketTag.activity
        activity?.onBackPressed()
        this@inputUserTicketTag.sendKeyboardEvent("OK")
    }
    (this.getActivity() as BaseActivity).addFragment(payTicketTagFragment)
}
//endregion
