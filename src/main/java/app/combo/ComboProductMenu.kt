/*
 * Shows a non-modal dropdown anchored to a view that lists combo products, one row per product,
 * each row carrying a delete icon and an edit icon. show() builds a ListPopupWindow backed by
 * ProductAdapter2. Each icon is tagged with its action and row position, and one shared click
 * listener reads those tags, passes (position, product, action) to callback, then dismisses the
 * popup. The showing flag blocks a second popup while one is open, and the dismiss listener clears
 * it. listPopupWindow is lateinit and is assigned only in show(), so row clicks can only arrive
 * after show() has run.
 */
package app.combo

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.buildAttributeText
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class ComboProductMenu(
    val activity: BaseActivity,
    private val combo: SdkPromotionCombo,
    private val products: List<Product>,
    val callback: (position: Int, product: Product, action: Int) -> Unit
) {

    private lateinit var listPopupWindow: ListPopupWindow

    fun show(anchor: View) {
        // Returns early while a popup is open, so repeated taps on the anchor before dismissal
        // create nothing new.
        if (showing) return

        listPopupWindow = ListPopupWindow(activity).apply {
            // ListPopupWindow widths are in pixels, so the list is 400 px wide at any density, and
            // its height follows the rows.
            width = 400
            height = WindowManager.LayoutParams.WRAP_CONTENT

            setBackgroundDrawable(ColorDrawable(ResourceUtil.resolveThemeAttr(activity, R.attr.grayNull)))
            // A non-modal popup does not take all touch and key input.
            isModal = false
            setAdapter(ProductAdapter2(products))

            setOnItemClickListener { _, _, position, _ ->
                products[position]
            }

            anchorView = anchor
            // Pixel offsets from the anchor: 6 px to the right and 50 px up, so the list overlaps
            // the anchor instead of sitting fully below it.
            horizontalOffset = 6
            verticalOffset = -50
            // A transparent selector means pressed rows show no highlight; only the icons react.
            setListSelector(ColorDrawable(ResourceUtil.getColorCompat(R.color.transparent)))
            // This is the only place showing goes back to false, whether dismissal comes from an
            // icon click or from outside.
            setOnDismissListener { showing = false }
            show()
        }
        // Set after the popup is shown, so the guard above is armed only once a window exists.
        showing = true
    }

    //-- para ---------------------------------------------------------------------
    private var showing = false


    //-- extend ---------------------------------------------------------------------
    inner class ProductAdapter2(
        private val products: List<Product>,
    ) : BaseAdapter() {

        // tag_action: 1 = delete, 0 = edit
        private val clickListener = View.OnClickListener { v: View ->
            val action = v.getTag(R.id.tag_action) as? Int
            val position = v.getTag(R.id.tag_position) as? Int
            // Drops clicks from views missing either tag, and positions at or past the end of the
            // list.
            if (action == null || position == null || position >= products.size) return@OnClickListener

            callback(position, products[position], action)
            // Dismissing fires the dismiss listener above, which clears showing and lets show()
            // run again.
            listPopupWindow.dismiss()
        }

        /**
         * Reused rows keep their old tags, so the position tags and listeners are rewritten on
         * every call. Name and attribute text are rewritten only when the product changes.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View = (convertView ?: activity.layoutInflater
            .inflate(R.layout.item_pop_combo_product_handler, parent, false)).apply {
            findViewById<ImageView>(ViewIds.delete_iv).setTag(R.id.tag_action, 1)
            findViewById<ImageView>(ViewIds.delete_iv).setTag(R.id.tag_position, position)
            findViewById<ImageView>(ViewIds.edit_iv).setTag(R.id.tag_action, 0)
            findViewById<ImageView>(ViewIds.edit_iv).setTag(R.id.tag_position, position)

            findViewById<ImageView>(ViewIds.delete_iv).setOnClickListener(clickListener)
            findViewById<ImageView>(ViewIds.edit_iv).setOnClickListener(clickListener)

            // The row view's own tag holds the product it last drew. When isSameProduct matches,
            // only the tags set above change.
            val renderedProduct = this.tag as? Product
            val product = products[position]
            if (renderedProduct != null && renderedProduct.isSameProduct(product)) return@apply//同一产品就不需要再渲染了

            this.tag = product
            findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name

            //attr
            val attrText = product.buildAttributeText()
            // An empty attribute string hides the line with GONE so the row takes no space for it.
            if (attrText.isNotEmpty())
                findViewById<TextView>(ViewIds.attr_tv).apply {
                    text = attrText
                    visibility = View.VISIBLE
                }
            else
                findViewById<TextView>(ViewIds.attr_tv).apply {
                    text = ""
                    visibility = View.GONE
                }
        }

        override fun getCount(): Int = products.size
        override fun getItem(position: Int): Any = products[position]
        /**
         * The id is just the index, so it changes when the list shifts.
         */
        override fun getItemId(position: Int): Long = position.toLong()
    }

    companion object


}
