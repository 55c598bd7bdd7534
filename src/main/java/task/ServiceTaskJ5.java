package task;

import java.util.List;
import java.util.Map;

import app.db.SyncPackageTable;
import app.log.AppLogger;
import cn.valririo.www.vo.sync.SyncPackage;

/**
 * Runs over the sync packages that SyncHelper stores as pending (state 0).
 */
public class ServiceTaskJ5 {

    private static final ServiceTaskJ5 instance = new ServiceTaskJ5();

    public static ServiceTaskJ5 getInstance() {
        return instance;
    }

    // written from its callers; the tree shows no rule for applying a package (tableName,
    // syncVersion, businessType, condition), so each pending one is logged and stays pending.
    public void startTask() {
        new Thread(() -> {
            Map<Long, List<SyncPackage>> groups = SyncPackageTable.INSTANCE.getPendingGroupedByPackage();
            for (List<SyncPackage> packages : groups.values()) {
                for (SyncPackage syncPackage : packages) {
                    AppLogger.getInstance().logMessage("syncPackage pending: ", syncPackage.getTableName(), syncPackage.getSyncVersion());
                }
            }
        }).start();
    }
}
