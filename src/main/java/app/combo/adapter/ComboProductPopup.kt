/*
 * Shows a non-modal dropdown anchored to a view that lists combo products, each row with an edit
 * and a delete icon. A click on either icon passes the row position, its product and an action
 * code to the callback, then dismisses the popup. The popupShowing flag is set after show() and
 * cleared by the dismiss listener, so a second call to show while the popup is up does nothing.
 * The inner adapter uses the outer callback and listPopupWindow, so show must have run before any
 * row is clicked.
 */
package app.combo.adapter

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.buildAttributeText
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.ui.ResourceUtil

class ComboProductPopup(
    val activity: BaseActivity,
    private val combo: SdkPromotionCombo,
    private val products: List<Product>,
    val callback: (position: Int, product: Product, action: Int) -> Unit
) {
    /**
     * A new window is built on each show call; reading it before the first show throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listPopupWindow: ListPopupWindow

    private var popupShowing = false

    fun show(anchor: View) {
        if (popupShowing) {
            return
        }

        listPopupWindow = ListPopupWindow(activity)
        listPopupWindow.apply {
            // Width and offsets are in pixels; the negative vertical offset lifts the list 50
            // pixels toward the anchor.
            width = 400
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable(ResourceUtil.resolveThemeAttr(activity, R.attr.grayNull)))
            isModal = false
            setAdapter(ProductAdapter2(products))
            setOnItemClickListener { parent, view, position, id ->
            }
            setAnchorView(anchor)
            horizontalOffset = 6
            verticalOffset = -50
            setListSelector(ColorDrawable(ResourceUtil.getColorCompat(R.color.transparent)))
            // Clearing the flag here lets the next show call open a new window.
            setOnDismissListener {
                popupShowing = false
            }
            show()
            popupShowing = true
        }
    }

    inner class ProductAdapter2(
        private val products: List<Product>
    ) : BaseAdapter() {

        /**
         * One listener serves every row; it reads the action and position tags set in getView, so
         * a recycled row reports its current position.
         */
        private val actionClickListener = View.OnClickListener { view ->
            val action = view.getTag(R.id.tag_action) as? Int
            val position = view.getTag(R.id.tag_position) as? Int

            // A missing tag or a position at or past the list size is ignored, with no callback
            // and no dismiss.
            if (action != null && position != null && position < products.size) {
                callback(position, products[position], action)
                if (listPopupWindow.isShowing) {
                    listPopupWindow.dismiss()
                }
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: activity.layoutInflater.inflate(
                R.layout.item_pop_combo_product_handler, parent, false)

            // Action tags: 1 for the delete button, 0 for the edit button
            view.findViewById<ImageView>(ViewIds.delete_iv).setTag(R.id.tag_action, 1)
            // Tags are reset on every bind because a recycled view may have held another position.
            view.findViewById<ImageView>(ViewIds.delete_iv).setTag(R.id.tag_position, position)

            view.findViewById<ImageView>(ViewIds.edit_iv).setTag(R.id.tag_action, 0)
            view.findViewById<ImageView>(ViewIds.edit_iv).setTag(R.id.tag_position, position)

            view.findViewById<ImageView>(ViewIds.delete_iv).setOnClickListener(actionClickListener)
            view.findViewById<ImageView>(ViewIds.edit_iv).setOnClickListener(actionClickListener)

            // The view tag keeps the product last bound, so the text is rebound only when
            // isSameProduct says the product changed.
            val holderProduct = if (view.tag is Product) view.tag as Product else null
            val product = products[position]
            if (holderProduct == null || !holderProduct.isSameProduct(product)) {
                view.tag = product

                val nameTv = view.findViewById<TextView>(ViewIds.name_tv)
                val attrTv = view.findViewById<TextView>(ViewIds.attr_tv)

                nameTv.text = product.sdkProduct.name
                val attribute = product.buildAttributeText()
                if (attribute.isNotEmpty()) {
                    attrTv.text = attribute
                    attrTv.visibility = View.VISIBLE
                } else {
                    attrTv.text = ""
                    // GONE removes the attribute line from the layout, so rows without attributes
                    // are shorter.
                    attrTv.visibility = View.GONE
                }
            }

            return view
        }

        override fun getCount(): Int {
            return products.size
        }

        override fun getItem(position: Int): Any {
            return products[position]
        }

        override fun getItemId(position: Int): Long {
            // Row ids are positions, so they change when the list order changes.
            return position.toLong()
        }
    }

    companion object
}
