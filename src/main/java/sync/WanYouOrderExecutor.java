/*
 * Process-wide single executor that owns the queue of pending sync records and the one SyncWorker
 * draining it. Callers add records with enqueue or enqueueAll, or reload unsent ones from the
 * table with loadPendingOrders. start replaces any running worker, and stop ends it and empties
 * the queue.
 */
package sync;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.WanYouSyncData;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.db.WanYouSyncDataTable;
import log.Logger2;

/**
 * 说明：
 * 线程安全单例，提供入队与停止管理
 *
 */
public class WanYouOrderExecutor implements app.log.ClientService {

    private static class InstanceHolder {
        /**
         * Created on first getInstance; class initialization makes that creation thread-safe.
         */
        private static final WanYouOrderExecutor instance = new WanYouOrderExecutor();
    }

    private final LinkedBlockingQueue<WanYouSyncData> pendingQueue;
    private SyncWorker worker;


    private WanYouOrderExecutor() {
        pendingQueue = new LinkedBlockingQueue<>();
    }

    public static WanYouOrderExecutor getInstance() {
        return WanYouOrderExecutor.InstanceHolder.instance;
    }

    public void enqueue(WanYouSyncData order) {
        if (order != null) {
            // No duplicate check: the same record added twice is synced twice.
            pendingQueue.add(order);
        }
    }

    public void enqueueAll(List<WanYouSyncData> list) {
        if (ListUtil.isNotEmpty(list)) {
            pendingQueue.addAll(list);
        }
    }

    public void loadPendingOrders() {

        // sentState 1、2: 销售单据未提交成功；4、5: 退货/反结账单据未提交成功
        List<WanYouSyncData> pending = WanYouSyncDataTable.getInstance().queryData("sentState=? OR sentState=? OR  sentState=? OR sentState=?", new String[]{"1", "2", "4", "5"});
        // Records already in the queue are added again, so calling this twice queues them twice.
        if (pending.size() > 0) {
            enqueueAll(pending);
        }
    }

    public void start() {
        Logger2.debug("dev", "WanYouOrderAutoExecutor STart");
        // stop clears the queue, so records enqueued before start are dropped; pending orders must
        // be loaded after start.
        this.stop();
        worker = new SyncWorker(pendingQueue);
        worker.start();
    }

    public void stop() {
        Logger2.debug("dev", "WanYouOrderAutoExecutor Stop");
        if (worker != null) {
            worker.stopWorker();
        }
        // Clearing drops only the queued copies; the records keep their sentState in the table and
        // can be reloaded later.
        pendingQueue.clear();
    }


}
