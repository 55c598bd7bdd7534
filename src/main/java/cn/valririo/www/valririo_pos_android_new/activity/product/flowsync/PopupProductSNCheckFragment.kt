/*
 * Serial-number check screen: it receives the full serial list and an already-checked list through
 * its arguments, shows every serial with its checked state, and keeps a "checked/total" subtotal.
 * A serial can be checked by typing it and pressing validate or a key on the field, by a scan
 * result arriving on the event bus, or by tapping its row. All paths update selectedDatas, then
 * redraw the adapter and the subtotal. The OK button hands selectedDatas and newDatas to the
 * registered callback and closes the screen. Views are looked up through a small id cache that is
 * emptied when the view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowsync

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.squareup.otto.Subscribe
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.SearchQrCodeFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 商品序列号盘点弹窗
 */
class PopupProductSNCheckFragment : BaseFragment(), View.OnClickListener {

    /**
     * Every serial to be checked. It is also the adapter's backing list, so row order and
     * numbering come from it.
     */
    private lateinit var datas: ArrayList<String>
    /**
     * Serials marked as checked. It starts as a copy of the "datasSelected" argument and changes
     * through validation and row taps.
     */
    private lateinit var selectedDatas: ArrayList<String>
    private lateinit var newDatas: ArrayList<String>
    private lateinit var adapter: CommonAdapter<String>
    /**
     * Set once from datas.size and used as the denominator of the subtotal, e.g. "3/10".
     */
    private var totalCount = 0
    /**
     * Set through setCallback. While it is null, OK only closes the screen.
     */
    private var callback: SelectionCallback? = null

    // simple view cache
    private val viewCache = mutableMapOf<Int, android.view.View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        rootView = inflater.inflate(R.layout.fragment_pop_product_sn_check, container, false)
        return rootView
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBus()

        // Both lists are copied into new ArrayLists. The !! calls throw if the fragment was not
        // built with arguments holding these keys, as create does.
        datas = ArrayList<String>().apply {
            addAll(arguments!!.getStringArrayList("datas")!!)
        }
        selectedDatas = ArrayList<String>().apply {
            addAll(arguments!!.getStringArrayList("datasSelected")!!)
        }
        totalCount = datas.size
        newDatas = ArrayList()

        (getCachedView(ViewIds.close_ib) as android.widget.ImageView).setOnClickListener(this)
        (getCachedView(ViewIds.clear_ib) as AppCompatImageButton).setOnClickListener(this)
        (getCachedView(ViewIds.scan_ib) as AppCompatImageButton).setOnClickListener(this)
        (getCachedView(ViewIds.validate_btn) as AppCompatButton).setOnClickListener(this)
        (getCachedView(ViewIds.ok_btn) as AppCompatButton).setOnClickListener(this)

