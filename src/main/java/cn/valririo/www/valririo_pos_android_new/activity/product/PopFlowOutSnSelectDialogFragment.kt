/*
 * Shows a searchable, multi-select list of one product's serial numbers loaded from ProductSnDao,
 * and on OK writes the chosen numbers onto the product's sdkProduct and passes the product to
 * dispatchActivityResult with RESULT_OK. newInstance stores the product in the arguments, and
 * onViewCreated reads it back, loads the full list into productSnList and copies it into
 * showProductSnList, which is the list the adapter displays. Typing in the search field calls
 * filterSnList, which rebuilds showProductSnList from productSnList. Tapping a row toggles that
 * serial in selectSnList, and the adapter marks a row active when its string is in that list, so
 * selections persist while the filter changes.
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
import android.widget.ListView

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

import app.db.ProductSnDao

import java.util.ArrayList

class PopFlowOutSnSelectDialogFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * onViewCreated reads the product back with requireArguments, so the fragment must be
         * built through this factory.
         */
        fun newInstance(product: Product): PopFlowOutSnSelectDialogFragment {
            val fragment = PopFlowOutSnSelectDialogFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var product: Product
    /**
     * Full set of serials loaded once in onViewCreated; filterSnList always searches this list,
     * never the filtered one.
     */
    private lateinit var productSnList: ArrayList<String>
    /**
     * Mutated in place with clear and addAll rather than reassigned, because the adapter keeps a
     * reference to this exact instance.
     */
    private val showProductSnList by lazy { ArrayList<String>() }
    private lateinit var snAdapter: CommonAdapter<String>
    /**
     * Holds serial strings rather than row positions, so a choice stays selected when filtering
     * moves or hides its row.
     */
    private lateinit var selectSnList: ArrayList<String>

    /**
     * position indexes showProductSnList, the filtered rows on screen, not productSnList. Tapping
     * "A1" once adds it and tapping it again removes it; the refresh makes convert recompute each
     * row's active state.
     */
    private fun onSnItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val sn = showProductSnList[position]
        if (selectSnList.contains(sn)) {
            selectSnList.remove(sn)
        } else {
            selectSnList.add(sn)
        }
        snAdapter.notifyDataSetChanged()
    }

    /**
     * A null word leaves the list untouched, and an empty word restores the full list. Any other
     * word keeps the serials that contain it as a case-sensitive substring, in their original
     * order; for example, "12" keeps "A123" and "120" but not "A1B2".
     */
    private fun filterSnList(filterWord: String?) {
        if (filterWord != null) {
            showProductSnList.clear()
            if (!filterWord.isEmpty()) {
                val snResultList = ArrayList<String>()
                for (sn in productSnList) {
                    if (sn.contains(filterWord)) {
                        snResultList.add(sn)
                    }
                }
                showProductSnList.addAll(snResultList)
            } else {
                showProductSnList.addAll(productSnList)
            }
            snAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_btn, R.id.close_ib -> {
                activity?.onBackPressed()
            }
            R.id.ok_btn -> {
                // The selection is written into sdkProduct before the product goes into the
                // Intent, so the returned product carries it.
                product.sdkProduct.setProductSns(selectSnList)
                val data = Intent()
                data.putExtra("product", product)
                dispatchActivityResult(Activity.RESULT_OK, data)
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity)
                .inflate(R.layout.dialog_product_sn_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        product = requireArguments().getSerializable("product") as Product

        // The placeholders bind the product uid as a string and "1" for state, so only serials in
        // that state are listed.
        val sns = app.db.ProductSnDao.getInstance().querySns("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), "1"))
        productSnList = ArrayList(sns.size)
        for (sn in sns) {
            productSnList.add(sn.sn)
        }
        // Cleared first because the lazy list belongs to the fragment instance and may still hold
        // rows from an earlier view.
        showProductSnList.clear()
        showProductSnList.addAll(productSnList)

        // 已选择的sn
        selectSnList = java.util.ArrayList()
        // With null or empty productSns, the dialog opens with nothing selected.
        val productSns = product.sdkProduct.productSns
        if (productSns != null && productSns.isNotEmpty()) {
            selectSnList.addAll(productSns)
        }

        val titleRl = view.findViewById<ValririoDialogTitleBar>(ViewIds.title_rl)
        titleRl.setTitleName(getString(R.string.select_product_sn, product.sdkProduct.name))

        val titleTv = view.findViewById<AppCompatTextView>(ViewIds.title_tv)
        titleTv.setOnClickListener(this)

        val closeIb = view.findViewById<ImageView>(ViewIds.close_ib)
        closeIb.setOnClickListener(this)

        val cancelBtn = view.findViewById<Button>(ViewIds.cancel_btn)
        cancelBtn.setOnClickListener(this)

        val okBtn = view.findViewById<Button>(ViewIds.ok_btn)
        okBtn.setOnClickListener(this)

        // The adapter is built over showProductSnList, so the results of filterSnList appear after
        // each notifyDataSetChanged.
        snAdapter = object : CommonAdapter<String>(activity, showProductSnList, R.layout.adapter_single_selector) {
            override fun convert(holder: ViewHolder?, item: String, position: Int) {
                holder?.setText(R.id.value_tv, item)
                holder?.setActivated(R.id.root_ll, selectSnList.contains(item))
            }
        }
        val snLv = view.findViewById<ListView>(ViewIds.snLv)
        snLv.adapter = snAdapter
        snLv.setOnItemClickListener { parent, view, position, id ->
            onSnItemClick(parent, view, position, id)
        }

        val snEt = view.findViewById<EditText>(ViewIds.snEt)
        snEt.addTextChangedListener(object : TextWatcher {
            // The search icon is active only while the field has text, and every edit, including
            // clearing the field, refilters the list.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val snIv = view.findViewById<ImageView>(ViewIds.snIv)
                    snIv.isActivated = s.isNotEmpty()
                    filterSnList(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
