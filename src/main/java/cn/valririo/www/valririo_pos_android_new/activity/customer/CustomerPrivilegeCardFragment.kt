/*
 * Shows a member's privilege cards in a list split into held, expired and returned tabs, and lets
 * the user view, activate or use a card. The customer comes in through the arguments bundle.
 * onViewCreated fetches that customer's cards, onCardsLoaded stores them in allCards, and
 * filterCards copies the matching ones into filterPrivilegeCards, which backs the adapter. Each
 * row's buttons carry their list position as a tag that the shared clickListener reads back. Using
 * a card or leaving calls the activity's back press and then reports the outcome to the registered
 * OnPrivilegeCardResultListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.config.RamStatic
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.CustomerPrivilegeCardVO
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.VolleyError
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.adapter_privilege_card.view.*
import kotlinx.android.synthetic.main.fragment_customer_privilege_card.*
import log.Logger2
import app.jalsazo.CustomerApi
import app.ui.ResourceUtil
import app.db.CustomerPrivilegeCardRuleDao

/**
 * 会员权益卡列表Fragment
 * */
class CustomerPrivilegeCardFragment : BaseFragment(), View.OnClickListener {

    /**
     * Current tab: 0 held, 1 expired, 2 returned. ViewHolder.bind reads it to decide how status 5
     * rows look, so filterCards sets it before it rebuilds the adapter.
     */
    private var filterType = 0
    private var privilegeCardListener:OnPrivilegeCardResultListener? = null
    /**
     * Replaced with a new instance on every filterCards call, so it exists only after the first
     * load has finished.
     */
    private lateinit var privilegeCardAdapter:PrivilegeCardAdapter

    private val allCards = arrayListOf<CustomerPrivilegeCardVO>() //从服务端取回的所有数据
    private val filterPrivilegeCards = arrayListOf<CustomerPrivilegeCardVO>() //根据筛选条件过滤出来的数据
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Captured once when the fragment is created and compared as a string against formatted end
     * times, so expiry is judged against that moment, not against the time of each refilter.
     */
    private val datetime = DateUtil.getNowDateTime()

    private val clickListener = View.OnClickListener {

        if (ClickGuard.isFastClick()) {
            return@OnClickListener
        }

        // The position tag is written in ViewHolder.bind and indexes filterPrivilegeCards, so it
        // is valid only for the list the current adapter was built from. Views without an Int tag
        // are ignored.
        val tag = it.getTag(R.id.tag_position)
        if (tag is Int) {
            val position = tag
            Logger2.debug("consumeClickListener position = $position")
            val vo = filterPrivilegeCards[position]
            when (it.id) {
                R.id.detail_btn -> {
                    val fragment = PopCustomerPrivilegeCardDetailFragment.newInstance(vo)
                    (activity as BaseActivity).addFragment(fragment)
                    // The detail popup reports result code 1 when the card should be used, which
                    // closes this screen the same way the row's use button does.
                    fragment.setResultListener { resultCode, _ ->
                        if (resultCode == 1) {
                            onUseCard(vo)
                        }
                    }
                }

                R.id.active_btn -> {
                    showLoadingMessage(getString(R.string.activating))
                    // After a successful activation the whole list is fetched again, which also
                    // switches the view back to the held tab because onCardsLoaded always filters
                    // with 0.
                    CustomerApi.activatePrivilegeCard(vo.uid)
                        .setSuccessListener {
                            showToastRes(R.string.privilege_card_active_success)
                            hideLoading()
                            loadPrivilegeCards()
                        }
                        .setErrorListener {
                            // The UI is touched only while isActive() reports true.
                            if (isActive()) {
                                hideLoading()
                                showToastRes(R.string.net_error_warning)
                            }
                        }
                }

                R.id.consume_btn -> {
                    onUseCard(vo)
                }
            }
        }
    }

    /**
     * Fetches every card of the customer read in onCreateView; sdkCustomer is already initialized
     * here because onViewCreated runs after onCreateView.
     */
    private fun loadPrivilegeCards() {
        this.showLoading()
        CustomerApi.queryCustomerPrivilegeCards(sdkCustomer.uid)
            .setSuccessListener { onCardsLoaded(it) }
            .setErrorListener { onCardsLoadError(it) }
    }

    private fun onCardsLoaded(respond: ApiRespondData<Array<CustomerPrivilegeCardVO>>) {
        // Posting through back_tv queues the update on that view's message queue. The safe call
        // skips it when the view binding is gone, and the view check drops it if the view was
        // destroyed before the post ran.
        back_tv?.post {
            if (view == null) return@post
            hideLoading()

            allCards.clear()
            if (!respond.result.isNullOrEmpty()) {
                allCards.addAll(respond.result)
            }

            // Every load resets to the held tab, whatever tab was shown before; a null or empty
            // result gives an empty list.
            filterCards(0)
        }
    }

