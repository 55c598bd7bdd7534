/*
 * Tracks individual stock-occupation records per product, keyed by uid, in the
 * productStockOccupationDetail table. batchSave upserts records inside one transaction through
 * saveDetail. saveDetail tries updateState first and falls back to insertDetail. batchUpdateState
 * moves many records to one state, queryDetails reads up to 100 back, and stockChangeNum goes to
 * and from the database as text through AmountUtils.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.util.AmountUtils

object ProductStockOccupationDetailTable : BaseTable() {
    @JvmField
    val instance = this

    override fun createTable(): Boolean {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS ")
            .append(tableName)
            .append(" (")
            .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
            .append("uid INTEGER,")
            .append("userId INT(10),")
            .append("productUid INTEGER,")
            .append("batchNO VARCHAR DEFAULT NULL,")
            .append("operationType INT,")
            .append("orderType SMALLINT(2),")
            .append("orderSn VARCHAR DEFAULT NULL,")
            .append("stockChangeNum decimal(10,5) DEFAULT NULL,")
            .append("createDatetime DATETIME DEFAULT NULL,")
            .append("state SMALLINT(2),")
            .append("UNIQUE(uid)")
            .append(");")
        db.execSQL(sql.toString())
        // The name resolves to productStockOccupationDetailProductUidIdx and speeds up the
        // productUid lookups.
        var indexName = "${tableName}ProductUidIdx"
        db.execSQL("CREATE INDEX IF NOT EXISTS $indexName ON $tableName (productUid);")
        return true
    }

    fun updateState(data: ProductStockOccupationDetail): Boolean {
        val values = ContentValues()
        values.put("state", data.state)
        // Only state is rewritten. The method returns true when a row with that uid exists,
        // because SQLite counts a matched row even when its state is unchanged.
        return db.update(tableName, values, "uid=?", arrayOf(data.uid.toString())) > 0
    }

    fun insertDetail(data: ProductStockOccupationDetail): Boolean {
        val values = ContentValues()
        values.put("uid", data.uid)
        values.put("userId", data.userId)
        values.put("productUid", data.productUid)
        values.put("batchNO", data.batchNO)
        values.put("operationType", data.operationType)
        values.put("orderType", data.orderType)
        values.put("orderSn", data.orderSn)
        // The amount is stored as formatted text and is parsed back with
        // AmountUtils.parseDecimalOrZero in queryDetails.
        values.put("stockChangeNum", AmountUtils.formatDefault(data.stockChangeNum))
        values.put("createDatetime", data.createDatetime)
        values.put("state", data.state)
        // insert returns -1 on failure, including a UNIQUE(uid) conflict, so false means no row
        // was added.
        return db.insert(tableName, null, values) > -1
    }

    /**
     * A null list does nothing. If any saveDetail throws, endTransaction runs without
     * setTransactionSuccessful, and every write in the batch is rolled back.
     */
    fun batchSave(data: List<ProductStockOccupationDetail>?) {
        data?.let {
            try {
                db.beginTransaction()
                for (item in it) {
                    saveDetail(item)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    fun saveDetail(data: ProductStockOccupationDetail): Boolean {
        // Acts as an upsert on uid. If uid 5 is stored with state 0 and arrives with state 1, only
        // the state changes to 1 and no insert happens. An unknown uid inserts the full row.
        return if (updateState(data)) true else insertDetail(data)
    }

    fun queryDetails(searchKeywords: String?, values: Array<String>?): List<ProductStockOccupationDetail> {
        val result = mutableListOf<ProductStockOccupationDetail>()
        // At most 100 rows are returned, with no ORDER BY, so which rows come back for larger
        // matches is not defined.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null, "100")
        cursor?.apply {
            if (moveToFirst()) {
                // do/while after moveToFirst reads the first row before advancing, and skips the
                // loop entirely on an empty cursor.
                do {
                    // column 0 is the row id
                    var index = 1
                    val uid = getLong(index++)
                    val userId = getInt(index++)
                    val productUid = getLong(index++)
                    val batchNo = getString(index++)
                    val operationType = getInt(index++)
                    val orderType = getInt(index++)
                    val orderSn = getString(index++)
                    val stockChangeNum = getString(index++)
                    val createdDatetime = getString(index++)
                    val state = getInt(index++)
                    result.add(
                        ProductStockOccupationDetail(
                            uid, userId, productUid, batchNo, operationType, orderType, orderSn,
                            AmountUtils.parseDecimalOrZero(stockChangeNum), createdDatetime, state
                        )
                    )
                } while (moveToNext())
            }
            close()
        }
        return result
    }

    /**
     * Every listed uid gets the same state inside one transaction; uids not present in the table
     * are silently left out.
     */
    fun batchUpdateState(data: List<ProductStockOccupationDetail>?, state: Int) {
        data?.let {
            try {
                db.beginTransaction()
                for (item in it) {
                    val values = ContentValues()
                    values.put("state", state)
                    db.update(tableName, values, "uid=?", arrayOf(item.uid.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    init {
        tableName = "productStockOccupationDetail"
    }
}
