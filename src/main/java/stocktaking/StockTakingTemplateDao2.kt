/*
 * Turns the selection rules stored in this table for a stock-taking template into product SQL and
 * runs it, either to fill product_check with the template's products or to list, count and filter
 * them for display. buildSelectionQuery reads the rules through queryRuleItems and wraps the text
 * from one of the *SelectSql builders, passed in as a function, in the rules' conditions.
 * queryTemplateCursor then adds category, search and updateStock filters with applyFilters, and
 * GROUP BY and ORDER BY with appendGroupAndOrder, before rawQuery. updateStockFromTemplate builds
 * the same query with stockTakingSelectSql and feeds it to a REPLACE INTO. Every builder ends with
 * checkJoinSql, so product_check rows are joined as tpc for this template only.
 */
package stocktaking

import android.database.Cursor
import app.selling.SellingManager
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.stripQuotesAndDollar
import log.Logger2
import app.db.BaseTable
import java.util.Arrays

/**
 * Wraps categorySelectSql as a Function1<Long, String>; the receiver must be
 * StockTakingTemplateDao2, since selectCtgSql casts it and any other value throws
 * ClassCastException.
 */
internal class CtgSelectSqlRef(private val receiver: Any?) : Function1<Long, String> {
    override operator fun invoke(templateUid: Long): String {
        return selectCtgSql(templateUid)
    }

    fun selectCtgSql(uid: Long): String {
        return (receiver as StockTakingTemplateDao2).categorySelectSql(uid)
    }
}

/**
 * Lets productWithUnitSelectSql be passed as a Function1<Long, String>.
 */
internal class ProductSelectSqlRef(private val receiver: Any?) : Function1<Long, String> {
    override operator fun invoke(templateUid: Long): String {
        return selectProductSql(templateUid)
    }

    fun selectProductSql(uid: Long): String {
        return (receiver as StockTakingTemplateDao2).productWithUnitSelectSql(uid)
    }
}

/**
 * Same wrapper for stockTakingSelectSql, with the same cast of receiver.
 */
internal class DefaultProductStockSelectSqlRef(private val receiver: Any?) : Function1<Long, String> {
    override operator fun invoke(templateUid: Long): String {
        return selectDefaultProductStockSql(templateUid)
    }

    fun selectDefaultProductStockSql(uid: Long): String {
        return (receiver as StockTakingTemplateDao2).stockTakingSelectSql(uid)
    }
}

object StockTakingTemplateDao2 : BaseTable() {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this

    init {
        // Used by queryRuleItems, createTable, and the rule-table joins and subqueries built in
        // buildSelectionQuery and getSqlUnion.
        tableName = "stocktakingTemplateSelectionRuleItem"
    }

    /**
     * Column order must match the REPLACE INTO list in insertProductCheck: categoryUid fills both
     * categoryUid and syncUid, templateUid fills planUid and participantUid, and the rounded
     * quotient fills updateStock. The quotient is stock in the joined unit: stock 24 with
     * exchangeQuantity 12 gives 2, and a missing or zero exchangeQuantity divides by 1. A product
     * with both an enabled base unit and a stock-taking unit yields two rows.
     */
    internal fun stockTakingSelectSql(templateUid: Long): String {
        return ("SELECT tp.uid, tp.name, tp.barcode, tp.buyPrice, tp.sellPrice, tp.stock, tp.pinyin,\n" +
                "            | tp.attribute1, tp.attribute2, tp.attribute3, tp.attribute4, tp.categoryUid, tp.categoryUid, \n" +
                "            | $templateUid, $templateUid, \n" +
                "            | ROUND((tp.stock/(CASE WHEN tpue.exchangeQuantity ISNULL OR tpue.exchangeQuantity=0 THEN 1 ELSE tpue.exchangeQuantity END)), 5), \n" +
                "            | tpue.productUnitUid, tpu.name  \n" +
                "            | FROM product tp  LEFT JOIN category ctg on tp.categoryUid=ctg.uid  LEFT JOIN categoryOption ctgOp on ctg.uid=ctgOp.sdkCategoryUid  \n" +
                "            | LEFT JOIN productUnitExchange tpue ON tpue.productUid=tp.uid AND tpue.enable=1 AND (tpue.isStockTaking=1 OR tpue.isBase=1) \n" +
                "            | LEFT JOIN productUnit tpu ON tpue.productUnitUid=tpu.uid AND tpu.enable=1 \n" +
                "            | ").trimMargin() + checkJoinSql(templateUid)
    }

