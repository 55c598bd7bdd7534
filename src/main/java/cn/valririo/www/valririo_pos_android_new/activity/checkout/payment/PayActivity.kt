/*
 * Runs one third-party scan payment on screen and returns its outcome to the caller. PayActivity
 * takes a PaymentPayRequest from its launch intent, starts it through OnlinePayManager, and sends
 * every result from the start, later status queries and a manual cancel through updateStatus and
 * then into onPaySuccess or onPayFail. The shared finished flag lets only the first terminal
 * outcome set the activity result: RESULT_OK carries the SDK result, and RESULT_CANCELED carries a
 * response with no result plus a clearLocalPreOrder flag. Network loss pauses the flow behind a
 * dialog, and Otto device events resume it with one status query.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import app.log.AppLogger

import app.pay.OnlinePayListener
import app.pay.OnlinePayManager
import app.pay.PayResultListener

import com.squareup.otto.Subscribe

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.SpeechPlayer
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import cn.valririo.www.vo.pay.PaymentPayResponse

import me.grantland.widget.AutofitTextView

/**
 * 第三方扫码支付页面
 */
class PayActivity : BaseActivity() {
    /**
     * Set to the activity tag in onCreate and passed with every manager call, so one tag covers
     * all of this screen's requests.
     */
    lateinit var mRequestTag: String

    lateinit var mPosScanPayHelper: OnlinePayManager
    /**
     * Latest result from onResult, kept so later queries and cancels can send its localOrderNo; it
     * stays null until the first onResult arrives, and then those calls send null.
     */
    private var onlinePayResult: SdkOnlinePayResult? = null

    private var mPaymentPayRequest: PaymentPayRequest? = null
    lateinit var mPaymentResponseListener: OnlinePayListener


    /**
     * Delayed task that reveals the cancel and force-complete buttons; it is removed on failure,
     * success and network warnings so they stay hidden.
     */
    lateinit var mRunable: Runnable

    /**
     * 等待网络恢复后重新查单
     */
    private var awaitingNetworkRetry = false
    /**
     * Time the network dialog's onResult was chosen, the reference for the two-minute wait in
     * onDeviceChange.
     */
    private var lastNetworkCheckTime: Long = 0

