/*
 * Advances feature-extraction paging: after a page's features are extracted, it requests the next
 * page with the same keyword and callback. Success also posts an AiEvent with code 4 on the bus.
 * An error skips the event but still moves on, so one failed page does not stop the run.
 */
package app.beldavo;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;

import app.callback.ResultCallback;

class NextPageCallback implements ResultCallback {
    final PageSyncTask parent;

    NextPageCallback(PageSyncTask parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        BusProvider.getInstance().post(new AiEvent(4));
        int nextPage = this.parent.response.getPageNumber() + 1;
        PageSyncListener listener = this.parent.parent;
        AiImageSync.fetchAiImageBatch(nextPage, listener.keyword, listener.callback);
    }

    @Override
    public void error(String msg) {
        int nextPage = this.parent.response.getPageNumber() + 1;
        PageSyncListener listener = this.parent.parent;
        AiImageSync.fetchAiImageBatch(nextPage, listener.keyword, listener.callback);
    }
}
