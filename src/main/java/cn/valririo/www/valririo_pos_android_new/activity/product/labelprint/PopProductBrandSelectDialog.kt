/*
 * Shows every product brand in a dialog and lets the user tick any number of them, starting from a
 * selection passed in. newInstance puts that selection in the arguments under "brands". At
 * creation loadProductBrands reads all brands from ProductBrandDao and the incoming selection.
 * Tapping a row adds or removes that brand, and the adapter marks a brand as chosen when the
 * selection contains it. OK hands the selection to the listener set with setOnBrandSelectListener;
 * close and cancel dismiss without calling it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductBrandDao

class PopProductBrandSelectDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * All brands, from queryBrands with null for both arguments; the row positions index this
     * list.
     */
    private lateinit var productBrands: ArrayList<SdkProductBrand>
    /**
     * The current selection, changed by row taps and handed to the listener on OK.
     */
    private lateinit var selectProductBrands: ArrayList<SdkProductBrand>
    private lateinit var brandAdapter: BaseAdapter
    /**
     * Optional; while it is null, OK only dismisses.
     */
    private var brandListener: OnBrandSelectListener? = null

    companion object {
        fun newInstance(selectProductBrands: ArrayList<SdkProductBrand>?): PopProductBrandSelectDialog {
            val fragment = PopProductBrandSelectDialog()
            val bundle = Bundle()
            // The key has to match the getSerializable lookup in loadProductBrands; a null
            // selection leaves that entry null.
            bundle.putSerializable("brands", selectProductBrands)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface OnBrandSelectListener {
        fun onBrandsSelected(selectProductBrands: ArrayList<SdkProductBrand>?)
    }

    private fun loadProductBrands() {
        productBrands = ProductBrandDao.getInstance().queryBrands(null, null)
        val args = arguments
        // The empty default covers both missing arguments and a null "brands" entry.
        selectProductBrands = ArrayList()
        if (args != null) {
            val brandsSerializable = args.getSerializable("brands")
            if (brandsSerializable != null) {
                // Unchecked cast; membership tests later rely on SdkProductBrand.equals.
                selectProductBrands = brandsSerializable as ArrayList<SdkProductBrand>
            }
        }

    }

    private fun bindDialogViews(dialog: Dialog) {
        dialog.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        brandAdapter = BrandAdapter()
        dialog.findViewById<ListView>(ViewIds.brand_ls).adapter = brandAdapter
        dialog.findViewById<ListView>(ViewIds.brand_ls).setOnItemClickListener { parent, view, position, id ->
            val productBrand: SdkProductBrand = productBrands[position]
            if (selectProductBrands.contains(productBrand)) {
                selectProductBrands.remove(productBrand)
            } else {
                selectProductBrands.add(productBrand)
            }
            brandAdapter.notifyDataSetChanged()
        }
        dialog.findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        dialog.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
    }

    fun setOnBrandSelectListener(listener: OnBrandSelectListener) {
        this.brandListener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                dismissAllowingStateLoss()
            }
            R.id.ok_btn -> {
                // The listener gets the dialog's own list object, not a copy made here.
                brandListener?.onBrandsSelected(selectProductBrands)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialog.setContentView(inflater.inflate(R.layout.dialog_product_brand_select, null))
        // This has to run before bindDialogViews, because the adapter reads both lists.
        loadProductBrands()
        bindDialogViews(dialog)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        val window = dialog!!.window
        val width = getDimenPixelSize(R.dimen.dialog_width_warning)
        // The width comes from a dimen resource and the height wraps the content.
        window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class BrandAdapter : BaseAdapter() {
        /**
         * Rows are recycled through the ViewHolder kept in each view's tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_product_brand_select, parent, false)
                holder = ViewHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            holder.bind(position)
            return convertView!!
        }

        override fun getCount(): Int {
            return productBrands.size
        }

        override fun getItem(position: Int): Any? {
            return productBrands[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder(private val itemView: View) {
            private val selectIv: ImageView
            private val nameTv: TextView
            fun bind(position: Int) {
                val productBrand = productBrands[position]
                // The activated state of the icon marks whether this brand is in the selection.
                selectIv.isActivated = selectProductBrands.contains(productBrand)
                nameTv.text = productBrand.name
            }

            /**
             * The views are looked up once per row view, when the holder is created.
             */
            init {
                selectIv = itemView.findViewById(R.id.select_iv)
                nameTv = itemView.findViewById(R.id.name_tv)
            }
        }
    }
}
