/*
 * Saves, updates, deletes and reads the line items of held receipts, converting between Product
 * objects and vallaDorItem rows. Inserts pass each item's hangItemUid through generateUid so it
 * cannot collide with a stored uid, and write that final uid back to the Product; updates and
 * deletes then find rows by that uid. queryProducts rebuilds Products by reading columns by
 * position and looking each product up through ProductDao, building a placeholder when none is
 * found. The write methods are synchronized on the single instance, so the uid check and the
 * insert that follows run under the same lock.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.TicketItemPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Stores the items of held (hung) receipts in the vallaDorItem table. Each row is keyed by a
 * unique uid and linked to its receipt through hangReceiptUid.
 */
public class VallaDorItemDao {

    private static VallaDorItemDao instance;
    /**
     * Shared Gson used for tags; package and reminder JSON go through JsonUtil.getGson() directly.
     */
    private final Gson gson = JsonUtil.getGson();
    private SQLiteDatabase db;

    private VallaDorItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * 生成表中不存在的uid
     *
     * @param uid 当前的uid
     */
    private synchronized long generateUid(long uid) {
        boolean hasExist;
        do {
            hasExist = exists("uid=?", new String[]{uid + ""});
            if (hasExist) {
                uid = AmountUtils.generateLongId();
            }
        } while (hasExist);

        return uid;
    }

    public static synchronized VallaDorItemDao getInstance() {
        if (instance == null) {
            instance = new VallaDorItemDao();
        }

        return instance;
    }

    public boolean exists(String selection, String[] selectionArgs) {
        boolean exists = false;
        // The limit "1" stops after the first match, so the count is 0 or 1 and only presence is
        // checked.
        Cursor cursor = db.query("vallaDorItem", null, selection, selectionArgs, null, null, null, "1");
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }

