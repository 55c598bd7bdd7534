/*
 * After the cloud images for a page are downloaded, zips and registers the barcodes that came back
 * valid. It then hands off to PageDoneCallback, which keeps this page's rows and response for
 * saving and paging.
 */
package app.beldavo;

import java.util.List;

import cn.valririo.www.vo.ai.AiImageResponse;

class ListSyncCallback implements AiImageSync.SyncCallback {
    final RowsResponseListener parent;
    final List rows;
    final AiImageResponse response;

    ListSyncCallback(RowsResponseListener parent, List rows, AiImageResponse response) {
        this.parent = parent;
        this.rows = rows;
        this.response = response;
    }

    @Override
    public void onFinish(List<String> validBarcodes) {
        AiImageManager.zipAndRegister(validBarcodes, new PageDoneCallback(this));
    }
}
