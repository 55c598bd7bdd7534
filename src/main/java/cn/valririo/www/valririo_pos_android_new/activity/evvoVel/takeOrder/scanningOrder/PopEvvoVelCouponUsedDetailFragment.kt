/*
 * Shows the group-buy coupons recorded on the current hung order, lets the user pick some,
 * reverses them one at a time, and voids the hung order when at least one reversal worked. The
 * list is filled from PendingOrderCache in onViewCreated. Pressing OK copies the picked rows into
 * selectedCouponDetails, and then cancelSelectedCoupon and finishCouponCancel call each other,
 * with every network callback handing control back to finishCouponCancel until that queue is
 * empty. Voiding goes through tableStatusService under requestTag, and its outcome arrives later
 * on the event bus in onPendingOrderNotifyEvent, which logs the removed dishes, may print a
 * kitchen refund slip and closes the page. cancelSucceeded and requestTime are shared by one OK
 * press and are reset at its start.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.squareup.otto.Subscribe
import api.CouponApi
import app.config.DeviceUtil as AppContext
import app.dao.PendingOrderDao
import app.dao.TableStatusDao
import app.log.PrinterManager
import app.callback.ApiRequest
import app.net.cancelCouponV2
import app.net.delVallaDorTemp
import app.order2.PendingCouponFormatter
import app.order2.PendingOrderCheckoutHelper
import app.order2.PendingOrderConverter
import app.order2.PendingOrderMapperImpl
import app.selling.CouponHelper
import settings.AppSettings
import app.settings.OperateLogger
import devicereport.PendingOrderCache
import receipt.hang.buildHangReceipt
import cn.valririo.www.hardware.printer.oject.KitchenRefundReceipt
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.PendingOrderCouponDetail
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentEvvoVelCouponUseDetailBinding
import cn.valririo.www.valririo_pos_android_new.databinding.ValririoDialogTitleBarBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkRestaurantTable
import app.config.DeviceUtil

/**
 * 团购券使用明细弹窗
 *
 *
 * 主要功能：
 * 1.显示已使用的券
 * 2.选择并撤销券
 * 3.撤销成功后记录撤菜并打印后厨退菜单（可选）
 */
class PopEvvoVelCouponUsedDetailFragment : BaseFragment(), View.OnClickListener {

    private var _binding: FragmentEvvoVelCouponUseDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the !!.
     */
    private val binding get() = _binding!!
    private lateinit var titleBarBinding: ValririoDialogTitleBarBinding

    /**
     * Every row shown in the list: platform coupon costs first, then third-party coupon infos.
     * Each row's selected flag is the selection state that the adapter draws.
     */
    private lateinit var couponDetails: MutableList<PendingOrderCouponDetail>
    /**
     * Work queue for one OK press. finishCouponCancel removes each processed entry and the next
     * step always takes index 0, so coupons are handled in list order.
     */
    private lateinit var selectedCouponDetails: MutableList<PendingOrderCouponDetail>
    private lateinit var adapter: CommonAdapter<PendingOrderCouponDetail>
    private var table: SdkRestaurantTable? = null

    /**
     * Created on first access, so the supplier runs only when a row is drawn or a coupon is
     * parsed.
     */
    private val couponService: PendingCouponFormatter by lazy(NewQ2Supplier)
    private val tableStatusService: PendingOrderCheckoutHelper by lazy(NewZ2Supplier)
    private val orderService: PendingOrderConverter by lazy(NewF2Supplier)

    /**
     * Stays true for the rest of a batch once any coupon is reversed, so the order is still voided
     * if later coupons fail. It is internal, so code in the same module, such as the listener that
     * is handed this fragment, can use it.
     */
    internal var cancelSucceeded = false
    /**
     * Read once when the fragment is created, so a change to the setting while the page is open
     * has no effect here.
     */
    private val kitchenPrintEnabled = AppSettings.isDishRefundPrintReceipt()
    /**
     * A fresh id is generated for every OK press and sent only with v2 coupon cancellations.
     */
    private var requestTime = AmountUtils.generateLongId()


    /**
     * 显示警告消息弹窗
     * @param msg 警告消息内容
     * @param exit 是否退出页面
     */
    internal fun showWarning(msg: String, exit: Boolean) {
        // When the fragment is not active no dialog is shown: the message becomes a toast and the
        // exit flag is not used.
        if (isActive) {
            val warningFragment = WarningDialogFragment.withMessage(msg)
            // With only the confirm button and no dismissal by back or outside touch, the dialog
            // can only be closed through the listener.
            warningFragment.setHideCancel(true)
            warningFragment.setCancelable(false)
            warningFragment.setListener(BackPressCallback(exit, this))
            warningFragment.showInFragment(this)
        } else {
            showToast(msg)
        }
    }

