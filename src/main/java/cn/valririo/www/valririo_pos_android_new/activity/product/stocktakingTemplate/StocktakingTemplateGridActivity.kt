/*
 * Lists enabled stocktaking templates in a grid, each cell showing the template name and its
 * product count. The list is queried once in onCreate and read by both the adapter and the click
 * handler through the same position index. Tapping a template rebuilds the batch-check table, then
 * opens the check screen for that template.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.stocktakingTemplate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.db.ProductBatchCheckTable
import log.Logger2
import stocktaking.StockTakingTemplateDao
import stocktaking.StockTakingTemplateDao2
import app.ui.ActivityLauncher

class StocktakingTemplateGridActivity : BaseActivity() {

    companion object

    /**
     * Set once in onCreate before the adapter is attached, and never reloaded while the activity
     * lives.
     */
    private lateinit var templates: List<SyncStockTakingTemplate>


    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.fragment_stocktaking_template)
        templates = StockTakingTemplateDao.queryEnabledTemplates()
        findViewById<GridView>(R.id.template_gv).adapter = TemplateAdapter()
        findViewById<GridView>(R.id.template_gv).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                Logger2.debug("template_gv itemClick $position")
                // The table is rebuilt on every tap, before the check screen starts, so each check
                // begins from a fresh table.
                ProductBatchCheckTable.getInstance().rebuildTable()
                ActivityLauncher.startStocktakingCheck(this, templates[position])
            }
        findViewById<AppCompatTextView>(R.id.back_tv).setOnClickListener {
            goBack()
        }
    }

    /**
     * Reads the outer activity's templates, so getCount, getItem and getView all index the same
     * list.
     */
    inner class TemplateAdapter : BaseAdapter() {
        private val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**
         * Keyed by template uid, so each template's count is queried at most once per adapter. A
         * count that changes while the grid is open keeps its old value.
         */
        private val productCountCache = HashMap<Long, Int>()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Recycled cells are reused; only the name and count are rewritten on them.
            val view = convertView ?: inflater.inflate(R.layout.adapter_stocktaking_template, parent, false)

            view.findViewById<TextView>(R.id.name_tv).text = templates[position].name

            val templateUid = templates[position].uid

            // 查询该模板的商品数，并缓存结果
            val productCount = productCountCache.getOrPut(templateUid) {
                // Only runs on a cache miss; for example, scrolling a cell back into view reuses
                // the stored count.
                StockTakingTemplateDao2.countTemplateProducts(templateUid)
            }

            view.findViewById<TextView>(R.id.product_cnt_tv).text =
                getString(R.string.stocktaking_template_product_cnt, productCount)
            return view
        }


        override fun getItem(position: Int) = templates[position]

        /**
         * The id is just the position, so it is stable only while the list stays unchanged.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getCount() = templates.size
    }
}
