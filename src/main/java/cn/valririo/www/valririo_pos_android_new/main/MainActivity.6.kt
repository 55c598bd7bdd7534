package cn.valririo.www.valririo_pos_android_new.main

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.kds.DishCategoryIndexResponse
import cn.valririo.www.mo.kdsV2Valririo.KdsProcessProduct
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.android.volley.VolleyError
import app.config.RamStatic
import kitchen.display.OrderInfoBinder
import app.kds.dialog.MainMenuPopup
import app.db.KitchenProductDao
import table.ProcessProductTable

class MainActivity : BaseMainActivity() {

    private lateinit var binding: ActivityMainV2Binding

    private var processItems = ArrayList<KitchenProductItem>()
    private var categoryItems = ArrayList<KitchenProductItem>()
    private var followUpItems = ArrayList<KitchenProductItem>()
    private var followUpAdapterCache = ArrayList<KitchenOrderMo>()
    /**
     * Pages are counted from 1.
     */
    private var currentPage = 1

    private var categoryAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var followUpAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var processAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null

    private lateinit var mainHelper: MainHelper
    private var mainCustomUiHelper: OrderInfoBinder? = null

    private val productCheckCache by lazy { ProductCheckCache() }

    /**
     * 加载工序
     */
    private fun loadProcess() {
        val url = ApiConfig.getUrl(ApiConfig.kdsHost, "kds/getProcessProduct")
        // Copied so the account entry is not written into the shared ApiConfig.baseParams map.
        val params = HashMap(ApiConfig.baseParams)
        params["account"] = RamStatic.valririoAccount.account

        ApiRequest(url, params, Array<KdsProcessProduct>::class.java, "kds/getProcessProduct").apply {
            ManagerApp.getRequestQueue().add(this)
            setSuccessListener { onProcessProductsLoaded(this@MainActivity, it) }
                .setErrorListener { onProcessProductsError(this@MainActivity, it) }
        }
    }

