/*
 * Creates the productoption table, one row per productUid, with indexes on the visibility and
 * ordering columns, and reads matching rows back as SyncProductOption objects.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductOption;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductOptionDao extends BaseTable {
    private static ProductOptionDao instance = null;

    private ProductOptionDao() {
        tableName = "productoption";
    }

    public static synchronized ProductOptionDao getInstance() {
        if (instance == null)
            instance = new ProductOptionDao();

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS productoption ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "eShopDisplayName VARCHAR,"
                + "productOrder INTEGER,"
                + "hideFromEShop INTEGER,"
                + "eShopSellPrice DECIMAL,"
                + "productUid INT(19),"
                + "hideFromSelfService INTEGER,"
                + "UNIQUE(productUid)"
                + ");");
        // The three indexes serve filtering on hideFromEShop and hideFromSelfService and sorting
        // on productOrder. IF NOT EXISTS makes rerunning createTable harmless.
        db.execSQL("CREATE INDEX IF NOT EXISTS `hideFromEShopIdx` ON `productoption` (`hideFromEShop`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `hideFromSelfServiceIdx` ON `productoption` (`hideFromSelfService`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `productOrderIdx` ON `productoption` (`productOrder`);");
        return true;
    }

    public List<SyncProductOption> queryOptions(String selection, String[] selectionArgs) {
        List<SyncProductOption> options = new ArrayList<>();
        // Takes the handle from DatabaseHelper directly rather than the db field set in
        // createTable. A null selection returns every row, and no order is requested.
        Cursor cursor = DatabaseHelper.getDatabase().query(tableName, null, selection, selectionArgs, null, null, null);
        // moveToNext starts from before the first row, so an empty result leaves the list empty.
        // Columns are found by name, so this loop does not depend on column order.
        while (cursor.moveToNext()) {
            SyncProductOption option = new SyncProductOption();
            option.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            option.setEShopDisplayName(cursor.getString(cursor.getColumnIndex("eShopDisplayName")));
            option.setProductOrder(cursor.getInt(cursor.getColumnIndex("productOrder")));
            option.setHideFromEShop(cursor.getInt(cursor.getColumnIndex("hideFromEShop")));
            String price = cursor.getString(cursor.getColumnIndex("eShopSellPrice"));
            // The price is read as text and parsed so its digits are kept exactly; for example
            // "12.50" becomes 12.50 with scale 2. A NULL price stays null, while text that is not
            // a number makes new BigDecimal throw NumberFormatException.
            option.setEShopSellPrice(price == null ? null : new BigDecimal(price));
            option.setProductUid(cursor.getLong(cursor.getColumnIndex("productUid")));
            option.setHideFromSelfService(cursor.getInt(cursor.getColumnIndex("hideFromSelfService")));
            options.add(option);
        }
        cursor.close();
        return options;
    }
}
