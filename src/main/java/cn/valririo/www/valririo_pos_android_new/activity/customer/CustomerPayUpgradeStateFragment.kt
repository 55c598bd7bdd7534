/*
 * Shows the card and coupon state of a member after a paid upgrade, built from one serialized
 * upgrade detail passed in the arguments. onViewCreated reads that detail, flattens it into a list
 * of name and state text pairs, and hands the list to an inner adapter that draws one row per
 * pair. Rows come in a fixed order: the new membership level, shopping cards, pass products,
 * coupon groups, gift money, then points. Looked-up views are cached by id and the cache is
 * dropped when the view is destroyed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.config.RamStatic as AppGlobals
import app.config.DeviceUtil as CurrencyConstants
import cn.valririo.www.mo.CustomerPayUpgradeDetail
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import java.math.BigDecimal

/**
 * 会员升级后卡券状态列表.
 */
class CustomerPayUpgradeStateFragment : BaseFragment() {

    /**
     * Rows shown by StateAdapter; filled only by buildStateItems and read by position.
     */
    private val stateDatas = arrayListOf<StateItem>()
    private var hasPendingRefresh = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null gives the fragment no view, so Android never calls onViewCreated and no
        // rows are built.
        if (AppGlobals.isSdkClientNull()) {
            hasPendingRefresh = true
            return null
        }

