/*
 * Shows one product's name and cover image with a number keyboard for entering its outbound
 * quantity. It then reports the outcome as a ProductSelectedEvent on the shared bus. newInstance
 * packs the product and its list position into the arguments. onCreateView reads them back and
 * onViewCreated builds the UI. The keyboard's action listener is where the quantity is applied,
 * the fragment is popped and the event is posted with the same position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.outbound

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.app.ManagerApp
import app.net.ApiConfig
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import app.jalsazo.StockCheck
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.db.ProductImageDao
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

/**
 * 出库商品添加Fragment
 */
class OutboundProductAddFragment : BaseFragment() {

    private var product: Product? = null
    private var sdkProduct: SdkProduct? = null
    private var qty: BigDecimal? = null
    private var position = -1

    /**
     * Keeps the product, its sdkProduct and its current qty in fields.
     */
    fun setProduct(product: Product) {
        this.product = product
        this.sdkProduct = product.sdkProduct
        qty = product.qty
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_outbound_product_add, container, false)
        // Throws if the fragment was created without arguments, so newInstance is the expected way
        // to build it.
        val args = requireArguments()
        product = args.getSerializable("product") as? Product
        position = args.getInt("position")
        // Returning null leaves the fragment without a view, so onViewCreated and its keyboard
        // setup never run.
        if (product == null) {
            return null
        }
        setProduct(product!!)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.name_tv).text = sdkProduct?.name
        val imageList = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct?.barcode, "1"))
        var cover: SdkProductImage? = null
        // Keeps the last cover image with a non-empty path and rewrites that path through
        // ImagePathUtil in place. The image host is prefixed below.
        if (imageList.size > 0) {
            imageList.forEach {
                if (it.path != null && it.path != "") {
                    it.path = ImagePathUtil.getImageUrl(it.path)
                    cover = it
                }
            }
        }
        if (cover != null && cover!!.path != null) {
            val convertPath = ApiConfig.getImageHost() + cover!!.path
            requireView().findViewById<NetworkImageView>(ViewIds.picture_iv).setImageUrl(convertPath, ManagerApp.getImageLoader())
        } else {
            // A null URL lets NetworkImageView fall back to the default product background.
            requireView().findViewById<NetworkImageView>(ViewIds.picture_iv).setImageUrl(null, ManagerApp.getImageLoader())
        }
        requireView().findViewById<NetworkImageView>(ViewIds.picture_iv).setDefaultImageResId(ResourceUtil.getProductBackground(true))
        requireView().findViewById<NetworkImageView>(ViewIds.picture_iv).setErrorImageResId(ResourceUtil.getProductBackground(true))
        val keyboard = AppendNumberKeyboard.newInstance()
        // The keyboard accepts at most 7 characters into qty_tv.
        keyboard.setMaxLength(7)
        keyboard.setInputView(requireView().findViewById<AppCompatTextView>(ViewIds.qty_tv))
        keyboard.setActionListener { intent ->
            var type = 0
            // Text that does not parse becomes zero. Insufficient stock only triggers a warning
            // toast, and the quantity is still written to the product.
            if (intent == null) {
                // null intent: apply the entered quantity
                val decimal = DecimalFormatUtil.parseDecimalOrZero(requireView().findViewById<AppCompatTextView>(ViewIds.qty_tv).text.toString())
                if (!StockCheck.checkStockSufficient(decimal, product!!.sdkProduct, false)) {
                    showToastRes(R.string.stock_not_enough_outbound)
                }
                product!!.qty = decimal
            } else {
                val actionType = intent.getIntExtra("actionType", 0)
                // Example: actionType -1 gives type 1, so the event type below is -1. A null
                // intent or any other actionType gives event type 1.
                type = if (actionType == -1) 1 else 0
            }
            // Pops this fragment before posting, so subscribers see the event after the back
            // navigation has started.
            requireActivity().onBackPressed()
            BusProvider.getInstance().post(ProductSelectedEvent().apply {
                this.type = if (type == 0) 1 else -1
                this.product = this@OutboundProductAddFragment.product
                this.position = this@OutboundProductAddFragment.position
            })
            true
        }
        // Hosts the keyboard in keyboard_ll through the child fragment manager, so it lives and
        // dies with this fragment.
        childFragmentManager.beginTransaction().replace(R.id.keyboard_ll, keyboard).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores the product as Serializable along with its list position; both come back
         * unchanged in the posted event.
         */
        fun newInstance(product: Product, position: Int): OutboundProductAddFragment {
            return OutboundProductAddFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("product", product)
                    putInt("position", position)
                }
            }
        }
    }

}
