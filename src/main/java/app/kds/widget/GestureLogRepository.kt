package app.kds.widget

import android.os.Handler
import cn.valririo.www.mo.kds.GestureMoveDistanceLog
import java.math.BigDecimal

/**
 * State the kitchen display screens share: the main screen's handler and its timed tasks, the
 * gesture log, the latest AI weighing recognition to report, and the dev-link flag.
 */
object GestureLogRepository {

    /** Uid of the "all products" entry added to the AI suggestions. */
    const val ALL_PRODUCT = -1L

    /** The main kitchen screen's handler; tasks are messages by number. */
    @JvmField
    var handler: Handler? = null

    var refreshWaitTimeTaktTime: Long = 60_000L
    var shortRollPollingTaskTime: Long = 10_000L
    var pingDelay: Long = 0L

    var devLinkMade = false
    var gestureLogEnabled = false
    var gestureActive = false
    val logs: MutableList<GestureMoveDistanceLog> = ArrayList()

    var aiInited = false
    var recognizeTotalWeight: BigDecimal = BigDecimal.ZERO
    var recognizeWeightState = 0
    var recognizeItemCount = 0
    var recognizeImageUrl: String? = null
    val recognizeItemImageUrlMap: HashMap<Long, String> = HashMap()

    /** Posts task number what to the main screen's handler after delayMs. */
    fun schedule(what: Int, delayMs: Int) {
        handler?.sendEmptyMessageDelayed(what, delayMs.toLong())
    }
}