        rootView = inflater.inflate(R.layout.fragment_recharge_state, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was not made through newInstance, since the arguments or the
        // "entity" entry would be missing.
        val info = requireArguments().getSerializable("entity") as CustomerPayUpgradeDetail
        findCachedView<AppCompatTextView>(R.id.title_tv)!!.text = getString(R.string.card_coupon_status)
        // Rows must be built before the adapter is set so its first getCount sees the full list.
        buildStateItems(info)
        findCachedView<ListView>(R.id.list)!!.adapter = StateAdapter()
        //关闭按钮
        rootView.findViewById<ImageView>(R.id.close_ib).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun buildStateItems(info: CustomerPayUpgradeDetail) {
        // Cleared first so a repeated call replaces the rows instead of appending duplicates.
        stateDatas.clear()
        val upgradeExpire = info.customerExpiryDateAfterUpGrade
        if (!TextUtils.isEmpty(info.categoryNameAfterUpGrade) && !TextUtils.isEmpty(upgradeExpire)) {
            val now = DateUtil2.getNowDateTime()
            // A plain string comparison, so the result follows time order only when both strings
            // share the same fixed-width layout; take(10) then shows the first ten characters.
            val expireString = if (upgradeExpire!! < now) {
                getString(R.string.customer_pay_upgrade_expired)
            } else {
                getString(R.string.customer_pay_upgrade_expire_date, upgradeExpire.take(10))
            }
            stateDatas.add(
                StateItem(
                    getString(R.string.customer_pay_upgrade_member_name, info.categoryNameAfterUpGrade),
                    expireString
                )
            )
        }

        // Each card's reward is the sum of shoppingCardAmount over reward logs whose
        // shoppingCardUid equals the card uid, with null amounts and missing logs counted as zero;
        // logs of 10 and 5 for one card give 15.
        info.shoppingCards?.forEach { card ->
            val rewardAmount = (info.rewardLogs?.filter { it.shoppingCardUid == card.uid }
                ?.sumOf { it.shoppingCardAmount ?: BigDecimal.ZERO }) ?: BigDecimal.ZERO
            val cardName = (card.cardName ?: getString(R.string.null_str)) +
                    " x " + CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(rewardAmount)
            val balance = getString(R.string.current_balance) +
                    CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(card.balance ?: BigDecimal.ZERO)
            stateDatas.add(StateItem(cardName, balance))
        }

        info.customerPassProducts?.forEach { pass ->
            val passKey = (pass.description ?: getString(R.string.null_str)) +
                    " x " + (pass.buyAvailableTimes ?: 0)
            val remainTime = getString(R.string.customer_pass_product_available_times,
                (pass.availableTimes ?: 0).toString())
            stateDatas.add(StateItem(passKey, remainTime))
        }

        // 按优惠券uid汇总: 名称 -> 未使用张数
        val couponMap = linkedMapOf<Long, Pair<String, Int>>()
        info.promotionCouponsCodes?.forEach { code ->
            val couponUid = code.promotionCouponUid ?: 0L
            // Only the text before the first underscore is used as the coupon name; a null
            // sourceInfo falls back to the null_str text.
            val source = code.sourceInfo?.split("_")?.firstOrNull()
                ?: getString(R.string.null_str)
            val previous = couponMap[couponUid]
            val unusedDelta = if (TextUtils.isEmpty(code.usedDateTime)) 1 else 0
            // Codes are grouped by coupon uid, with a null uid merged into group 0; the first code
            // seen fixes the name, and the count grows only for codes with an empty usedDateTime.
            // Three codes of uid 5, one of them used, give one row with count 2; the linked map
            // keeps first-seen order.
            couponMap[couponUid] = if (previous == null) {
                Pair(source, unusedDelta)
            } else {
                Pair(previous.first, previous.second + unusedDelta)
            }
        }
        couponMap.values.forEach { summary ->
            stateDatas.add(
                StateItem(
                    summary.first,
                    getString(R.string.coupon_remain_counts, summary.second.toString())
                )
            )
        }

        // Sums amount over every reward log, whatever the card, and adds a row only when the total
        // is above zero.
        val totalReward = (info.rewardLogs?.sumOf { it.amount ?: BigDecimal.ZERO })
            ?: BigDecimal.ZERO
        if (totalReward.signum() > 0) {
            val giftLabel = getString(R.string.customer_gift_remain) + " x " +
                    CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(totalReward)
            val balance = getString(R.string.current_balance) +
                    CurrencyConstants.currencySymbol +
                    DecimalUtil.formatDefault(info.customer?.money ?: BigDecimal.ZERO)
            stateDatas.add(StateItem(giftLabel, balance))
        }

        // Same rule for points: the row appears only when the summed points are above zero and
        // shows the customer's current point total.
        val totalPoint = (info.rewardLogs?.sumOf { it.point ?: BigDecimal.ZERO })
            ?: BigDecimal.ZERO
        if (totalPoint.signum() > 0) {
            val pointLabel = getString(R.string.customer_point_product) +
                    " x " + DecimalUtil.formatDefault(totalPoint) + getString(R.string.point2)
            val pointState = getString(R.string.last_customer_point,
                DecimalUtil.formatDefault(info.customer?.point ?: BigDecimal.ZERO))
            stateDatas.add(StateItem(pointLabel, pointState))
        }
    }

    inner class StateAdapter : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses the recycled row view when the list offers one and only rewrites its two
            // texts.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_recharge_state, parent, false)
            val item = stateDatas[position]
            view.findViewById<TextView>(R.id.name_tv).text = item.name
            view.findViewById<TextView>(R.id.balance_tv).text = item.balance
            return view
        }

        override fun getItem(position: Int): Any = stateDatas[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = stateDatas.size
    }

    /**
     * One list row: name fills the left text and balance the right.
     */
    class StateItem(
        val name: String,
        val balance: String
    )

    /**
     * Holds only non-null lookups, so an id that was missing is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    fun clearViewCache() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewId: Int): T? {
        val entity = viewCache[viewId]
        if (entity != null) {
            // Unchecked cast; asking for the wrong view type fails where the caller uses the
            // result.
            return entity as T
        } else {
            val viewEntity = view?.findViewById<T>(viewId)
            if (viewEntity != null) {
                viewCache[viewId] = viewEntity
                return viewEntity
            } else {
                return null
            }
        }
    }

    companion object {
        fun newInstance(detail: CustomerPayUpgradeDetail): CustomerPayUpgradeStateFragment {
            val fragment = CustomerPayUpgradeStateFragment()
            val bundle = Bundle()
            // The key must match the one onViewCreated reads.
            bundle.putSerializable("entity", detail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view tree; keeping them would hand stale views to a
        // recreated view.
        clearViewCache()
    }
}
