/*
 * Shows a pop-up number keyboard whose OK key carries the confirm-add-to-cart text, and forwards
 * each key label to the listener given at creation. For OK, the pop-up is dismissed first and the
 * listener is then called with "OK". A tap on the empty area dismisses it without calling the
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.log.AppLogger

import cn.valririo.www.valririo_pos_android_new.activity.comm.NumberKeyboardFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class PopScaleNumKeyboardFragment : BaseFragment() {
    /**
     * Set only through newInstance and kept on the instance, not in the arguments; when null, key
     * presses still close on OK but are not forwarded.
     */
    private var actionListener: ((String) -> Unit)? = null
    private lateinit var numberKeyboardFragmentNew: NumberKeyboardFragmentNew

    init {
        animType = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pop_scale_num_keyboard_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        numberKeyboardFragmentNew = NumberKeyboardFragmentNew.createWithOkText({
            // The back press runs before the listener is called, so on OK the listener runs after
            // dismissal has been requested.
            if (it == "OK") {
                AppLogger.getInstance().logMessage("生鲜简版。点击确定监听。currentFragment=${this}")
                activity?.onBackPressed()
            }
            actionListener?.invoke(it)
        }, getString(R.string.confirm_add_shopping_car))

        childFragmentManager.beginTransaction()
            .replace(R.id.keyboard_ll, numberKeyboardFragmentNew, numberKeyboardFragmentNew::class.java.name)
            .commit()

        // The empty view outside the keyboard acts as a tap-outside area that closes the pop-up.
        requireView().findViewById<View>(R.id.empty_v).setOnClickListener {
            activity?.onBackPressed()
        }

    }

    //region Factory

    companion object Factory {
        fun newInstance(actionListener: ((String) -> Unit)?): PopScaleNumKeyboardFragment {
            return PopScaleNumKeyboardFragment().apply {
                this.actionListener = actionListener
            }
        }
    }
    //endregion
}
