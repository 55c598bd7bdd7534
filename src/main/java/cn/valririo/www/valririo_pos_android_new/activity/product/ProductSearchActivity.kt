/*
 * A product search screen that takes its keyword from an on-screen numeric keypad or the system
 * keyboard. Keypad presses first resync keywordBuilder from the EditText, so system-keyboard edits
 * are kept, then append and write the whole text back. The OK button, the IME search action and
 * hardware Enter run doSearch, which cleans the text, stores lastKeyword and queries ProductDao. A
 * single result is clicked automatically. The from_type extra decides what a click does: it posts
 * a ProductSelectedEvent and finishes, or opens ProductAddActivity for editing, after which
 * onActivityResult re-queries.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import settings.AppSettings
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.io.Serializable
import java.math.BigDecimal
import app.db.ProductDao
import app.db.ProductTagMappingDao

/**
 * 商品搜索界面（数字键盘）
 */
class ProductSearchActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Request code for the product edit screen; onActivityResult only refreshes results for
         * this code.
         */
        private const val KEYWORD_LABEL = 15544

        /**
         * Values of the from_type extra. Any value other than the sale and weighing ones falls
         * into the editing branch of the item click handler.
         */
        private const val FROM_TYPE_ALL = 0
        private const val FROM_TYPE_PRODUCT_SALE = 1
        private const val FROM_TYPE_WEIGHING = 2
    }

    // 搜索结果列表
    private lateinit var sdkProducts: List<SdkProduct>
    /**
     * Replaced on every search. The adapter reads sdkProducts directly, so it shows whatever list
     * sdkProducts holds at that moment.
     */
    private lateinit var productAdapter: ProductSearchAdapter

    // 来源
    private var fromType: Int = 0

    /**
     * Last non-empty cleaned keyword, reused to re-run the search after an edit returns. An empty
     * search resets it.
     */
    private var lastKeyword = ""

    // 用StringBuilder拼接搜索关键词
    private val keywordBuilder = StringBuilder(32)

    /**
     * 拼接字符的公共方法
     */
    private fun appendKeyword(str: String) {
        // 先从EditText同步一次
        syncKeywordFromInput()
        // For example, field text "12" plus the "00" key gives "1200". The text watcher then moves
        // the caret to the end.
        keywordBuilder.append(str)
        findViewById<EditText>(ViewIds.keywordEt).setText(keywordBuilder.toString())
    }

    /**
     * 清空搜索关键词
     */
    private fun clearSearch() {
        // Removing the adapter hides the results, but sdkProducts still holds the previous list.
        keywordBuilder.setLength(0)
        findViewById<ListView>(ViewIds.searchProductList).adapter = null
        findViewById<EditText>(ViewIds.keywordEt).setText("")
    }

    /**
     * 从输入框同步关键词
     */
    private fun syncKeywordFromInput() {
        keywordBuilder.setLength(0)
        keywordBuilder.append(findViewById<EditText>(ViewIds.keywordEt).text.toString())
    }

    /**
     * 删除最后一个字符
     */
    private fun deleteLastChar() {
        syncKeywordFromInput()
        if (keywordBuilder.isNotEmpty()) {
            // On an empty keyword nothing is removed, and the field is set to empty again.
            keywordBuilder.deleteCharAt(keywordBuilder.length - 1)
        }
        findViewById<EditText>(ViewIds.keywordEt).setText(keywordBuilder.toString())
    }

    /**
     * 执行搜索
     */
    private fun doSearch() {
        // 过滤搜索关键词
        val keywordText = findViewById<EditText>(ViewIds.keywordEt)
        // Strips single quotes, double quotes and line breaks; for example a'b"c becomes abc.
        // Other whitespace is kept. If only stripped characters were typed, the keyword is empty
        // and the search is cleared.
        val keyword = keywordText.text.toString()
            .replace("'", "")
            .replace("\"", "")
            .replace("\n", "")
            .replace("\r", "")

        // An empty keyword clears the results without querying.
        if (TextUtils.isEmpty(keyword)) {
            lastKeyword = ""
            clearSearch()
            return
        }

        lastKeyword = keyword
        searchByKeyword(keyword)
    }

    fun searchByKeyword(keyword: String) {
        // The raw keyword is normalized before the query. The other query arguments are fixed
        // values.
        val keywordConverted = StringUtil2.normalize(keyword)
        sdkProducts = ProductDao.getInstance().searchProductList(
            keywordConverted, false, 0, 100, 1, false
        )
        // The adapter is attached before the size checks so the single-hit branch can click item
        // 0.
        productAdapter = ProductSearchAdapter()
        findViewById<ListView>(ViewIds.searchProductList).adapter = productAdapter
        // No match: the list and the field are cleared, so the user starts a new keyword.
        if (sdkProducts.isEmpty()) {
            clearSearch()
            findViewById<EditText>(ViewIds.keywordEt).setText("")
        } else if (sdkProducts.size == 1) {
            // With one match, the row at position 0 is clicked programmatically. This runs the
            // item click listener below, which acts according to fromType. The input is then
            // cleared.
            findViewById<ListView>(ViewIds.searchProductList).performItemClick(null, 0, 0)
            clearSearch()
            findViewById<EditText>(ViewIds.keywordEt).setText("")
        } else {
            // Several matches: a fresh adapter is set, and the list stays visible for the user to
            // pick from.
            productAdapter = ProductSearchAdapter()
            findViewById<ListView>(ViewIds.searchProductList).adapter = productAdapter
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        findViewById<TextView>(ViewIds.back_tv).setOnClickListener(this)
        findViewById<ImageButton>(ViewIds.clear_ib).setOnClickListener(this)
        findViewById<TextView>(ViewIds.help_tv).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_1).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_2).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_3).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_4).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_5).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_6).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_7).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_8).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_9).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_0).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_00).setOnClickListener(this)
        findViewById<Button>(ViewIds.num_dot).setOnClickListener(this)
        findViewById<ImageButton>(ViewIds.num_del).setOnClickListener(this)
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        findViewById<Button>(ViewIds.system_keyboard_btn).setOnClickListener(this)

        // Only the weighing source changes the title bar's model name.
        if (fromType == FROM_TYPE_WEIGHING) {
            findViewById<ValririoTitleBar>(ViewIds.title_rl).setModelName(R.string.back)
        }

        // 长按删除
        findViewById<ImageButton>(ViewIds.num_del).setOnLongClickListener {
            // Returning true consumes the long press, so the delete button's click does not also
            // fire.
            deleteLastChar()
            true
        }

        // EditText TextWatcher
        findViewById<EditText>(ViewIds.keywordEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Keeps the caret at the end after every change, including the whole-text setText
                // from keypad presses.
                if (findViewById<EditText>(ViewIds.keywordEt).length() > 0) {
                    findViewById<EditText>(ViewIds.keywordEt)
                        .setSelection(findViewById<EditText>(ViewIds.keywordEt).length())
                }
            }
        })

        // 输入法回车
        findViewById<EditText>(ViewIds.keywordEt).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the search IME action triggers a search. Other actions return false and
                // keep their default handling.
                findViewById<EditText>(ViewIds.keywordEt).requestFocus()
                doSearch()
                true
            } else false
        }

        // 物理回车键
        findViewById<EditText>(ViewIds.keywordEt).setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                 keyCode == KeyEvent.KEYCODE_ENTER ||
                 keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
            ) {
                // Matching only ACTION_DOWN makes one key press run the search once rather than
                // again on key up.
                findViewById<EditText>(ViewIds.keywordEt).requestFocus()
                doSearch()
                true
            } else false
        }

        findViewById<ListView>(ViewIds.searchProductList).setOnItemClickListener { _, _, position, _ ->
            when (fromType) {
                // Sale source: the chosen product is wrapped with a quantity of one and posted on
                // the bus, then the screen closes.
                FROM_TYPE_PRODUCT_SALE -> {
                    val event = ProductSelectedEvent().apply {
                        type = 7
                        product = Product(sdkProducts[position], BigDecimal.ONE)
                    }
                    BusProvider.getInstance().post(event)
                    finish()
                }
                FROM_TYPE_WEIGHING -> {
                    // Weighing source: only products flagged isWeighting are accepted. The product
                    // is saved as the default weighing product before the event is posted. Any
                    // other product only shows a toast, and the screen stays open.
                    if (sdkProducts[position].isWeighting) {
                        val product = Product(sdkProducts[position], BigDecimal.ONE)
                        AppSettings.setDefaultWeighingProduct(product)
                        val event = ProductSelectedEvent().apply {
                            type = 8
                            this.product = product
                        }
                        BusProvider.getInstance().post(event)
                        finish()
                    } else {
                        showToastRes(R.string.select_weighing_product_please)
                    }
                }
                else -> {
                    // Other sources: looks up tag mappings for this product uid and the tag uid
                    // 10002. Any matching mapping blocks editing and shows a toast.
                    val mappings = ProductTagMappingDao.getInstance().queryMappings(
                        "productUid=? AND productTagUid=?",
                        arrayOf(
                            sdkProducts[position].uid.toString(),
                            "10002"
                        )
                    )
                    if (mappings.isEmpty()) {
                        ClickGuard.hideKeyboard(findViewById<EditText>(ViewIds.keywordEt))
                        val intent = Intent().apply {
                            setClass(this@ProductSearchActivity, ProductAddActivity::class.java)
                            // The selected product is handed to the edit screen under the key
                            // "edit_product".
                            putExtra("edit_product", sdkProducts[position] as Serializable)
                        }
                        startActivityForResult(intent, KEYWORD_LABEL)
                    } else {
                        showToastRes(R.string.child_store_forbid_edit_product)
                    }
                }
            }
        }

        // Posted to the list so the input is reset after this setup has finished.
        findViewById<ListView>(ViewIds.searchProductList).post {
            resetInput()
        }
    }

    /**
     * Empties the keyword, focuses the field and puts the caret at the start. It also runs on
     * every onResume, so the field is empty when the screen is shown again, while lastKeyword is
     * kept.
     */
    private fun resetInput() {
        findViewById<EditText>(ViewIds.keywordEt).setText("")
        findViewById<EditText>(ViewIds.keywordEt).requestFocus()
        findViewById<EditText>(ViewIds.keywordEt).setSelection(0)
        findViewById<EditText>(ViewIds.keywordEt).requestFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes only after a successful edit and only when a keyword was searched. That search
        // also means sdkProducts has been assigned.
        if (requestCode == KEYWORD_LABEL && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(lastKeyword)) {
                // The list is re-queried only when several results were on screen. A single hit
                // was already cleared after its automatic click.
                if (sdkProducts.size > 1) {
                    sdkProducts = ProductDao.getInstance().searchProductList(
                        StringUtil2.normalize(lastKeyword), false, 0, 100, 1, false
                    )
                    productAdapter = ProductSearchAdapter()
                    findViewById<ListView>(ViewIds.searchProductList).adapter = productAdapter
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            // Titlebar
            R.id.back_tv -> {
                ClickGuard.hideKeyboard(findViewById<EditText>(ViewIds.keywordEt))
                goBack()
            }
            R.id.clear_ib -> clearSearch()
            R.id.help_tv -> ResourceUtil.showHelp(this@ProductSearchActivity)

            // 数字区域
            R.id.num_1 -> appendKeyword("1")
            R.id.num_2 -> appendKeyword("2")
            R.id.num_3 -> appendKeyword("3")
            R.id.num_4 -> appendKeyword("4")
            R.id.num_5 -> appendKeyword("5")
            R.id.num_6 -> appendKeyword("6")
            R.id.num_7 -> appendKeyword("7")
            R.id.num_8 -> appendKeyword("8")
            R.id.num_9 -> appendKeyword("9")
            R.id.num_0 -> appendKeyword("0")
            // This key appends two zeros at once.
            R.id.num_00 -> appendKeyword("00")
            R.id.num_dot -> appendKeyword(".")

            R.id.num_del -> deleteLastChar()
            R.id.ok_btn -> doSearch()

            // Selecting all text first means the first system-keyboard keystroke replaces the
            // current keyword.
            R.id.system_keyboard_btn -> {
                findViewById<EditText>(ViewIds.keywordEt).selectAll()
                ClickGuard.showKeyboard(findViewById<EditText>(ViewIds.keywordEt))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_search)

        // A missing from_type extra defaults to the editing source.
        fromType = intent.getIntExtra("from_type", FROM_TYPE_ALL)

        // Must run after setContentView, because it looks up views, and after fromType is read,
        // because it uses fromType.
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        resetInput()
    }

    // ====================== 适配器 ======================
    inner class ProductSearchAdapter : BaseAdapter() {
        /**
         * Both branches yield sdkProducts.size, so the count always follows the current list.
         */
        override fun getCount(): Int = if (sdkProducts.isEmpty()) 0 else sdkProducts.size

        /**
         * getItem and getItemId carry no data. The click handler indexes sdkProducts by position
         * instead.
         */
        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: Holder
            // Recycles rows: a new row is inflated and given a Holder only when no reusable view
            // is passed in.
            if (convertView == null) {
                view = LayoutInflater.from(this@ProductSearchActivity)
                    .inflate(R.layout.adapter_product_search2, parent, false)
                holder = Holder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as Holder
            }
            holder.bind(position)
            return view
        }

        inner class Holder(itemView: View) {
            private val nameView = itemView.findViewById<TextView>(R.id.nameTv)
            private val barcodeView = itemView.findViewById<TextView>(R.id.barcodeTv)
            private val categoryView = itemView.findViewById<TextView>(R.id.ctgTv)

            fun bind(position: Int) {
                // Reads the outer list at bind time, so rows show the list as it is now, not as it
                // was when the adapter was created.
                val product = sdkProducts[position]
                nameView.text = product.name
                barcodeView.text = product.barcode
                val category = product.sdkCategory
                // A product without a category shows an empty category text.
                categoryView.text = category?.name ?: ""
            }
        }
    }
}
