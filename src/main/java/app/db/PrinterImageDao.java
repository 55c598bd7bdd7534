/*
 * Creates and reads the printerImage table through one lazily built shared instance. createTable
 * stores the database from DatabaseHelper in db and creates the table if it is absent. queryImages
 * runs a filtered select on db and maps each row to an SdkPrinterImage; query simply passes its
 * arguments to it.
 */
package app.db;

import android.database.Cursor;

import cn.valririo.www.vo.SdkPrinterImage;

import java.util.LinkedList;
import java.util.List;

public class PrinterImageDao extends BaseTable {
    private static PrinterImageDao instance;

    private PrinterImageDao() {
        tableName = "printerImage";
    }

    /**
     * synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized PrinterImageDao getInstance() {
        if (instance == null) {
            instance = new PrinterImageDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        //创建表
        String tableSql = "CREATE TABLE IF NOT EXISTS printerImage (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id INTEGER,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "imageName TEXT,"
                + "imagePath TEXT,"
                + "datetime TEXT,"
                + "localImagePath TEXT,"
                + "UNIQUE(uid));";
        db.execSQL(tableSql);
        return false;
    }

    public List<SdkPrinterImage> queryImages(String selection, String[] selectionArgs) {
        List<SdkPrinterImage> images = new LinkedList<>();
        // Passing null columns selects every column in declaration order, which the fixed indexes
        // below rely on; a null selection returns all rows, and ? placeholders bind selectionArgs
        // in order.
        Cursor cursor = db.query("printerImage", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // An empty result skips the loop and returns an empty list, and the cursor is closed
            // either way.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(1);
                    int userId = cursor.getInt(2);
                    long uid = cursor.getLong(3);
                    String imageName = cursor.getString(4);
                    String imagePath = cursor.getString(5);
                    String datetime = cursor.getString(6);

                    SdkPrinterImage image = new SdkPrinterImage(id, userId, uid, imageName, imagePath, datetime);
                    images.add(image);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return images;
    }

    public List<SdkPrinterImage> query(String selection, String[] selectionArgs) {
        return queryImages(selection, selectionArgs);
    }
}
