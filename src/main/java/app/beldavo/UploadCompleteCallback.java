/*
 * Final stage of the raw upload started by AuthUploadCallback. On a success reply it deletes the
 * local file only when the reply reports success, then reports that same flag; on an error reply
 * it reports failure and keeps the file.
 */
package app.beldavo;

import app.callback.ApiCallback;

import cn.valririo.www.http.vo.ApiRespondData;

import log.Logger2;

class UploadCompleteCallback implements ApiCallback {
    final AuthUploadCallback authCallback;

    UploadCompleteCallback(AuthUploadCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void error(ApiRespondData respond) {
        // The error path logs the reply's success flag too, but always reports false.
        Logger2.debug("jcs---->", "上传成功？ == " + respond.isSuccess());
        AiImageManager.handleUploadResult(false, this.authCallback.uploadImage, this.authCallback.callback);
    }

    @Override
    public void success(ApiRespondData respond) {
        Logger2.debug("jcs---->", "上传成功？ == " + respond.isSuccess());
        // A success callback whose reply is not marked successful keeps the file and reports
        // false.
        if (respond.isSuccess()) {
            Logger2.debug("jcs---->", "成功删除文件 == " + this.authCallback.file.getAbsolutePath());
            this.authCallback.file.delete();
        }
        AiImageManager.handleUploadResult(respond.isSuccess(), this.authCallback.uploadImage, this.authCallback.callback);
    }
}
