/*
 * Manages the productPackage table and answers package queries from it together with the mapping
 * and option tables. getEnabledPackages and getPackagesByProduct build SQL and pass it to
 * queryPackages, which maps each row by column position. getPackageProducts works in two steps.
 * First it collects the uids of enabled packages of type 1 that bind products and whose modeWay
 * contains 2. Then, for each group product, it finds one linked option product and returns it with
 * a quantity taken from that group.
 */
package productpackage

import app.config.RamStatic
import app.db.BaseTable
import app.db.DatabaseHelper
import app.db.ProductDao
import cn.garravan.valririo.sync.entity.SyncProductPackage
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import java.math.BigDecimal
import log.Logger2

/**
 * 商品套餐数据表
 */
object ProductPackageTable : BaseTable() {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this


    init {
        tableName = "productPackage"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10) NOT NULL," +
                "uid BIGINT NOT NULL," +
                "name VARCHAR(50) NOT NULL," +
                "enable SMALLINT(4) NOT NULL," +
                "createdDateTime DATETIME DEFAULT NULL," +
                "updatedDatetime DATETIME DEFAULT NULL," +
                "packageType SMALLINT(2) DEFAULT NULL," +
                "bindProductNum INT DEFAULT NULL," +
                "fixedCharge SMALLINT DEFAULT NULL," +
                "modeWay VARCHAR DEFAULT NULL" +
                ");"
        )
        // A composite index over the four columns that getPackageProducts filters on.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productPackageIdx` ON `productPackage` (`packageType`, `bindProductNum`, `modeWay`, `enable`);")
        return true
    }

    fun getEnabledPackages(): List<SyncProductPackage> {
        // Returns only the current account's enabled packages, oldest first, with userId read from
        // RamStatic.valririoAccount.
        val sql = "SELECT * FROM $tableName WHERE userId=${RamStatic.valririoAccount.userId} AND enable=1 ORDER BY createdDateTime asc"
        return queryPackages(sql)
    }

    fun getPackageProducts(groupProducts: List<GroupProduct>): List<Product> {
        val products: MutableList<Product> = ArrayList<Product>()

        val packageUids: MutableList<Long> = ArrayList<Long>()
        // modeWay LIKE '%2%' matches any modeWay text that contains the character 2, such as "2"
        // or "1,2".
        var cursor = db.rawQuery(
            "SELECT uid FROM $tableName WHERE packageType=1 AND bindProductNum>0 AND modeWay LIKE '%2%' AND enable=1 "
            , null
        )
        cursor?.let {
            it.takeIf { cursor!!.count > 0 }?.run {
                // cursor.column: uid
                moveToFirst()
                while (!isAfterLast) {
                    packageUids.add(getLong(0))
                    moveToNext()
                }
            }
            it.close()
        }

        if (packageUids.isNotEmpty()) {
            val packageIds = DatabaseHelper.joinIds(packageUids)
            for (groupProduct in groupProducts) {
                // The quantity given to the returned product is the main product's qty when one
                // exists, otherwise the group's groupQty.
                var extLinkProductQty: BigDecimal? = BigDecimal.ONE
                var sql: String? = null
                // A group with a main product is matched through mappings on that product's uid; a
                // group without one is matched through mappings on its promotion combo rule uid.
                if (groupProduct.mainProduct != null) {
                    extLinkProductQty = groupProduct.mainProduct.qty
                    sql =
                        "SELECT ppo.optionProductUid FROM productPackageOption ppo LEFT JOIN  productPackageMapping ppp ON ppo.packageUid=ppp.packageUid WHERE ppo.packageUid IN ($packageIds) AND ppp.productUid=${groupProduct.mainProduct.sdkProduct.uid} "
                } else {
                    extLinkProductQty = groupProduct.groupQty
                    sql =
                        "SELECT ppo.optionProductUid FROM productPackageOption ppo LEFT JOIN  productPackageMapping ppp ON ppo.packageUid=ppp.packageUid WHERE ppo.packageUid IN ($packageIds) AND ppp.promotionRuleUid=${groupProduct.promotionComboGroup.sdkPromotionRule.uid} "
                }

                cursor = db.rawQuery(sql, null)
                cursor?.let {
                    try {
                        // Only the first matching row is read, so each group product adds at most
                        // one package product, and a group whose option product is not found adds
                        // none.
                        if (it.count > 0) {
                            it.moveToFirst()
                            val product = ProductDao.getInstance().findEnabledByUid(it.getLong(0))
                            if (product != null) {
                                Logger2.info("chllll package product = ${product.name}")
                                products.add(Product(product, extLinkProductQty))
                            }
                        }
                    } finally {
                        // The finally block closes each per-group cursor even if the product
                        // lookup throws.
                        it.close()
                    }
                }
            }
        }

        return products
    }

    fun queryPackages(sql: String): List<SyncProductPackage> {
        val syncProductPackages: MutableList<SyncProductPackage> = ArrayList<SyncProductPackage>()
        val cursor = db.rawQuery(sql, null)
        cursor?.run {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val productPackage = SyncProductPackage()
                    // Positional reads assume that SELECT * or pp.* returns columns in CREATE
                    // TABLE order, with id at index 0 skipped.
                    productPackage.userId = getInt(1)
                    productPackage.uid = getLong(2)
                    productPackage.name = getString(3)
                    productPackage.enable = getInt(4)
                    productPackage.createdDateTime = getString(5)
                    productPackage.updatedDatetime = getString(6)
                    // packageType, bindProductNum and fixedCharge are set only for non-null
                    // columns, so a NULL column leaves the entity's default value.
                    if (!isNull(7)) {
                        productPackage.packageType = getInt(7)
                    }
                    if (!isNull(8)) {
                        productPackage.bindProductNum = getInt(8)
                    }
                    if (!isNull(9)) {
                        productPackage.fixedCharge = getInt(9)
                    }
                    productPackage.modeWay = getString(10)
                    syncProductPackages.add(productPackage)
                    moveToNext()
                }
            }
            close()
        }
        return syncProductPackages
    }

    fun getPackagesByProduct(productUid: Long): List<SyncProductPackage> {
        // Because the WHERE clause tests ppm.productUid, the LEFT JOIN acts as an inner join and
        // returns only enabled packages mapped to the product; the UNIQUE pair on the mapping
        // table keeps each package to one row.
        val sql =
            "SELECT pp.* FROM $tableName pp LEFT JOIN productPackageMapping ppm ON pp.uid=ppm.packageUid WHERE ppm.productUid=$productUid AND pp.enable=1"
        return queryPackages(sql)
    }
}
