/*
 * Full-screen decimal entry. newInstance packs the starting number, title, sub-title and unit into
 * the arguments. onViewCreated shows them and places an AppendNumberKeyboard in keyboard_fl, bound
 * to the input field. When the keyboard reports a confirming action, the text is parsed to a
 * BigDecimal, the screen goes back and the listener set through setOnInputListener receives the
 * number. Hardware keys go to the keyboard first, then the back key closes the screen, and show
 * adds the fragment through the BaseActivity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentTransaction

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopNumInputBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import java.math.BigDecimal

/**
 * Decimal number entry, the BigDecimal twin of PopNumInput: shows the "num" argument under a title
 * and a sub-title (with the unit), hands the parsed BigDecimal to the listener and goes back.
 */
class PopNumberInputFragment : BaseFragment() {
    private lateinit var binding: PopNumInputBinding

    private lateinit var keyboard: AppendNumberKeyboard

    /**
     * With null, a confirmed number is parsed and the screen closes, but no one receives it.
     */
    private var inputListener: ((BigDecimal) -> Unit)? = null

    init {
        animType = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PopNumInputBinding.inflate(inflater, container, false)
        rootView = binding.getRoot()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()
        // Tapping the title closes the screen the same way the back key does.
        binding.titleBar.findViewById<View>(R.id.title_tv)?.setOnClickListener { activity?.onBackPressed() }
        // Requires the num argument from newInstance; toPlainString shows a value such as 1E+2 as
        // 100.
        binding.inputEt.setText((args.getSerializable("num") as BigDecimal).toPlainString())
        binding.titleBar.setTitleName(args.getString("title"))
        val unit = args.getString("unit")
        // written from its callers; the tree shows no rule for where the unit goes: after the sub-title
        binding.titleBar.setSubName(if (unit.isNullOrEmpty()) args.getString("subTitle") else args.getString("subTitle") + "(" + unit + ")")

        keyboard = AppendNumberKeyboard.getInstance()
        // Type 0 takes a decimal point.
        keyboard.setInputType(0)
        keyboard.setInputView(binding.inputEt)
        // The listener returns true for every keyboard action. actionType 2 is ignored, and any
        // other action with non-empty text confirms.
        keyboard.setActionListener { data: Intent? ->
            if (binding.inputEt.length() == 0) {
                showToastRes(R.string.input_first)
            } else if (data?.getIntExtra("actionType", 0) != 2) {
                try {
                    // Text the parser rejects, such as a lone ".", lands in the catch and the
                    // screen stays open.
                    val num = BigDecimal(binding.inputEt.text.toString())
                    // Back navigation is requested before the listener runs.
                    activity?.onBackPressed()
                    inputListener?.invoke(num)
                } catch (e: NumberFormatException) {
                    showToastRes(R.string.input_error)
                }
            }
            true
        }
        val transaction: FragmentTransaction = getChildFragmentManager().beginTransaction()
        // commit is asynchronous, so the keyboard is attached to keyboard_fl shortly after this
        // method returns.
        transaction.replace(R.id.keyboard_fl, keyboard).commit()
        // Makes the root focusable even in touch mode and gives it focus, so key events start at
        // this screen's root.
        rootView.setFocusableInTouchMode(true)
        rootView.requestFocus()
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A visible keyboard gets the key first, so digits and delete typed on a hardware keyboard
        // edit the field.
        if (keyboard.isVisible() && keyboard.handleKey(keyCode)) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.onBackPressed()
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    fun setOnInputListener(listener: (BigDecimal) -> Unit) {
        inputListener = listener
    }

    fun setInputCallback(listener: (BigDecimal) -> Unit) {
        setOnInputListener(listener)
    }

    fun show(activity: BaseActivity) {
        activity.addFragment(this)
    }

    companion object {
        fun newInstance(num: BigDecimal, title: String?, subTitle: String?, unit: String?): PopNumberInputFragment {
            val fragment = PopNumberInputFragment()
            val bundle = Bundle()
            bundle.putSerializable("num", num)
            bundle.putString("title", title)
            bundle.putString("subTitle", subTitle)
            bundle.putString("unit", unit)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
