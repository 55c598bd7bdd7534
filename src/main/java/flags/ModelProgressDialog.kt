/*
 * Downloads the model handed in at construction while showing its percentage, and relays each
 * progress step, the success or the failure to the optional callback. The download starts inside
 * init, so building the dialog starts it even before show is called. Progress reaches the views
 * through post, while the outer callback is told on whatever thread the downloader reports from.
 */
package flags

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import ai.model.ModelDescriptor
import app.download.DownloadCallback
import app.download.ModelDownloader
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Non-cancelable dialog that downloads a recognition model as soon as it is built, shows the
 * progress and hands the outcome to the callback; the cancel text stops the download.
 */
class ModelProgressDialog(
    context: Context,
    moodel: ModelDescriptor,
    themeResId: Int,
    private val callback: DownloadCallback?
) : Dialog(context, themeResId), View.OnClickListener {

    private val progressBar: ProgressBar
    private val percentText: TextView
    private val titleText: TextView
    private val cancelLayout: LinearLayout
    /**
     * One downloader per dialog; it is the one the cancel text stops.
     */
    private val downloader = ModelDownloader()

    init {
        setContentView(R.layout.dialog_model_download)
        progressBar = findViewById(R.id.pb_progress)
        percentText = findViewById(R.id.tv_percent)
        titleText = findViewById(R.id.title_tv)
        cancelLayout = findViewById(R.id.cancel_ll)
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        setCancelable(false)
        downloader.download(moodel, object : DownloadCallback {
            override fun updateProgress(progress: Int) {
                // post queues the bar and text change on the view's UI thread; e.g. progress 42
                // sets the bar to 42 and the text to 42%.
                percentText.post {
                    progressBar.progress = progress
                    percentText.text = "$progress%"
                }
                // Told at once rather than through post, so the outer callback can see a value
                // before the view shows it.
                callback?.updateProgress(progress)
            }

            override fun success() {
                dismiss()
                callback?.success()
            }

            override fun failure(msg: String) {
                // Failure closes the dialog just as success does, and msg goes to the callback
                // unchanged.
                dismiss()
                callback?.failure(msg)
            }
        })
    }

    override fun onClick(v: View) {
        if (v.id == R.id.cancel_tv) {
            // Taps that ClickGuard.isFastClick reports as too quick do nothing.
            if (ClickGuard.isFastClick()) return
            // Cancelling only stops the download and closes the dialog; this method does not tell
            // the outer callback anything.
            downloader.cancel()
            dismiss()
        }
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }

    fun setCancelVisible(visible: Boolean) {
        // INVISIBLE keeps the cancel area's space in the layout, unlike GONE.
        cancelLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
