package cn.valririo.www.valririo_pos_android_new.activity.debt

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.config.DeviceUtil as CurrencyConstants
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.PersonDebtSubject

/**
 * 余额变动记录 of one debt account (intent extra "data"): its name and current balance.
 */
// written from its callers; the tree shows no source of balance change records, so none are listed
class DebtBalanceLogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val subject = intent.getSerializableExtra("data") as? PersonDebtSubject
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val backBtn = Button(this)
        backBtn.text = "返回"
        backBtn.setOnClickListener { finish() }
        layout.addView(backBtn)
        val infoTv = TextView(this)
        infoTv.text = "${subject?.name ?: ""}  账号余额${CurrencyConstants.currencySymbol}${MoneyUtils.formatAmount(subject?.accountBalance)}"
        layout.addView(infoTv)
        setContentView(layout)
    }
}