    /**
     * 请求作废挂单临时数据，成功后作废订单
     * @param pendingOrderUid 挂单UID
     * @param tableUid 桌台UID
     * @param code 优惠券码
     */
    private fun requestCouponCancel(pendingOrderUid: Long, tableUid: Long, code: String) {
        // The hang temp data is deleted first, and only after the server confirms is the order
        // voided, with delVallaDorTemp false because that data is already gone. Any failure stops
        // the chain here and hides the loading view, leaving the order untouched.
        delVallaDorTemp(pendingOrderUid, tableUid, null)
            .setSuccessListener { data ->
                if (data.isSuccess) {
                    voidPendingOrder(pendingOrderUid, code, false)
                } else {
                    hideLoading()
                    showWarning(data.allErrorMessage, false)
                }
            }
            .setErrorListener { e ->
                hideLoading()
                showWarning(ApiRespondData.getVolleyErrorString(e), false)
            }
    }

    /**
     * 取消选中的优惠券
     * @param selectCouponDetail 选中的优惠券详情
     */
    private fun cancelSelectedCoupon(selectCouponDetail: PendingOrderCouponDetail) {
        // Each row is built in onViewCreated with exactly one of these two fields set, which picks
        // the platform or the third-party reversal path.
        when {
            // 平台券退款
            selectCouponDetail.pendingOrderCouponCost != null -> {
                val sdkPromotionCoupon = couponService.parseCoupon(selectCouponDetail.pendingOrderCouponCost)
                val simpleCodeInfo = sdkPromotionCoupon.simpleCodeInfo

                // 显示加载动画
                showLoadingMessageRes(R.string.tuangou_coupon_canceling)

                // A server call is made only when the source type is present and passes
                // isCouponSourceType. Any other platform coupon falls through to the lines after
                // this block and counts as reversed locally.
                simpleCodeInfo.sourceType?.apply {
                    // 检查是否是优惠券类型
                    if (CouponHelper.isCouponSourceType(this.toInt())) {
                        // Codes starting with v2 in any letter case go to cancelCommentCoupons as
                        // a one-element set tagged with requestTime. For example "V2abc" takes
                        // that branch, while "1234" takes cancelCouponCode.
                        val apiRequest: ApiRequest<*> = if (!sdkPromotionCoupon.code.lowercase().startsWith("v2")) {
                            CouponApi.cancelCouponCode(sdkPromotionCoupon.code, 3, this.toInt(), null)
                        } else {
                            val codeList = HashSet<String>()
                            codeList.add(sdkPromotionCoupon.code)
                            CouponApi.cancelCommentCoupons(codeList,requestTime,null)
                        }
                        // The success listener receives the lowercased code and this fragment. On
                        // a network error the coupon still counts as processed, so the queue moves
                        // on without setting cancelSucceeded.
                        apiRequest.setSuccessListener(CouponCancelListener(
                            sdkPromotionCoupon.code.lowercase(),
                            this@PopEvvoVelCouponUsedDetailFragment,
                            sdkPromotionCoupon,
                            selectCouponDetail))
                            .setErrorListener {
                                showWarning(ApiRespondData.getVolleyErrorString(it), false)
                                finishCouponCancel(selectCouponDetail, sdkPromotionCoupon)
                            }
                        // The return keeps the local-success lines below from running as well.
                        // finishCouponCancel is reached from the callbacks instead.
                        return
                    }
                }
                // No server reversal applies to this source type, so it counts as a success.
                cancelSucceeded = true
                finishCouponCancel(selectCouponDetail, sdkPromotionCoupon)
            }
            // 第三方券退款
            selectCouponDetail.pendingOrderThirdCouponInfo != null -> {
                // The stored commonCouponItem JSON is read back only to get LocalOrderNo. If that
                // field is null, the !! throws before any request is sent.
                val responseDTO = JsonUtil.getGson().fromJson(
                    selectCouponDetail.pendingOrderThirdCouponInfo.commonCouponItem,
                    PrepareCouponResponseDTO::class.java
                )
                showLoadingMessageRes(R.string.tuangou_coupon_canceling)
                cancelCouponV2(
                    selectCouponDetail.pendingOrderThirdCouponInfo.paymethodCode.toString(),
                    responseDTO.LocalOrderNo!!
                )
                    .setSuccessListener { data ->
                        if (data.isSuccess) {
                            val cancelCouponDetailResponseDTO = data.result as CancelCouponDetailResponseDTO
                            // A positive success count means the third-party reversal went
                            // through. Otherwise the first detail message is shown, or the generic
                            // failure text when there are no details.
                            if (cancelCouponDetailResponseDTO.success > 0) {
                                cancelSucceeded = true
                            } else {
                                val message = if (!cancelCouponDetailResponseDTO.detailDTOList.isNullOrEmpty())
                                    cancelCouponDetailResponseDTO.detailDTOList[0].message
                                else
                                    getString(R.string.tuangou_coupon_cancel_fail)
                                showWarning(message, false)
                            }
                            // Every outcome of this request ends in finishCouponCancel, so the
                            // queue keeps moving.
                            finishCouponCancel(selectCouponDetail, null)
                        } else {
                            showWarning(data.allErrorMessage, false)
                            finishCouponCancel(selectCouponDetail, null)
                        }
                    }
                    .setErrorListener {
                        showWarning(ApiRespondData.getVolleyErrorString(it), false)
                        finishCouponCancel(selectCouponDetail, null)
                    }
            }
        }
    }

