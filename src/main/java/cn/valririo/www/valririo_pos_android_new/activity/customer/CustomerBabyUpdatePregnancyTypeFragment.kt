/*
 * Shows an edit panel for the CustomerBaby passed in as an argument, whose pregnancyType sets the
 * title and three button labels: 1 for preconception, 2 for pregnancy. Each button hands the baby
 * to the host through onFunClickListener and closes the panel with onBackPressed. The delete
 * button first opens a warning dialog, and only that dialog's onResult reports the deletion,
 * through PregnancyTypeConfirmListener. Views are found through a per-fragment cache that
 * onDestroyView empties.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import cn.valririo.www.mo.CustomerBaby
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 备孕或孕期 更新为其他状态
 */
class CustomerBabyUpdatePregnancyTypeFragment : BaseFragment() {

    /**
     * Set from the "customerBaby" argument in onCreateView. Any read before that throws, because
     * the property is still uninitialized.
     */
    private lateinit var customerBaby: CustomerBaby
    /**
     * Maps view ids to the views found for them. Ids that resolve to null are never stored, so
     * they are searched again on each call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    interface OnFunClickListener {
        fun onPrimaryClick(customerBaby: CustomerBaby)
        fun onSecondaryClick(customerBaby: CustomerBaby)
        fun onDeleteConfirmed(customerBaby: CustomerBaby)
    }

    /**
     * This fragment never sets it. A tap before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onFunClickListener: OnFunClickListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On restore nothing is inflated and null is returned. The framework then skips
        // onViewCreated, so no listeners are attached.
        if (restoredFromBundle) return null
        rootView = inflater.inflate(
            R.layout.fragment_customer_baby_update_pregnancy_type,
            container,
            false
        )
        registerBus()

        // The cast throws if the argument is missing, because null cannot be cast to the non-null
        // type. create supplies the argument.
        customerBaby = arguments?.getSerializable("customerBaby") as CustomerBaby

        return rootView
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
        // A pregnancyType other than 1 or 2 keeps the layout's default title and texts, but the
        // click handlers below are still attached.
        when (customerBaby.pregnancyType) {
            1 -> {
                // 备孕
                rootView.findViewById<ValririoDialogTitleBar>(ViewIds.title_rl).setTitleName(R.string.baby_preconception_edit)
                (getViewById(ViewIds.fun_btn) as Button).text = getString(R.string.baby_to_pregnancy)
                (getViewById(ViewIds.fun2_btn) as Button).text = getString(R.string.baby_to_add)
                (getViewById(ViewIds.fun3_btn) as Button).text = getString(R.string.baby_preconception_del)
            }

            2 -> {
                // 孕期
                rootView.findViewById<ValririoDialogTitleBar>(ViewIds.title_rl).setTitleName(R.string.baby_pregnancy_edit)
                (getViewById(ViewIds.fun_btn) as Button).text = getString(R.string.baby_update_due_date)
                (getViewById(ViewIds.fun2_btn) as Button).text = getString(R.string.baby_to_add)
                (getViewById(ViewIds.fun3_btn) as Button).text = getString(R.string.baby_pregnancy_del)
            }

            else -> {

            }
        }
        (getViewById(ViewIds.fun_btn) as Button).setOnClickListener {
            // The host is notified before the panel closes. The secondary button below does these
            // two steps in the opposite order.
            onFunClickListener.onPrimaryClick(customerBaby)
            activity?.onBackPressed()
        }
        (getViewById(ViewIds.fun2_btn) as Button).setOnClickListener {
            activity?.onBackPressed()
            onFunClickListener.onSecondaryClick(customerBaby)
        }
        (getViewById(ViewIds.fun3_btn) as Button).setOnClickListener {
            // Only type 1 gets the preconception wording. Every other value uses the pregnancy
            // wording, which is inserted into the baby_pregnancy_type_del format string.
            val bigText = when (customerBaby.pregnancyType) {
                1 -> getString(R.string.baby_preconception_del)
                else -> getString(R.string.baby_pregnancy_del)
            }
            val tmpFragment = SimpleWarningDialogFragment.withMessage(getString(R.string.baby_pregnancy_type_del, bigText))
            // Deletion is reported only when the dialog calls onResult. The listener's cancel and
            // confirm callbacks do nothing.
            tmpFragment.setListener(PregnancyTypeConfirmListener(this))
            tmpFragment.showInFragment(this)
        }
    }

    /**
     * Works through the fragment's view, so it returns null before that view exists or after it is
     * destroyed.
     */
    fun getViewById(id: Int): View? {
        var rtn = viewCache[id]
        if (rtn == null) {
            rtn = view?.findViewById(id)
            if (rtn != null) {
                viewCache[id] = rtn
            }
        }
        return rtn
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Emptying the cache stops a recreated view from getting views of the destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {
        /**
         * Stores customerBaby under the key that onCreateView reads.
         */
        @JvmStatic
        fun create(
            customerBaby: CustomerBaby
        ) =
            CustomerBabyUpdatePregnancyTypeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("customerBaby", customerBaby)
                }
            }
    }

    class PregnancyTypeConfirmListener(private val fragment: CustomerBabyUpdatePregnancyTypeFragment) : BaseDialogFragment.DialogCallback {
        override fun onResult(data: Intent?) {
            fragment.onFunClickListener.onDeleteConfirmed(fragment.customerBaby)
            fragment.activity?.onBackPressed()
        }

        override fun onCancelled() {
        }

        override fun onConfirmed() {
        }
    }
}