    /**
     * Non-null while a showWarning dialog is open, so a second warning is dropped instead of
     * stacked.
     */
    var warningDialog: WarningDialogFragment? = null
    /**
     * Set once by the first terminal path; afterwards finishPayFail and onPaySuccess return at
     * once.
     */
    private var finished = false
    /**
     * Makes release idempotent, since both onPause and onDestroy call it.
     */
    private var released = false
    /**
     * Created during construction on the main thread, so every delayed task below runs on the UI
     * thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.getInstance().logMessage(tag, "PayActivity onCreate")
        setContentView(R.layout.activity_pay)

        //获取参数
        mPaymentPayRequest = intent.getSerializableExtra("paymentPayRequest") as? PaymentPayRequest

        // Without a request nothing can be paid or cancelled, so the screen closes before any
        // lateinit field is set; release checks for that case.
        if (mPaymentPayRequest === null) {
            AppLogger.getInstance().logMessage(tag, "PayActivity onCreate fail: mPaymentPayRequest == null")
            showToast("PaymentPayRequest is null")
            finish()
            return
        }

        fullScreen = true

        mRequestTag = tag


        //先执行支付，一直等到30秒后显示功能按钮
        mRunable = Runnable { findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.VISIBLE }
        // For 30000 ms the user sees only the progress state, and then the manual buttons appear
        // unless a terminal or network path removed the task first.
        handler.postDelayed(mRunable, 30000)

        mPosScanPayHelper = OnlinePayManager()

        mPaymentResponseListener = object : OnlinePayListener {
            override fun onSuccess(sdkOnlinePayResult: SdkOnlinePayResult) {
                onPaySuccess(PaymentPayResponse(mPaymentPayRequest!!, sdkOnlinePayResult))
            }

            override fun onFailure(clearPreOrder: Boolean, errorMessage: String) {
                onPayFail(clearPreOrder, errorMessage)
            }

            // Non-terminal outcomes arrive here from both startPayment and queryPaymentStatus,
            // because both get this same listener.
            override fun onResult(code: Int, message: String, result: SdkOnlinePayResult?) {
                onlinePayResult = result
                when (code) {
                    OnlinePayListener.codeNetError -> {    //显示重试提示框
                        showNetWarning()
                    }

                    OnlinePayListener.codePayFail -> {
                        onPayFail(false, message)
                    }

                    OnlinePayListener.codePaying -> {
                        updateStatus(0, message)
                    }

                    else -> {
                        updateStatus(3, message)
                        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.VISIBLE
                    }
                }
            }
        }

        mPosScanPayHelper.startPayment(mPaymentPayRequest!!, mRequestTag, mPaymentResponseListener)

        //取消
        findViewById<Button>(R.id.fun_btn_1).setOnClickListener {

            if (ClickGuard.isFastClick("fun_btn_1")) {
                return@setOnClickListener
            }

            AppLogger.getInstance().logMessage(tag, "点击取消按钮，弹窗提示：" + getString(R.string.online_cancel_warning))

            // Pending requests stop while the user decides; the dialog's choices then either
            // cancel the order or query its status again.
            mPosScanPayHelper.cancelAllRequests()

            //是否确认取消支付
            val dialog = WarningDialogFragment.withMessageRes(R.string.online_cancel_warning)
            dialog.apply {
                setCancelText(this@PayActivity.getString(R.string.online_pay_cancel))
                setOkText(this@PayActivity.getString(R.string.online_pay_continue))
                setListener(object : DialogCallback {
                    override fun onCancelled() {
                        AppLogger.getInstance().logMessage(this@PayActivity.tag, "关闭弹窗")
                        // Closing the dialog is handled like the confirm button, so a dismissal
                        // also cancels the payment.
                        cancelPayment()
                    }

                    override fun onConfirmed() {
                        AppLogger.getInstance().logMessage(this@PayActivity.tag, "点击停止付款")
                        cancelPayment()
                    }

                    override fun onResult(data: Intent?) {
                        AppLogger.getInstance().logMessage(this@PayActivity.tag, "点击继续付款")
                        // Continue paying restarts with the default query count, which shows the
                        // manual buttons again unless that count equals maxCycles.
                        startPayQuery()
                    }
                })
            }
            dialog.showInActivity(this@PayActivity)
        }

        //强制完成
        if (!mPaymentPayRequest!!.allowForceCheckout) {
            // The button is hidden but still gets its click listener below.
            findViewById<Button>(R.id.fun_btn_2).visibility = View.GONE
        }
        findViewById<Button>(R.id.fun_btn_2).setOnClickListener(ForceCompleteClick(this))
    }

    /**
     * 支付失败
     */
    private fun onPayFail(clearLocalPreOrder: Boolean, tips: String) {
        AppLogger.getInstance().logMessage(tag, "支付失败退出：onPayFail clearLocalPreOrder =  $clearLocalPreOrder, msg = $tips")

        // The order here shows the failure at once, stops the button timer and hides the buttons
        // so no new action starts, and leaves two seconds for the voice prompt before
        // finishPayFail runs.
        updateStatus(2, tips)
        handler.removeCallbacks(mRunable)
        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.GONE
        SpeechPlayer.speak(ManagerApp.getInstance(), getString(R.string.voice_pay_fail))
        handler.postDelayed(
            { finishPayFail(clearLocalPreOrder) },
            2000
        )
    }

