/*
 * Shows a popup where the user edits a people count on an embedded numeric keyboard, then passes
 * the count on as an integer. newInstance stores the starting count in the arguments, and
 * onViewCreated shows it in cnt_tv. onViewCreated also binds the keyboard to cnt_tv and to
 * onNumberConfirmed, and puts the keyboard in keyboard_fl. setCallback must be called before the
 * user confirms, because callback is lateinit. Key presses go to the keyboard first while it is
 * visible.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import kotlinx.android.synthetic.main.pop_hang_people_num_input.*

class PopHangPeopleNumInput : BaseFragment() {
    private lateinit var keyboard: AppendNumberKeyboard

    init {
        animType = 1
    }

    // Called only after the popup has closed and the text has parsed; confirming without
    // setCallback throws.
    private lateinit var callback: (peopleNum: Int) -> Unit
    fun setCallback(callback: (peopleNum: Int) -> Unit) {
        this.callback = callback
    }

    // Returns true in every branch: empty input, actionType 2, a delivered number or a parse
    // failure.
    private fun onNumberConfirmed(intent: Intent?): Boolean {
        if (cnt_tv.length() == 0) {
            showToastRes(R.string.input_first)
        } else {
            val num = cnt_tv.text.toString()

            // The popup closes before the callback runs, so a parse failure shows its toast after
            // closing.
            this.activity?.onBackPressed()

            // actionType 2 only closes the input without passing the number on
            if (intent?.getIntExtra("actionType", 0) == 2) {
                return true
            }
            try {
                // Text that overflows Int, e.g. "99999999999", throws NumberFormatException and
                // shows input_error instead.
                callback(num.toInt())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                showToastRes(R.string.input_error)
            }
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pop_hang_people_num_input, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        close_ib.setOnClickListener {
            this.activity?.onBackPressed()
        }
        // requireArguments throws if the fragment was not built through newInstance.
        cnt_tv.text = requireArguments().getInt("peopleNum").toString()
        keyboard = AppendNumberKeyboard.getInstance()
        keyboard.setInputType(9)
        keyboard.setInputView(cnt_tv)
        keyboard.setActionListener { intent -> onNumberConfirmed(intent) }
        childFragmentManager.beginTransaction().replace(R.id.keyboard_fl, keyboard).commit()
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // If handleKey returns true, the event stops here, so the back handling below never sees
        // it.
        if (keyboard.isVisible) {
            if (keyboard.handleKey(keyCode)) {
                return true
            }
        }
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                this.activity?.onBackPressed()
                return true
            }
        }
        return super.handleKeyDown(keyCode, event)
    }

    companion object {
        fun newInstance(peopleNum: Int) = PopHangPeopleNumInput().apply {
            arguments = Bundle().apply {
                putInt("peopleNum", peopleNum)
            }
        }
    }
}
