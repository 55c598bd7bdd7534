/*
 * Stores rules for showing custom codes at the POS and reads them back as
 * SyncPosShowCustomCodeRule objects. createTable takes the database from DatabaseHelper before
 * creating the table. queryRules filters with a WHERE clause from the caller and maps each row by
 * column position.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncPosShowCustomCodeRule

object PosShowCustomCodeRuleTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "posshowcustomcoderule"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        // uid is unique. showCodeForPos defaults to 0 and useType defaults to 1 when an insert
        // leaves them out.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    userId INT(10) NOT NULL,
                    uid bigint(19) NOT NULL,
                    showCodeForPos SAMLLINT(4) NOT NULL DEFAULT 0,
                    promotionCouponUserIdUids VARCHAR(200) NULL DEFAULT NULL,
                    useType SAMLLINT(4) NOT NULL DEFAULT 1,
                    UNIQUE(uid));
                """.trimIndent()
        )
        return true
    }

    /**
     * search is a WHERE clause with ? placeholders bound from keywords, and null returns every
     * row. The result is an empty list when nothing matches.
     */
    fun queryRules(search: String?, keywords: Array<String>?): List<SyncPosShowCustomCodeRule> {
        val list: MutableList<SyncPosShowCustomCodeRule> = ArrayList()
        val c = db.query(
            tableName, null, search, keywords, null, null, null
        )
        c?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    // Index 0 is the local id; indexes 1 to 5 follow the column order of
                    // createTable. promotionCouponUserIdUids is kept as the raw stored string.
                    val userId = it.getInt(1)
                    val uid = it.getLong(2)
                    val showCodeForPos = it.getInt(3)
                    val promotionCouponUserIdUids = it.getString(4)
                    val useType = it.getInt(5)
                    val rule = SyncPosShowCustomCodeRule()
                    rule.userId = userId
                    rule.uid = uid
                    rule.showCodeForPos = showCodeForPos
                    rule.promotionCouponUserIdUids = promotionCouponUserIdUids
                    rule.useType = useType
                    list.add(rule)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

}