    fun updateStockFromTemplate(templateUid: Long) {
        // The SQL is empty unless the last rule read with includeType 1 and additional 0 has
        // entityType product, category or productTag.
        val p = buildSelectionQuery(templateUid, ::stockTakingSelectSql)
        var sql = p.first
        val pars = p.second
        if (sql.isEmpty()) return
        // A UNION query is unwrapped and each part is inserted on its own
        if (sql.contains("UNION")) {
            // Example: "SELECT * FROM (A UNION B)" loses its closing parenthesis and the wrapper
            // prefix, leaving "A UNION B", which is split into A and B. The wrapper has to go
            // because insertProductCheck appends ORDER BY tpue.isStockTaking, which only the inner
            // selects can resolve.
            sql = sql.substring(0, sql.length - 1).replace("SELECT * FROM (", "")
            val sqls = sql.split(" UNION ")
            for (sql1 in sqls) {
                // Both parts get the same arguments; only A holds '?' placeholders, and
                // insertProductCheck binds arguments only when the text has one.
                insertProductCheck(sql1, pars)
            }
        } else {
            insertProductCheck(sql, pars)
        }
    }

    /**
     * Runs the product query with no filters and returns its row count, or 0 when no query could
     * be built.
     */
    fun countTemplateProducts(templateUid: Long): Int {
        val cursor = queryProducts(templateUid)
        var count = 0
        cursor?.let {
            count = it.count
            it.close()
        }
        return count
    }

    /**
     * Returns null when buildSelectionQuery yields no SQL; otherwise the caller owns the cursor
     * and must close it. updateStockState 1 keeps rows with an updateStock value, and 2 or more
     * keeps rows without one.
     */
    fun queryProducts(
        templateUid: Long,
        ctgUid: Long? = null,
        query: String? = null,
        isDefaultOrderBy: String? = null,
        updateStockState: Int = 0,
    ): Cursor? {
        return queryTemplateCursor(
            templateUid,
            isDefaultOrderBy,
            ::productWithUnitSelectSql,
            null,
            ctgUid,
            query,
            updateStockState
        )
    }

    fun countProducts(
        templateUid: Long,
        ctgUid: Long? = null,
        query: String? = null,
        updateStockState: Int = 0,
    ): Int {
        // Uses productSelectSql, which lacks the two productUnitExchange joins of
        // productWithUnitSelectSql, so this count can differ from queryProducts when those joins
        // match more than one row for a product.
        val cursor = queryTemplateCursor(
            templateUid,
            null, ::productSelectSql, null, ctgUid, query, updateStockState
        )
        var count = 0
        cursor?.let {
            count = it.count
            it.close()
        }
        return count
    }

