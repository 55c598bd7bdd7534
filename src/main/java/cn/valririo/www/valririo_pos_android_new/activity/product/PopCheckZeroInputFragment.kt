/*
 * Shows one product's name, image, stock and a starting quantity. The user edits the quantity with
 * an embedded AppendNumberKeyboard or a hardware keyboard, and the outcome is posted as a
 * ProductSelectedEvent on the bus. newInstance packs the product and list position into the
 * arguments, onCreateView unpacks them and registers on the bus, and onViewCreated fills the views
 * and wires up the keyboard. Keyboard actions arrive in handleKeyboardResult, which builds a fresh
 * Product, leaves through the activity's back action and then posts the event carrying the
 * original position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.config.RamStatic
import app.ui.ResourceUtil
import butterknife.ButterKnife
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductSelectedEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import app.net.ApiConfig
import java.math.BigDecimal
import app.selling.SellingManager
import log.Logger2
import app.db.AutoSellOffTable

class PopCheckZeroInputFragment : BaseFragment() {
    private lateinit var sdkProduct: SdkProduct
    private var product: Product? = null
    /**
     * Quantity the incoming product carried. It is shown as the starting input, or as "0" when
     * null.
     */
    private var lastQty: BigDecimal? = null
    private var keyboard: AppendNumberKeyboard? = null
    private var hasCashierAuth = RamStatic.hasCashierAuth(1369619075620456481L)
    /**
     * Requires a non-null product, because the !! throws otherwise. It copies the product's
     * SdkProduct and quantity into the fields that the views are filled from.
     */
    fun setProduct(product: Product?) {
        this.product = product
        sdkProduct = product!!.sdkProduct
        lastQty = product.qty
    }

    /**
     * Replaced in onCreateView by the "position" argument, which Bundle.getInt reads as 0 when
     * absent. The value is passed back unchanged in the posted event.
     */
    private var position = -1
    //=================================================================
    //==========================Base methods==========================
    //=================================================================
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.dialog_check_zero_input, container, false)
        ButterKnife.bind(this, rootView)
        registerBus()
        val args = arguments
        // args!! throws when the fragment has no arguments, so the fragment must be built through
        // newInstance or given the same "product" and "position" entries.
        product = args!!.getSerializable("product") as Product?
        position = args.getInt("position")
        setProduct(product)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close_ib).setOnClickListener { v: View? -> onCloseClick() }
        val nameTv = requireView().findViewById<TextView>(R.id.name_tv)
        nameTv.text = SellingManager.productDisplayLabel(sdkProduct, true)
        val currentStockTv = requireView().findViewById<TextView>(R.id.current_stock_tv)
        currentStockTv.text = DecimalFormatUtil.formatDefault(sdkProduct.stock)
        val imgNiv = requireView().findViewById<NetworkImageView>(R.id.img_niv)
        imgNiv.setDefaultImageResId(ResourceUtil.getProductBackground(false))
        requireView().findViewById<NetworkImageView>(R.id.img_niv).setDefaultImageResId(ResourceUtil.getProductBackground(false))
        val cover: SdkProductImage? = sdkProduct.cover
        if (cover != null) {
            requireView().findViewById<NetworkImageView>(R.id.img_niv)
                .setImageUrl(ApiConfig.getImageHost() + cover.path, ManagerApp.getImageLoader())
        }
        // The same text goes to the default stock label and the editable quantity label, so the
        // keyboard starts editing from the incoming quantity.
        val input: String = if (lastQty == null) {
            "0"
        } else {
            DecimalFormatUtil.formatDefault(lastQty!!)
        }
        Logger2.debug("input = $input")
        requireView().findViewById<TextView>(R.id.default_stock_tv).text = input
        requireView().findViewById<AppCompatTextView>(R.id.qty_tv).text = input

        // 判断行业版本是否为模式一
        if (IndustryChecks.isModeOne()) {
            requireView().findViewById<ValririoCircleCheckBox>(R.id.auto_check_zero_cb).visibility = View.VISIBLE
            // 根据产品库自动检测，选择不同的初始值
            requireView().findViewById<ValririoCircleCheckBox>(R.id.auto_check_zero_cb)
                .setIsChecked(product!!.flag == -993685 || AutoSellOffTable.instance
                        .existsByProductUid(sdkProduct.uid))
        }
        // The cast fails unless keyboard_f in the child fragment manager is an
        // AppendNumberKeyboard. The keyboard edits qty_tv directly and reports its actions to
        // handleKeyboardResult.
        keyboard = childFragmentManager.findFragmentById(R.id.keyboard_f) as AppendNumberKeyboard
        keyboard!!.setInputType(3)
        keyboard!!.setInputView(requireView().findViewById(R.id.qty_tv))
        keyboard!!.setActionListener { data: Intent? ->
            handleKeyboardResult(
                data
            )
        }
        rootView.isFocusableInTouchMode = true
        rootView.requestFocus()
    }

    /**
     * A null Intent confirms the typed quantity: the text is parsed with parseDecimalOrZero, and
     * flag -993685 is set if the checkbox is checked. Otherwise actionType decides the result. A
     * value of -1 posts type -1 with quantity zero. A value of 1 posts the stock in mode one, or
     * HUNDRED otherwise, with flag -993684. A value of 2 only goes back and posts nothing. Any
     * other value, including a missing extra read as 0, posts type 1 with quantity zero and flag
     * 0.
     */
    private fun handleKeyboardResult(data: Intent?): Boolean {
        var keyboardResult = 0
        // A new Product is built instead of editing the passed one. It starts at quantity zero and
        // flag 0, so each branch sets only what differs.
        val product = Product(sdkProduct, BigDecimal.ZERO)
        product.flag = 0
        if (data == null) {
            val inputQty = DecimalFormatUtil.parseDecimalOrZero(
                requireView().findViewById<AppCompatTextView>(R.id.qty_tv).text.toString()
            )
            product.qty = inputQty
            Logger2.debug("PopCheckInputFragment qty = $inputQty")
            // The checkbox is read even outside mode one, where onViewCreated does not set its
            // visibility or checked state.
            if (requireView().findViewById<ValririoCircleCheckBox>(R.id.auto_check_zero_cb).getIsChecked()) {
                product.flag = -993685
            }
        } else {
            val actionType = data.getIntExtra("actionType", 0)
            when (actionType) {
                -1 -> {
                    keyboardResult = 1
                }
                1 -> {
                    if (IndustryChecks.isModeOne()) {
                        product.qty = sdkProduct.stock
                    } else {
                        product.qty = DecimalFormatUtil.HUNDRED
                    }
                    product.flag = -993684
                }
                2 -> {
                    activity?.onBackPressed()
                    return true
                }
            }
        }
        // The screen is left through the activity's back action first, and the event is posted
        // after that back action is triggered.
        activity?.onBackPressed()
        val myEvent = ProductSelectedEvent()
        // Example: actionType -1 sets keyboardResult to 1, which gives type -1. Every other path
        // that reaches the post leaves it at 0, which gives type 1.
        myEvent.type = if (keyboardResult == 0) 1 else -1
        myEvent.product = product
        myEvent.position = position
        BusProvider.getInstance().post(myEvent)
        return true
    }

    private fun onCloseClick() {
        activity?.onBackPressed()
    }
    //=================================================================
    //==========================Soft keyboard=========================
    //=================================================================
    /**
     * 物理键盘输入事件
     *
     * @param keyCode 按键对于的KeyCode
     * @param event   键盘事件对象
     * @return 是否消耗此事件。
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The embedded keyboard gets each key first while it is visible. Only keys it does not
        // consume fall through to the back-key check and then to BaseFragment.
        if (keyboard != null && keyboard!!.isVisible) {
            if (keyboard!!.handleKeyCode(keyCode)) {
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.onBackPressed()
            return true
        }
        return super.handleKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Stores the product and position under the keys onCreateView reads. A null product is
         * accepted here but makes setProduct throw later.
         */
        fun newInstance(product: Product?, position: Int): PopCheckZeroInputFragment {
            val fragment = PopCheckZeroInputFragment()
            val args = Bundle()
            args.putSerializable("product", product)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs at construction, after the property initializers above it, so every instance starts
     * with animType set to 1.
     */
    init {
        animType = 1
    }
}
