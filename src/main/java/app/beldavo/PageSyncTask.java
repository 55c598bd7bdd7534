/*
 * Runs on the bounded executor: extracts features for a page's rows and lets NextPageCallback
 * request the following page. A null or empty page ends paging with success.
 */
package app.beldavo;

import java.util.List;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageResponse;

class PageSyncTask implements Runnable {
    final PageSyncListener parent;
    final List rows;
    final AiImageResponse response;

    PageSyncTask(PageSyncListener parent, List rows, AiImageResponse response) {
        this.parent = parent;
        this.rows = rows;
        this.response = response;
    }

    @Override
    public void run() {
        if (ListUtil.isNotEmpty(this.rows)) {
            AiImageSync.extractFeatures(this.rows, new NextPageCallback(this));
        } else {
            this.parent.callback.success();
        }
    }
}
