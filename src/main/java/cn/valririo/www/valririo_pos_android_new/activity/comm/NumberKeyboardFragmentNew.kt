/*
 * Shows a numeric keypad and passes each key press to a single callback as a string: "0" to "9",
 * "00", ".", "DEL" or "OK". The companion's factory methods set the callback and an optional OK
 * label as plain fields before the fragment is shown. Once the view exists, onViewCreated calls
 * setupButtons, which wires every button through findCachedView. findCachedView looks each view up
 * once and memoises it in viewCache until onDestroyView clears the map. The callback decides what
 * the keys mean, and with a null callback every press is ignored.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

class NumberKeyboardFragmentNew : BaseFragment(), View.OnClickListener {
    /**
     * Receives the label of each pressed key; the keypad keeps no entered text itself, so building
     * up a number is left to this callback.
     */
    private var actionListener: ((String) -> Unit)? = null


    /**
     * When non-empty, this replaces the OK button's label; null or empty keeps the label from the
     * layout.
     */
    private var okBtnText: String? = null


    companion object factory {
        fun create(actionListener: ((String) -> Unit)?) = NumberKeyboardFragmentNew().apply {
            this.actionListener = actionListener
        }

        fun createWithOkText(actionListener: ((String) -> Unit)?, okBtnText: String) = NumberKeyboardFragmentNew().apply {
            this.actionListener = actionListener
            this.okBtnText = okBtnText
        }
    }


    /**
     * Must run only after the view exists, because findCachedView looks views up through
     * getView(); each !! throws if an id is missing from the inflated layout.
     */
    private fun setupButtons() {
        findCachedView<Button>(R.id.num_0)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_1)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_2)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_3)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_4)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_5)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_6)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_7)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_8)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_9)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_00)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.num_dot)!!.setOnClickListener(this)
        findCachedView<ImageButton>(R.id.num_del)!!.setOnClickListener(this)
        findCachedView<Button>(R.id.ok_btn)!!.setOnClickListener(this)
        if (!TextUtils.isEmpty(okBtnText)) {
            findCachedView<Button>(R.id.ok_btn)!!.setText(okBtnText)
        }

    }

    /**
     * Maps each button id to the string given to the callback; a null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.num_0 -> {
                actionListener?.invoke("0")
            }
            R.id.num_1 -> {
                actionListener?.invoke("1")
            }
            R.id.num_2 -> {
                actionListener?.invoke("2")
            }
            R.id.num_3 -> {
                actionListener?.invoke("3")
            }
            R.id.num_4 -> {
                actionListener?.invoke("4")
            }
            R.id.num_5 -> {
                actionListener?.invoke("5")
            }
            R.id.num_6 -> {
                actionListener?.invoke("6")
            }
            R.id.num_7 -> {
                actionListener?.invoke("7")
            }
            R.id.num_8 -> {
                actionListener?.invoke("8")
            }
            R.id.num_9 -> {
                actionListener?.invoke("9")
            }
            R.id.num_00 -> {
                actionListener?.invoke("00")
            }
            R.id.num_dot -> {
                actionListener?.invoke(".")
            }
            R.id.num_del -> {
                actionListener?.invoke("DEL")
            }
            R.id.ok_btn -> {
                actionListener?.invoke("OK")
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stores the inflated layout in rootView, a member inherited from BaseFragment.
        rootView = inflater.inflate(R.layout.fragment_num_keyboard_new, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()

    }


    // Views looked up by id, kept until the view is destroyed
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Returns the cached view for id, or else looks it up in the current view and caches it only
     * if found, so a miss before the view exists is not remembered. The cast is unchecked, so
     * asking for the wrong type fails where the caller uses the result, not here.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Clearing here drops the references to the destroyed view hierarchy, so a recreated view is
     * looked up afresh instead of through stale Views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