    /**
     * Synchronized with onPaySuccess, so a late failure after a success, or a repeated failure,
     * cannot set a second result.
     */
    @Synchronized
    private fun finishPayFail(clearLocalPreOrder: Boolean) {
        AppLogger.getInstance().logMessage(tag, "支付失败退出：onPayFailFinish clearLocalPreOrder = $clearLocalPreOrder, isFinished = $finished")
        if (finished) {
            return
        }
        finished = true

        val intent = Intent()
        // The response carries no SDK result; clearLocalPreOrder tells the caller whether to drop
        // its local pre-order, and it is true only on the cancel onMessage path.
        intent.putExtra("paymentPayResponse", PaymentPayResponse(mPaymentPayRequest!!, null).apply {
            this.clearLocalPreOrder = clearLocalPreOrder
        })
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    @Synchronized
    private fun onPaySuccess(paymentPayResponse: PaymentPayResponse) {
        if (finished) {
            return
        }

        // finished is set before the 500 ms delay, so a failure arriving during the success
        // animation is already blocked.
        finished = true
        handler.removeCallbacks(mRunable)
        val message: String = getString(R.string.pay_success)

        updateStatus(1, message)
        handler.postDelayed({
            AppLogger.getInstance().logMessage(tag, "支付成功退出：onPaySuccess paymentPayResponse = " + JsonUtil.getGson().toJson(paymentPayResponse))

            val intent = Intent()
            intent.putExtra("paymentPayResponse", paymentPayResponse)
            setResult(RESULT_OK, intent)
            finish()
        }, 500)
    }

    /**
     * Sends a cancel for the order and routes its outcome: a confirmed cancel fails with
     * clearLocalPreOrder true, and a payment that completed anyway still ends as success.
     */
    private fun cancelPayment() {

        findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.GONE
        val msg = getString(R.string.cancel_payment)
        updateStatus(0, msg)
        mPosScanPayHelper.cancelPayment(
            mPaymentPayRequest!!.payMethod.code.toInt(),
            mPaymentPayRequest!!.ticketUid,
            onlinePayResult?.localOrderNo,
            mRequestTag,
            object : PayResultListener {
                override fun onSuccess(sdkOnlinePayResult: SdkOnlinePayResult) {
                    onPaySuccess(PaymentPayResponse(mPaymentPayRequest!!, sdkOnlinePayResult))
                }

                override fun onError(errorCode: Int, message: String) {

                    updateStatus(3, message)
                    // When the cancel result is unknown, a status query runs after 2 s with
                    // maxCycles as its limit, so startPayQuery keeps the manual buttons hidden
                    // during that bounded query.
                    if (errorCode == PayResultListener.codeRetryQuery) {
                        handler.postDelayed({ startPayQuery(mPosScanPayHelper.maxCycles) }, 2000)
                    } else if (errorCode == PayResultListener.codeNetError) {
                        showNetWarning()
                    } else if (errorCode == PayResultListener.codeShowWarning) {
                        // This warning has no cancel button, and every way of closing it ends in
                        // finishPayFail(false).
                        showWarning(false, message)
                    } else {
                        onPayFail(false, message)
                    }
                }

                override fun onMessage(message: String?) {
                    var tips = message
                    // An empty message from the manager falls back to the cancelled text, so the
                    // toast and log always carry a message.
                    if (TextUtils.isEmpty(tips)) {
                        tips = getString(R.string.pay_cancel_already)
                    }
                    onPayFail(true, tips!!)
                }
            })

        AppLogger.getInstance().logMessage(tag, "手动取消支付：", mPaymentPayRequest!!.ticketUid)
    }


    @Synchronized
    private fun release() {
        if (released) {
            return
        }

        released = true
        AppLogger.getInstance().logMessage(tag, "release")
        // Passing null removes every pending task, including the delayed finish calls from
        // onPayFail and onPaySuccess, so a result not yet set by then is not set at all.
        handler.removeCallbacksAndMessages(null)
        // mPosScanPayHelper is not initialized when onCreate returned early for a missing request.
        if (this::mPosScanPayHelper.isInitialized) {
            mPosScanPayHelper.cancelAllRequests()
        }
    }

    override fun showNetWarning() {
        // The 30-second button timer is cancelled here; from now on the buttons appear only
        // through startPayQuery or the two-minute rule in onDeviceChange.
        handler.removeCallbacks(mRunable)
        val dialog = NetWarningDialogFragment.newInstance()
        dialog.apply {
            setListener(object : DialogCallback {
                override fun onCancelled() {
                    startPayQuery()
                }

                override fun onConfirmed() {
                    startPayQuery()
                }

                // This choice waits for a connectivity event instead of querying now;
                // onDeviceChange finishes the wait.
                override fun onResult(data: Intent?) {
                    awaitingNetworkRetry = true
                    lastNetworkCheckTime = System.currentTimeMillis()
                    updateStatus(0, ManagerApp.getInstance().getString(R.string.checking_network))
                }
            })
        }

        dialog.showInActivity(this@PayActivity)
    }

    /**
     * 显示不带取消按钮提示框
     */
    private fun showWarning(clearLocalPreOrder: Boolean, msg: String) {
        // If a warning is already open, a new message is ignored and not shown.
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.withMessage(msg).apply {
                setHideCancel(true)
                setListener(object : DialogCallback {
                    override fun onCancelled() {
                        warningDialog = null
                        finishPayFail(clearLocalPreOrder)
                    }

                    override fun onConfirmed() {
                        warningDialog = null
                        finishPayFail(clearLocalPreOrder)
                    }

                    override fun onResult(data: Intent?) {
                        warningDialog = null
                        finishPayFail(clearLocalPreOrder)
                    }
                })
            }
            warningDialog!!.showInActivity(this@PayActivity)
        }
    }