    /**
     * 工序加载成功后保存工序，再加载分类结构
     */
    private fun onProcessProductsLoaded(activity: MainActivity, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            // The result is cast to the type passed to ApiRequest in loadProcess.
            val list = (data.result as Array<KdsProcessProduct>).asList()
            // The stored processes are replaced only when the response has entries; an empty list
            // leaves the previous table contents in place.
            if (ListUtil.isNotEmpty(list)) {
                ProcessProductTable.clear()
                for (product in list) {
                    ProcessProductTable.insert(product)
                }
            }
            // Categories are requested only after the process request succeeds, so the category
            // views are built after ProcessProductTable has been refilled.
            val url = ApiConfig.getUrl(ApiConfig.kdsHost, "kds/getProcessCategory")
            val params = HashMap(ApiConfig.baseParams)
            params["account"] = RamStatic.valririoAccount.account
            ApiRequest(url, params, DishCategoryIndexResponse::class.java, "kds/getProcessCategory").apply {
                ManagerApp.getRequestQueue().add(this)
                setSuccessListener { onProcessCategoryLoaded(activity, it) }
                    .setErrorListener { onProcessCategoryError(activity, it) }
            }
        }
    }

    private fun onProcessCategoryLoaded(activity: MainActivity, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            activity.setCategoryIndex(data.result as DishCategoryIndexResponse)
            activity.refreshCategoryViews()
        }
        // Loading is dismissed whether or not the category response reports success.
        activity.dismissLoading()
    }

    private fun onProcessCategoryError(activity: MainActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToast(R.string.net_error_str)
    }

    private fun onProcessProductsError(activity: MainActivity, error: VolleyError) {
        activity.dismissLoading()
        activity.showToast(R.string.net_error_str)
    }

    // Taps on an item whose follow-up action bar is shown are left to that bar
    private fun onProcessItemClick(activity: MainActivity, view: View, holder: ViewHolder, position: Int) {
        if (view.findViewById<View>(R.id.action_follow_up_ll).visibility == View.VISIBLE) {
            return
        }
        // getOrNull passes null instead of throwing when the position is outside the current list.
        activity.selectProductItem(activity.processItems.getOrNull(position))
        // Redraws all rows so the previous selection is cleared and the new one shown.
        activity.processAdapter?.notifyDataSetChanged()
    }

    private fun onCategoryItemClick(activity: MainActivity, view: View, holder: ViewHolder, position: Int) {
        if (view.findViewById<View>(R.id.action_follow_up_ll).visibility == View.VISIBLE) {
            return
        }
        activity.selectProductItem(activity.categoryItems.getOrNull(position))
        activity.categoryAdapter?.notifyDataSetChanged()
    }

    private fun onFollowUpItemClick(activity: MainActivity, view: View, holder: ViewHolder, position: Int) {
        if (view.findViewById<View>(R.id.action_follow_up_ll).visibility == View.VISIBLE) {
            return
        }
        activity.selectProductItem(activity.followUpItems.getOrNull(position))
        activity.followUpAdapter?.notifyDataSetChanged()
    }

    // List touches are passed on to the activity's own touch handling
    private fun onProcessListTouch(activity: MainActivity, view: View, e: MotionEvent): Boolean {
        return activity.onTouchEvent(e)
    }

    private fun onCategoryListTouch(activity: MainActivity, view: View, e: MotionEvent): Boolean {
        return activity.onTouchEvent(e)
    }

    private fun onFollowUpListTouch(activity: MainActivity, view: View, e: MotionEvent): Boolean {
        return activity.onTouchEvent(e)
    }

    /**
     * Refreshes only while the activity is active.
     */
    private fun refreshIfActive(activity: MainActivity) {
        if (activity.isActive()) {
            activity.refreshData()
        }
    }

    private fun bindClickListeners() {
        binding.clearSearchBtn.setOnClickListener { onClearSearchClick(this, it) }
        binding.refreshBtn.setOnClickListener { onRefreshClick(this, it) }
        binding.historyBtn.setOnClickListener { onHistoryClick(this, it) }
        binding.recallBtn.setOnClickListener { onRecallClick(this, it) }
        binding.settingBtn.setOnClickListener { onSettingClick(this, it) }
        binding.stationBtn.setOnClickListener { onStationClick(this, it) }
        binding.searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(edit: Editable?) {
                onSearchTextChanged(binding.clearSearchBtn, edit.toString())
            }
        })
        binding.modeBtn.setOnClickListener { onModeClick(this, it) }
        binding.menuBtn.setOnClickListener { onMenuClick(this, it) }
        binding.prevPageBtn.setOnClickListener { onPrevPageClick(this, it) }
        binding.nextPageBtn.setOnClickListener { onNextPageClick(this, it) }
        binding.orderTabBtn.setOnClickListener { onOrderTabClick(this, it) }
        binding.productTabBtn.setOnClickListener { onProductTabClick(this, it) }
        binding.allDoneBtn.setOnClickListener { onAllDoneClick(this, it) }
        binding.callBtn.setOnClickListener { onCallClick(this, it) }
        binding.completedBtn.setOnClickListener { onCompletedClick(this, it) }
        binding.soundBtn.setOnClickListener { onSoundClick(this, it) }
        binding.backBtn.setOnClickListener { onBackClick(this, it) }
    }

    /**
     * 把 [KitchenOrderMo] 的商品按 isParent 展平，有子商品的父商品由其子商品代替
     */
    private fun flattenOrderItems(order: KitchenOrderMo): List<KitchenProductItem> {
        // Keyed by uniqueUid, so an item seen twice appears only once, at the position of its
        // first occurrence, holding the object seen last. A null productItems yields an empty
        // list.
        val out = LinkedHashMap<Long, KitchenProductItem>()

        order.productItems?.forEach { parent ->
            if (parent.isParent == 1) {
                val sub =
                    KitchenProductDao.getInstance()
                        .findChildItems(parent.uniqueUid)
                if (ListUtil.isNotEmpty(sub)) {
                    sub.forEach { out[it.uniqueUid] = it }
                } else out[parent.uniqueUid] = parent
            } else {
                out[parent.uniqueUid] = parent
            }
        }

        // Copied into a new list so callers don't hold a view backed by the map.
        return ArrayList(out.values)
    }

    private fun onMenuClick(activity: MainActivity, view: View) {
        // The product check cache is emptied each time the menu is opened.
        activity.productCheckCache.clear()
        val window = MainMenuPopup.create(activity.this_)
        window.showAsDropDown(activity.binding.menuBtn)
    }

    private fun onPrevPageClick(activity: MainActivity, view: View) {
        activity.mainHelper.previousPage(activity.binding.orderRv)
    }

    private fun onNextPageClick(activity: MainActivity, view: View) {
        activity.mainHelper.nextPage(activity.binding.orderRv)
    }

    /**
     * A single process-wide slot: assigning a listener replaces the earlier one for every
     * MainActivity instance.
     */
    object ListenerHolder {
        var listener: KitchenOrderBinder? = null
    }

    /**
     * Declared as a fun interface so a lambda can be assigned to ListenerHolder.listener.
     */
    fun interface KitchenOrderBinder {
        fun bind(holder: ViewHolder, order: KitchenOrderMo)
    }
}
