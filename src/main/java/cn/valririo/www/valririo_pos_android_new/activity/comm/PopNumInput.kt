/*
 * Shows a screen for entering an integer with an on-screen number keyboard, prefilled from the
 * "num" argument and titled from "title". onViewCreated attaches an AppendNumberKeyboard to the
 * input field, places it in keyboard_fl, and installs an action listener. That listener parses the
 * text and, on success, goes back and hands the number to the callback. setCallback has to be
 * called before a valid number is confirmed, because callback is lateinit. Hardware keys go to the
 * keyboard first, and back pops the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentTransaction

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.PopNumInputBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class PopNumInput : BaseFragment() {
    private lateinit var binding: PopNumInputBinding

    private lateinit var keyboard: AppendNumberKeyboard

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

        binding.titleBar.findViewById<View>(R.id.title_tv)?.setOnClickListener { onBackClick(it) }
        binding.inputEt.setText(requireArguments().getInt("num").toString())
        val title = requireArguments().getString("title")
        binding.titleBar.setTitleName(title)

        keyboard = AppendNumberKeyboard.getInstance()
        keyboard.setInputType(requireArguments().getInt("inputType"))
        keyboard.setInputView(binding.inputEt)
        // Empty input shows input_first, and an action with actionType 2 is ignored. Any other
        // action parses the text with toInt, so text such as "12a" or a value beyond the Int range
        // shows input_error and leaves the screen open. Returning true marks the action as handled
        // in every case.
        keyboard.setActionListener { data: Intent? ->
                if (binding.inputEt.length() == 0) {
                    showToastRes(R.string.input_first)
                } else {
                    val str = binding.inputEt.text.toString()
                    if (data?.getIntExtra("actionType", 0) != 2) {
                        try {
                            val num = str.toInt()
                            // Back is requested before callback runs, so the caller receives the
                            // number after the screen has been asked to close.
                            activity?.onBackPressed()
                            callback(num)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            showToastRes(R.string.input_error)
                        }
                    }
                }
                true
            }
        val transaction: FragmentTransaction = getChildFragmentManager().beginTransaction()
        transaction.replace(R.id.keyboard_fl, keyboard).commit()
        // Makes the root view focusable in touch mode and gives it focus once setup is done.
        rootView.setFocusableInTouchMode(true)
        rootView.requestFocus()
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys go to the keyboard first while it is visible; only keys it does not handle reach
        // the back check and then the base class.
        if (keyboard.isVisible() && keyboard.handleKey(keyCode)) {
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.onBackPressed()
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    /**
     * Must be assigned through setCallback before a valid number is confirmed, otherwise reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: (Int) -> Unit

    fun setCallback(callback: ((Int) -> Unit)) {
        this.callback = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    companion object {
        /**
         * The bundle keys here must match the ones onViewCreated reads back; a null title is
         * passed unchanged to setTitleName.
         */
        fun newInstance(num: Int, inputType: Int, title: String?): PopNumInput {
            val fragment = PopNumInput()
            val bundle = Bundle()
            bundle.putInt("num", num)
            bundle.putInt("inputType", inputType)
            bundle.putString("title", title)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
