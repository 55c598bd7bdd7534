/*
 * Screen that hosts a QuickProductRl product grid and wires its callbacks to activity actions.
 * onCreate builds the grid, attaches it to the layout and only then initializes it. Closing
 * finishes the screen. Submitting products opens a search screen. Clicking a product returns it as
 * this activity's result. onResume reloads the products each time, and a result with code 6669
 * passes selected ids back into the grid. Because the grid is created in onCreate, the other
 * callbacks depend on onCreate having run first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.quick_product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout

import app.ui.ActivityLauncher
import app.ui.ResourceUtil

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkProduct

import java.math.BigDecimal

import app.zenvefen.QuickProductInterface
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class ZenveFenProductActivity
    : BaseActivity() {
    // This is assigned in onCreate, and reading it in onResume or onActivityResult before that
    // would throw.
    private lateinit var quickProductRl: QuickProductRl

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every other request code or result code is ignored.
        if (requestCode == 6669 && resultCode == Activity.RESULT_OK) {
            // If the extras bundle or the "selectedIds" key is missing, null is passed on to the
            // grid.
            val selectedProductIds = data!!.extras?.getStringArrayList("selectedIds")
            quickProductRl.setSelectedProducts(selectedProductIds)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_cash_product)

        quickProductRl = QuickProductRl(this)
        quickProductRl.setQuickProductInterface(object : QuickProductInterface {
            override fun close() {
                this@ZenveFenProductActivity.closeActivity()
            }

            override fun onProductsSubmitted(sdkProducts: List<SdkProduct>?) {
                ActivityLauncher.startZenveFenSearch(this@ZenveFenProductActivity, sdkProducts)
            }

            override fun getBackgroundColor(): Int {
                return ResourceUtil.resolveThemeAttr(this@ZenveFenProductActivity, R.attr.gray08)
            }

            override fun getSpanCount(): Int {
                // The grid uses three columns.
                return 3
            }

            override fun onProductClicked(sdkProduct: SdkProduct?) {
                val data = Intent()
                // The clicked product is wrapped with BigDecimal.ONE and returned under the
                // "product" extra before the screen finishes.
                data.putExtra("product", Product(sdkProduct, BigDecimal.ONE))
                setResult(Activity.RESULT_OK, data)
                finish()
            }

        })

        // The grid fills the container, and initViews runs only after it is attached.
        findViewById<RelativeLayout>(ViewIds.quick_cash_rl).addView(quickProductRl, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        quickProductRl.initViews()
    }

    override fun onResume() {
        super.onResume()

        // This runs on the first start and again when returning from any launched screen, so the
        // grid shows current data.
        quickProductRl.refreshProducts()
    }

    companion object
}
