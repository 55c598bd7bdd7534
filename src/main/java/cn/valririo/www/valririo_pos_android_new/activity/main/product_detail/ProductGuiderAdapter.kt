/*
 * Lists sales guiders by name and, when showCommissionAmount is set, adds the positive manual
 * commission found under the guider's uid in manualCommissionMap. The nested Decoration gives
 * every item except the last a 10dp right gap, and it uses its own guider list to find the last
 * position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.DeviceUtil as CurrencyConstants
import cn.valririo.www.mo.SdkSchemeCommission
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.vo.SdkGuider
import app.ui.ResourceUtil
import java.math.BigDecimal

/**
 * 导购员
 */
class ProductGuiderAdapter(
  sdkGuiders: List<SdkGuider>?,
  manualCommissionMap: Map<Long, SdkSchemeCommission.CommissionForManual>?,
  showCommissionAmount: Boolean
) : RecyclerView.Adapter<ProductGuiderAdapter.ViewHolder>() {
  /**
   * May be null; getItemCount then returns 0, so onBindViewHolder is never called and its !! is
   * never reached.
   */
  private val guiders = sdkGuiders
  private val manualCommissionMap: Map<Long, SdkSchemeCommission.CommissionForManual>?
  private val showCommissionAmount: Boolean


  init {
    this.manualCommissionMap = manualCommissionMap
    this.showCommissionAmount = showCommissionAmount
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductGuiderAdapter.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_customer_tag, parent, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int {
    return guiders?.size ?: 0
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val guider = guiders!![position]
    var name = guider?.name
    if (showCommissionAmount) {
      // Falls back to zero when the map, the guider's entry or its amount is null, so a missing
      // commission shows just the name.
      var commionAmount = BigDecimal.ZERO
      if (manualCommissionMap != null) {
        val commissionForManual = manualCommissionMap[guider.uid]
        if (commissionForManual != null) {
          commionAmount = commissionForManual.getCommionAmount() ?: BigDecimal.ZERO
        }
      }

      // Example: an amount of 12.5 adds two spaces, the currency symbol and the formatted amount;
      // zero or negative amounts add nothing.
      if (commionAmount.compareTo(BigDecimal.ZERO) > 0) {
        name += "  " + CurrencyConstants.currencySymbol + MoneyUtils.formatMoney(commionAmount)
      }

      holder.nameView.setText(name)
    } else {
      holder.nameView.setText(name)
    }
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView

    init {
      nameView = itemView.findViewById<TextView>(R.id.name_tv)
    }
  }

  class Decoration : RecyclerView.ItemDecoration {
    private val guiders: List<SdkGuider>

    constructor(guiders: List<SdkGuider>) {
      this.guiders = guiders
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      super.getItemOffsets(outRect, view, parent, state)


      // Example with 3 guiders: positions 0 and 1 get 10dp on the right and position 2 gets 0. The
      // last item is found only if this list has the same size as the adapter's list.
      if (parent.getChildAdapterPosition(view) == guiders.size - 1) {
        outRect.right = 0
      } else {
        outRect.right = ResourceUtil.dipToPixels(10)
      }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
      super.onDraw(c, parent, state)


    }
  }
}
