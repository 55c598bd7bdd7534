/*
 * Lets the user create or edit one electronic scale's connection settings, choose which categories
 * and products to send to it, assign hot keys, and save, transfer or export that selection.
 * onCreate runs four setup steps in a fixed order. First it loads the device catalogue. Next it
 * restores any setting passed in the intent. Then it builds the category tree, whose check marks
 * come from the restored categories. Last it queries products for those categories. Category
 * clicks edit selectedCategories and reload allProducts, while product clicks edit
 * selectProductList. Manufacturer and model pickers report back through an Otto SettingEvent
 * tagged with a request code. Saving validates input, writes the setting and its hot keys in one
 * database transaction on a background executor, then either finishes or connects to the scale and
 * sends products followed by hot keys.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe
import app.config.RamStatic as AppData
import cn.valririo.www.hardware.electronic_scale.ScaleDeviceCreator
import cn.valririo.www.hardware.electronic_scale.ScaleDriverFactory
import cn.valririo.www.hardware.electronic_scale.ScaleType
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ScaleDeviceData
import cn.valririo.www.mo.ScaleDeviceHotKey
import cn.valririo.www.mo.ScaleDeviceSetting
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption
import com.niuedu.ListTreeAdapter
import app.net.ExecutorPools
import app.db.CategoryDao
import app.db.DatabaseHelper
import app.db.ProductDao
import app.db.ScaleDeviceHotKeyDao
import app.db.ScaleDeviceSettingDao
import app.ui.ExcelExporter as ExcelUtil
import kotlinx.android.synthetic.main.activity_scale_device_setting.*
import kotlinx.android.synthetic.main.adapter_scale_product_item.view.*
import log.Logger2
import app.settings.StoragePaths
import com.niuedu.ListTree.TreeNode as Node
import com.niuedu.ListTree as NodeTree

/**
 * Implements View.OnClickListener so a single onClick dispatches every button of the layout by
 * view id.
 */
class ScaleDeviceSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built by loadCategories; each node carries a check state of 1 (checked) or 0, which the tree
     * adapter reads to draw the row.
     */
    private lateinit var categoryTree: NodeTree<SdkCategoryOption>
    private lateinit var ctgTreeAdapter: CtgTreeAdapter
    /**
     * Top-level category options; the select-all toggle expands them through subCategoryMap.
     */
    private lateinit var categoryOptions: List<SdkCategoryOption>

    /**
     * Setting being edited, read from the intent extra; null when the screen is opened to add a
     * new device.
     */
    private var scaleDeviceSetting: ScaleDeviceSetting? = null
    private var scaleDeviceCreator: ScaleDeviceCreator? = null
    /**
     * Maps each manufacturer name to its models. Picker positions are turned back into keys with
     * keys.toMutableList()[index], so this depends on the key order matching
     * allScaleDeviceManufacturers.
     */
    private lateinit var allScaleDeviceDataMap: Map<String, List<ScaleDeviceData>>
    private lateinit var allScaleDeviceManufacturers: List<String>
    /**
     * Models of the chosen manufacturer; empty until one is picked or restored, and
     * showModelPicker refuses to open while it is empty.
     */
    private lateinit var selectScaleDeviceDataList: List<ScaleDeviceData>
    /**
     * Chosen model. device_model_tv is filled only together with this field, so the non-empty
     * model check in checkInput runs before save dereferences it with !!.
     */
    internal var selectedScaleDeviceData: ScaleDeviceData? = null

    /**
     * Key under which hot keys are stored and products are queried; a fresh id for a new device,
     * replaced by the stored uid when editing.
     */
    private var deviceUid: Long = 0

    private lateinit var productAdapter: ProductAdapter

    /**
     * Set by save on the background thread after the database write; once true, the back button
     * leaves without the exit confirmation.
     */
    private var saved = false
    /**
     * Recursion level of buildCategoryTree; roots are level 1.
     */
    private var categoryDepth = 0

    /**
     * Checked categories. They drive the product query and are written to the setting as a
     * comma-separated uid list.
     */
    private var selectedCategories: MutableList<SdkCategoryOption> = ArrayList()
    /**
     * Parent uid to child options, filled only for parents that had children while the tree was
     * built; cascading select and remove walk this map rather than querying the database.
     */
    internal var subCategoryMap = HashMap<Long, List<SdkCategoryOption>>(8)
    private val categoryTable = CategoryDao.getInstance()
    private val productTable = ProductDao.getInstance()

    /**
     * Request codes tag picker results so onSettingEvent can tell the manufacturer picker from the
     * model picker.
     */
    private val manufacturerRequestCode = 1001
    private val modelRequestCode = 1002

    /**
     * allProducts is what the list shows; selectProductList is the subset to transfer or export.
     * Membership is tested with contains and remove, so it relies on Product equality.
     */
    internal val allProducts = ArrayList<Product>(8)
    internal val selectProductList = ArrayList<Product>(8)
    /**
     * -1 means nothing picked yet; the value is passed to the picker as its initial position.
     */
    private var selectedManufacturerIndex = -1
    private var selectedModelIndex = -1

    override fun onClick(v: View?) {
        // Repeated taps within ClickGuard's window are ignored for every button.
        if (ClickGuard.isFastClick()) return
        when (v?.id) {
            R.id.back_tv -> if (saved) finishActivity() else showExitConfirm()
            R.id.help_tv -> {
                val tips = getString(R.string.scale_device_setting_hint)
                WarningDialogFragment.withMessage(tips).showInActivity(baseActivity)
            }
            R.id.device_manufacturer_ll -> showManufacturerPicker()
            R.id.device_model_ll -> showModelPicker()
            // The delete button is made visible only in loadSetting when a setting exists, so
            // scaleDeviceSetting is non-null here. It removes the setting and every hot key stored
            // under its uid, then closes.
            R.id.del_btn -> {
                ScaleDeviceSettingDao.getInstance().deleteSetting(scaleDeviceSetting)
                ScaleDeviceHotKeyDao.getInstance().deleteHotKeys("deviceUid=?", arrayOf(scaleDeviceSetting!!.uid.toString()))
                finishActivity()
            }
            R.id.save_btn -> save()
            // Numbers the selected products' hot keys 1..n in list order, for example three
            // selected products get 1, 2 and 3. RongTa scales get the list sorted by barcode
            // first. The keys live only in memory until save stores them.
            R.id.generate_send_btn -> {
                if (selectProductList.isNotEmpty()) {
                    selectedScaleDeviceData?.let { device ->
                        if (device.deviceType === ScaleType.RongTa && selectProductList.size > 1) {
                            selectProductList.sortWith(ProductBarcodeComparator<Product>())
                        }
                    }
                    selectProductList.forEachIndexed { index, product -> product.hotKey = index + 1 }
                    productAdapter.notifyDataSetChanged()
                } else {
                    showToastRes(R.string.select_product_first)
                }
            }
            R.id.generate_excel_btn -> {
                if (selectProductList.isNotEmpty()) {
                    showLoadingRes(R.string.exporting)
                    // Export runs on the bounded executor; the loading dialog is dismissed and the
                    // success message shown back on the UI thread.
                    ExecutorPools.getBoundedExecutor().execute {
                        exportExcel()
                        runOnUiThread {
                            hideLoading()
                            WarningDialogFragment.withTitleAndMessage(
                                getString(R.string.export_success),
                                "保存目录\n Android/data/" + packageName + "/"
                            ).showInActivity(baseActivity)
                        }
                    }
                } else {
                    showToastRes(R.string.select_product_first)
                }
            }
            R.id.ctg_select_iv -> {
                // Select-all toggle: both selections are cleared and the product toggle follows
                // this toggle's new state.
                ctg_select_iv.isActivated = !ctg_select_iv.isActivated
                selectedCategories.clear()
                selectProductList.clear()
                product_select_iv.isActivated = ctg_select_iv.isActivated
                if (ctg_select_iv.isActivated) {
                    // When activated, every category reachable through subCategoryMap is selected
                    // and every tree node is checked, so the following query covers the whole
                    // tree.
                    addCategoriesRecursively(categoryOptions)
                    categoryTree.forEachNode { it.setCheckState(1) }
                } else {
                    categoryTree.forEachNode { it.setCheckState(0) }
                }
                ctgTreeAdapter.notifyDataSetChanged()
                allProducts.clear()
                // allProducts is reloaded for the current selectedCategories and then copied whole
                // into selectProductList.
                allProducts.addAll(productTable.queryScaleProducts(selectedCategories, deviceUid))
                selectProductList.addAll(allProducts)
                productAdapter.notifyDataSetChanged()
            }
            R.id.product_select_iv -> {
                // Selects every shown product or none, leaving the category selection untouched.
                product_select_iv.isActivated = !product_select_iv.isActivated
                selectProductList.clear()
                if (product_select_iv.isActivated) {
                    selectProductList.addAll(allProducts)
                }
                productAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scale_device_setting)
        initWindow()

        // Null when no extra was passed, which means a new device.
        scaleDeviceSetting = intent.getSerializableExtra("scaleDeviceSetting") as ScaleDeviceSetting?
        title_rl.setModelName(R.string.settings)

        back_tv.setOnClickListener(this)
        help_tv.setOnClickListener(this)
        device_manufacturer_ll.setOnClickListener(this)
        device_model_ll.setOnClickListener(this)
        save_btn.setOnClickListener(this)
        del_btn.setOnClickListener(this)
        generate_send_btn.setOnClickListener(this)
        generate_excel_btn.setOnClickListener(this)
        ctg_select_iv.setOnClickListener(this)
        product_select_iv.setOnClickListener(this)

        // The two check boxes act as a pair: checking one sets the other to the opposite state.
        send_auto_cb.setOnCheckedChangeListener { _, isChecked -> send_manual_cb.setIsChecked(!isChecked) }
        send_manual_cb.setOnCheckedChangeListener { _, isChecked -> send_auto_cb.setIsChecked(!isChecked) }

        // Order matters. loadSetting reads allScaleDeviceDataMap. The tree checks nodes found in
        // selectedCategories filled by loadSetting. The product query needs both
        // selectedCategories and deviceUid.
        initScaleDeviceData()
        loadSetting()
        initCategoryTree()
        initProductList()
    }

    /**
     * Receives picker results through the Otto bus; valueInt is the picked position and type is
     * the request code passed to the picker.
     */
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        val eventType = event.type
        val index = event.valueInt
        if (eventType == this@ScaleDeviceSettingActivity.manufacturerRequestCode) {
            // The position indexes the same key order that showManufacturerPicker displayed.
            val selectedDeviceList =
                allScaleDeviceDataMap[allScaleDeviceDataMap.keys.toMutableList()[index]]
            selectScaleDeviceDataList = selectedDeviceList!!
            // Picking the current manufacturer again keeps the chosen model. A different one
            // switches to its first model and prefills that model's default port.
            if (selectedManufacturerIndex == -1 || selectedManufacturerIndex != index) {
                selectedManufacturerIndex = index
                selectedScaleDeviceData = selectedDeviceList[0]
                device_manufacturer_tv.text = selectedScaleDeviceData!!.deviceManufacturer
                device_model_tv.text = selectedScaleDeviceData!!.model
                // A model port of 0 or less counts as having no default, so the field is cleared
                // for manual entry.
                if (selectedScaleDeviceData!!.port > 0) {
                    device_port_tv.setText(selectedScaleDeviceData!!.port.toString())
                    device_port_tv.setSelection(device_port_tv.length())
                } else {
                    device_port_tv.setText("")
                }
            }
        } else if (eventType == this.modelRequestCode) {
            // Position within the current manufacturer's model list shown by showModelPicker.
            selectedModelIndex = index
            selectedScaleDeviceData = selectScaleDeviceDataList[index]
            device_model_tv.text = selectedScaleDeviceData!!.model
        }
    }

    private fun loadSetting() {
        // A new id is generated first so a new device has a uid; an existing setting overwrites it
        // below.
        deviceUid = AmountUtils.generateLongId()
        scaleDeviceSetting?.let { setting ->
            deviceUid = setting.uid

            if (!TextUtils.isEmpty(setting.categories)) {
                // Categories are stored as comma-separated uids, for example "12,34" becomes [12,
                // 34], and are resolved back to options.
                val ctgIds = setting.categories.split(",").map { it.toLong() }
                val ctgOptionList = ArrayList(ctgIds)
                selectedCategories.addAll(categoryTable.getOptionsByUids(ctgOptionList))
            }

            if (setting.getIsAutoTransfer() == 1) {
                send_auto_cb.setIsChecked(true)
                send_manual_cb.setIsChecked(false)
            } else {
                send_auto_cb.setIsChecked(false)
                send_manual_cb.setIsChecked(true)
            }

            del_btn.visibility = View.VISIBLE

            // Restores the picker position; indexOf gives -1 when the stored manufacturer is not
            // in the catalogue.
            selectedManufacturerIndex = allScaleDeviceDataMap.keys.toMutableList().indexOf(setting.deviceManufacturer)
            val selectedList = allScaleDeviceDataMap[setting.deviceManufacturer]
            // The !! requires the stored manufacturer to exist in the catalogue.
            selectScaleDeviceDataList = selectedList!!
            var index = 0
            // Matches the stored model by its device type code; if several models share a code,
            // the last one wins.
            selectedList.forEach { deviceData ->
                if (deviceData.deviceType.type == setting.deviceType) {
                    selectedModelIndex = index
                    selectedScaleDeviceData = deviceData
                }
                ++index
            }

            device_name_et.setText(setting.deviceName)
            device_name_et.setSelection(device_name_et.length())
            device_ip_et.setText(setting.ip)
            device_manufacturer_tv.text = setting.deviceManufacturer
            selectedScaleDeviceData?.let { deviceData ->
                device_model_tv.text = deviceData.model
                // A stored port of 0 means none was saved, so the model's default port is shown
                // instead.
                if (setting.port == 0) {
                    device_port_tv.setText(deviceData.port.toString())
                } else {
                    device_port_tv.setText(setting.port.toString())
                }
            }
            remark_et.setText(setting.remark)
        }
    }

    private fun loadCategories() {
        // Top-level category options only; children are fetched while the tree is built.
        categoryOptions = AppData.sellingMrg.getProductCategoryOptions(false, false)
        categoryTree = NodeTree()
        // A null parent adds the options as root nodes.
        buildCategoryTree(categoryOptions, categoryTree, null)
    }

    private fun buildCategoryTree(categoryOptions: List<SdkCategoryOption>, treeData: NodeTree<SdkCategoryOption>, parent: Node<SdkCategoryOption>?) {
        // categoryDepth is shared across recursive calls and restored when each level returns, so
        // the limit below applies to the true tree depth.
        ++categoryDepth
        categoryOptions.map {
            // The layout id passed here comes back as viewType in CtgTreeAdapter.onCreateNodeView.
            val node = treeData.addNode(parent, it, R.layout.adapter_ctg_select)
            // Pre-checks categories restored from the saved setting.
            if (selectedCategories.contains(it)) {
                node.setCheckState(1)
            }
            // Sub categories are only loaded a few levels deep
            if (categoryDepth < 4) {
                // Roots are at depth 1, so children are queried for levels 1 to 3 and the tree has
                // at most four levels. For example root, child and grandchild are expandable,
                // while great-grandchild nodes are added as leaves.
                val subCategoryOptions = categoryTable.getSubCategoryOptions(it.categoryUid, false, false)
                if (subCategoryOptions.size > 0) {
                    subCategoryMap[it.categoryUid] = subCategoryOptions
                    node.setExpandable(true)
                    buildCategoryTree(subCategoryOptions, treeData, node)
                } else {
                    node.setExpandable(false)
                }
            } else {
                node.setExpandable(false)
            }
        }
        --categoryDepth
    }

    internal fun finishActivity() {
        // Posted to the UI thread because save calls this from the executor thread.
        runOnUiThread {
            setResult(RESULT_OK)
            finish()
        }
    }

    // Back before saving: leave only after the user confirms.
    private fun showExitConfirm() {
        val dialog = WarningDialogFragment.withMessageRes(R.string.exit_warning)
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            // Leaving happens only through onResult; the other two callbacks do nothing.
            override fun onResult(data: Intent?) = finishActivity()
            override fun onCancelled() {}
            override fun onConfirmed() {}
        })
        dialog.showInActivity(baseActivity)
    }

    private fun initCategoryTree() {
        // Must run after loadSetting so buildCategoryTree can pre-check restored categories.
        loadCategories()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        ctg_rv.layoutManager = layoutManager
        ctgTreeAdapter = CtgTreeAdapter(categoryTree)
        ctg_rv.adapter = ctgTreeAdapter
    }

    internal fun addCategory(ctg: SdkCategoryOption) {
        // Skips duplicates, since the cascading check in the tree adapter can reach a category
        // more than once.
        if (!selectedCategories.contains(ctg)) {
            selectedCategories.add(ctg)
        }
    }

    /**
     * Removes the category and all recorded descendants from the selection. Selected products are
     * dropped when their own category uid equals this category's uid or a descendant's uid.
     */
    internal fun removeCategoryAction(category: SdkCategoryOption) {
        val childCategories = collectSubCategories(category)
        selectedCategories.removeAll(childCategories)
        selectedCategories.remove(category)     // 从选中类别里删除
        val iterator = selectProductList.iterator()
        while (iterator.hasNext()) {
            val product = iterator.next()
            // Products without a category are never dropped here.
            if (product.sdkProduct.sdkCategory != null &&
                (product.sdkProduct.sdkCategory.uid == category.categoryUid ||
                    childCategories.any { it.categoryUid == product.sdkProduct.sdkCategory.uid })) {
                iterator.remove()
            }
        }
    }

    /**
     * Depth-first walk over subCategoryMap that returns every recorded descendant but not the
     * category itself. For example A→[B, C] and B→[D] gives [B, C, D]; a category with no entry
     * gives an empty list.
     */
    private fun collectSubCategories(category: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        var collectedCategories: ArrayList<SdkCategoryOption> = ArrayList<SdkCategoryOption>()
        val subCategories = subCategoryMap.get(category.categoryUid)
        if (subCategories != null && subCategories.isNotEmpty()) {
            collectedCategories.addAll(subCategories)
            for (subCategory in subCategories) {
                val children = collectSubCategories(subCategory)
                collectedCategories.addAll(children)
            }
        }
        return collectedCategories
    }

    internal fun refreshProducts() {
        allProducts.clear()
        // With no category selected the list is left empty and the database is not queried.
        if (selectedCategories.size > 0) {
            allProducts.addAll(productTable.queryScaleProducts(selectedCategories, deviceUid))
        }
        productAdapter.notifyDataSetChanged()
    }

    private fun addCategoriesRecursively(ctgs: List<SdkCategoryOption>) {
        // Appends without addCategory's duplicate check; the select-all branch clears the list
        // before calling this.
        ctgs.map {
            selectedCategories.add(it)
            val children: List<SdkCategoryOption>? = subCategoryMap.get(it.categoryUid)
            if (ListUtil.isNotEmpty(children)) {
                addCategoriesRecursively(children!!)
            }
        }
    }

    private fun initProductList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        product_rv.addItemDecoration(RecyclerViewItemDecoration(baseActivity, 1, 0))
        product_rv.layoutManager = layoutManager
        allProducts.clear()
        allProducts.addAll(productTable.queryScaleProducts(selectedCategories, deviceUid))
        // Products already flagged as transferred for this device start out selected.
        for (product in allProducts) {
            if (product.isTransfer) {
                selectProductList.add(product)
            }
        }
        productAdapter = ProductAdapter()
        product_rv.adapter = productAdapter
    }

    private fun initScaleDeviceData() {
        scaleDeviceCreator = ScaleDeviceCreator()
        allScaleDeviceDataMap = scaleDeviceCreator!!.allScaleDeviceData
        // Picker labels in the same key order that onSettingEvent uses to map a position back to a
        // manufacturer.
        allScaleDeviceManufacturers = allScaleDeviceDataMap.keys.toMutableList()
        selectScaleDeviceDataList = ArrayList()
    }

    private fun save() {
        if (ClickGuard.isFastClick()) return

        if (!checkInput()) return

        val setting = ScaleDeviceSetting()
        var categoryString = StringBuilder()
        // Builds "uid," for each category; for example [5, 9] gives "5,9," and the trailing comma
        // is cut below to "5,9". With no categories, setting.categories is left unset.
        selectedCategories.map {
            categoryString.append(it.categoryUid)
            categoryString.append(",")
        }
        val autoTransfer = if (send_auto_cb.getIsChecked()) 1 else 0

        setting.uid = deviceUid
        setting.deviceName = device_name_et.text.toString()
        setting.ip = device_ip_et.text.toString()
        setting.deviceManufacturer = device_manufacturer_tv.text.toString()
        setting.deviceType = selectedScaleDeviceData!!.deviceType.type
        // Cannot fail to parse, because checkInput already rejected ports for which toIntOrNull
        // returns null.
        setting.port = device_port_tv.text.toString().toInt()
        setting.remark = remark_et.text.toString()
        setting.setIsAutoTransfer(autoTransfer)
        if (categoryString.isNotEmpty()) {
            categoryString = StringBuilder(categoryString.toString().substring(0, categoryString.length - 1))
            setting.categories = categoryString.toString()
        }

        this@ScaleDeviceSettingActivity.showLoadingRes(R.string.saving_setting)

        // The database write and the scale transfer run on the executor; every UI change from here
        // is posted with runOnUiThread.
        ExecutorPools.getBoundedExecutor().execute {
            // 保存到DB
            val hotKeyList = ArrayList<ScaleDeviceHotKey>()
            // One hot key row per selected product, carrying whatever key the product currently
            // has.
            selectProductList.map {
                val hotKey = buildHotKey(deviceUid, it)
                hotKeyList.add(hotKey)
            }

            saveSettingToDb(setting, hotKeyList)
            // Set once the write attempt returns, so the back button no longer asks for
            // confirmation.
            saved = true
            // With auto transfer and a non-empty selection the activity stays open to show the
            // transfer result; otherwise it closes right after saving.
            if (autoTransfer == 1 && selectProductList.size > 0) {
                notifySaveSuccess()
                val connector = ScaleDriverFactory().createDriver(
                    selectedScaleDeviceData!!.deviceType.type
                )

                runOnUiThread { showTransferring() }

                // Steps run strictly in sequence: connect, then send products, then send hot keys.
                // A code of 200 moves to the next step; any other code shows that step's
                // description and clears the loading dialog.
                connector.connect(setting) { code, description ->
                    Logger2.debug("jdoe", "传称连接结果：", code)
                    if (code == 200) {
                        if (ListUtil.isNotEmpty(selectProductList)) {
                            connector.sendProducts(selectProductList, false) { c, d ->
                                if (c == 200) {
                                    connector.sendHotKeys(selectProductList, true) { finishCode, finishMessage ->
                                        runOnUiThread { onTransferResult(finishCode, finishMessage) }
                                    }
                                } else {
                                    runOnUiThread { showTransferError(d) }
                                }
                            }
                        } else {
                            runOnUiThread { hideLoading() }
                        }
                    } else {
                        runOnUiThread { showTransferError(description) }
                    }
                }
            } else {
                notifySaveSuccess()
                finishActivity()
            }
        }
    }

    private fun checkInput(): Boolean {
        // Checks run in order and only the first failure is reported as a toast.
        if (device_name_et.length() == 0) {
            showToastRes(R.string.input_device_name)
            return false
        } else if (device_ip_et.length() == 0) {
            showToastRes(R.string.input_ip)
            return false
        } else if (!ClickGuard.isValidIp(device_ip_et.text.toString())) {
            showToastRes(R.string.input_correct_ip)
            return false
        } else if (device_manufacturer_tv.length() == 0) {
            showToastRes(R.string.select_device_manufacturer)
            return false
        } else if (device_model_tv.length() == 0) {
            showToastRes(R.string.select_device_model)
            return false
        } else if (device_port_tv.length() == 0) {
            showToastRes(R.string.input_device_port)
            return false
        } else if (device_port_tv.text.toString().toIntOrNull() == null) {
            showToastRes(R.string.input_device_port)
            return false
        } else {
            // Hot keys above 0 must be unique; 0 means no key and may repeat. For example keys 1,
            // 2 and 2 stop at the second 2 with a conflict message naming 2.
            val hotKeyList = ArrayList<Int>(selectProductList.size)
            for (selectProduct in selectProductList) {
                if (selectProduct.hotKey > 0)
                    if (!hotKeyList.contains(selectProduct.hotKey)) {
                        hotKeyList.add(selectProduct.hotKey)
                    } else {
                        showToast(getString(R.string.hot_key_conflict_ph, selectProduct.hotKey))
                        return false
                    }
            }
            return true
        }
    }

    /**
     * Copies the product's key, PLU, uid, name and barcode into a hot key row owned by the given
     * device uid and marked as transferred.
     */
    private fun buildHotKey(uid: Long, product: Product): ScaleDeviceHotKey {
        val hotKey = ScaleDeviceHotKey()
        hotKey.key = product.hotKey
        hotKey.pluCode = product.pluCode
        hotKey.productUid = product.sdkProduct.uid
        hotKey.productName = product.sdkProduct.name
        hotKey.deviceUid = uid
        hotKey.setTransfer(true)
        hotKey.barcode = product.sdkProduct.barcode
        return hotKey
    }

    /**
     * Saves the setting and replaces all of this device's hot keys in one transaction. If any step
     * throws, setTransactionSuccessful is not reached, and endTransaction in finally closes the
     * transaction either way.
     */
    private fun saveSettingToDb(scaleDeviceSetting: ScaleDeviceSetting, scaleDeviceHotKeys: List<ScaleDeviceHotKey>) {
        try {
            DatabaseHelper.getDatabase().beginTransaction()
            ScaleDeviceSettingDao.getInstance().saveSetting(scaleDeviceSetting)
            // Deletes by the deviceUid field, which save also copied into scaleDeviceSetting.uid,
            // so the old rows of the same device are replaced.
            ScaleDeviceHotKeyDao.getInstance().deleteHotKeys("deviceUid=?", arrayOf(deviceUid.toString()))
            for (hotKey in scaleDeviceHotKeys) {
                ScaleDeviceHotKeyDao.getInstance().insertHotKey(hotKey)
            }

            DatabaseHelper.getDatabase().setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            DatabaseHelper.getDatabase().endTransaction()
        }
    }


    private fun showTransferring() {
        showLoadingRes(R.string.transfering_to_scale)
    }

    private fun onTransferResult(code: Int, msg: String?) {
        hideLoading()
        // Code 200 is success. A non-empty message is then also shown in a dialog whose result
        // goes to ScaleDeviceSettingCallback; any other code shows the message as a toast.
        if (code == 200) {
            showToastRes(R.string.transfer_success)
            if (!TextUtils.isEmpty(msg)) {
                val warningDialog = WarningDialogFragment.withMessage(msg)
                warningDialog.showInActivity(baseActivity)
                warningDialog.setListener(ScaleDeviceSettingCallback(this@ScaleDeviceSettingActivity))
            }
        } else {
            showToast(msg)
        }
    }

    private fun showTransferError(msg: String?) {
        hideLoading()
        showToast(msg)
    }

    /**
     * Runs on the executor thread. It writes a header row of hot key, PLU, name, unit and price,
     * then one row per selected product.
     */
    private fun exportExcel() {
        val fieldArray = arrayOf(getString(R.string.hot_key), "PLU", getString(R.string.product_name), getString(R.string.unit), getString(R.string.price))
        val path = StoragePaths.rootPath + "传秤数据" + ".xls"
        ExcelUtil.writeSheet(path, "传秤数据", fieldArray)

        val dataList = ArrayList<ArrayList<String>>()
        selectProductList.map {
            val list = ArrayList<String>()
            // A hot key of 0 and a missing unit name are written as empty cells.
            if (it.hotKey > 0) {
                list.add(it.hotKey.toString())
            } else {
                list.add("")
            }
            list.add(it.pluCode)
            val sdkProduct = it.sdkProduct
            list.add(sdkProduct.name)
            if (sdkProduct.baseUnitName != null) {
                list.add(sdkProduct.baseUnitName)
            } else {
                list.add("")
            }
            list.add(AmountUtils.formatDefault(sdkProduct.sellPrice))
            dataList.add(list)
        }
        ExcelUtil.exportList(dataList, path)
    }

    private fun notifySaveSuccess() {
        // Posted to the UI thread because save calls it from the executor.
        runOnUiThread {
            hideLoading()
            showToastRes(R.string.save_success)
        }
    }

    private fun showManufacturerPicker() {
        // Opens at the current manufacturer position; the choice returns as a SettingEvent
        // carrying manufacturerRequestCode.
        PopValueSelector.newInstanceWithPosition(manufacturerRequestCode,
            allScaleDeviceManufacturers.toTypedArray(), selectedManufacturerIndex).apply {
            setTitleRes(R.string.select_device_manufacturer)
        }.showInActivity(baseActivity)
    }

    private fun showModelPicker() {
        // Models are listed only after a manufacturer is set; the choice returns with
        // modelRequestCode.
        if (selectScaleDeviceDataList.size > 0) {
            val models = ArrayList<String>(selectScaleDeviceDataList.size)
            for (source in selectScaleDeviceDataList) {
                models.add(source.model)
            }
            PopValueSelector.newInstanceWithPosition(modelRequestCode,
                models.toTypedArray(), selectedModelIndex).apply {
                setTitleRes(R.string.select_device_model)
            }.showInActivity(baseActivity)
        } else {
            showToast(getString(R.string.select_device_factory_first))
        }
    }


    /**
     * Binds category tree nodes; a node with check state 1 shows an activated select icon.
     */
    inner class CtgTreeAdapter(tree: NodeTree<SdkCategoryOption>) : ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {

        override fun onBindNodeViewHolder(viewHoler: BaseViewHolder, position: Int) {
            val node = tree.getNode(position)
            val option = node.getData()
            (viewHoler as TreeViewHolder).ctgTv.text = option.geteShopDisplayName()
            val isChecked = node.getCheckState() == 1
            viewHoler.selectIv.isActivated = isChecked
        }

        override fun onCreateNodeView(parent: ViewGroup, viewType: Int): BaseViewHolder {
            // viewType is the layout resource given to addNode, inflated directly.
            val parentView = LayoutInflater.from(baseActivity).inflate(viewType, parent, false)
            return TreeViewHolder(parentView)
        }

        open inner class BaseViewHolder(itemView: View) : ListTreeAdapter<BaseViewHolder, SdkCategoryOption>.ListTreeViewHolder(itemView)

        inner class TreeViewHolder(treeItemView: View) : BaseViewHolder(treeItemView) {
            val ctgTv: TextView
            val selectIv: ImageView

            init {
                ctgTv = treeItemView.findViewById(R.id.ctg_tv)
                selectIv = treeItemView.findViewById(R.id.select_iv)
                treeItemView.setOnClickListener { onItemClick(this@TreeViewHolder, this@CtgTreeAdapter, this@ScaleDeviceSettingActivity, it) }
            }

            private fun onItemClick(holder: TreeViewHolder, adapter: CtgTreeAdapter, activity: ScaleDeviceSettingActivity, view: View) {
                val position = holder.adapterPosition
                val node = adapter.tree.getNode(position)

                // Toggles between 0 and 1. The refreshed range starts at the clicked row and spans
                // the value returned by checkDescendants plus one for the row itself.
                node.setCheckState(if (node.getCheckState() == 0) 1 else 0)
                adapter.notifyItemRangeChanged(position, adapter.tree.checkDescendants(position, node.getCheckState() == 1) + 1)

                val ctg = node.getData()
                // Checking adds the category and its recorded descendants down three more levels,
                // which covers the at most four tree levels built by buildCategoryTree. Unchecking
                // removes the category, its descendants and their selected products.
                if (node.getCheckState() == 1) {
                    activity.addCategory(ctg)
                    val depth2Categories = activity.subCategoryMap.get(ctg.categoryUid)
                    if (depth2Categories != null && depth2Categories.isNotEmpty()) {
                        for (depth2Category in depth2Categories) {
                            activity.addCategory(depth2Category)
                            val depth3Categories = activity.subCategoryMap.get(depth2Category.categoryUid)
                            if (depth3Categories != null && depth3Categories.isNotEmpty()) {
                                for (depth3Category in depth3Categories) {
                                    activity.addCategory(depth3Category)
                                    val depth4Categories = activity.subCategoryMap.get(depth3Category.categoryUid)
                                    if (depth4Categories != null && depth4Categories.isNotEmpty()) {
                                        for (depth4Category in depth4Categories) {
                                            activity.addCategory(depth4Category)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    activity.removeCategoryAction(ctg)
                }

                // The product list is requeried after every check change.
                activity.refreshProducts()
            }
        }
    }

    /**
     * Rows come from allProducts; rows found in selectProductList are drawn activated.
     */
    inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(baseActivity)
                .inflate(R.layout.adapter_scale_product_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount() = allProducts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bind(position)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                val product = allProducts.get(position)
                val selected = selectProductList.contains(product)
                // A hot key of 0 means none and is shown as "--".
                if (product.hotKey > 0) {
                    itemView.hot_key_tv.text = product.hotKey.toString()
                } else {
                    itemView.hot_key_tv.text = "--"
                }
                itemView.isActivated = selected
                itemView.product_name_tv.text = product.sdkProduct.name
                itemView.plu_code_tv.text = product.pluCode
                // Listeners are reattached on every bind, so they capture the product and position
                // of the current binding.
                itemView.setOnClickListener { onItemToggle(this@ScaleDeviceSettingActivity, product, this@ProductAdapter, position, it) }
                itemView.hot_key_tv.setOnClickListener { onHotKeyClick(this@ScaleDeviceSettingActivity, product, this@ViewHolder, it) }
            }

            /**
             * Toggles membership in selectProductList and redraws only this row.
             */
            private fun onItemToggle(activity: ScaleDeviceSettingActivity, product: Product, adapter: ProductAdapter, position: Int, view: View) {
                if (activity.selectProductList.contains(product)) {
                    activity.selectProductList.remove(product)
                } else {
                    activity.selectProductList.add(product)
                }
                adapter.notifyItemChanged(position)
            }

            private fun onHotKeyClick(activity: ScaleDeviceSettingActivity, product: Product, holder: ViewHolder, view: View) {
                val scaleDeviceData = activity.selectedScaleDeviceData
                scaleDeviceData?.let {
                    // RongTa scales do not allow per-product hot key editing; their keys come from
                    // the barcode-sorted numbering in the generate action.
                    if (it.deviceType === ScaleType.RongTa) {
                        activity.showToastRes(R.string.rongta_scale_hot_key_warning)
                        return
                    }
                }
                // The dialog's result is handled by HotKeyResultListener for this row's holder and
                // product.
                val dialogFragment = PopHotKeyInputFragment.Companion.newInstance(product)
                dialogFragment.setListener(HotKeyResultListener(holder, product))
                dialogFragment.showInActivity(activity.baseActivity)
            }

        }
    }


    companion object {
    }
}
