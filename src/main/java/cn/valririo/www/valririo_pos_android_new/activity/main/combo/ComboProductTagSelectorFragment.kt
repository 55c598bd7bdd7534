/*
 * Lets the user pick attribute tags and a remark for each unit of a combo product, keeping one tag
 * list and one remark per position in the products list. The host must call setProductCount (which
 * creates both maps), then setProducts and setSelectedPosition, before the view is created. The
 * header list switches between units: it saves the current edits into the maps and loads the next
 * unit's tags into selectTags, which the tag package adapter edits in place. On confirm,
 * saveSelection checks the required packages for every position, writes tags and remarks back to
 * the products and reports each one through callBack.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.combo

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import app.adapter.PopupNavigator
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailTagPackageAdapter as ComboProductTagPackageAdapter
import config.AppSettings
import app.config.RamStatic
import app.ui.ResourceUtil
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration
import cn.valririo.www.util.getSuggestTags
import cn.valririo.www.util.loadBarcodeCover
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal
import log.Logger2
import me.grantland.widget.AutofitTextView

//套餐商品加料/标签选择
class ComboProductTagSelectorFragment : BaseFragment(),View.OnClickListener{
    /**
     * Read from the "position" argument; -1 means the fragment works on a deep copy of the passed
     * product instead of the passed object.
     */
    private var argPosition: Int = 0 //点击商品列表位置
    /**
     * Index into products of the unit being edited; -1 on entry makes onCreateView append the
     * argument product as a new unit.
     */
    private var selectedPosition: Int = 0 //商品选中位置
    private lateinit var product: Product //点击商品
    private var products: MutableList<Product>? = null
    private var productCount: Int = 1
    /**
     * Keyed by index in products. A stored value can be the same list object as selectTags, so
     * adapter edits land in the map without an explicit save.
     */
    private lateinit var productTagsMap: MutableMap<Int,MutableList<SdkProductAttribute>>
    private lateinit var productRemarkMap: MutableMap<Int,String>
    private var remark: String? = null
    private lateinit var attributePackages: List<SyncProductAttributePackage>
    private lateinit var allTags: List<SdkProductAttribute>
    private lateinit var selectTags:MutableList<SdkProductAttribute>
    /**
     * Positions whose tags have already been loaded once; see loadSelectTags.
     */
    private val loadedPositions = HashSet<Int>()
    private var packageAdapter: ComboProductTagPackageAdapter? = null
    private lateinit var sdkProduct: SdkProduct
    private lateinit var baseActivityDialogShowExt: PopupNavigator
    /**
     * Called once per position on save, in ascending index order, with that unit and its index.
     */
    lateinit var callBack: ((Product,Int) -> Unit)
    init {
        animType = 6
    }
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // For type 14 the tag data has changed: a visible fragment warns and closes, otherwise it
        // only records activityStarted and warns.
        if (event.type == 14) {
            if (isActive) {
                requireActivity().runOnUiThread {
                    showToastRes(R.string.product_tag_changed)
                    requireActivity().onBackPressed()
                }
            } else {
                activityStarted = true
                requireActivity().runOnUiThread {
                    showToastRes(R.string.product_tag_changed)
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_combo_product_detail, container, false)
        // When restored from a bundle, no view is returned, so none of the binding below runs.
        if (restoredFromBundle) {
            return null
        }
        ButterKnife.bind(this, rootView)
        registerBus()

        val args = arguments!!
        product = args.getSerializable("product") as Product
        argPosition = args.getInt("position", -1)
        if (argPosition == -1) {
            product = product.deepCopy()
        }

        // Appends the argument product as the last unit and seeds its map entries with deep-copied
        // tags. This needs setProducts and setProductCount to have run, or the `!!` and lateinit
        // maps throw.
        if (selectedPosition == -1) {
            products!!.add(product)
            selectedPosition = products!!.size-1 //商品选中位置
            productTagsMap[selectedPosition] = (product.tags ?: emptyList<SdkProductAttribute>()).mapTo(ArrayList<SdkProductAttribute>(8)) { it.deepCopy() }
            productRemarkMap[selectedPosition] = product.remarks?:""
        }

        Logger2.debug("ProductDetailFragment onCreateView product = $product")

        sdkProduct = product.sdkProduct
        Logger2.debug("ProductDetailFragment onCreateView sdkProduct = $sdkProduct")
        // Must run before onViewCreated, because bindProductDetail reads attributePackages,
        // allTags and selectTags.
        applySdkProduct(sdkProduct)

        remark = product.remarks
        baseActivityDialogShowExt = PopupNavigator(requireActivity() as BaseActivity)
        return rootView
    }
    override fun onDestroyView() {
        Logger2.debug("ProductDetailFragmentNew onDestroyView")
        if (this::selectTags.isInitialized) {
            selectTags.clear()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindProductDetail()
    }

    private fun bindProductDetail() {
        refreshPanels()
        requireView().findViewById<NetworkImageView>(R.id.product_niv).loadBarcodeCover(sdkProduct.barcode, ResourceUtil.getProductBackground(false))
        requireView().findViewById<AutofitTextView>(R.id.name_tv).text=sdkProduct.name
        bindClickListeners()
        setupProductList()
    }

    /**
     * Rebuilds the tag adapter around the current selectTags and redraws the remark, so it runs on
     * every unit switch.
     */
    private fun refreshPanels() {
        setupTagPackageList()
        refreshRemarkText()
    }

    private  fun setupProductList(){

        requireView().findViewById<RecyclerView>(R.id.product_rcv).layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.product_rcv).addItemDecoration(LinearItemDecoration(requireActivity(), LinearLayoutManager.HORIZONTAL, ContextCompat.getDrawable(requireActivity(), R.drawable.transparent_w4dp)))
        // The header list appears only for a count above 1 and a non-empty products list;
        // otherwise its adapter is cleared.
        if (productCount > 1 && products != null && products!!.isNotEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.product_rcv).adapter = ProductHeaderAdapter(
                requireActivity(),
                productCount,
                products!!
            ) { position: Int ->

                //保存当前选中商品的标签和备注
                val index:Int = products!!.indexOfFirst{it===product}
                if(index > -1 ){
                    productTagsMap[index] = selectTags
                    productRemarkMap[index] = remark?:""
                }
                // The adapter position one past the last unit is the add button.
                val bMore =( position == products!!.size )//点击了加号，添加一个商品
                if (bMore) {
                    // The new unit takes one from the first unit's quantity, but only while that
                    // quantity is above 1. Example: with qty 3 and two units, tapping position 2
                    // makes a third unit of qty 1 and leaves the first at 2.
                    if(products!!.size > 0 ){
                        val qty:BigDecimal = products!![0].qty
                        if(qty > BigDecimal.ONE ){
                            products!![0].qty = qty.subtract(BigDecimal.ONE)
                        }
                    }

                    val addProduct = Product(sdkProduct,BigDecimal.ONE)
                    addProduct.tags = ArrayList(8)
                    addProduct.remarks = ""
                    products!!.add(addProduct)
                    productTagsMap[position] = addProduct.tags
                    productRemarkMap[position] = addProduct.remarks
                    requireView().findViewById<RecyclerView>(R.id.product_rcv).adapter?.notifyItemRangeChanged(position,productCount)
                }

                // The new unit has an empty list on its first load, so loadSelectTags fills it
                // with suggested tags.
                product = products!![position]
                loadSelectTags(position)
                remark=productRemarkMap[position]
                refreshPanels()
                selectedPosition = position //设置产品选择状态
            }
            requireView().findViewById<RecyclerView>(R.id.product_rcv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The shadow shows only while the last scroll moved right (dx > 0).
                    requireView().findViewById<View>(R.id.shadow_v).visibility = if (dx > 0) View.VISIBLE else View.GONE
                }
            })
            // Posted so the item holders exist; the simulated click then runs the selection
            // handler above for the selected unit.
            requireView().findViewById<RecyclerView>(R.id.product_rcv).post(Runnable { scrollToSelected(this)});
        } else {
            requireView().findViewById<RecyclerView>(R.id.product_rcv).adapter = null
        }
    }

    private fun scrollToSelected(fragment: ComboProductTagSelectorFragment) {
        // Falls back to the first unit when no position is selected; if the holder isn't laid out
        // yet, nothing happens.
        val pos = if (selectedPosition > -1) selectedPosition else 0
        val holder = fragment.requireView().findViewById<RecyclerView>(R.id.product_rcv).findViewHolderForAdapterPosition(pos)
        holder?.itemView?.performClick()
    }

    private fun updateRemarkStyle() {
        if (!remark.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.remark_tv).typeface = Typeface.DEFAULT_BOLD
            requireView().findViewById<LinearLayout>(R.id.remark_ll).isActivated = true
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.remark_tv).typeface = Typeface.DEFAULT
            requireView().findViewById<LinearLayout>(R.id.remark_ll).isActivated = false
        }
    }

    private fun setupTagPackageList() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.tag_pkg_rcv).layoutManager = layoutManager

        // The adapter gets selectTags itself, not a copy, so its changes go straight into the
        // current unit's map entry. Its callback redraws the header list to show the change.
        packageAdapter = ComboProductTagPackageAdapter(
            requireActivity(), attributePackages, allTags, selectTags
        ) {
            requireView().findViewById<RecyclerView>(R.id.product_rcv).adapter?.notifyDataSetChanged()
        }
        requireView().findViewById<RecyclerView>(R.id.tag_pkg_rcv).adapter = packageAdapter
    }

    private fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.cancel_btn).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.choose_btn).setOnClickListener(this)


    }
    private  fun saveSelection(){
        // Nothing is saved while the session is busy or, with the keyboard setting on, when the
        // product is in stopped state 3.
        if (RamStatic.session.isBusy()) {
            return
        }
        if (AppSettings.enableKeyboard && sdkProduct.newlyState == 3) {
            showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }
        // Packages with a packageType above 2 are required. Each one must have at least one
        // selected tag in every position's list. The toast shows the position counted from 1, so
        // key 0 is reported as unit 1.
        val uids = attributePackages.filter { it.packageType > 2 }.map { it.uid }
        for (uid in uids) {
            for ((key,value) in productTagsMap) {
                var hasSelected = value.any{ selectAttribute->selectAttribute.packageUid == uid }
                if (!hasSelected) {

                    // The find can't fail, because uid was taken from this same list.
                    val necessaryAttributePackage = attributePackages.find { it.uid == uid }!!
                    val packageName = necessaryAttributePackage.packageName
                    showToast(getString(R.string.tag_must_be_selected_str_new, key+1, packageName))
                    return
                }
            }
        }
        //保存当前商品备注
        val index:Int = products!!.indexOfFirst{it===product}
        productRemarkMap[index] = remark?:""
        // Sorting by key makes callBack run in position order. Each unit gets a fresh copy of its
        // list, so later edits to the map's lists don't reach saved products.
        productTagsMap.toList().sortedBy { it.first }.forEach{
            val key = it.first
            val attributes = it.second
            val selectProduct = products!![key]
            selectProduct.tags = ArrayList(attributes)
            selectProduct.remarks = productRemarkMap[key]
            callBack(selectProduct,key)
        }
        requireActivity().onBackPressed()

    }
    /**
     * Copies the listed fields into a new object, so editing the selection leaves the product's
     * own tag objects untouched.
     */
    private fun copyAttribute(attribute: SdkProductAttribute): SdkProductAttribute {
        val newAttribute = SdkProductAttribute()
        newAttribute.uid = attribute.uid
        newAttribute.packageUid = attribute.packageUid
        newAttribute.attributeGroup = attribute.attributeGroup
        newAttribute.attributeName = attribute.attributeName
        newAttribute.attributeValue = attribute.attributeValue
        newAttribute.sortValue = attribute.sortValue
        newAttribute.originalAttributeValue = attribute.originalAttributeValue
        return newAttribute;
    }
    private fun loadSelectTags(position: Int) {
        // An empty list on first load is treated the same as a missing one. The tags are then recopied
        // from the product, or filled with suggested attributes when the product has none.
        val firstLoad = loadedPositions.add(position)
        // A missing entry, or an empty one seen for the first time, is rebuilt from the product's
        // tags. An empty entry seen again is kept, so a user who cleared every tag isn't handed
        // suggestions a second time.
        if (productTagsMap[position] == null || (firstLoad && productTagsMap[position]!!.isEmpty())) {
            //还没有保存过的标签从商品复制
            selectTags = ArrayList<SdkProductAttribute>(8)
            // Gives the product an empty list when it has none, so the copy loop can iterate.
            if(product.tags == null){
                product.tags = ArrayList<SdkProductAttribute>(8)
            }
            for (attribute in product.tags) {
                selectTags.add(copyAttribute(attribute))
            }
            if (selectTags.isEmpty()) {
                selectTags = product.getSuggestTags()
            }
            productTagsMap[position] = selectTags
        } else {
            selectTags = productTagsMap[position]!!
        }
    }

    private fun applySdkProduct(sdkProduct: SdkProduct) {
        attributePackages = sdkProduct.attributePackages
        allTags = sdkProduct.attributes
        // Uses selectedPosition as set by the host or by onCreateView, with the fragment's current
        // product as the tag source.
        loadSelectTags(selectedPosition)
    }


    private fun setRemark(returnMsg: String) {
        remark = returnMsg
        // Stored under selectedPosition so a later unit switch or saveSelection sees it.
        productRemarkMap[selectedPosition] = returnMsg
        refreshRemarkText()
    }


    private fun refreshRemarkText() {

        if (remark.isNullOrEmpty()) {
            // Shows the placeholder text when there is no remark.
            requireView().findViewById<AppCompatTextView>(R.id.remark_tv).setText(R.string.remark)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.remark_tv).text = remark
        }
        updateRemarkStyle()
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_btn ->activity?.onBackPressed();
            R.id.choose_btn -> {
                // A selection error reported by the package adapter blocks the save without a
                // message from here.
                if (packageAdapter != null && packageAdapter!!.hasSelectionError()) {
                    return
                }
                saveSelection()
            }
            R.id.remark_ll -> {
                // The popup's result comes back through setRemark.
                baseActivityDialogShowExt.showRemarkPopup(remark, { setRemark(it) }, 1)
            }
        }
    }
    companion object Factory{
        /**
         * position 为 -1 时使用 product 的对象复制，否则直接修改传入的 product。
         */
        @JvmOverloads
        fun create(product: Product, position: Int, action: Int = 0): ComboProductTagSelectorFragment {
            val fragment = ComboProductTagSelectorFragment()
            val args = Bundle()
            Logger2.debug("ProductDetailFragment getInstance product = $product")
            args.putSerializable(
                "product",
                product
            )
            args.putInt("position", position)
            args.putInt("action", action)
            fragment.arguments = args

            Logger2.debug("RamStatic.productAttributePackages = " + RamStatic.productAttributePackages)



            return fragment;
        }
    }
    class Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Adds a 12dp gap below each item.
            val gap = ResourceUtil.dipToPixels(12)
            outRect.bottom = gap
        }
    }

    public fun setProducts(value:List<Product>?){
        // Needs a non-null list and a prior setProductCount. Each unit is deep-copied, and its map
        // entry is the copy's own tag list, with "" for a null remark.
        products = ArrayList<Product>(value!!.size)
        for (p in value) {
            products!!.add(p.deepCopy())
        }
        products!!.forEachIndexed { index, item ->
            productTagsMap[index] = item.tags
            productRemarkMap[index] = item.remarks?:""
        }

    }
    public fun getProducts(): MutableList<Product>? {
        return products
    }
    public fun setProductCount(value:Int){
        productCount = value
        // Replaces both maps, dropping any tags or remarks already stored; the count is only a
        // capacity hint.
        productTagsMap = HashMap<Int, MutableList<SdkProductAttribute>>(productCount)
        productRemarkMap = HashMap<Int, String>(productCount)
    }
    public fun getProductCount(): Int {
        return productCount
    }
    public fun setSelectedPosition(value: Int) {
        selectedPosition = value
    }
}
