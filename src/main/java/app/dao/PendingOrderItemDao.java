/*
 * Stores and loads pending-order line items in the pendingOrderItem table through one shared
 * instance that holds a single database handle. Every write goes through toContentValues, which
 * turns amounts into formatted strings and the order batch, attribute list and additional info
 * into Gson JSON. queryItems reverses this by reading columns by position and parsing the JSON
 * back, looking up each attribute's stored value in ProductAttributeDao. Save methods update by
 * uid and insert when nothing matched. Bulk methods stop at the first failed write without undoing
 * earlier ones. getTableDishesStatus sums item quantities for one pending order to tell whether
 * every dish has been served.
 */
package app.dao;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import app.checkout.discount.ProductAttributeGrouper;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.db.ProductAttributeDao;

public class PendingOrderItemDao {

    /**
     * Handle shared by every read and write here; set when the instance is built and set again by
     * createTable.
     */
    private SQLiteDatabase database;

    private PendingOrderItemDao(){
        database = DatabaseHelper.getDatabase();
    }

    private static PendingOrderItemDao instance;

    /**
     * Synchronized so that two threads calling this first cannot build two instances with separate
     * handles.
     */
    public static synchronized PendingOrderItemDao getInstance(){
        if(instance == null){
            instance = new PendingOrderItemDao();
        }

        return instance;
    }

    /**
     * Takes the handle from DatabaseHelper again, so a database opened after this object was built
     * is used from here on. The table is app.pendingorder.PendingOrderItemDao's, created with IF
     * NOT EXISTS, so calling this on every start is harmless.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        return app.pendingorder.PendingOrderItemDao.getInstance().createTable();
    }


    /**
     * 删除挂单的Items, 再复制新的Items
     */
    public boolean replaceAllForOrder(long pendingOrderUid, List<PendingOrderItem> pendingOrderItems) {
        // The old rows are deleted before any insert runs, and no transaction is opened here. If
        // an insert fails partway, the method returns false: the old rows are already gone, items
        // inserted so far stay, and the rest are not written.
        database.delete("pendingOrderItem", "pendingOrderUid=?", new String[]{"" + pendingOrderUid});

        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            long id = insertItem(pendingOrderItem);
            // SQLiteDatabase.insert returns -1 when the row could not be inserted.
            if(id == -1) {
                return false;
            }
        }

