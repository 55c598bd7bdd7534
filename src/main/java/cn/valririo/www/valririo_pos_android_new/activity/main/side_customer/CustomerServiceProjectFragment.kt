/*
 * Shows two child screens for one customer and switches between them with a radio group.
 * newInstance puts the customer into the arguments. onViewCreated reads it back before initViews
 * runs, and that order matters because initViews passes the customer to both children.
 * showFragment hides the child shown before and adds or shows the chosen one, so each child keeps
 * its view and state while the other is on screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer
import config.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class CustomerServiceProjectFragment : BaseFragment(), View.OnClickListener {

    private lateinit var customer: SdkCustomer

    private fun loadCustomer() {
        arguments?.let {
            // Needs arguments built by newInstance; if the entry is missing, the cast fails and
            // initViews cannot use the customer.
            customer = it.getSerializable("customer") as SdkCustomer
        }
    }

    private fun initViews() {
        // Only pos mode 5 replaces the layout's title text with the service-record string.
        if (AppSettings.posMode == 5) {
            requireView().findViewById<AppCompatTextView>(ViewIds.title_tv).text =
                getString(R.string.serve_record)
        }

        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        // Both children are made once here, and the radio listener reuses these same instances on
        // every tab switch.
        val serviceFragment = ServiceProjectFragment.newInstance(customer)
        val vaccineFragment = VaccineRemindFragment.newInstance(customer)
        showFragment(serviceFragment)

        requireView().findViewById<RadioGroup>(ViewIds.select_rg).setOnCheckedChangeListener { v, pos ->
            when (pos) {
                R.id.service_rb -> showFragment(serviceFragment)
                R.id.vaccine_rb -> showFragment(vaccineFragment)
            }
        }
    }

    fun showFragment(fragment: BaseFragment) {
        val ft = childFragmentManager.beginTransaction()
        // currentChild holds whichever child this method showed last; on the first call it is null
        // and nothing is hidden.
        if (currentChild != null) {
            ft.hide(currentChild!!)
        }

        // A child is added to content_ll only on its first showing; later switches just show it
        // again, so it is never added twice.
        if (!fragment.isAdded) {
            ft.add(R.id.content_ll, fragment)
        } else {
            ft.show(fragment)
        }

        currentChild = fragment
        // Allowing state loss lets a tab switch commit even after the state has been saved, at the
        // cost of that change not being restored.
        ft.commitAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.close_ib) {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_service_project, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCustomer()
        initViews()
    }

    companion object Factory {
        @JvmStatic fun newInstance(customer: SdkCustomer) = CustomerServiceProjectFragment().apply {
            arguments = Bundle().apply {
                putSerializable("customer", customer)
            }
        }
    }
}
