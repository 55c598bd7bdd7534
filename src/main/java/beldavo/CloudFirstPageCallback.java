/*
 * Handles a page response of the non-retail sync. It downloads that page's images and passes them
 * on to CloudFirstPageSyncCallback together with a copy of the rows and the response.
 */
package beldavo;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import app.callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

class CloudFirstPageCallback implements ApiCallback {
    final String lastQueryTime;
    final app.callback.ResultCallback callback;

    CloudFirstPageCallback(String lastQueryTime, app.callback.ResultCallback callback) {
        this.lastQueryTime = lastQueryTime;
        this.callback = callback;
    }

    @Override
    public void success(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            final AiImageResponse imageResponse = (AiImageResponse) apiRespondData.getResult();
            final List<AiImageCloud> cloudImages = imageResponse.getRows();
            // An empty page ends the run with success; this is also how a sync with no new rows
            // finishes.
            if (!ListUtil.isNotEmpty(cloudImages)) {
                callback.success();
                return;
            }

            // The copy is required because downloadCloudImages removes rows from cloudImages as it
            // goes, while CloudFeatureSyncCallback still needs every row of the page.
            final List<AiImageCloud> imagesCopy = new ArrayList<>(cloudImages);
            // 下载注册图片
            AiImageSync.downloadCloudImages(cloudImages, new ArrayList<>(cloudImages.size()),
                    new CloudFirstPageSyncCallback(this, imagesCopy, imageResponse));
        } else {
            // A response not marked successful is reported with its error message, and no download
            // starts.
            callback.error(apiRespondData.getVolleyErrorMessage());
        }
    }

    @Override
    public void error(ApiRespondData apiRespondData) {
        callback.error(apiRespondData.getVolleyErrorMessage());
    }
}
