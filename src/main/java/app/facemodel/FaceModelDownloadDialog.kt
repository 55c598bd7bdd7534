/*
 * Shows a non-cancelable dialog that starts a face model download as soon as it is built. It
 * mirrors each reported percentage in a progress bar and label, and on success or failure
 * dismisses itself before passing the result to the caller's callback. Progress updates are posted
 * through the percent label, so the views are changed from that view's message queue. The cancel
 * link stops the current downloader and reports a failure itself.
 */
package app.facemodel

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.valririo.www.http.faceDetect.FaceDownloader
import cn.valririo.www.http.faceDetect.MoodelUpdateCallback
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard

import com.pospalface.bean.model.FaceModel

class FaceModelDownloadDialog(
    private val context: Context,
    moodel: FaceModel,
    private val callback: MoodelUpdateCallback?
) : Dialog(context, R.style.TransParentDialogStyle), View.OnClickListener {

    private val progressBar: ProgressBar
    private val percentText: TextView
    private val titleText: TextView
    private val cancelLayout: LinearLayout
    private val cancelText: TextView
    /**
     * Kept so that the cancel link and any restart can stop the running download; it is null until
     * startDownload runs.
     */
    private var downloader: FaceDownloader? = null

    init {
        setContentView(R.layout.dialog_face_model_download)
        progressBar = findViewById(R.id.pb_progress)
        percentText = findViewById(R.id.tv_percent)
        titleText = findViewById(R.id.title_tv)
        cancelLayout = findViewById(R.id.cancel_ll)
        cancelText = findViewById(R.id.cancel_tv)
        cancelText.setOnClickListener(this)
        // Back presses cannot close the dialog, so leaving early goes through the cancel link when
        // it is shown.
        setCancelable(false)
        startDownload(moodel)
    }

    private fun startDownload(moodel: FaceModel) {
        // Any earlier download is stopped before its reference is replaced, so only one downloader
        // is tracked at a time.
        downloader?.cancel()
        downloader = FaceDownloader()
        downloader!!.downloadAndUpdate(moodel, object : MoodelUpdateCallback {
            override fun success() {
                dismiss()
                callback?.success()
            }

            override fun failure(msg: String) {
                dismiss()
                callback?.failure(msg)
            }

            override fun updateProgress(progress: Int) {
                percentText.post {
                    updateUi(progress)
                }
            }

            private fun updateUi(progress: Int) {
                progressBar.progress = progress
                percentText.text = "$progress%"
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.cancel_tv) {
            // A tap that ClickGuard flags as too fast is ignored, so the cancel and the failure
            // report are not repeated for it.
            if (ClickGuard.isFastClick()) return
            downloader?.cancel()
            callback?.failure("手动取消")
            dismiss()
        }
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }

    fun setCancelVisible(enable: Boolean) {
        // INVISIBLE keeps the layout's space, so hiding the link does not shift the dialog's other
        // views.
        cancelLayout.visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

}
