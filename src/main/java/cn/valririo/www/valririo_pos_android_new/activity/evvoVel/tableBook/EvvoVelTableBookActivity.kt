package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import android.os.Bundle

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * Books a table: the panels of EvvoVelTableBookOperaView (people count, guider, customer, remark)
 * fill in the booking of the table passed as "argu_table" ("argu_table_split": a split table).
 * Started for result 3001.
 */
// written from its callers; the tree shows no layout and no confirm step for this screen, so it
// only gathers the booking; leaving it gives RESULT_CANCELED
class EvvoVelTableBookActivity : BaseActivity() {

    private var table: SdkRestaurantTable? = null
    private var isSplitTable = false
    private var peopleCnt = 0
    private var guider: SdkCashier? = null
    private var customer: SdkCustomer? = null
    private var remark: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable?
        isSplitTable = intent.getBooleanExtra("argu_table_split", false)

        val operaView = EvvoVelTableBookOperaView(this, null)
        operaView.setPeopleCntOperaListener(PeopleCntChangedFunction(this)::invoke)
        operaView.setGuiderSelectListener(GuiderSelectFunction(this)::invoke)
        operaView.setCustomerSelectListener(CustomerSelectFunction(this)::invoke)
        operaView.setRemarkOperaListener(RemarkChangedFunction(this)::invoke)
        setContentView(operaView)
        operaView.showView(0)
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
