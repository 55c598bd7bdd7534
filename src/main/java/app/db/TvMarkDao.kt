/*
 * Stores call-number tickets (TvMarkVo records) in the kdsTvMark table and reads them back. Unlike
 * the other tables here, it does not extend BaseTable: it takes its own database from
 * DatabaseHelper when the object is first used, and writes the table name inline. createTable has
 * to run before the insert, query and delete calls can find the table. Rows are identified by the
 * autoincrement id, and only queryTvMarks fills it in, so deleteTvMark needs a record that came
 * from a query.
 */
package app.db

import android.content.ContentValues
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo
import com.tencent.wcdb.database.SQLiteDatabase

object TvMarkDao {

    /**
     * Set once, when TvMarkDao is first accessed.
     */
    private val database: SQLiteDatabase = DatabaseHelper.getDatabase()

    /**
     * 保存叫号单
     */
    fun insertTvMark(data: TvMarkVo) {
        val cv = ContentValues()
        cv.put("ticketUid", data.ticketUid)
        cv.put("webOrderNo", data.webOrderNo)
        cv.put("numberName", data.numberName)
        cv.put("orderType", data.orderType)
        cv.put("orderSource", data.orderSource)
        cv.put("deliveryType", data.deliveryType)
        cv.put("isCalled", data.isCalled)
        cv.put("dateTime", data.dateTime)
        cv.put("orderSn", data.orderSn)
        cv.put("uid", data.uid)

        database.insert("kdsTvMark", null, cv)
    }

    /**
     * 删除叫号单
     */
    fun deleteTvMark(data: TvMarkVo) {
        // Deletes only the row whose id matches, fetching the database from DatabaseHelper again
        // rather than using the field.
        DatabaseHelper.getDatabase().delete("kdsTvMark", "id=?", arrayOf(data.id.toString()))
    }

    /**
     * 查询叫号单
     */
    fun queryTvMarks(searchKeywords: String?, values: Array<String>?): ArrayList<TvMarkVo> {
        val list = ArrayList<TvMarkVo>()

        // At most 50 rows come back, and with no orderBy, SQL does not fix which ones. The null
        // column list gives table order, read below by position 0 to 10.
        database.query("kdsTvMark", null, searchKeywords, values, null, null, null, "50")?.let{
            if (it.count > 0) {
                it.moveToFirst()
                while (!it.isAfterLast) {
                    val id = it.getInt(0)
                    val ticketUid = it.getLong(1)
                    val webOrderNo = it.getString(2)
                    val numberName = it.getString(3)
                    val orderType = it.getString(4)
                    val orderSource = it.getString(5)
                    val deliveryType = it.getInt(6)
                    val isCalled = it.getInt(7)
                    val dateTime = it.getString(8)
                    val orderSn = it.getString(9)
                    val uid = it.getLong(10)

                    val vo = TvMarkVo()
                    vo.id = id
                    vo.ticketUid = ticketUid
                    vo.webOrderNo = webOrderNo
                    vo.numberName = numberName
                    vo.orderType = orderType
                    vo.orderSource = orderSource
                    vo.deliveryType = deliveryType
                    vo.isCalled = isCalled
                    vo.dateTime = dateTime
                    vo.orderSn = orderSn
                    vo.uid = uid

                    list.add(vo)

                    it.moveToNext()
                }
            }
            it.close()
        }
        return list
    }

    fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS kdsTvMark (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "ticketUid INTEGER," +
                    "webOrderNo VARCHAR," +
                    "numberName VARCHAR," +
                    "orderType VARCHAR," +
                    "orderSource VARCHAR," +
                    "deliveryType INTEGER," +
                    "isCalled INTEGER," +
                    "dateTime VARCHAR," +
                    "orderSn VARCHAR," +
                    "uid INTEGER);"
        )
        return true
    }
}
