/*
 * Stores kitchen order lines in the local kitchenProductItem table through a lazily created
 * singleton, and turns rows back into KitchenProductItem objects for display, scanning and state
 * changes. Every read goes through queryItems, which maps columns by fixed position, so the column
 * order in createTable and the indexes there must stay in step. Outside host mode, an item with
 * quantity above one is stored as a parent row plus one child row per unit, linked through
 * parentProductUniqueUid. insertItem, updateItemInternal with child syncing, deleteItem and
 * finishItem keep those children and the parent consistent. getInstance must run before anything
 * else, since it sets the shared database handle that every query and write uses.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import app.prefs.AppSettings;
import app.prefs.KdsRuntimeConfig;

import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.mo.kdsV2Valririo.AuxiliaryUnitQuantity;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductAttribute;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductCategory;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItemExt;
import cn.valririo.www.mo.kdsV2Valririo.ProductCompleteScanCode;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SerializeUtil;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteStatement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All instance methods run on the single object from getInstance; the methods that change parent
 * and child rows are synchronized on it, while the queries, insertItems, updateV2States and the
 * bulk deletes are not.
 */
public class KitchenProductDao {
    /**
     * Static handle that stays null until the first getInstance call runs the constructor.
     */
    private static SQLiteDatabase database;
    private static KitchenProductDao instance;

    /**
     * Private so that getInstance is the only way to create the object and to fill the static
     * handle.
     */
    private KitchenProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    // 抽取公共的ContentValues填充逻辑
    private void fillValues(ContentValues values, KitchenProductItem item, long uniqueUid) {
        // uniqueUid comes from the parameter rather than the item so insertItem can store a
        // generated id when the item's own id is 0.
        values.put("uniqueUid", uniqueUid);
        values.put("orderUniqueUid", item.getOrderUniqueUid());
        values.put("uid", item.getUid());
        values.put("productUid", item.getProductUid());
        values.put("orderUid", item.getOrderUid());
        values.put("name", item.getName());
        // Numeric fields are written as text by string concatenation; queryItems parses price, qty
        // and scaleQty back into BigDecimal.
        values.put("price", item.getPrice() + "");
        values.put("qty", item.getQty() + "");
        values.put("datetime", item.getDatetime());
        values.put("remarksAndAttributes", item.getRemarksAndAttributes());
        values.put("numberName", item.getNumberName());
        values.put("cokingTime", item.getCokingTime() + "");
        values.put("cookingState", item.getCookingState() + "");
        values.put("orderProductState", item.getOrderProductState() + "");
        values.put("adsFinishProductState", item.getAdsFinishProductState() + "");
        values.put("cookStartDatetime", item.getCookStartDatetime());
        values.put("cookFinishTime", item.getCookFinishTime());
        values.put("orderProductType", item.getOrderProductType());
        values.put("parentProductUniqueUid", item.getParentProductUniqueUid());
        values.put("isParent", item.getIsParent());
        values.put("comboName", item.getComboName());
        values.put("isChaseProduct", item.getIsChaseProduct());
        values.put("isQuickProduct", item.getIsQuickProduct());
        values.put("CID", item.getCID());
        values.put("edition", item.getEdition());
        values.put("isChangeQtyProduct", item.getIsChangeQtyProduct());

        values.put("uniqueAppId", item.getUniqueAppId());
        values.put("kdsLocalName", item.getKdsLocalName());

        values.put("isOperated", item.getIsOperated());
        values.put("combineQty", item.getCombineQty() + "");

        values.put("orderId", item.getOrderId());
        values.put("orderItemId", item.getOrderItemId());
        values.put("orderSn", item.getOrderSn());
        values.put("webOrderNo", item.getWebOrderNo());
        values.put("account", item.getAccount());

        // List fields are stored as JSON text; the TypeToken gives Gson the generic element type
        // so queryItems can read the same shape back.
        values.put("materialRecipes", JsonUtil.getGson().toJson(item.getMaterialRecipes(), new TypeToken<List<MaterialRecipe>>() {
        }.getType()));
        values.put("partFinishQty", item.getPartFinishQty());
        values.put("productAttributes", JsonUtil.getGson().toJson(item.getSdkProductAttributes(), new TypeToken<List<KitchenProductAttribute>>() {
        }.getType()));
        values.put("itemRemarks", item.getRemarks());
        values.put("productImgPath", item.getProductImgPath());
        values.put("state", item.getState());

        values.put("customImages", JsonUtil.getGson().toJson(item.getCustomImages(), new TypeToken<List<String>>() {
        }.getType()));
        values.put("v2_state", item.getV2_state());
        values.put("takeAwayNum", item.getTakeAwayNum());
        values.put("orderSource", item.getOrderSource());
        values.put("pickWorkStartTime", item.getPickWorkStartTime());
        values.put("pickWorkEndTime", item.getPickWorkEndTime());
        values.put("makeWorkStartTime", item.getMakeWorkStartTime());
        values.put("makeWorkEndTime", item.getMakeWorkEndTime());
        values.put("IsDine", item.getIsDine());
        values.put("kdsProcessProductStr", item.getKdsProcessProductStr());
        values.put("categoryStr", JsonUtil.getGson().toJson(item.getCategory()));

        values.put("markNo", item.getMarkNo());
        values.put("transferWorkStartTime", item.getTransferWorkStartTime());
        values.put("transferWorkEndTime", item.getTransferWorkEndTime());
        values.put("scaleQty", AmountUtils.formatDefault(item.getScaleQty()));

        values.put("reservationTime", item.getReservationTime());
        values.put("deliveryTime", item.getDeliveryTime());
        values.put("deliveryType", item.getDeliveryType());
        values.put("productUnitName", item.getProductUnitName());
        values.put("auxiliaryUnitQuantity", JsonUtil.getGson().toJson(item.getAuxiliaryUnitQuantity()));
        values.put("tableUid", item.getTableUid());
        values.put("orderType", item.getOrderType());
        values.put("sortSourceUid", item.getSortSourceUid());
        // A null subtotal stays SQL NULL, which queryItems maps back to null; otherwise
        // toPlainString avoids exponent form, so 1E+2 is stored as 100.
        values.put("ReceivedSubtotal",
                item.getReceivedSubtotal() == null ? null : item.getReceivedSubtotal().toPlainString());
    }

