/*
 * Handles one page of the cloud image list. It downloads the page's images, collecting valid
 * barcodes into a fresh list, and passes a copy of the rows with the response to ListSyncCallback.
 * An empty page means success; an unsuccessful or failed request reports its message.
 */
package app.beldavo;

import app.callback.ApiCallback;
import app.callback.ResultCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.ArrayList;
import java.util.List;

class RowsResponseListener implements ApiCallback {
    final String keyword;
    final ResultCallback callback;

    RowsResponseListener(String keyword, ResultCallback callback) {
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public void success(ApiRespondData resp) {
        if (resp.isSuccess()) {
            AiImageResponse response = (AiImageResponse) resp.getResult();
            List rows = response.getRows();
            if (ListUtil.isNotEmpty(rows)) {
                // This copy is what PageDoneCallback later saves, kept separate from the list
                // given to downloadCloudImages.
                List syncedRows = new ArrayList(rows);
                List validBarcodes = new ArrayList(rows.size());
                AiImageSync.downloadCloudImages(rows, validBarcodes, new ListSyncCallback(this, syncedRows, response));
            } else {
                this.callback.success();
            }
        } else {
            this.callback.error(resp.getVolleyErrorMessage());
        }
    }

    @Override
    public void error(ApiRespondData resp) {
        this.callback.error(resp.getVolleyErrorMessage());
    }
}
