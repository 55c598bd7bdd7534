package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * Countdown for the send-verify-code button: it runs 60 seconds with a tick each second, showing
 * the remaining seconds as the button text. When it finishes, it re-enables the button and
 * restores its label.
 */
internal class VerifyCodeTimer(private val activity: AccountLoginQuickActivity) : CountDownTimer(60000L, 1000L) {

    override fun onFinish() {
        activity.enableSendCodeButton()
        activity.findViewById<AppCompatTextView>(ViewIds.send_verify_code).text =
            activity.getString(R.string.login_send_verify_code)
        cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates; for example, 59,400 ms left shows 59.
        val remainingSeconds = (millisUntilFinished / 1000).toString()
        activity.findViewById<AppCompatTextView>(ViewIds.send_verify_code).text =
            activity.getString(R.string.login_send_verify_code_timer, remainingSeconds)
    }
}
