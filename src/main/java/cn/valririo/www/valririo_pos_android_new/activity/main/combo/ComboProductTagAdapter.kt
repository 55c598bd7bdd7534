/*
 * Shows the options of one attribute package as tappable tags for a combo product and keeps the
 * caller's selectedAttributes list in step with what the user taps. A tap toggles a tag: a
 * selected one is removed, and an unselected one is added after the package cap check, with
 * same-package selections cleared first for radio or check packages. Every change then rebinds all
 * rows and calls updateTags. For a selected tag whose limitForSell exceeds 1, minus and plus
 * buttons change selectedQty on the stored selection, bounded by the package's minTastes and
 * maxTastes and the tag's own limit.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import config.AppSettings
import app.config.DeviceUtil
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.TagPackageAdapter
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.wrapBidi
import cn.valririo.www.vo.SdkProductAttribute
import log.Logger2

/**
 * attributes may be null, which gives zero rows; selectedAttributes is changed in place and may
 * also hold selections from other packages, so every count below filters by packageUid.
 */
class ComboProductTagAdapter(private val activity: Activity, private val attributePackage: SyncProductAttributePackage, private val attributes: List<SdkProductAttribute>?, private val selectedAttributes: MutableList<SdkProductAttribute>, private val updateTags: () -> Unit) : RecyclerView.Adapter<ComboProductTagAdapter.ViewHolder>() {
    private val tagClickListener = View.OnClickListener { view ->
        val tag = view.tag as? SdkProductAttribute
        tag?.let { attribute ->
            if (selectedAttributes.contains(attribute)) {
                selectedAttributes.remove(attribute)
            } else {
                // don't add tag if current selected count is upper the max count
                if (attributePackage.maxTastes > 1) {
                    // Sums quantities, not entries: with maxTastes 3 and two selections of qty 2
                    // and 1, the total is 3, which is at least 3, so a toast is shown and nothing
                    // is added.
                    val totalSelectedCount = selectedAttributes
                        .filter { it.packageUid == attributePackage.uid }
                        .map { it.selectedQty }
                        .sum()
                    if (totalSelectedCount >= attributePackage.maxTastes) {
                        (activity as BaseActivity).showToast(activity.getString(R.string.most_item_for_select, attributePackage.maxTastes))
                        // Leaves the lambda before notifyDataSetChanged and updateTags, so a
                        // refused tap changes nothing on screen.
                        return@let
                    }
                }
                // remove all tags that are currently in the tag package group   if  radio or check box
                if (attributePackage.packageType == TagPackageAdapter.radioPackageType || attributePackage.packageType == TagPackageAdapter.checkPackageType) {
                    val delAttributes = ArrayList<SdkProductAttribute>(5)
                    val packageUid = attributePackage.uid
                    Logger2.debug("packageUid = $packageUid")
                    for (proAtT in selectedAttributes) {
                        if (proAtT.packageUid != packageUid) {
                            continue
                        }
                        delAttributes.add(proAtT)
                    }
                    Logger2.debug("delAttributes.size = " + delAttributes.size)
                    selectedAttributes.removeAll(delAttributes)
                }
                // A deepCopy is stored, and the quantity buttons edit the entry found in
                // selectedAttributes by uid rather than the row item from attributes.
                selectedAttributes.add(attribute.deepCopy())
            }
            // All rows are rebound because the removals above can deselect rows other than the
            // tapped one.
            notifyDataSetChanged()
            updateTags.invoke()
        }
    }

    override fun getItemCount(): Int = attributes?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The not-null assertion holds because getItemCount returns 0 when attributes is null, so
        // no row is ever bound.
        val tag = attributes!![position]
        var tagStr = tag.attributeName.wrapBidi()
        // A price suffix is added only for a non-empty value that parses to non-zero: "0.00" shows
        // the name alone, while "2.5" appends the currency symbol and the raw "2.5".
        val hasPrice = tag.attributeValue.isNotEmpty() && DecimalFormatUtil.parseDecimalOrZero(tag.attributeValue).signum() != 0
        if (hasPrice) {
            tagStr += DeviceUtil.currencySymbol + tag.attributeValue
        }

        holder.nameView.textSize = 16f
        holder.nameView.text = tagStr

        // Selection is matched with contains (equality), while the quantity controls look up the
        // selection by uid.
        val isSelected = selectedAttributes.contains(tag)
        holder.rootView.isActivated = isSelected
        holder.nameView.isActivated = isSelected

        holder.nameView.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        bindQtyControls(holder.rootView, tag, attributePackage)

