/*
 * Builds one batch of device state entries, covering the terminal itself plus each printer and its
 * user printers, and posts them in a single request. addStateReportLog is the public entry point:
 * it returns early outside the catering industry, collects entries that share one timestamp and
 * the caller's upload version, and hands the list to uploadReportLogs. buildReportLog turns one
 * printer into an entry. Each entry's deviceUid joins the local device id, the numeric device type
 * and the description with underscores.
 */
package devicereport

import config.AppSettings
import app.config.RamStatic
import app.hostclient.HostClient2
import app.log.PrinterManager
import app.net.ApiConfig
import app.callback.ApiRequest
import app.printer2.BasePrinter
import app.printer2.NetworkPrinter
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.evvovel.UserTerminalDeviceStateReportLog
import log.Logger2

import java.util.Date
import java.util.HashMap

object DeviceStateReporter {

    /**
     * Collects device states and uploads them to the server.
     */
    @JvmStatic
    fun addStateReportLog(uploadVersion: Long) {
        Logger2.debug("chllll addStateReportLog!!!!")

        // Outside the catering industry nothing is built and no request is sent.
        if (!IndustryChecks.isCateringIndustry()) {
            return
        }

        // One timestamp is taken up front so every entry in this batch carries the same
        // reportDateTime.
        val now = DateUtil.getNowDate()
        val logs = mutableListOf<UserTerminalDeviceStateReportLog>()

        // POS client device
        if (IndustryChecks.isXModeSix()) {
            val clientLog = UserTerminalDeviceStateReportLog().apply {
                userId = RamStatic.valririoAccount.userId
                reportVersion = uploadVersion
                // With enableSaleInfo true the terminal reports as Phone_Client (502), otherwise
                // as Client_PAD (202).
                deviceType = if (AppSettings.enableSaleInfo) {
                    DeviceType.Phone_Client.value
                } else {
                    DeviceType.Client_PAD.value
                }
                deviceDesc = ClickGuard.getDeviceModel()  // Device model
                deviceIp = ClickGuard.getLocalIp()  // Device IP
                connectState = if (HostClient2.getInstance().isConnected) 1 else 0
                reportDateTime = now
                // For example, device id "abc", type 202 and model "M1" give "abc_202_M1".
                deviceUid = "${ClickGuard.getDeviceId()}_${deviceType}_${deviceDesc}"
                reportDeviceCahiserUid = RamStatic.cashierUid()
            }
            logs.add(clientLog)
        }

        // Printer devices
        val printers = PrinterManager.getInstance().getPrinters()
        // A null or empty printer list simply adds no printer entries.
        if (!printers.isNullOrEmpty()) {
            val basePhoneId = ClickGuard.getDeviceId()
            for (printer in printers) {
                val syncPrinter = printer
                val printLog = buildReportLog(printer, now, uploadVersion, basePhoneId)
                logs.add(printLog)

                // Handle sub-printers (user printers)
                val userPrinters = syncPrinter.getUserPrinters()
                if (!userPrinters.isNullOrEmpty()) {
                    for (userPrinter in userPrinters) {
                        // Each sub-entry is built from the parent printer, so type, IP and connect
                        // state are the parent's; only the description and uid are replaced. A
                        // user printer "Kitchen" under network printer entries on device "abc"
                        // gets "abc_301_Kitchen".
                        val subLog = buildReportLog(printer, now, uploadVersion, basePhoneId)
                        subLog.deviceDesc = userPrinter.syncUserPrinter.name
                        subLog.deviceUid = "${basePhoneId}_${subLog.deviceType}_${subLog.deviceDesc}"
                        logs.add(subLog)
                    }
                }
            }
        }

        // A terminal that is not in mode six and has no printers produces an empty list and sends
        // nothing.
        if (logs.isNotEmpty()) {
            uploadReportLogs(logs)
        }
    }

    /**
     * Uploads device report logs to the server.
     */
    private fun uploadReportLogs(deviceConnections: List<UserTerminalDeviceStateReportLog>) {
        val urlSegment = "pos/v1/TerminalDevice/addStateReportLog"
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, urlSegment)
        // The HashMap constructor copies the common params, so adding "logs" leaves
        // ApiConfig.commonParams unchanged.
        val params: MutableMap<String, Any> = HashMap(ApiConfig.commonParams)
        params["logs"] = deviceConnections as Any
        val request = ApiRequest<Any>(url, params, null, urlSegment)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Builds a device state report log entry from a printer.
     */
    private fun buildReportLog(
        printer: BasePrinter,
        reportDate: Date,
        uploadVersion: Long,
        localDeviceUid: String
    ): UserTerminalDeviceStateReportLog {
        val log = UserTerminalDeviceStateReportLog()
        log.userId = RamStatic.valririoAccount.userId
        log.reportVersion = uploadVersion
        // Printer type: 0 network, 1/2 USB, 3/4 Bluetooth, 5 cloud
        log.deviceType = when (printer.lastStatus) {
            0 -> DeviceType.NetworkPrinter.value
            1, 2 -> DeviceType.USBPrinter.value
            3, 4 ->
                DeviceType.BlueToothPrinter.value
            // Any other status value, for example 7, also falls back to NetworkPrinter (301).
            5 -> DeviceType.CloudPrinter.value
            else -> DeviceType.NetworkPrinter.value
        }
        log.deviceDesc = printer.deviceName  // Device model
        log.deviceIp = if (printer is NetworkPrinter) printer.getIp() else null
        // Only a resolveStatus of exactly 1 counts as connected; every other value reports 0.
        log.connectState = if (printer.resolveStatus() == 1) 1 else 0
        log.reportDateTime = reportDate
        log.deviceUid = "${localDeviceUid}_${log.deviceType}_${log.deviceDesc}"
        log.reportDeviceCahiserUid = RamStatic.cashierUid()
        return log
    }
}
