/*
 * Pulls past goods-flow records from the server one page at a time, turns them into local stock
 * flows, and keeps a checkbox setting for scan checks. The sync button resets the page offset and
 * the record buffer. It then gets the user list in one of two ways: from the server when user
 * groups are on, or as a single user built from the session. Only then does it start paging. Each
 * HTTP result arrives on the event bus in onHttpRespond, which chains the next page request. Child
 * views are looked up through a per-view cache that onDestroyView empties.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncUser
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProductFlowEvent
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.notification.HistoryMelveRelDTO
import app.net.ApiConfig
import app.callback.ApiRequest
import app.config.RamStatic as AppGlobals
import config.AppSettings
import settings.AppSettings as AppSettings2
import app.log.SdkLogger
import app.jalsazo.MelveRelSyncApi
import com.squareup.otto.Subscribe

class FlowSyncSettingFragment : SettingFragment(), View.OnClickListener {
    /**
     * Joined to tagPrefix to tag the user-list request, so its bus response can be told apart from
     * the paging responses.
     */
    private val storesTag = "get-stores"

    /**
     * Maps a view id to the view found for it. An entry is only stored when the lookup succeeds,
     * so a miss is tried again on the next call.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The users handed to the conversion step. They are set either from the server's user list or
     * from the session user, always before the first page is requested.
     */
    private var syncUsers: Array<SyncUser>? = null

    override fun onFragmentShown() {
        super.onFragmentShown()
        SdkLogger.getInstance().debug("货流通知扫码核验开启状态：" + AppSettings2.isFlowScanCheck())
    }

    /**
     * Returns null when the fragment has no view yet or the id isn't in it, and caches nothing in
     * that case.
     */
    fun findViewCached(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = getView()?.findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }

        return view
    }

    /**
     * Must run when the view is torn down; otherwise, after the view is rebuilt, lookups would
     * return views from the old hierarchy.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Start position of the next page request. After each full page it becomes the number of
     * records collected so far: 30 after one page, 60 after two.
     */
    private var syncOffset = 0

    /**
     * Holds every page of the current sync run. It is cleared each time the sync button starts a
     * new run.
     */
    private val flowRecords = ArrayList<HistoryMelveRelDTO>()

    override fun onClick(v: View?) {
        // The scan-check checkbox skips the fast-click guard so that every toggle gets stored.
        if (v?.id != R.id.scanCheckCb && ClickGuard.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.close_iv, R.id.left_empty_ll -> {
                activity?.onBackPressed()
            }

            R.id.sync_order_btn -> {
                // Resets the paging state so a second sync does not append to the records of the
                // previous run.
                syncOffset = 0
                flowRecords.clear()
                if (AppSettings.useUserGroup) {
                    requestSyncUsers()
                } else {
                    buildLocalSyncUser()
                    showLoading()
                    MelveRelSyncApi.queryHistoryMelveRel(syncOffset, tagPrefix + "queryHistoryMelveRel")
                    addHandlerTag(tagPrefix + "queryHistoryMelveRel")
                }
            }

            R.id.scanCheckCb -> {
                // The click fires after the checkbox has toggled, so isChecked is already the new
                // value being stored.
                AppSettings2.setFlowScanCheck((findViewCached(R.id.scanCheckCb) as CheckBox).isChecked)
            }
        }
    }

    private fun requestSyncUsers() {
        showLoading()
        val url = ApiConfig.buildUrl("auth/pad/usergroups/users/get/")
        val map = HashMap(ApiConfig.commonParams)
        // The result comes back later as an ApiRespondData on the bus, carrying this tag so
        // onHttpRespond can route it.
        val request = ApiRequest(url, map, Array<SyncUser>::class.java, tagPrefix + storesTag)
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tagPrefix + storesTag)
    }

    /**
     * Copies the session user's fields into a single SyncUser, so the conversion step has a user
     * array even when user groups are off.
     */
    private fun buildLocalSyncUser() {
        val syncUser = SyncUser()
        syncUsers = arrayOf(syncUser)
        syncUser.id = AppGlobals.sdkUser.id
        syncUser.account = AppGlobals.sdkUser.account
        syncUser.email = AppGlobals.sdkUser.email
        syncUser.address = AppGlobals.sdkUser.address
        syncUser.tel = AppGlobals.sdkUser.tel
        syncUser.company = AppGlobals.sdkUser.company
        syncUser.industry = AppGlobals.sdkUser.industry
        syncUser.secondIndustry = AppGlobals.sdkUser.secondIndustry
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_flow_sync_setting, container, false)
        ButterKnife.bind(this, rootView)

        // Needed so that onHttpRespond receives the tagged responses posted on the bus.
        registerBus()

        return rootView
    }

    @Subscribe
    fun onHttpRespond(httpRespond: ApiRespondData<*>) {
        val tag = httpRespond.tag
        // Drops responses whose tag this fragment did not register through addHandlerTag.
        if (!requestTags.contains(tag)) {
            return
        }

        if (httpRespond.isSuccess) {
            if (tag == tagPrefix + storesTag) {
                hideLoading()

                // Once the user list is known, paging starts at the current offset, which is 0
                // after a press of the sync button.
                syncUsers = httpRespond.result as Array<SyncUser>

                showLoading()
                MelveRelSyncApi.queryHistoryMelveRel(syncOffset, tagPrefix + "queryHistoryMelveRel")
                addHandlerTag(tagPrefix + "queryHistoryMelveRel")
            } else if (tag == tagPrefix + "queryHistoryMelveRel") {
                val results = httpRespond.result as Array<HistoryMelveRelDTO>
                flowRecords.addAll(results)
                // A page shorter than 30 is taken as the last one. For example, pages of 30, 30
                // and 12 stop after the third page with 72 records.
                if (results.size < 30) {
                    //查询完毕
                    hideLoading()
                    showToastRes(R.string.sync_success)

                    if (ListUtil.isNotEmpty(flowRecords)) {
                        // Conversion and the type 4 ProductFlowEvent only happen when at least one
                        // record was fetched; the success toast shows either way.
                        MelveRelSyncApi.convertHistoryStockFlows(flowRecords, syncUsers)

                        val event = ProductFlowEvent()
                        event.type = 4

                        BusProvider.getInstance().post(event)
                    }
                } else {
                    // The next page starts at the count received so far. Its tag was registered
                    // when paging began, so it is not added again.
                    syncOffset = flowRecords.size
                    MelveRelSyncApi.queryHistoryMelveRel(syncOffset, tagPrefix + "queryHistoryMelveRel")
                }
            }
        } else {
            hideLoading()

            // A transport error shows the generic network message; any other failure shows the
            // server's own error text.
            if (httpRespond.volleyError != null) {
                showToastRes(R.string.net_error_warning)
            } else {
                showToast(httpRespond.allErrorMessage)
            }
        }
    }

    /**
     * The views come from the cache, which only works once onCreateView has set the root view. The
     * checkbox state is set before its listener is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findViewCached(R.id.scanCheckCb) as CheckBox).isChecked = AppSettings2.isFlowScanCheck()

        (findViewCached(R.id.close_iv) as ImageView).setOnClickListener(this)
        (findViewCached(R.id.left_empty_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.sync_order_btn) as Button).setOnClickListener(this)

        (findViewCached(R.id.scanCheckCb) as CheckBox).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs after super so the cache drops its references to the views that were just
        // destroyed.
        clearViewCache()
    }
}
