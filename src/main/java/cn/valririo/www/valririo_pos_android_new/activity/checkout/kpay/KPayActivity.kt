/*
 * Runs a single card payment and returns its outcome to the caller. onCreate reads a serialized
 * KPayRequest and sets up a card reader if none exists. It then starts the payment through
 * PayMethodConfig and polls the result, which comes back through kPayQueryListener. Each outcome
 * ends in onPaySuccess or finishWithFailure; after a two-second display, either one puts a
 * KPayResponse under the "KPayResponse" extra, and isFinished lets only the first of them set the
 * result. The cancel button, a QUERY_IGNORE event and unresolved query results all stop pending
 * work through cancelPendingWork and usually ask the server to close the ticket through
 * closePayment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.kpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.pay.kpay.bean.KPayActionEvent
import cn.valririo.www.http.pay.kpay.bean.KPayQuery
import cn.valririo.www.http.pay.kpay.bean.KPayRequest
import cn.valririo.www.http.pay.kpay.bean.KPayResponse
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityKpayBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

import cn.valririo.www.http.vo.ApiRespondData
import config.AppSettings
import hostBroadcaster.EvvoVelSearchProductItem
import hostBroadcaster.PayMethodConfig

import mainHandler.BaseDao

import app.callback.ResultCallback

import app.log.SdkLogger

import com.squareup.otto.Subscribe

class KPayActivity : BaseActivity() {
    lateinit var binding: ActivityKpayBinding
    /**
     * Read in onCreate; its ticket uid keys the pay, query and close calls, and it is returned
     * inside every KPayResponse.
     */
    lateinit var kPayRequest: KPayRequest

    // 10s 后，显示取消按钮
    lateinit var mRunable: Runnable

    /**
     * Assigned in onCreate before startPay can run, so startQuery always has a listener to pass.
     */
    lateinit var kPayQueryListener: BaseDao<KPayQuery>

    /**
     * Set by cancelPendingWork and release; the one-second re-poll checks it and stops once
     * cancelled, and closePayment's retry path resets it to false.
     */
    private var hasCanceled = false
    /**
     * Stays 0 in the shown code, so showStatus(currentStatus, …) always takes the in-progress
     * branch with spinner and logo.
     */
    private var currentStatus = 0
    /**
     * Any status other than these three codes is drawn as in progress.
     */
    private val successStatus = 1
    private val failStatus = 2
    val warningStatus = 3
    /**
     * Holds the cancel-button timer and the delayed finish posts; mainHandler holds the re-poll
     * and close retries, and cancelPendingWork clears both.
     */
    private val handler = Handler()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set by the first outcome to finish; it blocks later outcomes, the cancel button and
     * QUERY_IGNORE.
     */
    private var isFinished = false
    /**
     * Makes release run once, since onPause while finishing and onDestroy both call it.
     */
    private var isReleased = false

    /**
     * Hides the cancel button, drops every queued callback on both handlers (cancel timer,
     * re-poll, close retry) and cancels all in-flight requests.
     */
    private fun cancelPendingWork() {
        binding.cancelLayout.visibility = View.GONE

        SdkLogger.getInstance().debug(logTag + "cancelAllRequest()")
        hasCanceled = true

        handler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)

        cancelAllRequests()
    }

    /**
     * Cancels by tag, in the shared app queue, the query, close and pay requests.
     */
    private fun cancelAllRequests() {
        ManagerApp.getRequestQueue().cancelAll(PayMethodConfig.queryTag())
        ManagerApp.getRequestQueue().cancelAll(PayMethodConfig.closeTag())
        ManagerApp.getRequestQueue().cancelAll(PayMethodConfig.payTag())
    }

    private fun showFailureAndFinishLater(clearLocalPreOrder: Boolean, msg: String) {
        showStatus(failStatus, msg)
        cancelPendingWork()
        // Posted after cancelPendingWork; posting first would let that call remove the finish.
        // Example: startPay error "msg" shows the fail icon, then 2000 ms later returns
        // RESULT_CANCELED with clearLocalPreOrder true.
        handler.postDelayed({
            finishWithFailure(clearLocalPreOrder)
        }, 1000 * 2)
    }

    /**
     * A second call returns at once; the response carries a null query plus the clearLocalPreOrder
     * flag.
     */
    @Synchronized
    private fun finishWithFailure(clearLocalPreOrder: Boolean) {
        if (isFinished) return
        isFinished = true
        SdkLogger.getInstance().debug("支付失败退出：${KPayActivity::class.java.simpleName}")

        val resultData = Intent()
        val kPayResponse = KPayResponse(null, kPayRequest).apply {
            this.clearLocalPreOrder = clearLocalPreOrder
        }
        resultData.putExtra("KPayResponse", kPayResponse)
        setResult(Activity.RESULT_CANCELED, resultData)
        finish()
    }

    /**
     * Marks finished before the 2-second success display, so a cancel click or failure during it
     * is ignored; returns RESULT_OK with the query inside the response.
     */
    @Synchronized
    private fun onPaySuccess(kPayQuery: KPayQuery) {
        if (isFinished) {
            SdkLogger.getInstance().debug("${logTag}onPaySuccess isFinished = $isFinished")
            return
        }
        isFinished = true
        handler.removeCallbacks(mRunable)
        showStatus(successStatus, getString(R.string.pay_success))
        handler.postDelayed({
            SdkLogger.getInstance().debug("${logTag}支付成功退出")
            val resultData = Intent()
            val kPayResponse = KPayResponse(kPayQuery, kPayRequest)
            resultData.putExtra("KPayResponse", kPayResponse)
            setResult(Activity.RESULT_OK, resultData)
            finish()
        }, 1000 * 2)
    }

    /**
     * Cancels polling and requests without touching the activity result.
     */
    @Synchronized
    private fun release() {
        if (isReleased) return
        isReleased = true
        hasCanceled = true
        SdkLogger.getInstance().debug("${logTag}release start")
        cancelPendingWork()
    }

    /**
     * The body touches views, so it is moved onto the UI thread.
     */
    @Subscribe
    fun onKPayActionEvent(kPayActionEvent: KPayActionEvent) {
        runOnUiThread {
            when {
                // Only before finishing: stops polling, shows the cancelling text, then sends the
                // action; CancelQueryCallback turns its reply into a failure finish.
                kPayActionEvent.action == "QUERY_IGNORE" && !isFinished -> {
                    cancelPendingWork()
                    showStatus(currentStatus, getString(R.string.cancel_payment))
                    PayMethodConfig.sendAction(kPayActionEvent.action, CancelQueryCallback(this))
                }

                // READ_CARD and SALE_REVERSAL are sent even after finishing; their callbacks only
                // log.
                kPayActionEvent.action == "READ_CARD" -> {
                    SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}发起重新读卡")
                    PayMethodConfig.sendAction(kPayActionEvent.action, ReadCardCallback())
                }

                kPayActionEvent.action == "SALE_REVERSAL" -> {
                    PayMethodConfig.sendAction(kPayActionEvent.action, SaleReversalCallback())
                }
            }
        }
    }

    /**
     * Releasing only while finishing lets polling continue when the screen merely goes to the
     * background.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            release()
        }
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
        SdkLogger.getInstance().debug("${logTag}onDestroy end")
    }

    /**
     * Success finishes as failure clearing the local pre-order. Errors 20010–20012 show a warning,
     * and 2 s later re-show cancel, reset hasCanceled and resume polling. Any other error code, or
     * a transport failure, finishes as failure keeping the pre-order.
     */
    private fun closePayment() {
        // 关闭交易
        showStatus(currentStatus, getString(R.string.cancel_payment))
        PayMethodConfig.closeTicket(kPayRequest.getTicketUid(), object : EvvoVelSearchProductItem<ApiRespondData<*>> {
            override fun onResponse(response: ApiRespondData<*>) {
                if (response.isSuccess) {
                    SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}close成功：${response.getData()}")
                    showFailureAndFinishLater(true, getString(R.string.pay_cancel_already))
                } else {
                    SdkLogger.getInstance().warnFull("${PayMethodConfig.logPrefix()}close失败：${response.allErrorMessage}")
                    when (response.getErrorCode()) {
                        20010, 20011, 20012 -> {
                            showStatus(warningStatus, response.allErrorMessage)
                            // Posted on mainHandler so a later cancelPendingWork also drops this
                            // retry.
                            mainHandler.postDelayed({
                                binding.cancelLayout.visibility = View.VISIBLE
                                hasCanceled = false
                                startQuery()
                            }, 1000 * 2)
                        }
                        else -> {
                            showFailureAndFinishLater(false, getString(R.string.pay_cancel_already))
                        }
                    }
                }
            }

            override fun onFailure(response: ApiRespondData<*>) {
                SdkLogger.getInstance().warnFull("${PayMethodConfig.logPrefix()}close失败：${response.allErrorMessage}")
                showFailureAndFinishLater(false, getString(R.string.pay_cancel_already))
            }
        })
    }

    /**
     * The reply goes to kPayQueryListener, which decides whether to poll again.
     */
    private fun startQuery() {
        showStatus(currentStatus, getString(R.string.waiting_for_payment))
        PayMethodConfig.queryPayResult(kPayRequest.getTicketUid(), kPayQueryListener)
    }

    /**
     * Both completion callbacks begin polling; an error finishes as failure clearing the
     * pre-order.
     */
    private fun startPay() {
        PayMethodConfig.startPay(kPayRequest.ticketUid,
                kPayRequest.payAmount, PayMethodConfig.toPayMethod(kPayRequest.payMethod.code.toInt()), kPayRequest.onlinePayCode, object : PayMethodConfig.PayCallback() {
            override fun onFinish() {
                startQuery()
            }

            override fun success() {
                startQuery()
            }

            override fun error(msg: String) {
                showFailureAndFinishLater(true, msg)
            }
        })
    }

    /**
     * Sets the message, then the icon; success and in-progress set statusIv pressed, failure and
     * warning set it activated, and only in-progress shows loadingView.
     */
    private fun showStatus(status: Int, msg: String?) {
        binding.msgTv.text = msg
        when (status) {
            successStatus -> {
                binding.loadingView.visibility = View.GONE
                binding.statusIv.setImageResource(R.drawable.loading_success)
                binding.statusIv.isActivated = false
                binding.statusIv.isPressed = true
            }
            failStatus -> {
                binding.loadingView.visibility = View.GONE
                binding.statusIv.setImageResource(R.drawable.loading_fail)
                binding.statusIv.isActivated = true
                binding.statusIv.isPressed = false
            }
            warningStatus -> {
                binding.loadingView.visibility = View.GONE
                binding.statusIv.setImageResource(R.drawable.loading_warning)
                binding.statusIv.isActivated = true
                binding.statusIv.isPressed = false
            }
            else -> {
                binding.loadingView.visibility = View.VISIBLE
                binding.statusIv.setImageResource(R.drawable.logo)
                binding.statusIv.isActivated = false
                binding.statusIv.isPressed = true
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKpayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // With the extra missing, the cast fails and onCreate throws.
        kPayRequest = intent.getSerializableExtra("KPayRequest") as KPayRequest
        initWindow()

        // The cancel button appears only after 10000 ms; onPaySuccess removes this runnable.
        mRunable = Runnable { binding.cancelLayout.visibility = View.VISIBLE }
        handler.postDelayed(mRunable, 1000 * 10)

        kPayQueryListener = object : BaseDao<KPayQuery>() {
            // A failed query goes straight to closing the ticket.
            override fun payFail(msg: String) {
                closePayment()
            }

            override fun onResult(kPayQuery: KPayQuery) {
                SdkLogger.getInstance().debug(logTag + "KPayQueryListener onResult")
                // Mapping: 2 succeeds; 1 polls again after 1000 ms unless cancelled; 3 or 6 fail
                // clearing the pre-order; null or any other value closes the ticket. Example:
                // replies 1, 1, 2 give two re-polls about a second apart, then success.
                if (kPayQuery.payResult != null) {
                    when {
                        kPayQuery.payResult?.toInt() == 2 -> onPaySuccess(kPayQuery)
                        kPayQuery.payResult?.toInt() == 1 -> {
                            mainHandler.postDelayed({
                                if (hasCanceled) {
                                    SdkLogger.getInstance().debug(logTag + "startQuery hasCanceled = $hasCanceled")
                                    return@postDelayed
                                }
                                startQuery()
                            }, 1000L)
                        }
                        kPayQuery.payResult?.toInt() == 3 || kPayQuery.payResult?.toInt() == 6 -> {
                            showFailureAndFinishLater(true, getString(R.string.pay_cancel_already))
                        }
                        else -> closePayment()
                    }
                } else {
                    closePayment()
                }
            }
        }

        // A card reader is set up only when none exists; setup failure ends as failure clearing
        // the pre-order.
        if (PayMethodConfig.cardReader() == null) {
            PayMethodConfig.initCardReader(object : ResultCallback {
                override fun success() {
                    startPay()
                }

                override fun error(msg: String) {
                    showFailureAndFinishLater(true, msg)
                }
            })
        } else {
            startPay()
        }

        // Ignored after finishing and on fast repeat clicks keyed "fun_btn_1"; polling is stopped
        // before the close request goes out.
        binding.cancelBtn.setOnClickListener {
            if (isFinished) {
                SdkLogger.getInstance().debug(logTag, "点击取消按钮 失败，因为已经isFinished = $isFinished")
                return@setOnClickListener
            }
            if (ClickGuard.isFastClick("fun_btn_1")) return@setOnClickListener
            SdkLogger.getInstance().debug(logTag, "点击取消按钮")
            cancelPendingWork()
            closePayment()
        }
    }

    /**
     * Back is consumed, so the screen leaves only through one of the finish paths.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Keeps the activity to finish it: success clears the local pre-order, error keeps it and
     * shows the message.
     */
    class CancelQueryCallback(private val activity: KPayActivity) : ResultCallback {
        override fun success() {
            SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}QUERY_IGNORE 成功")
            activity.showFailureAndFinishLater(true, activity.getString(R.string.pay_cancel_already))
        }

        override fun error(msg: String) {
            SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}QUERY_IGNORE 失败：$msg")
            activity.showFailureAndFinishLater(false, msg)
        }
    }

    /**
     * Only logs the outcome; the payment flow is unchanged.
     */
    class ReadCardCallback : ResultCallback {
        override fun success() {
            SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}READ_CARD 成功")
        }

        override fun error(msg: String) {
            SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}READ_CARD 失败：$msg")
        }
    }

    /**
     * Only logs the outcome; no state or result changes.
     */
    class SaleReversalCallback : ResultCallback {
        override fun success() {
            SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}SALE_REVERSAL 成功")
        }

        override fun error(msg: String) {
            SdkLogger.getInstance().debug("${PayMethodConfig.logPrefix()}SALE_REVERSAL 失败：$msg")
        }
    }

    companion object
}
