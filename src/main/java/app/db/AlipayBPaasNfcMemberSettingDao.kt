/*
 * Creates and reads the local table of Alipay NFC member template settings. querySettings maps
 * each matching row into a SyncAlipayBPaasNfcMemberSetting. Both it and createTable use the
 * tableName set in the init block, and the table must exist before querySettings runs.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting
import com.tencent.wcdb.Cursor

/**
 * 服务端发送支付宝会员NFC模板数据对象
 */
object AlipayBPaasNfcMemberSettingDao : BaseTable() {

    init {
        tableName = "alipaybpaasnfcmembersetting"
    }

    override fun createTable(): Boolean {
        // UNIQUE(userId,templateId) lets one user hold several templates, but each templateId only
        // once per user. appSecret is the only text column that may be null.
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," + //ID
                "userId INT(10) NOT NULL," + //用户ID
                "merId VARCHAR(128) NOT NULL," + //merId
                "templateId VARCHAR(128) NOT NULL," + //模板ID
                "spiAppId VARCHAR(128) NOT NULL," + //spiAppId
                "appId VARCHAR(128) NOT NULL," + //appId
                "appSecret VARCHAR(128)," + //appSecret
                "UNIQUE(userId,templateId)" +
                ");"
        db.execSQL(sql)
        return true
    }

    fun querySettings(searchKeywords: String?, values: Array<String>?): List<SyncAlipayBPaasNfcMemberSetting> {
        val settings = ArrayList<SyncAlipayBPaasNfcMemberSetting>()
        // A null projection returns every column in creation order. The reads below depend on
        // that: indexes 1 to 5 are userId through appId, and index 0, id, is skipped. appSecret is
        // found by name instead. Null selection and arguments return all rows, and if moveToFirst
        // finds no row the list stays empty.
        val cursor: Cursor? = db.query(tableName, null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val setting = SyncAlipayBPaasNfcMemberSetting()
                    setting.userId = cursor.getInt(1)
                    setting.merId = cursor.getString(2)
                    setting.templateId = cursor.getString(3)
                    setting.spiAppId = cursor.getString(4)
                    setting.appId = cursor.getString(5)
                    setting.appSecret = cursor.getString(cursor.getColumnIndex("appSecret"))

                    settings.add(setting)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return settings
    }

}
