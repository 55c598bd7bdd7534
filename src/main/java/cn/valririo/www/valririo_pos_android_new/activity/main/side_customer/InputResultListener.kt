/*
 * Receives text typed in an input dialog and puts it both on the given TextView and in the
 * fragment's uploadedUrls under this key.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.side_customer

import android.content.Intent
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment

class InputResultListener(
    private val view: TextView,
    private val fragment: CustomerServiceProjectDetailFragment,
    private val key: String
) : BaseDialogFragment.DialogCallback {

    override fun onResult(data: Intent?) {
        if (data != null) {
            val result = data.getStringExtra("input_result")
            // A null or empty result is ignored, so the earlier text and map entry stay;
            // UploadCallback later reads this same key as the image remark.
            if (!result.isNullOrEmpty()) {
                view.text = result
                fragment.uploadedUrls[key] = result
            }
        }
    }

    override fun onCancelled() {}

    override fun onConfirmed() {}
}
