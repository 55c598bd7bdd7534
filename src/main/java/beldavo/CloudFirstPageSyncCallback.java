/*
 * Holds one page's rows and response while its images are downloaded, then registers the gathered
 * paths with zipAndRegister and lets CloudFeatureSyncCallback save the rows and move to the next
 * page.
 */
package beldavo;

import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

class CloudFirstPageSyncCallback implements AiImageSync.PathListCallback {
    final CloudFirstPageCallback outer;
    final List<AiImageCloud> rows;
    final AiImageResponse response;

    CloudFirstPageSyncCallback(CloudFirstPageCallback outer, List<AiImageCloud> rows, AiImageResponse response) {
        this.outer = outer;
        this.rows = rows;
        this.response = response;
    }

    @Override
    public void onPathsReady(List<String> paths) {
        // 将下载好的图片注册到计算棒
        AiManager.zipAndRegister(paths, new CloudFeatureSyncCallback(this));
    }
}
