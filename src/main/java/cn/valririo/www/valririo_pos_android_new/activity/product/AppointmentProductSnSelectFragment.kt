/*
 * Lets the user choose serial numbers (SNs) for one product from the SN rows stored in the local
 * database, and hands the edited product back through a callback. onViewCreated reads the product
 * from the arguments, loads its SN rows and builds two lists: every SN narrowed by the search
 * text, and the SNs already chosen, which is the product's own productSnList. Clicking a row in
 * the first list, or the remove icon in the second, changes productSnList directly, and
 * refreshViews redraws both lists and the counter. A quantity equal to one switches the screen to
 * single-choice mode, where a click replaces the choice and OK is enabled only with exactly one SN
 * chosen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import app.ui.ActivityLauncher
import app.ui.ResourceUtil
import app.selling.SellingManager
import app.ui2.loadCoverImage

import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

import com.android.volley.toolbox.NetworkImageView

import java.math.BigDecimal

import app.db.ProductSnDao

class AppointmentProductSnSelectFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read from the "product" argument; its productSnList holds the selection and is the list the
     * OK callback returns.
     */
    private lateinit var product: Product

    /**
     * Every SN row loaded for this product; the filter always reads from it and never changes it.
     */
    private lateinit var productSnList: ArrayList<SyncProductSN>
    private lateinit var snAdapter: CommonAdapter<SyncProductSN>
    /**
     * Backed by product.productSnList itself, so changes to that list show here after
     * notifyDataSetChanged.
     */
    private lateinit var snSelectAdapter: CommonAdapter<SyncProductSN>

    /**
     * The rows snAdapter displays; filterSnList refills it in place, so the adapter keeps the same
     * list object.
     */
    private val showProductSnList: ArrayList<SyncProductSN> by lazy { ArrayList() }

    private var dataBackListener: ProductCallback? = null

    /**
     * True when the quantity compares equal to one; set in onViewCreated.
     */
    private var isSingleQty = true

    /**
     * Redraws the counter and both lists after any change to the selection; OK is enabled or
     * disabled here only in single-choice mode.
     */
    private fun refreshViews() {
        requireView().findViewById<TextView>(R.id.has_select_tv).text = product.productSnList.size.toString()
        if (isSingleQty) {
            requireView().findViewById<Button>(R.id.ok_btn).isEnabled = product.productSnList.size == 1
        }
        snSelectAdapter.notifyDataSetChanged()
        snAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the QR scanner with request code 3.
     */
    private fun onScanClick(view: View) {
        ActivityLauncher.startQrCodeFromFragment(this, 3)
    }

    /**
     * Emptying the field triggers the text watcher, which restores the full SN list.
     */
    private fun onClearClick(view: View) {
        requireView().findViewById<EditText>(R.id.sn_et).setText("")
    }

    /**
     * The position indexes showProductSnList, so it points to the filtered row the user sees.
     */
    private fun onSnItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val productSn = showProductSnList[position]

        if (isSingleQty) {
            product.productSnList.clear()
            product.productSnList.add(productSn)
        } else {
            // Multi-choice mode toggles by matching the SN string, so a second click removes that
            // SN again. The number chosen is not checked against the quantity here.
            val havePs = product.productSnList?.firstOrNull { it.sn == productSn.sn }
            if (havePs != null) {
                product.productSnList.remove(havePs)
            } else {
                product.productSnList.add(productSn)
            }
        }

        refreshViews()
    }

    /**
     * Null leaves the list unchanged. An empty keyword shows every SN. Otherwise matching is a
     * case-sensitive substring test, so "12" matches "A123" but not "a1b2".
     */
    private fun filterSnList(searchKeyWord: String?) {
        if (searchKeyWord == null) {
            return
        }
        showProductSnList.clear()

        if (searchKeyWord.isEmpty()) {
            showProductSnList.addAll(productSnList)
        } else {
            productSnList.forEach {
                if (it.sn.contains(searchKeyWord)) {
                    showProductSnList.add(it)
                }
            }
        }

        snAdapter.notifyDataSetChanged()
    }

    /**
     * A string result under request code 6018 goes into the search field, and the text watcher
     * then filters the list with it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6018 && resultCode == Activity.RESULT_OK) {
            val sn = data!!.getStringExtra("data")
            requireView().findViewById<EditText>(R.id.sn_et).setText(sn)
        }
    }

    /**
     * OK passes the product with its edited productSnList to the listener, if one is set, and then
     * closes the screen the same way the cancel path does.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.title_tv || view?.id == R.id.close_ib || view?.id == R.id.cancel_btn) {
            activity?.onBackPressed()
        } else if (view?.id == R.id.ok_btn) {
            //完成选择
            dataBackListener?.onProductConfirmed(product)
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_appointment_product_sn_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.ok_btn).setOnClickListener(this)

        // A missing argument makes this cast throw, because null cannot be cast to the non-null
        // Product type.
        product = arguments?.getSerializable("product") as Product

        // Only rows whose productUid equals this product's uid and whose state is "1".
        productSnList = ProductSnDao.getInstance().querySns("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), "1"))
        showProductSnList.clear()
        showProductSnList.addAll(productSnList)

        if (product.productSnList == null) {
            product.productSnList = ArrayList()
        }

        //显示数据
        (requireView().findViewById<NetworkImageView>(R.id.picture_iv)).loadCoverImage(product.sdkProduct.barcode)
        requireView().findViewById<TextView>(R.id.name_tv).text = product.sdkProduct.name

        requireView().findViewById<TextView>(R.id.attr_tv).text = SellingManager.getAttributeText(product.sdkProduct, false)
        requireView().findViewById<TextView>(R.id.has_select_tv).text = product.productSnList?.size.toString()
        // Shown next to the counter as "chosen/quantity".
        requireView().findViewById<TextView>(R.id.sn_size_tv).text = "/" + AmountUtils.formatDefault(product.qty)

        // compareTo ignores scale, so a quantity of 1.00 also counts as single, although equals
        // would treat it as different from 1.
        isSingleQty = product.qty.compareTo(BigDecimal.ONE) == 0

        // Single-choice mode narrows the root to 400 dip and hides the left panel and the divider.
        if (isSingleQty) {
            val rootLl = requireView().findViewById<LinearLayout>(R.id.root_ll)
            val layoutParams = rootLl.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = ResourceUtil.dipToPixels(400)
            rootLl.layoutParams = layoutParams
            requireView().findViewById<LinearLayout>(R.id.left_ll).visibility = View.GONE
            requireView().findViewById<View>(R.id.dv).visibility = View.GONE
            requireView().findViewById<Button>(R.id.ok_btn).isEnabled = product.productSnList.size == 1
        }

        requireView().findViewById<EditText>(R.id.sn_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The clear icon and the scan icon swap: clear shows while there is text, scan
                // shows while the field is empty.
                requireView().findViewById<ImageView>(R.id.clear_iv).visibility = if (editable == null || editable.isEmpty()) View.GONE else View.VISIBLE
                requireView().findViewById<ImageView>(R.id.scan_iv).visibility = if (editable == null || editable.isEmpty()) View.VISIBLE else View.GONE

                if (editable != null) {
                    // 改变snIv激活状态
                    requireView().findViewById<ImageView>(R.id.sn_iv).isActivated = editable.isNotEmpty()

                    filterSnList(editable.toString())
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.scan_iv).setOnClickListener {
            onScanClick(it)
        }

        requireView().findViewById<ImageView>(R.id.clear_iv).setOnClickListener {
            onClearClick(it)
        }

        //新增SN加载ListView
        snAdapter = object : CommonAdapter<SyncProductSN>(activity, showProductSnList, R.layout.adapter_sn_selector) {
            // Reads showProductSnList by position rather than item. A row is marked active when
            // its SN string is among the chosen SNs, and numbering starts at 1.
            override fun convert(helper: ViewHolder?, item: SyncProductSN?, position: Int) {
                val productSn = showProductSnList[position]
                helper?.setText(R.id.cursor_tv, "" + (position + 1))
                helper?.setText(R.id.sn_tv, productSn.sn)
                val have = product.productSnList.any { it.sn == productSn.sn }
                helper?.setActivated(R.id.root_ll, have)
            }
        }

        requireView().findViewById<ListView>(R.id.sn_lv).adapter = snAdapter
        requireView().findViewById<ListView>(R.id.sn_lv).setOnItemClickListener { parent, view, position, id ->
            onSnItemClick(parent, view, position, id)
        }

        //已选SN加载ListView
        snSelectAdapter = object : CommonAdapter<SyncProductSN>(activity, product.productSnList, R.layout.adapter_sn_selector) {
            // Each row of the chosen list has a remove icon; tapping it drops that SN object from
            // the selection and redraws both lists.
            override fun convert(helper: ViewHolder?, item: SyncProductSN?, position: Int) {
                val productSn = product.productSnList[position]
                helper?.setText(R.id.cursor_tv, "" + (position + 1))
                helper?.setText(R.id.sn_tv, productSn.sn)
                helper?.setImageResource(R.id.check_iv, R.drawable.ic_text_clear_f16)

                helper?.setViewOnClickListener(R.id.check_iv) {
                    product.productSnList.remove(productSn)
                    refreshViews()
                }
            }
        }

        requireView().findViewById<ListView>(R.id.sn_select_lv).adapter = snSelectAdapter
    }

    /**
     * Must be called by the host for OK to deliver the product; without a listener, OK only closes
     * the screen.
     */
    fun setOnDataBack(onDataBack: ProductCallback) {
        dataBackListener = onDataBack
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the product in the arguments as a Serializable, where onViewCreated reads it back
         * under the same "product" key.
         */
        fun createInstance(product: Product): AppointmentProductSnSelectFragment {
            val fragment = AppointmentProductSnSelectFragment()
            val bundle = Bundle()
            bundle.putSerializable("product", product)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Implemented by the caller to receive the product once its SN choice is confirmed.
     */
    interface ProductCallback {
        fun onProductConfirmed(product: Product)
    }

}
