/*
 * Shows a dialog-style form that collects a package quantity and weight through an embedded number
 * keyboard, then reports them, together with an extra-package checkbox flag, to a listener. The
 * host calls the setters before the view is created; onViewCreated attaches the keyboard to the
 * quantity field, fills in defaults and restores the title name from saved state. The keyboard's
 * confirm key checks the inputs, calls onDeliver and closes the dialog, while the close button
 * reports a quantity of -1 instead. Views are looked up through a per-fragment cache that
 * onDestroyView clears.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.StringUtil2
import java.math.BigDecimal

class PopDeliverPackageFragment : BaseFragment(), View.OnClickListener {

    init {
        animType = 1
    }

    private var keyboard: AppendNumberKeyboard? = null
    /**
     * Shown in the quantity field each time the view is created; defaults to one if the host never
     * calls setPreQty.
     */
    private var preQty: BigDecimal = BigDecimal.ONE
    /**
     * Must be set through setDeliverName or restored from saved state before onViewCreated reads
     * it for the title, otherwise reading it throws.
     */
    private lateinit var deliverName: String
    /**
     * With no listener, confirm and close still pop the dialog but report nothing.
     */
    private var listener: DeliverListener? = null

    fun setDeliverName(deliverName: String) {
        this.deliverName = deliverName
    }

    fun setListener(listener: DeliverListener) {
        this.listener = listener
    }

    fun setPreQty(preQty: BigDecimal) {
        this.preQty = preQty
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_deliver_package, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A new keyboard is made for each view, initially typing into the quantity field.
        keyboard = AppendNumberKeyboard.newInstance()
        keyboard!!.setInputType(0)
        keyboard!!.setInputView(getCachedView(R.id.qty_et) as AppCompatTextView)
        // A null intent means the keyboard's confirm key was pressed
        keyboard!!.setActionListener {
            if (it == null) {
                // An empty quantity, a parse exception or a value at or below zero each show
                // qty_error and return false, so the dialog stays open; for example "0" parses to
                // zero and is rejected.
                var qty = BigDecimal.ZERO
                val needExtPackage = getCachedView(R.id.checkbox) as CheckBox
                val qtyTv = getCachedView(R.id.qty_et) as AppCompatTextView
                val qtyString = qtyTv.text.toString()
                if (StringUtil2.isEmpty(qtyString)) {
                    showToastRes(R.string.qty_error)
                    return@setActionListener false
                }
                try {
                    qty = AmountUtils.parseDecimalOrZero(qtyString)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToastRes(R.string.qty_error)
                    return@setActionListener false
                }

                if (qty <= BigDecimal.ZERO) {
                    showToastRes(R.string.qty_error)
                    return@setActionListener false
                }

                val weightTv = getCachedView(R.id.weight_et) as AppCompatTextView
                val weightString = weightTv.text.toString()
                if (StringUtil2.isEmpty(weightString)) {
                    showToast(getString(R.string.weight_error))
                    return@setActionListener false
                }
                // Weight, unlike quantity, is only required to be non-empty here, with no
                // try/catch or sign check around the parse.
                val weight = AmountUtils.parseDecimalOrZero(weightString)
                listener?.onDeliver(qty, weight, needExtPackage.isChecked)
                // The listener is called before the dialog pops, while its views still exist.
                requireActivity().onBackPressed()
                return@setActionListener true
            } else {
                // An actionType extra of -1 clears the current input; any other intent falls
                // through and returns false.
                if (it.hasExtra("actionType")
                        && it.getIntExtra("actionType", 0) == -1) {
                    keyboard!!.clearInput()
                }
            }
            return@setActionListener false
        }

        // The keyboard is hosted by the child fragment manager, so it lives and is destroyed with
        // this fragment.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.keyboard_ll, keyboard!!)
                .commit()


        (getCachedView(R.id.checkbox) as CheckBox).apply {
            // The extra-package option starts checked every time the view is created.
            isChecked = true
        }

        (getCachedView(R.id.qty_et) as AppCompatTextView).apply {
            text = preQty.toString()
        }

        // Saved state is used only when the setter was not called; if neither supplied a name, the
        // title line below throws.
        if (!this::deliverName.isInitialized) {
            savedInstanceState?.getString(KEY_DELIVER_NAME)?.let { deliverName = it }
        }
        (getCachedView(R.id.title_rl) as ValririoDialogTitleBar).setTitleName(deliverName)

        (getCachedView(R.id.close_ib) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.root_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.qty_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.weight_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(R.id.ext_package_ll) as LinearLayout).setOnClickListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The initialization check avoids reading the lateinit field when no name was ever set.
        if (this::deliverName.isInitialized) {
            outState.putString(KEY_DELIVER_NAME, deliverName)
        }
    }

    /**
     * Keys go to the visible keyboard first; an unhandled back key pops the dialog without calling
     * the listener, unlike close_ib, and is reported as handled even with no activity.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyboard != null && keyboard!!.isVisible) {
            if (keyboard!!.handleKey(keyCode)) {
                return true
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.run {
                requireActivity().onBackPressed()
            }
            return true
        }

        return super.handleKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.close_ib -> {
                // A quantity of -1 with zero weight cannot come from confirm, which requires a
                // quantity above zero.
                listener?.onDeliver(AmountUtils.NEGATIVE_ONE, BigDecimal.ZERO, false)
                requireActivity().onBackPressed()
            }

            R.id.root_ll -> {
                // Tapping the background is forwarded to the keyboard as an Enter key.
                if (keyboard != null && keyboard!!.isVisible) {
                    keyboard!!.handleKey(KeyEvent.KEYCODE_ENTER)
                }
            }

            R.id.qty_ll -> {
                // Tapping the quantity or weight row points the keyboard at that row's field.
                keyboard!!.setInputView(getCachedView(R.id.qty_et) as AppCompatTextView)
                keyboard!!.setInputType(0)
            }

            R.id.weight_ll -> {
                keyboard!!.setInputView(getCachedView(R.id.weight_et) as AppCompatTextView)
                keyboard!!.setInputType(0)
            }
            else -> {
            }
        }
    }

    /**
     * Only found views are stored, so a missing id is searched for again on the next call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Returns null before the view exists or when the id is absent from the layout.
     */
    fun getCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }


    /**
     * Clearing on view destruction keeps a recreated view from getting views of the old hierarchy.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        private const val KEY_DELIVER_NAME = "deliverName"

        /**
         * Takes no arguments; the host must call the setters, and deliverName must be set before
         * the view is created.
         */
        fun newInstance(): PopDeliverPackageFragment {
            return PopDeliverPackageFragment()
        }
    }

    interface DeliverListener {
        fun onDeliver(qty: BigDecimal, weight: BigDecimal, needExtPackage: Boolean)
    }
}
