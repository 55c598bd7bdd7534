/*
 * Answers the cashier authorisation dialog: once a cashier is verified, it asks the stocktaking
 * activity to show its commit warning for the message type fixed at construction. Cancelling does
 * nothing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier

class AuthorizedCheckListener : AuthDialogFragment.AuthCallback {
    override fun onVerified(cashier: SdkCashier) {
        activityState.showCommitWarning(messageType)
    }

    override fun onCancel() {
    }

    internal constructor(activityState: StocktakingTemplateCheckActivity, messageType: Int) {
        this.activityState = activityState
        this.messageType = messageType
    }

    private val activityState: StocktakingTemplateCheckActivity
    private val messageType: Int
}
