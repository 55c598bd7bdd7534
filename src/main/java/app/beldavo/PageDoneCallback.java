/*
 * Finishes one page of the cloud image list. On success it saves each row, then either fetches the
 * next page or, on the last page, reports success to the caller of the listing. Any error stops
 * paging and reports the message with a prefix.
 */
package app.beldavo;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.ai.AiImageCloud;

import java.util.List;

import app.callback.ResultCallback;
import app.db.AiImageCloudDao;

class PageDoneCallback implements ResultCallback {
    final ListSyncCallback parent;

    PageDoneCallback(ListSyncCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        for (AiImageCloud item : (List<AiImageCloud>) this.parent.rows) {
            // Rows with isDelete equal to 1 are skipped and so are not saved locally.
            if (item.getIsDelete() == 1) {
                continue;
            }
            AiImageCloudDao.getInstance().save(item);
        }
        // keep fetching until the last page has been stored
        if (this.parent.response.getPageNumber() < this.parent.response.getTotalPages()) {
            BusProvider.getInstance().post(new AiEvent(4));
            int nextPage = this.parent.response.getPageNumber() + 1;
            RowsResponseListener listener = this.parent.parent;
            AiImageSync.fetchAiImagePage(nextPage, listener.keyword, listener.callback);
            return;
        }
        this.parent.parent.callback.success();
    }

    @Override
    public void error(String msg) {
        this.parent.parent.callback.error("学习列表同步失败：" + msg);
    }
}
