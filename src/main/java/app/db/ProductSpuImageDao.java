/*
 * Defines and reads the productspuimage table of product image rows, using the tableName and db
 * fields it inherits from BaseTable. The constructor only sets the table name. createTable assigns
 * db and creates the table, and queryImages maps matching rows into SdkProductSpuImage objects
 * through its constructor.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductSpuImage;

import java.util.LinkedList;
import java.util.List;

/**
 * @see SdkProductSpuImage
 */
public class ProductSpuImageDao extends BaseTable {
    private static ProductSpuImageDao instance = null;

    private ProductSpuImageDao() {
        tableName = "productspuimage";
    }

    public synchronized static ProductSpuImageDao getInstance() {
        if (instance == null) {
            instance = new ProductSpuImageDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // This is the only place in this class that assigns db, which queryImages reads, so call
        // createTable before querying.
        db = DatabaseHelper.getDatabase();

        String sql1 = "CREATE TABLE IF NOT EXISTS productspuimage (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,uid INTEGER,spu TEXT,isCover INTEGER,"
                + "path TEXT,orderIndex INTEGER,createdDatetime TEXT,updatedDatetime TEXT,"
                + "UNIQUE(uid));";

        db.execSQL(sql1);

        // Returns true once the statement has run, so callers can use the result to tell
        // success apart.
        return true;
    }

    /**
     * Reads columns by position after the skipped id at 0, from userId at 1 through
     * updatedDatetime at 8, and passes them to the constructor in that order. Results go into a
     * LinkedList, which comes back empty when nothing matches or the cursor is null.
     */
    public List<SdkProductSpuImage> queryImages(String searchKeywords, String[] values) {
        List<SdkProductSpuImage> imageList = new LinkedList<>();

        Cursor cursor = db.query(tableName, null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String spu = cursor.getString(3);
                    int isCover = cursor.getInt(4);
                    String path = cursor.getString(5);
                    int orderIndex = cursor.getInt(6);
                    String createdDatetime = cursor.getString(7);
                    String updatedDatetime = cursor.getString(8);

                    SdkProductSpuImage image = new SdkProductSpuImage(userId, uid, spu, isCover, path, orderIndex, createdDatetime, updatedDatetime);

                    imageList.add(image);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return imageList;
    }
}
