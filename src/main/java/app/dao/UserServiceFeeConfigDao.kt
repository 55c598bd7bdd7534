/*
 * Creates the service fee configuration table and reads back the configurations linked to a given
 * restaurant table. queryByTableUid joins this table with the link table created by
 * UserServiceFeeForTableDao and turns each row into a SyncUserServiceFeeConfig through readEntity.
 * Both tables must therefore exist before it runs.
 */
package app.dao

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncUserServiceFeeConfig
import app.db.BaseTable
import java.math.BigDecimal

object UserServiceFeeConfigDao : BaseTable() {

    init {
        this.tableName = "userservicefeeconfig"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) makes a second insert with the same uid fail instead of adding a duplicate
        // row.
        val sql = """CREATE TABLE IF NOT EXISTS """ + tableName + """(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT(10) NOT NULL,
                    name VARCHAR(256) DEFAULT NULL,             --服务费名称，旧数据为空
                    feeType SMALLINT(4),                        --收费类型，0-不收取服务费，1-按固定金额，2-按消费比例，3-按客位人数，4-按开台时长
                    feeValue DECIMAL(10,2),                     --收费值，feeType=2按比例时填写20，表示20%
                    feeTimeType SMALLINT(4) DEFAULT NULL,       --计费时间类型（仅 feeType=4 使用）：1-按分钟计费，2-按小时计费
                    feeTimeValue DECIMAL(10,2) DEFAULT NULL,    --计费周期，每 x 分钟/小时
                    maxFeeValue DECIMAL(10,2) DEFAULT NULL,     --服务费上限值，为空不设限
                    freeCondition VARCHAR(512) DEFAULT NULL,    --免服务费条件，为空或空数组表示不可免，eg: [{ "condition": "totalAmount", "value": "500.00" }]
                    effectiveWeekDays VARCHAR(64) DEFAULT NULL, --生效星期，用逗号隔开，周一到周天用1~7表示；eg: 1,2,3,4,5,6,7' 
                    effectiveBeginTime VARCHAR(64) DEFAULT NULL,--生效开始时间，eg：12:00
                    effectiveEndTIme VARCHAR(64) DEFAULT NULL,  --生效结束时间，eg：14:00
                    status SMALLINT(4) DEFAULT NULL,            --是否生效：null/1-是，0-否
                    UNIQUE(uid));
                """
        db.execSQL(sql.trimIndent())
        return true
    }

    /**
     * Reads by column position, so it assumes the row lists this table's columns in createTable
     * order, with id at 0; adding or reordering columns means updating these indexes.
     */
    private fun readEntity(cursor: Cursor): SyncUserServiceFeeConfig {
        val entity = SyncUserServiceFeeConfig()
        entity.id = cursor.getInt(0)
        entity.uid = cursor.getLong(1)
        entity.userId = cursor.getInt(2)
        entity.name = cursor.getString(3)
        entity.feeType = cursor.getInt(4)
        // getString returns null for a NULL column, so let leaves feeValue null instead of
        // building a BigDecimal; the same holds for feeTimeValue and maxFeeValue.
        entity.feeValue = cursor.getString(5)?.let { java.math.BigDecimal(it) }
        // getInt returns 0 for NULL, so an unset feeTimeType reads back as 0. For
        // status, 0 means "not in effect", which differs from NULL, so NULL is read as 1.
        entity.feeTimeType = cursor.getInt(6)
        entity.feeTimeValue = cursor.getString(7)?.let { java.math.BigDecimal(it) }
        entity.maxFeeValue = cursor.getString(8)?.let { java.math.BigDecimal(it) }
        entity.freeCondition = cursor.getString(9)
        entity.effectiveWeekDays = cursor.getString(10)
        entity.effectiveBeginTime = cursor.getString(11)
        entity.effectiveEndTIme = cursor.getString(12)
        entity.status = if (cursor.isNull(13)) 1 else cursor.getInt(13)
        return entity
    }

    fun queryByTableUid(tableUid: Long): MutableList<SyncUserServiceFeeConfig> {
        val result = mutableListOf<SyncUserServiceFeeConfig>()
        // Although written as a LEFT JOIN, the WHERE on sfft.tableUid drops configs that have no
        // link row, so only linked configs are returned, and a config linked twice to the same
        // table comes back twice. sfc.* keeps the columns in the order readEntity expects.
        val sql = "SELECT sfc.* FROM " + tableName + " sfc " +
            "LEFT JOIN userservicefeefortable sfft ON sfc.uid=sfft.configUid " +
            "WHERE sfft.tableUid=" + tableUid
        val cursor = db.rawQuery(sql, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    result.add(this.readEntity(cursor))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return result
    }

}
