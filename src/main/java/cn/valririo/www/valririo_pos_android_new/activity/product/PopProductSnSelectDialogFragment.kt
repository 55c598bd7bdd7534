/*
 * Lets the user pick one serial number for a product and hands the updated product back to a
 * listener. `onViewCreated` reads the product from the arguments and loads its SNs from
 * `ProductSnDao` into `productSnList`. It copies them into `showProductSnList`, which feeds the
 * `ListView`; typing in the search field narrows that copy by substring. Tapping a row stores
 * `selectedSn` and redraws so the row shows as activated; OK writes the SN into the product, calls
 * the listener and goes back. The fragment must be created through `newInstance` so the "product"
 * argument exists.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.annotation.IdRes
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.config.RamStatic
import app.db.ProductSnDao
import java.util.ArrayList

/**
 * 商品SN选择
 */
class PopProductSnSelectDialogFragment : BaseFragment(), View.OnClickListener {
    /**
     * Optional callback. When it is null, OK still writes the SN into the product and closes the
     * screen.
     */
    private var onDataBack: OnDataBackListener? = null

    /**
     * Assigned only in `onViewCreated`, so `onClick` must not run before the view exists.
     */
    private lateinit var product: Product

    private lateinit var productSnList: ArrayList<SyncProductSN>
    /**
     * Rows shown by the adapter. It is refilled in place and followed by `notifyDataSetChanged`,
     * rather than replaced by a new list.
     */
    private val showProductSnList: ArrayList<SyncProductSN> by lazy { ArrayList() }

    /**
     * Stays null until a row is tapped. Filtering does not reset it, so a selection hidden by the
     * current keyword is still confirmed by OK.
     */
    private var selectedSn: SyncProductSN? = null
    private lateinit var snAdapter: CommonAdapter<SyncProductSN>

    companion object {
        /**
         * 选择的商品
         */
        fun newInstance(product: Product): PopProductSnSelectDialogFragment {
            val instance = PopProductSnSelectDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("product", product)
            instance.arguments = bundle
            return instance
        }

        // `position` indexes the filtered `showProductSnList`, not `productSnList`.
        private fun onSnItemClick(fragment: PopProductSnSelectDialogFragment, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            fragment.run {
                selectedSn = showProductSnList[position]
                snAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 按关键字匹配SN
     */
    private fun filterSnList(searchKeyWord: String?) {
        // A null keyword leaves the shown list untouched.
        searchKeyWord ?: return

        showProductSnList.run {
            clear()
            if (searchKeyWord.isEmpty()) {
                // 关键字为空使用原过滤数据
                addAll(productSnList)
            } else {
                // Case-sensitive substring match: keyword "12" matches "A123" but not "a1b2".
                val filterSnList = productSnList.filter { it.sn.contains(searchKeyWord) }
                addAll(filterSnList)
            }
        }
        snAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // `title_tv` is also registered with this listener but matches no branch, so tapping it
        // does nothing.
        if (id == R.id.close_ib || id == R.id.cancel_btn) {
            activity?.onBackPressed()
        } else if (id == R.id.ok_btn) {
            val sn = selectedSn
            if (sn != null) {
                // The product from the arguments is changed in place, and that same object goes to
                // the listener.
                product.run {
                    enableSn = 1
                    productSn = sn.sn
                }
                onDataBack?.onDataBack(product)
                activity?.onBackPressed()
            } else {
                showToastRes(R.string.select_product_sn_warning)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_product_sn_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragment = this

        getViewById(R.id.title_tv)!!.setOnClickListener(this)
        getViewById(R.id.close_ib)!!.setOnClickListener(this)
        getViewById(R.id.cancel_btn)!!.setOnClickListener(this)
        getViewById(R.id.ok_btn)!!.setOnClickListener(this)

        // This cast throws if the fragment was not built by `newInstance`.
        product = arguments?.getSerializable("product") as Product

        // 按当前商品和SN状态查询
        val soldFlag = RamStatic.sellingMrg.run {
            // The state queried is 2 only when the selling manager's mode is 2 and
            // `useOriginalList` is false; otherwise it is 1.
            if (mode == 2 && !useOriginalList) {
                2
            } else 1
        }
        productSnList = ProductSnDao.getInstance()
                .querySns("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), soldFlag.toString()))
        // Fills the shown list before the adapter is built, so the first draw lists every loaded
        // SN.
        showProductSnList.clear()
        showProductSnList.addAll(productSnList)

        getViewById(R.id.title_rl)!!.apply {
            val valririoDialogTitleBar = this as ValririoDialogTitleBar
            valririoDialogTitleBar.setTitleName(getString(R.string.select_product_sn, product.sdkProduct.name))
        }
        snAdapter = object : CommonAdapter<SyncProductSN>(activity, showProductSnList, R.layout.adapter_single_selector) {
            override fun convert(helper: ViewHolder?, item: SyncProductSN, position: Int) {
                // 绘制已选SN
                val sn = showProductSnList[position]
                helper?.setText(R.id.value_tv, sn.sn)
                selectedSn?.run {
                    // Rows are matched by SN text, not by object, so the selection is still
                    // highlighted after filtering rebuilds the list.
                    if (sn.sn == this.sn) {
                        // 单选选中状态
                        helper?.setActivated(R.id.root_ll, true)
                    } else helper?.setActivated(R.id.root_ll, false)
                } ?: helper?.setActivated(R.id.root_ll, false)
            }
        }
        getViewById(R.id.snLv)!!.run {
            val snListView = this as ListView
            snListView.adapter = snAdapter
        }
        // This second lookup of `snLv` is served from `viewCache`.
        getViewById(R.id.snLv)!!.run {
            val snListView = this as ListView
            snListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onSnItemClick(fragment, parent, view, position, id)
            }
        }
        getViewById(R.id.snEt)!!.run {
            val snEditText = this as EditText
            snEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        getViewById(R.id.snIv)!!.apply {
                            val searchView = this as ImageView
                            // The search icon is activated whenever the field holds text.
                            searchView.isActivated = s.isNotEmpty()
                        }
                        filterSnList(s.toString())
                    }
                }
            })
        }
    }

    /**
     * Keyed by view id. `onDestroyView` clears it, so a recreated view never gets views from the
     * old hierarchy.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun getViewById(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // A missing id returns null without caching it, so a later call searches again.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    interface OnDataBackListener {
        fun onDataBack(product: Product?)
    }

    fun setOnDataBackListener(onDataBack: OnDataBackListener?) {
        this.onDataBack = onDataBack
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
