package app.jalsazo;

import java.util.ArrayList;
import java.util.List;

import app.db.StockTakingPlanProductBatchStockItemDao;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkStockTakingItem;

/**
 * Batch rows of a batch-managed product in a stock-taking plan (StockTakingSync.fillTakingItems).
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    /** The item starts with the batch rows stored for its product in the plan. */
    public void initBatchItems(SdkStockTakingItem item, SyncStockTakingPlan plan, Long planUid) {
        item.setBatchItems(StockTakingPlanProductBatchStockItemDao.getInstance().queryItems(
                "stockTakingPlanUid=? AND productUid=?", new String[]{"" + planUid, "" + item.getProductUid()}));
    }

    // written from its callers; the tree shows no rule for batch rows beyond those stored for the plan
    // (initBatchItems), so none are added
    public List<SyncStockTakingPlanProductBatchStockItem> queryBatchItems(long productUid, Boolean needStockTakingQuantity, SyncStockTakingPlan plan,
                                                                          Long planUid, List<SyncStockTakingPlanProductBatchStockItem> existing) {
        return new ArrayList<>();
    }
}
