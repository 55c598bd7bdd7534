/*
 * Reads every product row from the given cursor through ProductDao. When that read returns, it
 * opens a multi-select product fragment on the activity for the search keyword.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.database.Cursor
import android.widget.EditText
import cn.valririo.www.valririo_pos_android_new.activity.main.ProductMultiSelectFragment
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductDao

/**
 * 标签打印条目搜索：结果回调后，用 [keyword] 弹出多选商品。
 */
class CursorProductTask(
    private val cursor: Cursor,
    private val activity: LabelPrintItemSearchActivity,
    private val keyword: String,
) : AsyncTaskHelper.TaskCallback<List<SdkProduct>>() {
    override fun doInBackground(): List<SdkProduct> = ProductDao.getInstance().readAllProducts(cursor, true)

    override fun onPostExecute(result: List<SdkProduct>) {
        (activity.findViewById<EditText>(ViewIds.keyword_et) as EditText).postDelayed({
            showResultFragment(keyword, result, activity)
        }, 100L)
    }

    companion object {
        private fun showResultFragment(
            keyword: String,
            products: List<SdkProduct>,
            activity: LabelPrintItemSearchActivity,
        ) {
            val fragment = ProductMultiSelectFragment.newInstance(
                1,
                keyword,
                products,
                false,
            )
            // Any search result list reaches the fragment as read, including an empty one.
            activity.addFragment(fragment)
        }
    }
}
