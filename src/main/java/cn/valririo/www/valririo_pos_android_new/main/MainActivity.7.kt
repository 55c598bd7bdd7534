package cn.valririo.www.valririo_pos_android_new.main

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.config.PrintConfig
import app.config.RamStatic
import app.db.KitchenProductDao
import app.db.ProductDao
import app.kds.dialog.MakeDevLinkTipDialog
import app.kds.widget.GestureLogStore
import app.prefs.KdsRuntimeConfig
import beldavo.AiManager
import cn.valririo.www.hardware.printer.oject.KitchenItemPrinter
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityMainV2Binding
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.main.ai.BakeryKitchenAIFragment
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ProductCopyUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import kitchen.display.KdsApiRequests

class MainActivity : BaseMainActivity() {
    private var categoryItems = arrayListOf<KitchenProductItem>() // 分类菜品信息
    private var kitchenOrders = arrayListOf<KitchenOrderMo>() // 厨打单信息
    private var currentPage: Int = 1
    private var aiFragment: BakeryKitchenAIFragment? = null
    private var currentCategoryUid: Long? = null
    private lateinit var mainHelper: MainHelper
    private lateinit var binding: ActivityMainV2Binding
    private var gestureDetector: GestureDetector? = null
    private var uniqueUids = arrayListOf<Long>()
    object  ListenerHolder{
        var listener: KitchenOrderBinder?=null
    }

