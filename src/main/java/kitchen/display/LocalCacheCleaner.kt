/*
 * Wipes locally stored kitchen orders by dropping the order and product item tables and recreating
 * them empty through their DAOs, then logs the reset.
 */
package kitchen.display

import app.db.DatabaseHelper
import app.db.KitchenOrderDao
import app.db.KitchenProductDao
import app.log.SdkLogger

class LocalCacheCleaner {
    companion object Clearer {
        /**
         * 清空本地订单数据
         */
        fun clearLocalOrders() {
            DatabaseHelper.dropTable("kitchenOrder")
            DatabaseHelper.dropTable("kitchenProductItem")
            KitchenProductDao.getInstance().createTable()
            KitchenOrderDao.getInstance().createTable()
            SdkLogger.getInstance().info("clearLocalOrder-清空本地单据")
        }
    }
}
