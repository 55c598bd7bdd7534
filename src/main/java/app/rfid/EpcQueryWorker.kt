/*
 * Collects EPCs queued from any thread and looks up their product bindings on the server from one
 * background thread. Returned bindings are saved locally, and each EPC is then announced on the UI
 * thread. The loop drains everything queued every 300 ms, so EPCs that arrive together go out in
 * one request. start must be called to launch the thread, and setStopped(true) ends the loop after
 * its current pass. Calling start again creates an additional thread.
 */
package app.rfid

import android.os.SystemClock
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import com.android.volley.toolbox.RequestFuture
import app.net.ApiConfig
import app.net.ApiFutureRequest2 as CustomerQueryRequest
import app.config.RamStatic as AppGlobals
import app.db.SyncUhfRfidProductBindingTable
import cn.valririo.www.util.JsonUtil as JsonParser2
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * EPC 绑定查询后台工作线程
 * 从队列中取出 EPC，查询服务端绑定信息并保存到本地，然后分发事件
 */
class EpcQueryWorker {

    /**
     * The deque is unbounded, so enqueue never blocks. Duplicate EPCs are not merged and are sent
     * as they were queued.
     */
    private val epcQueue: BlockingDeque<String> = LinkedBlockingDeque()
    private var workerThread: Thread? = null
    private var stopped = false

    private val workerRunnable = Runnable {
        while (!stopped) {
            val epcs = ArrayList<String>()
            // drainTo moves all currently queued EPCs at once; e.g. five EPCs queued between
            // passes give count 5 and one request carrying all five.
            val count = epcQueue.drainTo(epcs)
            if (count > 0) {
                val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs")
                val paramMap = HashMap<String, Any>(ApiConfig.defaultParams)
                paramMap["rfidCardEpcs"] = epcs

                // The Volley request completes into this future, which lets the worker thread
                // block on the result instead of using callbacks.
                val future = RequestFuture.newFuture<ApiRespondData<*>>()
                val req = CustomerQueryRequest<Any?>(
                    url,
                    paramMap,
                    null,
                    future,
                    AppGlobals.valririoAccount.valririoTocken.accessToken
                )
                ManagerApp.getRequestQueue().add(req)

                // A timeout or failed request is treated like a refused one: these EPCs get no event.
                val response = try {
                    future.get(30000L, TimeUnit.MILLISECONDS)
                } catch (e: Exception) {
                    null
                }
                if (response != null && response.isSuccess) {
                    val bindings = JsonParser2.parseList(
                        response.getRaw(),
                        "data",
                        SyncUhfRfidProductBinding::class.java
                    )
                    if (ListUtil.isNotEmpty<SyncUhfRfidProductBinding>(bindings)) {
                        for (binding in bindings) {
                            SyncUhfRfidProductBindingTable.instance.saveBinding(binding)
                        }
                    }
                    // On success an event goes out for every EPC in the batch, including EPCs the
                    // server returned no binding for. Listeners then find no row, and
                    // findBindingByEpc gives productUid -1.
                    for (epc in epcs) {
                        ThreadUtil.runOnUiThread { postEpcEvent(epc) }
                    }
                }
            }
            SystemClock.sleep(300L)
        }
    }

    fun enqueue(epc: String) {
        epcQueue.add(epc)
    }

    fun start() {
        workerThread = Thread(workerRunnable)
        workerThread?.start()
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    companion object {
        /**
         * Type 9 marks an EPC lookup result, and findBindingByEpc consults the table only for
         * events of this type.
         */
        private fun postEpcEvent(epc: String) {
            val event = InputEvent()
            event.extra = epc
            event.type = 9
            event.resultType = 0
            BusProvider.getInstance().post(event)
        }
    }
}
