/*
 * Holds promotion option packages, each with a quantity, a name and an order, in a table that is
 * unique on uid. createTable assigns the db handle that queryOptionPackages uses. That method
 * selects the matching rows ordered by packageOrder and maps them by column position into
 * SyncPromotionOptionPackage objects.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.util.AmountUtils;
import log.Logger2;

import java.util.ArrayList;

public class PromotionOptionPackageTable extends BaseTable {

    private static PromotionOptionPackageTable instance;

    public static synchronized PromotionOptionPackageTable getInstance() {
        if (instance == null) {
            instance = new PromotionOptionPackageTable();
        }
        return instance;
    }

    private PromotionOptionPackageTable() {
        tableName = "promotionoptionpackage";
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        String updateTabStr = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "optionQuantity DECIMAL(10,5),"
                + "packageName VARCHAR(64),"
                + "packageOrder INTEGER,"
                + "UNIQUE(uid)"
                + ");";

        db.execSQL(updateTabStr);

        return true;
    }

    public ArrayList<SyncPromotionOptionPackage> queryOptionPackages(String searchKeywords, String[] values) {
        ArrayList<SyncPromotionOptionPackage> rs = new ArrayList<SyncPromotionOptionPackage>();

        Logger2.debug("GGG database = " + db + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);

        // In SQLite, ascending order places rows with a NULL packageOrder first.
        Cursor cur = db.query(tableName, null, searchKeywords, values, null, null, "packageOrder ASC");

        if (cur != null) {
            if (cur.moveToFirst()) {
                String optionQuantity;
                while (!cur.isAfterLast()) {
                    long uid = cur.getLong(1);
                    int userId = cur.getInt(2);
                    optionQuantity = cur.getString(3);
                    String packageName = cur.getString(4);
                    // packageOrder is read as text so that a NULL can be told apart from 0 without
                    // a separate isNull check.
                    String packageOrder = cur.getString(5);

                    SyncPromotionOptionPackage spop = new SyncPromotionOptionPackage();
                    spop.setUid(uid);
                    spop.setUserId(userId);
                    spop.setOptionQuantity(AmountUtils.parseDecimalOrZero(optionQuantity));
                    spop.setPackageName(packageName);
                    // When packageOrder is NULL or empty, the setter is skipped and the entity
                    // keeps its default. A stored "3" is parsed to 3, and text that is not an
                    // integer makes parseInt throw NumberFormatException out of this method.
                    if (!TextUtils.isEmpty(packageOrder)) {
                        spop.setPackageOrder(Integer.parseInt(packageOrder));
                    }
                    rs.add(spop);

                    cur.moveToNext();
                }
            }

            cur.close();
        }

        return rs;
    }
}
