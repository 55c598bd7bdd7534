/*
 * Handles the authorization reply for a resumable upload. With a valid result it builds a
 * ParallelResumeUploader from the returned URL, date and authorization, applies the timeout,
 * forwards percentage progress to the caller's callback, and starts the upload with a
 * ResumeUploadCompleteListener holding this object. An error reply, an unparsable body or a
 * missing result is logged and reported as failed through AiImageManager.notifyResult with the
 * network error message. The fields stay package-visible for the listener.
 */
package app.beldavo;

import app.callback.ApiCallback;
import app.log.AppLogger;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.FileAuthSuccessResponse;

import com.upyun.library.common.ParallelResumeUploader;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;

import cn.valririo.www.util.JsonUtil;

import log.Logger2;

class ResumeUploadCallback implements ApiCallback {
    final AiImageManager.UploadCallback callback;
    /**
     * Deletion after success goes by filePath, while the upload itself reads file.
     */
    final boolean deleteOnSuccess;
    final File file;
    final String filePath;
    final int timeout;

    ResumeUploadCallback(int timeout, AiImageManager.UploadCallback callback, File file, boolean deleteOnSuccess, String filePath) {
        this.timeout = timeout;
        this.callback = callback;
        this.file = file;
        this.deleteOnSuccess = deleteOnSuccess;
        this.filePath = filePath;
    }

    @Override
    public void error(ApiRespondData respond) {
        AppLogger.getInstance().logMessage("calculateRodsPicturesUpload " + respond.getVolleyErrorMessage());
        AiImageManager.notifyResult(this.callback, false, respond.getVolleyErrorMessage());
    }

    @Override
    public void success(ApiRespondData respond) {
        FileAuthSuccessResponse authResponse = JsonUtil.fromJson(respond.getRaw(), FileAuthSuccessResponse.class);
        if (authResponse != null) {
            FileAuthSuccessResponse.Result result = authResponse.getResult();
            if (result != null) {
                Logger2.debug("jcs---->", "result.getUploadUrl() == " + result.getUploadUrl() + " getGmtDate = " + result.getGmtDate());
                ParallelResumeUploader uploader = new ParallelResumeUploader(result.getUploadUrl(), result.getGmtDate(), result.getAuthorization());
                uploader.setTimeout(this.timeout);
                uploader.setOnProgressListener(new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        // Skips the update when the length is zero, which would divide by zero;
                        // for example, 512 of 2048 bytes reports 25, and integer division
                        // truncates.
                        if (contentLength != 0) {
                            long progress = (bytesWrite * 100) / contentLength;
                            if (callback != null) {
                                callback.onProgress(progress);
                            }
                            Logger2.info("jcs---->" + "resumeUpload.." + ((100 * bytesWrite) / contentLength) + "%");
                            Logger2.info("jcs---->" + "resumeUpload.." + bytesWrite + "::" + contentLength);
                        }
                    }
                });
                uploader.upload(this.file, null, new ResumeUploadCompleteListener(this));
                return;
            }
            // A parsed reply without a result is reported the same way as an unparsable one.
            AppLogger.getInstance().logMessage("calculateRodsPicturesUpload " + respond.getVolleyErrorMessage());
            AiImageManager.notifyResult(this.callback, false, respond.getVolleyErrorMessage());
            return;
        }
        AppLogger.getInstance().logMessage("calculateRodsPicturesUpload " + respond.getVolleyErrorMessage());
        AiImageManager.notifyResult(this.callback, false, respond.getVolleyErrorMessage());
    }
}
