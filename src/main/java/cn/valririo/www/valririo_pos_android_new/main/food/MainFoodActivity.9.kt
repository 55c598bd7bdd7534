package cn.valririo.www.valririo_pos_android_new.main.food

import android.content.Intent
import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncRestaurantKdsProcess
import cn.valririo.www.mo.kdsV2Valririo.DateUtils
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.MainHelper
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import app.db.KitchenProductDao
import app.kds.dialog.ProductFinishQtyDialog
import app.log.SdkLogger
import app.prefs.AppSettings
import app.report.event.KdsTraceEvents
import app.kds.widget.BaseDialog

class MainFoodActivity : BaseMainActivity() {

    private var productAdapter: CommonRecyclerViewAdapter<KitchenProductItem>? = null
    private var currentProcessUid = 0L
    private var currentFinishState = 1

    private var processAdapter: CommonRecyclerViewAdapter<SyncRestaurantKdsProcess>? = null
    private lateinit var mainHelper: MainHelper

    private var actionStartTime = 0L
    private val logTag = this::class.java.simpleName


    private var isRunning = false

    private var pendingOrderUid: Long? = null

    private var defaultTimeoutMin: Long = 0L


    private var firstOrders: ArrayList<KitchenOrderMo> = arrayListOf()
    private var processes: ArrayList<SyncRestaurantKdsProcess> = arrayListOf()
    private val cardCache = HashMap<Long, FoodSearchMeta>()

    /**
     * Stops at the first item in state 5 while auto-finish is on. Items with a web order number
     * get a blocking dialog; otherwise the operate-limit setting shows a toast. Null items count
     * as state 0, and an empty list returns true.
     */
    private fun canCompleteAll(productItems: List<KitchenProductItem?>): Boolean {
        for (productItem in productItems) {
            if (!TextUtils.isEmpty(productItem?.webOrderNo) && isAutoFinishEnabled() && productItem?.state ?: 0 == 5) {//拒绝
                val dialogOperateTip = DialogOperateTip.create(activity)
                dialogOperateTip.show()
                dialogOperateTip.setInfo(getString(R.string.deng_jiao_limit))
                return false
            } else if (AppSettings.isDengJiaoOperateLimit() && isAutoFinishEnabled() && productItem?.state ?: 0 == 5) {//拒绝
                showToast(R.string.deng_jiao_limit)
                SdkLogger.getInstance().info(getString(R.string.deng_jiao_limit) + ",currentItem:" + productItem!!.productExtInfo)
                return false
            }
        }
        return true
    }

    /** 增加完成的数量 */
    private fun finishDish(item: KitchenProductItem) {
        if (!isSyncAllowed()) return
        if (!canFinishItem(item)) return
        if (ClickGuard.isFastClick()) return
        // 弹出输入完成数量的对话框
        val dialog = ProductFinishQtyDialog.Factory.createDialog(activity, mainHelper)
        // The callback runs only when the user confirms, and the current process, state and
        // timeout may change in the meantime, so the values from when the dialog opened are
        // captured here.
        val partFinishResumeProcessUid = currentProcessUid
        val partFinishResumeState = currentFinishState
        val partFinishResumeTimeout = defaultTimeoutMin
        dialog?.setItem(item)
        dialog?.show()
        // Calls above tolerate a null dialog; without one no callback is set, so nothing is
        // finished.
        if (dialog == null) return
        dialog.setActionCallback(object : BaseDialog.ActionCallback {
            override fun onCancel() {}
            override fun onConfirm(data: Intent?) {
                val qty = DecimalUtil.toInteger(data?.getStringExtra("finishQty")).toInt()
                // This is the item's position plus the entered quantity: position 2 with 3 entered
                // gives 5. A true check updates the process timeout; otherwise the finish update
                // is written.
                val willMarkFullFinish =
                    MainFoodActivity.getItemPosition(this@MainFoodActivity, item) + qty
                if (MainFoodActivity.invokeFinishCheck(this@MainFoodActivity, item, willMarkFullFinish)) {
                    MainFoodActivity.updateProcessTimeout(
                        this@MainFoodActivity,
                        item,
                        partFinishResumeProcessUid,
                        partFinishResumeState,
                        partFinishResumeTimeout
                    )
                } else {
                    MainFoodActivity.invokeFinishUpdate(
                        this@MainFoodActivity,
                        item,
                        willMarkFullFinish
                    )
                }
                if (MainFoodActivity.getMergeDialog(this@MainFoodActivity) != null && MainFoodActivity.getMergeDialog(this@MainFoodActivity)!!.isShowing) {
                    MainFoodActivity.getMergeDialog(this@MainFoodActivity)!!.getAdapter()?.notifyDataSetChanged()
                }
                // The merge dialog is refreshed a second time after the work already queued on the
                // main handler has run.
                MainFoodActivity.getMainHandler(this@MainFoodActivity).post(Runnable {
                    if (MainFoodActivity.getMergeDialog(this@MainFoodActivity) != null && MainFoodActivity.getMergeDialog(
                            this@MainFoodActivity
                        )!!.isShowing
                    ) {
                        MainFoodActivity.getMergeDialog(this@MainFoodActivity)!!.getAdapter()?.notifyDataSetChanged()
                    }
                })
            }
        })
    }

    private fun removeItemState(currentItem: KitchenProductItem) {
        // Outside follow-up mode the revert is silently ignored.
        if (!isFollowUpMode()) return
        if (!canRevertItem(currentItem)) {
            showCannotRevertTip(currentItem)
            return
        }

        // 取出需要写库的菜品行，并计算撤回后的工序状态
        val splitList = KitchenProductDao.getInstance().splitItemsByQty(currentItem, currentItem.v2_state)
        // This is the process state after the revert, written to every split row below.
        val backendFinishState = computeFinishState(currentProcessUid, false)
        SdkLogger.getInstance().info(
            "kdsV2 单品撤回写库：name=${currentItem.name}, productUid=${currentItem.productUid}, uniqueUid=${currentItem.uniqueUid}, " +
                "writeCount=${splitList.size}, processState=$backendFinishState, process=$currentProcessUid"
        )
        // Holds the state from before the writes so the trace event can report the change.
        val state = currentItem.v2_state
        splitList.forEach { localItem ->
            localItem.partFinishQty = 0
            localItem.completeV2State = backendFinishState
            KitchenProductDao.getInstance().finishItem(localItem)
        }
        // A failure while tracing must not stop the order recheck and sync calls that follow.
        try {
            val fromProcName = processes.find { it.uid == currentProcessUid }?.name ?: ""
            KdsTraceEvents.logProductReBack(
                currentItem.orderUid,
                currentItem.productUid,
                currentItem.name,
                DecimalUtil.formatDecimal(currentItem.qty),
                currentItem.numberName,
                currentProcessUid,
                fromProcName,
                state,
                backendFinishState,
                currentItem.datetime,
                currentItem.waitMinute,
                currentItem.isDine
            )
        } catch (_: Throwable) {}

        completeOrder(currentItem.orderUid)
        onSyncStopped()
        SdkLogger.getInstance()
            .info(getString(R.string.log_dish_re_back, currentItem.name, DateUtils.getCurrentDateStr()))
    }

    private fun showCannotRevertTip(item: KitchenProductItem) {
        // If no process matches, a generic "后续工序" label is shown.
        val blocking = findProcessByState(toOddState(item.v2_state))?.name
        showWarnToast("该菜品已完成【${blocking ?: "后续工序"}】，不能从【已${currentProcessName()}】撤回")
    }

}
