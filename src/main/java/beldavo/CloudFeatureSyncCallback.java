/*
 * Finishes one page of the non-retail sync after zipAndRegister. On success it saves the page's
 * rows that are not marked deleted and requests the next page while pages remain, otherwise it
 * ends the run with success. A registration error ends the run with a failure message.
 */
package beldavo;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.ai.AiImageCloud;

import app.db.AiImageCloudDao;

class CloudFeatureSyncCallback implements app.callback.ResultCallback {
    final CloudFirstPageSyncCallback owner;

    CloudFeatureSyncCallback(CloudFirstPageSyncCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(String error) {
        owner.outer.callback.error("学习列表同步失败：" + error);
    }

    @Override
    public void success() {
        // Iterates the copy made in CloudFirstPageCallback; the original list was emptied by
        // downloadCloudImages.
        for (AiImageCloud sdkItemCloud : owner.rows) {
            if (sdkItemCloud.getIsDelete() == 1) {
                continue;
            }
            AiImageCloudDao.getInstance().save(sdkItemCloud);
        }

        // With page 2 of 3, page 3 is requested next; with page 3 of 3, the run's callback gets
        // success.
        if (owner.response.getPageNumber() < owner.response.getTotalPages()) {
            BusProvider.getInstance().post(new AiEvent(4));
            int pageIndex = owner.response.getPageNumber() + 1;
            // The run's original callback and query time are passed on unchanged, so syncing stays
            // set until the last page.
            AiImageSync.fetchCloudImagePage(pageIndex, owner.outer.lastQueryTime, owner.outer.callback);
        } else {
            owner.outer.callback.success();
        }
    }
}
