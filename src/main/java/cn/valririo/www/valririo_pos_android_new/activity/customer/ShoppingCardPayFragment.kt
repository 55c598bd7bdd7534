/*
 * Shows the stored-value cards passed in through the arguments, lets the cashier filter them by
 * name, pick one, and confirm it to a listener. The flow is onCreateView, which inflates the
 * layout, then onViewCreated, which reads the arguments and wires up the views. searchCards and
 * the clear button each swap in a new adapter. selectedCost is shared state: the list's item click
 * sets it, the adapter's bind highlights the matching row, and the OK button sends it to the
 * callback. ShoppingCardCostPendingUtil is consulted for each tapped card and cleared when the
 * view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.ShoppingCardCost

import java.math.BigDecimal

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import pay.ShoppingCardCostPendingUtil

class ShoppingCardPayFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Argument keys: the caller must store a BigDecimal under totalAmountKey and an
         * ArrayList<ShoppingCardCost> under shoppingCardCostListKey.
         */
        private const val totalAmountKey = "totalAmount"
        private const val shoppingCardCostListKey = "shoppingCardCostList"
    }

    private var totalAmount = BigDecimal.ZERO
    /**
     * Full, unfiltered card list, assigned only in loadArguments, so arguments must be set before
     * onViewCreated or initViews throws on first access.
     */
    private lateinit var shoppingCardCostList: ArrayList<ShoppingCardCost>
    /**
     * Single selection, matched to rows by uid in ViewHolder.bind, and reset to null by each
     * search.
     */
    private var selectedCost: ShoppingCardCost? = null
    /**
     * Replaced on every search and clear, so the item click listener always reads this field to
     * get the list currently shown.
     */
    private lateinit var shoppingCardAdapter: ShoppingCardAdapter
    /**
     * Receives a one-element list holding the confirmed card.
     */
    private var callBack: ShoppingCardPayFragmentNew.ShoppingCardSelectListener? = null

    fun setSelectListener(callBack: ShoppingCardPayFragmentNew.ShoppingCardSelectListener) {
        this.callBack = callBack
    }

    /** 加载Fragment的初始化参数 */
    private fun loadArguments() {
        // Unchecked casts: a missing key yields null, and casting that to BigDecimal throws.
        arguments?.let { args ->
            totalAmount = args.getSerializable(totalAmountKey) as BigDecimal
            shoppingCardCostList = args.getSerializable(shoppingCardCostListKey)
                    as ArrayList<ShoppingCardCost>
        }
    }

    /** 初始化view */
    private fun initViews() {
        // 1.总金额
        requireView().findViewById<TextView>(ViewIds.total_amount_tv).text = DecimalFormatUtil.formatDefault(totalAmount)

        // 2.可以使用的储值卡
        val list = ArrayList<ShoppingCardCost>(shoppingCardCostList.size).apply {
            // The first adapter gets a copy, so the full list stays separate from what the
            // ListView shows.
            addAll(shoppingCardCostList)
        }
        shoppingCardAdapter = ShoppingCardAdapter(list)
        requireView().findViewById<ListView>(ViewIds.shopping_card_list).apply {
            adapter = shoppingCardAdapter
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                // 按当前显示的列表取卡，搜索后位置与完整列表不同
                val shoppingCardCost = shoppingCardAdapter.shoppingCardCosts[position]
                // A card reported invalid is ignored, and the previous selection stays.
                if (ShoppingCardCostPendingUtil.isCardInvalid(
                                shoppingCardCost.shoppingCardRuleUid,
                                shoppingCardCost.shoppingCardRuleUserId,
                                shoppingCardCost.userId
                        )
                ) return@OnItemClickListener

                selectedCost = shoppingCardCost
                // Redraws the rows so bind moves the activated highlight to the new selection.
                shoppingCardAdapter.notifyDataSetChanged()
            }
        }

        // 3.卡号搜索框
        requireView().findViewById<EditText>(ViewIds.keyword_et).apply {
            // Only ACTION_DOWN triggers a search, so one key press searches once. All other events
            // return false and go on to normal text handling.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER,
                        KeyEvent.KEYCODE_ENTER,
                        KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                            searchCards()

                            return@setOnKeyListener true
                        }
                    }
                }
                return@setOnKeyListener false
            }
        }

        // 4.关闭
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        // 清空搜索框
        requireView().findViewById<ImageButton>(ViewIds.clear_ib).setOnClickListener(this)
        // 搜索
        requireView().findViewById<Button>(ViewIds.search_btn).setOnClickListener(this)
        // 确认
        requireView().findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
    }

    /** 搜索卡号 */
    private fun searchCards() {
        val keywordEt: EditText = requireView().findViewById(ViewIds.keyword_et)
        // An empty box does nothing. Otherwise quotes, newlines and carriage returns are stripped,
        // so typing 12"3 searches for 123.
        keywordEt.text.toString()
                .takeIf { it.isNotEmpty() }
                ?.let { originKeyword ->
                    originKeyword.replace("'", "")
                            .replace("\"", "")
                            .replace("\n", "")
                            .replace("\r", "")
                            .also { keyword ->
                                if (keywordEt.length() <= 0) return
                                // 1.定位到EditText的末尾
                                keywordEt.setSelection(keywordEt.length())
                                // 2.搜索
                                val searchResultList = ArrayList<ShoppingCardCost>(1)
                                // Each search filters the full list, not the currently shown
                                // results, and the match is a case-sensitive substring of name.
                                // With names A1001 and B1002, the keyword 100 keeps both and 2
                                // keeps only B1002.
                                for (shoppingCardCost in shoppingCardCostList) {
                                    if (shoppingCardCost.name.contains(keyword)) {
                                        searchResultList.add(shoppingCardCost)
                                    }
                                }
                                // 3.显示搜索结果
                                selectedCost = null
                                // The selection is cleared because the selected card may not be in
                                // the results.
                                shoppingCardAdapter = ShoppingCardAdapter(searchResultList)
                                requireView().findViewById<ListView>(ViewIds.shopping_card_list)
                                        .adapter = shoppingCardAdapter
                                // Hides the soft keyboard after the results are shown.
                                ClickGuard.hideKeyboard(requireView().findViewById<EditText>(ViewIds.keyword_et))
                            }
                }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> activity?.onBackPressed()
            // 清空搜索框
            R.id.clear_ib -> {
                requireView().findViewById<EditText>(ViewIds.keyword_et).apply {
                    setText("")
                    requestFocus()
                }
                // Restores the full list by giving the adapter shoppingCardCostList itself rather
                // than a copy.
                shoppingCardAdapter = ShoppingCardAdapter(shoppingCardCostList)
                requireView().findViewById<ListView>(ViewIds.shopping_card_list).adapter = shoppingCardAdapter
            }
            // 搜索
            R.id.search_btn -> searchCards()
            // 确认选择卡
            R.id.ok_btn -> {
                // Confirming requires a selection; without one, a toast is shown and the fragment
                // stays open.
                if (selectedCost == null) {
                    showToastRes(R.string.pls_choose_shopping_card)
                    return
                }
                // Hands the card to the listener and then closes via back, so the listener runs
                // before the fragment is popped.
                callBack?.onSelected(arrayListOf(selectedCost!!))
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_shopping_card_pay, container, false)
        // Also stored in rootView, which is inherited from BaseFragment.
        rootView = view

        return view
    }

    override fun onDestroyView() {
        // Runs on every view teardown, whether the fragment closes by confirm, close or back.
        ShoppingCardCostPendingUtil.clearPending(null)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before initViews, which reads totalAmount and shoppingCardCostList.
        loadArguments()
        initViews()
    }

    /** 储值卡消费listView的adapter */
    inner class ShoppingCardAdapter(val shoppingCardCosts: ArrayList<ShoppingCardCost>) : BaseAdapter() {
        /**
         * Recycles row views, keeping the ViewHolder in the view's tag so rows are inflated only
         * when convertView is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: ViewHolder
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout params are not applied.
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_shopping_card_pay, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }
            viewHolder.bind(position)

            return view
        }

        override fun getCount() = shoppingCardCosts.size

        override fun getItem(position: Int) = shoppingCardCosts[position]

        /**
         * Ids are just positions, so they are not stable across adapter swaps.
         */
        override fun getItemId(position: Int) = position.toLong()

        inner class ViewHolder(private val itemView: View) {
            fun bind(position: Int) {
                val shoppingCardCost = shoppingCardCosts[position]
                itemView.findViewById<TextView>(ViewIds.card_number_tv).text = shoppingCardCost.name
                itemView.findViewById<TextView>(ViewIds.expiry_date_tv).text = shoppingCardCost.expireDateTime
                itemView.findViewById<TextView>(ViewIds.balance_tv).text = DecimalFormatUtil.formatDefault(shoppingCardCost.balance)

                // Activated state marks the selected row. The comparison is by uid, so a row stays
                // marked even when the selected object came from another adapter's list.
                itemView.isActivated = selectedCost?.uid == shoppingCardCost.uid
            }
        }
    }
}
