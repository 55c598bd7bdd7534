/*
 * Keeps a productStocks staging table of product uid and stock, which is filled in bulk and then
 * copied into the stock column of the product table. recreateTable empties it by dropping and
 * recreating it, insertStocks loads rows in one transaction, and updateProductStocks applies them
 * to product. getNotExistProductUids lists staged uids that have no matching product row.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.util.AmountUtils;

public class ProductStockDao extends BaseTable {
    private static ProductStockDao instance;

    private ProductStockDao() {
        tableName = "productStocks";
    }

    public static synchronized ProductStockDao getInstance() {
        if (instance == null) {
            instance = new ProductStockDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,stock DECIMAL(10,5),UNIQUE(productUid)");
        sql.append(");");
        db.execSQL(sql.toString());

        return true;
    }

    /**
     * Dropping the table and calling createTable leaves an empty staging table with a fresh
     * schema.
     */
    public boolean recreateTable() {
        if (DatabaseHelper.tableExists(tableName)) {
            DatabaseHelper.dropTable(tableName);
        }
        createTable();

        return true;
    }

    /**
     * 获取不在产品表中的产品uid
     */
    public Cursor getNotExistProductUids() {
        // The scratch table is dropped first so that CREATE ... AS SELECT rebuilds it from current
        // data instead of keeping an earlier result.
        DatabaseHelper.dropTable("notExistProductUids");
        db.execSQL("CREATE TABLE IF NOT EXISTS notExistProductUids AS SELECT productUid FROM productStocks ps WHERE ps.productUid NOT IN (SELECT uid FROM product)");

        // At most 500 rows are returned. The caller owns the returned cursor and must close it.
        return db.query("notExistProductUids", null, null, null, null, null, null, String.valueOf(500));
    }

    public synchronized void insertStocks(ProductStock[] stocks) {
        db.beginTransaction();
        try {
        for (ProductStock productStock : stocks) {
            ContentValues cvPos = new ContentValues();
            cvPos.put("productUid", productStock.getProductUid());
            cvPos.put("stock", AmountUtils.trimTrailingZeros(productStock.getStock().toString()));
            // An exception from any row skips setTransactionSuccessful, so endTransaction rolls
            // back the whole batch.
            db.insert(tableName, null, cvPos);
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateProductStocks() {
        if (DatabaseHelper.tableExists(tableName)) {
            // WHERE EXISTS limits the update to products that have a staged row; without it, the
            // subquery would set stock to NULL for the rest. For example, uid 7 staged with 3
            // becomes 3, while uid 8 with no staged row keeps its current stock.
            StringBuilder update = new StringBuilder("UPDATE product SET stock=(SELECT stock FROM ");
            update.append(tableName)
                    .append(" WHERE product.uid")
                    .append("=productStocks.")
                    .append("productUid")
                    .append(") WHERE EXISTS (SELECT stock FROM ")
                    .append(tableName)
                    .append(" WHERE product.uid")
                    .append("=productStocks.")
                    .append("productUid")
                    .append(")");
            db.execSQL(update.toString());
        }
    }
}
