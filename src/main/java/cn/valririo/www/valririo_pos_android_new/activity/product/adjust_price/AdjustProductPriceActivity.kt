/*
 * Shows the pending price adjustments, read from a local table through a cursor, in a list, and
 * lets the user change them. Tapping a price cell opens a number keyboard popup bound to that
 * cell's text view. When the popup closes, commitPriceEdit checks the typed value, writes it to
 * the table, queries again and swaps the adapter onto the fresh cursor. The finish button walks
 * the current cursor and builds an upload with one item per row, then posts it. On a successful
 * response the activity applies the prices, clears the table, returns RESULT_OK and finishes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView

import app.callback.ApiCallback
import app.callback.ApiClient
import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkAdjustProductPriceUpload
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.util.StringUtil2
import app.net.ApiConfig
import log.Logger2
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.AdjustProductPriceTable
import app.db.ProductTagGroupDao

/**
 * KDS 商品调价活动界面
 * 展示商品调价列表
 */
class AdjustProductPriceActivity : BaseActivity(), View.OnClickListener {
    companion object

    //调价弹窗
    private var pricePopup: PopupNumberKeyboard? = null

    lateinit var adapter: AdjustProductPriceCursorAdapter
    /**
     * Replaced on every committed edit, with the old one closed by swapCursor; the finish handler
     * reads whichever cursor is current, and onDestroy closes the last one.
     */
    lateinit var cursor: Cursor

    private val viewCache by lazy { mutableMapOf<Int, View?>() }

    /**
     * Checks the map first and caches only non-null lookups, so an id that is not found is
     * searched again on every call.
     */
    private fun findCachedView(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private val pageTag = "adjustProductPrice"

    val table = AdjustProductPriceTable.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_product_price)

