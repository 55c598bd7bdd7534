/*
 * Shows the outcome of a recharge as a list of rows, each pairing what was credited with the
 * resulting balance. The RechargeResultDetailDto arrives in the arguments under "entity", which
 * newInstance sets. onViewCreated turns the DTO into RechargeStateEntity rows in rechargeDatas.
 * The inner adapter and view holder then read that shared list to fill a ListView. When
 * onCreateView returns null, Android does not call onViewCreated, so no rows are built.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.mo.RechargeResultDetailDto
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils

import app.config.DeviceUtil
import app.config.RamStatic

/**
 * 充值状态
 *
 */
class RechargeStateFragment : BaseFragment() {

    private val rechargeDatas: ArrayList<RechargeStateEntity> = ArrayList()
    /**
     * Once set, every later onCreateView call on this instance returns null without checking
     * RamStatic again.
     */
    private var needRestart = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (needRestart) {
            return null
        }
        // Skip building the view when the app state requires a restart
        if (RamStatic.isSdkClientNull()) {
            needRestart = true
            return null
        }
        rootView = inflater.inflate(R.layout.fragment_recharge_state, container, false)
        registerBus()
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Precondition: the arguments must hold a RechargeResultDetailDto under "entity"; a
        // missing bundle or a different type throws here.
        val resultDetailDto = requireArguments().getSerializable("entity") as RechargeResultDetailDto
        // A null or 0 rule uid means a store recharge; any other uid, e.g. 12, means a shopping
        // card recharge that uses the rule-specific branch below.
        val isRechargeStore = resultDetailDto.chargeShoppingCardRuleUid == null || resultDetailDto.chargeShoppingCardRuleUid == 0L
        val titleTv = view.findViewById<AppCompatTextView>(R.id.title_tv)
        titleTv.text = getString(if (isRechargeStore) R.string.customer_card_state else R.string.shopping_card_state)
        val currentMoney = getString(R.string.current_balance) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(resultDetailDto.currentMoney)
        if (isRechargeStore) {
            var rechargeMoney = getString(R.string.customer_recharge_amount) + "：" + DeviceUtil.currencySymbol + AmountUtils.formatDefault(resultDetailDto.clientInputRechargeMoney)
            // Gift money is added here only when no type 0 gift item shows the same formatted
            // amount. That gift is appended to row 0 by the loop below, so this check keeps it
            // from showing twice; e.g. input gift 50 with a type 0 item of 50 is skipped here.
            if (resultDetailDto.clientInputGiftMoney != null && resultDetailDto.clientInputGiftMoney.signum() > 0) {
                resultDetailDto.giftItems?.find {
                    it.giftType == 0 && AmountUtils.formatDefault(it.giftAmount) == AmountUtils.formatDefault(resultDetailDto.clientInputGiftMoney)
                } ?: run {
                    rechargeMoney += " + ${getString(R.string.gift_money)}：${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(resultDetailDto.clientInputGiftMoney)}"
                }
            }
            rechargeDatas.add(RechargeStateEntity(rechargeMoney, currentMoney))
        } else {
            // The card balance comes from the log whose rule uid equals the charged rule; with no
            // matching log the balance shows "0".
            val log = resultDetailDto.shoppingCardRechargeLogs?.find { it.shoppingCardRuleUid == resultDetailDto.chargeShoppingCardRuleUid }
            val type = "${resultDetailDto.chargeShopingCardRuleName}：${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(resultDetailDto.clientInputRechargeMoney)}"
            val balance = getString(R.string.shopping_card_balance) + DeviceUtil.currencySymbol + (if (log != null) AmountUtils.formatDefault(log.currentBalance) else "0")
            rechargeDatas.add(RechargeStateEntity(type, balance))
        }

