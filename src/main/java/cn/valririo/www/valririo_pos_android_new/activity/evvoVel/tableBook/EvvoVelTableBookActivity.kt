package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import app.config.RamStatic
import app.ui.ActivityLauncher
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Opens a free table (it becomes BookedUp, "opened, nothing ordered"): the panels of
 * EvvoVelTableBookOperaView (people count, guider, customer, remark) fill in the opening of the table
 * passed as "argu_table" ("argu_table_split": a split table). Started for result 3001.
 */
// written from its callers; the tree shows no layout for this screen: the panels' tabs and OK are
// plain buttons. OK opens the table on the host, applies the area's opening rules (must-order items,
// EvvoVelOpenTableActivity when a rule needs a choice) and goes on to order taking.
class EvvoVelTableBookActivity : BaseActivity() {

    private var table: SdkRestaurantTable? = null
    private var isSplitTable = false
    private var peopleCnt = 0
    private var guider: SdkCashier? = null
    private var customer: SdkCustomer? = null
    private var remark: String? = null
    private val cart by lazy(SecondaryHelperProvider)
    private var tableStatusUid = 0L
    private var openMsg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable?
        isSplitTable = intent.getBooleanExtra("argu_table_split", false)

        val operaView = EvvoVelTableBookOperaView(this, null)
        operaView.setPeopleCntOperaListener(PeopleCntChangedFunction(this)::invoke)
        operaView.setGuiderSelectListener(GuiderSelectFunction(this)::invoke)
        operaView.setCustomerSelectListener(CustomerSelectFunction(this)::invoke)
        operaView.setRemarkOperaListener(RemarkChangedFunction(this)::invoke)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        val tabs = LinearLayout(this)
        val labels = intArrayOf(R.string.serve_people_cnt, R.string.guider, R.string.select_customer, R.string.remark)
        for (type in labels.indices) {
            val tab = Button(this)
            tab.setText(labels[type])
            tab.setOnClickListener { operaView.showView(type, table?.tableStatus?.openTableCashierUid) }
            tabs.addView(tab)
        }
        val ok = Button(this)
        ok.setText(R.string.ok)
        ok.setOnClickListener { openTable() }
        tabs.addView(ok)
        content.addView(tabs)
        content.addView(operaView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(content)
        operaView.showView(0)
    }

    /** The opening goes to the host; the bill order taking hangs carries the people count, remark and customer. */
    private fun openTable() {
        val table = table ?: return
        val sellingData = RamStatic.session.sellingData
        sellingData.peopleCount = peopleCnt
        sellingData.remark = remark
        sellingData.customer = customer
        tableStatusUid = AmountUtils.generateLongId()
        // the opened table goes on to order taking with its new status, whose remark the hang carries
        table.tableStatus = cart.openTableForCashier(tag, table, tableStatusUid, peopleCnt, null, remark, false, guider?.uid ?: RamStatic.cashierUid()).status
        val openInfo = cart.buildTableOpenInfo(table, peopleCnt.toString(), false, false)
        openMsg = openInfo.third
        if (openInfo.second) {
            ActivityLauncher.startEvvoVelOpenTable(this, peopleCnt)
        } else {
            ActivityLauncher.startEvvoVelTakeOrder(this, table, tableStatusUid, openMsg, table.uid)
        }
    }

    /** After the must-order choices (3004) order taking opens; when order taking ends (3003) so does this screen. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3004) {
            ActivityLauncher.startEvvoVelTakeOrder(this, table, tableStatusUid, openMsg, table?.uid ?: 0L)
        } else if (requestCode == 3003) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun peopleCntChanged(peopleCnt: String) {
        this.peopleCnt = peopleCnt.toIntOrNull() ?: 0
    }

    fun guiderSelectListener(cashier: SdkCashier?) {
        guider = cashier
    }

    fun customerSelectListener(customer: SdkCustomer?) {
        this.customer = customer
    }

    fun remarkChanged(remark: String) {
        this.remark = remark
    }
}