    /**
     * 完成优惠券取消后的处理
     * @param selectCouponDetail 已取消的优惠券详情
     * @param sdkPromotionCoupon SDK优惠券对象
     */
    internal fun finishCouponCancel(selectCouponDetail: PendingOrderCouponDetail, sdkPromotionCoupon: SdkPromotionCoupon?) {
        // For example, with three selected rows the first two calls each start the next
        // cancellation. The third finds the queue empty and decides whether to void the order.
        selectedCouponDetails.remove(selectCouponDetail)
        if (selectedCouponDetails.isEmpty()) {
            if (cancelSucceeded) {
                // The type of the last coupon processed picks the void path. Platform coupons
                // delete the temp data first through requestCouponCancel, while third-party ones
                // ask voidPendingOrder to delete it together with the order.
                if (selectCouponDetail.pendingOrderCouponCost != null) {
                    requestCouponCancel(
                        selectCouponDetail.pendingOrderCouponCost.pendingOrderUid,
                        selectCouponDetail.pendingOrderCouponCost.tableUid,
                        sdkPromotionCoupon!!.code
                    )
                } else if (selectCouponDetail.pendingOrderThirdCouponInfo != null) {
                    voidPendingOrder(selectCouponDetail.pendingOrderThirdCouponInfo.pendingOrderUid,
                        selectCouponDetail.pendingOrderThirdCouponInfo.code, true)
                }
            } else {
                // Nothing was reversed, so no void is requested and the loading view opened at the
                // start is closed.
                hideLoading()
            }
        } else {
            cancelSelectedCoupon(selectedCouponDetails[0])
        }
    }

    /**
     * 处理后台通知事件
     * @param event 挂单通知事件
     */
    @Subscribe
    fun onPendingOrderNotifyEvent(event: PendingOrderNotifyEvent) {
        // Otto delivers the event on the posting thread, so view work is posted to the UI thread.
        // The event is dropped when the fragment has no activity.
        activity?.runOnUiThread {
            val notifyInformation = event.notifyInformation
            val notifyType = notifyInformation.notifyType

            if (notifyType == NotifyType.NOTIFY_ACTION) {
                val callbackData = notifyInformation.callbackData
                // Only results of voids started with this fragment's requestTag are handled. Other
                // notifications are ignored and leave the loading view as it is.
                if (callbackData.actionTag == requestTag) {
                    hideLoading()
                    if (notifyInformation.code == 0) {
                        val messageType = callbackData.actionType
                        // Only action type 2021 logs, prints and closes the page; any other
                        // successful action just hides the loading view.
                        if (messageType == 2021) {
                            showToastRes(R.string.tuangou_coupon_cancel_success)
                            // 记录撤菜
                            printMealCancelReceipt(callbackData.pendingOrderExtend)
                            // 打印退菜后厨订单
                            printKitchenCancelOrder(callbackData.pendingOrderExtend)

                            // The caller gets RESULT_OK before the page is popped.
                            dispatchActivityResult(Activity.RESULT_OK, null)
                            activity?.onBackPressed()
                        }
                    } else {
                        var msg = notifyInformation.msg
                        // A missing message is replaced by the generic failure text for action
                        // type 2021.
                        if (msg == null && callbackData.actionType == 2021) {
                            msg = getString(R.string.tuangou_coupon_cancel_fail)
                        }
                        showWarning(msg!!, false)
                    }
                }
            }
        }
    }

