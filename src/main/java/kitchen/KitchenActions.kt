/*
 * Resets the local kitchen order store by dropping the kitchenOrder and kitchenProductItem tables,
 * recreating them empty through their DAOs, and then logging the reset.
 */
package kitchen

import app.db.DatabaseHelper
import app.db.KitchenOrderDao
import app.db.KitchenProductItemDao
import app.log.AppLogger

/**
 * 厨房显示 - 操作逻辑
 */
class KitchenActions {

    companion object ActionsHolder {

        fun clearLocalOrders() {
            DatabaseHelper.dropTable("kitchenOrder")
            DatabaseHelper.dropTable("kitchenProductItem")
            KitchenProductItemDao.getInstance().createTable()
            KitchenOrderDao.getInstance().createTable()
            AppLogger.getInstance().logMessage("clearLocalOrder-清空本地单据")
        }
    }
}
