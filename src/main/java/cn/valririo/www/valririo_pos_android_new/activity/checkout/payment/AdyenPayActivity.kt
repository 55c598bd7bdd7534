/*
 * Runs one payment through AdyenPayHelper on its own screen. onCreate reads the AdyenPayRequest
 * from the launching intent, builds a response listener, and starts either a code-based or a plain
 * payment. The listener drives the screen: messages change the status text, onCancelable shows the
 * cancel button, and success or failure ends in finishWithSuccess or finishWithCancel. These
 * return RESULT_OK with an "adyenPayResponse" extra or RESULT_CANCELED with an "adyenPayDel" flag.
 * The shared finished flag lets only the first outcome set the result, and release runs once to
 * drop pending delayed tasks and release the helper.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout.payment

import app.jalsalio.AdyenPayHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.databinding.ActivityAdyenPayBinding
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.adyen.AdyenOrderDO
import cn.valririo.www.vo.pay.AdyenPayRequest
import app.log.SdkLogger

class AdyenPayActivity : BaseActivity() {

    companion object Companion {}

    /**
     * Created while the activity is constructed on the main thread, so the delayed finishes posted
     * here run on the main thread.
     */
    private val handler = Handler()

    /**
     * Codes understood by updateStatus; any other value, including the initial 0 of status,
     * selects the in-progress look with the spinner shown.
     */
    private val STATUS_SUCCESS = 1
    private val STATUS_FAIL = 2
    private val STATUS_WARNING = 3

    /**
     * cancelPayment and onMessage pass this back into updateStatus, so their text-only updates
     * keep the icon this value selects; at 0 that is the in-progress look.
     */
    var status = 0
        private set

    private lateinit var mAdyenPayHelper: AdyenPayHelper

    lateinit var adyenPayRequest: AdyenPayRequest

    /**
     * Copied from the base class tag in onCreate; the same value goes to pay or payWithCode and
     * later to cancelPay.
     */
    private lateinit var mRequestTag: String

    private lateinit var adyenPayResponseListener: AdyenPayHelper.AdyenPayResponseListener

    lateinit var binding: ActivityAdyenPayBinding

    /**
     * 传入的错误信息, 显示错误信息, 并退出界面
     *
     * @param msg                错误信息
     * @param showByDialog       是否用弹窗提示
     * @param delLocalTicket    是否删除该单
     */
    private fun showErrorAndExit(msg: String, showByDialog: Boolean, delLocalTicket: Boolean) {
        // Hidden first so no cancellation can be started while a failure is being reported.
        binding.cancelLayout.visibility = View.GONE
        if (showByDialog) {
            val df = WarningDialogFragment.withMessage(msg).apply {
                setHideCancel(true)
                setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onCancelled() {}

                    override fun onConfirmed() {}

                    // Only onResult closes the screen; the empty onCancelled and onConfirmed leave
                    // it open.
                    override fun onResult(data: Intent?) {
                        finishWithCancel(delLocalTicket)
                    }
                })
            }
            df.showInActivity(this@AdyenPayActivity)
        } else {
            updateStatus(STATUS_FAIL, msg)
            // Example: a failure with showByDialog false shows the fail icon for 2000 ms and then
            // finishes; if release runs first, removeCallbacksAndMessages drops this pending
            // finish.
            handler.postDelayed({ finishWithCancel(delLocalTicket) }, 2000)
        }
    }

    private var finished = false
    @Synchronized
    private fun finishWithCancel(delLocalTicket: Boolean) {
        if (finished.not()) {
            finished = true

            SdkLogger.getInstance().debug("支付失败退出：" + AdyenPayActivity::class.java.simpleName)
            val intent = Intent()
            intent.putExtra("adyenPayDel", delLocalTicket)
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    /**
     * 支付成功
     *
     */
    @Synchronized
    private fun finishWithSuccess(sdkTicketPayment: SdkTicketPayment) {
        // finished is set at once even though the finish is delayed 500 ms, so a failure arriving
        // in that window is ignored.
        if (finished.not()) {
            finished = true

            updateStatus(STATUS_SUCCESS, getString(R.string.pay_success))
            handler.postDelayed({
                SdkLogger.getInstance().debug("支付成功退出：" + this@AdyenPayActivity::class.java.simpleName)
                val intent = Intent().apply {
                    putExtra("adyenPayResponse", sdkTicketPayment)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }, 500)
        }
    }

    /**
     * 取消支付
     */
    private fun cancelPayment() {
        binding.cancelLayout.visibility = View.GONE
        // Passes the current status so only the text changes, not the icon.
        updateStatus(status, getString(R.string.cancel_payment))
        // The listener from onCreate is passed again, so any outcome of the cancel is handled by
        // the same callbacks.
        mAdyenPayHelper.cancelPay(this, mRequestTag, adyenPayRequest.ticketUid, adyenPayResponseListener)
    }

    /**
     * Lets release be called from both onPause and onDestroy while its body runs only once.
     */
    private var released = false
    @Synchronized
    private fun release() {
        if (released.not()) {
            released = true
            SdkLogger.getInstance().debug(tag + "release")
            // A null token removes every pending callback and message, including the delayed
            // finishes.
            handler.removeCallbacksAndMessages(null)
            mAdyenPayHelper.release()
        }
    }

    /**
     * 更新文案和对应的状态图片
     *
     * @param status             状态
     * @param msg                文案
     */
    private fun updateStatus(status: Int, msg: String) {
        binding.statusTv.text = msg
        // Success shows the success icon with isPressed true; fail and warning set isActivated
        // true; any other status shows the spinner and logo.
        when {
            status == STATUS_SUCCESS -> {
                binding.progressView.visibility = View.GONE
                binding.statusIv.apply {
                    setImageResource(R.drawable.loading_success)
                    isActivated = false
                    isPressed = true
                }
            }
            status == STATUS_FAIL -> {
                binding.progressView.visibility = View.GONE
                binding.statusIv.apply {
                    setImageResource(R.drawable.loading_fail)
                    isActivated = true
                    isPressed = false
                }
            }
            status == STATUS_WARNING -> {
                binding.progressView.visibility = View.GONE
                binding.statusIv.apply {
                    setImageResource(R.drawable.loading_warning)
                    isActivated = true
                    isPressed = false
                }
            }
            else -> {
                binding.progressView.visibility = View.VISIBLE
                binding.statusIv.apply {
                    setImageResource(R.drawable.loading_logo)
                    isActivated = false
                    isPressed = true
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAdyenPayBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        // The cast throws if the extra is missing or of another type, so a caller must always
        // supply it.
        adyenPayRequest = intent.getSerializableExtra("adyenPayRequest") as AdyenPayRequest

        initWindow()

        mRequestTag = tag

        // Stays hidden until the helper calls onCancelable.
        binding.cancelLayout.visibility = View.GONE

        mAdyenPayHelper = AdyenPayHelper()

        adyenPayResponseListener = object : AdyenPayHelper.AdyenPayResponseListener {
            override fun onPaySuccess(adyenOrderDO: AdyenOrderDO) {
                SdkLogger.getInstance().info(tag + "AdyenPay success")

                // Built from the request's pay method and amount, then given the returned order
                // and its localOrderNo.
                val sdkTicketPayment = SdkTicketPayment.getTicketPayment(adyenPayRequest.payMethod, adyenPayRequest.amount).apply {
                    localOrderNo = adyenOrderDO.localOrderNo
                    adyenOrderDO.also {
                        this.adyenOrderDO = it
                    }
                }
                finishWithSuccess(sdkTicketPayment)
            }

            override fun onMessage(msg: String) {
                updateStatus(status, msg)
            }

            override fun onPayFail(msg: String, showByDialog: Boolean, delLocalTicket: Boolean) {
                showErrorAndExit(msg, showByDialog, delLocalTicket)
                SdkLogger.getInstance().info(tag + msg)
            }

            override fun onCancelable() {
                binding.cancelLayout.visibility = View.VISIBLE
            }
        }

        // A pay method code of -502 takes payWithCode, which needs adyenPayRequest.code to be
        // non-null or !! throws; every other code uses pay with amount and tipAmount.
        if (adyenPayRequest.payMethod.code == -502) {
            mAdyenPayHelper.payWithCode(this, adyenPayRequest.code!!,
                adyenPayRequest.amount, adyenPayRequest.ticketUid, mRequestTag, adyenPayResponseListener)
        } else {
            mAdyenPayHelper.pay(this, adyenPayRequest.amount,
                adyenPayRequest.tipAmount, adyenPayRequest.ticketUid, mRequestTag, adyenPayResponseListener)
        }

        /** 取消支付 */
        binding.cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps that ClickGuard judges too fast under the key "fun_btn_1" are dropped, so
                // cancelPay is not sent twice in quick succession.
                if (ClickGuard.isFastClick("fun_btn_1")) {
                    return
                }
                SdkLogger.getInstance().debug(tag, "点击取消支付")
                cancelPayment()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here when finishing stops the helper before onDestroy, whose later call then
        // does nothing because released is set.
        if (isFinishing) {
            release()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the screen closes only through a payment outcome or the
        // cancel flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
