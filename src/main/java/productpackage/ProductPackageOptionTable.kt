/*
 * Stores the selectable options of product packages and reads them back together with their
 * products. getAllOptions takes the enabled packages from ProductPackageTable and calls
 * queryOptions for each packageUid. The result therefore lists options package by package, with
 * packages in created-time order and options sorted by orderIndex within each. queryOptions maps
 * each row by column position and keeps only rows whose option product ProductDao.findEnabledByUid
 * returns.
 */
package productpackage

import app.db.BaseTable
import app.db.ProductDao
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductPackageOption
import com.tencent.wcdb.Cursor

/**
 * 数据表ProductPackageOptionTable
 * Dependencies: BaseTable, ProductPackageTable, ProductDao
 */
object ProductPackageOptionTable : BaseTable() {

    init {
        tableName = "productPackageOption"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "packageUserId INT(10) NOT NULL," +
                "packageUid BIGINT NOT NULL," +
                "optionName VARCHAR(50) NOT NULL," +
                "orderIndex SMALLINT(4) DEFAULT NULL," +
                "optionProductUid BIGINT NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "updatedDatetime DATETIME DEFAULT NULL);"
        )
        return true
    }

    fun getAllOptions(): ArrayList<SdkProductPackageOption> {
        val enabledPackages = ProductPackageTable.getEnabledPackages()
        val allOptions = ArrayList<SdkProductPackageOption>()

        if (ListUtil.isNotEmpty(enabledPackages)) {
            for (syncProductPackage in enabledPackages) {
                val options = queryOptions(
                    "packageUid=?",
                    arrayOf("" + syncProductPackage.uid)
                )
                allOptions.addAll(options)
            }
        }

        return allOptions
    }

    fun queryOptions(sql: String?, condition: Array<String>?): List<SdkProductPackageOption> {
        val sdkProductPackageOptions: MutableList<SdkProductPackageOption> = ArrayList<SdkProductPackageOption>()
        val cursor: Cursor? =
            db.query(tableName, null, sql, condition, null, null, "orderIndex ASC", null)
        // A null cursor or an empty result gives an empty list.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val productPackageOption = SdkProductPackageOption()
                    // With all columns selected, indexes follow the CREATE TABLE order. Index 0 is
                    // id and is not read, so packageUserId is 1 and updatedDatetime is 7;
                    // reordering the schema's columns breaks this mapping.
                    productPackageOption.packageUserId = cursor.getInt(1)
                    productPackageOption.packageUid = cursor.getLong(2)
                    productPackageOption.optionName = cursor.getString(3)
                    productPackageOption.orderIndex = cursor.getInt(4)
                    productPackageOption.optionProductUid = cursor.getLong(5)
                    productPackageOption.createdDatetime = cursor.getString(6)
                    productPackageOption.updatedDatetime = cursor.getString(7)

                    // Options whose product is not returned by findEnabledByUid are dropped rather
                    // than kept with no product.
                    val product: SdkProduct? =
                        ProductDao.getInstance().findEnabledByUid(productPackageOption.optionProductUid)
                    if (product != null) {
                        productPackageOption.optionProduct = product
                        sdkProductPackageOptions.add(productPackageOption)
                    }

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }
        return sdkProductPackageOptions
    }
}