    fun listCategories(templateUid: Long): MutableList<Pair<String, Long>> {
        var categories = mutableListOf<Pair<String, Long>>()
        // Grouping by categoryName returns one row per name, so categories sharing a name collapse
        // into one pair whose uid comes from one of the grouped rows.
        val cursor =
            queryTemplateCursor(templateUid, null, ::categorySelectSql, "categoryName", null, null)
        cursor?.let {
            if(it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val categoryName = it.getString(0)
                    val categoryUid = it.getLong(1)
                    categories.add(categoryName to categoryUid)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return categories
    }

    /**
     * Columns are read by position in createTable's order: 2 templateUid, 3 entityType, 4
     * entityKey, 5 includeType, 6 additional, 7 productUnitUid. productUnitUid stays unset when
     * the column is NULL.
     */
    fun queryRuleItems(
        selection: String?,
        selectionArgs: Array<String>?,
        orderBy: String? = null,
    ): List<SyncStockTakingTemplateSelectionRuleItem> {
        val rules = mutableListOf<SyncStockTakingTemplateSelectionRuleItem>()
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, orderBy)
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    val rule = SyncStockTakingTemplateSelectionRuleItem()
                    rule.templateUid = it.getLong(2)
                    rule.entityType = it.getString(3)
                    rule.entityKey = it.getLong(4)
                    rule.includeType = it.getInt(5)
                    rule.additional = it.getShort(6)
                    if (!it.isNull(7)) {
                        rule.productUnitUid = it.getLong(7)
                    }
                    rules.add(rule)
                    it.moveToNext()
                }
            }
            it.close()
        }
        return rules
    }

    /**
     * Reads columns 0, 1 and 4 as text; with productSelectSql or productWithUnitSelectSql these
     * are _barcode, _name and _stock. The name gets SellingManager.joinRemarks over attribute6,
     * attribute1 and attribute2, each "" when the cursor lacks that column. With isHaveStock a row
     * is dropped when AmountUtils.parseDecimalOrZero of column 4 has signum 0. The cursor is left
     * after its last row and is not closed here.
     */
    fun loadStockCheckItems(
        cursor: Cursor,
        isHaveStock: Boolean,
    ): List<Triple<String, String, String>> {
        val data = mutableListOf<Triple<String, String, String>>()
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val remarks = if (cursor.getColumnIndex("attribute6") > -1) {
                    cursor.getString(cursor.getColumnIndex("attribute6"))
                } else {
                    ""
                }
                val att1 = if (cursor.getColumnIndex("attribute1") > -1) {
                    cursor.getString(cursor.getColumnIndex("attribute1"))
                } else {
                    ""
                }
                val att2 = if (cursor.getColumnIndex("attribute2") > -1) {
                    cursor.getString(cursor.getColumnIndex("attribute2"))
                } else {
                    ""
                }
                val attr = SellingManager.joinRemarks(remarks, att1, att2)
                val name = "${cursor.getString(1)}$attr"
                val testProduct = AmountUtils.parseDecimalOrZero(cursor.getString(4))
                if (!isHaveStock || testProduct.signum() != 0) {
                    data.add(Triple(cursor.getString(0), name, cursor.getString(4)))
                }
                cursor.moveToNext()
            }
        }
        return data
    }

    /**
     * queryRuleItems reads these columns by index, so adding or reordering columns changes what it
     * returns.
     */
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                    	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    	`templateUserId` INT(10) NOT NULL,
                    	`templateUid` BIGINT(19) NOT NULL,
                    	`entityType` VARCHAR(32) NOT NULL,
                    	`entityKey` BIGINT(19) NOT NULL,
                    	`includeType` INT(2) NOT NULL,
                    	`additional` SMALLINT(4) NULL DEFAULT NULL,
                    	`productUnitUid` BIGINT(19) NULL DEFAULT NULL
                    );
                """.trimIndent()
        db.execSQL(sql)
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_templateUserId_templateUid ON $tableName (`templateUserId`, `templateUid`);")
        return true
    }

    // Copies the selected products into product_check for the stock-taking plan
    private fun insertProductCheck(sql: String, pars: Array<String>?) {
        // Rows with isStockTaking 1 come after those with 0. Where both rows of one product hit a
        // unique key of product_check, REPLACE keeps the stock-taking unit's row.
        val sql = "$sql ORDER BY tpue.isStockTaking"
        val sql1 =
            "REPLACE INTO product_check (uid, name, barcode, buyPrice, sellPrice, stock, pinyin, attribute1, attribute2, attribute3, attribute4, categoryUid, syncUid, planUid, participantUid, updateStock, productUnitUid, productUnitName) $sql"
        val insertSql = sql1.trimIndent()
        Logger2.debug("updateProductDefaultStock: $insertSql")
        val array = Arrays.toString(pars)
        Logger2.debug("pars = $array")
        // A UNION part from getSqlUnion has no placeholders while pars may not be empty, and
        // execSQL fails when given more bind arguments than the statement has.
        if (sql.contains('?')) {
            db.execSQL(insertSql, pars)
        } else {
            db.execSQL(insertSql)
        }
    }

    private fun checkJoinSql(templateUid: Long): String {
        // The planUid test sits in the ON clause, so products without a plan row for this template
        // still appear with every tpc column NULL; the updateStock IS NULL filter in applyFilters
        // relies on this.
        return " LEFT JOIN product_check tpc on tp.uid=tpc.uid AND tpc.planUid=$templateUid "
    }

    internal fun categorySelectSql(templateUid: Long): String {
        val sql1 =
            "SELECT ctg.name AS categoryName, ctg.uid AS categoryUid from product tp  LEFT JOIN category ctg on tp.categoryUid=ctg.uid  LEFT JOIN categoryOption ctgOp on ctg.uid=ctgOp.sdkCategoryUid  "
        return sql1 + checkJoinSql(templateUid)
    }

    /**
     * applyFilters filters on these aliases: _barcode, _name, _pinyin and _attribute4 for search,
     * ctgUid for category, and updateStock for counting state. attribute4 values 'y' and 'n'
     * become NULL, so they never match a search.
     */
    private fun productSelectSql(templateUid: Long): String {
        val sql = "SELECT tp.barcode AS _barcode, " +
                "tp.name AS _name, " +
                "ctg.name AS categoryName, " +
                "tp.sellPrice AS _sellPrice, " +
                "tp.stock AS _stock, " +
                "tpc.updateStock AS updateStock, " +
                "tpc.productUnitName, " +
                "tpc.productUnitUid, " +
                "tp.pinyin AS _pinyin, " +
                "ctgOp.categoryOrder AS _categoryOrder, " +
                "(CASE tp.attribute4 WHEN 'y' THEN NULL WHEN 'n' THEN NULL ELSE tp.attribute4 END) AS _attribute4, " +
                "tp.uid AS _id, " +
                "tp.categoryUid AS ctgUid, " +
                "tp.attribute6, " +
                "tp.attribute1, " +
                "tp.attribute2, " +
                "NULL AS remarks, " +
                "NULL AS batchNo, isWeighing from product tp  " +
                "LEFT JOIN category ctg on tp.categoryUid=ctg.uid  " +
                "LEFT JOIN categoryOption ctgOp on ctg.uid=ctgOp.sdkCategoryUid  "

        return sql + checkJoinSql(templateUid) +
                " LEFT JOIN cate ON cate.productUid=tp.uid AND isWeighing=1 "
    }

    /**
     * Adds to productSelectSql's columns the exchangeQuantity of the unit chosen in the plan
     * (tpc.productUnitUid), the productUnitUid of the product's enabled base unit, and buyPrice.
     */
    internal fun productWithUnitSelectSql(templateUid: Long): String {
        val sql = "SELECT tp.barcode AS _barcode, " +
                "tp.name AS _name, " +
                "ctg.name AS categoryName, " +
                "tp.sellPrice AS _sellPrice, " +
                "tp.stock AS _stock, " +
                "tpc.updateStock AS updateStock, " +
                "tpc.productUnitName, " +
                "tpc.productUnitUid, " +
                "tp.pinyin AS _pinyin, " +
                "ctgOp.categoryOrder AS _categoryOrder, " +
                "(CASE tp.attribute4 WHEN 'y' THEN NULL WHEN 'n' THEN NULL ELSE tp.attribute4 END) AS _attribute4, " +
                "tp.uid AS _id, " +
                "tp.categoryUid AS ctgUid, " +
                "tp.attribute6, " +
                "tp.attribute1, " +
                "tp.attribute2, " +
                "NULL AS remarks, " +
                "NULL AS batchNo, isWeighing, " +
                "pue.exchangeQuantity, " +
                "pue2.productUnitUid, " +
                "tp.buyPrice from product tp  " +
                "LEFT JOIN category ctg on tp.categoryUid=ctg.uid  " +
                "LEFT JOIN categoryOption ctgOp on ctg.uid=ctgOp.sdkCategoryUid  "

        return sql + checkJoinSql(templateUid) +
                " LEFT JOIN cate ON cate.productUid=tp.uid AND isWeighing=1 " +
                " LEFT JOIN productUnitExchange pue ON pue.productUid=tp.uid AND pue.productUnitUid=tpc.productUnitUid" +
                " LEFT JOIN productUnitExchange pue2 ON pue2.productUid=tp.uid AND pue2.isBase=1 AND pue2.enable=1"
    }

    /**
     * Non-UNION queries from buildSelectionQuery already end inside a WHERE clause, so each
     * condition is joined with AND. A wrapped UNION query has none, so its first condition opens
     * one and tests the outer SELECT's columns. SQLite accepts result-column aliases in WHERE.
     * Example on a UNION query: ctgUid 5, query "milk" and updateStockState 1 give " WHERE
     * ctgUid=5 AND (... LIKE '%milk%' ...) AND updateStock IS NOT NULL".
     */
    private fun applyFilters(
        sql: String,
        ctgUid: Long?,
        query: String?,
        updateStockState: Int = 0,
        type: Int = 0,
    ): String {
        var sql = sql
        if (ctgUid != null) {
            val str = if (sql.contains("UNION")) {
                " WHERE ctgUid=$ctgUid"
            } else {
                " AND ctgUid=$ctgUid"
            }
            sql = "$sql$str"
        }
        if (!query.isNullOrEmpty()) {
            // The text goes into the SQL literal after stripQuotesAndDollar and is not bound as an
            // argument. With type 4 the barcode must equal the text; otherwise every field uses
            // LIKE '%text%'.
            val query2 = query.stripQuotesAndDollar()
            val q = "'%$query2%'"
            val searchCondition = if (type == 4) {
                " (_barcode='$query2' OR _name LIKE $q OR _pinyin LIKE $q OR _attribute4 LIKE $q) "
            } else {
                " (_barcode LIKE $q OR _name LIKE $q OR _pinyin LIKE $q OR _attribute4 LIKE $q) "
            }
            val searchClause = if (sql.contains("ctgUid=")) {
                " AND $searchCondition"
            } else if (sql.contains("UNION")) {
                " WHERE $searchCondition"
            } else {
                " AND $searchCondition"
            }
            sql = "$sql$searchClause"
        }
        if (updateStockState > 0) {
            // 1 keeps rows that have an updateStock value; any larger value keeps rows without
            // one.
            val not = if (updateStockState == 1) "NOT" else ""
            val where =
                if (sql.contains("ctgUid=") || !query.isNullOrEmpty() || !sql.contains("UNION")) {
                    " AND"
                } else {
                    " WHERE"
                }
            sql = "$sql$where updateStock IS $not NULL"
        }
        return sql
    }

    /**
     * A query that joins producttagmapping and selects product columns is grouped by product id,
     * so a product mapped to several included tags comes back once; a caller's groupBy stays in
     * front. An order starting with "id " refers to the rule table and is applied, as ri.id ...,
     * only when the query joins that table as ri, which is the product rule's case. Any other
     * order is appended as given. This runs after applyFilters because GROUP BY and ORDER BY must
     * end the statement.
     */
    private fun appendGroupAndOrder(
        sql: String,
        groupBy: String?,
        isDefaultOrderBy: String?,
    ): String {
        var group = groupBy
        if ((sql.contains("tp.*") || sql.contains("tp.name")) && sql.contains(
                "producttagmapping"
            )
        ) {
            val field = if (sql.contains("_id")) {
                "_id"
            } else {
                "tp.uid"
            }
            group = if (group.isNullOrEmpty()) {
                field
            } else {
                "$group,$field"
            }
        }
        var sql = if (group.isNullOrEmpty()) {
            sql
        } else {
            "$sql GROUP BY $group"
        }
        if (!isDefaultOrderBy.isNullOrEmpty()) {
            if (!isDefaultOrderBy.startsWith("id ")) {
                sql = "$sql ORDER BY $isDefaultOrderBy"
            } else if (sql.contains("JOIN $tableName")) {
                sql = "$sql ORDER BY ri.$isDefaultOrderBy"
            }
        }
        return sql
    }

    private fun queryTemplateCursor(
        templateUid: Long,
        isDefaultOrderBy: String?,
        selectFunction: ((Long) -> String),
        groupBy: String?,
        ctgUid: Long?,
        query: String?,
        updateStockState: Int = 0,
    ): Cursor? {
        var cursor: Cursor? = null
        // An order starting with "id " (such as "id DESC") also sets the order in which rules are
        // read, which decides the last include rule and so the entity type buildSelectionQuery
        // uses.
        val orderType =
            if (isDefaultOrderBy != null && isDefaultOrderBy.startsWith("id ")) isDefaultOrderBy else null
        val p = buildSelectionQuery(templateUid, selectFunction, orderType)
        val sql = p.first
        val pars = p.second
        if (sql != "") {
            val sqlStr = applyFilters(sql, ctgUid, query, updateStockState)
            val querySql = appendGroupAndOrder(sqlStr, groupBy, isDefaultOrderBy)
            Logger2.debug("getTemplateCursor sql = $querySql")
            val array = Arrays.toString(pars)
            Logger2.debug("pars = $array")
            cursor = db.rawQuery(querySql, pars)
        }
        return cursor
    }

    // Builds the product query from the template's rules; the returned args bind the included entity keys
    private fun buildSelectionQuery(
        templateUid: Long,
        selectFun: ((Long) -> String),
        orderBy: String? = null,
    ): Pair<String, Array<String>> {
        val rules =
            queryRuleItems(
                "templateUid=?",
                arrayOf(templateUid.toString()),
                orderBy
            )
        var sql = ""
        var pars: Array<String>? = null
        if (rules.isNotEmpty()) {
            val includes = mutableListOf<Long>()
            var rule = ""
            var sqlUnion = ""
            // True when some rule includes a product additionally (includeType 1, additional 1);
            // for category and productTag rules these products become a UNION part.
            var exUid = rules.find {
                it.includeType == 1
                        && it.additional == 1.toShort()
            } != null
            // True when some rule has includeType 2; every such entityKey, whatever its
            // entityType, is excluded as a product uid from all parts.
            var imUid =
                rules.find { it.includeType == 2 } != null
            val sb = StringBuilder()
            // The last include rule read sets the entity type, but the keys of every include rule
            // are collected. For example, rules category 3 then productTag 7 give type productTag
            // with arguments 3 and 7 for tm.productTagUid IN (?,?).
            for (r in rules) {
                if (r.includeType == 1
                    && r.additional == 0.toShort()
                ) {
                    rule = r.entityType
                    includes.add(r.entityKey)
                }
            }
            if (includes.isNotEmpty()) {
                // One placeholder per key: three keys give "(?,?,?)".
                sb.append('(')
                for (include in includes) {
                    sb.append('?')
                    sb.append(',')
                }
                sb.deleteCharAt(sb.length - 1)
                sb.append(')')
            }
            val sqlEx = StringBuilder()
            if (imUid) {
                sqlEx.append(" AND tp.uid NOT IN (")
                sqlEx.append("SELECT entityKey FROM $tableName WHERE templateUid=$templateUid AND includeType=2")
                sqlEx.append(')')
            }
            when (rule) {
                "product" -> {
                    // Product rules are matched by the INNER JOIN on the rule table, which takes
                    // every includeType 1 product rule whatever its additional value, so there is
                    // no IN list and no argument.
                    includes.clear()
                    sql =
                        "${selectFun(templateUid)} INNER JOIN $tableName ri ON ri.templateUid=$templateUid AND includeType=1 AND entityType='product' AND tp.uid=ri.entityKey WHERE tp.enable=1 AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0) AND (tp.noStock IS NULL OR tp.noStock == 0) AND (tp.attribute9=4 OR tp.attribute9 IS NULL OR tp.attribute9=0 OR tp.attribute9='')  $sqlEx"
                }

                "category" -> {
                    if (exUid) {
                        sqlUnion = getSqlUnion(
                            sqlEx,
                            templateUid, selectFun
                        )
                    }
                    sql =
                        "${selectFun(templateUid)} WHERE tp.enable=1 AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0) AND (tp.noStock IS NULL OR tp.noStock == 0) AND (tp.attribute9=4 OR tp.attribute9 IS NULL OR tp.attribute9=0 OR tp.attribute9='')  AND tp.categoryUid IN $sb $sqlEx"
                    // UNION also drops rows that are identical in both parts.
                    if(sqlUnion.isNotEmpty()){sql = "SELECT * FROM ($sql $sqlUnion)"}
                }

                "productTag" -> {
                    if (exUid) {
                        sqlUnion = getSqlUnion(
                            sqlEx,
                            templateUid,
                            selectFun
                        )
                    }
                    sql =
                        "${selectFun(templateUid)} LEFT JOIN producttagmapping tm ON tp.uid = tm.productUid  WHERE tp.enable=1 AND (tp.iscaseproduct IS NULL OR tp.iscaseproduct=0) AND (tp.noStock IS NULL OR tp.noStock == 0) AND (tp.attribute9=4 OR tp.attribute9 IS NULL OR tp.attribute9=0 OR tp.attribute9='')  AND tm.productTagUid IN $sb $sqlEx"
                    if(sqlUnion.isNotEmpty()){sql = "SELECT * FROM ($sql $sqlUnion)"}
                }
            }
            pars = includes.map { it.toString() }.toTypedArray()
        }
        return sql to (pars ?: arrayOf())
    }

    // UNION part that adds the template's additionally included products
    private fun getSqlUnion(
        excludePar: StringBuilder,
        templateUid: Long,
        selectFun: ((Long) -> String),
    ): String {
        val extraPar = StringBuilder()
        // excludePar is appended so includeType 2 rules also remove additional products; this part
        // has no placeholders, so the arguments bind only the first part.
        extraPar.append(" UNION ${selectFun(templateUid)} WHERE tp.uid IN (")
            .append("SELECT entityKey FROM $tableName WHERE templateUid=$templateUid AND includeType=1 AND additional=1")
            .append(')')
            .append(excludePar)
        return extraPar.toString()
    }
}
