/*
 * Guider picker panel. On the first getView call it preselects the enabled cashier whose uid
 * matches the table opener, loads the cashier list with an unfiltered query, and shows the list in
 * a two-column grid. Tapping an item toggles selectedCashier, rebinds the grid so only the
 * selected item is activated, and then reports the new selection, or null, to the listener. The
 * inflated view and its list are built once and reused on later calls.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.ui.ResourceUtil
import app.db.CashierDao
import tablebook.TableBookBaseOperaView

class TableBookGuiderSelectView : TableBookBaseOperaView {
  @org.jetbrains.annotations.Nullable
  private var rootView: View? = null
  /**
   * Compared with list items by equals, so the preselected cashier is highlighted only if
   * SdkCashier equality matches it against a row from the second query.
   */
  @org.jetbrains.annotations.Nullable
  internal var selectedCashier: SdkCashier? = null
  @org.jetbrains.annotations.NotNull
  private var cashiers: MutableList<SdkCashier>
  @org.jetbrains.annotations.NotNull
  private final val context: Context
  @org.jetbrains.annotations.Nullable
  private val openTableCashierUid: Long?
  @org.jetbrains.annotations.Nullable
  val listener: ((SdkCashier?) -> Unit)?

  public constructor(
    @org.jetbrains.annotations.NotNull context: Context,
    openTableCashierUid: Long?,
    @org.jetbrains.annotations.Nullable listener: ((SdkCashier?) -> Unit)?
  ) {
    this.context = context
    this.openTableCashierUid = openTableCashierUid
    this.listener = listener
    this.cashiers = ArrayList()
  }

  public override fun getView(): View? {
    // Guards the one-time setup. showView calls getView every time, and rebuilding would reload
    // the list and reset the selection.
    if (this.rootView == null) {
      val reservationCashiers: MutableList<SdkCashier> = CashierDao.getInstance().query("uid=? AND enable=?", arrayOf<String>(
        this.openTableCashierUid.toString(),
        "1",
      ))
      // Only the first match is preselected; when nothing matches, selectedCashier keeps its
      // current value, which is null on the first build.
      if (!reservationCashiers.isEmpty()) {
        selectedCashier = reservationCashiers.get(0)
      }
      this.cashiers.clear()
      // The adapter below is given this list, so the list must be assigned before the adapter is
      // created.
      this.cashiers = CashierDao.getInstance().query(null, null)
      this.rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_evvovel_table_book_guider_select, null)
      // Two columns, with 8dp values passed to the item decoration for spacing.
      this.rootView!!.findViewById<RecyclerView>(ViewIds.guider_rv).setLayoutManager(GridLayoutManager(this.context, 2))
      this.rootView!!.findViewById<RecyclerView>(ViewIds.guider_rv).addItemDecoration(RecyclerViewDecoration(0, ResourceUtil.dipToPixels(8), 0, ResourceUtil.dipToPixels(8)))
      this.rootView!!.findViewById<RecyclerView>(ViewIds.guider_rv).setAdapter(object : CommonRecyclerViewAdapter<SdkCashier>(this.context, this.cashiers, R.layout.adapter_evvovel_table_book_guider_item) {
        override fun convert(holder: ViewHolder?, item: SdkCashier, position: Int) {
          if (holder != null) {
            holder.setText(R.id.name_tv, item.name + " " + item.jobNumber)
          }

          if (holder != null) {
            // Activated is true only for the item equal to selectedCashier, so at most one row
            // appears selected.
            holder.setActivated(R.id.name_tv, item == this@TableBookGuiderSelectView.selectedCashier)
          }

          if (holder != null) {
            val itemView: View? = holder.itemView
            if (itemView != null) {
              // Clicking the selected guider again clears the selection
              itemView.setOnClickListener {
                val owner = this@TableBookGuiderSelectView
                owner.selectedCashier = if (item == owner.selectedCashier) null else item
                // Rebinds every row, so the old item loses its activated state and the new one
                // gains it before the listener is told. For example, with A selected, tapping B
                // selects B, and tapping B again leaves nothing selected.
                this.notifyDataSetChanged()
                // Passes the value after the toggle, so null means the selection was cleared.
                owner.listener?.invoke(owner.selectedCashier)
              }
            }
          }
        }
      })
    }

    return this.rootView
  }
}
