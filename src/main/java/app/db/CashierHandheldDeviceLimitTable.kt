/*
 * Creates the SQLite table that holds, per cashier, whether handheld-device login is limited and
 * the allowed radius, plus an index on cashierUid.
 */
package app.db

object CashierHandheldDeviceLimitTable : BaseTable() {
    override fun createTable(): Boolean {
        var sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid BIGINT NOT NULL,
                    cashierUid BIGINT NOT NULL,
                    limitLoginScope SMALLINT NOT NULL,           --是否限制员工手持设备登录，0-否，1-是
                    loginScopeRadii INT(10),                     --单位米，员工手持设备距离门店半径范围
                    createDatetime DATE,
                    sysUpdatetime DATE);
                """.trimIndent()
        db.execSQL(sql)

        // The index is named against the literal table name, so it has to change together with
        // tableName in init.
        sql = "CREATE INDEX IF NOT EXISTS `cashierUidIdx` ON `cashierHandheldDeviceLimit` (`cashierUid`);"
        db.execSQL(sql)
        return true
    }

    /**
     * The object's init runs on first access, before createTable can read tableName into the DDL.
     */
    init {
        tableName = "cashierHandheldDeviceLimit"
    }
}