        return true;
    }


    /**
     * Matches rows on uid rather than the row id, and returns how many rows changed. A result of 0
     * means no row has this uid, which saveItem relies on.
     */
    public int updateItem(PendingOrderItem item) {
        ContentValues cv = toContentValues(item);

        // Nullable price and discount fields are left out of the values when null, so this update
        // keeps whatever value the row already had for them instead of clearing it.
        return database.update("pendingOrderItem", cv, "uid=?", new String[]{"" + item.getUid()});
    }

    public TableDishesStatus getTableDishesStatus(long pendingOrderUid) {
        // Starts as Normal with zero totals. When the query finds no rows, this object is returned
        // unchanged.
        TableDishesStatus tableDishesStatus = new TableDishesStatus(DishesStatus.Normal, BigDecimal.ZERO, BigDecimal.ZERO);

        String sql = "select poi.quantity, poi.dishesStatus, poi.promotionComboGroupQuantity, cate.isWeighing from pendingOrderItem poi left join cate on poi.productUid=cate.productUid where poi.pendingOrderUid=? AND poi.productUid<>? AND poi.productUid<>?";
        // Rows whose productUid equals either of these two fixed uids are left out of the counts.
        Cursor cursor = database.rawQuery(sql, new String[]{"" + pendingOrderUid, "999912388869479999", "88881238886947888"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal dishedTotalQty = BigDecimal.ZERO;
                BigDecimal dishedServedQty = BigDecimal.ZERO;
                while (!cursor.isAfterLast()) {
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(0));
                    int dishesStatus = cursor.getInt(1);
                    BigDecimal promotionComboGroupQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(2));
                    int isWeighing = cursor.getInt(3);
                    // A weighing product counts as one dish, or as its combo group quantity when
                    // that is above zero, so its weight is not added as a count. For example, a
                    // weighed row with quantity 0.75 and combo quantity 0 adds 1; a plain row with
                    // quantity 3 adds 3.
                    if (isWeighing == 1) {
                        if(promotionComboGroupQuantity.compareTo(BigDecimal.ZERO) > 0) {
                            quantity = promotionComboGroupQuantity;
                        } else {
                            quantity = BigDecimal.ONE;
                        }
                    }

                    dishedTotalQty = dishedTotalQty.add(quantity);
                    // Only rows whose status is ServeOfFood add to the served total.
                    if(dishesStatus == DishesStatus.ServeOfFood.getStatus()) {
                        dishedServedQty = dishedServedQty.add(quantity);
                    }

                    cursor.moveToNext();
                }

                tableDishesStatus.setDishedTotalQty(dishedTotalQty);
                tableDishesStatus.setDishedServedQty(dishedServedQty);
                // compareTo is used so that equal amounts with different scales still match. For
                // example, total 4 and served 3 keeps Normal, while total 4 and served 4.00 gives
                // ServeOfFood.
                if(dishedTotalQty.compareTo(dishedServedQty) == 0) {
                    tableDishesStatus.setDishesStatus(DishesStatus.ServeOfFood);
                }
            }
            cursor.close();
        }

        return tableDishesStatus;
    }

    /**
     * Inserts every item without checking for an existing uid, so calling it twice stores
     * duplicates. It stops at the first failed insert, and rows written before that stay in the
     * table.
     */
    public boolean insertAll(List<PendingOrderItem> items) {
        for (PendingOrderItem item : items) {
            long id = insertItem(item);
            if(id <= -1) {
                return false;
            }
        }

        return true;
    }


    /**
     * Acts as an upsert keyed on uid. It tries an update first and inserts only when no row
     * matched. If several rows share the uid, all of them are updated.
     */
    public boolean saveItem(PendingOrderItem item) {
        if(updateItem(item) > 0) {
            return true;
        }

        long id = insertItem(item);
        if(id <= -1) {
            return false;
        }

        return true;
    }


    /**
     * Saves items in list order and returns false at the first failure. Items saved before that
     * stay written, and the rest are not attempted.
     */
    public boolean saveAll(List<PendingOrderItem> items) {
        for (PendingOrderItem item : items) {
            if(!saveItem(item)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the first row that matches the uid, or null when none does.
     */
    public PendingOrderItem getItemByUid(long uid) {
        List<PendingOrderItem> result = queryItems("uid=?", new String[]{"" + uid});
        if(result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }


    /**
     * The selection and its arguments go straight to the table query. A null selection returns
     * every row.
     */
    public ArrayList<PendingOrderItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderItem> result = new ArrayList<PendingOrderItem>();

        // A null column list returns every column in table order. The getX calls below read by
        // position, so indices 0 to 49 must match the table's column order.
        Cursor cursor = database
                .query("pendingOrderItem",
                        null, selection, selectionArgs, null,
                        null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long pendingOrderUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    int isNullCodeProduct = cursor.getInt(5);
                    BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal systemPrice = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    // Nullable amounts are checked with isNull first, so a stored null stays null
                    // on the item instead of going through the parser.
                    BigDecimal promotionalPrice = cursor.isNull(9) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(9));
                    BigDecimal customerPrice = cursor.isNull(10) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(10));
                    BigDecimal customerDiscount = cursor.isNull(11) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    BigDecimal manualDiscount = cursor.isNull(12) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    BigDecimal promotionDiscount = cursor.isNull(13) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(13));
                    BigDecimal productAttributeSubtotal = AmountUtils.parseDecimalOrZero(cursor.getString(14));
                    BigDecimal discountedProductAttributeSubtotal = AmountUtils.parseDecimalOrZero(cursor.getString(15));
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(16));
                    BigDecimal sellPriceWithoutTax = AmountUtils.parseDecimalOrZero(cursor.getString(17));
                    BigDecimal taxFee = AmountUtils.parseDecimalOrZero(cursor.getString(18));
                    String promotionComboGroupBatchNo = cursor.getString(19);
                    long promotionComboGroupUid = cursor.getLong(20);
                    BigDecimal promotionComboGroupQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(21));
                    String promotionComboGroupName = cursor.getString(22);
                    BigDecimal promotionComboGroupSystemPrice = AmountUtils.parseDecimalOrZero(cursor.getString(23));
                    BigDecimal promotionComboGroupSellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(24));
                    long promotionComboGroupRuleUid = cursor.getLong(25);
                    String productName = cursor.getString(26);
                    String barcode = cursor.getString(27);
                    String scanBarcode = cursor.getString(28);
                    BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(29));
                    BigDecimal subTotal = AmountUtils.parseDecimalOrZero(cursor.getString(30));
                    String giveReason = cursor.getString(31);
                    long orderBatchUid = cursor.getLong(32);
                    String orderBatchStr = cursor.getString(33);
                    String productAttributesStr = cursor.getString(34);
                    String guiders = cursor.isNull(35) ? null : cursor.getString(35);
                    String discountDetails = cursor.getString(36);
                    int dishesStatus= cursor.getInt(37);
                    String createdDateTime = cursor.getString(38);
                    String updatedDateTime = cursor.getString(39);
                    String remark = cursor.getString(40);
                    long kdsItemUid = cursor.getLong(41);
                    int isWaitWeigh = cursor.getInt(42);
                    long thirdCouponInfoUid = cursor.getLong(43);
                    String additionalInfoStr = cursor.getString(44);
                    String standardPackage = cursor.getString(45);
                    int isHotpotBaseProduct = cursor.getInt(46);
                    String hotpotType = cursor.getString(47);
                    // Boxed Long so that a null column reaches the item as null rather than 0.
                    Long customerPassProductUid = cursor.isNull(48) ? null : cursor.getLong(48);
                    BigDecimal passProductUseTime = cursor.isNull(49) ? null : AmountUtils.parseDecimalOrZero(cursor.getString(49));

                    PendingOrderItem pendingOrderItem = new PendingOrderItem();

                    pendingOrderItem.setId(id);
                    pendingOrderItem.setUid(uid);
                    pendingOrderItem.setUserId(userId);
                    pendingOrderItem.setPendingOrderUid(pendingOrderUid);
                    pendingOrderItem.setProductUid(productUid);
                    pendingOrderItem.setNullCodeProduct(isNullCodeProduct == 1);
                    pendingOrderItem.setBuyPrice(buyPrice);
                    pendingOrderItem.setSystemPrice(systemPrice);
                    pendingOrderItem.setSellPrice(sellPrice);
                    pendingOrderItem.setPromotionalPrice(promotionalPrice);
                    pendingOrderItem.setCustomerPrice(customerPrice);
                    pendingOrderItem.setCustomerDiscount(customerDiscount);
                    pendingOrderItem.setManualDiscount(manualDiscount);
                    pendingOrderItem.setPromotionDiscount(promotionDiscount);
                    pendingOrderItem.setProductAttributeSubtotal(productAttributeSubtotal);
                    pendingOrderItem.setDiscountedProductAttributeSubtotal(discountedProductAttributeSubtotal);
                    pendingOrderItem.setQuantity(quantity);
                    pendingOrderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                    pendingOrderItem.setTaxFee(taxFee);
                    pendingOrderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                    pendingOrderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                    pendingOrderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                    pendingOrderItem.setPromotionComboGroupName(promotionComboGroupName);
                    pendingOrderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                    pendingOrderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                    pendingOrderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                    pendingOrderItem.setProductName(productName);
                    pendingOrderItem.setBarcode(barcode);
                    pendingOrderItem.setScanBarcode(scanBarcode);
                    pendingOrderItem.setTotalProfit(totalProfit);
                    pendingOrderItem.setSubTotal(subTotal);
                    pendingOrderItem.setGiveReason(giveReason);
                    pendingOrderItem.setOrderBatchUid(orderBatchUid);

                    // toContentValues writes the JSON text null for a null batch; Gson reads that
                    // text back as null.
                    if(orderBatchStr != null) {
                        OrderBatch orderBatch = JsonUtil.getGson().fromJson(orderBatchStr, OrderBatch.class);
                        pendingOrderItem.setOrderBatch(orderBatch);
                    }

                    if(productAttributesStr != null) {
                        // An anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds SdkProductAttribute objects rather than plain maps.
                        Type listType = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> productAttributes = JsonUtil.getGson().fromJson(productAttributesStr, listType);
                        if(productAttributes != null) {
                            for (SdkProductAttribute productAttribute : productAttributes) {
                                // 再次根据数据库查询该选项原始的属性值
                                String selectionAttr = "uid=?";
                                String[] selectionArgsAttr = new String[] {"" + productAttribute.getUid()};
                                // Runs one ProductAttributeDao query for each attribute on each
                                // row. When no attribute has that uid, the original value is left
                                // as it came from the JSON.
                                List<SdkProductAttribute> productAttributeList = ProductAttributeDao.getInstance().query(selectionAttr, selectionArgsAttr);
                                if(productAttributeList.size() > 0) {
                                    productAttribute.setOriginalAttributeValue(productAttributeList.get(0).getAttributeValue());
                                }

                                BigDecimal attributeQuantity = productAttribute.getQuantity();
                                if (attributeQuantity != null) {
                                    // intValue drops the fraction, so a stored quantity of 2.7
                                    // gives a selected quantity of 2.
                                    productAttribute.setSelectedQty(attributeQuantity.intValue());
                                }
                            }
                        }
                        // The item gets the list returned by the grouper, not the parsed list
                        // itself. The parsed list is passed even when the JSON held null.
                        pendingOrderItem.setProductAttributes(ProductAttributeGrouper.expandBySelectedQty(productAttributes));
                    }

                    pendingOrderItem.setGuiders(guiders);
                    pendingOrderItem.setDiscountDetails(discountDetails);
                    // The stored integer is turned back into a DishesStatus through the enum's own
                    // lookup. toContentValues writes it with getStatus.
                    pendingOrderItem.setDishesStatus(DishesStatus.getDishesStatus(dishesStatus));
                    pendingOrderItem.setCreatedDateTime(createdDateTime);
                    pendingOrderItem.setUpdatedDateTime(updatedDateTime);
                    pendingOrderItem.setRemark(remark);
                    pendingOrderItem.setIsWaitWeigh(isWaitWeigh);
                    pendingOrderItem.setThirdCouponInfoUid(thirdCouponInfoUid);

                    if(additionalInfoStr != null) {
                        PendingOrderItemAdditionalInfo additionalInfo = JsonUtil.getGson().fromJson(additionalInfoStr, PendingOrderItemAdditionalInfo.class);
                        pendingOrderItem.setAdditionalInfo(additionalInfo);
                    }

                    pendingOrderItem.setStandardPackage(standardPackage);
                    pendingOrderItem.setIsHotpotBaseProduct(isHotpotBaseProduct == 1);
                    pendingOrderItem.setHotpotType(hotpotType);
                    pendingOrderItem.setCustomerPassProductUid(customerPassProductUid);
                    pendingOrderItem.setPassProductUseTime(passProductUseTime);

                    result.add(pendingOrderItem);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }


    /**
     * A null where clause removes every row in the table, for all pending orders.
     */
    public void deleteAll(){
        database.delete("pendingOrderItem", null, null);
    }

    public void deleteWhere(String selection, String[] selectionArgs) {
        database.delete("pendingOrderItem", selection, selectionArgs);
    }


    /**
     * Returns the new row id, or -1 when SQLite rejects the row. Callers treat -1 or anything
     * lower as failure.
     */
    public long insertItem(PendingOrderItem item) {
        ContentValues cv = toContentValues(item);
        return database.insert("pendingOrderItem", null, cv);
    }


    /**
     * Builds the column values shared by insert and update. getDishesStatus must not be null,
     * since its status code is read here.
     */
    private ContentValues toContentValues(PendingOrderItem item) {
        ContentValues values = new ContentValues();

        values.put("userId", item.getUserId());
        values.put("uid", item.getUid());
        values.put("pendingOrderUid", item.getPendingOrderUid());
        values.put("productUid", item.getProductUid());
        // A boolean is stored as 1 or 0 and read back by comparing the integer with 1.
        values.put("isNullCodeProduct", item.isNullCodeProduct());
        values.put("buyPrice", AmountUtils.formatDefault(item.getBuyPrice()));
        values.put("systemPrice", AmountUtils.formatDefault(item.getSystemPrice()));
        values.put("sellPrice", AmountUtils.formatDefault(item.getSellPrice()));
        // These five nullable amounts are skipped when null, so an insert leaves the column at its
        // default and an update keeps the old value.
        if(item.getPromotionalPrice() != null) {
            values.put("promotionalPrice", AmountUtils.formatDefault(item.getPromotionalPrice()));
        }
        if(item.getCustomerPrice() != null) {
            values.put("customerPrice", AmountUtils.formatDefault(item.getCustomerPrice()));
        }
        if(item.getCustomerDiscount() != null) {
            values.put("customerDiscount", AmountUtils.formatDefault(item.getCustomerDiscount()));
        }
        if(item.getManualDiscount() != null) {
            values.put("manualDiscount", AmountUtils.formatDefault(item.getManualDiscount()));
        }
        if(item.getPromotionDiscount() != null) {
            values.put("promotionDiscount", AmountUtils.formatDefault(item.getPromotionDiscount()));
        }
        values.put("productAttributeSubtotal", AmountUtils.formatDefault(item.getProductAttributeSubtotal()));
        values.put("discountedProductAttributeSubtotal", AmountUtils.formatDefault(item.getDiscountedProductAttributeSubtotal()));
        values.put("quantity", AmountUtils.formatDefault(item.getQuantity()));
        values.put("sellPriceWithoutTax", AmountUtils.formatDefault(item.getSellPriceWithoutTax()));
        values.put("taxFee", AmountUtils.formatDefault(item.getTaxFee()));
        values.put("promotionComboGroupBatchNo", item.getPromotionComboGroupBatchNo());
        values.put("promotionComboGroupUid", item.getPromotionComboGroupUid());
        values.put("promotionComboGroupQuantity", AmountUtils.formatDefault(item.getPromotionComboGroupQuantity()));
        values.put("promotionComboGroupName", item.getPromotionComboGroupName());
        values.put("promotionComboGroupSystemPrice", AmountUtils.formatDefault(item.getPromotionComboGroupSystemPrice()));
        values.put("promotionComboGroupSellPrice", AmountUtils.formatDefault(item.getPromotionComboGroupSellPrice()));
        // SQLite matches column names without regard to case, so this key updates the same column
        // that queryItems reads at index 25.
        values.put("PromotionComboGroupRuleUid", item.getPromotionComboGroupRuleUid());
        values.put("productName", item.getProductName());
        values.put("barcode", item.getBarcode());
        values.put("scanBarcode", item.getScanBarcode());
        values.put("totalProfit", AmountUtils.formatDefault(item.getTotalProfit()));
        values.put("subTotal", AmountUtils.formatDefault(item.getSubTotal()));
        values.put("giveReason", item.getGiveReason());
        values.put("orderBatchUid", item.getOrderBatchUid());

        // Gson turns a null batch into the text null, so the column always gets a string here,
        // never SQL NULL.
        String orderBatchStr = JsonUtil.getGson().toJson(item.getOrderBatch());
        values.put("orderBatch", orderBatchStr);

        // The attribute list is written as the item holds it. On load, each attribute's selected
        // count is taken from its quantity and the list is then expanded by the grouper.
        String productAttributesStr = JsonUtil.getGson().toJson(item.getProductAttributes());
        values.put("productAttributes", productAttributesStr);

        values.put("guiders", item.getGuiders());
        values.put("discountDetails", item.getDiscountDetails());
        values.put("dishesStatus", item.getDishesStatus().getStatus());
        values.put("createdDateTime", item.getCreatedDateTime());
        values.put("updatedDateTime", item.getUpdatedDateTime());
        values.put("remark", item.getRemark());
        values.put("isWaitWeigh", item.getIsWaitWeigh());
        values.put("thirdCouponInfoUid", item.getThirdCouponInfoUid());

        String additionalInfoStr = JsonUtil.getGson().toJson(item.getAdditionalInfo());
        values.put("additionalInfo", additionalInfoStr);

        values.put("standardPackage", item.getStandardPackage());
        // Written as 1 or 0 explicitly; queryItems treats only 1 as true.
        values.put("isHotpotBaseProduct", item.getIsHotpotBaseProduct() ? 1 : 0);
        values.put("hotpotType", item.getHotpotType());
        values.put("customerPassProductUid", item.getCustomerPassProductUid());
        // Unlike the five optional discounts, a null use time is put as an explicit null, so an
        // update clears the stored value.
        values.put("passProductUseTime", item.getPassProductUseTime() == null ? null : AmountUtils.formatDefault(item.getPassProductUseTime()));

        return values;
    }

    /**
     * Same result as queryItems. The two names call the same code.
     */
    public ArrayList<PendingOrderItem> query(String selection, String[] selectionArgs) {
        return queryItems(selection, selectionArgs);
    }

    /**
     * Same as deleteWhere. A null selection deletes every row.
     */
    public void delete(String selection, String[] selectionArgs) {
        deleteWhere(selection, selectionArgs);
    }
}
