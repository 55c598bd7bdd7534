/*
 * Lets the logged-in cashier pick one kitchen station from the non-deleted stations stored
 * locally, shown as a horizontal list, then saves the choice and opens SelectProcessActivity.
 * onCreate starts a repeating clock timer, builds the adapter over the shared stations list, loads
 * the list, may show a one-time tip, and defaults the selection to the first entry. The adapter's
 * checkmark, item clicks and the confirm button all read or write selectedUid. The adapter must
 * exist before loadStations, whose refresh reaches it, and the tip check must run after loading
 * because it inspects the list.
 */
package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.KdsStationDao
import app.kds.sync.OrderChannel
import app.prefs.AppSettings as CashierManager
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsStation
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.valririo_pos_android_new.databinding.ActivitySelectStationBinding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.util.Timer
import java.util.TimerTask

class SelectStationActivity : BaseMainActivity() {

    private lateinit var binding: ActivitySelectStationBinding
    private var adapter: CommonRecyclerViewAdapter<SyncRestaurantKdsStation>? = null
    /**
     * Starts from the saved setting; 0 matches the placeholder entry that loadStations adds when
     * no stations exist.
     */
    private var selectedUid = 0L
    /**
     * Keeps the tip dialog to at most one showing per activity instance.
     */
    private var emptyTipShown = false
    private var tipDialog: DialogOperateTip? = null
    /**
     * Created with the activity and cancelled in onDestroy.
     */
    private var clockTimer: Timer? = Timer()
    private val stations = ArrayList<SyncRestaurantKdsStation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectStationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWindow()

        // Refresh the clock every 30 seconds
        clockTimer?.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted to the UI
                // thread; the zero initial delay fills the clock at once.
                runOnUiThread { updateClock() }
            }
        }, 0, 30000)

        binding.cashierTv.text = "${CashierManager.getLoginCashier().name} ${CashierManager.getLoginCashier().jobNumber}"
        selectedUid = CashierManager.getSelectedStationUid()

        binding.stallRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        adapter = object : CommonRecyclerViewAdapter<SyncRestaurantKdsStation>(activity, stations, R.layout.adapter_station_item) {
            override fun convert(holder: ViewHolder, item: SyncRestaurantKdsStation, position: Int) {
                // uid 0 is the placeholder from loadStations, so every scope shows its
                // all-inclusive label.
                if (item.uid == 0L) {
                    holder.setText(R.id.stall_name_tv, "全部档口")
                    holder.setText(R.id.dishes_info_tv, "全部菜品")
                    holder.setText(R.id.tables_info_tv, "全部桌台")
                    holder.setText(R.id.channels_info_tv, "全部订单渠道")
                } else {
                    holder.setText(R.id.stall_name_tv, item.name ?: "档口名称")
                    val dishCount = OrderChannel.countOnlineOrders(item.uid)
                    // Any scope type other than 1 shows the partial label with a count; type 1
                    // shows the full label.
                    holder.setText(R.id.dishes_info_tv, if (item.productScopeType != 1) "部分菜品($dishCount)" else "全部菜品")
                    val tableCount = OrderChannel.countOfflineOrders(item.uid)
                    holder.setText(R.id.tables_info_tv, if (item.tableScopeType != 1) "部分桌台($tableCount)" else "全部桌台")
                    holder.setText(R.id.channels_info_tv, if (item.channelCode.isNullOrEmpty()) "全部订单渠道" else "部分订单渠道(${OrderChannel.toChannelLabels(item.channelCode)})")
                }
                // The activation state is recomputed on every bind, so each change to selectedUid
                // is followed by notifyDataSetChanged.
                holder.setActivated(R.id.stall_check_iv, item.uid == selectedUid)
            }
        }.apply { setOnItemClickListener { view, holder, i -> onStationItemClick(view, holder, i) } }
        binding.stallRecyclerView.adapter = adapter

        loadStations()
        showNoStationTip()

        // Applies only when nothing was saved; for example, saved 0 and a first row with uid 5
        // gives selectedUid 5. If the list holds only the placeholder, the uid stays 0.
        if (selectedUid == 0L && stations.isNotEmpty()) {
            selectedUid = stations[0].uid
            adapter?.notifyDataSetChanged()
        }

        binding.prevStepBtn.setOnClickListener { onBackClick(it) }
        binding.nextStepBtn.setOnClickListener { onConfirmClick(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread so no further clock updates are posted after destruction.
        clockTimer?.cancel()
        tipDialog?.dismiss()
    }

    private fun loadStations() {
        val list = KdsStationDao.query("isDeleted=?", arrayOf("0"))
        stations.clear()
        stations.addAll(list)
        // Without configured stations, offer a single "all stations" entry
        if (stations.isEmpty()) {
            val allOption = SyncRestaurantKdsStation().apply {
                uid = 0
                name = "全部档口"
                productScopeType = 1
                tableScopeType = 1
                channelCode = null
            }
            stations.add(allOption)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun onStationItemClick(view: View, holder: ViewHolder, i: Int) {
        // getOrNull ignores a click position that is no longer in the list.
        val station = stations.getOrNull(i) ?: return
        selectedUid = station.uid
        adapter?.notifyDataSetChanged()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onConfirmClick(view: View) {
        // A negative uid aborts the confirm; 0, the placeholder, is accepted and saved.
        if (selectedUid < 0) return
        CashierManager.setSelectedStationUid(selectedUid)
        val intent = Intent(activity, SelectProcessActivity::class.java).apply {
            // Forwards both incoming extras, with the defaults false and -1 when they are absent.
            putExtra("from_settings", getIntent().getBooleanExtra("from_settings", false))
            putExtra("order_source_mode_before_edit", getIntent().getIntExtra("order_source_mode_before_edit", -1))
        }
        startActivity(intent)
    }

    private fun showNoStationTip() {
        // Returns if the tip was already shown or any real station, one with a nonzero uid,
        // exists, so only the placeholder alone triggers it.
        if (emptyTipShown || stations.any { it.uid != 0L }) return
        emptyTipShown = true
        // The flag is set first, so a finishing activity also counts as shown.
        if (isFinishing || isDestroyed) return
        val dialog = DialogOperateTip.create(activity)
        dialog.show()
        dialog.setInfo("没有档口信息，请先到云端设置")
        tipDialog = dialog
    }

    private fun updateClock() {
        val time = DateUtils.getCurrentDateStr()
        // Keeps the first 16 characters and requires the string to be at least that long.
        binding.dateTimeTv.text = time.substring(0, 16)
    }
}
