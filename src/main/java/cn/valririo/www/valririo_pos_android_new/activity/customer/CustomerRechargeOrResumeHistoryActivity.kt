/*
 * Shows a customer's history screen with two tabs, one fragment for consumption records and one
 * for recharge records. onCreate reads the customer and an optional pet list from the intent,
 * reuses or builds both fragments, shows the consumption one first, and wires the radio group so
 * each checked tab calls switchFragment. switchFragment hides currentFragment, adds or shows the
 * target under its class name as tag, then records it as currentFragment. The back button posts a
 * CustomerEvent on the bus, then finishes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import cn.valririo.www.mo.CustomerPets
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.util.LinkedHashMap

class CustomerRechargeOrResumeHistoryActivity : BaseActivity() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Holds the fragment switchFragment last showed; it is null before the first switch, so
     * nothing is hidden then.
     */
    private var currentFragment: BaseFragment? = null

    // Looks a view up once and keeps it for later calls
    fun getCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            // Only found views are stored, so an id with no view is searched again on every call.
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        setContentView(R.layout.activity_customer_recharge_or_resume_history)
        // The hard cast throws if the extra is absent or of another type; the pet list uses a safe
        // cast and may be null.
        val customer = intent.getSerializableExtra("customer") as SdkCustomer
        val customerPets = intent.getSerializableExtra("customerPets") as? List<CustomerPets>
        
        // Both fragments are taken from the fragment manager when restored, or built up front,
        // and captured by the tab listener, so switching tabs reuses these two instances.
        val consumeFragment = supportFragmentManager.findFragmentByTag(
            CustomerConsumeRecordFragment::class.java.name
        ) as? CustomerConsumeRecordFragment
            ?: CustomerConsumeRecordFragment.newInstance(customer, customerPets)
        val rechargeFragment = supportFragmentManager.findFragmentByTag(
            CustomerRechargeRecordFragment::class.java.name
        ) as? CustomerRechargeRecordFragment
            ?: CustomerRechargeRecordFragment.newInstance(customer)
        // When restored, the recharge fragment may already be attached, and switchFragment cannot
        // hide it because currentFragment is still null, so it is hidden here and only the
        // consumption tab stays visible.
        if (rechargeFragment.isAdded) {
            supportFragmentManager.beginTransaction().hide(rechargeFragment).commitAllowingStateLoss()
        }
        switchFragment(consumeFragment)
        
        val rg = getCachedView(ViewIds.select_rg) as RadioGroup
        rg.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            this.onTabChecked(
                consumeFragment,
                rechargeFragment,
                group,
                checkedId
            )
        }
        val backTv = getCachedView(ViewIds.back_tv) as AppCompatTextView
        backTv.setOnClickListener { view: View -> this.onBackClicked(view) }
    }
    private fun switchFragment(targetFragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // When the target is already current nothing is hidden, so checking the same tab again
        // just shows it.
        if (currentFragment != null && targetFragment != currentFragment) {
            transaction.hide(currentFragment!!)
        }
        if (!targetFragment.isAdded) {
            // Tagging with the class name matches the findFragmentByTag lookups in onCreate, which
            // is how restored instances are reused.
            transaction.add(
                R.id.content_ll,
                targetFragment,
                targetFragment.javaClass.name
            ).commitAllowingStateLoss()
        } else {
            transaction.show(targetFragment).commitAllowingStateLoss()
        }
        currentFragment = targetFragment
    }
    private fun onTabChecked(
        consumeFragment: CustomerConsumeRecordFragment?,
        rechargeFragment: CustomerRechargeRecordFragment?,
        group: RadioGroup?,
        checkedId: Int
    ) {
        // Checked ids other than the two radio buttons leave the shown fragment unchanged.
        when (checkedId) {
            R.id.consume_rb -> {
                switchFragment(consumeFragment!!)
            }

            R.id.recharge_rb -> switchFragment(rechargeFragment!!)
        }
    }
    private fun onBackClicked(view: View) {
        val customerEvent = CustomerEvent()
        customerEvent.type = 19
        BusProvider.getInstance().post(customerEvent)
        finish()
    }

    companion object
}
