/*
 * Receives one page of cloud image rows and moves their processing off the calling thread onto the
 * bounded executor as a PageSyncTask. A failed request, whether reported as an unsuccessful
 * response or as a network error, passes the error message to the callback and then calls
 * reregisterAll on the cloud image table.
 */
package app.beldavo;

import app.callback.ApiCallback;
import app.callback.ResultCallback;
import app.net.ExecutorPools;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiImageResponse;

import java.util.List;

import app.db.AiImageCloudDao;

class PageSyncListener implements ApiCallback {
    final String keyword;
    final ResultCallback callback;

    PageSyncListener(String keyword, ResultCallback callback) {
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public void success(ApiRespondData resp) {
        if (resp.isSuccess()) {
            AiImageResponse response = (AiImageResponse) resp.getResult();
            List<AiImageCloud> rows = response.getRows();
            ExecutorPools.getBoundedExecutor().execute(new PageSyncTask(this, rows, response));
            return;
        }
        this.callback.error(resp.getVolleyErrorMessage());
        AiImageCloudDao.getInstance().reregisterAll();
    }

    @Override
    public void error(ApiRespondData resp) {
        this.callback.error(resp.getVolleyErrorMessage());
        AiImageCloudDao.getInstance().reregisterAll();
    }
}
