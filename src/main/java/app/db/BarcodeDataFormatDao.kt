/*
 * Creates the barcode data format table and reads its rows back as SyncBarcodeDataFormat objects.
 * createTable fetches the database from DatabaseHelper and stores it in the inherited database
 * field. queryFormats later reads from that field, so createTable has to run first.
 * queryEnabledFormats narrows queryFormats to rows whose enable column is 1. The two type getters
 * return fixed codes held in private fields.
 */
package app.db

import android.text.TextUtils
import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat
import java.sql.Timestamp

object BarcodeDataFormatDao : BaseTable() {
    /**
     * Exposes the singleton to Java callers as a static field, BarcodeDataFormatDao.instance.
     */
    @JvmField
    val instance = this


    private var weightType : Int = 1
    private var amountType : Int = 2

    init {
        tableName = "barcodedataformat"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()

        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName"
            + "(" +
                "id INTEGER," +
                "userId INTEGER," +
                "codeType INTEGER," +
                "weightAccuracy INTEGER," +
                "amountAccuracy INTEGER," +
                "priceType INTEGER," +
                "codeFormat VARCHAR (32) DEFAULT NULL," +
                "enable INTEGER," +
                "createdDatetime TEXT," +
                "updateDateTime TEXT" +
            ");"
        )

        return true
    }

    fun getWeightType(): Int = weightType
    fun getAmountType(): Int = amountType

    /**
     * The bound text "1" is compared against an INTEGER column, and SQLite applies the column's
     * numeric affinity to it, so it matches rows stored as 1.
     */
    fun queryEnabledFormats(): List<SyncBarcodeDataFormat> = queryFormats("enable=?", arrayOf("1"))

    fun queryFormats(search: String?, keywords: Array<String>?): List<SyncBarcodeDataFormat> {
        val list = ArrayList<SyncBarcodeDataFormat>()

        // A null column list returns every column in table order, which is why the reads below use
        // fixed positions 0 to 9 that match createTable.
        database.query(tableName, null, search, keywords, null, null, null)?.let {
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val id = it.getLong(0)
                    val userId = it.getInt(1)
                    val codeType = it.getShort(2)
                    val weightAccuracy = it.getShort(3)
                    val amountAccuracy = it.getShort(4)
                    val priceType = it.getInt(5)
                    val codeFormat = it.getString(6)
                    val enable = it.getShort(7)
                    val createdDateTime = it.getString(8)
                    val updateDateTime = it.getString(9)

                    val format = SyncBarcodeDataFormat().apply {
                        this.id = id
                        this.userId = userId
                        this.codeType = codeType
                        this.weightAccuracy = weightAccuracy
                        this.amountAccuracy = amountAccuracy
                        this.priceType = priceType
                        this.codeFormat = codeFormat
                        this.enable = enable
                        // An empty or null string leaves the timestamp unset; any other text must
                        // be in the yyyy-mm-dd hh:mm:ss[.f] form, or Timestamp.valueOf throws.
                        if (!TextUtils.isEmpty(createdDateTime)) this.createDateTime= Timestamp.valueOf(createdDateTime)
                        if(!TextUtils.isEmpty(updateDateTime)) this.updateDateTime = Timestamp.valueOf(updateDateTime)
                    }

                    list.add(format)

                    it.moveToNext()
                }
            }
            it.close()
        }

        return list
    }
}
