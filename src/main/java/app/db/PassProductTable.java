/*
 * Stores pass products in the passproduct table and reads them back as PassProduct objects with a
 * display name attached. getPassProducts merges four queries: pass products tied to an existing
 * product, those whose product row is missing, those tied to a promotion combo group, and enabled
 * ones tied to neither. Each query selects passproduct.* first, so readRow can read columns by
 * position, and a joined name column, when present, comes after them. queryList, query and
 * getByUid read the plain table through the same readRow.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.resources.StringIds;
import log.Logger2;

public class PassProductTable extends BaseTable {
    private static PassProductTable instance;

    private PassProductTable() {
        tableName = "passproduct";
    }

    /**
     * Lazily builds the one instance, which sets tableName; the db handle is assigned by
     * createTable, so createTable must run before any query.
     */
    public static synchronized PassProductTable getInstance() {
        if (instance == null) {
            instance = new PassProductTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS passproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INT(19) DEFAULT NULL," +
                "userId INT(19) DEFAULT NULL," +
                "description VARCHAR(200) DEFAULT NULL," +
                "productUid INT(19) DEFAULT NULL," +
                "times INT(10) DEFAULT NULL," +
                "price DECIMAL(10,2) DEFAULT NULL," +
                "enable TINYINT(2) DEFAULT 1," +
                "createUserId INT(10) DEFAULT NULL," +
                "promotionRuleUid INT(19) DEFAULT NULL," +
                "usageLimitType INT DEFAULT 0," +
                "usageLimitTimes INT(10) DEFAULT NULL," +
                "timeLimitType INT(2) NOT NULL DEFAULT 0," +
                "limitBeginDateTime CHAR(19) DEFAULT NULL," +
                "limitEndDateTime CHAR(19) DEFAULT NULL," +
                "durationInDays INT(2) DEFAULT NULL," +
                "commissionType INT(2) DEFAULT NULL," +
                "commissionValue DECIMAL(10,2) DEFAULT NULL," +
                "showInEshop INT(2) DEFAULT NULL," +
                "showInRShop INT(2) DEFAULT NULL," +
                "timeLimitable INT(2) DEFAULT NULL," +
                "passProductType INT(2) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");");

        // Indexes showInRShop for lookups that filter on that flag.
        db.execSQL("CREATE INDEX IF NOT EXISTS `passproductShowInRShopIdx` ON `passproduct` (`showInRShop`);");

        return true;
    }

    /**
     * Returns one list built in four passes, each adding to the end of the list. Only the last
     * pass filters on enable=1; the first three return disabled rows as well.
     */
    public CopyOnWriteArrayList<PassProduct> getPassProducts() {
        CopyOnWriteArrayList<PassProduct> result = new CopyOnWriteArrayList();
        // The table argument carries the join and the WHERE clause, so the query reads from
        // passproduct joined to product and keeps only rows that have a productUid.
        String sql = tableName
                + " INNER JOIN product ON passproduct.productUid = product.uid"
                + " WHERE passproduct.productUid IS NOT NULL";
        String[] fields = new String[]{"passproduct.*", "product.name"};
        Cursor c = db.query(sql, fields, null, null, null, null, null);
        // Localized text shown as the name when a pass product points at a product that no longer
        // has a row.
        String notFoundProduct = ManagerApp.getInstance().getString(StringIds.not_found_related_product);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    PassProduct passProduct = readRow(c);
                    passProduct.setProductName(c.getString(c.getColumnIndex("product.name")));
                    result.add(passProduct);
                    c.moveToNext();
                }
            }
            c.close();
        }

        // Builds a comma-separated list of the uids found so far. Example: uids 11 and 12 give
        // "11,12," and the trailing comma is then removed, producing NOT IN(11,12).
        StringBuilder sqlBuilder = new StringBuilder(1024 + 72);
        for (PassProduct passProduct : result) {
            sqlBuilder.append(passProduct.getUid()).append(',');
        }
        // With no joined rows the list is empty and NOT IN() would be invalid SQL, so the else
        // branch takes every row that has a productUid instead.
        if (sqlBuilder.length() > 0) {
            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            c = db.query(tableName + " WHERE passproduct.productUid IS NOT NULL AND passproduct.uid NOT IN" + "(" + sqlBuilder + ")", new String[]{"passproduct.*"}, null, null, null, null, null);
        } else {
            c = db.query(tableName + " WHERE passproduct.productUid IS NOT NULL", new String[]{"passproduct.*"}, null, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    PassProduct passProduct = readRow(c);
                    passProduct.setProductName(notFoundProduct);
                    result.add(passProduct);
                    c.moveToNext();
                }
            }
            c.close();
        }

        // Names come from the combo group sharing the promotionRuleUid; passproduct.* is again
        // selected first so readRow's positions hold.
        c = db.query("passproduct" + " inner join promotioncombogroup on passproduct.promotionRuleUid = promotioncombogroup.promotionRuleUid", new String[]{"passproduct.*", "comboName"}, null, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    PassProduct passProduct = readRow(c);
                    passProduct.setProductName(c.getString(c.getColumnIndex("comboName")));

                    result.add(passProduct);
                    c.moveToNext();
                }
            }
            c.close();
        }

        // Picks up the remaining enabled pass products that point at neither a product nor a
        // promotion rule; these show their own description as the name.
        c = db.query(tableName, new String[]{"passproduct.*"}, "productUid IS NULL AND promotionRuleUid IS NULL AND enable=1", null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    PassProduct passProduct = readRow(c);
                    passProduct.setProductName(passProduct.getDescription());
                    result.add(passProduct);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return result;
    }

    /**
     * Reads columns by position in the CREATE TABLE order: 0 is id, 1 is uid, 2 is userId, and so
     * on to 21 for passProductType. Index 2 (userId) and 8 (createUserId) are skipped. Integer
     * columns that are NULL come back as 0 from getInt and getLong, so a missing productUid or
     * promotionRuleUid becomes 0.
     */
    @NonNull
    public PassProduct readRow(Cursor c) {
        long uid = c.getLong(1);
        String description = c.getString(3);
        long productUid = c.getLong(4);
        int times = c.getInt(5);
        String price = c.getString(6);
        int enable = c.getInt(7);
        long promotionRuleUid = c.getLong(9);
        int usageLimitType = c.getInt(10);
        int usageLimitTimes = c.getInt(11);
        int timeLimitType = c.getInt(12);
        String limitBeginDateTime = c.getString(13);
        String limitEndDateTime = c.getString(14);
        int durationInDays = c.getInt(15);
        int commissionType = c.getInt(16);
        String commissionValue = c.getString(17);
        int showInEshop = c.getInt(18);

        PassProduct passProduct = new PassProduct();
        passProduct.setUid(uid);
        passProduct.setDescription(description);
        passProduct.setProductUid(productUid);
        passProduct.setTimes(times);
        // parseDecimalOrZero turns NULL or unparsable text into zero rather than throwing.
        passProduct.setPrice(AmountUtils.parseDecimalOrZero(price));
        passProduct.setEnable(enable);
        passProduct.setPromotionRuleUid(promotionRuleUid);
        passProduct.setUsageLimitType(usageLimitType);
        passProduct.setUsageLimitTimes(usageLimitTimes);
        passProduct.setTimeLimitType(timeLimitType);
        // limitBeginDateTime and limitEndDateTime are CHAR(19), the length of "yyyy-mm-dd
        // hh:mm:ss", which is the form Timestamp.valueOf accepts; any other non-empty text makes
        // it throw IllegalArgumentException.
        if (!TextUtils.isEmpty(limitBeginDateTime)) {
            passProduct.setLimitBeginDateTime(Timestamp.valueOf(limitBeginDateTime));
        }
        if (!TextUtils.isEmpty(limitEndDateTime)) {
            passProduct.setLimitEndDateTime(Timestamp.valueOf(limitEndDateTime));
        }
        passProduct.setDurationInDays(durationInDays);
        passProduct.setCommissionType(commissionType);
        passProduct.setCommissionValue(AmountUtils.parseDecimalOrZero(commissionValue));
        passProduct.setShowInEshop(showInEshop);
        // showInRShop and timeLimitable are checked for NULL so that a missing value leaves the
        // PassProduct's own default in place instead of 0.
        if (!c.isNull(19)) {
            passProduct.setShowInRshop(c.getInt(19));
        }
        if (!c.isNull(20)) {
            passProduct.setTimeLimitable(c.getInt(20));
        }
        // passProductType is found by name rather than by position; when the cursor has no such
        // column, the type is left unset.
        int passProductTypeIndex = c.getColumnIndex("passProductType");
        if (passProductTypeIndex > -1) {
            passProduct.setPassProductType(c.getInt(passProductTypeIndex));
        }
        return passProduct;
    }

    /**
     * uid is UNIQUE in the table, so at most one row matches; returns null when none does.
     */
    public PassProduct getByUid(long uid) {
        List<PassProduct> passProducts = queryList("uid=?", new String[]{uid + ""});

        if (ListUtil.isNotEmpty(passProducts)) {
            return passProducts.get(0);
        }

        return null;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders bound to values; null selects all rows.
     * Every row goes through readRow, so no product name is set here.
     */
    public ArrayList<PassProduct> queryList(String searchKeywords, String[] values) {
        ArrayList<PassProduct> ret = new ArrayList<PassProduct>();

        Logger2.debug("GGG database = " + db + ", tbname = passproduct, searchKeywords = " + searchKeywords
                + ", values = " + values);

        Cursor c = db.query("passproduct", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    PassProduct passProduct = readRow(c);
                    ret.add(passProduct);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return ret;
    }

    public ArrayList<PassProduct> query(String searchKeywords, String[] values) {
        return queryList(searchKeywords, values);
    }
}
