/*
 * A numeric keypad fragment that collects tapped digits into a buffer capped at maxLength. After
 * each change it mirrors the buffer into the optional display and reports it to the input
 * listener. When an append makes the buffer reach maxLength, the result listener gets an Intent
 * with the text under "data". onViewCreated wires the twelve keys through getCachedView, which
 * looks each view up once per view lifetime; onDestroyView empties that cache. Call setMaxLength
 * with a positive value before typing, since no digit is accepted while the limit is 0.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Simple Number Keyboard Fragment
 */
class SimpleNumberKeyboardFragment : BaseFragment(), View.OnClickListener {
    private val buffer: StringBuilder = StringBuilder(6)
    /**
     * Starts at 0, so every digit is ignored until setMaxLength sets a positive limit.
     */
    private var maxLength: Int = 0
    private var display: TextView? = null
    private var inputListener: InputListener? = null
    private var doneListener: ResultListener? = null


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.num_0 -> appendDigit('0')
            R.id.num_1 -> appendDigit('1')
            R.id.num_2 -> appendDigit('2')
            R.id.num_3 -> appendDigit('3')
            R.id.num_4 -> appendDigit('4')
            R.id.num_5 -> appendDigit('5')
            R.id.num_6 -> appendDigit('6')
            R.id.num_7 -> appendDigit('7')
            R.id.num_8 -> appendDigit('8')
            R.id.num_9 -> appendDigit('9')
            R.id.num_clear -> clearInput()
            R.id.num_del -> deleteLastDigit()
        }
    }

    /**
     * Accepts a digit only while the buffer is shorter than maxLength. With maxLength 4 and "123"
     * held, tapping 4 gives "1234" and fires onInput("1234"), then onResult because the length now
     * equals 4. Any further tap is dropped, and no listener fires for it.
     */
    private fun appendDigit(c: Char) {
        if (buffer.length < maxLength) {
            buffer.append(c)
            display?.apply {
                text = buffer.toString()
                isSelected = true
            }
            inputListener?.onInput(buffer.toString())
            // The result fires only on the append that brings the length to exactly maxLength. It
            // fires again only after a delete or clear followed by refilling.
            if (doneListener != null && buffer.length == maxLength) {
                doneListener?.onResult(Intent().also { intent -> intent.putExtra("data", buffer.toString()) })
            }
        }
    }

    /**
     * The display update and onInput run even when the buffer was already empty, so deleting on
     * empty input still reports "".
     */
    private fun deleteLastDigit() {
        if (buffer.isNotEmpty()) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        display?.apply {
            text = buffer.toString()
            isSelected = true
        }
        inputListener?.onInput(buffer.toString())
    }

    private fun clearInput() {
        if (buffer.isNotEmpty()) {
            buffer.delete(0, buffer.length)
        }
        display?.apply {
            text = buffer.toString()
            // Unlike appending and deleting, clearing leaves the display unselected.
            isSelected = false
        }
        inputListener?.onInput(buffer.toString())
    }

    /**
     * Set the listener that receives the input once it reaches the maximum length.
     * @param actionListener ResultListener
     */
    fun setResultListener(actionListener: ResultListener) {
        this.doneListener = actionListener
    }

    /**
     * Set the listener that receives the input after every change.
     * @param appendListener InputListener
     */
    fun setInputListener(appendListener: InputListener) {
        this.inputListener = appendListener
    }

    /**
     * Input listener
     */
    interface InputListener {
        /**
         * Called whenever the input content changes.
         * @param data Input content
         * @return Unused
         */
        fun onInput(data: String): Boolean
    }

    /**
     * Result listener
     */
    interface ResultListener {
        /**
         * Called when the input reaches the maximum length.
         * @param data Intent carrying the input under "data"
         * @return Unused
         */
        fun onResult(data: Intent): Boolean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_simple_number_keyboard, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup uses !!, so this throws unless the layout has all twelve ids. num_del is an
        // ImageButton and the others are Buttons.
        getCachedView<Button>(R.id.num_0)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_1)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_2)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_3)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_4)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_5)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_6)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_7)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_8)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_9)!!.setOnClickListener(this)
        getCachedView<Button>(R.id.num_clear)!!.setOnClickListener(this)
        getCachedView<ImageButton>(R.id.num_del)!!.setOnClickListener(this)
    }

    fun setMaxLength(max: Int) {
        maxLength = max
    }

    /**
     * Emptying the cache here stops getCachedView from returning views of a destroyed layout after
     * the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    // Views looked up by id, kept until the view is destroyed
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for the id, or finds it in the current view and caches it. The
     * non-local return null leaves before getOrPut stores anything, so a missing view or id is not
     * cached and is retried on the next call. The cast to T is unchecked, so a wrong type fails
     * where the result is used.
     */
    fun <T : View> getCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as T
    }
}