    companion object {
        private fun onOrderItemClick(isEnabled: Boolean, activity: MainActivity, kitchenOrder: KitchenOrderMo, adapterOrderProduct: OrderProductAdapter, view: View, holder: ViewHolder, position: Int) {
            // Clicks are ignored while disabled, on the finished tab, or while refresh is
            // suppressed.
            if (!isEnabled || activity.isFinishedTab()) return
            if (ClickGuard.isRefreshSuppressed()) return
            val dish =  kitchenOrder.productItems.getOrNull(position)
           // The state is captured before any change so recordStateChange below can report the
           // transition; a missing dish counts as 0.
           var beforeDishState=dish?.v2_state?:0
            if (!activity.checkCallLimit(listOf(dish))) {
                return

            }
            // Each process type moves the dish to its own target state: 1, 3 or 5. A dish already
            // in that state is only selected as the current one and redrawn, with nothing logged,
            // finished or printed.
            when(KdsRuntimeConfig.processType){
                1 -> {
                   if( dish!=null&&dish.v2_state==1) {
                       activity.currentCategoryUid=dish.uniqueUid
                       adapterOrderProduct.notifyDataSetChanged()
                       return
                    }
                  dish?.setCompleteV2State(1)

                }
                2->{
                       if( dish!=null&&dish.v2_state==3) {
                           activity.currentCategoryUid=dish.uniqueUid
                           adapterOrderProduct.notifyDataSetChanged()
                           return
                       }
                    dish?.setCompleteV2State(3)
                }
                3->{
                       if( dish!=null&&dish.v2_state==5) {
                           activity.currentCategoryUid=dish.uniqueUid
                           adapterOrderProduct.notifyDataSetChanged()
                           return
                       }
                    dish?.setCompleteV2State(5)
                    GestureLogStore.logDishAction(listOf(dish),21)
                    // Only the clicked dish is uploaded, on a copy of the order, so the other
                    // items in the order are not sent.
                    val newCopy=   ProductCopyUtil.copyOrder(kitchenOrder)
                       newCopy.setProductItems(listOf(dish))
                       KdsApiRequests.requests.uploadOrders(listOf(newCopy),false)

                    if( !AiManager.isAiDisabled()){

                        // The account check ignores case. On a mismatch the return skips the order
                        // log, finishItem, printing and re-sorting below, although the state
                        // change and upload above have already happened.
                        if(!dish?.account.equals(RamStatic.valririoAccount?.account,true)){
                            activity.showMessage(R.string.kds_login_account_diff)
                            return
                        }else{
                            ProductDao.getInstance().findByUidJoined(dish!!.productUid)?.let { product ->
                                if (activity.aiFragment?.isPendingLearn == true) {
                                    activity.stopRecognition()
                                    activity.aiFragment?.learnManualProduct(product)
                                }
                                if (activity.aiFragment?.selectedProduct != null) {
                                    activity.stopRecognition()
                                    activity.aiFragment?.let { aiFragment ->
                                        aiFragment.replaceWithSdkProduct(aiFragment.selectedProduct, product)
                                    }
                                }

                            }?:run {
                                activity.showMessage(R.string.product_null_or_disabled)
                            }

                        }
                    }
                } }
            GestureLogStore.logOrderAction(listOf( kitchenOrder),1)

            KitchenProductDao.getInstance().finishItem(dish)
            dish?.let {
                val currentDishState=dish.v2_state
                activity.getViewModelInstance().recordStateChange(
                    dish,
                    beforeDishState,
                    currentDishState,
                    "ORDER_DETAIL_CLICK"
                )
            }
            // The item ticket prints only once the dish has finished every process step.
            if( dish?.isCompleteProcess==true){
                PrintConfig.printer.print(KitchenItemPrinter(mutableListOf(dish)))
                // 整单模式下打印菜品标签
                if(KdsRuntimeConfig.operateModel == "整单模式")
                activity.apply { printProductLabel(dish) }
                //当整个单号的菜品状态为完成时，弹窗提示用户是否将该厨打单号放入已完成区域
                if(kitchenOrder.isAllItemsCompleted){
                    val dialog = DialogOperateTip.create(activity.this_)
                    dialog.show()
                    //整单完成，是否移除单号？
                    dialog.setInfo(activity.getString(R.string.product_item_all_complete_if_remove_order))
                   dialog.setCallback(OrderRefreshCallback(activity ,kitchenOrder))
                }
            }

            // 对菜品重新排序
            val orderProductItems = kitchenOrder.productItems
            // Sorting is skipped for a null list or a single item.
            if (orderProductItems != null && orderProductItems.size > 1) {
                orderProductItems.sortWith(ProcessCompletionComparator())
            }
            adapterOrderProduct.notifyDataSetChanged()
        }

        private fun onShowMenuClick(activity: MainActivity, view: View) {
            activity.mainHelper.scrollUp(activity.binding.contentView)
        }

        private fun onContainerTouch(activity: MainActivity, view: View, event: MotionEvent): Boolean {
            return activity.onTouchEvent(event)
        }

        private fun onHideMenuClick(activity: MainActivity, view: View) {
            activity.mainHelper.scrollDown(activity.binding.contentView)
        }
/**
 * 打印整单小票
 */
        private fun onPrintOrderClick(activity: MainActivity, kitchenOrder: KitchenOrderMo, it: View) {
            val dishes = kitchenOrder.productItems
            if( !activity.checkCallLimit(dishes)){
                return
            }
            activity.processOrder(kitchenOrder,true)
        }

        private fun onShowUnfinishedClick(activity: MainActivity, it: View) {
            activity.switchTab(false)
        }

        private fun onFinishAllClick(activity: MainActivity, it: View) {
            // The view model is cleared before the finished tab is shown.
            activity.getViewModelInstance().clear()
            activity. switchTab(true)
        }

        private fun onRemoveItemClick(activity: MainActivity, item: KitchenProductItem, adapter:CommonRecyclerViewAdapter?, it: View) {
            // The pending task for this uid is cancelled before its state is rolled back. The uid
            // is then dropped from uniqueUids before the list is redrawn.
            activity.cancelTask(item.uniqueUid)
            activity.rollbackDishState(item)
            activity.uniqueUids.remove(item.uniqueUid)
            adapter?.notifyDataSetChanged()
        }

        private fun onClearFinishedClick(activity: MainActivity, it: View) {
            val dialog = DialogOperateTip.create(activity.this_)
            dialog.show()
            dialog.setInfo(activity.getString(R.string.clear_finish_dish_hit,activity.mainHelper.getFinishDishText(activity.this_)))
            dialog.setCallback(ClearFinishedDishCallback(activity))
        }

        private fun onCompleteItemClick(activity: MainActivity, item: KitchenProductItem, adapter: CommonRecyclerViewAdapter?, it: View) {
            // As with removal, the pending task is cancelled before the item is completed.
            activity.cancelTask(item.uniqueUid)
            activity.completeItem(item)
            activity.uniqueUids.remove(item.uniqueUid)
            adapter?.notifyDataSetChanged()
        }

        private fun onShowDialogClick(activity: MainActivity, it: View) {
            MakeDevLinkTipDialog.factory.create(activity.this_)?.show()
        }
    }
}
