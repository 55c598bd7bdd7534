/*
 * Handles a page response of the retail sync and hands the rows to CloudPageRunnable on
 * TaskExecutor. When the request fails or the response is not marked successful, it reports the
 * error and clears the whole local cloud table.
 */
package beldavo;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import app.net.TaskExecutor;

import app.callback.ApiCallback;

import java.util.List;

import app.db.AiImageCloudDao;

class CloudPageCallback implements ApiCallback {
    final String lastQueryTime;
    final app.callback.ResultCallback callback;

    @Override
    public void error(ApiRespondData apiRespondData) {
        callback.error(apiRespondData.getVolleyErrorMessage());
        // clearAll runs after the error is reported and also drops rows saved by earlier pages of
        // the same run.
        AiImageCloudDao.getInstance().clearAll();
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            final AiImageResponse imageResponse = (AiImageResponse) apiRespondData.getResult();
            // The rows list is passed on unchanged; extractCloudFeatures removes entries from it.
            final List<AiImageCloud> cloudImages = imageResponse.getRows();
            // 异步提取特征值
            TaskExecutor.getInstance().execute(new CloudPageRunnable(this, cloudImages, imageResponse));
        } else {
            callback.error(apiRespondData.getVolleyErrorMessage());
            AiImageCloudDao.getInstance().clearAll();
        }
    }

    CloudPageCallback(String lastQueryTime, app.callback.ResultCallback callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }
}
