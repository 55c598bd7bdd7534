/*
 * Hosts a QR code screen. It shows a QrCodeFragment for the resultType passed in the intent and
 * finishes with the scanned data once a matching input event arrives. Closing the fragment closes
 * the activity.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import com.squareup.otto.Subscribe

class QrCodeActivity : BaseActivity() {
    private var resultType = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_shell)
            initWindow()
            resultType = intent.getIntExtra("resultType", 0)
            addFragment(QrCodeFragment.newInstance(resultType).also { it.setCloseListener { closeActivity() } })
        }

        val viewCache: MutableMap<Int, View> = mutableMapOf()

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 7 events whose resultType equals the one from the intent are handled.
        if (event.type != 7 || resultType != event.resultType) {
            return
        }

        // Null or empty data is ignored and the screen stays open. Otherwise the data is returned
        // under the key data with RESULT_OK.
        event.data?.takeIf { it.isNotEmpty() }?.let { barcode ->
            val data = Intent()
            data.putExtra("data", event.data)
            setResult(RESULT_OK, data)
            finish()
        }
    }
}
