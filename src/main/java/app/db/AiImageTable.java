/*
 * Keeps a local index of AI image files, keyed by image id and grouped by barcode, and builds
 * per-barcode picture lists from it. insertImage adds a row once per image id and derives the
 * barcode from that id. deleteImage removes both the row and the file under AiManager.imageDir.
 * The readers decode rows by column position (1 barcode, 2 imageId, 3 updateTime), so they depend
 * on the column order in createTable. getAiPictures combines the grouped rows with ProductDao
 * lookups and per-barcode detail queries.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiPictures;

import com.tencent.wcdb.database.SQLiteDatabase;

import beldavo.AiManager;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiImageTable {
    private static AiImageTable instance;
    /**
     * Handle taken from DatabaseHelper when the singleton is built; createTable fetches it again,
     * so later calls use whatever DatabaseHelper returns at that point.
     */
    private SQLiteDatabase database;

    public static synchronized AiImageTable getInstance() {
        if (instance == null) {
            instance = new AiImageTable();
        }
        return instance;
    }

    private AiImageTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // imageId is UNIQUE, so there is one row per image; barcode is not unique, so one barcode
        // can own several images.
        database.execSQL("CREATE TABLE IF NOT EXISTS aiImages ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "barcode TEXT,"
                + "imageId TEXT,"
                + "updateTime TEXT,UNIQUE(imageId));");

        return true;
    }

    /**
     * The where clause and arguments pass straight to the database; a null clause removes every
     * row.
     */
    public synchronized void delete(String searchKeywords, String[] values) {
        database.delete("aiImages", searchKeywords, values);
    }

    public synchronized void deleteImage(String imageId) {
        // Blank ids do nothing. The row is deleted first, then the file at imageDir/imageId if it
        // exists; the log line is written only when a file was found.
        if (StringUtil2.hasText(imageId)) {
            database.delete("aiImages", "imageId=?", new String[]{imageId});
            File file = new File(AiManager.imageDir + File.separator + imageId);
            if (file.exists()) {
                file.delete();
                Logger2.info("tkr---->删除图片成功 " + imageId);
            }
        }
    }

    public int countImages() {
        // Grouping by barcode yields one row per barcode, so this counts distinct barcodes, not
        // images; countAllImages counts every row.
        Cursor cursor = database.query("aiImages", new String[]{"id"}, null, null, "barcode", null, null);

        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }

        return result;
    }

    public int countAllImages() {
        Cursor cursor = database.query("aiImages", new String[]{"id"}, null, null, null, null, null);

        int result = 0;
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }

        return result;
    }


    public synchronized void insertImage(String imageId) {
        // Looks the id up first so a repeated insert does nothing instead of clashing with the
        // UNIQUE key.
        List<AiImage> images = queryImages("imageId=?", new String[]{imageId}, null);
        if (ListUtil.isEmpty(images)) {
            ContentValues values = new ContentValues();
            // The barcode is the text before the first &, e.g. "6901&front" gives "6901"; an id
            // without & becomes its own barcode. The time is written as milliseconds and read back
            // with Long.parseLong.
            values.put("barcode", imageId.split("&")[0]);
            values.put("imageId", imageId);
            values.put("updateTime", System.currentTimeMillis());

            database.insert("aiImages", null, values);
            Logger2.info("tkr----->数据库插入成功 : " + imageId);
        }
    }

    /**
     * Returns null, not an empty list, when the table is empty. It builds one entry per barcode
     * group. With isDel true, barcodes that still match a product are skipped, so only images
     * whose product is gone remain. Barcodes with no detail rows are left out.
     */
    public List<AiPictures> getAiPictures(boolean isDel) {
        List<AiPictures> aiPicturesList = null;
        List<AiImage> aiImages = getInstance().queryImages(null, null, "barcode");
        if (ListUtil.isNotEmpty(aiImages)) {
            aiPicturesList = new ArrayList<>(aiImages.size());

            for (AiImage image : aiImages) {
                String barcode = image.getBarcode();
                SdkProduct sdkProduct = ProductDao.getInstance().findByBarcodeSimple(barcode);
                if (isDel && sdkProduct != null) {
                    continue;
                }

                List<AiPictureDetail> pictureDetails = getInstance().queryImageDetails("barcode=?", new String[]{barcode});
                if (ListUtil.isNotEmpty(pictureDetails)) {
                    aiPicturesList.add(new AiPictures(barcode, pictureDetails, sdkProduct, image.getUpdateTime()));
                }
            }
        }

        return aiPicturesList;
    }

    public List<AiImage> queryImages(String searchKeywords, String[] values, String groupby) {
        List<AiImage> images = new ArrayList<>();
        // Rows come newest first by updateTime; when groupby is set, each barcode contributes a
        // single row.
        Cursor cursor = database.query("aiImages", null, searchKeywords, values, groupby, null, "updateTime DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String barcode = cursor.getString(1);
                    String imageId = cursor.getString(2);
                    long updateTime = Long.parseLong(cursor.getString(3));
                    images.add(new AiImage(barcode, imageId, updateTime));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return images;
    }


    /**
     * Reads rows the same way as queryImages, but each row becomes a detail that carries the full
     * file path built from imageDir and the image id.
     */
    public List<AiPictureDetail> queryImageDetails(String searchKeywords, String[] values) {
        Cursor cursor = database.query("aiImages", null, searchKeywords, values, null, null, "updateTime DESC");
        List<AiPictureDetail> aiPictureDetails = new ArrayList<>();
        if (cursor != null) {
            //移动到第一行
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String barcode = cursor.getString(1);
                    String imageId = cursor.getString(2);
                    long updateTime = Long.parseLong(cursor.getString(3));
                    String filePath = AiManager.imageDir + File.separator + imageId;
                    aiPictureDetails.add(new AiPictureDetail(filePath, imageId, updateTime));
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return aiPictureDetails;
    }

    /**
     * 根据条码查询图片
     */
    public synchronized AiImage findLatestByBarcode(String barcode) {
        // A descending updateTime order with limit "1" keeps only the newest row; the method
        // returns null when the barcode has none.
        Cursor cursor = database.query("aiImages", null, "barcode=?", new String[]{barcode}, null, null, "updateTime DESC", "1");
        AiImage image = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                image = new AiImage(cursor.getString(1), cursor.getString(2), Long.parseLong(cursor.getString(3)));
            }
            cursor.close();
        }

        return image;
    }
}
