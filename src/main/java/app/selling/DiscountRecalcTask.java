/*
 * Recalculates selling totals off the UI thread through AsyncTask and publishes the rebuilt
 * product list on the event bus. onPreExecute sets the shared SellingManager.delayedRecalcRunning
 * flag and records the start time. doInBackground recalculates and builds the list, and
 * onPostExecute clears the sale when the list is empty, resets the flag, posts a CaculateEvent and
 * logs runs that take too long. The manager is held weakly, so if it has been collected the task
 * returns an empty list and only resets the flag.
 */
package app.selling;

import android.os.AsyncTask;

import app.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

import app.settings.OperateLogger;

public class DiscountRecalcTask extends AsyncTask<Void, Void, List<Product>> {

    boolean forceRecalc;

    /**
     * A WeakReference so that the task does not keep the manager reachable while it runs.
     */
    WeakReference<SellingManager> activityRef;

    /**
     * Set in onPreExecute and read in onPostExecute to time the whole run.
     */
    private long startTime = 0;

    public DiscountRecalcTask(SellingManager activity, boolean forceRecalc) {
        activityRef = new WeakReference<SellingManager>(activity);
        this.forceRecalc = forceRecalc;
    }

    @Override
    protected List<Product> doInBackground(Void... params) {
        Logger2.info("delayRecaculateDiscount doInBackground");
        SellingManager activity = activityRef.get();
        if (activity == null) {
            return new LinkedList<>();
        }
        Logger2.info("delayRecaculateDiscount doInBackground");
        activity.recalculateSellingTotals(forceRecalc);

        List<cn.valririo.www.mo.Product> productList = null;
        // The list is built only when the last product has a batchAddUid and the manager's
        // recalcTask is still live. Every other path returns an empty list, which onPostExecute
        // treats as an empty sale and clears.
        int productSize = activity.sellingData.products.size();
        if (productSize > 0) {
            // A missing batchAddUid is written to the operation log with the product count, index,
            // cancel flag and lastBatchKey, and no list is built.
            if (activity.sellingData.products.get(productSize - 1).getBatchAddUid() == null) {
                OperateLogger.saveLog(activity.sellingData.products.get(productSize - 1).getSdkProduct().getName()
                        + "的batchAddUid等于null，商品总数："
                        + productSize
                        + "，商品序号："
                        + (productSize - 1)
                        + "，isCancelled："
                        + SellingManager.cancelledFlag
                        + "，商品添加路径："
                        + activity.lastBatchKey, "9001", null, null);
            } else {
                if (activity.recalcTask != null && !activity.recalcTask.isCancelled()) {
                    productList = activity.buildSellingList();
                }
            }
        }

        if (productList == null) {
            return new LinkedList<>();
        } else {
            return productList;
        }
    }

    @Override
    protected void onPostExecute(List<cn.valririo.www.mo.Product> resultList) {
        Logger2.info("delayRecaculateDiscount onPostExecute");
        SellingManager activity = activityRef.get();
        // Resets the running flag even when the manager is gone, so later recalculations are not
        // blocked.
        if(activity == null) {
            SellingManager.delayedRecalcRunning = false;
            return;
        }
        Logger2.info("delayRecaculateDiscount onPostExecute");
        // An empty result wipes the amount, the products and the selling flags.
        if (resultList == null || resultList.size() == 0) {// 啥都没有的情况下
            AppLogger.getInstance().logMessage("SellingMrg onPostExecute clear");
            activity.sellingData.amount = BigDecimal.ZERO;
            activity.sellingData.products.clear();
            activity.clearSellingFlags();
        }
        super.onPostExecute(resultList);
        SellingManager.delayedRecalcRunning = false;
        Logger2.info("delayRecaculateDiscount onPostExecute isCalculating =" + SellingManager.delayedRecalcRunning );
        // The event is posted only while the manager's recalcTask is not cancelled; the flag above
        // is cleared either way.
        if (activity.recalcTask != null && !activity.recalcTask.isCancelled()) {
            BusProvider.getInstance().post(new CaculateEvent(resultList));
        }

        // 耗时过长时，记录操作耗时
        long spentTimeTotal = System.currentTimeMillis() - startTime;
        // For example, a run of 620 ms is logged under code "9001" together with the number of
        // products returned.
        if (spentTimeTotal > 500) {
            OperateLogger.saveLog("类库促销花费时间："
                            + spentTimeTotal + "ms"
                            + "，商品数量："
                            + resultList.size(),
                    "9001",
                    null,
                    null);
        }
    }

    /**
     * Runs on the UI thread before doInBackground, marking the recalculation as in progress.
     */
    @Override
    protected void onPreExecute() {
        SellingManager.delayedRecalcRunning = true;
        startTime = System.currentTimeMillis();
        super.onPreExecute();
    }

}