    /**
     * 对厨房菜品列表进行排序
     * 排序规则：
     * 1. 所有厨房菜品按 datetime 从小到大排序
     * 2. datetime 为空的排后面
     * 3. datetime 相同的再按稳定兜底键排序
     *
     * @param items 待排序的菜品列表
     */
    private void sortItems(List<KitchenProductItem> items) {
        // A null list or one with zero or one element is left as it is.
        if (items == null || items.size() <= 1) {
            return;
        }

        // Order is null items last, then datetime ascending with blank values last, then the sort
        // key, then uniqueUid. Example with equal datetime: A has sortSourceUid 0 and uniqueUid
        // 50, B has sortSourceUid 40 and uniqueUid 90; their keys are 50 and 40, so B comes first.
        Collections.sort(items, new Comparator<KitchenProductItem>() {
            @Override
            public int compare(KitchenProductItem item1, KitchenProductItem item2) {
                if (item1 == item2) {
                    return 0;
                }
                if (item1 == null) {
                    return 1;
                }
                if (item2 == null) {
                    return -1;
                }

                int datetimeCompare = compareDatetime(item1.getDatetime(), item2.getDatetime());
                if (datetimeCompare != 0) {
                    return datetimeCompare;
                }

                int sortKeyCompare = compareSortKey(item1, item2);
                if (sortKeyCompare != 0) {
                    return sortKeyCompare;
                }

                // The last tie-break makes the order total, so rows with equal datetime and sort
                // key still land in a fixed order.
                long uniqueUid1 = item1.getUniqueUid();
                long uniqueUid2 = item2.getUniqueUid();
                if (uniqueUid1 == uniqueUid2) {
                    return 0;
                }
                return uniqueUid1 < uniqueUid2 ? -1 : 1;
            }
        });
    }

    /**
     * Blank means null or whitespace only, and blank values sort after non-blank ones. Non-blank
     * values compare as plain strings, so all timestamps must share one format in which text order
     * equals time order.
     */
    private int compareDatetime(String datetime1, String datetime2) {
        boolean datetime1Empty = datetime1 == null || datetime1.trim().length() == 0;
        boolean datetime2Empty = datetime2 == null || datetime2.trim().length() == 0;
        if (datetime1Empty && datetime2Empty) {
            return 0;
        }
        if (datetime1Empty) {
            return 1;
        }
        if (datetime2Empty) {
            return -1;
        }
        return datetime1.compareTo(datetime2);
    }

    private int compareSortKey(KitchenProductItem item1, KitchenProductItem item2) {
        long sortKey1 = getSortKey(item1);
        long sortKey2 = getSortKey(item2);
        if (sortKey1 == sortKey2) {
            return 0;
        }
        return sortKey1 < sortKey2 ? -1 : 1;
    }

    /**
     * Creates the singleton on first use under the class lock; that first call also sets the
     * static database handle.
     */
    public static synchronized KitchenProductDao getInstance() {
        if (instance == null) {
            instance = new KitchenProductDao();
        }
        return instance;
    }

    /**
     * Falls back to uniqueUid when sortSourceUid is zero or negative, so sortSourceUid 0 with
     * uniqueUid 77 yields 77; a null item yields 0.
     */
    private long getSortKey(KitchenProductItem item) {
        if (item == null) {
            return 0;
        }
        long sortSourceUid = item.getSortSourceUid();
        return sortSourceUid > 0 ? sortSourceUid : item.getUniqueUid();
    }

    private boolean existsByUniqueUid(KitchenProductItem sdkKitchenProduct) {
        // Runs a full queryItems with operated rows included, so a row already marked operated
        // still counts as existing.
        return queryItems("uniqueUid=?", new String[]{sdkKitchenProduct.getUniqueUid() + ""}, true).size() > 0;
    }

    /**
     * Groups items by buildMergeKey in first-seen order; the first item of each group becomes the
     * representative that is returned and carries the running total and member list for the whole
     * group.
     */
    private ArrayList<KitchenProductItem> mergeItems(List<KitchenProductItem> items) {
        Map<String, KitchenProductItem> mergeMap = new LinkedHashMap<>();

        for (KitchenProductItem item : items) {
            if (item == null) {
                continue;
            }

            String mergeKey = buildMergeKey(item);
            // A later member adds its qty to the representative's mergedItemAllQty and joins its
            // mergedList; the member itself is not returned separately.
            if (mergeMap.containsKey(mergeKey)) {
                KitchenProductItem combinedItem = mergeMap.get(mergeKey);
                combinedItem.setMergedItemAllQty(combinedItem.getMergedItemAllQty().add(item.getQty()));
                combinedItem.getMergedList().add(item);
                if (combinedItem.getMergedList().size() > 1) {
                    combinedItem.setMergedMain(true);
                }
            } else {
                // The first mergedList entry is a clone taken before the representative's totals
                // change, so the list holds a copy of the first row rather than the representative
                // object.
                mergeMap.put(mergeKey, item);
                KitchenProductItem mergedItem = item.clone();
                // Adds this row's qty to whatever mergedItemAllQty already held on the object.
                item.setMergedItemAllQty(item.getMergedItemAllQty().add(item.getQty()));
                item.setMergedList(new ArrayList<KitchenProductItem>());
                item.getMergedList().add(mergedItem);
            }
        }

        // Groups with more than one member get their members ordered by the same rules as
        // sortItems.
        for (KitchenProductItem item : mergeMap.values()) {
            if (item == null || item.getMergedList() == null || item.getMergedList().size() <= 1) {
                continue;
            }
            Collections.sort(item.getMergedList(), new Comparator<KitchenProductItem>() {
                @Override
                public int compare(KitchenProductItem item1, KitchenProductItem item2) {
                    if (item1 == item2) {
                        return 0;
                    }
                    if (item1 == null) {
                        return 1;
                    }
                    if (item2 == null) {
                        return -1;
                    }
                    int datetimeCompare = compareDatetime(item1.getDatetime(), item2.getDatetime());
                    if (datetimeCompare != 0) {
                        return datetimeCompare;
                    }

                    int sortKeyCompare = compareSortKey(item1, item2);
                    if (sortKeyCompare != 0) {
                        return sortKeyCompare;
                    }

                    long uniqueUid1 = item1.getUniqueUid();
                    long uniqueUid2 = item2.getUniqueUid();
                    if (uniqueUid1 == uniqueUid2) {
                        return 0;
                    }
                    return uniqueUid1 < uniqueUid2 ? -1 : 1;
                }
            });
        }

        // Only representatives are returned; three rows with the same product, dine flag and
        // remarks come back as one item whose mergedList holds three entries.
        return new ArrayList<>(mergeMap.values());
    }

