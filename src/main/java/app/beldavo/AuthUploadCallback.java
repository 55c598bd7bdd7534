/*
 * First stage of a two-step file upload: it reads the upload-authorization reply and then sends
 * the file raw to the returned URL with the returned date and authorization header. It passes
 * itself to UploadCompleteCallback, which reads its file, image and callback fields for the second
 * stage. An error reply, an unparsable body or a missing result reports failure through
 * AiImageManager.handleUploadResult without sending the file.
 */
package app.beldavo;

import app.callback.ApiCallback;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.ai.AiUploadImage;

import java.io.File;

import cn.valririo.www.util.JsonUtil;

import log.Logger2;

import app.jalsazo.CustomerApi;

class AuthUploadCallback implements ApiCallback {
    /**
     * Package-visible and final so UploadCompleteCallback can read them after the raw upload
     * returns.
     */
    final AiImageManager.UploadCallback callback;
    final File file;
    final AiUploadImage uploadImage;

    AuthUploadCallback(File file, AiUploadImage uploadImage, AiImageManager.UploadCallback callback) {
        this.file = file;
        this.uploadImage = uploadImage;
        this.callback = callback;
    }

    @Override
    public void error(ApiRespondData respond) {
        AiImageManager.handleUploadResult(false, this.uploadImage, this.callback);
    }

    @Override
    public void success(ApiRespondData respond) {
        FileAuthSuccessResponse authResponse = JsonUtil.fromJson(respond.getRaw(), FileAuthSuccessResponse.class);
        // If the response can't be parsed or has no result, the upload is reported as failed
        // without sending the file.
        if (authResponse != null) {
            FileAuthSuccessResponse.Result result = authResponse.getResult();
            if (result != null) {
                Logger2.debug("jcs---->", "result.getUploadUrl() == ", result.getUploadUrl());
                CustomerApi.uploadFileRaw(result.getUploadUrl(), this.file.getAbsolutePath(), null, result.getGmtDate(), result.getAuthorization(), new UploadCompleteCallback(this));
                return;
            }
        }
        AiImageManager.handleUploadResult(false, this.uploadImage, this.callback);
    }
}
