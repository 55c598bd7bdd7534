/*
 * Shows the details of a customer privilege card. The buy and sell prices come from the card
 * passed in through newInstance. The name, bulleted description and validity period come from the
 * first card rule whose uid matches the card's cardRuleUid. The card is read from the arguments in
 * onCreateView, so the fragment must be built through newInstance or be given a serializable card
 * under "data". The card status sets the use button's label and decides whether a result is sent,
 * and both buttons close the view through the activity's back press.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCustomerPrivilegeCard

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dialog_privilege_card_detail.*

import config.AppSettings as AppContext

import app.db.CustomerPrivilegeCardRuleDao
import app.config.DeviceUtil

class PopCustomerPrivilegeCardDetailFragment : BaseFragment() {

    private lateinit var privilegeCard: SdkCustomerPrivilegeCard

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_privilege_card_detail, container, false)
        registerBus()
        // Fails when arguments are missing; the key "data" must match the one used in newInstance.
        privilegeCard = requireArguments().getSerializable("data") as SdkCustomerPrivilegeCard
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buy_price_tv.text = getString(R.string.privilege_card_buy_price) + DeviceUtil.currencySymbol + AmountUtils.formatAmount(privilegeCard.buyPrice)
        sell_price_tv.text = getString(R.string.privilege_card_sell_price) + DeviceUtil.currencySymbol + AmountUtils.formatAmount(privilegeCard.originalPrice)

        // Looks up the rule by uid; if none matches, the name, description and date keep their
        // layout values.
        val list = CustomerPrivilegeCardRuleDao.instance.query("uid=?", arrayOf(privilegeCard.cardRuleUid.toString()))
        // Status 1 only changes the button label; status 5 is checked separately when the button
        // is clicked.
        if (privilegeCard.status == 1) {
            use_btn.text = getString(R.string.ok)
        }
        if (!list.isNullOrEmpty()) {
            val rule = list[0]
            name_tv.text = rule.name

            if (!rule.description.isNullOrEmpty()) {
                val des = rule.description.split("\n")
                var d = ""
                // Each line gets a bullet prefix, and lines stay newline-separated with no
                // trailing newline, e.g. "a\nb" becomes "·a\n·b".
                des.forEachIndexed { index, s ->
                    d += "·$s"
                    if (index != des.size - 1) {
                        d += "\n"
                    }
                }
                privilege_card_description.text = d
            }
            // Picks the validity text by rule type: 1 counts avaliableDays from activation, 2 adds
            // an avaliableAfterDays delay before that, and 3 is a fixed date range; any other
            // value leaves the date text unchanged.
            when (rule.avaliableType) {
                1 -> {
                    privilege_card_date_tv.text = getString(R.string.valid_date, "激活后生效，有效期" + rule.avaliableDays + "天")
                }
                2 -> {
                    privilege_card_date_tv.text = getString(R.string.valid_date, "激活后" + rule.avaliableAfterDays + "天生效，有效期" + rule.avaliableDays + "天")

                }
                3 -> {
                    val startTime = rule.avaliableBeginTime
                    val endTime = rule.avaliableEndTime
                    var diff = endTime.time - startTime.time
                    // toDays truncates, so a 36-hour range shows 1 day.
                    val days = TimeUnit.MILLISECONDS.toDays(diff)
                    privilege_card_date_tv.text = getString(R.string.valid_date, DateUtil.formatDateTime(startTime) + "~" + DateUtil.formatDateTime(endTime) + "(" + days + "天)")
                }
            }
        }
        use_btn.setOnClickListener(this::onUseClicked)
        close_ib.setOnClickListener(this::onCloseClicked)
    }

    private fun onUseClicked(view: View) {
        // The fragment is closed first; for status 5 the result listener is then called with code
        // 1 and no data.
        activity?.onBackPressed()
        if (privilegeCard.status == 5) {
            resultListener?.onResult(1, null)
        }
    }

    private fun onCloseClicked(view: View) {
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Stores the card under the key that onCreateView reads back.
         */
        fun newInstance(privilegeCard: SdkCustomerPrivilegeCard): PopCustomerPrivilegeCardDetailFragment {
            return PopCustomerPrivilegeCardDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", privilegeCard)
                }
            }
        }
    }
}
