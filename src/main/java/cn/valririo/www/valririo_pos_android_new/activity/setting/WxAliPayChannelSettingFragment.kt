/*
 * Lets the user choose which pay method serves each of three pay channels: wx, ali and un. When
 * the view is created, the saved codes are read from AppSettings and matched against
 * RamStatic.sdkPayMethods, and a candidate list is built for each channel. Tapping a channel row
 * opens a PopValueSelector over that channel's list. A pick only changes the in-memory selection
 * and its label; selections are written back to AppSettings when notifyClose runs. Views are
 * looked up through a cache that is cleared in onDestroyView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.config.RamStatic
import settings.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class WxAliPayChannelSettingFragment : SettingFragment(), View.OnClickListener {
    // Views already looked up by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Filled by initPayMethods in onViewCreated. The click listeners are attached after that call,
     * so onClick always sees these lists already built.
     */
    private var wxPayMethodList: List<SdkCustomerPayMethod>? = null
    private var aliPayMethodList: List<SdkCustomerPayMethod>? = null
    private var unPayMethodList: List<SdkCustomerPayMethod>? = null
    /**
     * Null when the saved code matches no entry in RamStatic.sdkPayMethods. In that case
     * notifyClose leaves the stored code for that channel unchanged.
     */
    private var wxPayMethod: SdkCustomerPayMethod? = null
    private var aliPayMethod: SdkCustomerPayMethod? = null
    private var unPayMethod: SdkCustomerPayMethod? = null

    /**
     * Stores each selected method's code. A channel whose selection is null keeps whatever code
     * was stored before.
     */
    override fun notifyClose() {
        wxPayMethod?.let {
            AppSettings.setWxPayChannelPayMethodCode(it.code)
        }
        aliPayMethod?.let {
            AppSettings.setAliPayChannelPayMethodCode(it.code)
        }
        unPayMethod?.let {
            AppSettings.setUnPayChannelPayMethodCode(it.code)
        }
    }

    protected fun initPayMethods() {
        val wxPayCode = AppSettings.getWxPayChannelPayMethodCode()
        val aliPayCode = AppSettings.getAliPayChannelPayMethodCode()
        val unPayCode = AppSettings.getUnPayChannelPayMethodCode()
        // firstOrNull takes the first method with a matching code, so if codes repeat, the earlier
        // method wins.
        wxPayMethod = RamStatic.sdkPayMethods.firstOrNull { it.code == wxPayCode }
        aliPayMethod = RamStatic.sdkPayMethods.firstOrNull { it.code == aliPayCode }
        unPayMethod = RamStatic.sdkPayMethods.firstOrNull { it.code == unPayCode }

        // A method joins the wx list if its code is 13, whatever its name or payChannel. Otherwise
        // it needs a name without "clientScan" and a payChannel of "Wxpay" or "Anypay". A method
        // with payChannel "Anypay" and a plain name therefore appears in all three lists.
        wxPayMethodList = RamStatic.sdkPayMethods.filter { it.code == 13 || (!it.name.contains(
            "clientScan"
        ) && (it.payChannel != null && (it.payChannel == "Wxpay" || it.payChannel == "Anypay"))) }
        // Same rule as the wx list, with code 11 and payChannel "Alipay" in place of 13 and
        // "Wxpay".
        aliPayMethodList = RamStatic.sdkPayMethods.filter { it.code == 11 || (!it.name.contains(
            "clientScan"
        ) && (it.payChannel != null && (it.payChannel == "Alipay" || it.payChannel == "Anypay"))) }
        // Unlike the other two lists, no code is let in here on its own; every entry needs a
        // matching payChannel.
        unPayMethodList = RamStatic.sdkPayMethods.filter { !it.name.contains("clientScan") && (it.payChannel != null && ((it.payChannel == "Unpay" || it.payChannel == "Anypay"))) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wx_pay_channel_ll -> {
                val list = wxPayMethodList
                if (ListUtil.isNotEmpty(list)) {
                    // The selector lists displayName, while the row label shows apiName.
                    val nameArr = Array(list!!.size) { list[it].displayName }
                    // indexOf gives -1 when the current selection is null or not in this list, and
                    // -1 is passed to the selector as is.
                    val index = list.indexOf(wxPayMethod)
                    val selector = PopValueSelector.factory.create(52, nameArr, index)
                    selector.setTitleRes(R.string.wx_pay_channel)
                    selector.setCallback(object: PopValueSelector.ValueCallback {
                        override fun onValueSelected(position: Int, value: String) {
                            // position indexes the same list the names array was built from, so
                            // the chosen row maps back to its method.
                            wxPayMethod = wxPayMethodList!![position]
                            (getCachedView(ViewIds.wx_pay_name_tv) as TextView).text = wxPayMethod!!.apiName
                        }

                        override fun onCancel() {}
                    })
                    selector.showInFragment(this)
                } else {
                    // Shown when the list is null or empty.
                    showToastRes(R.string.not_found_pay_method)
                }
            }
            // Same flow as the wx branch, using the ali list, selection and label.
            R.id.ali_pay_channel_ll -> {
                val list = aliPayMethodList
                if (ListUtil.isNotEmpty(list)) {
                    val nameArr = Array(list!!.size) { list[it].displayName }
                    val index = list.indexOf(aliPayMethod)
                    val selector = PopValueSelector.factory.create(52, nameArr, index)
                    selector.setTitleRes(R.string.ali_pay_channel)
                    selector.setCallback(object: PopValueSelector.ValueCallback {
                        override fun onValueSelected(position: Int, value: String) {
                            aliPayMethod = aliPayMethodList!![position]
                            (getCachedView(ViewIds.ali_pay_name_tv) as TextView).text = aliPayMethod!!.apiName
                        }

                        override fun onCancel() {}
                    })
                    selector.showInFragment(this)
                } else {
                    showToastRes(R.string.not_found_pay_method)
                }
            }
            // Same flow as the wx branch, using the un list, selection and label.
            R.id.un_pay_channel_ll -> {
                val list = unPayMethodList
                if (ListUtil.isNotEmpty(list)) {
                    val nameArr = Array(list!!.size) { list[it].displayName }
                    val index = list.indexOf(unPayMethod)
                    val selector = PopValueSelector.factory.create(52, nameArr, index)
                    selector.setTitleRes(R.string.un_pay_channel)
                    selector.setCallback(object: PopValueSelector.ValueCallback {
                        override fun onValueSelected(position: Int, value: String) {
                            unPayMethod = unPayMethodList!![position]
                            (getCachedView(ViewIds.un_pay_name_tv) as TextView).text = unPayMethod!!.apiName
                        }

                        override fun onCancel() {}
                    })
                    selector.showInFragment(this)
                } else {
                    showToastRes(R.string.not_found_pay_method)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // getCachedView finds views through getView(), which returns this inflated view once
        // onCreateView has returned.
        rootView = inflater.inflate(R.layout.fragment_set_wx_ali_pay_channel, container, false)
        (activity as SettingActivity).showReturnButton()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the labels below are set, since it fills in the selections they read.
        initPayMethods()
        (getCachedView(ViewIds.wx_pay_channel_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.ali_pay_channel_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.un_pay_channel_ll) as LinearLayout).setOnClickListener(this)
        wxPayMethod?.let {
            (getCachedView(ViewIds.wx_pay_name_tv) as TextView).text = it.apiName
        }
        aliPayMethod?.let {
            (getCachedView(ViewIds.ali_pay_name_tv) as TextView).text = it.apiName
        }
        unPayMethod?.let {
            (getCachedView(ViewIds.un_pay_name_tv) as TextView).text = it.apiName
        }
    }

    /**
     * Sets the SettingActivity title back to the pay channel string when the back stack is popped.
     */
    override fun onBackStackPopped() {
        (activity as SettingActivity).setTitle(R.string.pay_channel)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or else searches the fragment's view and caches only a non-null
     * result, so a missing id is searched again on every call. Returns null before onCreateView
     * and after onDestroyView.
     */
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = getView()?.findViewById(viewId)
            view?.let {
                viewCache[viewId] = it
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views means a recreated view hierarchy is never served views from
        // the destroyed one.
        clearViewCache()
    }
}
