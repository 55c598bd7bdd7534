/*
 * Hands the result of an authorization dialog to the recharge detail screen: once a cashier passes
 * verification, that fragment's refund validation request starts, and cancelling does nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier

/**
 * 权限验证回调
 */
class AuthCallback(private val fragment: CustomerRechargeDetailFragment) : AuthDialogFragment.AuthListener {
    
    /**
     * 权限验证通过
     * @param cashier 授权人信息
     */
    override fun onVerified(cashier: SdkCashier) {
        fragment.requestRefundValidation()
    }
    
    /**
     * 用户取消了权限验证
     */
    override fun onCancel() {}
}
