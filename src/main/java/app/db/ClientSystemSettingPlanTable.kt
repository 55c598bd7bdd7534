/*
 * Stores client system setting plans and reads them back as SyncClientSystemSettingPlan objects.
 * createTable makes each (userId, uid) pair unique. queryPlans runs a filtered select over all
 * columns and maps each row by column position, so the column order in createTable and the indexes
 * in queryPlans must stay in step.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncClientSystemSettingPlan
import cn.valririo.www.util.FormatUtil

object ClientSystemSettingPlanTable : BaseTable() {
    /**
     * Exposes the singleton as a static field, so Java callers can use instance instead of
     * INSTANCE.
     */
    @JvmField
    val instance = this


    init {
        tableName = "clientsystemsettingplan"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName " +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "userId INT(10) NOT NULL," +
                "planName VARCHAR(128) NOT NULL," +
                "settingTypeUid INTEGER NOT NULL," +
                "enable INT(2) default 1," +
                "createCashierUid INTEGER," +
                "sysCreateTime TEXT NOT NULL," +
                "sysUpdateTime TEXT NOT NULL," +
                "UNIQUE(userId,uid)" +
                ");"
        db.execSQL(sql)
        return true
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound from values, and null for both
     * returns every row. The result is an empty list when nothing matches.
     */
    fun queryPlans(searchKeywords: String?, values: Array<String>?): List<SyncClientSystemSettingPlan> {
        val list = ArrayList<SyncClientSystemSettingPlan>()
        db.query(tableName, null, searchKeywords, values, null, null, null)?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val p = SyncClientSystemSettingPlan();
                    // Index 0 is the local id and is skipped; indexes 1 to 8 follow the column
                    // order of createTable.
                    p.uid = getLong(1)
                    p.userId = getInt(2)
                    p.planName = getString(3)
                    p.settingTypeUid = getLong(4)
                    p.enable = getShort(5)
                    p.createCashierUid = getLong(6)
                    // Both times are stored as text and parsed back into dates here.
                    p.sysCreateTime = FormatUtil.parseDateTime(getString(7))
                    p.sysUpdateTime = FormatUtil.parseDateTime(getString(8))
                    list.add(p)
                    moveToNext()
                }
            }
            close()
        }

        return list
    }
}