        (findCachedView(ViewIds.back_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.help_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedView(ViewIds.cancel_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.finish_btn) as Button).setOnClickListener(this)

        // The query must run before the adapter is built, because the adapter is constructed on
        // this cursor.
        cursor = table.queryWithProduct()
        adapter = AdjustProductPriceCursorAdapter(this, cursor, true)
        (findCachedView(ViewIds.product_ls) as ListView).adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv, R.id.cancel_btn -> {
                closeActivity()
            }

            R.id.help_tv -> {
                ResourceUtil.showHelp(this)
            }

            R.id.finish_btn -> {
                // With no rows, a toast is shown and no request is made.
                if (cursor.count > 0) {
                    val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/adjustProductPrice")
                    val map = HashMap<String, Any>(ApiConfig.commonParams)
                    val adjustProductPriceUpload = SdkAdjustProductPriceUpload().apply {
                        uid = NumberUtil.generateLongId()
                        cashierUid = RamStatic.cashierUid()
                        createdDatetime = DateUtil.getNowMillisString()
                        // The list is sized to the row count and filled from the first row until
                        // past the last, so each row adds one item with its productUid and its
                        // currentPrice parsed from text.
                        val items = ArrayList<SdkAdjustProductPriceUpload.UploadItem?>(cursor.count)
                        cursor.moveToFirst()
                        while (!cursor.isAfterLast) {
                            val productUid = cursor.getLong(cursor.getColumnIndex("productUid"))
                            val currentPrice = cursor.getString(cursor.getColumnIndex("currentPrice"))
                            val uploadItem = SdkAdjustProductPriceUpload.UploadItem().apply {
                                this.productUid = productUid
                                this.sellPrice = NumberUtil.parseDecimalOrZero(currentPrice)
                            }
                            items.add(uploadItem)
                            cursor.moveToNext()
                        }
                        this.items = items
                    }
                    // The upload object is sent under "ticket" next to a copy of the common
                    // parameters, so the shared map itself is not changed.
                    map["ticket"] = adjustProductPriceUpload
                    ApiClient.addRequest(url, ManagerApp.getInstance(), map,
                        null, null, object : ApiCallback {
                            override fun error(response: ApiRespondData<*>?) {
                                dismissLoading()
                                showToast(response?.allErrorMessage)
                            }

                            override fun success(response: ApiRespondData<*>?) {
                                // On success the prices are applied and the pending table is
                                // cleared, so the list starts empty the next time the screen
                                // opens; a failure leaves the table untouched so the user can
                                // retry.
                                if (response!!.isSuccess) {
                                    dismissLoading()
                                    showToastRes(R.string.adjust_product_price_success)
                                    table.updateProductSellPrice()
                                    table.clearTable()
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    dismissLoading()
                                    showToast(response.allErrorMessage)
                                }
                            }
                        })
                    // Loading is shown after the request is queued; both callback paths dismiss
                    // it.
                    showLoadingDefault()
                } else {
                    dismissLoading()
                    showToast(getString(R.string.no_adjust_price_product))
                }
            }
        }
    }

    override fun onDestroy() {
        // The cursor is closed here because the activity owns it; the adapter only reads it.
        cursor.close()
        super.onDestroy()
    }

    /**
     * Expects v to be a LinearLayout whose first child is the price TextView. The dismiss listener
     * is set again on every tap, so the commit always targets the view that was just tapped.
     */
    fun onPriceClick(v: View) {
        val parent = v as LinearLayout
        val tv = parent.getChildAt(0) as TextView
        Logger2.debug("onClick tv name = ", tv.getTag(R.id.key_debug), ", text = ", tv.text.toString())
        if (pricePopup == null) {
            pricePopup = PopupNumberKeyboard(tv)
            pricePopup!!.setInputType(0)
        }
        pricePopup!!.attach(tv)
        pricePopup!!.setDismissListener { this.commitPriceEdit(tv, this) }
        pricePopup!!.setAnchorView(v)
        pricePopup!!.show()
    }

    /**
     * Empty text restores the original-price tag. Values are compared with compareTo, so a tag of
     * "10.00" and a typed "10" count as equal and nothing is written. In the two checked
     * industries, a price above the tag group's highest limit triggers a toast and the old text is
     * restored. Otherwise the table is updated and the tag is moved to the new price, so the next
     * edit compares against it.
     */
    private fun commitPriceEdit(tv: TextView, activity: AdjustProductPriceActivity) {
        val newPriceText = tv.text.toString()
        if (StringUtil2.isNotEmpty(newPriceText)) {
            val currentPriceStr = tv.getTag(R.id.key_current_price).toString()
            val currentPrice = NumberUtil.parseDecimalOrZero(currentPriceStr)
            val newPrice = NumberUtil.parseDecimalOrZero(newPriceText)
            Logger2.debug("onClick 333 tv name = ", tv.getTag(R.id.key_debug), ", text = ", tv.text.toString())
            Logger2.debug("onClick tv currentPrice = ", currentPrice, ", newPrice = ", newPrice)
            if (currentPrice.compareTo(newPrice) == 0) {
                return
            }
            // The key_uid tag must hold a Long or this cast throws.
            val productUid = tv.getTag(R.id.key_uid) as Long
            if (IndustryChecks.isSmartAgriTrade() || IndustryChecks.isMarinatedFood()) {
                val queryHighestPriceLimit = ProductTagGroupDao.getInstance().queryHighestPriceLimit(productUid)
                if (newPrice.compareTo(queryHighestPriceLimit) > 0) {
                    activity.showToastRes(R.string.product_price_exceed)
                    tv.setText(currentPriceStr)
                    return
                }
            }
            tv.setText(newPriceText)
            table.updateCurrentPrice(productUid, newPrice)
            tv.setTag(R.id.key_current_price, newPriceText)
            cursor = table.queryWithProduct()
            // swapCursor returns the previous cursor, which is closed here; the field already
            // points to the new one.
            adapter.swapCursor(cursor)?.close()
        } else {
            tv.setText(tv.getTag(R.id.key_original_price) as String)
        }
    }
}