        // Each gift item adds one row by giftType (0, 1, 2, 3 or 5); any other giftType adds
        // nothing.
        resultDetailDto.giftItems?.forEach {
            val type: String
            val balance: String
            when (it.giftType) {
                0 -> {
                    if (!isRechargeStore) {
                        type = "${getString(R.string.gift_money)}：${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(it.giftAmount)}"
                        rechargeDatas.add(RechargeStateEntity(type, currentMoney))
                    } else {
                        // For a store recharge, type 0 gifts are merged into the first row's text
                        // instead of adding a row; rechargeDatas[0] always exists because a row
                        // was added above.
                        rechargeDatas[0].type = "${rechargeDatas[0].type} + ${getString(R.string.gift_money)}：${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(it.giftAmount)}"
                    }
                }

                1 -> {
                    // Matched by the gift's own rule uid, not the charged rule, so each gifted
                    // card shows its own balance.
                    val log = resultDetailDto.shoppingCardRechargeLogs?.find { log -> log.shoppingCardRuleUid == it.giftShoppingCardRuleUid }
                    type = "${it.giftShoppingCardName}：${DeviceUtil.currencySymbol}${AmountUtils.formatDefault(it.giftAmount)}"
                    balance = getString(R.string.shopping_card_balance) + DeviceUtil.currencySymbol + (if (log != null) AmountUtils.formatDefault(log.currentBalance) else "0")
                    rechargeDatas.add(RechargeStateEntity(type, balance))
                }

                2 -> {
                    type = "${getString(R.string.customer_point_product)} × ${AmountUtils.formatDefault(it.giftPoint)}${getString(R.string.point2)}"
                    balance = getString(R.string.last_customer_point, AmountUtils.formatDefault(resultDetailDto.currentPoint))
                    rechargeDatas.add(RechargeStateEntity(type, balance))
                }

                3 -> {
                    type = "${it.giftCouponName} × ${it.rewardTimes?.toString() ?: "0"}"
                    // Counts every log in promotonCouponCodeLogs whose hasUsed is 0; a null list
                    // gives 0.
                    val couponCounts = resultDetailDto.promotonCouponCodeLogs?.count {
                        log -> log.hasUsed == 0
                    } ?: 0
                    balance = getString(R.string.coupon_remain_counts, couponCounts.toString())
                    rechargeDatas.add(RechargeStateEntity(type, balance))
                }

                5 -> {
                    type = "${it.giftPassProductName} × ${it.rewardTimes?.toString() ?: "0"}${getString(R.string.str_page)}"
                    // Matched by pass product uid; without a match the available times show as 0.
                    val log = resultDetailDto.customerPassProductLogs.find { log -> it.giftPassProductUid == log.passProductUid }
                    balance = getString(R.string.customer_pass_product_available_times, (log?.availableTimes ?: 0).toString())
                    rechargeDatas.add(RechargeStateEntity(type, balance))
                }

                else -> {}
            }
        }
        val listView = view.findViewById<ListView>(R.id.list)
        // The adapter reads rechargeDatas directly, so it is attached only after all rows are
        // built.
        listView.adapter = RechargeStateAdapter()
        view.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Use this factory so the DTO is stored under the "entity" key that onViewCreated reads.
         */
        fun newInstance(resultDetailDto: RechargeResultDetailDto): RechargeStateFragment {
            val fragment = RechargeStateFragment()
            val args = Bundle()
            args.putSerializable("entity", resultDetailDto)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Backed by rechargeDatas with one list item per entity; item ids are just positions.
     */
    inner class RechargeStateAdapter : BaseAdapter() {

        override fun getCount() = rechargeDatas.size

        override fun getItem(position: Int) = rechargeDatas[position]

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Reuses convertView when given and takes its holder from the view tag; a new holder is
         * made when the tag holds none.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: RechargeStateViewHolder? = null
            var view: View? = convertView
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_recharge_state, parent, false)
            } else {
                holder = view.tag as? RechargeStateViewHolder
            }
            if(holder == null){
                holder = RechargeStateViewHolder(view!!)
            }
            val entity = rechargeDatas[position]
            // RechargeStateEntity does not override equals, so this compares by reference and
            // rebinds only when the view last showed a different row object.
            if(holder.getEntity() == null || holder.getEntity() != entity){
                holder.bind(entity, position)
                view?.tag  = holder
            }
            return view!!
        }
    }

    /**
     * Looks up both text views on every bind rather than caching them.
     */
    inner class RechargeStateViewHolder(private val rootView: View) {
        private var boundEntity: RechargeStateEntity? = null

        fun getEntity(): RechargeStateEntity? {
            return boundEntity
        }

        fun bind(rechargeStateEntity: RechargeStateEntity, position: Int) {
            boundEntity = rechargeStateEntity
            val nameTv = rootView.findViewById<TextView>(R.id.name_tv)
            nameTv.text = rechargeStateEntity.type
            val balanceTv = rootView.findViewById<TextView>(R.id.balance_tv)
            balanceTv.text = rechargeStateEntity.balance
        }
    }

    /**
     * type is mutable so the store recharge row can have gift money appended after creation.
     */
    class RechargeStateEntity(var type: String, val balance: String)
}
