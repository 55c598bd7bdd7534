/*
 * Handles the end of a cashier shift: printing the handover slip, signing out, and recording an
 * offline handover. printHandover and closeShift both read AppSettings. closeShift queues any
 * print job and then clears shared RamStatic state. handOverShift stores the handover row before
 * saving cashier data under its id. Completion is reported through postLoadingEvent, which posts a
 * LoadingEvent on the bus half a second later.
 */
package app.handover

import android.content.Context
import config.AppSettings
import app.config.PrintConfig
import app.config.RamStatic
import app.db.TableHandover
import app.log.SdkLogger
import settings.AppSettings as AppSettings2
import app.weborder.CashierHandover
import app.weborder.CashierRecordBuilder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.CashierSummaryReceipt
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter
import cn.valririo.www.mo.CashierData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import app.printer2.PrinterWidth as SystemInfo

/**
 * 交接班/签退：打印 + 离线接交班落库
 *
 * 打印：有对应纸宽的交班模板时走本地模板（[CashierRecordBuilder]），否则走 [CashierHandover]。
 * 离线接交班：落 TableHandover + 保存收银数据，再延时发加载事件。
 */
object ShiftHandover {

    /** 打印班结单。[requestTag] 为加载事件标签 */
    @JvmStatic
    fun printHandover(context: Context?, cashierInputAmount: String?, requestTag: String) {
        // Only an exact size match counts here. A type 7 template of another width therefore leads
        // to CashierHandover, even though HandoverRules.load would fall back to it.
        if (isPrintTemplateEnabled()) {
            CashierRecordBuilder.printRecord(context, cashierInputAmount, requestTag)
        } else {
            CashierHandover.handover(context, cashierInputAmount, requestTag)
        }
    }

    /** 签退：按设备模式决定是否打印交班单，然后重置状态 */
    @JvmStatic
    fun closeShift(print: Boolean) {
        // Only modes 0, 1, 4 and 6 may print, but every mode still runs the reset steps below.
        when (AppSettings.posMode) {
            0,
            1,
            6,
            4 -> {
                if (print) {
                    // 有该权限时不打开钱箱
                    val isClosed = RamStatic.hasCashierAuth(1382324675028873891L)
                    // Shop type "ump" prints a CashierSummaryReceipt and any other shop type
                    // prints a HandoverReceiptPrinter; both are built from RamStatic.cashierData.
                    if ("ump" == AppSettings.shopType) {
                        val cs = CashierSummaryReceipt(RamStatic.cashierData)
                        cs.needOpenDrawer = !isClosed
                        PrintConfig.printManager.addJob(cs)
                    } else {
                        val hp = HandoverReceiptPrinter(RamStatic.cashierData)
                        hp.needOpenDrawer = !isClosed
                        PrintConfig.printManager.addJob(hp)
                    }
                }
            }
        }
        AppSettings.stopTakeOutService()
        AppSettings2.logoutCashier()
        RamStatic.deviceEvents.clear()
        RamStatic.cashierData.setLoginDatetime("")
    }

    /** 离线接交班：直接落账，然后发结束事件 */
    @JvmStatic
    fun handOverShift(requestTag: String, logoutDatetime: String, msg: String, cashier: SdkCashier) {
        SdkLogger.getInstance()
            .debug(
                "离线交接班,logoutDatetime = ",
                logoutDatetime, "，工号：", cashier.getJobNumber(),
                "，msg=", msg, "，cashierData = ", RamStatic.cashierData.toString()
            )

        val handoverId = TableHandover.getInstance().insertHandoverFor(1, logoutDatetime, cashier)
        SdkLogger.getInstance().debug("离线交接班id = ", handoverId)
        // -1 说明落库失败，不保存收银数据
        if (handoverId > -1) {
            CashierData.saveCashierData(handoverId, 0)
        }

        // Status 3 is posted even when the insert failed, so listeners are notified either way.
        postLoadingEvent(requestTag, 3, msg)
    }

    /** 是否有对应纸宽的交班模板（类型 7） */
    @JvmStatic
    fun isPrintTemplateEnabled(): Boolean {
        val size = when (SystemInfo.defaultLineLength()) {
            32 -> 0
            64 -> 2
            else -> 1
        }
        var enabled = false
        if (ListUtil.isNotEmpty(AppSettings.clientPrintTemplates)) {
            for (template in AppSettings.clientPrintTemplates) {
                if (template.getTemplateType()?.toInt() == 7 && template.getTemplateSize()?.toInt() == size) {
                    enabled = true
                    break
                }
            }
        }
        return enabled
    }

    /** 延时 500ms 发送加载事件 */
    @JvmStatic
    fun postLoadingEvent(tag: String, status: Int, msg: String) {
        // The event is built and posted on the app handler's thread rather than the caller's. Its
        // tag, status and message are all set before BusProvider delivers it.
        ManagerApp.getInstance().getHandler().postDelayed(Runnable {
            val event = LoadingEvent()
            event.setTag(tag)
            event.setStatus(status)
            event.setMsg(msg)
            BusProvider.getInstance().post(event)
        }, 500)
    }
}
