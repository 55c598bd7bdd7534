/*
 * Shows each combo package as a row of option tags and keeps at most one option selected across
 * the whole adapter. At construction, buildPackageListMap groups the flat option list under the
 * packages they belong to. Binding reads that map, rebuilds a row's tag views and highlights the
 * tag equal to selectedOption. A tag click toggles selectedOption and passes the new value to the
 * callback, or null after a deselect; clearSelection resets it and rebinds every row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.util.ScaleBarcodeWeightUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductPackageOption
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.math.BigDecimal

/**
 * 组合商品(套餐)
 */
class ProductDetailPackageAdapter(
  private val activity: Activity,
  private val packages: List<SyncProductPackage>,
  private val allPackageOptions: List<SdkProductPackageOption>,
  selectPackageOption: SdkProductPackageOption?,
  clickPackageOptionListener: (option: SdkProductPackageOption?) -> Unit
) : RecyclerView.Adapter<ProductDetailPackageAdapter.PackageViewHolder>() {
  /**
   * The single selection shared by all rows; each option is compared with it using == when
   * binding.
   */
  private var selectedOption = selectPackageOption
  val clickListener = clickPackageOptionListener

  /**
   * Maps each package to its options; it is built only in init, so binding sees the options as
   * they were at construction.
   */
  private lateinit var packageListMap: MutableMap<SyncProductPackage, List<SdkProductPackageOption>>


  init {
    buildPackageListMap()
  }

  /**
   * Matches options to packages by packageUid == uid and keeps the input order. A package with no
   * matching option gets an empty list, so its row shows a name and no tags.
   */
  private fun buildPackageListMap() {
    packageListMap = HashMap(2)
    for (spp in packages) {
      val list: MutableList<SdkProductPackageOption> = ArrayList()

      for (spo in allPackageOptions) {
        if (spp.uid == spo.packageUid) {
          list.add(spo)
        }
      }
      packageListMap[spp] = list
    }
  }

  /**
   * Rebinds every row because any row may hold the highlighted tag; the click callback is not
   * invoked here.
   */
  fun clearSelection() {
    selectedOption = null
    notifyDataSetChanged()
  }


  override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {

    holder.bind(position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
    val view = activity.layoutInflater.inflate(R.layout.adapter_product_package_pl, null)
    return PackageViewHolder(view)
  }

  override fun getItemCount(): Int {
    return packages.size
  }

  private fun applySelectedStyle(tagView: View, stick_iv: ImageView, name_tv: TextView) {
    tagView.isActivated = true
    stick_iv.visibility = View.VISIBLE
    name_tv.typeface = Typeface.DEFAULT_BOLD
  }


  inner class PackageViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    fun bind(position: Int) {
      val spp = packages[position]

      rootView.findViewById<AppCompatTextView>(ViewIds.option_name_tv).text = spp.name

      packageListMap[spp]?.apply {
        // Rows are recycled, so the previous package's tags must be removed before this package's
        // tags are added.
        rootView.findViewById<PredicateLayout>(ViewIds.package_option_pl).removeAllViews()
        for (option in this) {
          val tagView = activity.layoutInflater.inflate(R.layout.adapter_name_with_stick_wrap, null)

          val builder = StringBuilder()
          builder.append(option.optionName)
          // Example: an option whose product weight is above zero shows its name followed by the
          // formatted weight and unit symbol in parentheses; a null or zero weight leaves just the
          // name.
          if (option.optionProduct != null) {
            val weight = option.optionProduct.weight
            val unitSymbol = ScaleBarcodeWeightUtil.getUnitSymbol(option.optionProduct.weightUnit)
            if (weight != null && weight.compareTo(BigDecimal.ZERO) > 0) {
              builder.append("(")
                .append(MoneyUtils.formatDefault(weight))
                .append(unitSymbol)
                .append(")")
            }
          }

          tagView.findViewById<AppCompatTextView>(ViewIds.name_tv).text = builder.toString()

          if (selectedOption == option) {
            applySelectedStyle(tagView, tagView.findViewById(ViewIds.stick_iv), tagView.findViewById(ViewIds.name_tv))
          } else {
            tagView.isActivated = false
            tagView.findViewById<ImageView>(ViewIds.stick_iv).visibility = View.GONE
            tagView.findViewById<AppCompatTextView>(ViewIds.name_tv).typeface = Typeface.DEFAULT
          }

          tagView.setOnClickListener {
            // Drops clicks that ClickGuard reports as too fast, so a quick double tap does not
            // select and then immediately deselect.
            if (ClickGuard.isFastClick()) {
              return@setOnClickListener
            }

            // Clicking the already selected option deselects it
            selectedOption = if (this@ProductDetailPackageAdapter.selectedOption == option) {
              null
            } else {
              option
            }
            // Tag styles are not changed here; they follow selectedOption the next time rows are
            // bound, for example through clearSelection.
            clickListener.invoke(selectedOption)
          }
          rootView.findViewById<PredicateLayout>(ViewIds.package_option_pl).addView(tagView)
        }
      }
    }
  }
}
