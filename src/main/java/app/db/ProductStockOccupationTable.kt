/*
 * Stores product stock occupation detail rows, one per uid, with an index on productUid.
 * saveDetail acts as an upsert: it first tries updateState by uid and calls insertDetail only when
 * no row matched. insertAll and updateStates each run their loop inside one transaction.
 * queryDetails maps up to 100 matching rows back into ProductStockOccupationDetail objects.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.util.AmountUtils as DecimalUtil

/**
 * 商品占库明细表
 */
object ProductStockOccupationTable : BaseTable() {
    /**
     * Lets Java callers reach the object through a static field.
     */
    @JvmField
    val instance = this


    init {
        tableName = "productStockOccupationDetail"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) makes a second insert of the same uid fail, which is why saveDetail tries an
        // update first.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uid INTEGER,userId INT(10),productUid INTEGER,batchNO VARCHAR DEFAULT NULL,operationType INT,orderType SMALLINT(2),orderSn VARCHAR DEFAULT NULL," +
                    "stockChangeNum decimal(10,5) DEFAULT NULL,createDatetime DATETIME DEFAULT NULL,state SMALLINT(2),UNIQUE(uid));"
        )
        val indexName = tableName + "ProductUidIdx"
        database.execSQL("CREATE INDEX IF NOT EXISTS $indexName ON $tableName (productUid);")
        return true
    }

    fun updateState(data: ProductStockOccupationDetail): Boolean {
        val cv = ContentValues()
        cv.put("state", data.state)
        // Only the state column changes; returns false when no row has this uid.
        return database.update(tableName, cv, "uid=?", arrayOf("${data.uid}")) > 0
    }

    fun insertDetail(data: ProductStockOccupationDetail): Boolean {
        val contentValues = ContentValues()
        contentValues.put("uid", data.uid)
        contentValues.put("userId", data.userId)
        contentValues.put("productUid", data.productUid)
        contentValues.put("batchNO", data.batchNO)
        contentValues.put("operationType", data.operationType)
        contentValues.put("orderType", data.orderType)
        contentValues.put("orderSn", data.orderSn)
        // Stored as the string from formatDefault and parsed back with parseDecimalOrZero in
        // queryDetails.
        contentValues.put("stockChangeNum", DecimalUtil.formatDefault(data.stockChangeNum))
        contentValues.put("createDatetime", data.createDatetime)
        contentValues.put("state", data.state)
        val insertId = database.insert(tableName, null, contentValues)
        // insert returns -1 on failure, such as a duplicate uid, so any row id of 0 or more counts
        // as success.
        return insertId > -1
    }

    fun insertAll(datas: List<ProductStockOccupationDetail>?) {
        // A null list does nothing and opens no transaction.
        datas?.let {
            try {
                database.beginTransaction()

                for (item in datas) {
                    // The boolean from saveDetail is not checked; only an exception leaves the
                    // loop, and then endTransaction runs without setTransactionSuccessful and
                    // rolls back the whole batch.
                    saveDetail(item)
                }

                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    fun saveDetail(data: ProductStockOccupationDetail): Boolean {
        // For an existing uid only state is rewritten; every other field in data is left as
        // stored.
        val isUpdated = updateState(data)
        if (isUpdated) {
            return true
        }

        return insertDetail(data)
    }

    fun queryDetails(
        searchKeywords: String?,
        values: Array<String?>?
    ): List<ProductStockOccupationDetail> {
        val results = ArrayList<ProductStockOccupationDetail>()
        // At most 100 rows are returned. There is no ORDER BY, so which 100 is left to SQLite.
        // Indices from 1 follow the column order in createTable, and id at 0 is not read.
        val c = database.query(tableName, null, searchKeywords, values, null, null, null, "100")
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast) {
                    val data = ProductStockOccupationDetail(
                        c.getLong(1),
                        c.getInt(2),
                        c.getLong(3),
                        c.getString(4),
                        c.getInt(5),
                        c.getInt(6),
                        c.getString(7),
                        DecimalUtil.parseDecimalOrZero(c.getString(8)),
                        c.getString(9),
                        c.getInt(10)
                    )
                    results.add(data)
                    c.moveToNext()
                }
            }
            c.close()
        }
        return results
    }

    fun updateStates(datas: List<ProductStockOccupationDetail>?, state: Int) {
        datas?.let {
            try {
                database.beginTransaction()
                for (item in datas) {
                    val cv = ContentValues()
                    cv.put("state", state)
                    // Every listed uid gets the same state; a uid with no row updates nothing and
                    // the loop continues.
                    database.update(tableName, cv, "uid=?", arrayOf("${item.uid}"))
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }

    }

}
