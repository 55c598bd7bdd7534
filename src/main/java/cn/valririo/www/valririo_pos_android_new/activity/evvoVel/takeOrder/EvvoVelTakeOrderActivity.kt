/*
 * Runs order taking for one table. onCreate reads the table and the status uids from the intent,
 * makes that table the only table of the shared selling data in RamStatic, restores any local
 * draft and shows the cart. The clear, hang and checkout buttons pass the activity itself to
 * top-level helper functions. Every cart change ends in a rebuild of the sale list, whether it
 * comes through total, a result from a child screen or a CaculateEvent from the bus. Host replies
 * to this screen's own actions arrive as PendingOrderNotifyEvent and are matched by the activity's
 * tag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic
import app.evvovel.pending.checkoutWithAuth
import app.evvovel.pending.clearSellingCacheIfEmpty
import app.evvovel.pending.confirmClearProducts
import app.evvovel.pending.openTableOrdering
import app.evvovel.pending.restoreTemporaryOrder
import app.order2.OrderLockManager
import app.order2.PendingOrderCheckoutHelper
import app.order2.PendingOrderMapperImpl
import app.order2.TablePendingOrderLoader
import app.sale.adapter.GroupProductAdapter
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelModifyGuideFragment2
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkRestaurantTable
import com.squareup.otto.Subscribe
import log.Logger2 as Logger
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

/**
 * Takes dishes for one table and hangs them as (or onto) the table's pending order.
 */
class EvvoVelTakeOrderActivity : BaseMainActivity(), View.OnClickListener, EvvoVelTakeOrderBar.MenuListener {