    /**
     * Identity prefers productUid, then name, then uniqueUid, so a row with neither product id nor
     * name only merges with itself. Dine flag and remarks are part of the key: productUid 12, dine
     * 1 and remark "no ice" give uid:12|dine:1|remark:no ice.
     */
    private String buildMergeKey(KitchenProductItem item) {
        String identity;
        if (item.getProductUid() != 0) {
            identity = "uid:" + item.getProductUid();
        } else if (item.getName() != null && item.getName().length() > 0) {
            identity = "name:" + item.getName();
        } else {
            identity = "unique:" + item.getUniqueUid();
        }
        return identity + "|dine:" + item.getIsDine() + "|remark:" + nullToEmpty(item.getRemarksAndAttributes());
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads matching rows ordered by the id column, which is insertion order, and builds one item
     * per row. Columns 0 to 64 are read by position, so they must match the column order in
     * createTable.
     */
    public ArrayList<KitchenProductItem> queryItems(String selection, String[] selectionArgs, boolean includeOperated) {
        Cursor cursor = null;
        ArrayList<KitchenProductItem> itemList = new ArrayList<>();
        boolean isExistsChaseProd = false;
        boolean isExistsQuickProd = false;
        try {
            cursor = database.query("kitchenProductItem", null, selection, selectionArgs, null, null, "id");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long uniqueUid = 0;
                long orderUniqueUid = 0;
                long uid = 0;
                long productUid = 0;
                long orderUid = 0;
                String name = "";
                String price = "";
                String qty = "";
                String datetime = "";
                String remarksAndAttributes = "";
                String numberName = "";
                long cokingTime = 0;
                int cookingState = 0;
                int orderProductState = 0;
                int adsFinishProductState = 0;
                String cookStartDatetime = "";
                String cookFinishTime = "";
                String orderProductType = "";
                long parentProductUniqueUid = 0;
                int isParent = 0;
                String comboName = "";
                boolean isChaseProduct = false;
                boolean isQuickProduct = false;
                String CID = "";
                String edition = "";
                boolean isChangeQtyProduct = false;
                String uniqueAppId = "";
                String kdsLocalName = "";
                boolean isOperated = false;
                int combineQty = 0;
                int orderId = 0;
                int orderItemId = 0;
                String orderSn = "";
                String webOrderNo = "";
                String account = "";
                String itemRemarks = "";
                while (!cursor.isAfterLast()) {
                    // Column 0 is the id; its value is read and discarded.
                    cursor.getLong(0);
                    uniqueUid = cursor.getLong(1);
                    orderUniqueUid = cursor.getLong(2);
                    uid = cursor.getLong(3);
                    productUid = cursor.getLong(4);
                    orderUid = cursor.getLong(5);
                    name = cursor.getString(6);
                    price = cursor.getString(7);
                    qty = cursor.getString(8);
                    datetime = cursor.getString(9);
                    remarksAndAttributes = cursor.getString(10);
                    numberName = cursor.getString(11);
                    cokingTime = cursor.getInt(12);
                    cookingState = cursor.getInt(13);
                    orderProductState = cursor.getInt(14);
                    adsFinishProductState = cursor.getInt(15);
                    cookStartDatetime = cursor.getString(16);
                    cookFinishTime = cursor.getString(17);
                    orderProductType = cursor.getString(18);
                    parentProductUniqueUid = cursor.getLong(19);
                    isParent = cursor.getInt(20);
                    comboName = cursor.getString(21);
                    // Boolean flags are stored as integers, and any value above zero counts as
                    // true.
                    isChaseProduct = cursor.getInt(22) > 0;
                    isQuickProduct = cursor.getInt(23) > 0;
                    // These flags are set from every row read, including operated rows that are
                    // later left out, and decide whether the reordering passes below run.
                    if (isChaseProduct) {
                        isExistsChaseProd = true;
                    }
                    if (isQuickProduct) {
                        isExistsQuickProd = true;
                    }
                    CID = cursor.getString(24);
                    edition = cursor.getString(25);
                    isChangeQtyProduct = cursor.getInt(26) > 0;
                    uniqueAppId = cursor.getString(27);
                    kdsLocalName = cursor.getString(28);
                    isOperated = cursor.getInt(29) > 0;
                    combineQty = cursor.getInt(30);
                    orderId = cursor.getInt(31);
                    orderItemId = cursor.getInt(32);
                    orderSn = cursor.getString(33);
                    webOrderNo = cursor.getString(34);
                    account = cursor.getString(35);

                    String materialRecipesStr = cursor.getString(36);
                    int partFinishQty = cursor.getInt(37);
                    String productAttributesStr = cursor.getString(38);

                    itemRemarks = cursor.getString(39);

                    String productImgPath = cursor.getString(40);
                    int itemState = cursor.getInt(41);

                    // batchingSteps 列已读取但不使用
                    cursor.getString(42);

                    String customImagesStr = cursor.getString(43);

                    int itemV2State = cursor.getInt(44);

                    int takeAwayNum = cursor.getInt(45);
                    String orderSource = cursor.getString(46);
                    String pickWorkStartTime = cursor.getString(47);
                    String pickWorkEndTime = cursor.getString(48);
                    String makeWorkStartTime = cursor.getString(49);
                    String makeWorkEndTime = cursor.getString(50);
                    int isDine = cursor.getInt(51);
                    String kdsProcessProductStr = cursor.getString(52);
                    String categoryStr = cursor.getString(53);

                    long markNo = cursor.getLong(54);
                    String transferWorkStartTime = cursor.getString(55);
                    String transferWorkEndTime = cursor.getString(56);
                    BigDecimal scaleQty = AmountUtils.parseDecimalOrZero(cursor.getString(57));

                    String reservationTime = cursor.getString(58);
                    String deliveryTime = cursor.getString(59);
                    int deliveryType = cursor.getInt(60);
                    String productUnitName = cursor.getString(61);
                    String auxiliaryUnitQuantityStr = cursor.getString(62);
                    long tableUid = cursor.getLong(63);
                    String orderType = cursor.getString(64);
                    // sortSourceUid and ReceivedSubtotal are found by name; getColumnIndex returns
                    // -1 when the table lacks the column, which yields 0 and null here.
                    int sortSourceUidColumnIndex = cursor.getColumnIndex("sortSourceUid");
                    long sortSourceUid = sortSourceUidColumnIndex >= 0 ? cursor.getLong(sortSourceUidColumnIndex) : 0;
                    int receivedSubtotalColumnIndex = cursor.getColumnIndex("ReceivedSubtotal");
                    // An SQL NULL subtotal stays null instead of becoming a number, matching how
                    // fillValues writes it.
                    BigDecimal receivedSubtotal = receivedSubtotalColumnIndex >= 0 && !cursor.isNull(receivedSubtotalColumnIndex)
                            ? AmountUtils.parseDecimalOrZero(cursor.getString(receivedSubtotalColumnIndex))
                            : null;
                    // Fields the constructor does not receive are set through the setters that
                    // follow; those calls after the add still take effect because the list holds
                    // the same object.
                    KitchenProductItem item = new KitchenProductItem(uid, productUid, orderUid, name, AmountUtils.parseDecimalOrZero(price), AmountUtils.parseDecimalOrZero(qty), datetime, remarksAndAttributes, null, numberName, cokingTime, cookingState, orderProductState, adsFinishProductState, cookFinishTime, cookStartDatetime, orderProductType, orderUniqueUid, uniqueUid, parentProductUniqueUid, isParent, comboName, isChaseProduct, isQuickProduct, CID, edition, isChangeQtyProduct, uniqueAppId, kdsLocalName, isOperated, new BigDecimal(combineQty), orderId, orderItemId, orderSn, webOrderNo, account, null, 0, "", 0, 0, 0, "", "", "", "", "");
                    item.setSortSourceUid(sortSourceUid);
                    item.setReceivedSubtotal(receivedSubtotal);

                    // Each JSON column is parsed only when its text is non-empty, otherwise the
                    // item keeps whatever value it already had.
                    if (StringUtil.isStringNotNull(materialRecipesStr)) {
                        item.setMaterialRecipes(JsonUtil.getGson().fromJson(materialRecipesStr, new TypeToken<List<MaterialRecipe>>() {
                        }.getType()));
                    }
                    item.setPartFinishQty(partFinishQty);
                    if (StringUtil.isStringNotNull(productAttributesStr)) {
                        item.setSdkProductAttributes(JsonUtil.getGson().fromJson(productAttributesStr, new TypeToken<List<KitchenProductAttribute>>() {
                        }.getType()));
                    }

                    if (StringUtil.isStringNotNull(customImagesStr)) {
                        item.setCustomImages(JsonUtil.getGson().fromJson(customImagesStr, new TypeToken<List<String>>() {
                        }.getType()));
                    }

                    item.setRemarks(itemRemarks);
                    item.setProductImgPath(productImgPath);
                    // Operated rows are kept only when includeOperated is true.
                    if (includeOperated) {
                        itemList.add(item);
                    } else if (!isOperated) {
                        itemList.add(item);
                    }
                    item.setState(itemState);
                    item.setV2_state(itemV2State);
                    item.setTakeAwayNum(takeAwayNum);
                    item.setOrderSource(orderSource);
                    item.setPickWorkStartTime(pickWorkStartTime);
                    item.setPickWorkEndTime(pickWorkEndTime);
                    item.setMakeWorkStartTime(makeWorkStartTime);
                    item.setMakeWorkEndTime(makeWorkEndTime);
                    item.setIsDine(isDine);
                    item.setKdsProcessProductStr(kdsProcessProductStr);

                    if (StringUtil.isStringNotNull(categoryStr)) {
                        item.setCategory(JsonUtil.getGson().fromJson(categoryStr, KitchenProductCategory.class));
                    }

                    item.setMarkNo(markNo);
                    item.setTransferWorkStartTime(transferWorkStartTime);
                    item.setTransferWorkEndTime(transferWorkEndTime);
                    item.setScaleQty(scaleQty);

                    item.setReservationTime(reservationTime);
                    item.setDeliveryTime(deliveryTime);
                    item.setDeliveryType(deliveryType);
                    item.setProductUnitName(productUnitName);
                    if (StringUtil.isStringNotNull(auxiliaryUnitQuantityStr)) {
                        item.setAuxiliaryUnitQuantity(JsonUtil.getGson().fromJson(auxiliaryUnitQuantityStr, AuxiliaryUnitQuantity.class));
                    }
                    item.setTableUid(tableUid);
                    item.setOrderType(orderType);

                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<KitchenProductItem> chaseProductFrontShowList = new ArrayList<>();
        // With the setting on, each chase item is inserted at index 0, so chase items move to the
        // front in reverse of query order: rows A (chase), B, C (chase) become C, A, B.
        if (AppSettings.isChaseProductFrontShow() && isExistsChaseProd) {
            for (KitchenProductItem kitchenProductItem : itemList) {
                if (kitchenProductItem.getIsChaseProduct()) {
                    chaseProductFrontShowList.add(0, kitchenProductItem);
                } else {
                    chaseProductFrontShowList.add(kitchenProductItem);
                }
            }
        } else {
            chaseProductFrontShowList.addAll(itemList);
        }


        ArrayList<KitchenProductItem> quickProductFrontShowList = new ArrayList<>();
        // The quick pass runs on the chase result with no setting check, so quick items end up
        // ahead of chase items, again in reversed order.
        if (isExistsQuickProd) {
            for (KitchenProductItem kitchenProductItem : chaseProductFrontShowList) {
                if (kitchenProductItem.getIsQuickProduct()) {
                    quickProductFrontShowList.add(0, kitchenProductItem);
                } else {
                    quickProductFrontShowList.add(kitchenProductItem);
                }
            }
        } else {
            quickProductFrontShowList.addAll(chaseProductFrontShowList);
        }

        return quickProductFrontShowList;
    }

    public void updateV2States(List<KitchenProductItemExt> kitchenProductItemExts) {
        // All updates share one transaction, so they commit together, and without
        // setTransactionSuccessful endTransaction rolls them back. Each update matches by uid, so
        // every row with that uid receives the new v2_state.
        database.beginTransaction();
        try {
            for (KitchenProductItemExt item : kitchenProductItemExts) {
                ContentValues values = new ContentValues();
                values.put("v2_state", item.getV2_state());

                database.update(
                        "kitchenProductItem",
                        values,
                        "uid = ?",
                        new String[]{String.valueOf(item.getUid())}
                );
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<KitchenProductItem> findItemsForScanCode(ProductCompleteScanCode scanCode) {
        List<KitchenProductItem> items = new ArrayList<>();
        // A null scan code yields an empty list.
        if (scanCode == null) {
            return items;
        }

        // The code is matched on its first positive field in the order itemUid, markNo, uid, and
        // only non-parent rows are searched; if none is positive the list stays empty.
        if (scanCode.getItemUid() > 0) {
            List<KitchenProductItem> products = queryItemList("uid=? and isParent=?", new String[]{scanCode.getItemUid() + "", "0"});
            if (ListUtil.isNotEmpty(products)) {
                for (KitchenProductItem product : products) {
                    if (product.isUnCompleteProcess()) {
                        // Only the first uncompleted row is returned, with its qty set to the
                        // integer value of the scanned quantity; this method does not write that
                        // change to the table.
                        product.setQty(new BigDecimal(scanCode.getQuantity().intValue()));
                        items.add(product);
                        break;
                    }
                }
            }
        } else if (scanCode.getMarkNo() > 0) {
            ArrayList<KitchenProductItem> products = queryItemList("markNo=? and isParent=?", new String[]{scanCode.getMarkNo() + "", "0"});
            if (ListUtil.isNotEmpty(products)) {
                // Rows are merged first, so a merged item's qty is the sum over all rows sharing
                // its key; the uncompleted check then runs on each representative, which is the
                // first such row.
                products = mergeSameItems(products);
                for (KitchenProductItem product : products) {
                    if (product.isUnCompleteProcess()) {
                        items.add(product);
                    }
                }
            }
        } else if (scanCode.getUid() > 0) {
            ArrayList<KitchenProductItem> products = queryItemList("orderUid=? and isParent=?", new String[]{scanCode.getUid() + "", "0"});
            if (ListUtil.isNotEmpty(products)) {
                products = mergeSameItems(products);
                for (KitchenProductItem product : products) {
                    if (product.isUnCompleteProcess()) {
                        items.add(product);
                    }
                }
            }
        }
        return items;
    }


    public List<KitchenProductItem> splitItemsByQty(KitchenProductItem item, int state) {
        List<KitchenProductItem> items = new ArrayList<>();
        // A qty of one or less, or a row with no parent, yields the item alone; otherwise the
        // sibling rows under the same parent in the given v2_state are fetched.
        if (item.getQty().compareTo(BigDecimal.ONE) <= 0 || item.getParentProductUniqueUid() <= 0) {
            items.add(item);
        } else {
            items.addAll(queryItemList("parentProductUniqueUid=? and v2_state=?", new String[]{item.getParentProductUniqueUid() + "", state + ""}));
        }

        // The result is capped at the item's whole qty: qty 3 with five matching siblings returns
        // the first three, and qty 2.5 caps at two. subList returns a view backed by the fetched
        // list.
        if (item.getQty().compareTo(BigDecimal.ONE) > 0 && item.getQty().intValue() < items.size()) {
            return items.subList(0, item.getQty().intValue());
        } else {
            return items;
        }
    }

    /**
     * 根据 state 返回对应的 排序方式  的菜品列表
     * @param state v2_state
     * @return 排序后的菜品列表
     */
    public ArrayList<KitchenProductItem> getSortedItemsByState(int state) {
        ArrayList<KitchenProductItem> items = getInstance().queryItemList("v2_state=? and isParent=?",
                new String[]{state + "", "0"});
        // State 1 orders by pick end time and state 3 by make end time, newest first; any other
        // state moves items with a timeout warning ahead. Collections.sort is stable, so ties keep
        // query order.
        switch (state) {
            case 1:
                Collections.sort(items, new Comparator<KitchenProductItem>() {
                   public int compare(KitchenProductItem item1, KitchenProductItem item2) {
                       // Newest pick end time comes first. Items with a missing time go last.
                       return compareEndTimeDesc(item1.getPickWorkEndTime(), item2.getPickWorkEndTime());
                   }
               });
                break;
            case 3:
                Collections.sort(items, new Comparator<KitchenProductItem>() {
                   public int compare(KitchenProductItem item1, KitchenProductItem item2) {
                       return compareEndTimeDesc(item1.getMakeWorkEndTime(), item2.getMakeWorkEndTime());
                   }
               });
                break;
            default:
                Collections.sort(items, new Comparator<KitchenProductItem>() {
                    public int compare(KitchenProductItem item1, KitchenProductItem item2) {
                        if (item1.isTimeOutWarnV2() && !item2.isTimeOutWarnV2()) {
                            return -1;
                        }
                        if (!item1.isTimeOutWarnV2() && item2.isTimeOutWarnV2()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                break;
        }

        // Merging after the sort keeps first-seen order, so each merged item stays where its
        // earliest row was.
        if (AppSettings.isProductMergeInOrder()) {
            items = mergeSameItems(items);
        }
        return items;
    }

    /**
     * 批量插入
     * @param items 待插入的菜品列表
     */
    public void insertItems(List<KitchenProductItem> items) {
        // Writes only 24 of the columns, and the others stay NULL. Unlike insertItem there is no
        // existence check and no child expansion, and a duplicate uniqueUid is refused by the
        // table's UNIQUE constraint.
        if (items == null || items.isEmpty()) {
            return;
        }
        String sql = "INSERT INTO kitchenProductItem(uniqueUid, orderUniqueUid, productUid, name, price, qty, datetime, numberName, v2_state,IsDine,orderUid,itemRemarks,webOrderNo,orderSource,reservationTime,uid,state,isChaseProduct,isQuickProduct,tableUid,partFinishQty,sortSourceUid,scaleQty,productUnitName) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // One compiled statement is reused for every item; clearBindings resets it between rows
        // and close runs in finally even if an insert fails.
        SQLiteStatement statement = database.compileStatement(sql);
        try {
        for (KitchenProductItem item : items) {
            statement.clearBindings();
            statement.bindLong(1, item.getUniqueUid());
            statement.bindLong(2, item.getOrderUniqueUid());
            statement.bindLong(3, item.getProductUid());
            statement.bindString(4, stringOrEmpty(item.getName()));
            statement.bindString(5, item.getPrice().toPlainString());
            statement.bindString(6, item.getQty().toPlainString());
            statement.bindString(7, stringOrEmpty(item.getDatetime()));
            statement.bindString(8, stringOrEmpty(item.getNumberName()));
            statement.bindLong(9, item.getV2_state());
            statement.bindLong(10, item.getIsDine());
            statement.bindLong(11, item.getOrderUid());
            statement.bindString(12,stringOrEmpty( item.getRemarksAndAttributes()));
            statement.bindString(13,stringOrEmpty( item.getWebOrderNo()));
            statement.bindString(14,stringOrEmpty( item.getOrderSource()));
            statement.bindString(15,stringOrEmpty( item.getReservationTime()));
            statement.bindLong(16, item.getUid());
            statement.bindLong(17, item.getState());
            statement.bindLong(18, item.getIsChaseProduct() ? 1 : 0);
            statement.bindLong(19, item.getIsQuickProduct() ? 1 : 0);
            statement.bindLong(20, item.getTableUid());
            statement.bindLong(21, item.getPartFinishQty());
            statement.bindLong(22, item.getSortSourceUid());
            statement.bindString(23, AmountUtils.formatDefault(item.getScaleQty()));
            statement.bindString(24, stringOrEmpty(item.getProductUnitName()));
            statement.executeInsert();
        }
        } finally {
            statement.close();
        }

    }

    /**
     * Turns null into an empty string so that bindString is never handed null.
     */
    private String stringOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Null sorts last; other values compare in reverse text order, so the larger string comes
     * first, B before A. An empty string is the smallest text value, so it also falls behind
     * non-empty ones.
     */
    static int compareEndTimeDesc(String time1, String time2) {
        if (time1 == null && time2 == null) {
            return 0;
        }
        if (time1 == null) {
            return 1;
        }
        if (time2 == null) {
            return -1;
        }
        return time2.compareTo(time1);
    }

    public ArrayList<KitchenProductItem> queryItemList(String selection, String[] selectionArgs) {
        // Same query as queryItems but always drops operated rows.
        return queryItems(selection, selectionArgs,false);
    }


    public synchronized void deleteItem(KitchenProductItem sdkKitchenProduct) {
        // Deletes the row by uniqueUid and, when it is a parent with isParent 1, every row that
        // links to it through parentProductUniqueUid.
        database.delete("kitchenProductItem", "uniqueUid=?", new String[]{sdkKitchenProduct.getUniqueUid() + ""});
        if (sdkKitchenProduct.getIsParent() == 1) {
            database.delete("kitchenProductItem", "parentProductUniqueUid=?", new String[]{sdkKitchenProduct.getUniqueUid() + ""});
        }
    }

    public synchronized void updateItem(KitchenProductItem item) {
        // Writes only the item's own row, since syncChildren is false.
        updateItemInternal(item, false);
    }

    /**
     * 内部更新方法，支持控制是否同步更新子数据
     * @param item 要更新的菜品项
     * @param syncChildren 是否同步更新子数据
     */
    public synchronized void updateItemInternal(KitchenProductItem item, boolean syncChildren) {
        // Missing rows are skipped rather than inserted.
        if (!existsByUniqueUid(item)) {
            return;
        }

        ContentValues values = new ContentValues();
        fillValues(values, item, item.getUniqueUid());
        // The old row must be read before the update so its qty can be compared with the new one
        // below.
        KitchenProductItem oldItem = findItemByUniqueUid(item.getUniqueUid());

        database.update("kitchenProductItem", values, "uniqueUid=?", new String[]{item.getUniqueUid() + ""});

        // 非主机模式且需要同步子数据时，处理子菜品更新
        if (!KdsRuntimeConfig.isHostMode && syncChildren && item.getIsParent() == 1) {
            // A result below zero means the qty grew, and above zero means it shrank.
            int compareResult = oldItem.getQty().compareTo(item.getQty());
            
            if (compareResult == 0) {
                // 数量没变，只更新子项信息，但不完全复制属性
                List<KitchenProductItem> childItems = queryItemList("parentProductUniqueUid=?", new String[]{item.getUniqueUid() + ""});
                // Children receive only the number name, quick flag, state and v2_state, and each
                // is written with syncChildren false so the recursion stops after one level.
                for (KitchenProductItem childItem : childItems) {
                    // 只更新必要的子项属性
                    childItem.setNumberName(item.getNumberName());
                    childItem.setQuickProduct(item.getIsQuickProduct());
                    childItem.setState(item.getState());
                    childItem.setV2_state(item.getV2_state());
                    // 使用内部方法避免递归更新子数据
                    updateItemInternal(childItem, false);
                }
            } else if (compareResult < 0) {
                // 数量增加，添加新的子项
                int qtyDiff = oldItem.getQty().compareTo(BigDecimal.ONE) == 0 ? 
                    item.getQty().intValue() : 
                    item.getQty().subtract(oldItem.getQty()).intValue();
                
                // When the old qty was exactly 1 there were no children, since insertItem only
                // expands quantities above one, so one child per unit of the new qty is created;
                // otherwise only the difference. 1 to 3 adds three children, and 2 to 5 adds
                // three.
                for (int i = 0; i < qtyDiff; i++) {
                    // Each child is a copy with a fresh uniqueUid, qty 1, orderUniqueUid 0 and a
                    // link to this parent; with qty 1 insertItem does not expand it any further.
                    KitchenProductItem newChild = SerializeUtil.deepCopy(item);
                    newChild.setUniqueUid(AmountUtils.generateLongId());
                    newChild.setQty(BigDecimal.ONE);
                    newChild.setOrderUniqueUid(0L);
                    newChild.setIsParent(0);
                    newChild.setParentProductUniqueUid(item.getUniqueUid());
                    insertItem(newChild);
                }
            } else if (compareResult > 0) {
                // 数量减少，删除部分子项
                List<KitchenProductItem> childItems = queryItemList("parentProductUniqueUid=?", new String[]{item.getUniqueUid() + ""});
                int deleteCount = oldItem.getQty().subtract(item.getQty()).intValue();
                
                // Children are removed from the end of the id-ordered list, so the newest go
                // first: going from 5 to 3 deletes the last two.
                for (int i = 0; i < deleteCount; i++) {
                    deleteItem(childItems.get(childItems.size() - i - 1));
                }
                
                // 如果数量变为1，更新主项状态
                if (item.getQty().compareTo(BigDecimal.ONE) == 0) {
                    // At qty 1 the row stops being a parent: isParent is rewritten as 0 and every
                    // remaining child row is deleted.
                    item.setIsParent(0);
                    values.put("isParent", item.getIsParent());
                    database.update("kitchenProductItem", values, "uniqueUid=?", new String[]{item.getUniqueUid() + ""});
                    database.delete("kitchenProductItem", "parentProductUniqueUid=?", new String[]{item.getUniqueUid() + ""});
                }
            }
        }
    }

    public synchronized void finishItem(KitchenProductItem item) {
        // Saves the item first so that the sibling query below sees its new state.
        updateItemInternal(item, false);

        // For a child row, the parent's complete state is taken from the first unfinished
        // sibling's v2_state, or from the first sibling's when all are finished.
        if (item.getParentProductUniqueUid() > 0) {
            List<KitchenProductItem> childItems = findChildItems(item.getParentProductUniqueUid());
            if (ListUtil.isNotEmpty(childItems)) {
                boolean allFinished = true;
                KitchenProductItem unfinishItem = null;
                for (KitchenProductItem child : childItems) {
                    if (child.isUnCompleteProcess()) {
                        unfinishItem = child;
                        allFinished = false;
                        break;
                    }
                }
                KitchenProductItem parentItem = findItemByUniqueUid(item.getParentProductUniqueUid());
                if (parentItem != null) {
                    if (allFinished) {
                        parentItem.setCompleteV2State(childItems.get(0).getV2_state());
                    } else {
                        parentItem.setCompleteV2State(unfinishItem.getV2_state());
                    }
                    // updateItem writes the parent row without touching its children.
                    updateItem(parentItem);
                }
            }
        }
        // In host mode a split record for this uid, if present, gets the new v2_state and a
        // notification, and the item is also saved to the ext table.
        if (KdsRuntimeConfig.isHostMode) {
            KitchenProductSplitExtDao kitchenProductSplitExtDao = KitchenProductSplitExtDao.instance;
            if (kitchenProductSplitExtDao.findBySplitUid(item.getUid()) != null) {
                kitchenProductSplitExtDao.updateStateAndNotify(item.getUid(), item.getV2_state());
            }

            KitchenProductItemExtTable.INSTANCE.saveFromItem(item);
        }
    }

    public List<KitchenProductItem> findChildItems(long parentProductUniqueUid) {
        return queryItemList("parentProductUniqueUid=?", new String[]{parentProductUniqueUid + ""});
    }

    /**
     * Replaces each item by its child rows, or keeps the item when it has none. Children take the
     * parent's state and quick flag in memory only, and operated children are left out because
     * queryItemList excludes them.
     */
    public List<KitchenProductItem> expandItems(List<KitchenProductItem> items) {
        List<KitchenProductItem> productItems = new ArrayList<>();
        if (ListUtil.isNotEmpty(items)) {
            for (KitchenProductItem item : items) {
                List<KitchenProductItem> childItems = findChildItems(item.getUniqueUid());
                if (ListUtil.isNotEmpty(childItems)) {
                    for (KitchenProductItem childItem : childItems) {
                        childItem.setState(item.getState());
                        childItem.setQuickProduct(item.getIsQuickProduct());
                        productItems.add(childItem);
                    }
                } else {
                    productItems.add(item);
                }
            }
        }
        return productItems;
    }

    public ArrayList<KitchenProductItem> mergeSameItems(List<KitchenProductItem> items) {
        Map<String, KitchenProductItem> map = new LinkedHashMap<>();
        for (KitchenProductItem item : items) {
            // The key is the numeric sum of uid and parentProductUniqueUid, written as text, so
            // uid 7 with parent 0 gives "7".
            String key = (item.getUid() + item.getParentProductUniqueUid()) + "";

            // The first row for a key is kept and its qty is raised in place by each later row, so
            // the input objects are modified.
            if (map.containsKey(key)) {
                KitchenProductItem mergedItem = map.get(key);
                mergedItem.setQty(mergedItem.getQty().add(item.getQty()));
            } else {
                map.put(key, item);
            }
        }
        return new ArrayList<KitchenProductItem>(map.values());
    }


    public KitchenProductItem findParentItemByUid(long uid) {
        // Top-level rows have parentProductUniqueUid 0; the first by id is returned, or null when
        // none match.
        List<KitchenProductItem> items = queryItemList("uid=? and parentProductUniqueUid=?", new String[]{uid + "", "0"});
        KitchenProductItem item = null;
        if (ListUtil.isNotEmpty(items)) {
            item = items.get(0);
        }
        return item;
    }

    public KitchenProductItem findItemByUniqueUid(long uniqueUid) {
        // Includes operated rows, unlike queryItemList, and returns null when no row matches.
        List<KitchenProductItem> items = queryItems("uniqueUid=?", new String[]{uniqueUid + ""}, true);
        KitchenProductItem item = null;
        if (ListUtil.isNotEmpty(items)) {
            item = items.get(0);
        }
        return item;
    }

    public List<KitchenProductItem> findChildItemsByState(long uid, int v2_state) {
        return queryItemList("uid =? and v2_state =? and isParent=0", new String[]{uid + "", v2_state + ""});
    }

    public ArrayList<KitchenProductItem> getItemsByState(int v2State, boolean merge) {
        // No isParent filter is used, so parents and children in the state both come back and both
        // count toward merging.
        ArrayList<KitchenProductItem> items = KitchenProductDao.getInstance().queryItemList("v2_state=?", new String[]{v2State + ""});
        // Merging needs both the config flag and the argument; sortItems then replaces the chase
        // and quick ordering that queryItems produced.
        if (KdsRuntimeConfig.sameProductMerge && merge) {
            items = mergeItems(items);
        }
        sortItems(items);
        return items;
    }

    public synchronized void insertItem(KitchenProductItem sdkKitchenProduct) {
        // Does nothing if a row with this uniqueUid already exists.
        if (existsByUniqueUid(sdkKitchenProduct)) {
            return;
        }

        ContentValues values = new ContentValues();
        // A uniqueUid of 0 is replaced by a generated id, and the children below link to that
        // stored id.
        long uniqueUid = sdkKitchenProduct.getUniqueUid() != 0 ? 
            sdkKitchenProduct.getUniqueUid() : AmountUtils.generateLongId();
        fillValues(values, sdkKitchenProduct, uniqueUid);
        database.insert("kitchenProductItem", null, values);

        // Outside host mode a qty above one also creates one child row per whole unit: qty 3 gives
        // a parent row and three children, and qty 2.5 gives two. Children have qty 1, so the
        // recursive call stores them without expanding again.
        if (!KdsRuntimeConfig.isHostMode && sdkKitchenProduct.getQty().compareTo(BigDecimal.ONE) > 0) {
            // 数量大于1，创建子菜品
            for (int i = 0; i < sdkKitchenProduct.getQty().intValue(); i++) {
                KitchenProductItem newChildItem = SerializeUtil.deepCopy(sdkKitchenProduct);
                newChildItem.setUniqueUid(AmountUtils.generateLongId());
                newChildItem.setQty(BigDecimal.ONE);
                newChildItem.setOrderUniqueUid(0L);
                newChildItem.setIsParent(0);
                newChildItem.setParentProductUniqueUid(uniqueUid);
                insertItem(newChildItem);
            }
        }
    }

    public boolean createTable() {
        // Column order here fixes the positions queryItems reads. IF NOT EXISTS leaves an existing
        // table as it is, even if it lacks later columns. UNIQUE(uniqueUid) backs the single-row
        // lookups by uniqueUid.
        database.execSQL("CREATE TABLE IF NOT EXISTS kitchenProductItem (id INTEGER PRIMARY KEY AUTOINCREMENT,uniqueUid INTEGER,orderUniqueUid INTEGER,uid INTEGER,productUid INTEGER,orderUid INTEGER,name TEXT,price TEXT,qty INTEGER,datetime TEXT,remarksAndAttributes TEXT,numberName TEXT,cokingTime INTEGER,cookingState INTEGER,orderProductState INTEGER,adsFinishProductState INTEGER,cookStartDatetime TEXT,cookFinishTime TEXT,orderProductType TEXT,parentProductUniqueUid INTEGER,isParent INTEGER,comboName TEXT,isChaseProduct BOOLEAN,isQuickProduct BOOLEAN,CID TEXT,edition TEXT,isChangeQtyProduct BOOLEAN,uniqueAppId TEXT,kdsLocalName TEXT,isOperated BOOLEAN,combineQty INTEGER,orderId INTEGER,orderItemId INTEGER,orderSn TEXT,webOrderNo TEXT,account TEXT,materialRecipes TEXT,partFinishQty INTEGER,productAttributes TEXT,itemRemarks TEXT,productImgPath TEXT,state INTEGER,batchingSteps TEXT,customImages TEXT,v2_state INTEGER,takeAwayNum INTEGER,orderSource TEXT,pickWorkStartTime TEXT,pickWorkEndTime TEXT,makeWorkStartTime TEXT,makeWorkEndTime TEXT,IsDine INTEGER,kdsProcessProductStr TEXT,categoryStr TEXT,markNo INTEGER,transferWorkStartTime TEXT,transferWorkEndTime TEXT,scaleQty DECIMAL(10,9),reservationTime TEXT,deliveryTime TEXT,deliveryType INTEGER,productUnitName VARCHAR,auxiliaryUnitQuantity TEXT,tableUid INTEGER,orderType VARCHAR,sortSourceUid INTEGER,ReceivedSubtotal TEXT,UNIQUE(uniqueUid));");
        return true;
    }

    public int deleteByState(int state) {
        // Returns the number of rows deleted.
        return database.delete("kitchenProductItem", "v2_state=?", new String[]{state + ""});
    }

    public int deleteByStateBefore(int state, String datetime) {
        // datetime is compared as text, so the cutoff must use the stored format for the
        // comparison to follow time order.
        return database.delete("kitchenProductItem", "v2_state=? and datetime <?", new String[]{state + "", datetime});
    }
}
