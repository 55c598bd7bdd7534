/*
 * Final stage of the resumable upload: it passes the outcome and the server's result string to the
 * caller's callback, if one was given, and then deletes the local file by path when the upload
 * succeeded and deletion was requested.
 */
package app.beldavo;

import cn.valririo.www.util.FileUtils2;

import com.upyun.library.listener.UpCompleteListener;

import log.Logger2;

class ResumeUploadCompleteListener implements UpCompleteListener {
    final ResumeUploadCallback resumeCallback;

    ResumeUploadCompleteListener(ResumeUploadCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    @Override
    public void onComplete(boolean isSuccess, String result) {
        Logger2.info("jcs---->" + "resumeUpload.." + isSuccess + ":" + result);
        // The caller's callback may be null, so the deletion below still runs without one.
        if (this.resumeCallback.callback != null) {
            this.resumeCallback.callback.onComplete(isSuccess, result);
        }
        // The file is removed only when the upload succeeded and the flag is set.
        if (isSuccess && this.resumeCallback.deleteOnSuccess) {
            FileUtils2.deleteFile(this.resumeCallback.filePath);
        }
    }
}