        // The one shared click listener reads the attribute back from the view's tag, so the tag
        // must be set on every bind.
        holder.rootView.tag = tag
        holder.rootView.setOnClickListener(tagClickListener)
    }

    private fun bindQtyControls(tagView: View, tag: SdkProductAttribute, attributePackage: SyncProductAttributePackage) {
        // In food edition the quantity controls are left as they are and no handlers are attached.
        if (AppSettings.isFoodEdition()) {
            return
        }
        val currentTag = selectedAttributes.firstOrNull { it.uid == tag.uid }
        // The controls appear only for a selected tag that can be sold more than once; a limit of
        // 1 hides them.
        if (currentTag != null && tag.limitForSell > 1) {
            showQtyControls(tagView)
            tagView.findViewById<AppCompatTextView>(R.id.qty_tv).text = currentTag.selectedQty.toString()
            // Plus is disabled at the limit, e.g. qty 3 with limitForSell 3.
            tagView.findViewById<ImageView>(R.id.add_iv).isEnabled = currentTag.selectedQty < currentTag.limitForSell
            tagView.findViewById<ImageView>(R.id.sub_iv).setOnClickListener { onSubClick(currentTag, this@ComboProductTagAdapter, attributePackage, tagView, it) }
            tagView.findViewById<ImageView>(R.id.add_iv).setOnClickListener { onAddClick(this@ComboProductTagAdapter, attributePackage, currentTag, tagView, it) }
        } else {
            hideQtyControls(tagView)
        }
    }

    private fun showQtyControls(tagView: View) {
        tagView.findViewById<ImageView>(R.id.sub_iv).visibility = View.VISIBLE
        tagView.findViewById<AppCompatTextView>(R.id.qty_tv).visibility = View.VISIBLE
        tagView.findViewById<ImageView>(R.id.add_iv).visibility = View.VISIBLE
    }

    private fun hideQtyControls(tagView: View) {
        tagView.findViewById<ImageView>(R.id.sub_iv).visibility = View.GONE
        tagView.findViewById<AppCompatTextView>(R.id.qty_tv).visibility = View.GONE
        tagView.findViewById<ImageView>(R.id.add_iv).visibility = View.GONE
    }

    /**
     * Above qty 1 a step down is allowed only while the package total exceeds minTastes: with
     * minTastes 2 and a total of 2, a toast is shown instead. At qty 1 the minus button acts as a
     * tap on the tag, which removes the selection through tagClickListener without the minimum
     * check.
     */
    private fun onSubClick(attribute: SdkProductAttribute, adapter: ComboProductTagAdapter, attributePackage: SyncProductAttributePackage, tagView: View, view: View) {
        if (ClickGuard.isFastClick()) {
            return
        }
        if (attribute.selectedQty > 1) {
            var totalSelectedCount = 0
            val updatedOptions = adapter.selectedAttributes.filter { it.packageUid == attributePackage.uid }

            for (optionItem in updatedOptions) {
                totalSelectedCount += optionItem.selectedQty
            }
            if (totalSelectedCount > attributePackage.minTastes) {
                attribute.selectedQty = attribute.selectedQty - 1
                tagView.findViewById<AppCompatTextView>(R.id.qty_tv).text = attribute.selectedQty.toString()
                tagView.findViewById<ImageView>(R.id.add_iv).isEnabled = true
            } else {
                (activity as BaseActivity).showToast(activity.getString(R.string.least_item_for_select, attributePackage.minTastes))
            }
        } else {
            tagView.performClick()
        }
    }

    /**
     * A maxTastes of 0 or less means the package has no cap. Otherwise the total must still be
     * below the cap, and the tag's qty below its limitForSell, before it is raised by one.
     */
    private fun onAddClick(adapter: ComboProductTagAdapter, attributePackage: SyncProductAttributePackage, attribute: SdkProductAttribute, tagView: View, view: View) {
        if (ClickGuard.isFastClick()) {
            return
        }

        var totalSelectedCount = 0
        val updatedOptions = adapter.selectedAttributes.filter { it.packageUid == attributePackage.uid }

        for (optionItem in updatedOptions) {
            totalSelectedCount += optionItem.selectedQty
        }

        if (attributePackage.maxTastes <= 0 || totalSelectedCount < attributePackage.maxTastes) {
            if (attribute.selectedQty < attribute.limitForSell) {
                attribute.selectedQty = attribute.selectedQty + 1
                tagView.findViewById<AppCompatTextView>(R.id.qty_tv).text = attribute.selectedQty.toString()
            }
        } else {
            (activity as BaseActivity).showToast(activity.getString(R.string.most_item_for_select, attributePackage.maxTastes))
        }
        // This runs whether or not the quantity changed, so a tag already at its limit keeps plus
        // disabled.
        if (attribute.selectedQty >= attribute.limitForSell) {
            tagView.findViewById<ImageView>(R.id.add_iv).isEnabled = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflated layout must contain name_tv, stick_iv, sub_iv, qty_tv and add_iv, since the
        // holder and bindQtyControls look them up by id.
        val view = activity.layoutInflater.inflate(R.layout.adapter_name_with_stick_match, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds the looked-up views so that binding does not search for name_tv again on each bind;
     * the quantity views are still found on every bind.
     */
    inner class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameView: TextView

        private val stickView: ImageView

        init {
            nameView = itemView.findViewById(R.id.name_tv)
            stickView = itemView.findViewById(R.id.stick_iv)
        }
    }
}