    private fun onCardsLoadError(volleyError: VolleyError) {
        hideLoading()
        showToastRes(R.string.net_error_warning)
    }

    /**
     * Closes this screen through the activity's back handling first, then passes the chosen card
     * to the listener with clickUseBtn true.
     */
    private fun onUseCard(privilegeSearch: CustomerPrivilegeCardVO?) {
        activity?.onBackPressed()
        privilegeCardListener?.onResult(true, privilegeSearch)
    }

    private fun filterCards(filterType: Int) {
        this.filterType = filterType
        filterPrivilegeCards.clear()
        // The three tab highlights are cleared here and set again only inside the loop, so when
        // there are no cards at all no tab ends up selected.
        enable_tv.isSelected = false
        expired_tv.isSelected = false
        back_card_tv.isSelected = false
        for (card in allCards) {
            val avaliableStartTime = DateUtil.formatDateTime(card.avaliableStartTime)
            val avaliableEndTime = DateUtil.formatDateTime(card.avaliableEndTime)
            when (filterType) {
                0 -> {
                    //持有
                    enable_tv.isSelected = true
                    // A held card is listed only if its rule exists locally, has enable == 1, the
                    // card is among the member's cards the detail screen loaded (privilegeCardDtos),
                    // its status is 1 or 5, and it has not expired.
                    val rules = CustomerPrivilegeCardRuleDao.instance.query("uid=?", arrayOf(card.cardRuleUid.toString()))
                    var isShouSelect = false
                    if (rules.isNotEmpty() && rules[0].enable == 1) {
                        val sellList = RamStatic.sellingMrg.sellingData.privilegeCardDtos
                        if (sellList != null) {
                            val find = sellList.find { it.uid == card.uid }
                            isShouSelect = find != null && (card.status == 1 || card.status == 5)
                        }
                    }
                    if (isShouSelect) {
                        // A card with no end time counts as not expired; otherwise its end time
                        // must not be earlier than datetime.
                        if (!avaliableEndTime.isNullOrEmpty() && avaliableEndTime < datetime) {
                            //已经过期
                        } else {
                            filterPrivilegeCards.add(card)
                        }
                    }
                }

                1 -> {
                    //已过期
                    expired_tv.isSelected = true
                    // Only status 5 cards can be listed as expired, so status 1 cards past their
                    // end time appear in no tab.
                    if (card.status == 5) {
                        if (!avaliableEndTime.isNullOrEmpty() && avaliableEndTime < datetime) {
                            filterPrivilegeCards.add(card)
                        }
                    }
                }

                2 -> {
                    //已退货
                    back_card_tv.isSelected = true
                    if (card.status == -1) {
                        filterPrivilegeCards.add(card)
                    }
                }
            }
        }

        // A fresh adapter is attached so the list rebinds from filterPrivilegeCards and picks up
        // the new filterType.
        privilegeCardAdapter = PrivilegeCardAdapter()
        card_list.adapter = privilegeCardAdapter
    }

    override fun handleBackPressed(): Boolean {
        return super.handleBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                activity?.onBackPressed()
                // Leaving through the back button reports clickUseBtn false with no card.
                privilegeCardListener?.onResult(false, null)
            }

            R.id.help_tv -> {
                ResourceUtil.showHelp(activity as BaseActivity)
            }

            R.id.enable_tv -> {
                filterCards(0)
            }

            R.id.expired_tv -> {
                filterCards(1)
            }

            R.id.back_card_tv -> {
                filterCards(2)
            }

