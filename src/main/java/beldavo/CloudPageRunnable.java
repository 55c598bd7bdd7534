/*
 * Runs feature extraction for one retail page off the callback thread; an empty page is the normal
 * end of the retail paging loop and reports success.
 */
package beldavo;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

class CloudPageRunnable implements Runnable {
    final CloudPageCallback outer;
    final List rows;
    final AiImageResponse response;

    @Override
    public void run() {
        if (ListUtil.isNotEmpty(rows)) {
            // Extraction continues into the next page through CloudPageSyncCallback.
            AiImageSync.extractCloudFeatures(rows, new CloudPageSyncCallback(this));
        } else {
            outer.callback.success();
        }
    }

    CloudPageRunnable(CloudPageCallback outer, List rows, AiImageResponse response) {
        this.outer = outer;
        this.rows = rows;
        this.response = response;
    }
}
