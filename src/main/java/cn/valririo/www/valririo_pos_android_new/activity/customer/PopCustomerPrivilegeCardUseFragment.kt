/*
 * Shows a customer's privilege cards in a dialog list and lets the cashier choose at most one,
 * writing each change into the session's selling data and recalculating right away. Once
 * recalculation is done, the refresh handler rebuilds the selection from the discount result and
 * redraws the summary and rows. Close and cancel put back the card that was selected when the
 * dialog opened. OK leaves the current state in place and passes the first selected card, or null,
 * to the callback. A rule-change event drops the initial card and then closes the dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.squareup.otto.Subscribe
import config.AppSettings as AppConfig
import app.config.RamStatic
import cn.valririo.www.otto.PrivilegeCardRuleEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.buildPrivilegeLimits
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.CustomerPrivilegeCardDto
import kotlinx.android.synthetic.main.adapter_privilege_card_use.view.*
import kotlinx.android.synthetic.main.dialog_privilege_card_use.*
import app.db.CustomerPrivilegeCardRuleDao
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard
import app.config.DeviceUtil

class PopCustomerPrivilegeCardUseFragment : BaseFragment() {
    /**
     * The working selection. Item clicks clear it before adding, and the refresh handler adds at
     * most one entry, so it holds zero or one card.
     */
    private var selectedCards: ArrayList<CustomerPrivilegeCard> = ArrayList()

    private lateinit var privilegeCards: ArrayList<CustomerPrivilegeCardDto>
    /**
     * The card selected when the dialog opened. Close and cancel restore it. A rule-change event
     * sets it to null, so that closing leaves no card selected.
     */
    private var initialCard: CustomerPrivilegeCard? = null

    private var adapter: CardAdapter? = null
    private var callBack: CardSelectCallback? = null
    /**
     * Read once when the fragment is created. Status-5 rows are checked against this fixed value
     * for as long as the dialog stays open.
     */
    private var today = DateUtil.getNowDate()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_privilege_card_use, container, false)
        // Registers for the bus so the two @Subscribe handlers below receive events.
        registerBus()
        // The keys match the ones newInstance writes. The selected card may be absent, in which
        // case initialCard stays null.
        privilegeCards = requireArguments().getSerializable("data") as ArrayList<CustomerPrivilegeCardDto>
        initialCard = requireArguments().getSerializable("selectPrivilegeCard") as CustomerPrivilegeCard?
        initialCard?.let { selectedCards.add(it) }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = CardAdapter()
        privilege_card_list.adapter = adapter
        privilege_card_list.setOnItemClickListener { parent, view, position, id ->
            if (!view.isEnabled) return@setOnItemClickListener
            val sellingData = RamStatic.session.sellingData
            // Clicks only have an effect once a discount result exists. Without one, the click
            // does nothing.
            if (sellingData.discountResult != null) {
                val privilegeCard = privilegeCards[position]
                // Toggle logic: clicking the selected card empties the list, and clicking another
                // card replaces it. For example, with A selected, a click on B leaves [B].
                val selectedCard = selectedCards.find { it.uid == privilegeCard.uid }
                if (selectedCard != null) {
                    selectedCards.remove(selectedCard)
                } else {
                    selectedCards.clear()
                    val item = privilegeCard.CustomerPrivilegeCardDto2CustomerPrivilegeCard()
                    selectedCards.add(item)
                }
                // Limits and cards are both set before recalculate, so the recalculation sees a
                // consistent selection.
                sellingData.privilegeLimits = buildPrivilegeLimits(selectedCards)
                sellingData.privilegeCards = selectedCards
                RamStatic.session.recalculate()
            }
        }
        // Discards changes: restores the initial selection, recalculates with it, and only then
        // leaves.
        close_ib.setOnClickListener {
            selectedCards.clear()
            initialCard?.let { selectedCards.add(it) }
            val sellingData = RamStatic.session.sellingData
            sellingData.privilegeLimits = buildPrivilegeLimits(selectedCards)
            sellingData.privilegeCards = selectedCards
            RamStatic.session.recalculate()
            activity?.onBackPressed()
        }
        cancel_btn.setOnClickListener {
            // Cancel behaves exactly like close.
            close_ib.performClick()
        }
        ok_btn.setOnClickListener {
            // Each click has already been applied to the session, so OK only closes and reports
            // the result.
            activity?.onBackPressed()
            val callback = callBack
            if (selectedCards.isNotEmpty()) {
                callback?.onCardSelected(selectedCards[0])
            } else {
                callback?.onCardSelected(null)
            }
        }
    }

    @Subscribe
    fun onPrivilegeCardRuleEvent(event: PrivilegeCardRuleEvent) {
        // Posting to a view runs the work on the UI thread, after any pending layout. initialCard
        // is cleared first, so the simulated close leaves no card applied.
        use_tv.post {
            showToastRes(R.string.privilege_card_rule_change)
            initialCard = null
            close_ib.performClick()
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // Rebuilds the selection from the discount result rather than from the click. Only the
        // first result is read. If that card was not used, the selection stays empty and a toast
        // names its rule, provided the rule is found.
        val privilegeCardUsedResults = RamStatic.session.sellingData.discountResult.customerPrivilegeCardUsedResult
        selectedCards.clear()
        if (!privilegeCardUsedResults.isNullOrEmpty()) {
            val selectedCard = privilegeCardUsedResults[0]
            if (selectedCard.isUsed) {
                selectedCards.add(selectedCard)
            } else {
                val list = CustomerPrivilegeCardRuleDao.instance.query("uid=?", arrayOf(selectedCard.cardRuleUid.toString()))
                if (list.isNotEmpty()) {
                    showToast(getString(R.string.privilege_card_use_error, list[0].name))
                }
            }
        }
        // Totals the discount of the selected cards for the summary. For example, one card worth
        // 12.50 gives a count of 1 and the currency symbol followed by the formatted 12.50.
        var discountMoney = BigDecimal.ZERO
        for (privilegeCard in selectedCards) {
            discountMoney = discountMoney.add(privilegeCard.discountMoney)
        }
        val detailStr = getString(R.string.privilege_card_use_detail, selectedCards.size, DeviceUtil.currencySymbol + DecimalFormatUtil.formatAmount(discountMoney))
        use_tv.text = detailStr
        // Redraws the rows so their activated state matches the rebuilt selection.
        adapter?.notifyDataSetChanged()
    }

    inner class CardAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row and its holder when one is available. The holder is stored in
            // the tag after binding so the next reuse finds it.
            val rootView = convertView ?: View.inflate(parent.context, R.layout.adapter_privilege_card_use, null)
            val viewHolder: ViewHolder2 = rootView.tag as? ViewHolder2 ?: ViewHolder2(rootView)
            viewHolder.bind(position)
            rootView.tag = viewHolder
            return rootView
        }

        override fun getCount() = privilegeCards.size

        override fun getItem(position: Int): Any {
            return privilegeCards[position]
        }

        override fun getItemId(position: Int) = position.toLong()

        inner class ViewHolder2(private val rootView: View) {
            fun bind(position: Int) {
                val privilegeCardDto = privilegeCards[position]
                // The activated state marks the row whose uid is in the selection.
                val selectedCard = selectedCards.find { it.uid == privilegeCardDto.uid}
                rootView.isActivated = selectedCard != null
                // Enabled state and name are reset because rows are recycled and may still carry
                // values from another card.
                rootView.isEnabled = true
                rootView.name_tv.text = ""
                // Looks up the card's rule by cardRuleUid on every bind. When no rule is found,
                // the name stays blank and a status-5 row stays disabled.
                val ruleList = CustomerPrivilegeCardRuleDao.instance.query("uid=?", arrayOf(privilegeCardDto.cardRuleUid.toString()))
                if (ruleList.isNotEmpty()) {
                    rootView.name_tv.text = ruleList[0].name
                }

                rootView.date_tv.text = getString(R.string.expiry_date) +" "+ DateUtil.formatDateByStyle(privilegeCardDto.avaliableStartTime, "PRIVILEGE") + "~" + DateUtil.formatDateByStyle(privilegeCardDto.avaliableEndTime, "PRIVILEGE")
                when (privilegeCardDto.status) {
                    5 -> {
                        // usable only while its rule is enabled and today lies within the card's dates
                        val enable = ruleList.isNotEmpty() && ruleList[0].enable == 1
                        val startTime = privilegeCardDto.avaliableStartTime
                        val endTime = privilegeCardDto.avaliableEndTime
                        // A null start or end date counts as unbounded on that side. A card
                        // starting after today, or ending before today, is disabled.
                        rootView.isEnabled = enable && !(startTime != null && startTime > today) && !(endTime != null && endTime < today)
                    }
                    // Rows with status 1 are never selectable. Their date text is replaced by the
                    // validity description from the rule's avaliableType, and other types keep the
                    // default dates.
                    1 -> {
                        rootView.isEnabled = false
                        if (ruleList.isNotEmpty()) {
                            val rule = ruleList[0]
                            when (rule.avaliableType) {
                                1 -> { // valid from activation
                                    rootView.date_tv.text = "激活后生效，有效期" + rule.avaliableDays + "天"
                                }
                                2 -> { // valid some days after activation
                                    rootView.date_tv.text = "激活后" + rule.avaliableAfterDays + "天生效，有效期" + rule.avaliableDays + "天"
                                }
                                3 -> { // fixed begin and end time
                                    val startTime = rule.avaliableBeginTime
                                    val endTime = rule.avaliableEndTime
                                    // toDays truncates the value, so a 36-hour window shows as 1
                                    // day.
                                    val days = TimeUnit.MILLISECONDS.toDays(endTime.time - startTime.time)
                                    rootView.date_tv.text = DateUtil.formatDateTime(startTime) + "~" + DateUtil.formatDateTime(endTime) + "(" + days + "天)"
                                }
                            }
                        }
                    }
                    else -> {
                        // Any status other than 5 or 1 gives a disabled row that keeps the default
                        // date text.
                        rootView.isEnabled = false
                    }
                }

                // Details open only for enabled rows. A result code of 1 replays a click on this
                // row, which toggles its selection through the same item listener; the position is
                // the one captured at bind time.
                rootView.detail_btn.setOnClickListener {
                    if (rootView.isEnabled) {
                        val detailFragment = PopCustomerPrivilegeCardDetailFragment.newInstance(privilegeCardDto)
                        detailFragment.setResultListener { resultCode, data ->
                            if (resultCode == 1) {
                                privilege_card_list.performItemClick(rootView, position, position.toLong())
                            }
                        }
                        (activity as BaseActivity).addFragment(detailFragment)
                    }
                }
            }
        }

    }

    /**
     * Receives the first selected card, or null when OK is pressed with nothing selected.
     */
    interface CardSelectCallback {
        fun onCardSelected(selectCustomerPrivilegeCard: CustomerPrivilegeCard?)
    }

    /**
     * Must be set before OK is pressed, or the selection is not reported to anyone.
     */
    fun setCallBack(callBack: CardSelectCallback) {
        this.callBack = callBack
    }

    companion object {
        /**
         * Packs the cards and the optional current card into arguments under the keys that
         * onCreateView reads back.
         */
        fun newInstance(privilegeCards: ArrayList<CustomerPrivilegeCardDto>, selectPrivilegeCard: CustomerPrivilegeCard?): PopCustomerPrivilegeCardUseFragment {
            val fragment = PopCustomerPrivilegeCardUseFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", privilegeCards)
            bundle.putSerializable("selectPrivilegeCard", selectPrivilegeCard)
            fragment.arguments = bundle
            return fragment
        }
    }
}
