/*
 * Sends due auto sell-off rows to the server as one stock-estimate request, then pushes them to
 * the next day once the server accepts. start (mode one only) runs a Timer task after 10 s and
 * then every 60 s. Each run reads rows whose updateDateTime is before now, wraps them in an
 * SdkEstimateProductDto, and adds the request to the app's request queue. On a success response,
 * the rows get tomorrow's midnight and are saved again, so later runs skip them until then.
 * setPaused skips runs without cancelling the timer, and stop cancels it.
 */
package autoclean

import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkEstimateProductDto
import cn.valririo.www.vo.SdkEstimateProductItem
import cn.valririo.www.vo.SdkProductAutoSellOff
import com.android.volley.Response
import app.net.ApiConfig
import app.callback.ApiRequest
import java.util.Timer
import java.util.TimerTask
import app.db.AutoSellOffTable

/**
 * 沽清同步定时器
 */
class SyncTimer {

    private var timer: Timer? = null
    /**
     * Read by the timer thread on every run and set through setPaused from the caller's thread.
     */
    private var isPaused = false

    fun start() {
        // Cancels any earlier timer, so calling start twice never leaves two schedules running.
        // Outside mode one, this leaves no timer at all.
        timer?.cancel()
        if (IndustryChecks.isModeOne()) {
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        // A paused run just skips this tick; later ticks still fire.
                        if (isPaused) return

                        // 从本地表取出待同步的沽清项
                        val autoSellOffItems = AutoSellOffTable.instance.queryAutoSellOffs(
                            "updateDateTime<?",
                            arrayOf(DateUtil.getNowDateTime())
                        )
                        // With no due rows, nothing is sent on this tick.
                        if (autoSellOffItems.isNotEmpty()) {
                            val autoSellOffList = ArrayList<SdkEstimateProductItem>(autoSellOffItems.size)
                            // The dto holds autoSellOffList before the loop below fills it.
                            // Because it is the same list object, the items added later are part
                            // of the request.
                            val dto = SdkEstimateProductDto().apply {
                                uid = AmountUtils.generateLongId()
                                cashierUid = RamStatic.cashierData.loginCashier.uid
                                remark = "沽清"
                                dateTime = DateUtil.getNowDate()
                                // Uses 2 when the logged-in cashier lacks that permission and 1
                                // when it has it.
                                operateType = if (!RamStatic.hasCashierAuth(1369619075620456481L)) 2 else 1
                                estimateProducts = autoSellOffList
                            }

                            for (autoSellOff: SdkProductAutoSellOff in autoSellOffItems) {
                                autoSellOffList.add(SdkEstimateProductItem().apply {
                                    productUid = autoSellOff.productUid
                                    // takingStock carries the quantity stored by OrderLoader.
                                    takingStock = autoSellOff.quantity
                                })
                            }

                            val apiRequest = ApiRequest<Any?>(
                                ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/estimateProductStock"),
                                HashMap(ApiConfig.commonParams).apply {
                                    put("estimateProductDto", dto)
                                },
                                null,
                                "pos/v1/product/estimateProductStock"
                            )
                            ManagerApp.getRequestQueue().add(apiRequest)
                            // Only success is handled. Failed or unsuccessful responses leave
                            // updateDateTime unchanged, so the same rows are sent again on a later
                            // tick. If a response arrives after the next tick, those rows are also
                            // resent meanwhile.
                            apiRequest.setSuccessListener(Response.Listener<ApiRespondData<*>> {
                                onAutoSellOffResult(autoSellOffItems, it)
                            })
                        }
                    }
                }, 10000L, 60000L)
            }
        }
    }

    fun stop() {
        // Keeps the cancelled Timer reference. A later start creates a fresh one.
        timer?.cancel()
    }

    fun setPaused(isPause: Boolean) {
        this.isPaused = isPause
    }

    private fun onAutoSellOffResult(productAutoSellOffList: List<SdkProductAutoSellOff>, data: ApiRespondData<*>) {
        // A response that is not a success changes nothing, and the rows stay due.
        if (data.isSuccess) {
            val tomorrow = DateUtil.getDateStringAfterDays(1) + " 00:00:00"
            // 第二天再判断沽清商品
            for (autoSellOff in productAutoSellOffList) {
                // Changes the same objects read from the table, then writes them back in one
                // batch.
                autoSellOff.updateDateTime = tomorrow
            }

            AutoSellOffTable.instance.saveAll(productAutoSellOffList)
        }
    }
}
