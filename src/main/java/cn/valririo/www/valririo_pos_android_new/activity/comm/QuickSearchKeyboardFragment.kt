/*
 * Shows an on-screen letter and digit keypad over a keyword field and passes each key press to a
 * product-search controller, which runs the search and reports results back through a callback.
 * Searches are triggered in three ways: text changes of two or more characters, the OK key, and
 * key-listener input. All three go through one shared runnable on a handler, so a newer trigger
 * cancels a search that is still pending. Each result is forwarded to searchResultListener, and
 * then the field is cleared. The system soft keyboard is held back by keeping the field's input
 * type at TYPE_NULL except while a soft keyboard is detected as open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductSearchController as ProductSearchUtil
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.InputValidator
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.SoftKeyboardStateHelper
import kotlinx.android.synthetic.main.pop_fragment_quick_search_keyboard.*

class QuickSearchKeyboardFragment : BaseFragment(), View.OnClickListener {

    // Invoked only by the close button; while it is null, pressing close does nothing.
    var onCloseAction: (() -> Unit)? = null
    // Receives the keyword and cursor of every search result, before the field is cleared.
    var searchResultListener: ProductSearchUtil.ResultCallback? = null
    // Read once, by applyKeyboardStyle during onViewCreated, so it must be set before the view is
    // created; 1 selects the alternate colours, and any other value keeps the layout's own look.
    var styleMode: Int = 0

    // Created in onViewCreated; it is lateinit, so onDestroyView or any search trigger before that
    // point would throw.
    private lateinit var handler: Handler
    private lateinit var productSearchUtil: ProductSearchUtil
    private lateinit var helper: SoftKeyboardStateHelper
    // Holds a pending keyword from onKeyboardInput until runSearch uses it and resets it to null.
    private var keywordValue: String? = null
    // Input type the field had before it was set to TYPE_NULL; it is restored whenever a soft
    // keyboard opens.
    private var savedInputType = 0
    // A single instance, so removeCallbacks can cancel a queued search before a new one is posted;
    // this is what debounces searching.
    private val refreshRunnable = Runnable { runSearch() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.pop_fragment_quick_search_keyboard, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyKeyboardStyle()
        setKeyClickListeners()
        // Must exist before setupKeywordInput, whose text watcher and key listener post to it.
        handler = Handler()
        setupKeywordInput()
        // The controller is handed the same field and reports results through onSearchResult.
        productSearchUtil = ProductSearchUtil(
            activity as BaseActivity,
            keyword_et,
            ProductSearchUtil.ResultCallback { keyword, cursor ->
                onSearchResult(keyword, cursor)
            },
            false
        )
    }

    override fun onDestroyView() {
        // Detaches the keyboard listener, clears the controller's keyword and drops any queued
        // search, so no search runs against views that are gone.
        helper.destroy()
        productSearchUtil.clearKeyword()
        handler.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        focusKeywordLater()
    }

    override fun resumeCurrentFragment() {
        super.resumeCurrentFragment()
        focusKeywordLater()
    }

    fun focusKeywordLater() {
        // Posting defers the focus request until after the messages already queued for the view,
        // rather than running it during the current callback.
        keyword_et.post { requestKeywordFocus() }
    }

    private fun setKeyClickListeners() {
        clear_iv.setOnClickListener(this)
        camera_ib.setOnClickListener(this)
        keyboard_ib.setOnClickListener(this)
        close_ib.setOnClickListener(this)
        key_a.setOnClickListener(this)
        key_b.setOnClickListener(this)
        key_c.setOnClickListener(this)
        key_d.setOnClickListener(this)
        key_e.setOnClickListener(this)
        key_f.setOnClickListener(this)
        key_g.setOnClickListener(this)
        key_h.setOnClickListener(this)
        key_i.setOnClickListener(this)
        key_j.setOnClickListener(this)
        key_k.setOnClickListener(this)
        key_l.setOnClickListener(this)
        key_m.setOnClickListener(this)
        key_n.setOnClickListener(this)
        key_o.setOnClickListener(this)
        key_p.setOnClickListener(this)
        key_q.setOnClickListener(this)
        key_r.setOnClickListener(this)
        key_s.setOnClickListener(this)
        key_t.setOnClickListener(this)
        key_u.setOnClickListener(this)
        key_v.setOnClickListener(this)
        key_w.setOnClickListener(this)
        key_x.setOnClickListener(this)
        key_y.setOnClickListener(this)
        key_z.setOnClickListener(this)
        key_del.setOnClickListener(this)
        num_0.setOnClickListener(this)
        num_1.setOnClickListener(this)
        num_2.setOnClickListener(this)
        num_3.setOnClickListener(this)
        num_4.setOnClickListener(this)
        num_5.setOnClickListener(this)
        num_6.setOnClickListener(this)
        num_7.setOnClickListener(this)
        num_8.setOnClickListener(this)
        num_9.setOnClickListener(this)
        num_ok.setOnClickListener(this)
        // A long press on delete wipes the whole keyword; returning true consumes the event so no
        // ordinary delete click follows.
        key_del.setOnLongClickListener { onDeleteLongClick(it) }
    }

    private fun onDeleteLongClick(view: View?): Boolean {
        clearKeyword()
        return true
    }

    private fun clearKeyword() {
        // Clears both the visible field and the keyword held inside the controller, so the two
        // stay in step.
        keyword_et.setText("")
        productSearchUtil.clearKeyword()
    }

    private fun setupKeywordInput() {
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only lengths of 2 or more schedule a search. Typing the first character does
                // not, and neither does clearing to an empty string, so the reset in
                // onSearchResult does not start a new search.
                if ((s?.length ?: 0) > 1) {
                    scheduleSearch()
                }
            }
        })
        // Input arriving through the field's key listener bypasses the 500 ms delay; see
        // onKeyboardInput.
        keyword_et.setMyKeyListenter { onKeyboardInput(it) }
        // Input type is disabled while the soft keyboard is closed and restored when it opens
        savedInputType = keyword_et.inputType
        // While the type is TYPE_NULL, the field does not ask for a soft keyboard.
        keyword_et.inputType = InputType.TYPE_NULL
        helper = SoftKeyboardStateHelper(activity!!.window.decorView)
        helper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                // The safe call skips the update when the field lookup returns null, for example
                // after the view is gone.
                keyword_et?.inputType = savedInputType
            }

            override fun onSoftKeyboardClosed() {
                keyword_et?.inputType = InputType.TYPE_NULL
            }

            override fun onSoftKeyboardFoucusChanged(oldFocus: View?, newFocus: View?) {}
        })
        ClickGuard.disableSoftInput(activity, keyword_et)
    }

    private fun onKeyboardInput(inputValue: String?) {
        // Prefer the edit text's content when the key input is empty or the typed text is valid
        keywordValue = if (!inputValue.isNullOrEmpty()) {
            val editText = keyword_et.text.toString()
            if (StringUtil2.isNotEmpty(editText) && InputValidator.isValid(editText)) {
                editText
            } else {
                inputValue
            }
        } else {
            keyword_et.text.toString()
        }
        // Cancels any 500 ms search still pending and runs one on the next handler turn instead.
        handler.removeCallbacks(refreshRunnable)
        handler.post(refreshRunnable)
    }

    private fun requestKeywordFocus() {
        keyword_et.requestFocus()
    }

    private fun onSearchResult(keyword: String?, cursor: Cursor?) {
        searchResultListener?.onResult(keyword, cursor)
        // Clears the field for the next entry; the empty text is below the watcher's two-character
        // threshold.
        keyword_et.setText("")
    }

    private fun scheduleSearch() {
        handler.removeCallbacks(refreshRunnable)
        // Each call restarts the 500 ms wait. For example, changes to "ab" and then "abc" 200 ms
        // apart run one search, 500 ms after the second change.
        handler.postDelayed(refreshRunnable, 500)
    }

    private fun runSearch() {
        // With no value from the key listener, the current field text is searched.
        if (StringUtil2.isEmpty(keywordValue)) {
            keywordValue = keyword_et.text.toString()
        }
        productSearchUtil.searchKeyword(false, keywordValue)
        // Reset so that the next timed search reads the field again instead of reusing this value.
        keywordValue = null
        focusKeywordLater()
    }

    private fun applyKeyboardStyle() {
        // Only mode 1 changes the colours; the root background, text, hint and OK key all switch
        // together.
        if (styleMode == 1) {
            root_ll.setBackgroundColor(Color.parseColor("#998A9EBD"))
            keyword_et.setTextColor(ResourceUtil.getColorCompat(R.color.gray01))
            keyword_et.setHintTextColor(ResourceUtil.getColorCompat(R.color.gray02))
            num_ok.setBackgroundResource(R.drawable.pop_selfsale_key_ok)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.clear_iv -> clearKeyword()
            R.id.camera_ib -> openQrCode(0)
            R.id.keyboard_ib -> {
                // Toggles the keypad between shown and gone and swaps the button icon to match.
                if (quick_search_keyboard_ll.visibility == View.VISIBLE) {
                    quick_search_keyboard_ll.visibility = View.GONE
                    keyboard_ib.setImageResource(R.drawable.ic_keyboard_show)
                } else {
                    quick_search_keyboard_ll.visibility = View.VISIBLE
                    keyboard_ib.setImageResource(R.drawable.ic_keyboard_hide)
                }
            }
            R.id.close_ib -> onCloseAction?.invoke()
            else -> when (view?.id) {
                R.id.key_a -> productSearchUtil.appendKeyword("a")
                R.id.key_b -> productSearchUtil.appendKeyword("b")
                R.id.key_c -> productSearchUtil.appendKeyword("c")
                R.id.key_d -> productSearchUtil.appendKeyword("d")
                R.id.key_e -> productSearchUtil.appendKeyword("e")
                R.id.key_f -> productSearchUtil.appendKeyword("f")
                R.id.key_g -> productSearchUtil.appendKeyword("g")
                R.id.key_h -> productSearchUtil.appendKeyword("h")
                R.id.key_i -> productSearchUtil.appendKeyword("i")
                R.id.key_j -> productSearchUtil.appendKeyword("j")
                R.id.key_k -> productSearchUtil.appendKeyword("k")
                R.id.key_l -> productSearchUtil.appendKeyword("l")
                R.id.key_m -> productSearchUtil.appendKeyword("m")
                R.id.key_n -> productSearchUtil.appendKeyword("n")
                R.id.key_o -> productSearchUtil.appendKeyword("o")
                R.id.key_p -> productSearchUtil.appendKeyword("p")
                R.id.key_q -> productSearchUtil.appendKeyword("q")
                R.id.key_r -> productSearchUtil.appendKeyword("r")
                R.id.key_s -> productSearchUtil.appendKeyword("s")
                R.id.key_t -> productSearchUtil.appendKeyword("t")
                R.id.key_u -> productSearchUtil.appendKeyword("u")
                R.id.key_v -> productSearchUtil.appendKeyword("v")
                R.id.key_w -> productSearchUtil.appendKeyword("w")
                R.id.key_x -> productSearchUtil.appendKeyword("x")
                R.id.key_y -> productSearchUtil.appendKeyword("y")
                R.id.key_z -> productSearchUtil.appendKeyword("z")
                R.id.num_0 -> productSearchUtil.appendKeyword("0")
                R.id.num_1 -> productSearchUtil.appendKeyword("1")
                R.id.num_2 -> productSearchUtil.appendKeyword("2")
                R.id.num_3 -> productSearchUtil.appendKeyword("3")
                R.id.num_4 -> productSearchUtil.appendKeyword("4")
                R.id.num_5 -> productSearchUtil.appendKeyword("5")
                R.id.num_6 -> productSearchUtil.appendKeyword("6")
                R.id.num_7 -> productSearchUtil.appendKeyword("7")
                R.id.num_8 -> productSearchUtil.appendKeyword("8")
                R.id.num_9 -> productSearchUtil.appendKeyword("9")
                // Deletion goes through the controller as well, so the controller's keyword and
                // the field change together.
                R.id.key_del -> productSearchUtil.deleteLastKeyword()
                // OK waits through the same 500 ms delay as typing, rather than searching at once.
                R.id.num_ok -> scheduleSearch()
            }
        }
    }

    companion object
}
