/*
 * Creates the delivery route item table, where each row links a route (deliveryRouteUserId,
 * deliveryRouteUid) to a store and an enterprise, with a sortNumber.
 */
package app.db

object DeliveryRouteItemDao : BaseTable() {
    init {
        tableName = "deliveryrouteitem"
    }

    override fun createTable(): Boolean {
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, and no other column is unique.
        val sql = ("CREATE TABLE IF NOT EXISTS "
                + tableName
                + " (id INTEGER PRIMARY KEY,"
                + "deliveryRouteUserId INTEGER,"
                + "deliveryRouteUid INTEGER,"
                + "storeId INTEGER,"
                + "sortNumber INTEGER,"
                + "enterpriseUserId INTEGER,"
                + "enterpriseUid INTEGER,"
                + "enterpriseCode VARCHAR,"
                + "enterpriseName VARCHAR"
                + ");")
        db.execSQL(sql)
        return true
    }

}
