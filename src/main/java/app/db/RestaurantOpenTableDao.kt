/*
 * Creates the restaurant open-table rule table and builds the open-table rules that apply to one
 * dining table. loadOpenTable joins the area, product and rule tables, groups the rows by rule
 * uid, and resolves each row through ProductDao or PromotionComboGroupDao. The result pairs the
 * list of distinct rules with a map from rule uid to its GroupProduct entries.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.vo.SdkRestaurantOpenTable
import java.math.BigDecimal

/**
 * The constructor is private, so callers get the shared instance through getInstance.
 */
class RestaurantOpenTableDao private constructor() {

    private val db by lazy { DatabaseHelper.getDatabase() }

    private val tableName by lazy { "restaurantOpenTableRule" }

    fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, uid INTEGER, " +
                    "openTableType SMALLINT(2), ruleType SMALLINT(2), enable SMALLINT(2), createdDateTime DATETIME, updatedDatetime DATETIME);"
        )
        // Indexes uid, because loadOpenTable joins the rule table on rule.uid.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "UidIdx ON `" + tableName + "` (`uid`);")
        return true
    }

    /**
     * Returns null when the query returns no rows. If rows exist, every rule found is included,
     * even one whose products all fail to resolve and end up as an empty list.
     */
    fun loadOpenTable(tableUid: Long, peopleCntString: String): SdkRestaurantOpenTable? {
        var outRules: ArrayList<SyncRestaurantOpenTableRule>? = null
        var outProducts: HashMap<Long, MutableList<GroupProduct>>? = null
        // The projection is a single comma-separated string, and the cursor indices 0 to 5 below
        // follow its order.
        val columns = arrayOf("pro.dishType, pro.productUid, pro.promotionRuleUid, rule.openTableType, rule.ruleType, rule.uid")
        // Rows with no matching rule have a null rule.enable, so the enable=1 filter drops them
        // even though the joins are left joins.
        val cursor = db.query(
            "restaurantOpenTableArea area left join restaurantOpenTableProduct pro on area.ruleUid=pro.ruleUid " +
                    "left join restaurantOpenTableRule rule on area.ruleUid=rule.uid",
            columns,
            "area.tableUid=? and rule.enable=1",
            arrayOf(tableUid.toString()),
            null, null, null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                outRules = ArrayList()
                outProducts = hashMapOf()
                while (!cursor.isAfterLast) {
                    val dishType = cursor.getInt(0)
                    val productUid = cursor.getLong(1)
                    val promotionRuleUid = cursor.getLong(2)
                    val openTableType = cursor.getInt(3)
                    val ruleType = cursor.getInt(4)
                    val ruleUid = cursor.getLong(5)

                    // The first row seen for a rule uid creates both the product list and the rule
                    // entry, so outRules gets one entry per distinct rule, in cursor order.
                    var list = outProducts[ruleUid]
                    if (list == null) {
                        list = mutableListOf()
                        outProducts[ruleUid] = list
                        outRules.add(SyncRestaurantOpenTableRule().apply {
                            uid = ruleUid
                            this.openTableType = openTableType
                            this.ruleType = ruleType
                        })
                    }

                    // dish type 0 is a single product, 1 a promotion combo group
                    when (dishType) {
                        0 -> {
                            // A product that findEnabledByUid does not return is skipped, and no
                            // entry is added for it.
                            val product = ProductDao.getInstance().findEnabledByUid(productUid)
                            if (product != null) {
                                list.add(GroupProduct().apply {
                                    mainProduct = Product(product, BigDecimal.ONE)
                                })
                            }
                        }

                        1 -> {
                            val group = PromotionComboGroupDao.getInstance().findByRuleUid(promotionRuleUid)
                            if (group != null) {
                                list.add(GroupProduct().apply {
                                    promotionComboGroup = group
                                    // When openTableType is 0, the group quantity follows the
                                    // people count; for example, "4" gives groupQty 4. Any other
                                    // type uses a quantity of 1.
                                    groupQty = if (openTableType == 0) AmountUtils.parseDecimalOrZero(peopleCntString) else BigDecimal.ONE
                                })
                            }
                        }
                    }
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        // Once a row has been read, outProducts holds at least one key, so the isNotEmpty check
        // fails only when there are no rows.
        return if (outRules != null && outProducts != null && outProducts.isNotEmpty()) {
            SdkRestaurantOpenTable(outRules, outProducts)
        } else null
    }

    companion object {

        private var instance: RestaurantOpenTableDao? = null

        @Synchronized
        fun getInstance(): RestaurantOpenTableDao {
            instance = instance ?: RestaurantOpenTableDao()
            return instance!!
        }
    }
}
