/*
 * Requests the next retail page after a page is processed, taking the same step on either outcome.
 * The loop stops only when CloudPageRunnable gets an empty page or a request fails; after page 3
 * comes page 4.
 */
package beldavo;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;

import app.callback.ResultCallback;

class CloudPageSyncCallback implements ResultCallback {
    final CloudPageRunnable owner;

    @Override
    public void success() {
        BusProvider.getInstance().post(new AiEvent(4));
        int pageIndex = owner.response.getPageNumber() + 1;
        AiImageSync.fetchCloudImageBatch(pageIndex, owner.outer.lastQueryTime, owner.outer.callback);
    }

    CloudPageSyncCallback(CloudPageRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void error(String error) {
        int pageIndex = owner.response.getPageNumber() + 1;
        AiImageSync.fetchCloudImageBatch(pageIndex, owner.outer.lastQueryTime, owner.outer.callback);
    }
}
