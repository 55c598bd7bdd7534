/*
 * Answers the cashier authorisation dialog for a reset: after verification it asks the stocktaking
 * activity to show its zero-commit warning. The cashier is ignored and may be null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.vo.SdkCashier

class AuthorizedResetListener : AuthDialogFragment.AuthCallback {
    override fun onVerified(cashier: SdkCashier?) {
        activityState.showZeroCommitWarning()
    }

    override fun onCancel() {
    }

    internal constructor(activityState: StocktakingTemplateCheckActivity) {
        this.activityState = activityState
    }

    private val activityState: StocktakingTemplateCheckActivity
}
