/*
 * Shows one product separation log passed in by ProductSeparateRecordFragment. It fills a header
 * with the date, the operator, the source product's image, name and unit, the used quantity and
 * the total cost, then lists the finished products produced. create stores the log in the
 * arguments under "data", onCreateView reads it back, and onViewCreated fills the header and
 * attaches ItemAdapter, whose rows are bound by ItemViewHolder. Product, cashier and cover image
 * details come from local database lookups by uid or barcode. Cost values are masked as "**"
 * unless the logged-in cashier holds a specific permission.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.split

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.garravan.valririo.checkout.util.DatetimeUtil
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.ProductSeparateResult
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import config.AppSettings as AppConfig
import app.config.RamStatic
import kotlinx.android.synthetic.main.fragment_separate_detail.*
import log.Logger2
import app.net.ApiConfig
import app.ui.ResourceUtil
import app.db.CashierDao
import app.db.ProductDao
import app.db.ProductImageDao
import app.config.DeviceUtil

class SeparateDetailFragment : BaseFragment(), View.OnClickListener {

    companion object FACTORY {
        fun create(productSeparateLog: ProductSeparateResult.ProductSeparateLog): SeparateDetailFragment {
            return SeparateDetailFragment().apply {
                arguments = Bundle().apply {
                    // The log travels as a Serializable in the arguments bundle, which the
                    // fragment keeps across recreation.
                    putSerializable("data", productSeparateLog)
                }
            }
        }
    }

    /**
     * Set in onCreateView; every later use depends on that read having succeeded.
     */
    private lateinit var productSeparateLog: ProductSeparateResult.ProductSeparateLog

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_separate_detail, container, false)
        val bundle = requireArguments()
        productSeparateLog = bundle.getSerializable("data") as? ProductSeparateResult.ProductSeparateLog
                ?: return null
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val separateDate = DatetimeUtil.parseDateToDatetimeString(productSeparateLog.seperateDatatime)
        var operatorName = ""
        var operatorJob = ""
        val cashierDao = CashierDao.getInstance()
        val cashierList = cashierDao.query("uid=?", arrayOf(productSeparateLog.cashierUid.toString()))
        // Without a matching local cashier, the title still shows the date and the operator label,
        // with empty name and job fields.
        if (cashierList.size > 0) {
            operatorName = cashierList[0].name
            operatorJob = cashierList[0].jobNumber
        }
        title_bar.setTitleName("$separateDate ${getString(R.string.operator)} $operatorName $operatorJob")

        val productDao = ProductDao.getInstance()
        val product = productDao.findEnabledByUid(productSeparateLog.productUid)
        // If the source product is not enabled locally, the image, name and unit views keep their
        // layout defaults.
        if (product != null) {
            loadProductImage(product, picture_iv as NetworkImageView)

            name_tv.text = product.name
            unit_tv.text = product.baseUnitName
        }
        qty_tv.text = DecimalFormatUtil.formatDefault(productSeparateLog.useQuantity)
        // This is the same permission id that ItemViewHolder checks for the per-row cost. With it,
        // the text is the device currency symbol followed directly by the formatted total, with no
        // space between them; without it the total reads "**".
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            total_amount_tv.text = "${DeviceUtil.currencySymbol}${DecimalFormatUtil.formatDefault(productSeparateLog.totalBuyPrice)}"
        } else {
            total_amount_tv.text = "**"
        }
        close_ib.setOnClickListener(this)

        val footer = layoutInflater.inflate(R.layout.list_footer_new, listView, false)
        listView.addFooterView(footer)
        listView.adapter = ItemAdapter()
    }

    private fun loadProductImage(sdkProduct: SdkProduct, pictureIv: NetworkImageView) {
        val productImageDao = ProductImageDao.getInstance()
        // Cover images are matched by barcode, with isCover stored as "1", not by product uid.
        val coverImages = productImageDao.queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
        var currentProductImage: SdkProductImage? = null
        if (coverImages.size > 0) {
            // The loop keeps the last cover image that has a non-empty path, so when there are
            // several covers the later one in query order wins. The path of each such image is
            // rewritten in place by convertPath.
            for (image in coverImages) {
                if (image.path != null && image.path != "") {
                    image.path = ImagePathUtil.convertPath(image.path)
                    currentProductImage = image
                }
            }
        }
        // The full URL is the image host followed directly by the converted path. With no usable
        // cover, a null URL clears any image the view showed before, which matters when the view
        // is a recycled list row.
        if (currentProductImage != null && currentProductImage.path != null) {
            val imgUrl = ApiConfig.getImageHost() + currentProductImage.path
            Logger2.debug("imgUrl = $imgUrl")
            val imageLoader = ManagerApp.getImageLoader()
            pictureIv.setImageUrl(imgUrl, imageLoader)
        } else {
            pictureIv.setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    inner class ItemAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Counts the finished-product items; a null list gives zero rows.
            return productSeparateLog.logItemList?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return productSeparateLog.logItemList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.adapter_separate_product, parent, false)
            val holder = view.tag as? ItemViewHolder ?: ItemViewHolder(view)
            // Storing the holder on the view lets recycled rows reuse it instead of building a new
            // one.
            view.tag = holder
            holder.bind(productSeparateLog.logItemList[position])
            return view
        }
    }

    inner class ItemViewHolder(private val itemView: View) {
        fun bind(logItem: ProductSeparateResult.LogItem) {
            // The default and error images are set before the early return below. A row whose
            // product is not found therefore shows the placeholder.
            itemView.findViewById<NetworkImageView>(R.id.picture_iv).setDefaultImageResId(ResourceUtil.getProductBackground(false))
            itemView.findViewById<NetworkImageView>(R.id.picture_iv).setErrorImageResId(ResourceUtil.getProductBackground(false))
            val productDao = ProductDao.getInstance()
            // The finished product must be enabled locally. Otherwise the name, quantity, unit and
            // cost fields are cleared.
            val product = productDao.findEnabledByUid(logItem.finishProductUid)
            if (product == null) {
                itemView.findViewById<TextView>(R.id.name_tv).text = ""
                itemView.findViewById<TextView>(R.id.qty_tv).text = ""
                itemView.findViewById<TextView>(R.id.unit_tv).text = ""
                itemView.findViewById<TextView>(R.id.cost_tv).text = ""
                itemView.findViewById<NetworkImageView>(R.id.picture_iv).setImageUrl(null, ManagerApp.getImageLoader())
                return
            }
            itemView.findViewById<TextView>(R.id.name_tv).text = product.name
            itemView.findViewById<TextView>(R.id.qty_tv).text = DecimalFormatUtil.formatDefault(logItem.quantity)
            // The unit name comes from the base unit's synced unit and falls back to empty when
            // any link in that chain is missing.
            var unitName = product.baseUnit?.syncProductUnit?.name ?: ""
            itemView.findViewById<TextView>(R.id.unit_tv).text = unitName
            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                // The unit is appended after a slash only when it is known. For example, a price
                // formatted as 3.5 with unit kg shows "3.5/kg", and without a unit just "3.5".
                itemView.findViewById<TextView>(R.id.cost_tv).text = "${DecimalFormatUtil.formatDefault(logItem.buyPrice)}${if (unitName.isEmpty()) "" else "/$unitName"}"
            } else {
                itemView.findViewById<TextView>(R.id.cost_tv).text = "**"
            }
            // Runs the cover-image query on every bind, including rebinds of recycled rows.
            loadProductImage(product, itemView.findViewById(R.id.picture_iv))
        }
    }
}
