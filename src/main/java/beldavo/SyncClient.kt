package beldavo

import ai.model.StorageConfig
import app.beldavo.StudySyncManager
import app.callback.ResultCallback
import log.Logger2

/**
 * The study-data sync of the v4 model the AI event handlers ask for (event 6 uploads, 5
 * downloads): StudySyncManager's backup and download.
 */
object SyncClient {

    interface SyncCallback {
        fun onSuccess()

        fun onError(msg: String)
    }

    /** Backs the model's study data up to the cloud. */
    fun uploadModel(model: StorageConfig?) {
        StudySyncManager.backupStudyData(false, model, object : ResultCallback {
            override fun success() {
            }

            override fun error(message: String?) {
                Logger2.info("ai---->uploadModel $message")
            }
        })
    }

    /**
     * Downloads and unpacks the model's study data; StudySyncManager reports no outcome, so the
     * callback is not called.
     */
    fun downloadModel(onlyStudyList: Boolean, model: StorageConfig?, callback: SyncCallback) {
        StudySyncManager.downloadAndExtractStudyData(model)
    }
}
