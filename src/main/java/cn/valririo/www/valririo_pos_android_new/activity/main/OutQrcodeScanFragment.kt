/*
 * Full-screen page that waits for a scan, then leaves and returns the scanned code to its caller.
 * It registers on the event bus when its view is created, and resets the shared scanner on devices
 * accepted by DeviceUtil.isSunmiMiniDevice. An InputEvent with type 7 and resultType 3 triggers a
 * back press and dispatches RESULT_OK with the data in the "code" extra. The back text view only
 * goes back, with no result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.otto.Subscribe
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import app.config.DeviceUtil

/**
 * 二维码扫描页面，扫描结果通过 InputEvent 获取后回传
 */
class OutQrcodeScanFragment : BaseFragment() {

    companion object {
        fun create(): OutQrcodeScanFragment = OutQrcodeScanFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_out_qrcode_scan, container, false)
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.back_tv).setOnClickListener {
            activity?.onBackPressed()
        }
        if (DeviceUtil.isSunmiMiniDevice()) {
            initScanner()
        }
    }

    private fun initScanner() {
        ManagerApp.scanner.reset()
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        val type = event.type
        val code = event.data

        if (type == 7 && event.resultType == 3) {
            // Posted to the root view so that the back press and result run on the UI thread after
            // the event dispatch returns.
            rootView.post {
                activity?.onBackPressed()
                val intent = Intent().apply {
                    putExtra("code", code)
                }
                // The result is dispatched after the back press, with the scanned data under
                // "code".
                dispatchActivityResult(Activity.RESULT_OK, intent)
            }
        }
    }

    override fun onDestroyView() {
        // Unlike the start, the reset here runs on every device before the view is torn down.
        ManagerApp.scanner.reset()
        super.onDestroyView()
    }
}