    lateinit var table: SdkRestaurantTable
    /**
     * Uid of the pending order already on the table, taken from the table's status in onCreate; 0
     * when the table has none.
     */
    var pendingOrderUid = 0L
    /**
     * Both uids come from intent extras and stay 0 when the caller did not pass them;
     * tableStatusUid2 is also handed to the bar.
     */
    var tableStatusUid2 = 0L
    var originalTableStatusUid = 0L
    var tableStatus: TableStatus? = null
    var pendingOrderExtend: PendingOrderExtend? = null
    var groupProducts: ArrayList<Product>? = null
    var total: BigDecimal = BigDecimal.ZERO
    var remark: String? = null
    var isSyncing = false
    var hasPendingChanges = false
    val requestCounter = AtomicInteger(0)
    val tableList = ArrayList<SdkRestaurantTable>()
    val orderService: PendingOrderCheckoutHelper by lazy(ReceiptFactoryDefault)
    val orderManager: PendingOrderMapperImpl by lazy(CartFactory)
    val tableService: TablePendingOrderLoader by lazy(OrderFactory)
    val paymentLockService: OrderLockManager by lazy(ComboFactory)
    private var saleAdapter: GroupProductAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evvovel_take_order)
        // The table extra is required: the cast throws if the caller left it out, before anything
        // else is set up.
        table = intent.getSerializableExtra("argu_table") as SdkRestaurantTable
        // The shared selling data is narrowed to this one table, so whatever is sold from here
        // belongs to it.
        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = arrayListOf(table)
        tableStatusUid2 = intent.getLongExtra("tableStatusUid", 0L)
        originalTableStatusUid = intent.getLongExtra("originalTableStatusUid", 0L)
        pendingOrderUid = table.tableStatus?.pendingOrderUid ?: 0L
        val bar = findViewById<EvvoVelTakeOrderBar>(R.id.bar_cl)
        bar.setTableInfo(table, pendingOrderUid, tableStatusUid2)
        bar.setSearchRv(findViewById<RecyclerView>(R.id.search_rv))
        bar.setOnListener(this)
        findViewById<View>(R.id.clear_tv).setOnClickListener(this)
        findViewById<View>(R.id.hang_tv).setOnClickListener(this)
        findViewById<View>(R.id.checkout_tv).setOnClickListener(this)
        // Runs before the draft is restored and the list is first shown, so the bus handlers below
        // are in place before any cart work starts.
        registerBus()
        restoreTemporaryOrder(this)
        clearSellingCacheIfEmpty()
        showSaleList()
        // An optional message from the caller is shown once; a missing or empty extra shows
        // nothing.
        intent.getStringExtra("msg")?.takeIf { it.isNotEmpty() }?.let { showToast(it) }
    }

    override fun onClick(view: View) {
        // Each button hands the whole activity to a helper function, which works on the shared
        // selling data and on this screen.
        when (view.id) {
            R.id.clear_tv -> confirmClearProducts(this)
            R.id.hang_tv -> openTableOrdering(this)
            R.id.checkout_tv -> checkoutWithAuth(this)
        }
    }

    /** A temporary dish (3007) joins the cart with its quantity; after a batch remark (3008) the cart is shown again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for both request codes; for 3007 the returned
        // intent must be present and carry a product extra, since data is dereferenced directly.
        if (resultCode == RESULT_OK && requestCode == 3007) {
            app.ui.product.ProductClickHandler(this).addProductToCart(data!!.getSerializableExtra("product") as Product, false)
        } else if (resultCode == RESULT_OK && requestCode == 3008) {
            total("$tag batch remark")
        }
    }

    override fun onMenuSelected(menu: Int) {
        // Only menu 0 opens the guide editor; any other value does nothing.
        if (menu == 0) {
            val guides = PopEvvoVelModifyGuideFragment2.newInstance(RamStatic.sellingMrg.groupProducts)
            // the edited lines are copies of the cart's dishes: their guiders go back onto the dishes
            guides.setResultListener { _, data ->
                for (group in data.getSerializableExtra("argu_data") as List<GroupProduct>) {
                    // Edited groups without a main product have nothing to match and are skipped.
                    val line = group.mainProduct ?: continue
                    // Matching on batchAddUid writes the guiders onto every cart line of the same
                    // batch: if one batch added two lines of noodles, both lines get the edited
                    // guiders.
                    RamStatic.sellingMrg.sellingData.products.filter { it.batchAddUid == line.batchAddUid }.forEach { it.sdkGuiders = line.sdkGuiders }
                }
            }
            addFragment(guides)
        }
    }

    /**
     * Recalculates the cart and shows it again; fromTag only goes to the log.
     */
    fun total(fromTag: String) {
        Logger.info(fromTag)
        // The shared cart is recalculated before the list is rebuilt, so the rows show the new
        // amounts.
        RamStatic.sellingMrg.recalculate()
        showSaleList()
    }

    private fun showSaleList() {
        // A new adapter is built on every call instead of refreshing the old one, so the list
        // always reads the current shared cart; saleAdapter keeps the latest one for
        // peekSaleAdapter.
        saleAdapter = GroupProductAdapter(this)
        saleAdapter!!.setActionListener(SaleItemActionListener(this))
        findViewById<ListView>(R.id.sale_ls).adapter = saleAdapter
    }

    /** Each finished recalculation shows the cart again and goes to the pay screen open over it (RefreshEvent 19). */
    @Subscribe
    fun onCaculateEvent(event: CaculateEvent) {
        // runOnUiThread lets the event arrive on any thread; the refresh event is posted right
        // after the rebuild is queued, without waiting for it to finish.
        runOnUiThread { showSaleList() }
        val refreshEvent = RefreshEvent()
        refreshEvent.setType(19)
        BusProvider.getInstance().post(refreshEvent)
    }

    fun writeLog(message: String) {
        Logger.info(message)
    }

    fun showPendingError(message: String?) {
        // Only a confirm button is shown, and closing the dialog leaves the screen open, unlike
        // showTableUpdatedDialog.
        val dialog = WarningDialogFragment.withMessage(message)
        dialog.setHideCancel(true)
        dialog.showInActivity(this)
    }

    /**
     * The table changed on the host; the screen closes once the message is acknowledged.
     */
    fun showTableUpdatedDialog(message: String) {
        val dialog = WarningDialogFragment.withMessage(message)
        dialog.setHideCancel(true)
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            // Confirm, cancel and any result all finish the activity, so the screen cannot stay on
            // a table that no longer matches the host.
            override fun onConfirmed() = finish()
            override fun onCancelled() = finish()
            override fun onResult(data: Intent?) = finish()
        })
        dialog.showInActivity(this)
    }

    override fun onBackPressed() {
        // Leaving with dishes in the cart asks first; the dishes are kept as a local draft. A screen open over order
        // taking (the pay screen) is closed as the base screen closes it, handing back its result.
        if (currentFragment == null && ListUtil.isNotEmpty(RamStatic.sellingMrg.sellingData.products)) {
            val dialog = WarningDialogFragment.withMessageRes(R.string.exit_warning)
            dialog.setListener(ExitDialogCallback(true, this))
            dialog.showInActivity(this)
        } else {
            super.onBackPressed()
        }
    }

    /** Leaving order taking ends its cart; dishes left unsent were kept as the table's draft. */
    override fun onDestroy() {
        // The sale list is cleared before the base class tears down the activity.
        clearSaleList("$tag onDestroy")
        super.onDestroy()
    }

    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        runOnUiThread {
            val information = event.notifyInformation
            // Only action notices whose callback tag equals this activity's tag are handled;
            // notices for other screens and other notify types are ignored.
            if (information.notifyType == NotifyType.NOTIFY_ACTION && information.callbackData.actionTag == tag) {
                // isSyncing goes false before the callback runs, so the callback already sees the
                // request as finished.
                isSyncing = false
                // A missing message is passed on as an empty string.
                NotifyResultCallback(this, information).invoke(information.code, information.msg ?: "")
            }
        }
    }

    /**
     * Static accessors let code outside the class reach the activity as a BaseActivity, its tag
     * and the current sale adapter; peekSaleAdapter returns null until onCreate has shown the
     * list.
     */
    companion object {
        @JvmStatic
        fun getBaseActivity(activity: EvvoVelTakeOrderActivity): BaseActivity = activity

        @JvmStatic
        fun getOperationTag(activity: EvvoVelTakeOrderActivity): String = activity.tag

        @JvmStatic
        fun peekSaleAdapter(activity: EvvoVelTakeOrderActivity): GroupProductAdapter? = activity.saleAdapter
    }
}