    /**
     * Queries the order state with the shared payment listener, so results follow the same
     * onResult, onSuccess and onFailure paths as the first payment. With the default 999 the
     * buttons are shown; passing maxCycles (from the cancel retry) hides them.
     */
    private fun startPayQuery(maxQueryCount: Int = 999) {
        AppLogger.getInstance().logMessage(tag, "startPayQuery")
        if (maxQueryCount == mPosScanPayHelper.maxCycles) {
            findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.VISIBLE
        }

        val message = getString(R.string.query_pay_result)
        updateStatus(0, message)
        mPosScanPayHelper.queryPaymentStatus(
            false,
            mPaymentPayRequest!!.payMethod.code.toInt(),
            mPaymentPayRequest!!.ticketUid,
            onlinePayResult?.localOrderNo,
            mRequestTag,
            maxQueryCount,
            mPaymentResponseListener
        )
    }

    /**
     * 更新支付状态信息
     */
    private fun updateStatus(status: Int, message: String) {
        findViewById<AutofitTextView>(R.id.status_tv).setText(message)
        if (status == 1) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.loading_success)
            findViewById<ImageView>(R.id.status_iv).isActivated = false
            findViewById<ImageView>(R.id.status_iv).isPressed = true
        } else if (status == 2) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.loading_fail)
            findViewById<ImageView>(R.id.status_iv).isActivated = true
            findViewById<ImageView>(R.id.status_iv).isPressed = false
        } else if (status == 3) {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.loading_warning)
            findViewById<ImageView>(R.id.status_iv).isActivated = true
            findViewById<ImageView>(R.id.status_iv).isPressed = false
        } else {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.status_iv).setImageResource(R.drawable.loading_logo)
            findViewById<ImageView>(R.id.status_iv).isActivated = false
            findViewById<ImageView>(R.id.status_iv).isPressed = true
        }
    }

    /**
     * Otto handler for device events; this screen acts only on device 5 while it waits for the
     * network.
     */
    @Subscribe
    fun onDeviceChange(event: DeviceEvent) {
        AppLogger.getInstance().logMessage(tag, "onDeviceChange event = $event")
        if (event.device == 5) {
            if (awaitingNetworkRetry) {
                // Events after finish are logged and ignored, so no query starts on a closing
                // screen.
                if (isFinishing) {
                    AppLogger.getInstance().logMessage(tag, " 已经退出" + PayActivity::class.java.simpleName + " 不再处理网络回调：" + event)
                    return
                }
                val finalState: Int = event.type
                // The work is posted to the UI thread, and awaitingNetworkRetry is checked again
                // inside the post because it may change before the post runs.
                findViewById<RelativeLayout>(R.id.loading_rl).post {
                    // Type 1 clears the flag before querying, so repeated events start only one
                    // query.
                    if (finalState == 1) {
                        if (awaitingNetworkRetry) {
                            awaitingNetworkRetry = false /**网络断开重连后，首先执行一次查单*/
                            startPayQuery()
                        }
                    } else {
                        if (awaitingNetworkRetry) {
                            /**2分钟后显示手动处理按钮*/
                            val time: Long = 2 * 60 * 1000
                            // Other types show the buttons only once more than 120000 ms have
                            // passed since the dialog choice: an event 90 s in does nothing, and
                            // one at 130 s shows them.
                            if (System.currentTimeMillis() - lastNetworkCheckTime > time) {
                                findViewById<LinearLayout>(R.id.fun_btn_ll).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.getInstance().logMessage(tag, "PayActivity onNewIntent")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.getInstance().logMessage(tag, "PayActivity onDestroy")

        release()
    }

    override fun onPause() {
        super.onPause()
        AppLogger.getInstance().logMessage(tag, "PayActivity onPause")
        // Releasing as soon as the activity is finishing stops callbacks earlier than onDestroy
        // would; the released flag makes the later call a no-op.
        if (isFinishing) {
            release()
        }
    }

    override fun onRestart() {
        super.onRestart()
        AppLogger.getInstance().logMessage(tag, "PayActivity onRestart")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.getInstance().logMessage(tag, "PayActivity onResume")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.getInstance().logMessage(tag, "PayActivity onStart")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.getInstance().logMessage(tag, "PayActivity onStop")
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // The back key is consumed, so the user can only leave through the on-screen buttons or a
        // final result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These give outside code, such as the force-complete listener, access to private state and
     * actions without exposing the members themselves.
     */
    companion object {
        fun getLogTag(activity: PayActivity): String = activity.logTag

        fun getPayRequest(activity: PayActivity): PaymentPayRequest? = activity.mPaymentPayRequest

        /**
         * Goes through the same finished guard, so a force completion after any other terminal
         * outcome is ignored.
         */
        fun notifySuccess(activity: PayActivity, response: PaymentPayResponse) = activity.onPaySuccess(response)

        /** Force completion was abandoned: the paused status query starts again. */
        fun cancelForceComplete(activity: PayActivity) = activity.startPayQuery()
    }
}
