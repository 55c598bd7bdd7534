/*
 * Lets the cashier choose which stored-value cards pay for the current order, and how much each
 * one pays. Arguments built by newInstance supply the amount due, every card, and the earlier
 * selection. Tapping a row or typing an amount changes selectedShoppingCardCosts, and
 * syncSelectedCards then pushes that list to RamStatic.sellingManager and recalculates.
 * onRefreshEvent later reads the discount result and applyDiscountResult keeps only the cards the
 * engine charged. OK or cancel passes a list to the ShoppingCardSelectListener and goes back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.config.DeviceUtil
import app.config.RamStatic
import com.squareup.otto.Subscribe
import app.checkout.discount.toShoppingCardProductSelectionRule
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.ShoppingCard
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.AdapterShoppingCardPayNewBinding
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentShoppingCardPayNewBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.toAmountString
import cn.valririo.www.util.toPriceString
import cn.valririo.www.vo.ShoppingCardCost
import pay.ShoppingCardCostPendingUtil
import java.math.BigDecimal

class ShoppingCardPayFragmentNew : BaseFragment(), View.OnClickListener {

    /**
     * Receives the final selection from onClick; if it is null, OK and cancel still close the
     * screen but report nothing.
     */
    private var callBack: ShoppingCardSelectListener? = null
    private var binding: FragmentShoppingCardPayNewBinding? = null

    // 预期支付的金额，即计算后，单据需要支付的金额
    private var requireShoppingCardAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Working selection that every click and keyboard edit changes; it starts as clone() copies of
     * the earlier selection.
     */
    private val selectedShoppingCardCosts: ArrayList<ShoppingCardCost> = ArrayList()
    /**
     * The caller's earlier selection, kept unchanged so cancel can hand it back.
     */
    private lateinit var originalSelectedShoppingCardCosts: ArrayList<ShoppingCardCost>
    /**
     * Every card offered; onCostClick indexes it by list position.
     */
    private lateinit var shoppingCardCostList: ArrayList<ShoppingCardCost>
    private lateinit var shoppingCardAdapter: ShoppingCardAdapter
    /**
     * Sum of the non-null amounts of the selected cards, rebuilt by updateTotalAmount.
     */
    private var totalAmount = BigDecimal.ZERO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentShoppingCardPayNewBinding.inflate(inflater, container, false)
        // Subscribes this fragment to the event bus, so onRefreshEvent receives the recalculation
        // results.
        registerBus()
        return binding!!.root
    }

    override fun onDestroyView() {
        // After this the binding!! calls throw, so nothing may touch the views once the view is
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViews, which reads the amount and both lateinit lists; without
        // arguments those lists stay unset and setupViews throws.
        readArguments()
        setupViews()
    }

    private fun readArguments() {
        arguments?.let {
            // A hard cast, so the amount key must be present; newInstance always puts it.
            requireShoppingCardAmount = it.getSerializable(REQUIRE_AMOUNT_KEY) as BigDecimal
            shoppingCardCostList = it.getSerializable(COST_LIST_KEY) as? ArrayList<ShoppingCardCost> ?: ArrayList()
            originalSelectedShoppingCardCosts = it.getSerializable(SELECTED_KEY) as? ArrayList<ShoppingCardCost> ?: ArrayList()
            // Amounts edited here change the copies, not the objects in
            // originalSelectedShoppingCardCosts.
            selectedShoppingCardCosts.addAll(originalSelectedShoppingCardCosts.map { cost -> cost.clone() })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        binding!!.titleBar.setSubName(
            getString(R.string.receivable_amount) + DeviceUtil.currencySymbol + requireShoppingCardAmount.toPriceString()
        )
        // The adapter gets its own list holding the same card objects in the same order, so a row
        // position also indexes shoppingCardCostList.
        val newList = ArrayList<ShoppingCardCost>(shoppingCardCostList.size)
        newList.addAll(shoppingCardCostList)
        updateTotalAmount()
        shoppingCardAdapter = ShoppingCardAdapter(newList)
        binding!!.cardLv.adapter = shoppingCardAdapter
        binding!!.cardLv.setOnItemClickListener { parent, view, position, id ->
            onCostClick(position)
        }
        binding!!.titleBar.getCloseIb().setOnClickListener(this)
        binding!!.cancelBtn.setOnClickListener(this)
        binding!!.okBtn.setOnClickListener(this)
    }

    private fun onCostClick(position: Int) {
        val cost = shoppingCardCostList[position]
        // Cards rejected by the pending-cost check cannot be selected or deselected.
        if (ShoppingCardCostPendingUtil.isCardInvalid(cost.shoppingCardRuleUid, cost.getShoppingCardRuleUserId(), cost.getUserId())) {
            return
        }
        if (selectedShoppingCardCosts.contains(cost)) {
            // Clearing the amount on deselect means that if the card is picked again,
            // syncSelectedCards sends its full balance as useAmount.
            cost.amount = BigDecimal.ZERO
            selectedShoppingCardCosts.remove(cost)
        } else {
            selectedShoppingCardCosts.add(cost)
        }
        // Membership goes by ShoppingCardCost.equals; the screen refreshes only after the engine
        // result comes back through onRefreshEvent.
        syncSelectedCards()
    }

    /**
     * 支付折扣计算结果应用到当前UI
     */
    private fun applyDiscountResult(result: DiscountResult) {
        val allPaidShoppingCards = result.shoppingCardUseMoney
        val paidShoppingCardCosts = mutableListOf<ShoppingCardCost>()
        val unPaidShoppingCardCosts = mutableListOf<ShoppingCardCost>()

        for (cost in selectedShoppingCardCosts) {
            val paidCard = allPaidShoppingCards.find { it.uid == cost.uid }
            // Only cards the engine actually charged, with a useAmount above zero, stay
            // selected, and they take the engine's amount. Cards that were selected but not
            // charged are dropped and named in the warning.
            if (paidCard != null && (paidCard.useAmount.signum() > 0)) {
                cost.amount = paidCard.useAmount
                paidShoppingCardCosts += cost
            } else {
                unPaidShoppingCardCosts += cost
            }
        }
        // 显示计算后的支付方式，其他选中的不能用
        selectedShoppingCardCosts.clear()
        selectedShoppingCardCosts.addAll(paidShoppingCardCosts)
        // The rows are redrawn before the footer total is rebuilt from the trimmed selection.
        shoppingCardAdapter.notifyDataSetChanged()
        updateTotalAmount()

        if (unPaidShoppingCardCosts.isNotEmpty()) {
            // Joins the dropped card names with the Chinese enumeration comma, for example "A、B"
            // for two cards.
            val unpayNames = buildString {
                unPaidShoppingCardCosts.forEachIndexed { index, cost ->
                    if (index > 0) {
                        append("、")
                    }
                    append(cost.name)
                }
            }
            val dialog = SimpleWarningDialogFragment.withMessage(getString(R.string.hint))
            dialog.setSubMessage(getString(R.string.shopping_card_use_error, unpayNames))
            dialog.showInFragment(this)
        }
    }

    /**
     * 更新选中卡的金额数据以及选中列表到计算引擎
     */
    private fun syncSelectedCards() {
        val fillShoppingCardList = mutableListOf<ShoppingCard>()
        for (cost in selectedShoppingCardCosts) {
            val card = ShoppingCard()
            card.uid = cost.uid
            card.balance = cost.balance
            // 将点击设置的值写入
            card.useAmount = if (cost.amount == null || cost.amount.signum() == 0) {
                cost.balance
            } else {
                cost.amount
            }
            card.shoppingCardRuleUid = cost.shoppingCardRuleUid
            card.shoppingCardBasiss = cost.shoppingCardBasiss
            card.setSelectionRule(toShoppingCardProductSelectionRule(cost.productSelectionRule))
            fillShoppingCardList += card
        }
        // Replaces the whole card list in the shared selling data, so the engine always sees the
        // full current selection, not just the latest change.
        RamStatic.sellingManager.sellingData.shoppingCards = fillShoppingCardList
        RamStatic.sellingManager.recalculate()
    }

    fun setSelectListener(callBack: ShoppingCardSelectListener) {
        this.callBack = callBack
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                // Cancel discards every edit and restores the original selection objects, which
                // still go to the listener before the screen closes.
                selectedShoppingCardCosts.clear()
                if (originalSelectedShoppingCardCosts.isNotEmpty()) {
                    selectedShoppingCardCosts.addAll(originalSelectedShoppingCardCosts)
                }
                callBack?.onSelected(selectedShoppingCardCosts)
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                // OK hands over the current selection as it is, and the list may be empty.
                if (selectedShoppingCardCosts != null) {
                    callBack?.onSelected(selectedShoppingCardCosts)
                    activity?.onBackPressed()
                } else {
                    showToastRes(R.string.pls_choose_shopping_card)
                }
            }
        }
    }

    private fun updateTotalAmount() {
        // For example, selected amounts of 20 and 15.5 give 35.5; cards with a null amount add
        // nothing.
        totalAmount = BigDecimal.ZERO
        for (cost in selectedShoppingCardCosts) {
            if (cost.amount != null) {
                totalAmount = totalAmount.add(cost.amount)
            }
        }
        // The footer is the count text from the resource, followed by the currency symbol and the
        // total.
        val firstPartText = getString(R.string.use_shopping_card, selectedShoppingCardCosts.size)
        val secondPartText = DeviceUtil.currencySymbol + totalAmount.toAmountString()
        val s = firstPartText + secondPartText
        val spannableString = SpannableString(s)
        // The bold span starts at offset 4 and covers one character for each digit of the count.
        // For example, 3 cards gives 4..5 and 12 cards gives 4..6.
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            4, 4 + selectedShoppingCardCosts.size.toString().length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.gray01)),
            4, 4 + selectedShoppingCardCosts.size.toString().length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The second span pair bolds and colours everything after the count text, which is the
        // currency symbol and the total.
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD), firstPartText.length,
            s.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.gray01)), firstPartText.length,
            s.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding!!.useInfoTv.text = spannableString
    }

    /**
     * A list adapter that recycles row views, keeping each row's ViewHolder in the view tag.
     */
    inner class ShoppingCardAdapter(private val costList: ArrayList<ShoppingCardCost>) : BaseAdapter() {

        override fun getCount(): Int = costList.size

        override fun getItem(position: Int): Any = costList[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, paramView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val convertView: View
            if (paramView == null) {
                val itemBinding = AdapterShoppingCardPayNewBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
                holder = ViewHolder(itemBinding)
                holder.rootView.tag = holder
                convertView = holder.rootView
            } else {
                convertView = paramView
                // Reuses the holder stored in the tag when the row view was first inflated.
                holder = convertView.tag as ViewHolder
            }
            holder.bind(position)
            return convertView
        }

        /**
         * Exposes the adapter's own copy of the card list.
         */
        fun costList() = costList

        inner class ViewHolder(
            val binding: AdapterShoppingCardPayNewBinding,
        ) {
            /**
             * Created on first use and then reused for every later edit of this recycled row.
             */
            private var keyboard: PopupNumberKeyboard? = null
            val rootView = binding.root

            @SuppressLint("SetTextI18n")
            fun bind(position: Int) {
                val cost = costList[position]
                binding.nameTv.text = cost.name
                binding.balanceTv.text = getString(R.string.shopping_card_amount, cost.balance.toAmountString())
                binding.amountTv.text = cost.amount.toAmountString()
                // Selected rows show the amount held by the selected entry that has the same uid;
                // other rows always show 0, whatever their stored amount.
                val isSelect = selectedShoppingCardCosts.contains(cost)
                if (isSelect) {
                    val selectedCost = selectedShoppingCardCosts.find { it.uid == cost.uid }
                    binding.amountTv.text = selectedCost!!.amount.toAmountString()
                } else {
                    binding.amountTv.text = "0"
                }
                // The row's activated state follows the selection, so recycled views never keep
                // the styling of another card.
                rootView.isActivated = isSelect
                binding.amountLl.setOnClickListener {
                    showKeyboard(cost)
                }
            }

            fun showKeyboard(cost: ShoppingCardCost) {
                // The row looks selected as soon as the keyboard opens; if the input does not
                // parse, the dismiss handler rebinds the rows and this state is reset.
                rootView.isActivated = true
                val keyboard = keyboard
                    ?: PopupNumberKeyboard(binding.amountTv, PopupNumberKeyboard.whiteStyle).also {
                        this.keyboard = it
                    }
                keyboard.setInputType(InputType.TYPE_NULL)
                keyboard.attach(binding.amountTv)
                keyboard.setAlignRight(true)
                keyboard.setAnchorView(binding.amountLl)
                keyboard.setCancelVisible(true)
                // When the keyboard closes with a value that parses as a BigDecimal, the cost is
                // removed and added again, so it ends up selected and moves to the end of the list.
                // The value is capped at the balance. For example, balance 50 with 80
                // typed stores 50.
                keyboard.setDismissListener {
                    // Empty or non-numeric text leaves the selection unchanged and only redraws
                    // the list.
                    val newAmount = binding.amountTv.text.toString().toBigDecimalOrNull() ?: run {
                        shoppingCardAdapter.notifyDataSetChanged()
                        return@setDismissListener
                    }
                    selectedShoppingCardCosts.remove(cost)
                    cost.amount = newAmount
                    if (newAmount > cost.balance) {
                        cost.amount =  cost.balance
                    }
                    selectedShoppingCardCosts.add(cost)
                    syncSelectedCards()
                }
                keyboard.show()
            }

        }

    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Events that arrive while the fragment is not resumed and visible are ignored, so a
        // hidden screen never changes the selection.
        if (!resumed || !visible) return
        // Only refresh events of type 19 are handled here.
        if (event.type != 19) return

        RamStatic.sellingManager.sellingData.discountResult?.let {
            // Posting to the root view runs the UI update on the main thread's queue, outside the
            // bus callback.
            binding!!.root.post {
                applyDiscountResult(it)
            }
        }
    }

    /**
     * Implemented by the caller to receive the cards and amounts chosen here.
     */
    interface ShoppingCardSelectListener {
        fun onSelected(costList: ArrayList<ShoppingCardCost>)
    }

    companion object {
        /**
         * Bundle keys shared by newInstance and readArguments; both must use the same values.
         */
        private const val REQUIRE_AMOUNT_KEY = "requireShoppingCardAmount"
        private const val COST_LIST_KEY = "shoppingCardCostList"
        private const val SELECTED_KEY = "selectedShoppingCardCosts"

        /**
         * @param requireShoppingCardAmount 当前单据需要支付的总金额
         * @param shoppingCardCostList 当前所有可用的会员卡及用卡金额的列表
         * @param selectedShoppingCards 已选中的会员卡及用卡金额列表
         */
        @JvmStatic
        fun newInstance(
            requireShoppingCardAmount: BigDecimal,
            shoppingCardCostList: ArrayList<ShoppingCardCost>,
            selectedShoppingCards: ArrayList<ShoppingCardCost>?
        ): ShoppingCardPayFragmentNew {
            val fragment = ShoppingCardPayFragmentNew()
            val args = Bundle()
            args.putSerializable(REQUIRE_AMOUNT_KEY, requireShoppingCardAmount)
            args.putSerializable(COST_LIST_KEY, shoppingCardCostList)
            // A null selection is stored as null, and readArguments then turns it into an empty
            // list.
            args.putSerializable(SELECTED_KEY, selectedShoppingCards)
            fragment.arguments = args
            return fragment
        }
    }
}
