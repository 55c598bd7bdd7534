/*
 * Background thread that drains a shared queue of sync records, posting each to the trade sync
 * endpoint one at a time and recording the outcome. A record's sentState picks both the payload
 * and the next state: 1 and 2 are sale submissions, 4 and 5 are return or reversal submissions,
 * success moves them to 0 or 3 and failure to 2 or 5. Every outcome is logged, stamped with the
 * current time and written back through WanYouSyncDataTable. The loop ends once stopWorker has set
 * its flag and interrupted the thread.
 */
package sync;

import config.AppSettings;
import app.log.AppLogger;
import app.net.ApiFutureRequest2;
import app.db.WanYouSyncDataTable;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.WanYouSyncData;

import com.android.volley.toolbox.RequestFuture;

import app.net.ApiConfig;
import log.Logger2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncWorker extends Thread {
    private LinkedBlockingQueue<WanYouSyncData> queue;
    /**
     * Set to true by stopWorker to end the loop; volatile so a write from the stopping thread is
     * seen by this one.
     */
    private volatile boolean running = false;

    public SyncWorker(LinkedBlockingQueue<WanYouSyncData> queue) {
        this.queue = queue;
    }

    private void syncOrder(WanYouSyncData data) {
        if (data == null) {
            return;
        }
        // The start time feeds the elapsed time that either handler logs.
        long start = System.currentTimeMillis();

        try {
            ApiRespondData<OrderStateResult> resultData = postOrder(data);
            // A null result skips both handlers, so the record is neither logged nor saved and
            // keeps its state.
            if (resultData != null) {
                handleSyncSuccess(start, data, resultData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleSyncFailure(start, data, e.getMessage());
        }
    }

    private void handleSyncFailure(long start, WanYouSyncData data, String error) {
        long end = System.currentTimeMillis();
        String wanYouMsg = null;
        // Failures map 1 to 2 and 4 to 5 and leave 2 and 5 unchanged, so the record stays in a
        // pending state; any other state is saved unchanged with a null remark.
        if (data.getSentState() == 1) {
            wanYouMsg = " =============后台提交销售单据失败：" + error + "=============";
            data.setSentState(2);
        } else if (data.getSentState() == 2) {
            wanYouMsg = " =============后台再次提交销售单据失败：" + error + "=============";
            data.setSentState(2);
        } else if (data.getSentState() == 4) {
            wanYouMsg = " =============后台提交退货/反结账单据失败：" + error + "=============";
            data.setSentState(5);
        } else if (data.getSentState() == 5) {
            wanYouMsg = " =============后台再次提交退货/反结账单据失败：" + error + "=============";
            data.setSentState(5);
        }
        String msg = "万有单据ticketUid=" + data.getTicketUid() + ",请求开始时间：" + start + ",结束时间：" + end + ",消耗时间：" + (end - start) + ",errorMsg=" + wanYouMsg;
        AppLogger.getInstance().logMessage(msg);

        data.setUpdatedDatetime(DateUtil.getNowDateTime());
        // The failure text is stored on the record as well as in the log.
        data.setRemark(wanYouMsg);
        WanYouSyncDataTable.getInstance().updateData(data);
    }

    private void handleSyncSuccess(long start, WanYouSyncData data, ApiRespondData<OrderStateResult> resultData) {
        long end = System.currentTimeMillis();
        // The raw body goes to responseJson1 for sales and responseJson2 for returns, so both
        // responses can sit on one record.
        String raw = resultData.getRaw();

        String wanYouMsg = null;
        if (data.getSentState() == 1) {
            wanYouMsg = "=============后台提交销售单据成功，回调：" + raw + "=============";
            data.setSentState(0);
            data.setResponseJson1(raw);
        } else if (data.getSentState() == 2) {
            wanYouMsg = "=============后台再次提交销售单据成功，回调：" + raw + "=============";
            data.setSentState(0);
            data.setResponseJson1(raw);
        } else if (data.getSentState() == 4) {
            wanYouMsg = "=============后台提交退货/反结账单据成功，回调：" + raw + "=============";
            data.setSentState(3);
            data.setResponseJson2(raw);
        } else if (data.getSentState() == 5) {
            wanYouMsg = "=============后台再次提交退货/反结账单据成功，回调：" + raw + "=============";
            data.setSentState(3);
            data.setResponseJson2(raw);
        }
        String msg = "万有单据ticketUid=" + data.getTicketUid() + ",请求开始时间：" + start + ",结束时间：" + end + ",消耗时间：" + (end - start) + ",msg=" + wanYouMsg;
        AppLogger.getInstance().logMessage(msg);

        data.setUpdatedDatetime(DateUtil.getNowDateTime());
        WanYouSyncDataTable.getInstance().updateData(data);

        // The state is saved as sent before this check, so a nonzero error code only shows a
        // message and does not send the record again.
        if (resultData.getErrorCode() != 0) {
            ManagerApp.getInstance().showMessage(resultData.getAllErrorMessage());
        }
    }

    private ApiRespondData<OrderStateResult> postOrder(WanYouSyncData data) throws ExecutionException, InterruptedException {
        String url = ApiConfig.buildUrl(AppSettings.wanYouConfig.getApiUrl(), "pos/trade/sync");

        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        String reqStr = data.getJson();
        // Return and reversal states send the reverse JSON instead of the sale JSON.
        if (data.getSentState() == 4 || data.getSentState() == 5) {
            reqStr = data.getReverseJson();
        }
        ApiFutureRequest2 request = new ApiFutureRequest2(url, reqStr, ApiRespondData.class, future);
        ManagerApp.getRequestQueue().add(request);
        // Blocks this worker thread until Volley delivers a response; a Volley error surfaces as
        // ExecutionException, and get has no timeout.
        return future.get();
    }

    public void stopWorker() {
        // The flag is set before the interrupt so the loop sees it when take, sleep or get throws.
        this.running = true;
        this.interrupt();
    }

    @Override
    public void run() {
        // the interrupt may be consumed while a request is in flight, so the stop flag is checked here too
        while (!running) {
            try {
                Logger2.debug("dev", "queue Take！！！！！！！！！！！！！");
                WanYouSyncData ticket = queue.take();

                // A 300 ms pause before each record spaces out the requests.
                Thread.sleep(300);
                syncOrder(ticket);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.debug("dev", "InterruptedException!!!!!!!!!!!!!!!");
                // An interrupt without the stop flag is ignored, and the loop goes back to take.
                if (running) {
                    break;
                }
            }

        }
    }
}
