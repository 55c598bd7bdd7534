/*
 * Shows each attribute package as a titled grid of attribute tags and records picks in one
 * selection list shared by all packages. Each row's label is built from packageType as a required
 * marker plus a single-choice or multiple-choice marker, and its grid is fed from
 * packageAttributesMap. A grid click toggles the attribute in the shared list; for the two
 * exclusive package types the list is emptied first. TagAdapter highlights a tag when that list
 * contains its attribute. activity, packages, attributes and packageAttributesMap must be assigned
 * before the adapter is bound.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.product_detail

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.DeviceUtil as CurrencyConstants
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as MoneyUtils
import cn.valririo.www.vo.SdkProductAttribute
import java.math.BigDecimal

/**
 * 标签的attribute
 */
class TagPackageAdapterNew : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private lateinit var activity: Activity
  private lateinit var packages: List<SyncProductAttributePackage>
  /**
   * Holds the selected attributes of all packages together, not per row; TagAdapter reads it to
   * highlight tags.
   */
  private lateinit var attributes: MutableList<SdkProductAttribute>
  /**
   * Package types that clear every existing selection before a new pick is added; both start at 0.
   */
  private var exclusiveType1 = 0
  private var exclusiveType2 = 0

  private var packageAttributesMap: MutableMap<SyncProductAttributePackage, List<SdkProductAttribute>>? = null

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
    (viewHolder as ViewHolder).bind(i)

  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = activity.layoutInflater.inflate(R.layout.adapter_tag_package_new, viewGroup, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int {
    return packages.size
  }


  inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    private var nameView: TextView? = null
    private var requiredView: TextView? = null
    private var gridView: GridView? = null

    init {
      findViews()
    }

    fun findViews() {
      nameView = rootView.findViewById(R.id.name_tv)
      requiredView = rootView.findViewById(R.id.required_tv)
      gridView = rootView.findViewById(R.id.tag_gd)

    }

    fun bind(position: Int) {
      val spap = packages[position]
      nameView!!.text = spap.packageName
      var tips = ""

      // Example: type 3 shows the required text and then multiple choice, while type 2 shows
      // single choice only. Types above 4 get only the required text.
      if (spap.packageType > 2) {
        tips += activity.getString(R.string.necessary_choice) + "  "
      }
      if (spap.packageType == 1 || spap.packageType == 3) {
        tips += activity.getString(R.string.multiple_choice)
      } else if (spap.packageType == 2 || spap.packageType == 4) {
        tips += activity.getString(R.string.single_choice)
      }

      requiredView!!.text = tips
      log.Logger2.info("getPackageName = ${spap.packageName}")

      // Throws if packageAttributesMap was never set; a package with no entry gets an empty grid
      // through the run branch.
      packageAttributesMap!![spap]?.apply {
        gridView!!.setOnItemClickListener { _: AdapterView<*>,
                                            _: View, i: Int,
                                            _: Long ->
          if (attributes.contains(this[i])) {
            attributes.remove(this[i])
          } else {

            // Exclusive package types allow only one selected attribute
            if (spap.packageType == exclusiveType1 || spap.packageType == exclusiveType2) {

              // Clearing also drops picks made in other packages, so the whole adapter is notified
              // to redraw those rows before the new attribute is added.
              attributes.clear()
              this@TagPackageAdapterNew.notifyDataSetChanged()
            }
            attributes.add(this[i])
          }
          // For a plain toggle, only this row's grid needs refreshing.
          val adapter = gridView!!.adapter
          (adapter as TagAdapter).notifyDataSetChanged()
        }


        gridView!!.adapter = TagAdapter(this@apply)
      } ?: run {

        gridView!!.adapter = null
      }


    }
  }

  inner class TagAdapter(attributes: List<SdkProductAttribute>) : BaseAdapter() {
    private val attributes: List<SdkProductAttribute>
    private val inflater: LayoutInflater

    init {
      this.attributes = attributes
      inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      var convertView = convertView
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.adapter_name_with_stick, parent, false)
      }
      val nameView = convertView!!.findViewById<View>(R.id.name_tv) as TextView
      val stickView = convertView.findViewById<View>(R.id.stick_iv) as ImageView

      val attribute = attributes[position]
      var value = ""
      // Example: a value that parses to 3 shows the name, a space, the currency symbol and the raw
      // value text; a value read as zero shows the name alone.
      if (MoneyUtils.parseDecimalOrZero(attribute.attributeValue).compareTo(BigDecimal.ZERO) != 0) {
        value = " " + CurrencyConstants.currencySymbol + attribute.attributeValue
      }
      nameView.text = attribute.attributeName + value
      // The qualified name reads the adapter's shared selection, not this grid's own list, which
      // has the same name.
      convertView.isActivated = this@TagPackageAdapterNew.attributes.contains(attributes[position])
      if (convertView.isActivated) {
        stickView.visibility = View.VISIBLE
        nameView.typeface = Typeface.DEFAULT_BOLD
      } else {
        // INVISIBLE keeps the check image's space, so a tag's width does not change when its
        // selection changes.
        stickView.visibility = View.INVISIBLE
        nameView.typeface = Typeface.DEFAULT
      }

      return convertView
    }

    override fun getCount(): Int {
      return attributes.size
    }

    override fun getItem(position: Int): Any {
      return attributes[position]
    }

    /**
     * Positions serve as ids, so ids are not stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
      return position.toLong()
    }
  }
}
