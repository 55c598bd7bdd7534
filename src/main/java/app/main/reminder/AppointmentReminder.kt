/*
 * Polls the takeout order store for appointment orders that have come due and alerts the main
 * screen. start runs only while the configured reminding time is positive. It schedules a timer
 * task that first fires after 10 seconds and then every 60 seconds. Each run raises the remind
 * count of every due order, queues it as a pending order and posts a popup to the UI thread. start
 * cancels any earlier timer before making a new one, and stop cancels it.
 */
package app.main.reminder

import config.AppSettings as AppConfig
import app.db.TakeoutOrderDao
import app.order.state.PendingOrderQueue
import app.ui.ResourceUtil
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainSellFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.OrderNoticePopup
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.web_order.ProductOrderAndItems
import java.util.Timer
import java.util.TimerTask

/**
 * 预约订单到时提醒：延迟10秒后每分钟检查一次到时的预约订单。
 */
internal class AppointmentReminder(
    private val activity: MainActivity,
) : SessionHolder {
    private var timer: Timer? = null
    private var popup: OrderNoticePopup? = null

    override fun start() {
        timer?.cancel()
        if (AppConfig.appointmentRemindingTime > 0) {
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        // The setting is re-read on every tick, so changing it to 0 while the
                        // timer runs makes the timer cancel itself from its own thread.
                        if (AppConfig.appointmentRemindingTime == 0) {
                            timer?.cancel()
                            return
                        }
                        try {
                            val dueOrders = loadPendingOrders()
                            if (dueOrders.isNotEmpty()) {
                                for (order in dueOrders) {
                                    TakeoutOrderDao.getInstance().increaseRemindCount(order)
                                    PendingOrderQueue.getInstance().addOrder(order)
                                }
                                // The popup works with views, so it is posted to the UI thread
                                // instead of running on the timer thread.
                                activity.runOnUiThread {
                                    showReminderPopup(this@AppointmentReminder)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, 10000L, 60000L)
            }
        }
    }

    override fun stop() { timer?.cancel() }

    /**
     * Shows the popup only when the current fragment's class is exactly MainSellFragment or
     * MainSearchFragment; because classes are compared directly, subclasses do not match. The
     * popup is created once and reused on later calls.
     */
    private fun showReminderPopup(reminder: AppointmentReminder) {
        val fragment = reminder.activity.currentFragment
        if (fragment == null) return
        val clazz = fragment.javaClass
        if (clazz != MainSellFragment::class.java && clazz != MainSearchFragment::class.java) return
        if (reminder.popup == null) {
            reminder.popup = OrderNoticePopup(reminder.activity)
        }
        reminder.popup?.showDefault(
            reminder.activity.window.decorView,
            ResourceUtil.getStringRes(R.string.new_appointment_order_arrived)
        )
    }

    private fun loadPendingOrders(): List<ProductOrderAndItems> {
        return TakeoutOrderDao.getInstance().queryDueOrders(AppConfig.appointmentRemindingTime)
    }
}
