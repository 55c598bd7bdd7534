/*
 * Lets the user tick products from the current order in a two-column grid and append one typed
 * remark to all of them at once. The grid taps and the select-all button both fill selectProducts
 * with the Product objects of RamStatic.sellingMrg.sellingData.products, so writing remarks
 * changes that shared order data. Quick phrases read from OrderNoteQuickPhraseTable become
 * tappable views that append their text to the remark field. On confirm, the remark and the
 * selection are checked, the remark is joined onto each selected product, and the activity
 * finishes with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.RamStatic
import app.db.OrderNoteQuickPhraseTable
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewDecoration
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.view.PredicateLayout

/**
 * 商品备注
 */
class EvvoVelProductBatchRemarkActivity : BaseActivity(), View.OnClickListener {
    /**
     * Products ticked for the remark. Only row taps and select-all change it, and the OK button
     * reads it.
     */
    private lateinit var selectProducts: MutableList<Product>
    private lateinit var productAdapter: CommonRecyclerViewAdapter<Product>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acttivity_evvovel_product_batch_remark)
        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.select_all_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.ok_btn).setOnClickListener(this)
        // Must exist before the adapter binds rows, because convert reads it to draw each check
        // mark.
        selectProducts = ArrayList()

        loadQuickPhrases()

        findViewById<RecyclerView>(R.id.product_rv).apply {
            layoutManager = GridLayoutManager(this@EvvoVelProductBatchRemarkActivity, 2)
            addItemDecoration(
                RecyclerViewDecoration(
                    0,
                    ResourceUtil.dipToPixels(4),
                    0,
                    ResourceUtil.dipToPixels(4)
                )
            )
            // The adapter is bound straight to the shared order list, so its rows are the same
            // objects whose remarks the OK button later writes.
            productAdapter = object : CommonRecyclerViewAdapter<Product>(
                this@EvvoVelProductBatchRemarkActivity,
                RamStatic.sellingMrg.sellingData.products,
                R.layout.adapter_evvovel_product_batch_remark
            ) {
                override fun convert(holder: ViewHolder?, item: Product, position: Int) {
                    holder?.setText(R.id.name_tv, item.sdkProduct.name)
                    holder?.setActivated(R.id.check_iv, selectProducts.contains(item))
                    holder?.itemView?.setOnClickListener {
                        if (selectProducts.contains(item)) {
                            selectProducts.remove(item)
                        } else {
                            selectProducts.add(item)
                        }

                        // Redraws every row so the tapped product's check mark updates. The tap
                        // toggles, so a second tap unticks the product.
                        notifyDataSetChanged()
                    }
                }
            }
            adapter = productAdapter
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickGuard.isFastClick() flags are ignored for every button handled here.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.close_ib -> {
                closeActivity()
            }

            R.id.select_all_btn -> {
                // Clearing first means select-all never leaves duplicates. There is no
                // deselect-all, so pressing it again just reselects everything.
                selectProducts.clear()
                selectProducts.addAll(RamStatic.sellingMrg.sellingData.products)
                productAdapter.notifyDataSetChanged()
            }

            R.id.ok_btn -> {
                // Trimming drops the leading space that appendPhrase adds when the field was
                // empty, e.g. " less salt" becomes "less salt".
                val remark = findViewById<EditText>(R.id.remark_et).text.toString().trim()
                // Both checks return before any product is touched, so nothing is written unless
                // there is a remark and at least one product is selected.
                if (remark.isEmpty()) {
                    showToastRes(R.string.pls_enter_remark)
                    return
                }
                if (selectProducts.isEmpty()) {
                    showToastRes(R.string.select_product_first)
                    return
                }
                for (selectProduct in selectProducts) {
                    // Existing remarks are kept; the new text is joined with one space, e.g. "no
                    // ice" plus "less salt" gives "no ice less salt"; an empty remark takes it alone.
                    selectProduct.remarks = if (selectProduct.remarks.isNullOrEmpty()) {
                        remark
                    } else {
                        selectProduct.remarks + " " + remark
                    }
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        /**
         * Appends the phrase stored in the tapped view's tag to the remark field, adding a space
         * only when the text does not already end with one. For example, "no ice" becomes "no ice
         * less salt", while "no ice " gets no second space. Views without a String tag are
         * ignored.
         */
        private fun appendPhrase(activity: EvvoVelProductBatchRemarkActivity, view: View) {
            val phraseContent = view.tag as? String ?: return
            val remarkEditText = activity.findViewById<EditText>(R.id.remark_et)
            var merged = remarkEditText.text.toString()
            if (!merged.endsWith(" ")) {
                merged += " "
            }
            merged += phraseContent
            remarkEditText.setText(merged)
            remarkEditText.setSelection(remarkEditText.length())
        }
    }

    /**
     * Reads phrases whose contentType is "1" and shows them in the tag_pl layout. When none are
     * found, the layout is hidden.
     */
    private fun loadQuickPhrases() {
        val phrases = OrderNoteQuickPhraseTable.getInstance()
            .queryQuickPhrases(
                "contentType=?",
                arrayOf("1")
            )
            .map { it.content }
        if (ListUtil.isNotEmpty(phrases)) {
            // One listener serves every phrase view. It relies on the tag set below to know which
            // phrase was tapped.
            val itemClickListener = View.OnClickListener { appendPhrase(this, it) }
            phrases.forEach { phrase ->
                val view = layoutInflater.inflate(R.layout.remark_phrase_tv, null)
                view.findViewById<TextView>(R.id.tag_tv).text = phrase
                view.tag = phrase
                view.setOnClickListener(itemClickListener)
                findViewById<PredicateLayout>(R.id.tag_pl).addView(view)
            }
            findViewById<PredicateLayout>(R.id.tag_pl).visibility = View.VISIBLE
        } else {
            findViewById<PredicateLayout>(R.id.tag_pl).visibility = View.GONE
        }
    }
}
