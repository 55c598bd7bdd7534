/*
 * A fragment with no visible content of its own: as soon as its view exists it shows a warning
 * dialog. Cancelling only backs out of the screen. Confirming removes the customer from the
 * session's selling data, recomputes the customer discount, reports RESULT_OK to the caller and
 * then backs out.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Asks whether the logged-in member leaves the order; on confirm the member is cleared from the
 * sale and RESULT_OK is reported.
 */
class PopEvvoVelMemberLogoutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This is an empty placeholder view, because the dialog shown from onViewCreated is the
        // fragment's only UI.
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showWarningDialog(getString(R.string.clear_member_info_warning), false, object : BaseDialogFragment.DialogCallback {
            // Nothing arrives through onResult here, so only cancel and confirm lead anywhere.
            override fun onResult(data: Intent?) {}

            override fun onCancelled() {
                activity?.onBackPressed()
            }

            override fun onConfirmed() {
                val session = RamStatic.session
                // The customer is cleared before refreshCustomerDiscount so that the discount is
                // recomputed for a sale without the member.
                session.sellingData.customer = null
                session.refreshCustomerDiscount()
                // The result is dispatched before onBackPressed, so the caller has RESULT_OK by
                // the time this screen is left.
                dispatchActivityResult(Activity.RESULT_OK, null)
                activity?.onBackPressed()
            }
        })
    }

    companion object {
        fun newInstance() = PopEvvoVelMemberLogoutFragment()
    }
}