    /**
     * 创建Fragment视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEvvoVelCouponUseDetailBinding.inflate(layoutInflater, container, false)
        rootView = binding.root

        titleBarBinding = ValririoDialogTitleBarBinding.bind(binding.titleBar)
        // Registered here so that void results reach onPendingOrderNotifyEvent.
        registerBus()

        // A missing or wrongly typed argument leaves table null, and onViewCreated then closes the
        // page.
        table = arguments?.getSerializable("argu_table") as? SdkRestaurantTable

        return rootView
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The receipts built after a void need the table, so the page closes at once without one
        // and no list is set up.
        if (table == null) {
            activity?.onBackPressed()
            return
        }

        titleBarBinding.closeIb.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)

        couponDetails = mutableListOf()
        selectedCouponDetails = mutableListOf()

        // Coupon costs are wrapped with a null third-party part and third-party infos with a null
        // cost, giving each row exactly one source.
        PendingOrderCache.getCouponCosts()?.forEach { costs ->
            val pendingOrderCouponDetail = PendingOrderCouponDetail(costs, null)
            couponDetails.add(pendingOrderCouponDetail)
        }

        PendingOrderCache.getThirdCouponInfos()?.forEach { couponInfo ->
            val pendingOrderCouponDetail = PendingOrderCouponDetail(null, couponInfo)
            couponDetails.add(pendingOrderCouponDetail)
        }

        adapter = object : CommonAdapter<PendingOrderCouponDetail>(
            activity,
            couponDetails,
            R.layout.adapter_chinese_food_coupon_used_detail
        ) {
            override fun convert(helper: ViewHolder?, item: PendingOrderCouponDetail, position: Int) {
                // The check icon's activated state mirrors the row's selected flag.
                helper?.setActivated(R.id.check_iv, item.selected)
                helper?.setText(R.id.name_tv, couponService.resolveCouponName(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo))
                val time = couponService.resolveConsumeDate(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo)
                // An empty consume date shows only the separator instead of a formatted
                // month-day-minute time.
                if (time.isNotEmpty()) {
                    helper?.setText(R.id.time_tv, getString(R.string.time_str) + "：" + DateUtil.getMonthDayMinute(time))
                } else {
                    helper?.setText(R.id.time_tv, "：")
                }
                val cashier = couponService.resolveCashierName(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo)
                if (cashier.isNotEmpty()) {
                    helper?.setText(R.id.operator_tv, getString(R.string.employee) + "：" + cashier)
                } else {
                    helper?.setText(R.id.operator_tv, getString(R.string.employee) + "：")
                }

                // The amount line is hidden when the formatter returns no amount.
                val amount = couponService.resolveAmount(item.pendingOrderCouponCost, item.pendingOrderThirdCouponInfo)
                if (amount != null) {
                    helper?.setText(R.id.amount_tv, "${AppContext.currencySymbol}${AmountUtils.formatDefault(amount)}")
                    helper?.setVisible(R.id.amount_tv, View.VISIBLE)
                } else {
                    helper?.setVisible(R.id.amount_tv, View.GONE)
                }

            }
        }

        binding.couponList.adapter = adapter
        // Tapping a selected row clears every selection. Tapping an unselected row clears the
        // rest; for a platform coupon it then selects every coupon-type row of the same hung order
        // and warns when there is more than one. For example, two coupons on one order become
        // selected together. When none qualifies, or the row is third-party, only the tapped row
        // is selected.
        binding.couponList.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view1: View?, position: Int, l: Long ->
            val pendingOrderCouponDetail = couponDetails[position]
            if (pendingOrderCouponDetail.selected) {
                couponDetails.forEach {
                    it.selected = false
                }
            } else {
                couponDetails.forEach {
                    it.selected = false
                }
                if (pendingOrderCouponDetail.pendingOrderCouponCost != null) {
                    val list = collectCouponsByOrder(pendingOrderCouponDetail.pendingOrderCouponCost.pendingOrderUid)
                    if (list.isNotEmpty()) {
                        list.forEach {
                            it.selected = true
                        }
                        if (list.size > 1) {
                            showWarning(getString(R.string.cancel_tuangou_coupon_warning), false)
                        }
                    } else {
                        couponDetails[position].selected = true
                    }
                } else {
                    couponDetails[position].selected = true
                }
            }
            // The selected flags live in the shared rows, so redrawing is enough to show the
            // change.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 根据挂单UID收集优惠券
     * @param pendingOrderUid 挂单UID
     * @return 符合条件的优惠券列表
     */
    private fun collectCouponsByOrder(pendingOrderUid: Long): MutableList<PendingOrderCouponDetail> {
        // A row is kept only if it is a platform coupon of this order whose parsed source type
        // passes the same coupon-type check that cancelSelectedCoupon uses to decide on a server
        // call.
        val couponList = mutableListOf<PendingOrderCouponDetail>()
        couponDetails.forEach { couponDetail ->
            if (couponDetail.pendingOrderCouponCost != null && couponDetail.pendingOrderCouponCost.pendingOrderUid == pendingOrderUid) {
                val sdkPromotionCoupon = couponService.parseCoupon(couponDetail.pendingOrderCouponCost)
                val sourceType = sdkPromotionCoupon.simpleCodeInfo.sourceType
                if (sourceType != null && CouponHelper.isCouponSourceType(sourceType.toInt())) {
                    couponList.add(couponDetail)
                }
            }
        }
        return couponList
    }

