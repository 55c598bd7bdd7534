/*
 * Stores product images in the productimage table, keyed by image uid and looked up by barcode or
 * product uid. saveImage uses hasRows to see whether the uid exists and then calls insertImage or
 * updateImage, which write the same columns. queryImages rebuilds SdkProductImage objects with
 * cover images first, and getCoverPathByProductUid builds on it. getCoverPathByBarcode queries the
 * table directly and feeds loadCoverImage, which turns the stored path into an image URL for a
 * NetworkImageView.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.util.LinkedList;
import java.util.List;

import app.net.ApiConfig;
import log.Logger2;

/**
 * 产品图片数据表操作
 *
 */
public class ProductImageDao extends BaseTable {

    private static ProductImageDao instance;


    private ProductImageDao() {
        tableName = "productimage";
    }


    public static synchronized ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {


        db = DatabaseHelper.getDatabase();

        // The column order fixes the cursor positions read below, path being 7; UNIQUE(uid) keeps
        // one row per image uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS productimage (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,productName TEXT,barcode TEXT,isReview INTEGER,isCover INTEGER,path TEXT,createdDatetime TEXT,updatedDatetime TEXT,productUid INTEGER,UNIQUE(uid));");
        // This barcode index and the barcode plus isCover index below serve deleteByBarcode and
        // the lookup in getCoverPathByBarcode.
        db.execSQL("CREATE INDEX IF NOT EXISTS `productimageBarcodeIdx` ON `productimage` (`barcode`);");
        db.execSQL("CREATE INDEX IF NOT EXISTS `barcodeIsCoverIdx` ON `productimage` (`barcode`,`isCover`);");
        return false;
    }

    public synchronized void deleteByUid(SdkProductImage image) {
        // del is the number of rows removed, logged for debugging.
        long del = db.delete("productimage", "uid=?", new String[]{image.getUid() + ""});
        Logger2.debug("chl", "del====" + del);
    }

    public synchronized void deleteByBarcode(String barcode) {
        // Removes every image row with this barcode, whichever product it belongs to.
        long del = db.delete("productimage", "barcode=?", new String[]{barcode});
        Logger2.debug("chl", "del====" + del);
    }

    /**
     * Overwrites the row with the same image uid; userId is always stored as 0, and
     * image.getSdkProduct() must be non-null because its uid is stored as productUid.
     */
    public synchronized void updateImage(SdkProductImage image) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", image.getUid());
        cv.put("productName", image.getProductName());
        cv.put("barcode", image.getBarcode());
        cv.put("isReview", image.getIsReview());
        cv.put("isCover", image.getIsCover());
        cv.put("path", image.getPath());
        cv.put("createdDatetime", image.getCreatedDatetime());
        cv.put("updatedDatetime", image.getUpdatedDatetime());
        cv.put("productUid", image.getSdkProduct().getUid());
        db.update("productimage", cv, "uid=?", new String[]{image.getUid() + ""});
    }

    /**
     * Returns null when the barcode has no cover; the query has no ORDER BY, so if several cover
     * rows share a barcode, the one returned is whichever SQLite yields first.
     */
    public String getCoverPathByBarcode(String barcode) {
        String file = null;
        Cursor cursor = db.query("productimage", null, "barcode=? AND isCover=?", new String[]{barcode, "1"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Position 7 is the path column.
                file = cursor.getString(7);
            }

            cursor.close();
        }

        return file;
    }

    /**
     * Returns an empty string, not null, when the product has no cover; since queryImages sorts
     * covers first, the loop stops at the first row if any cover exists.
     */
    public synchronized String getCoverPathByProductUid(long productUid) {
        String file = "";
        List<SdkProductImage> images = queryImages("productUid=?", new String[]{productUid + ""});
        if (ListUtil.isNotEmpty(images)) {
            for (SdkProductImage image : images) {
                if (image.getProductUid() == productUid) {
                    if (image.getIsCover() == 1) {
                        file = image.getPath();

                        break;
                    }
                }

            }
        }
        return file;
    }

    /**
     * Writes the same columns as updateImage and needs the same non-null product; UNIQUE(uid)
     * keeps an image whose uid is already stored from being added again.
     */
    public synchronized void insertImage(SdkProductImage image) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", image.getUid());
        cv.put("productName", image.getProductName());
        cv.put("barcode", image.getBarcode());
        cv.put("isReview", image.getIsReview());
        cv.put("isCover", image.getIsCover());
        cv.put("path", image.getPath());
        cv.put("createdDatetime", image.getCreatedDatetime());
        cv.put("updatedDatetime", image.getUpdatedDatetime());
        cv.put("productUid", image.getSdkProduct().getUid());
        long insert = db.insert("productimage", null, cv);
        Logger2.debug("chl", "insert====" + insert);
    }

    public synchronized void saveImage(SdkProductImage image) {
        // The choice rests on the image uid alone, so saving an image twice with one uid updates
        // the row written the first time.
        if (!hasRows("uid=?", new String[]{image.getUid() + ""})) {
            Logger2.info("QQQQDDD insertData");
            insertImage(image);
        } else {
            Logger2.info("QQQQDDD editData");
            updateImage(image);
        }
    }

    public List<SdkProductImage> queryImages(String selection, String[] selectionArgs) {
        List<SdkProductImage> sdkProductImages = new LinkedList<>();

        // IFNULL treats a null isCover as 0, so covers come first and ties keep insertion order by
        // id; rows id 3 with isCover 0, id 5 with 1 and id 7 with null come back as 5, 3, 7.
        Cursor cursor = db.query("productimage", null, selection, selectionArgs, null, null, "IFNULL(isCover, 0) DESC,id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    String barcode = cursor.getString(4);
                    int isReview = cursor.getInt(5);
                    int isCover = cursor.getInt(6);
                    String path = cursor.getString(7);
                    String createdDatetime = cursor.getString(8);
                    String updatedDatetime = cursor.getString(9);
                    long productUid = cursor.getLong(10);

                    SdkProductImage sdkProductImage = new SdkProductImage(uid, null, productName, barcode, path, isCover, isReview, createdDatetime, updatedDatetime);
                    // productUid is attached with a setter rather than through the constructor;
                    // getCoverPathByProductUid compares against this value.
                    sdkProductImage.setProductUid(productUid);
                    sdkProductImages.add(sdkProductImage);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkProductImages;
    }

    /**
     * Looks the cover up by the product's barcode, not its uid; when there is none, a null URL is
     * passed to the view.
     */
    public void loadCoverImage(SdkProduct otherSdkProduct, NetworkImageView ivImage) {

        String imgThumUrl = getCoverPathByBarcode(otherSdkProduct.getBarcode());
        ClickGuard.trace("getCoverImagePath end");
        if (imgThumUrl != null) {
            // The stored path goes through ImagePathUtil and is prefixed with the ApiConfig image
            // host; ManagerApp's shared image loader fetches the result.
            ivImage.setImageUrl(ApiConfig.getImageHost() + ImagePathUtil.getImageUrl(imgThumUrl), ManagerApp.getImageLoader());
        } else {
            ivImage.setImageUrl(null, ManagerApp.getImageLoader());
        }
    }
}