        return exists;
    }

    /**
     * 创建表
     */
    public boolean createTable() {

        db = DatabaseHelper.getDatabase();

        // queryProducts reads these columns by position, so their order here must not change and
        // new columns belong at the end. uid is unique, which is why inserts go through
        // generateUid first.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "vallaDorItem"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ",hangReceiptUid INTEGER"
                + ",productUid INTEGER"
                + ",qty decimal(10,5)"
                + ",manualDiscount decimal(10,5)"
                + ",remarks TEXT"
                + ",tags TEXT"
                + ",flag TINYINT(2) default 0"
                + ",servingTime CHAR(19)"
                + ",uid INT(19)"
                + ",amount DECIMAL(10,5)"
                + ",specifiedPrice DECIMAL(10,5)"
                + ",groupUid INTEGER"
                + ",groupBatchUid INTEGER"
                + ",package TEXT DEFAULT NULL"
                + ",ticketItemNextConsumptionReminder TEXT"
                + ",giftParentProductUid BIGINT(19) DEFAULT NULL"
                + ",batchAddUid INTEGER"
                + ",UNIQUE(uid));");
        return true;
    }

    /**
     * 根据挂单单据清空挂单商品
     *
     * @param hangReceipt 单据
     */
    public synchronized void deleteByReceipt(HangReceipt hangReceipt) {
        // Removes every item of the receipt in one statement; nothing happens when it has none.
        db.delete("vallaDorItem", "hangReceiptUid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * 删除单据里面的某一个商品
     *
     * @param hangReceipt 单据
     * @param product     商品
     */
    public synchronized void deleteProduct(HangReceipt hangReceipt, Product product) {
        // Both the receipt uid and the product's hangItemUid must match, so an item with that uid
        // under another receipt is kept.
        db.delete("vallaDorItem", "hangReceiptUid=? AND uid=?", new String[]{hangReceipt.getUid() + "", product.getHangItemUid() + ""});
    }

    /**
     * 保存缓存单据的商品项
     *
     * @param hangReceiptId 单据id
     * @param product       商品
     */
    public synchronized void updateProduct(long hangReceiptId, Product product) {
        // Rows are matched by uid alone and hangReceiptUid is overwritten with hangReceiptId, so
        // the item can move to another receipt. groupUid, groupBatchUid, package, the reminder and
        // batchAddUid are not in cv and keep their stored values. If no row has this uid nothing
        // is written and no row is inserted.
        ContentValues cv = new ContentValues();
        cv.put("hangReceiptUid", hangReceiptId);
        cv.put("productUid", product.getSdkProduct().getUid());
        cv.put("manualDiscount", AmountUtils.toPlainStringOrZero(product.getManualDiscount()));
        cv.put("qty", AmountUtils.toPlainStringOrZero(product.getQty()));
        cv.put("remarks", product.getRemarks());
        cv.put("tags", gson.toJson(product.getTags()));
        // A null flag is stored as 0 and a null servingTime as the current time, matching the
        // insert methods.
        cv.put("flag", product.getFlag() != null ? product.getFlag() : 0);
        cv.put("servingTime", product.getServingTime() == null ? DateUtil.getNowDateTime() : product.getServingTime());
        cv.put("uid", product.getHangItemUid());
        cv.put("amount", AmountUtils.toPlainStringOrZero(product.getAmount()));
        // specifiedPrice takes the product's current sell price; queryProducts later puts it back
        // as the sell price.
        cv.put("specifiedPrice", AmountUtils.toPlainStringOrZero(product.getSdkProduct().getSellPrice()));
        cv.put("giftParentProductUid", product.getGiftParentProductUid());

        db.update("vallaDorItem", cv, "uid=?", new String[]{product.getHangItemUid() + ""});
    }

    /**
     * 保存单据下的商品项
     *
     * @param hangReceipt 单据
     */
    public synchronized void updateReceiptProducts(HangReceipt hangReceipt) {
        List<Product> products = hangReceipt.getProducts();

        try {
            // All updates share one transaction: setTransactionSuccessful is reached only if every
            // item updates, and an exception is caught and printed, so endTransaction then rolls
            // back every update of this call. The values written are the same subset as in
            // updateProduct.
            db.beginTransaction();
            for (Product product : products) {
                ContentValues cv = new ContentValues();
                cv.put("hangReceiptUid", hangReceipt.getUid());
                cv.put("productUid", product.getSdkProduct().getUid());
                cv.put("manualDiscount", AmountUtils.toPlainStringOrZero(product.getManualDiscount()));
                cv.put("qty", AmountUtils.toPlainStringOrZero(product.getQty()));
                cv.put("remarks", product.getRemarks());
                cv.put("tags", gson.toJson(product.getTags()));
                cv.put("flag", product.getFlag() != null ? product.getFlag() : 0);
                cv.put("servingTime", product.getServingTime() == null ? DateUtil.getNowDateTime() : product.getServingTime());
                cv.put("uid", product.getHangItemUid());
                cv.put("amount", AmountUtils.toPlainStringOrZero(product.getAmount()));
                cv.put("specifiedPrice", AmountUtils.toPlainStringOrZero(product.getSdkProduct().getSellPrice()));
                cv.put("giftParentProductUid", product.getGiftParentProductUid());

                db.update("vallaDorItem", cv, "uid=?", new String[]{product.getHangItemUid() + ""});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存缓存单据的商品项
     *
     * @param hangReceipt 单据
     */
    public synchronized void insertReceiptProducts(HangReceipt hangReceipt) {
        List<Product> products = hangReceipt.getProducts();

        // No transaction is used here, so if insertOrThrow fails on one item the earlier items
        // stay stored and the exception reaches the caller.
        for (Product product : products) {
            ContentValues cv = new ContentValues();
            cv.put("hangReceiptUid", hangReceipt.getUid());
            cv.put("productUid", product.getSdkProduct().getUid());
            cv.put("manualDiscount", AmountUtils.toPlainStringOrZero(product.getManualDiscount()));
            cv.put("qty", AmountUtils.toPlainStringOrZero(product.getQty()));
            cv.put("remarks", product.getRemarks());
            cv.put("tags", gson.toJson(product.getTags()));
            cv.put("flag", product.getFlag() != null ? product.getFlag() : 0);
            cv.put("servingTime", product.getServingTime() == null ? DateUtil.getNowDateTime() : product.getServingTime());
            // The uid is checked against the table first and is replaced only when it is already
            // taken. The product is given the uid that is stored.
            long hangItemUid = generateUid(product.getHangItemUid());
            product.setHangItemUid(hangItemUid);
            cv.put("uid", hangItemUid);
            cv.put("amount", AmountUtils.toPlainStringOrZero(product.getAmount()));
            cv.put("specifiedPrice", AmountUtils.toPlainStringOrZero(product.getSdkProduct().getSellPrice()));
            cv.put("groupUid", product.getGroupUid());
            cv.put("groupBatchUid", product.getGroupBatchUId());
            // Gson writes a null package or reminder as the text null, which queryProducts reads
            // back as a null object.
            cv.put("package", JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            cv.put("ticketItemNextConsumptionReminder", JsonUtil.getGson().toJson(product.getNextConsumptionReminder()));
            cv.put("giftParentProductUid", product.getGiftParentProductUid());
            cv.put("batchAddUid", product.getBatchAddUid());

            db.insertOrThrow("vallaDorItem", null, cv);
        }
    }

    /**
     * 保存缓存单据的商品项
     *
     * @param product 商品项
     */
    public synchronized void insertProduct(Product product) {
        ContentValues cv = new ContentValues();
        // Unlike insertReceiptProducts, the receipt uid comes from the product itself, so it must
        // be set before this call.
        cv.put("hangReceiptUid", product.getHangReceiptUid());
        cv.put("productUid", product.getSdkProduct().getUid());
        cv.put("manualDiscount", AmountUtils.toPlainStringOrZero(product.getManualDiscount()));
        cv.put("qty", AmountUtils.toPlainStringOrZero(product.getQty()));
        cv.put("remarks", product.getRemarks());
        cv.put("tags", gson.toJson(product.getTags()));
        cv.put("flag", product.getFlag() != null ? product.getFlag() : 0);
        cv.put("servingTime", product.getServingTime() == null ? DateUtil.getNowDateTime() : product.getServingTime());
        // The product's hangItemUid is replaced in place when the uid is taken, so callers holding
        // this Product see the uid that is stored.
        long hangItemUid = generateUid(product.getHangItemUid());
        product.setHangItemUid(hangItemUid);
        cv.put("uid", hangItemUid);
        cv.put("amount", AmountUtils.toPlainStringOrZero(product.getAmount()));
        cv.put("specifiedPrice", AmountUtils.toPlainStringOrZero(product.getSdkProduct().getSellPrice()));
        cv.put("groupUid", product.getGroupUid());
        cv.put("groupBatchUid", product.getGroupBatchUId());
        cv.put("package", JsonUtil.getGson().toJson(product.getTicketItemPackage()));
        cv.put("ticketItemNextConsumptionReminder", JsonUtil.getGson().toJson(product.getNextConsumptionReminder()));
        cv.put("giftParentProductUid", product.getGiftParentProductUid());
        cv.put("batchAddUid", product.getBatchAddUid());

        db.insertOrThrow("vallaDorItem", null, cv);
    }

    public List<Product> queryProducts(String selection, String[] selectionArgs) {
        List<Product> result = new LinkedList<>();
        // With no order clause rows come back in the order SQLite returns them; a null selection
        // reads every item.
        Cursor cursor = db.query("vallaDorItem"
                , null
                , selection, selectionArgs
                , null, null, null);

        ProductDao productDao = ProductDao.getInstance();
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // c steps through columns in the createTable order: id 0, hangReceiptUid 1,
                    // productUid 2, qty 3, manualDiscount 4, remarks 5, tags 6, flag 7,
                    // servingTime 8, uid 9, amount 10, specifiedPrice 11, groupUid 12,
                    // groupBatchUid 13, package 14, reminder 15, giftParentProductUid 16 and
                    // batchAddUid 17.
                    int c = 0;

                    long rowid = cursor.getLong(c++);
                    long hangReceivedUid = cursor.getLong(c++);
                    long productUid = cursor.getLong(c++);
                    // qty and manualDiscount are parsed with new BigDecimal, so they must hold
                    // number text; the write methods always store a plain string or zero there.
                    // amount goes through parseDecimalOrZero instead.
                    BigDecimal qty = new BigDecimal(cursor.getString(c++));
                    BigDecimal manualDiscount = new BigDecimal(cursor.getString(c++));
                    String remarks = cursor.getString(c++);
                    String tags = cursor.getString(c++);
                    int flag = cursor.getInt(c++);
                    String servingTime = cursor.getString(c++);
                    long uid = cursor.getLong(c++);
                    BigDecimal amount = AmountUtils.parseDecimalOrZero(cursor.getString(c++));
                    String specifiedPriceStr = cursor.getString(c++);
                    log.Logger2.info("specifiedPriceStr = " + specifiedPriceStr);
                    long groupUid = cursor.getLong(c++);
                    long groupBatchUid = cursor.getLong(c++);
                    String productPackage = cursor.getString(c++);
                    String nextConsumptionReminderJson = cursor.getString(c++);
                    SdkNextConsumptionReminder nextConsumptionReminder = null;
                    // An empty reminder column leaves the reminder null; the text null written for
                    // a missing reminder also parses to null.
                    if (!TextUtils.isEmpty(nextConsumptionReminderJson)) {
                        Type reminderListType = new TypeToken<SdkNextConsumptionReminder>() {
                        }.getType();
                        nextConsumptionReminder = JsonUtil.getGson().fromJson(nextConsumptionReminderJson, reminderListType);
                    }
                    TicketItemPackage ticketItemPackage = null;
                    if (productPackage != null) {
                        ticketItemPackage = JsonUtil.getGson().fromJson(productPackage, TicketItemPackage.class);
                    }


                    // A found product keeps its catalog data but takes the stored specifiedPrice
                    // as its sell price whenever that text is non-empty.
                    SdkProduct sdkProduct = productDao.searchOne("uid=?", new String[]{productUid + ""});
                    if (sdkProduct != null) {
                        if (specifiedPriceStr != null && !specifiedPriceStr.equals("")) {
                            sdkProduct.setSellPrice(new BigDecimal(specifiedPriceStr));
                        }

                    } else {
                        // With no matching product a placeholder is built from the row: uid
                        // 999912388869479999L gets the seat_fee_str name and any other uid the
                        // no_code_product name, and specifiedPrice, which must be number text
                        // here, sets both sell and buy price.
                        sdkProduct = new SdkProduct(productUid);

                        if (productUid == 999912388869479999L) {
                            sdkProduct.setName(ManagerApp.getInstance().getString(R.string.seat_fee_str));
                        } else {
                            sdkProduct.setName(ManagerApp.getInstance().getString(R.string.no_code_product));
                        }
                        BigDecimal specifiedPrice = new BigDecimal(specifiedPriceStr);
                        sdkProduct.setSellPrice(specifiedPrice);
                        sdkProduct.setBuyPrice(specifiedPrice);
                        sdkProduct.setBarcode("");
                        sdkProduct.setIsPoint(0);
                        sdkProduct.setStock(BigDecimal.ONE);
                    }


                    Product product = new Product(sdkProduct, qty);
                    product.setUid(uid);

                    // 负数折扣取正
                    if (manualDiscount.signum() < 0) {
                        // For example a stored -10 is returned as 10, while 0 and positive values
                        // are kept as they are.
                        manualDiscount = manualDiscount.negate();
                    }

                    product.setManualDiscount(manualDiscount);
                    product.setRemarks(remarks);
                    Type collectionType = new TypeToken<ArrayList<SdkProductAttribute>>() {
                    }.getType();
                    ArrayList<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, collectionType);
                    product.setTags(sdkProductAttributes);
                    product.setFlag(flag);
                    product.setServingTime(servingTime);
                    // The row's uid is set both as the Product uid and as its hangItemUid, the key
                    // that later updates and deletes use.
                    product.setHangItemUid(uid);
                    product.setHangReceiptUid(hangReceivedUid);
                    product.setAmount(amount);
                    product.setGroupUid(groupUid);
                    product.setGroupBatchUId(groupBatchUid);
                    product.setTicketItemPackage(ticketItemPackage);
                    product.setNextConsumptionReminder(nextConsumptionReminder);

                    // Read after the product is built, at index 16; any non-zero parent uid marks
                    // the item as a manual gift.
                    long giftParentProductUid = cursor.getLong(c++);
                    product.setGiftParentProductUid(giftParentProductUid);
                    if (giftParentProductUid != 0) {
                        product.setManualGift(Boolean.TRUE);
                    }

                    // batchAddUid is the last column, index 17, and c is not advanced; a NULL
                    // value leaves the Product's own default in place.
                    if (!cursor.isNull(c)) {
                        long batchAddUid = cursor.getLong(c);
                        product.setBatchAddUid(batchAddUid);
                    }

                    result.add(product);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * The four methods below are unsynchronized wrappers that delegate to the synchronized methods
     * above, which take the instance lock.
     */
    public void updateItem(long hangReceiptId, Product product) {
        updateProduct(hangReceiptId, product);
    }

    public void deleteItem(HangReceipt hangReceipt, Product product) {
        deleteProduct(hangReceipt, product);
    }

    public void insertItem(Product product) {
        insertProduct(product);
    }

    public void deleteItems(HangReceipt hangReceipt) {
        deleteByReceipt(hangReceipt);
    }
}