        (getCachedView(ViewIds.validate_btn) as AppCompatButton).isEnabled = false
        (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The validate button and snIv are enabled only while the field has text. The clear
            // and scan buttons swap places: an empty field shows scan, any text shows clear.
            override fun afterTextChanged(s: Editable?) {
                (getCachedView(ViewIds.validate_btn) as AppCompatButton).isEnabled =
                    s != null && s.isNotEmpty()
                (getCachedView(ViewIds.snIv) as android.widget.ImageView).isEnabled =
                    s != null && s.isNotEmpty()

                if (s == null || s.isEmpty()) {
                    (getCachedView(ViewIds.clear_ib) as AppCompatImageButton).visibility = android.view.View.GONE
                    (getCachedView(ViewIds.scan_ib) as AppCompatImageButton).visibility = android.view.View.VISIBLE
                } else {
                    (getCachedView(ViewIds.clear_ib) as AppCompatImageButton).visibility = android.view.View.VISIBLE
                    (getCachedView(ViewIds.scan_ib) as AppCompatImageButton).visibility = android.view.View.GONE
                }
            }
        })
        (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).setMyKeyListenter {
            // Key events reported by the input field run the same check as the validate button.
            validateInput()
        }

        (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).requestFocus()

        adapter = object : CommonAdapter<String>(
            activity,
            datas,
            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.layout.adapter_pop_product_sn_check
        ) {
            override fun convert(holder: ViewHolder?, item: String, position: Int) {
                // Rows are numbered in reverse: with 5 serials, position 0 shows 5 and position 4
                // shows 1.
                val realPosition = datas.size - position
                holder?.setText(R.id.line_num_tv, realPosition.toString())
                holder?.setText(R.id.sn_tv, item)
                holder?.setViewOnClickListener(R.id.root_ll) { onItemClicked(item, it) }
                // Activated state marks rows whose serial is in selectedDatas. It is recomputed on
                // every bind, so notifyDataSetChanged is enough to refresh it.
                holder?.setActivated(R.id.root_ll, selectedDatas.contains(item))
            }

            // A tap toggles the serial in or out of the checked set, then redraws the rows and the
            // subtotal.
            private fun onItemClicked(item: String, view: android.view.View) {
                if (selectedDatas.contains(item)) {
                    selectedDatas.remove(item)
                } else {
                    selectedDatas.add(item)
                }
                adapter.notifyDataSetChanged()
                updateSubtotal()
            }
        }

        (getCachedView(ViewIds.snLv) as ListView).adapter = adapter
        updateSubtotal()
    }

    /**
     * Checks the trimmed field text against datas. An empty entry shows a toast, an unknown serial
     * shows a warning, and a known one is marked checked and the field is cleared.
     */
    private fun validateInput() {
        val sn = (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).text.toString().trim()
        if (sn.isEmpty()) {
            showToastRes(R.string.please_input_sn)
            return
        }
        // Exact, case-sensitive match after trimming, so " AB1 " matches "AB1" but "ab1" does not.
        val find = datas.firstOrNull { it == sn }
        if (find == null) {
            // A single-button warning. Its result handler clears the field and refocuses it so the
            // next serial can be entered.
            val warningDialogFragment = SimpleWarningDialogFragment.withMessageRes(R.string.validate_sn_warn)
            val listener = object : BaseDialogFragment.DialogCallback {
                override fun onResult(result: Intent?) {
                    (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).setText("")
                    (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).requestFocus()
                }

                override fun onCancelled() {}

                override fun onConfirmed() {}
            }
            warningDialogFragment.setOkText(getString(R.string.validate_sn_warn_input_again))
            warningDialogFragment.setSingleButtonMode(true)
            warningDialogFragment.setListener(listener)
            warningDialogFragment.showInFragment(this)
        } else {
            // A serial already checked is not added twice, so the subtotal changes only for new
            // ones. The list is still redrawn and the field cleared either way.
            if (!selectedDatas.contains(sn)) {
                selectedDatas.add(sn)
                updateSubtotal()
            }
            adapter.notifyDataSetChanged()
            (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).setText("")
            (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).requestFocus()
        }
    }

    override fun onClick(v: android.view.View?) {
        when (v?.id) {
            R.id.close_ib -> activity?.onBackPressed()
            R.id.clear_ib -> {
                (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).setText("")
                (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText).requestFocus()
            }
            // Opens the scanner with request value 10, the same value onInputEvent requires before
            // it accepts a result.
            R.id.scan_ib -> {
                (activity as BaseActivity).addFragment(SearchQrCodeFragment.newInstance(10))
            }
            R.id.validate_btn -> {
                validateInput()
            }
            R.id.ok_btn -> {
                // OK needs at least one checked serial. The callback receives the fragment's own
                // selectedDatas and newDatas lists, not copies.
                if (selectedDatas.isEmpty()) {
                    showToastRes(R.string.select_product_sn_warning)
                } else {
                    if (callback != null) {
                        callback!!.onSelected(
                            selectedDatas,
                            newDatas
                        )
                    }
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Only events with type 7 and resultType 10 are used. The scanned text is placed in the field,
     * which enables validate through the text watcher, but it is not validated here.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val resultType = event.resultType
        if (event.type == 7 && resultType == 10) {
            (getCachedView(ViewIds.input_et) as DispatchKeyEventEditText)
                .setText(event.data)
        }
    }

    /**
     * 更新合计数量
     */
    private fun updateSubtotal() {
        (getCachedView(ViewIds.subtotal_tv) as AppCompatTextView).text =
            getString(R.string.validated) + selectedDatas.size + "/" + totalCount
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * getOrPut treats a stored null as missing, so an id not found (for example before the view
     * exists) is looked up again on the next call rather than cached as null.
     */
    private fun getCachedView(id: Int): android.view.View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id)
        }
    }

    fun setCallback(onDataBack: SelectionCallback) {
        callback = onDataBack
    }

    /**
     * The cache holds views of the destroyed hierarchy. Clearing it makes a recreated view resolve
     * fresh references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    interface SelectionCallback {
        fun onSelected(selectSNs: ArrayList<String>, newSns: ArrayList<String>)
    }

    companion object {
        /**
         * Builds the fragment with both lists stored under the keys onViewCreated reads. A
         * serialized ArrayList<String> is read back there by getStringArrayList.
         */
        fun create(
            snList: ArrayList<String>,
            snSelectList: ArrayList<String>
        ): PopupProductSNCheckFragment {
            val fragment = PopupProductSNCheckFragment()
            val args = Bundle()
            args.putSerializable("datas", snList)
            args.putSerializable("datasSelected", snSelectList)
            fragment.arguments = args
            return fragment
        }
    }
}