    /**
     * 处理点击事件
     */
    override fun onClick(v: View?) {
        // Taps that ClickGuard reports as too fast are ignored.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.close_ib,
            R.id.cancel_btn -> {
                activity?.onBackPressed()
            }

            R.id.ok_btn -> {
                // This list is a copy of the selected rows, so later taps on the list do not
                // change the batch that is running.
                selectedCouponDetails = couponDetails.filter { it.selected }.toMutableList()
                if (selectedCouponDetails.isEmpty()) {
                    showToastRes(R.string.choose_coupon_to_validate_first)
                    return
                }
                // Each batch starts with a new request id and no successes.
                requestTime = AmountUtils.generateLongId()
                cancelSucceeded = false
                cancelSelectedCoupon(selectedCouponDetails[0])
            }
        }
    }

    /**
     * 记录正餐撤菜
     * @param pendingOrderExtend 挂单扩展数据
     */
    private fun printMealCancelReceipt(pendingOrderExtend: PendingOrderExtend) {
        // Nothing is logged when the voided order carried no items.
        if (pendingOrderExtend.orderItems == null || pendingOrderExtend.orderItems.isEmpty()) {
            return
        }
        // table!! relies on onViewCreated having closed the page when no table was passed.
        val receipt = buildHangReceipt(
            table!!,
            orderService.toProducts(pendingOrderExtend.orderItems)
        )
        // The items are converted again, and the removal is logged with the dine-in dish-removal
        // reason.
        OperateLogger.logRemoveHangItemsWithReason(
            receipt,
            orderService.toProducts(pendingOrderExtend.orderItems),
            "正餐撤菜")
    }

    /**
     * 打印退菜后厨订单
     * @param delPendingOrderExtend 挂单扩展数据
     */
    private fun printKitchenCancelOrder(delPendingOrderExtend: PendingOrderExtend) {
        // Printing depends on the refund-receipt setting captured when the fragment was created.
        if (!kitchenPrintEnabled) {
            return
        }
        if (delPendingOrderExtend.orderItems == null || delPendingOrderExtend.orderItems.isEmpty()) {
            return
        }

        // The people count comes from the voided order, which must be present here or the !!
        // throws.
        PrinterManager.getInstance().print(
            KitchenRefundReceipt(
                delPendingOrderExtend.orderItems,
                table,
                delPendingOrderExtend.order!!.peopleCount
                )
        )
    }

    /**
     * 作废挂单
     * @param pendingOrderUid 挂单UID
     * @param code 优惠券码
     * @param delVallaDorTemp 是否同时删除挂单临时数据
     */
    private fun voidPendingOrder(pendingOrderUid: Long, code: String, delVallaDorTemp: Boolean) {
        // At least one table status row must exist for this order; only the first one is used.
        val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(pendingOrderUid)
        val tableStatusList = TableStatusDao.getInstance().queryTableStatuses("pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
        val tableStatus = tableStatusList[0]
        // The void runs asynchronously under requestTag, and its result arrives through
        // onPendingOrderNotifyEvent. The reason text includes the coupon code.
        tableStatusService.deletePendingOrderWithHangTemp(
            requestTag,
            tableStatus,
            pendingOrder,
            "$code 退券，作废订单！",
            delVallaDorTemp)
    }

    companion object {
        /**
         * The key written here must match the one that onCreateView reads.
         */
        fun newInstance(table: SdkRestaurantTable): PopEvvoVelCouponUsedDetailFragment {
            val fragment = PopEvvoVelCouponUsedDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("argu_table", table)
            fragment.arguments = bundle
            return fragment
        }
    }

}
