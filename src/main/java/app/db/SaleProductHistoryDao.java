/*
 * Keeps a running per-product sales summary in the saleProductHistory table, one row per
 * productUid. addFromProduct and addFromTicketItem each build an SdkSaleProduct from a cart
 * product or a ticket line, resolving its key through getProductUid2 and summing the tag quantity
 * and amount. They then hand it to mergeProduct, which looks the uid up with queryProducts and
 * either inserts a new row or adds the new figures to the stored ones and writes them back with
 * updateProduct. The roll flag negates the figures first, so a sale can be backed out.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.selling.SellingManager;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class SaleProductHistoryDao {
    private static SaleProductHistoryDao mInstance;
    /**
     * Opened in the constructor and fetched again in createTable; every read and write in this
     * class goes through it.
     */
    private SQLiteDatabase db;

    private SaleProductHistoryDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized SaleProductHistoryDao getInstance() {
        if (mInstance == null) {
            mInstance = new SaleProductHistoryDao();
        }
        return mInstance;
    }

    /**
     * 创建相关的表
     */
    public boolean createTable() {

        // Fetches the database again so the table is created on the handle DatabaseHelper returns
        // now, not only the one captured at construction.
        db = DatabaseHelper.getDatabase();
        
        // UNIQUE(productUid) backs the one-row-per-product rule that mergeProduct relies on when
        // it takes the first match. The column order fixes the cursor indexes used in
        // queryProducts.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS saleProductHistory (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "productUid INTEGER," +
                        "productName VARCHAR(128)," +
                        "categoryName VARCHAR(128)," +
                        "qty DECIMAL(10,5)," +
                        "amount DECIMAL(10,5)," +
                        "barcode VARCHAR(32)," +
                        "attr TEXT," +
                        "tags TEXT,"+
                        "tagsQty DECIMAL(10,5)," +
                        "tagsAmount DECIMAL(10,5)," +
                        "UNIQUE(productUid)" +
                        ");"
        );

        return true;
    }

    /**
     * 更新
     */
    public synchronized void updateProduct(SdkSaleProduct saleProductHistory) {
        // Overwrites every column of the row matching productUid. If no such row exists the update
        // changes nothing, so new products have to go through insertProduct.
        ContentValues cv = new ContentValues();
        cv.put("productUid", saleProductHistory.getProductUid());
        cv.put("productName", saleProductHistory.getProductName());
        cv.put("categoryName", saleProductHistory.getCategoryName());
        cv.put("qty", AmountUtils.formatQuantity(saleProductHistory.getQty()));
        cv.put("amount", AmountUtils.formatQuantity(saleProductHistory.getAmount()));
        cv.put("barcode", saleProductHistory.getBarcode());
        cv.put("attr", saleProductHistory.getAttr());
        // Tags are always stored as an empty JSON array whatever the object's tag list holds; only
        // the tagsQty and tagsAmount totals persist.
        cv.put("tags", "[]");
        cv.put("tagsQty", AmountUtils.formatQuantity(saleProductHistory.getTagsQty()));
        cv.put("tagsAmount", AmountUtils.formatQuantity(saleProductHistory.getTagsAmount()));
        db.update("saleProductHistory", cv, "productUid=?", new String[]{saleProductHistory.getProductUid() + ""});
    }

    /**
     * Chooses the key under which a product is summarised. A product with a barcode keeps its own
     * uid. Without a barcode, a uid of 0 maps to one fixed uid, so all such products share a row.
     * Any other uid is replaced by the productUid of a stored row with the same productName, so
     * barcode-less products with equal names accumulate together; if no row matches, the product's
     * own uid is kept.
     */
    public long getProductUid2(SdkProduct sdkProduct) {
        long productUid = sdkProduct.getUid();
        if (StringUtil2.isEmpty(sdkProduct.getBarcode())) {
            if (sdkProduct.getUid() == 0) {
                productUid = 1231231231231231231L;
            } else {
                List<SdkSaleProduct> dbProducts = queryProducts("productName=?", new String[]{sdkProduct.getName()});
                if (dbProducts.size() > 0) {
                    productUid = dbProducts.get(0).getProductUid();
                } else {
                    productUid = sdkProduct.getUid();
                }
            }
        }
        return productUid;
    }

    /**
     * 从商品生成
     */
    public void addFromProduct(Product product, boolean roll) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSaleProduct saleProductHistory = new SdkSaleProduct();
        saleProductHistory.setProductUid(getProductUid2(sdkProduct));
        saleProductHistory.setProductName(sdkProduct.getName());
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        String categoryName = sdkCategory != null ? sdkCategory.getName() : null;
        saleProductHistory.setCategoryName(categoryName);
        saleProductHistory.setQty(product.getQty());
        saleProductHistory.setAmount(product.getAmount());
        saleProductHistory.setBarcode(sdkProduct.getBarcode());

        // Unlike addFromTicketItem, this path also fills attr with the product's simple name from
        // SellingManager.
        saleProductHistory.setAttr(SellingManager.getProductSimpleName(product.getSdkProduct()));
        BigDecimal tagsQty = BigDecimal.ZERO;
        BigDecimal tagsAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(product.getTags())) {
            for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                // The tag's product quantity is set to the cart quantity truncated by intValue
                // (2.7 becomes 2) before getAllQty is read. A null cart quantity leaves the tag's
                // existing value in place.
                if (product.getQty() != null) {
                    sdkProductAttribute.setProductQty(product.getQty().intValue());
                }
                BigDecimal qty = new BigDecimal(sdkProductAttribute.getAllQty());
                BigDecimal amount = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(sdkProductAttribute.getOriginalAttributeValue())) {
                    // new BigDecimal throws NumberFormatException when the original value text is
                    // not a decimal number, which stops the add before anything is written.
                    amount = new BigDecimal(sdkProductAttribute.getOriginalAttributeValue()).multiply(qty);
                }
                tagsQty = tagsQty.add(qty);
                tagsAmount = tagsAmount.add(amount);
            }
        }
        saleProductHistory.setTagsQty(tagsQty);
        saleProductHistory.setTagsAmount(tagsAmount);

        mergeProduct(saleProductHistory, roll);
    }

    /**
     * Builds the same summary as addFromProduct from a ticket line. Quantity and total amount come
     * from the ticket item, and tags come from its product attributes. attr is left unset here.
     */
    public void addFromTicketItem(SdkTicketItem ticketItem, boolean roll) {
        SdkProduct sdkProduct = ticketItem.getSdkProduct();
        SdkSaleProduct saleProductHistory = new SdkSaleProduct();
        saleProductHistory.setProductUid(getProductUid2(sdkProduct));
        saleProductHistory.setProductName(sdkProduct.getName());
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        String categoryName = sdkCategory != null ? sdkCategory.getName() : null;
        saleProductHistory.setCategoryName(categoryName);
        saleProductHistory.setQty(ticketItem.getQuantity());
        saleProductHistory.setAmount(ticketItem.getTotalAmount());
        saleProductHistory.setBarcode(sdkProduct.getBarcode());

        BigDecimal tagsQty = BigDecimal.ZERO;
        BigDecimal tagsAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(ticketItem.getSdkProductAttributes())) {
            for (SdkProductAttribute sdkProductAttribute : ticketItem.getSdkProductAttributes()) {
                if (ticketItem.getQuantity() != null) {
                    sdkProductAttribute.setProductQty(ticketItem.getQuantity().intValue());
                }
                BigDecimal qty = new BigDecimal(sdkProductAttribute.getAllQty());
                // As in addFromProduct, a tag with no value adds quantity but zero amount.
                BigDecimal amount = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(sdkProductAttribute.getOriginalAttributeValue())) {
                    amount = new BigDecimal(sdkProductAttribute.getOriginalAttributeValue()).multiply(qty);
                }
                tagsQty = tagsQty.add(qty);
                tagsAmount = tagsAmount.add(amount);
            }
        }
        saleProductHistory.setTagsQty(tagsQty);
        saleProductHistory.setTagsAmount(tagsAmount);

        mergeProduct(saleProductHistory, roll);
    }

    /**
     * Folds one summary into its row. With no stored row for the uid, the summary is inserted,
     * negated first when roll is set. With a stored row, the summary, negated when rolling back,
     * is added field by field to the stored qty, amount, tagsQty and tagsAmount. For example,
     * stored qty 5 and amount 50 with a rollback of qty 2 and amount 20 becomes qty 3 and amount
     * 30. qty and amount must be non-null on these paths.
     */
    private void mergeProduct(SdkSaleProduct saleProductHistory, boolean roll) {
        List<SdkSaleProduct> dbProducts = queryProducts("productUid=?", new String[]{saleProductHistory.getProductUid() + ""});
        if (dbProducts.size() == 0) {
            if (roll) {
                saleProductHistory.setQty(saleProductHistory.getQty().negate());
                saleProductHistory.setAmount(saleProductHistory.getAmount().negate());

                // A rollback with no prior row records negative qty, amount and tag totals, as a
                // rollback against an existing row subtracts tag totals too.
                saleProductHistory.setTagsQty(saleProductHistory.getTagsQty().negate());
                saleProductHistory.setTagsAmount(saleProductHistory.getTagsAmount().negate());
            }

            insertProduct(saleProductHistory);
        } else {
            SdkSaleProduct dbProduct = dbProducts.get(0);
            if (roll) {
                saleProductHistory.setQty(saleProductHistory.getQty().negate());
                saleProductHistory.setAmount(saleProductHistory.getAmount().negate());

                saleProductHistory.setTagsQty(saleProductHistory.getTagsQty().negate());
                saleProductHistory.setTagsAmount(saleProductHistory.getTagsAmount().negate());

            }

            // When the stored row carries tags but a zero tagsQty, the tag totals are first
            // rebuilt from those tags before the new figures are added.
            if (ListUtil.isNotEmpty(dbProduct.getTags()) && dbProduct.getTagsQty().compareTo(BigDecimal.ZERO) == 0) {
                for (SdkProductAttribute sdkProductAttribute : dbProduct.getTags()) {
                    BigDecimal qty = new BigDecimal(sdkProductAttribute.getAllQty());
                    BigDecimal amount = new BigDecimal(sdkProductAttribute.getOriginalAttributeValue()).multiply(qty);
                    BigDecimal t1 = dbProduct.getTagsQty();
                    BigDecimal t2 = dbProduct.getTagsAmount();
                    t1 = t1.add(qty);
                    t2 = t2.add(amount);
                    dbProduct.setTagsQty(t1);
                    dbProduct.setTagsAmount(t2);
                }
            }

            // The merged stored object is written back, so name, category, barcode and attr keep
            // the stored values rather than the new summary's.
            dbProduct.setQty(dbProduct.getQty().add(saleProductHistory.getQty()));
            dbProduct.setAmount(dbProduct.getAmount().add(saleProductHistory.getAmount()));
            dbProduct.setTagsQty(dbProduct.getTagsQty().add(saleProductHistory.getTagsQty()));
            dbProduct.setTagsAmount(dbProduct.getTagsAmount().add(saleProductHistory.getTagsAmount()));

            updateProduct(dbProduct);
        }
    }

    /**
     * 插入新的
     */
    public void insertProduct(SdkSaleProduct saleProductHistory) {
        ContentValues cv = new ContentValues();
        cv.put("productUid", saleProductHistory.getProductUid());
        cv.put("productName", saleProductHistory.getProductName());
        cv.put("categoryName", saleProductHistory.getCategoryName());
        cv.put("qty", AmountUtils.formatQuantity(saleProductHistory.getQty()));
        cv.put("amount", AmountUtils.formatQuantity(saleProductHistory.getAmount()));
        cv.put("barcode", saleProductHistory.getBarcode());
        cv.put("attr", saleProductHistory.getAttr());
        cv.put("tags", "[]");
        cv.put("tagsQty", AmountUtils.formatQuantity(saleProductHistory.getTagsQty()));
        cv.put("tagsAmount", AmountUtils.formatQuantity(saleProductHistory.getTagsAmount()));

        db.insert("saleProductHistory", null, cv);
    }

    /**
     * 查询
     */
    public ArrayList<SdkSaleProduct> queryProducts(String searchKeywords, String[] values) {
        ArrayList<SdkSaleProduct> datas = new ArrayList<>();
        Logger2.debug("GGG" + " database = " + db + ", tbname = saleProductHistory, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = db.query("saleProductHistory", null, searchKeywords, values, null, null, "categoryName, qty DESC");
        if (cursor == null) {
            return datas;
        }

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                long productUid = cursor.getLong(1);
                String productName = cursor.getString(2);
                String categoryName = cursor.getString(3);
                String qtyStr = cursor.getString(4);
                String amountStr = cursor.getString(5);
                String barcode = cursor.getString(6);
                String attr = cursor.getString(7);
                // 标签列不读取，始终按空处理
                String tags = "";
                String tagsQtyStr = cursor.getString(9);
                String tagsAmountStr = cursor.getString(10);

                SdkSaleProduct saleProductHistory = new SdkSaleProduct();
                saleProductHistory.setProductUid(productUid);
                saleProductHistory.setProductName(productName);
                saleProductHistory.setCategoryName(categoryName);
                saleProductHistory.setQty(AmountUtils.parseDecimalOrZero(qtyStr));
                saleProductHistory.setAmount(AmountUtils.parseDecimalOrZero(amountStr));
                saleProductHistory.setBarcode(barcode);
                saleProductHistory.setAttr(attr);

                // Only a non-empty tags string is parsed. A parsed tag without an original value
                // takes that value, with its package uid, from the ProductAttributeDao row of the
                // same uid; if no such row exists, it falls back to its own attribute value.
                if (!TextUtils.isEmpty(tags)) {
                    Type tagsType = new TypeToken<ArrayList<SdkProductAttribute>>() {
                    }.getType();
                    ArrayList<SdkProductAttribute> tagsList = JsonUtil.getGson().fromJson(tags, tagsType);
                    for (SdkProductAttribute sdkProductAttribute : tagsList) {
                        if (StringUtil2.isEmpty(sdkProductAttribute.getOriginalAttributeValue())) {
                            ArrayList<SdkProductAttribute> productAttributes = ProductAttributeDao.getInstance().query("uid=?", new String[]{sdkProductAttribute.getUid() + ""});
                            if (ListUtil.isNotEmpty(productAttributes)) {
                                SdkProductAttribute productAttribute = productAttributes.get(0);
                                sdkProductAttribute.setOriginalAttributeValue(productAttribute.getOriginalAttributeValue());
                                sdkProductAttribute.setPackageUid(productAttribute.getPackageUid());
                            } else {
                                sdkProductAttribute.setOriginalAttributeValue(sdkProductAttribute.getAttributeValue());
                            }
                        }
                    }
                    saleProductHistory.setTags(tagsList);
                } else {
                    saleProductHistory.setTags(new ArrayList<>());
                }
                saleProductHistory.setTagsQty(AmountUtils.parseDecimalOrZero(tagsQtyStr));
                saleProductHistory.setTagsAmount(AmountUtils.parseDecimalOrZero(tagsAmountStr));

                datas.add(saleProductHistory);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return datas;
    }
}
