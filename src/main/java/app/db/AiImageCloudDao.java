/*
 * Keeps a local table of product images for AI recognition, where each row ties an image id to a
 * barcode, two timestamps and a Base64-encoded feature. It also keeps the recognizer held by
 * AiRecognitionManager and the image files under AiImageManager.modelPicturePath in step with that
 * table. save writes a row only for a barcode enabled in ProductDao and then registers its
 * feature; deleteByImageId removes the row, the file and the recognizer entry together;
 * reregisterAll rebuilds the recognizer from every stored feature. The readers map rows to
 * AiImageCloud, AiImage or AiPictureDetail by fixed column positions, so the column order in
 * createTable must not change. All reads sort by updateDateTime descending, and text in the
 * yyyy-MM-dd HH:mm:ss form that parseTime expects sorts in time order.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import ai.recognition.AiRecognitionManager;
import ai.recognition.FreshAiRecognizer;
import app.beldavo.AiImageManager;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

import com.pospalai.bean.Identity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class AiImageCloudDao {

    /**
     * Lazily created single instance; getInstance is synchronized, so only one instance is built
     * even when threads race.
     */
    private static AiImageCloudDao instance;
    /**
     * Handle from DatabaseHelper, taken at construction and taken again by createTable.
     */
    private SQLiteDatabase database;
    SimpleDateFormat dateFormat;
    /**
     * Converts a stored updateDateTime string to epoch milliseconds. Any exception, such as a
     * string not in the expected form, is printed and yields 0, so readers never fail on a bad
     * time but get 0 instead.
     */
    private synchronized long parseTime(String time) {
        try {
            // The format is built lazily and shared by all callers; SimpleDateFormat keeps
            // internal state and is not synchronized, so this method is.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            return dateFormat.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    private AiImageCloudDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static AiImageCloudDao getInstance() {
        if (instance == null) {
            instance = new AiImageCloudDao();
        }

        return instance;
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        // Takes the handle again before creating, so later calls use DatabaseHelper's current
        // database. IF NOT EXISTS makes repeated calls leave an existing table and its rows as
        // they are.
        database = DatabaseHelper.getDatabase();
        // UNIQUE(imageId) allows at most one row per image id, which save and queryByImageId rely
        // on when they treat a match as the single copy.
        database.execSQL("CREATE TABLE IF NOT EXISTS aiImagesCloud (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "collectUsrId INTEGER,"
                + "barcode TEXT,"
                + "imageId TEXT,"
                + "updateDateTime TEXT,"
                + "createdDateTime TEXT,"
                + "feature TEXT,"
                + "UNIQUE(imageId)"
                + ");"
        );


        return true;
    }


    /**
     * Deletes rows matching a raw WHERE clause whose ? placeholders are filled from selectionArgs;
     * a null selection deletes every row. Unlike deleteByImageId, it leaves image files and
     * recognizer entries in place.
     */
    public synchronized void deleteByCondition(String selections, String[] selectionArgs) {

        database.delete("aiImagesCloud", selections, selectionArgs);

    }

    /**
     * Removes one image from three places: the table row, the file named by the image id under
     * modelPicturePath, and the id in the current recognizer when that recognizer is a
     * FreshAiRecognizer. applyChanges then commits the recognizer change. Each step runs whether
     * or not the previous one found anything.
     */
    public synchronized void deleteByImageId(String imageId) {
        database.delete("aiImagesCloud", "imageId=?", new String[]{imageId});
        File delete = new File(AiImageManager.modelPicturePath + File.separator + imageId);
        if (delete.exists()) {
            delete.delete();
            Logger2.debug("jcs---->删除图片成功 " + imageId);
        }
        AiRecognitionManager instance = AiRecognitionManager.INSTANCE;
        if (instance.getRecognizer() != null && instance.getRecognizer() instanceof FreshAiRecognizer) {
            FreshAiRecognizer recognition = (FreshAiRecognizer) instance.getRecognizer();
            recognition.deleteId(imageId);
            recognition.applyChanges();
        }
    }

    /**
     * Returns the rows with this image id, newest first. Because of the unique constraint the list
     * holds zero or one element, and it is never null.
     */
    public List<AiImageCloud> queryByImageId(String imageId) {
        return queryCloudImages("imageId=?", new String[]{imageId});
    }

    /**
     * Looks up each id with its own query and joins the hits in input order. Null or empty input
     * returns null, while ids that match nothing give an empty list, so callers must handle both
     * cases. A repeated id yields its row twice: [a, a, b] with a and b stored gives three
     * objects.
     */
    public List<AiImageCloud> queryByImageIds(List<String> imageIds) {
        if (ListUtil.isNullOrEmpty(imageIds)) return null;
        List<AiImageCloud> result = new ArrayList<>(imageIds.size());
        for (String id : imageIds) {
            List<AiImageCloud> tmp = queryByImageId(id);
            if (ListUtil.isNotEmpty(tmp)) result.addAll(tmp);
        }
        return result;
    }


    /**
     * Counts distinct barcodes: grouping by barcode leaves one result row per barcode, and
     * getCount counts those rows. Five images spread over two barcodes give 2; a null cursor or an
     * empty table gives 0.
     */
    public int countByBarcodeOrder() {
        Cursor query = database.query("aiImagesCloud", new String[]{"id"}, null, null,
                "barcode", null,
                null);
        int count = 0;
        if (query != null) {
            count = query.getCount();
            query.close();
        }
        return count;
    }


    /**
     * Counts every image row by loading only the id column and taking the cursor's row count.
     */
    public int countAll() {

        Cursor query = database.query("aiImagesCloud", new String[]{"id"}, null, null,
                null, null,
                null);
        int count = 0;
        if (query != null) {
            count = query.getCount();
            query.close();
        }
        return count;
    }

    /**
     * 保存商品图片
     */
    public synchronized void save(AiImageCloud imageCloud) {
        // 本地是否存在该条码
        boolean isExistProduct = ProductDao.getInstance().exists("barcode=? AND enable=?", new String[]{imageCloud.getBarcode(), "1"});
        if (isExistProduct) {
            // 本地是否存在该图片
            List<AiImage> exist = queryAiImages("imageId=?", new String[]{imageCloud.getImageId()}, null,"1");
            // The presence check reuses queryAiImages with limit "1". When no row holds this image
            // id, a full row is inserted.
            if (ListUtil.isNullOrEmpty(exist)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("collectUsrId", imageCloud.getCollectUserId());
                contentValues.put("barcode", imageCloud.getBarcode());
                contentValues.put("imageId", imageCloud.getImageId());
                contentValues.put("createdDateTime", imageCloud.getCreatedDatetime());
                contentValues.put("updateDateTime", imageCloud.getUpdatedDatetime());
                contentValues.put("feature", imageCloud.getFeature());
                long ret = database.insert("aiImagesCloud", null, contentValues);
                Logger2.debug("jcs----->数据库插入成功 : " + imageCloud.getImageId() + "   ret = " + ret);
            } else {
                // Update path: the matched row keeps its image id and takes the incoming
                // collector, barcode, timestamps and feature, so an image that moved to another
                // barcode changes in place.
                ContentValues contentValues = new ContentValues();
                contentValues.put("collectUsrId", imageCloud.getCollectUserId());
                contentValues.put("barcode", imageCloud.getBarcode());
                contentValues.put("createdDateTime", imageCloud.getCreatedDatetime());
                contentValues.put("updateDateTime", imageCloud.getUpdatedDatetime());
                contentValues.put("feature", imageCloud.getFeature());
                long ret = database.update("aiImagesCloud", contentValues, "imageId=?", new String[]{imageCloud.getImageId()});
                Logger2.debug("jcs----->数据库更新成功 : " + imageCloud.getImageId() + "   ret = " + ret);
            }
            // Runs after both insert and update, so the recognizer is handed the feature just
            // written in either case. registerIdentity skips it when the feature is empty.
            registerIdentity(imageCloud.getImageId(), imageCloud.getBarcode(), imageCloud.getFeature());
        } else {
            // Images whose barcode is missing locally or not enabled are only logged; they are
            // neither stored nor registered.
            Logger2.debug("jcs----->本地不存在该条码: " + imageCloud.getBarcode());
        }
    }


    /**
     * 获取最近一条图片记录的更新时间
     */
    public String getLastQueryTime() {
        // Fetches only the newest row by updateDateTime; position 5 is updateDateTime in the
        // createTable column order. Returns null when the table is empty or the cursor is null.
        Cursor query = database.query("aiImagesCloud", null, null, null, null, null, "updateDateTime" + " DESC", "1");
        String lastTime = null;
        if (query != null) {
            if (query.moveToFirst()) {
                if (!query.isAfterLast()) {
                    lastTime = query.getString(5);
                }
            }
            query.close();
        }
        Logger2.debug("jcs----->lastQueryTime = " + lastTime);
        return lastTime;
    }


    /**
     * 注册到模型
     */
    public synchronized void registerIdentity(String imageId, String barcode, String feature) {
        // Uses AiRecognitionManager's retail recognizer and does nothing if there is none. The
        // Base64 feature is decoded to bytes and registered under the image id with the barcode as
        // category, then applyChanges commits this one registration. An empty feature is logged
        // and not registered.
        FreshAiRecognizer instance = AiRecognitionManager.INSTANCE.getRetailRecognition();
        if (instance == null) return;
        if (StringUtil2.isNotEmpty(feature)) {
            Identity identity = new Identity();
            identity.setIdentityID(imageId);
            identity.setCategoryID(barcode);
            // NO_WRAP matches the decoding in reregisterAll().
            byte[] data = android.util.Base64.decode(feature, android.util.Base64.NO_WRAP);
            identity.setFeature(data);
            instance.registerId(identity);
            instance.applyChanges();
            Logger2.debug("jcs---->applyChanges 注册图片：" + imageId);
        } else {
            Logger2.debug("jcs---->特征值不能为空，注册失败:" + imageId);
        }
    }


    /**
     * Rebuilds the recognizer from the table. It runs only when the current recognizer is a
     * FreshAiRecognizer: it clears all its ids, registers every row with a non-empty feature, and
     * commits once with applyChanges instead of after each row as registerIdentity does.
     */
    public synchronized void reregisterAll() {
        AiRecognitionManager instance = AiRecognitionManager.INSTANCE;
        if (instance.getRecognizer() == null || !(instance.getRecognizer() instanceof FreshAiRecognizer)) {
            return;
        }
        FreshAiRecognizer recognition = (FreshAiRecognizer) instance.getRecognizer();
        Cursor cursor = database.query("aiImagesCloud", null, null, null, null, null, "updateDateTime" + " DESC");
        if (cursor != null) {
            // deleteAll and applyChanges sit inside moveToFirst, so on an empty table nothing is
            // cleared or committed.
            if (cursor.moveToFirst()) {
                Logger2.debug("jcs----->" + "deleteALL");
                recognition.deleteAll();
                int count = 0;
                while (!cursor.isAfterLast()) {
                    // Positions 3, 4 and 7 are barcode, imageId and feature in createTable's
                    // column order.
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    String feature = cursor.getString(7);
                    if (StringUtil2.isNotEmpty(feature)) {
                        // count tallies the rows handed to registerId, whatever ret it returns.
                        // Rows with empty features are neither registered nor counted, so ten rows
                        // with two empty features log 8.
                        ++count;
                        Identity identity = new Identity();
                        identity.setIdentityID(imageId);
                        identity.setCategoryID(barcode);
                        byte[] decode = Base64.decode(feature, android.util.Base64.NO_WRAP);
                        identity.setFeature(decode);
                        int ret = recognition.registerId(identity);
                        Logger2.debug("jcs--->registerID " + imageId + "    ret = " + ret);
                    }

                    cursor.moveToNext();
                }
                int ret = recognition.applyChanges();
                Logger2.debug("jcs---->共注册 = " + count + "  ret = " + ret);
            }
            cursor.close();
        }
    }

    /**
     * 查询所有pictures
     *
     * @param excludeBound 为true时不包含已绑定商品的数据
     */
    public List<AiPictures> buildPictures(boolean excludeBound) {
        // Groups by barcode with limit "90", so each of up to 90 barcodes yields one AiImage,
        // whose time comes from the row SQLite picked for that group. Each barcode's product is
        // looked up, and its full picture list comes from queryPictureDetails. A barcode with no
        // details is dropped. Returns null when the table is empty, otherwise a possibly empty
        // list.
        List<AiImage> aiImages = queryAiImages(null, null, "barcode", "90");
        if (ListUtil.isNotEmpty(aiImages)) {
            List<AiPictures> aiPictures = new ArrayList<>(aiImages.size());
            for (AiImage aiImage : aiImages) {
                String bar = aiImage.getBarcode();
                SdkProduct byBarcode = ProductDao.getInstance().getByBarcode(bar);
                // byBarcode == null means there is no local product for the barcode. Without
                // excludeBound every barcode passes, and the product, possibly null, goes into
                // AiPictures.
                if (!excludeBound || byBarcode == null) {
                    List<AiPictureDetail> aiPictureDetails = queryPictureDetails("barcode=?", new String[]{bar});
                    if (ListUtil.isNotEmpty(aiPictureDetails))
                        aiPictures.add(new AiPictures(bar, aiPictureDetails, byBarcode, aiImage.getUpdateTime()));
                }
            }
            return aiPictures;
        }
        return null;
    }



    /**
     * Maps each matching row, newest first, to an AiImageCloud from columns 1 to 6. The feature
     * column is not read, so the returned objects carry no feature. Never returns null.
     */
    public List<AiImageCloud> queryCloudImages(String selection, String[] selectionArgs) {
        List<AiImageCloud> aiImageCloudList = new ArrayList<>();
        Cursor cursor = database.query("aiImagesCloud", null, selection, selectionArgs, null, null, "updateDateTime" + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String userId = cursor.getString(1);
                    String collectUserId = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    String updatedDatetime = cursor.getString(5);
                    String createdDatetime = cursor.getString(6);

                    AiImageCloud aiImageCloud = new AiImageCloud();
                    aiImageCloud.setUserId(userId);
                    aiImageCloud.setCollectUserId(collectUserId);
                    aiImageCloud.setBarcode(barcode);
                    aiImageCloud.setImageId(imageId);
                    aiImageCloud.setUpdatedDatetime(updatedDatetime);
                    aiImageCloud.setCreatedDatetime(createdDatetime);

                    aiImageCloudList.add(aiImageCloud);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiImageCloudList;
    }

    /**
     * 查询图片列表
     */
    public List<AiImage> queryAiImages(String selection, String[] selectionArgs, String groupBy,String limit) {
        // Returns AiImage entries (barcode, image id, parsed update time) for the given filter,
        // grouping and limit. limit is a string such as "1", and a null groupBy or limit applies
        // none. A time that fails to parse becomes 0.
        List<AiImage> aiImageList = new ArrayList<>();
        Cursor cursor = database.query("aiImagesCloud", null, selection, selectionArgs, groupBy, null, "updateDateTime" + " DESC",limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    long time = parseTime(cursor.getString(5));
                    AiImage image = new AiImage(barcode, imageId, time);

                    aiImageList.add(image);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiImageList;
    }

    /**
     *  查询图片详情列表
     */
    public List<AiPictureDetail> queryPictureDetails(String selection, String[] selectionArgs) {
        // Builds one AiPictureDetail per matching row, newest first, from the image's path under
        // modelPicturePath, its id and its parsed update time. The path is built even when the
        // file does not exist.
        Cursor cursor = database.query("aiImagesCloud", null, selection, selectionArgs, null, null, "updateDateTime" + " DESC");
        List<AiPictureDetail> aiImageList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getString(3);
                    String imageId = cursor.getString(4);
                    long time = parseTime(cursor.getString(5));
                    AiPictureDetail pictureDetail = new AiPictureDetail(AiImageManager.modelPicturePath + File.separator + imageId, imageId, time);
                    aiImageList.add(pictureDetail);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiImageList;
    }


    /**
     * Walks all rows newest first and collects those whose file under modelPicturePath does not
     * exist, stopping once max are collected. The size check runs after each add, so max 3 stops
     * at the third missing file, and a max of 0 or less still returns one entry if any file is
     * missing. Files that exist are skipped and not counted.
     */
    public List<AiImageCloud> queryMissingImages(int max) {
        List<AiImageCloud> aiImageCloudList = new ArrayList<>();
        Cursor cursor = database.query("aiImagesCloud", null, null, null, null, null, "updateDateTime" + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String userId = cursor.getString(1);
                    String collectUserId = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    String updatedDatetime = cursor.getString(5);
                    String createdDatetime = cursor.getString(6);
                    File file = new File(AiImageManager.modelPicturePath + File.separator + imageId);
                    if (!file.exists()) {
                        AiImageCloud aiImageCloud = new AiImageCloud();
                        aiImageCloud.setUserId(userId);
                        aiImageCloud.setCollectUserId(collectUserId);
                        aiImageCloud.setBarcode(barcode);
                        aiImageCloud.setImageId(imageId);
                        aiImageCloud.setUpdatedDatetime(updatedDatetime);
                        aiImageCloud.setCreatedDatetime(createdDatetime);
                        aiImageCloudList.add(aiImageCloud);
                        if (aiImageCloudList.size() >= max) break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiImageCloudList;
    }


    /**
     * Empties the table only; image files and recognizer entries are left as they are.
     */
    public void clearAll() {
        database.delete("aiImagesCloud", null, null);
    }
}
