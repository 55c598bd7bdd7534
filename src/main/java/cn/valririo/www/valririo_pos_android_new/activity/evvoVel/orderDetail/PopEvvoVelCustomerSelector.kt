/*
 * Fragment that lets the user pick a customer from an embedded search panel and returns the choice
 * as an activity result. The panel's callback keeps the latest pick in selectedCustomer. Pressing
 * OK sends that pick under the "data" extra with RESULT_OK, and every button closes the screen
 * through back navigation. onCreateView inflates the layout, and onViewCreated then adds the panel
 * and wires the buttons, which depends on that inflated view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.tablebook.ui.CustomerSearchPanel

class PopEvvoVelCustomerSelector : BaseFragment(), View.OnClickListener {
    /**
     * Stays null until the panel reports a pick; each later pick replaces the earlier one.
     */
    private var selectedCustomer: SdkCustomer? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            // Close and cancel both leave without sending any result.
            R.id.close_ib -> activity?.onBackPressed()
            R.id.cancel_btn -> activity?.onBackPressed()
            R.id.ok_btn -> {
                // If no customer was picked, OK sends no result and just closes, the same as
                // cancel.
                selectedCustomer?.let { customer ->
                    val result =
                        Intent().apply {
                            putExtra("data", customer)
                        }
                    dispatchActivityResult(RESULT_OK, result)
                }
                // Runs whether or not a result was sent, so OK always closes the screen.
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_evvovel_customer_selector, container, false)
        return rootView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The lambda runs whenever the panel reports a customer and only stores it; nothing is
        // sent until OK.
        val panel =
            CustomerSearchPanel(
                requireContext(),
            ) { customer ->
                selectedCustomer = customer
            }.apply {
                hideTravelerOption()
            }

        // The panel's view is placed inside the content_fr container of the inflated layout.
        requireView().findViewById<FrameLayout>(ViewIds.content_fr).addView(panel.getView())

        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(ViewIds.cancel_btn).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(ViewIds.ok_btn).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
