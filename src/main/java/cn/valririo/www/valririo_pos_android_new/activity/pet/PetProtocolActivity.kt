/*
 * Shows an editable protocol text and saves it to a file under the app data directory. The text is
 * loaded the first time the window gains focus, preferring the saved file and falling back to a
 * bundled asset. Saving runs in a background task that reports success or failure with a toast and
 * closes the screen only on success. Views are looked up once and kept in a map.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AssetTextReader
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as IdRes2
import app.settings.StoragePaths

class PetProtocolActivity : BaseActivity(), View.OnClickListener {

    private fun bindClickListeners() {
        (findCachedView(IdRes2.close_ib) as ImageView).setOnClickListener(this)
        (findCachedView(IdRes2.cancelBtn) as Button).setOnClickListener(this)
        (findCachedView(IdRes2.saveBtn) as Button).setOnClickListener(this)
    }

    override fun initOnFirstFocus(): Boolean {
        // The text is loaded before delegating to the base class.
        loadProtocolText()
        return super.initOnFirstFocus()
    }

    // Uses the saved protocol text, falling back to the bundled default
    private fun loadProtocolText() {
        // This is the same path that SaveProtocolTask writes to, so a saved edit is shown the next
        // time the screen opens.
        var content: CharSequence? = StoragePaths.readText("${StoragePaths.dataDir}/pet_protocol")
        if (content.isNullOrEmpty()) {
            content = AssetTextReader.readAssetLines(ManagerApp.getInstance(), "pet_protocol")
        }
        (findCachedView(IdRes2.protocolEd) as EditText).setText(content)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> finish()
            R.id.cancelBtn -> finish()
            R.id.saveBtn -> SaveProtocolTask().execute()
        }
    }

    inner class SaveProtocolTask : AsyncTask<Void, Void, Boolean>() {

        /**
         * This is filled on the UI thread in onPreExecute so that doInBackground never touches
         * views.
         */
        private var protocolText: String = ""

        override fun onPreExecute() {
            showLoadingRes(R.string.saving)
            protocolText = (findCachedView(IdRes2.protocolEd) as EditText).text.toString()

        }

        /**
         * The editor text is read on the UI thread before the write; a write failure returns false and
         * leaves the screen open.
         */
        override fun doInBackground(vararg params: Void?): Boolean {
            val filePath: String = StoragePaths.dataDir + "/pet_protocol"
            return StoragePaths.writeFile(protocolText, filePath)
        }

        override fun onPostExecute(result: Boolean?) {
            hideLoading()
            // doInBackground returns a non-null Boolean, so the assertion holds.
            if (result!!) {
                showToastRes(R.string.save_success)
                finish()
            } else {
                showToastRes(R.string.save_fail)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_pet_protocol)
        bindClickListeners()
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A view is cached by id after its first successful lookup. An id that is not found returns
     * null and is looked up again on the next call.
     */
    private fun findCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        findViewById<View>(viewId)?.let {
            viewCache[viewId] = it
            return it
        }
        return null
    }
}