            // These buttons are registered in onViewCreated but take no action; action_3_tv is
            // registered too yet matches no branch.
            R.id.buy_btn, R.id.action_1_tv, R.id.action_2_tv -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_customer_privilege_card, container, false)
        registerBus()

        // Reads the customer under the same key that newInstance writes; requireArguments throws
        // if the fragment was created without arguments.
        sdkCustomer = requireArguments().getSerializable("sdkCustomer") as SdkCustomer

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The card request starts before the click listeners are attached, and its results arrive
        // later through onCardsLoaded.
        loadPrivilegeCards()
        bottom_ll.visibility = View.GONE
        back_tv.setOnClickListener(this)
        help_tv.setOnClickListener(this)
        action_1_tv.setOnClickListener(this)
        action_2_tv.setOnClickListener(this)
        action_3_tv.setOnClickListener(this)
        enable_tv.setOnClickListener(this)
        expired_tv.setOnClickListener(this)
        back_card_tv.setOnClickListener(this)
        buy_btn.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the customer as a Serializable argument under the key that onCreateView reads.
         */
        fun newInstance(sdkCustomer: SdkCustomer): CustomerPrivilegeCardFragment {
            val frag = CustomerPrivilegeCardFragment()
            frag.arguments = Bundle().apply {
                putSerializable("sdkCustomer", sdkCustomer)
            }
            return frag
        }
    }

    fun setOnPrivilegeCardResultListener(onPrivilegeCardResult: OnPrivilegeCardResultListener) {
        privilegeCardListener = onPrivilegeCardResult
    }

    interface OnPrivilegeCardResultListener {
        /**
         * clickUseBtn is true with the selected card when a card is used, and false with null when
         * the screen is left through back_tv.
         */
        fun onResult(clickUseBtn: Boolean, privilegeCard: CustomerPrivilegeCardVO?)
    }

    inner class PrivilegeCardAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row view keeps its ViewHolder in the view tag; a new holder is made only
            // for a freshly inflated view.
            val v = convertView ?: View.inflate(parent.context, R.layout.adapter_privilege_card, null)
            val viewHolder = v.tag as? ViewHolder ?: ViewHolder(v)
            viewHolder.bind(position)
            v.tag = viewHolder
            return v
        }

        override fun getItem(position: Int): Any {
            return filterPrivilegeCards[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return filterPrivilegeCards.size
        }

        fun onClickListener(): View.OnClickListener {
            return clickListener
        }

        inner class ViewHolder(private val rootView: View) {

            fun bind(position: Int) {
                val vo = filterPrivilegeCards[position]
                // The activated state marks rows with status 1, which are awaiting activation.
                rootView.isActivated = vo.status == 1
                rootView.name_tv.text = vo.getRuleName()

                rootView.date_tv.text = "${getString(R.string.expiry_date)} ${DateUtil.formatDateByStyle(vo.avaliableStartTime, "PRIVILEGE")}~${DateUtil.formatDateByStyle(vo.avaliableEndTime, "PRIVILEGE")}"
                when(vo.status) {
                    -1 -> {
                        //已退货（退）
                        rootView.active_btn.visibility = View.GONE
                        rootView.detail_btn.visibility = View.INVISIBLE
                        rootView.consume_btn.visibility = View.VISIBLE
                        rootView.consume_btn.isEnabled = false
                        rootView.consume_btn.text = getString(R.string.back_card_str)
                    }

                    1 -> {
                        //待激活
                        rootView.active_btn.visibility = View.VISIBLE
                        rootView.detail_btn.visibility = View.VISIBLE
                        rootView.consume_btn.visibility = View.GONE
                        // For cards awaiting activation, the date line is replaced by a
                        // description from the local rule; if no rule is found, the start~end text
                        // set above stays.
                        val rules = CustomerPrivilegeCardRuleDao.instance.query("uid=?", arrayOf(vo.cardRuleUid.toString()))
                        if (!rules.isNullOrEmpty()) {
                            val rule = rules[0]
                            //可用类型 1激活后生效 2激活后N天生效 3固定时间
                            when (rule.avaliableType) {
                                1 -> {
                                    rootView.date_tv.text = "激活后生效，有效期${rule.avaliableDays}天"
                                }
                                2 -> {
                                    rootView.date_tv.text = "激活后${rule.avaliableAfterDays}天生效，有效期${rule.avaliableDays}天"
                                }
                                3 -> {
                                    val avaliableBeginTime = rule.avaliableBeginTime
                                    val avaliableEndTime = rule.avaliableEndTime
                                    // The day count is truncated: a rule spanning 10 days and 12
                                    // hours shows 10.
                                    val toDays = TimeUnit.MILLISECONDS.toDays(avaliableEndTime.time - avaliableBeginTime.time)
                                    rootView.date_tv.text = "${DateUtil.formatDateTime(avaliableBeginTime)}~${DateUtil.formatDateTime(avaliableEndTime)}(${toDays}天)"
                                }
                            }
                        }
                    }

                    5 -> {
                        rootView.consume_btn.visibility = View.VISIBLE
                        // Status 5 rows are drawn as expired only while the expired tab is
                        // showing; in the held tab they offer an enabled use button.
                        if (filterType == 1) {
                            rootView.active_btn.visibility = View.GONE
                            rootView.detail_btn.visibility = View.GONE
                            rootView.consume_btn.isEnabled = false
                            rootView.consume_btn.text = getString(R.string.expired_str)
                        } else {
                            rootView.active_btn.visibility = View.GONE
                            rootView.detail_btn.visibility = View.VISIBLE
                            rootView.consume_btn.isEnabled = true
                            rootView.consume_btn.text = getString(R.string.use)
                        }
                    }
                }

                // Tags and listeners are set again on every bind because row views are recycled
                // for other positions.
                rootView.detail_btn.setTag(R.id.tag_position, position)
                rootView.detail_btn.setOnClickListener(onClickListener())

                rootView.active_btn.setTag(R.id.tag_position, position)
                rootView.active_btn.setOnClickListener(onClickListener())

                rootView.consume_btn.setTag(R.id.tag_position, position)
                rootView.consume_btn.setOnClickListener(onClickListener())
            }
        }
    }
}
