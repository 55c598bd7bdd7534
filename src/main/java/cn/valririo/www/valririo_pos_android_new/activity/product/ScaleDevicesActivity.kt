/*
 * Lists the saved scale device settings, lets the user pick scales, and pushes products (PLU) or
 * hot keys to each picked scale. Devices are read from ScaleDeviceSettingDao on a background
 * executor when the window first gains focus, and again when request 6011 returns RESULT_OK. The
 * selection in selectDevices is shared by the select-all toggle, each row's toggle and the reload,
 * which rebuilds it by uid. Each send queries that scale's products, creates a driver for its
 * device type, connects, then sends. Progress and results go to the loading overlay and to toasts
 * on the UI thread.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.ActivityLauncher
import app.ui.ResourceUtil

import cn.valririo.www.hardware.electronic_scale.ScaleDeviceCreator
import cn.valririo.www.hardware.electronic_scale.ScaleDriverFactory
import cn.valririo.www.mo.ScaleDeviceData
import cn.valririo.www.mo.ScaleDeviceSetting
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.view.BaseRecyclerViewAdapter

import app.net.ExecutorPools

import kotlinx.android.synthetic.main.activity_scale_devices.*
import kotlinx.android.synthetic.main.adapter_scale_device_item.view.*

import log.Logger2

import app.db.CategoryDao
import app.db.ProductDao
import app.db.ScaleDeviceSettingDao

class ScaleDevicesActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until the first load finishes, and is assigned from the worker thread;
     * ViewHolder.bind reads it with !!, so rows must only bind after setDataList has supplied the
     * list.
     */
    private var devices: List<ScaleDeviceSetting>? = null
    /**
     * Holds the same objects as devices, so contains and remove match by equality against the
     * loaded list; it is emptied by the select-all toggle and rebuilt by uid when the list reloads.
     */
    private lateinit var selectDevices: MutableList<ScaleDeviceSetting>

    private lateinit var adapter: DevicesAdapter
    // 电子秤相关
    private lateinit var scaleDeviceCreator: ScaleDeviceCreator
    // 所有支持的电子秤品牌和型号数据
    private lateinit var allScaleDeviceDataMap: Map<String, List<ScaleDeviceData>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scale_devices)

        initScaleDeviceData()

        initViews()

        // This runs before loadDevices, which only starts on first focus and reads this list to
        // carry the previous selection over.
        selectDevices = ArrayList()
    }

    /**
     * The first load waits for window focus rather than running in onCreate; the return value is
     * left to the base class.
     */
    override fun initOnFirstFocus(): Boolean {
        loadDevices()
        return super.initOnFirstFocus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK answer to request 6011 reloads the list; any other result leaves the
        // rows unchanged.
        if (requestCode == 6011 && resultCode == RESULT_OK) {
            loadDevices()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                goBack()
            }

            R.id.new_device_ll -> {
                // Passes null where a row's settings button passes that row's setting.
                ActivityLauncher.startScaleSetting(this, null)
            }

            R.id.select_iv -> {
                // Turning the toggle on selects every loaded device, and turning it off clears the
                // selection; if nothing has loaded yet, the selection stays empty. Every row's
                // icon may change, so the whole list is refreshed.
                select_iv.isActivated = !select_iv.isActivated

                selectDevices.clear()
                if (select_iv.isActivated) {
                    devices?.let {
                        selectDevices.addAll(it)
                    }
                }

                adapter.notifyDataSetChanged()
            }

            R.id.send_plu_btn -> {
                sendPlu()
            }

            R.id.send_hotkey_btn -> {
                sendHotKeys()
            }
        }
    }

    private fun loadDevices() {
        showLoadingDefault()
        ExecutorPools.getInstance().execute {
            devices = ScaleDeviceSettingDao.getInstance().querySettings(null, null)

            runOnUiThread {
                hideLoading()
                // Reloaded rows are new objects, so the selection is matched by uid. For example,
                // if uids 3 and 7 were selected and the reload returns uids 3 and 5, only the new
                // uid-3 object stays selected.
                val selectedUids = selectDevices.map { it.uid }
                selectDevices.clear()
                devices?.filter { selectedUids.contains(it.uid) }?.let { selectDevices.addAll(it) }
                adapter.setDataList(devices)
            }
        }
    }

    private fun sendHotKeys() {
        // Each selected scale gets its own executor task. A scale with no products is skipped with
        // only a log line, and no toast is shown for it.
        if (selectDevices.isNotEmpty()){
            selectDevices.forEach { scale ->
                ExecutorPools.getInstance().execute {
                    // 查询此电子秤要传的商品
                    val products = ProductDao.getInstance().queryScaleProducts(scale.uid)
                    Logger2.debug("scalelog ", scale.deviceName, " >>> 下发商品数量>>", products.size)
                    if (products.isNotEmpty()) {
                        runOnUiThread {
                            showLoadingMessage("【${scale.deviceName}】正在传秤...")
                        }
                        val driverFactory = ScaleDriverFactory()
                        val driver = driverFactory.createDriver(scale.deviceType)
                        driver.connect(scale) { connectStatus, errMsg ->
                            Logger2.debug("scalelog", "传称连接结果：", connectStatus)
                            // A status of 200 means the connection succeeded; any other status
                            // shows errMsg prefixed with the device name.
                            if (connectStatus == 200) {
                                driver.sendHotKeys(products, true) { resultCode, resultMsg ->
                                    runOnUiThread {
                                        hideLoading()
                                        if (resultCode == 200) {
                                            showToast("【${scale.deviceName}】下发热键成功！")
                                        } else {
                                            // Unlike the connect failure, this toast shows the
                                            // driver's message without the device name.
                                            showToast(resultMsg)
                                        }
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    hideLoading()
                                    showToast("【${scale.deviceName}】$errMsg")
                                }
                            }
                        }
                    }
                }
            }
        } else {
            showToast("请选择要下发的秤！")
        }
    }

    /**
     * Same flow as sendHotKeys, except it calls sendProducts and shows a different success text.
     */
    private fun sendPlu() {
        if (selectDevices.isNotEmpty()){
            selectDevices.forEach { scale ->
                ExecutorPools.getInstance().execute {
                    // 查询此电子秤要传的商品
                    val products = ProductDao.getInstance().queryScaleProducts(scale.uid)
                    Logger2.debug("scalelog ", scale.deviceName, " >>> 下发商品数量>>", products.size)
                    if (products.isNotEmpty()) {
                        runOnUiThread {
                            showLoadingMessage("【${scale.deviceName}】正在传秤...")
                        }
                        val driverFactory = ScaleDriverFactory()
                        val driver = driverFactory.createDriver(scale.deviceType)
                        driver.connect(scale) { connectStatus, errMsg ->
                            Logger2.debug("scalelog", "传称连接结果：", connectStatus)
                            if (connectStatus == 200) {
                                driver.sendProducts(products, true) { resultCode, resultMsg ->
                                    runOnUiThread {
                                        hideLoading()
                                        if (resultCode == 200) {
                                            showToast("【${scale.deviceName}】传秤成功！")
                                        } else {
                                            showToast(resultMsg)
                                        }
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    hideLoading()
                                    showToast("【${scale.deviceName}】$errMsg")
                                }
                            }
                        }
                    }
                }
            }
        } else {
            showToast("请选择要下发的秤！")
        }
    }


    private fun initScaleDeviceData() {
        scaleDeviceCreator = ScaleDeviceCreator()
        // The map holds lists of ScaleDeviceData; ViewHolder.bind searches all of them to label
        // each row with a manufacturer and model.
        allScaleDeviceDataMap = scaleDeviceCreator.allScaleDeviceData
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(this)
        device_rv.layoutManager = layoutManager
        // Adds a 1dp divider in the theme's gray06 colour between rows.
        device_rv.addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(activity, R.attr.gray06), ResourceUtil.dpToPx(this, 1f), 0))

        adapter = DevicesAdapter()
        device_rv.adapter = adapter

        back_tv.setOnClickListener(this)
        new_device_ll.setOnClickListener(this)
        send_plu_btn.setOnClickListener(this)
        send_hotkey_btn.setOnClickListener(this)
        select_iv.setOnClickListener(this)
    }


    /**
     * devices is still null when this adapter is built in onCreate; the rows arrive later through
     * setDataList in loadDevices. Only one view type is used.
     */
    inner class DevicesAdapter : BaseRecyclerViewAdapter<ScaleDeviceSetting>(devices, device_rv) {
        override fun getViewType(position: Int): Int {
            return 1
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.bind(position)
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_scale_device_item, parent, false))
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {

            // Reads from the same list that was given to setDataList, so position indexes match.
            val device = devices!![position]

            // contains compares by equality; after a reload, selectDevices holds the reloaded
            // instances, so the matches still hold.
            itemView.select_iv.isActivated = selectDevices.contains(device)
            // Row numbers start at 1, so position 0 shows "1".
            itemView.no_tv.text = (position + 1).toString()
            // 显示电子秤名称
            itemView.device_name_tv.text = device.deviceName
            // 显示电子秤IP
            itemView.device_ip_tv.text = device.ip
            // 显示电子秤类型
            var deviceTypeStr: CharSequence = ""
            // Checks every brand list, and a later match overwrites an earlier one. The labeled
            // return only ends the current brand's lambda, so scanning continues. If nothing
            // matches, the type label stays empty.
            allScaleDeviceDataMap.values.forEach forEachMap@{
                it.forEach { scale ->
                    if (scale.deviceType.type == device.deviceType) deviceTypeStr =
                        "${scale.deviceManufacturer} ${scale.model}"
                }
                if (deviceTypeStr.isEmpty()) return@forEachMap
            }
            itemView.device_type_tv.text = deviceTypeStr
            // 商品分类
            if (!device.categories.isNullOrEmpty()) {
                // categories holds comma-separated ids, for example "12,40" becomes [12, 40]. An
                // entry that is not a number makes toLong throw NumberFormatException.
                val ctgIds = device.categories.split(",").map { it.toLong() }
                val ctgNameList = CategoryDao.getInstance().getCategoryNames(ctgIds)
                // Joins the names with commas and then drops the final one, so ["Fruit", "Meat"]
                // shows as "Fruit,Meat". If no names are found, the label is cleared.
                val ctgNamesStr = StringBuilder()
                ctgNameList.forEach {
                    ctgNamesStr.append(it).append(",")
                }
                if (ctgNamesStr.isNotEmpty()) {
                    itemView.product_ctg_tv.text = ctgNamesStr.substring(0, ctgNamesStr.length - 1)
                } else {
                    itemView.product_ctg_tv.text = ""
                }
            } else {
                itemView.product_ctg_tv.text = ""
            }
            // 电子称设置
            itemView.scale_setting_btn.setOnClickListener {
                // Opens the settings screen for this row's setting, where the "new device" button
                // passes null instead.
                ActivityLauncher.startScaleSetting(activity, device)
            }
            // 选择电子秤
            itemView.select_iv.setOnClickListener {
                // Toggles this device by equality and redraws only this row, using the position
                // captured when the row was bound. The select-all icon is not updated here.
                if (selectDevices.contains(device)) {
                    selectDevices.remove(device)
                } else {
                    selectDevices.add(device)
                }
                adapter.notifyItemChanged(position)
            }
        }
    }
}
