/*
 * Stores kitchen display product rows in the SQLite table kitchenProductItem through WCDB, turning
 * each KitchenProductItem into column values and back. A row with quantity above one is split on
 * insert into child rows of quantity one that point back to it through parentProductUniqueUid.
 * updateItemAndChildren later grows, shrinks or syncs those children when the parent's quantity or
 * state changes. All reads go through queryItemsFiltered, which maps cursor columns by position,
 * drops operated rows unless asked not to, and moves chase and quick items to the front. Writes
 * are synchronized on the shared singleton, and helper methods merge, expand or pick rows for
 * scans, splitting and per-state lists.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.MaterialRecipe;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductAttribute;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductCategory;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.mo.kdsV2Valririo.ProductCompleteScanCode;
import cn.valririo.www.mo.kdsV2Valririo.StringUtil;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SerializeUtil;

import app.settings.KdsSettings;
import log.Logger2;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KitchenProductItemDao {
    /**
     * Shared WCDB handle, assigned when the singleton is built; every query and write in this
     * class goes through it.
     */
    private static SQLiteDatabase db;
    private static KitchenProductItemDao instance;

    private KitchenProductItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Lazily builds the one instance; synchronized on the class so two threads cannot each create
     * one and reassign db.
     */
    public synchronized static KitchenProductItemDao getInstance() {
        if (instance == null) {
            instance = new KitchenProductItemDao();
        }

        return instance;
    }

    /**
     * Operated rows count too, so a row marked operated is still reported as present.
     */
    private boolean exists(KitchenProductItem kitchenProductItem) {
        String sql = "uniqueUid=?";
        ArrayList<KitchenProductItem> dbData = queryItemsFiltered(sql, new String[]{kitchenProductItem.getUniqueUid() + ""}, true);
        return dbData.size() > 0;
    }

    /**
     * Maps every persisted field to its column. uniqueUid comes in as a parameter so insertItem
     * can store a generated id without setting it on the item. Decimal and numeric state fields
     * are written as strings, so a price of 12.5 becomes "12.5". Lists and the category are stored
     * as Gson JSON, which queryItemsFiltered parses back.
     */
    private void fillValues(ContentValues values, KitchenProductItem kitchenProductItem, long uniqueUid) {
        values.put("uniqueUid", uniqueUid);
        values.put("orderUniqueUid", kitchenProductItem.getOrderUniqueUid());
        values.put("uid", kitchenProductItem.getUid());
        values.put("productUid", kitchenProductItem.getProductUid());
        values.put("orderUid", kitchenProductItem.getOrderUid());
        values.put("name", kitchenProductItem.getName());
        values.put("price", kitchenProductItem.getPrice() + "");
        values.put("qty", kitchenProductItem.getQty() + "");
        values.put("datetime", kitchenProductItem.getDatetime());
        values.put("remarksAndAttributes", kitchenProductItem.getRemarksAndAttributes());
        values.put("numberName", kitchenProductItem.getNumberName());
        values.put("cokingTime", kitchenProductItem.getCokingTime() + "");
        values.put("cookingState", kitchenProductItem.getCookingState() + "");
        values.put("orderProductState", kitchenProductItem.getOrderProductState() + "");
        values.put("adsFinishProductState", kitchenProductItem.getAdsFinishProductState() + "");
        values.put("cookStartDatetime", kitchenProductItem.getCookStartDatetime());
        values.put("cookFinishTime", kitchenProductItem.getCookFinishTime());
        values.put("orderProductType", kitchenProductItem.getOrderProductType());
        values.put("parentProductUniqueUid", kitchenProductItem.getParentProductUniqueUid());
        values.put("isParent", kitchenProductItem.getIsParent());
        values.put("comboName", kitchenProductItem.getComboName());
        values.put("isChaseProduct", kitchenProductItem.getIsChaseProduct());
        values.put("isQuickProduct", kitchenProductItem.getIsQuickProduct());
        values.put("CID", kitchenProductItem.getCID());
        values.put("edition", kitchenProductItem.getEdition());
        values.put("isChangeQtyProduct", kitchenProductItem.getIsChangeQtyProduct());
        values.put("uniqueAppId", kitchenProductItem.getUniqueAppId());
        values.put("kdsLocalName", kitchenProductItem.getKdsLocalName());
        values.put("isOperated", kitchenProductItem.getIsOperated());
        values.put("combineQty", kitchenProductItem.getCombineQty() + "");
        values.put("orderId", kitchenProductItem.getOrderId());
        values.put("orderItemId", kitchenProductItem.getOrderItemId());
        values.put("orderSn", kitchenProductItem.getOrderSn());
        values.put("webOrderNo", kitchenProductItem.getWebOrderNo());
        values.put("account", kitchenProductItem.getAccount());
        // Serialized with an explicit List type so queryItemsFiltered can read the JSON array back
        // with the same TypeToken.
        values.put("materialRecipes", JsonUtil.getGson().toJson(kitchenProductItem.getMaterialRecipes(), new TypeToken<List<MaterialRecipe>>() {
        }.getType()));
        values.put("partFinishQty", kitchenProductItem.getPartFinishQty());
        values.put("productAttributes", JsonUtil.getGson().toJson(kitchenProductItem.getSdkProductAttributes(), new TypeToken<List<KitchenProductAttribute>>() {
        }.getType()));
        values.put("itemRemarks", kitchenProductItem.getRemarks());
        values.put("productImgPath", kitchenProductItem.getProductImgPath());
        values.put("state", kitchenProductItem.getState());
        values.put("customImages", JsonUtil.getGson().toJson(kitchenProductItem.getCustomImages(), new TypeToken<List<String>>() {
        }.getType()));
        values.put("v2_state", kitchenProductItem.getV2_state());
        values.put("takeAwayNum", kitchenProductItem.getTakeAwayNum());
        values.put("orderSource", kitchenProductItem.getOrderSource());
        values.put("pickWorkStartTime", kitchenProductItem.getPickWorkStartTime());
        values.put("pickWorkEndTime", kitchenProductItem.getPickWorkEndTime());
        values.put("makeWorkStartTime", kitchenProductItem.getMakeWorkStartTime());
        values.put("makeWorkEndTime", kitchenProductItem.getMakeWorkEndTime());
        values.put("IsDine", kitchenProductItem.getIsDine());
        values.put("kdsProcessProductStr", kitchenProductItem.getKdsProcessProductStr());
        values.put("categoryStr", JsonUtil.getGson().toJson(kitchenProductItem.getCategory()));
        values.put("markNo", kitchenProductItem.getMarkNo());
        values.put("transferWorkStartTime", kitchenProductItem.getTransferWorkStartTime());
        values.put("transferWorkEndTime", kitchenProductItem.getTransferWorkEndTime());
        // scaleQty goes through AmountUtils.formatDefault rather than plain string conversion;
        // queryItemsFiltered reads it back with parseDecimalOrZero.
        values.put("scaleQty", AmountUtils.formatDefault(kitchenProductItem.getScaleQty()));
    }

    /**
     * Deletes the row by uniqueUid. When the passed item is flagged as a parent, its child rows go
     * too; that choice follows the in-memory flag, not the stored one.
     */
    public synchronized void deleteItem(KitchenProductItem kitchenProductItem) {
        db.delete("kitchenProductItem", "uniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});

        if (kitchenProductItem.getIsParent() == 1) {
            db.delete("kitchenProductItem", "parentProductUniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});
        }
    }

    /**
     * Saves the item alone and leaves its child rows untouched.
     */
    public synchronized void updateItem(KitchenProductItem kitchenProductItem) {
        updateItemAndChildren(kitchenProductItem, false);
    }

    /**
     * Writes the item's current fields over its stored row. When updateChildren is true and the
     * item is a parent, it then brings the child rows in line with the quantity change. An item
     * with no stored row is skipped, not inserted.
     */
    public synchronized void updateItemAndChildren(KitchenProductItem kitchenProductItem, boolean updateChildren) {
        if (!exists(kitchenProductItem)) {
            return;
        }

        ContentValues values = new ContentValues();
        fillValues(values, kitchenProductItem, kitchenProductItem.getUniqueUid());
        // Read before the update so dbData still holds the old quantity that the child logic
        // compares against.
        KitchenProductItem dbData = getItemByUniqueUid(kitchenProductItem.getUniqueUid());

        db.update("kitchenProductItem", values, "uniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});

        if (updateChildren && kitchenProductItem.getIsParent() == 1) {
            // 处理子商品
            int compareResult = dbData.getQty().compareTo(kitchenProductItem.getQty());

            ArrayList<KitchenProductItem> chidrens;
            if (compareResult == 0) {
                // 同步子商品状态
                chidrens = queryItems("parentProductUniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});
                for (KitchenProductItem chidren : chidrens) {
                    chidren.setNumberName(kitchenProductItem.getNumberName());
                    chidren.setQuickProduct(kitchenProductItem.getIsQuickProduct());
                    chidren.setState(kitchenProductItem.getState());
                    chidren.setV2_state(kitchenProductItem.getV2_state());
                    updateItemAndChildren(chidren, false);
                }
            } else if (compareResult < 0) {
                // 生产新子商品
                int insertCount = 0;
                // An old quantity of 1 means the row had no children yet, so a child is made for
                // the whole new quantity. Going from 1 to 3 inserts 3 children, while going from 2
                // to 4 inserts only 2.
                if (dbData.getQty().compareTo(BigDecimal.ONE) == 0) {
                    insertCount = kitchenProductItem.getQty().intValue();
                } else {
                    // intValue truncates the difference, so going from 2 to 3.5 inserts one child.
                    insertCount = kitchenProductItem.getQty().subtract(dbData.getQty()).intValue();
                }

                for (int i = 0; i < insertCount; i++) {
                    // Each child is a deep copy with a fresh id, quantity 1 and orderUniqueUid 0,
                    // linked to this parent. With quantity 1, insertItem does not split it again.
                    KitchenProductItem newProductItem = SerializeUtil.deepCopy(kitchenProductItem);
                    newProductItem.setUniqueUid(AmountUtils.generateLongId());
                    newProductItem.setQty(BigDecimal.ONE);
                    newProductItem.setOrderUniqueUid(0);
                    newProductItem.setIsParent(0);
                    newProductItem.setParentProductUniqueUid(kitchenProductItem.getUniqueUid());

                    insertItem(newProductItem);
                }
            } else if (compareResult > 0) {
                // 删除子商品
                chidrens = queryItems("parentProductUniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});

                int deleteCount = 0;
                deleteCount = dbData.getQty().subtract(kitchenProductItem.getQty()).intValue();
                for (int i = 0; i < deleteCount; i++) {
                    // Children are removed from the end of the query order, so going from 3 to 1
                    // deletes the last two listed.
                    KitchenProductItem chidren = chidrens.get(chidrens.size() - i - 1);
                    deleteItem(chidren);
                }

                // 如果父商品只剩1份了，则把父商品标记为非父母商品，然后删除数据库中的子商品数据
                if (kitchenProductItem.getQty().compareTo(BigDecimal.ONE) == 0) {
                    kitchenProductItem.setIsParent(0);
                    // values still holds the fields from the first update, so in effect this
                    // second write changes only isParent.
                    values.put("isParent", kitchenProductItem.getIsParent());
                    db.update("kitchenProductItem", values, "uniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});
                    // Removes the remaining child, since a single-portion item is kept as a plain
                    // row.
                    db.delete("kitchenProductItem", "parentProductUniqueUid=?", new String[]{kitchenProductItem.getUniqueUid() + ""});
                }
            }
        }
    }

    /**
     * 刷新通过子商品关联的父母商品的状态
     *
     * @param item 子商品
     */
    public synchronized void refreshParentState(KitchenProductItem item) {
        // Saves the child first so the sibling query below sees its new state.
        updateItemAndChildren(item, false);

        if (item.getParentProductUniqueUid() > 0) {
            // getChildren skips operated rows and returns siblings in queryItemsFiltered's order,
            // after the chase and quick reordering, so "first" below follows that order.
            List<KitchenProductItem> children = getChildren(item.getParentProductUniqueUid());
            if (ListUtil.isNotEmpty(children)) {
                KitchenProductItem undoClildren = null;
                boolean similarState = true;

                // 判断父商品下所有子商品是否已经制作完成
                for (KitchenProductItem kitchenProductItem : children) {
                    // Stops at the first unfinished child, which becomes the source of the
                    // parent's state.
                    if (kitchenProductItem.isUnCompleteProcess()) {
                        similarState = false;
                        undoClildren = kitchenProductItem;
                        break;
                    }
                }

                // The parent is read with operated rows included; if it is gone, nothing more is
                // written.
                KitchenProductItem parent = getItemByUniqueUid(item.getParentProductUniqueUid());
                if (parent != null) {
                    if (similarState) {
                        // 如果全部都制作完成了，那么就用第一条子商品的状态来设置父商品的状态
                        parent.setCompleteV2State(children.get(0).getV2_state());
                    } else {
                        // 还没有制作完成，就用第一条未完成的子商品的状态来设置父商品的状态
                        parent.setCompleteV2State(undoClildren.getV2_state());
                    }

                    // updateItem does not touch children, so this write cannot cascade back into
                    // the siblings.
                    updateItem(parent);
                }
            }

        }
    }

    /**
     * Operated children are left out because queryItems filters them.
     */
    public List<KitchenProductItem> getChildren(long parentUniqueUid) {
        return queryItems("parentProductUniqueUid=?", new String[]{parentUniqueUid + ""});
    }

    /**
     * 展开子商品
     */
    public List<KitchenProductItem> expandChildren(List<KitchenProductItem> products) {
        // Each product is replaced by its stored children, which take the parent's state and quick
        // flag in memory only. A product without children is kept as is, and input order is
        // preserved.
        List<KitchenProductItem> result = new ArrayList<>();
        if (ListUtil.isNotEmpty(products)) {
            for (KitchenProductItem product : products) {
                List<KitchenProductItem> children = getChildren(product.getUniqueUid());

                if (ListUtil.isNotEmpty(children)) {
                    for (KitchenProductItem child : children) {
                        child.setState(product.getState());
                        child.setQuickProduct(product.getIsQuickProduct());
                        result.add(child);
                    }
                } else {
                    result.add(product);
                }
            }
        }

        return result;
    }

    /**
     * 合并商品
     */
    public ArrayList<KitchenProductItem> mergeItems(List<KitchenProductItem> kitchenProducts) {
        // Groups items by the key below and keeps the first item of each group, with its quantity
        // raised to the group total. LinkedHashMap keeps first-seen order. The kept item is
        // changed in place, so the caller's object also shows the summed quantity.
        Map<String, KitchenProductItem> mergedItems = new LinkedHashMap<>();
        for (KitchenProductItem item : kitchenProducts) {
            // Both ids are longs, so the key is their numeric sum as text: uid 5 with parent 100
            // gives "105".
            String key = (item.getUid() + item.getParentProductUniqueUid()) + "";
            if (mergedItems.containsKey(key)) {
                KitchenProductItem mergedItem = mergedItems.get(key);
                BigDecimal merged = mergedItem.getQty().add(item.getQty());
                mergedItem.setQty(merged);
            } else {
                mergedItems.put(key, item);
            }
        }

        return new ArrayList<KitchenProductItem>(mergedItems.values());
    }

    public KitchenProductItem getTopItemByUid(long uid) {
        // 获取商品uid对应的第一条非子商品
        ArrayList<KitchenProductItem> result = queryItems("uid=? and parentProductUniqueUid=?", new String[]{uid + "", "0"});

        if (ListUtil.isNotEmpty(result)) {
            return result.get(0);
        }

        return null;
    }

    /**
     * Includes operated rows, unlike most lookups here, and returns null when no row matches.
     */
    public KitchenProductItem getItemByUniqueUid(long uniqueUid) {
        ArrayList<KitchenProductItem> result = queryItemsFiltered("uniqueUid=?", new String[]{uniqueUid + ""}, true);

        if (ListUtil.isNotEmpty(result)) {
            return result.get(0);
        }

        return null;
    }

    public List<KitchenProductItem> getChildrenByUidAndState(long uid, int state) {
        // isParent=0 matches split children and also rows that were never split.
        String sql = "uid =? and v2_state =? and isParent=0";
        return queryItems(sql, new String[]{uid + "", state + ""});
    }

    /**
     * Inserts the item unless a row with its uniqueUid is already stored; an id of 0 is replaced
     * by a generated one. A quantity above one then adds that many child rows of quantity one,
     * linked to the stored id. For example, qty 3 gives the row plus three children, and qty 2.5
     * gives two because intValue truncates. The stored row's isParent is whatever the item
     * carries.
     */
    public synchronized void insertItem(KitchenProductItem kitchenProductItem) {
        if (exists(kitchenProductItem)) {
            return;
        }

        ContentValues values = new ContentValues();
        long uniqueUid = kitchenProductItem.getUniqueUid() != 0 ? kitchenProductItem.getUniqueUid() : AmountUtils.generateLongId();
        fillValues(values, kitchenProductItem, uniqueUid);
        db.insert("kitchenProductItem", null, values);

        if (kitchenProductItem.getQty().compareTo(BigDecimal.ONE) > 0) {
            // 子商品
            for (int i = 0; i < kitchenProductItem.getQty().intValue(); i++) {
                KitchenProductItem newProductItem = SerializeUtil.deepCopy(kitchenProductItem);
                newProductItem.setUniqueUid(AmountUtils.generateLongId());
                newProductItem.setQty(BigDecimal.ONE);
                newProductItem.setOrderUniqueUid(0);
                newProductItem.setIsParent(0);
                newProductItem.setParentProductUniqueUid(uniqueUid);

                insertItem(newProductItem);
            }
        }
    }

    /**
     * Drops rows marked operated.
     */
    public ArrayList<KitchenProductItem> queryItems(String sql, String[] params) {
        return queryItemsFiltered(sql, params, false);
    }

    /**
     * Runs a where clause against the table ordered by id and builds one item per row.
     * ignoreOperatedItems true keeps operated rows; false drops them. The list is then reordered
     * so quick items come first, then chase items when that setting is on, then the rest.
     */
    public ArrayList<KitchenProductItem> queryItemsFiltered(String sql, String[] params, boolean ignoreOperatedItems) {
        ArrayList<KitchenProductItem> kitchenProductItems = new ArrayList<KitchenProductItem>();
        boolean haveChaseProducts = false;
        boolean haveQuickProduct = false;
        Cursor cursor = null;

        try {
            // Passing null columns selects all columns, so the fixed indexes below depend on the
            // table's column order.
            cursor = db.query("kitchenProductItem", null, sql, params, null, null, "id");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (true) {
                    if (cursor.isAfterLast()) {
                        break;
                    }

                    // Index 0 is the row id, used only for ordering in SQL and not copied into the
                    // item.
                    long id = cursor.getLong(0);
                    long uniqueUid = cursor.getLong(1);
                    long orderUniqueUid = cursor.getLong(2);
                    long uid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    long orderUid = cursor.getLong(5);
                    String name = cursor.getString(6);
                    BigDecimal price = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    // qty is read as text, so a fractional quantity such as 2.5 is kept.
                    BigDecimal qty = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    String datetime = cursor.getString(9);
                    String remarksAndAttributes = cursor.getString(10);
                    String numberName = cursor.getString(11);
                    long cokingTime = cursor.getInt(12);
                    int cookingState = cursor.getInt(13);
                    int orderProductState = cursor.getInt(14);
                    int adsFinishProductState = cursor.getInt(15);
                    String cookStartDatetime = cursor.getString(16);
                    String cookFinishTime = cursor.getString(17);
                    String orderProductType = cursor.getString(18);
                    long parentProductUniqueUid = cursor.getLong(19);
                    int isParent = cursor.getInt(20);
                    String comboName = cursor.getString(21);
                    boolean isChaseProduct = cursor.getInt(22) > 0;
                    boolean isQuickProduct = cursor.getInt(23) > 0;
                    // The flags record whether any row, including dropped operated ones, was a
                    // chase or quick item. They only decide whether the reorder passes below run.
                    haveChaseProducts = isChaseProduct || haveChaseProducts ? true : false;
                    haveQuickProduct = isQuickProduct || haveQuickProduct ? true : false;
                    String CID = cursor.getString(24);
                    String edition = cursor.getString(25);
                    boolean isChangeQtyProduct = cursor.getInt(26) > 0;
                    String uniqueAppId = cursor.getString(27);
                    String kdsLocalName = cursor.getString(28);
                    boolean isOperated = cursor.getInt(29) > 0;
                    int combineQty = cursor.getInt(30);
                    int orderId = cursor.getInt(31);
                    int orderItemId = cursor.getInt(32);
                    String orderSn = cursor.getString(33);
                    String webOrderNo = cursor.getString(34);
                    String account = cursor.getString(35);
                    String materialRecipes = cursor.getString(36);
                    int partFinishQty = cursor.getInt(37);
                    String productAttributes = cursor.getString(38);
                    String itemRemarks = cursor.getString(39);
                    String productImgPath = cursor.getString(40);
                    int state = cursor.getInt(41);
                    String batchingSteps = cursor.getString(42);
                    String customImagesStr = cursor.getString(43);
                    int v2State = cursor.getInt(44);
                    int takeAwayNum = cursor.getInt(45);
                    String orderSource = cursor.getString(46);
                    String pickWorkStartTime = cursor.getString(47);
                    String pickWorkEndTime = cursor.getString(48);
                    String makeWorkStartTime = cursor.getString(49);
                    String makeWorkEndTime = cursor.getString(50);
                    int IsDine = cursor.getInt(51);
                    String kdsProcessProductStr = cursor.getString(52);
                    String categoryStr = cursor.getString(53);
                    long markNo = cursor.getLong(54);
                    String transferWorkStartTime = cursor.getString(55);
                    String transferWorkEndTime = cursor.getString(56);
                    BigDecimal scaleQty = AmountUtils.parseDecimalOrZero(cursor.getString(57));
                    // The constructor receives placeholders for its trailing fields; the JSON
                    // lists and the later columns are filled in afterwards through setters.
                    KitchenProductItem kitchenProduct = new KitchenProductItem(uid, productUid, orderUid, name, price, qty, datetime, remarksAndAttributes, null, numberName, cokingTime, cookingState, orderProductState, adsFinishProductState, cookFinishTime, cookStartDatetime, orderProductType, orderUniqueUid, uniqueUid, parentProductUniqueUid, isParent, comboName, isChaseProduct, isQuickProduct, CID, edition, isChangeQtyProduct, uniqueAppId, kdsLocalName, isOperated, new BigDecimal(combineQty), orderId, orderItemId, orderSn, webOrderNo, account, null, 0, "", 0, 0, 0, "", "", "", "", "");

                    if (StringUtil.isStringNotNull(materialRecipes)) {
                        List<MaterialRecipe> mateiralRecipeList = JsonUtil.getGson().fromJson(materialRecipes, new TypeToken<List<MaterialRecipe>>() {
                        }.getType());
                        kitchenProduct.setMaterialRecipes(mateiralRecipeList);
                    }
                    kitchenProduct.setPartFinishQty(partFinishQty);

                    if (StringUtil.isStringNotNull(productAttributes)) {
                        List<KitchenProductAttribute> items = JsonUtil.getGson().fromJson(productAttributes, new TypeToken<List<KitchenProductAttribute>>() {
                        }.getType());
                        kitchenProduct.setSdkProductAttributes(items);
                    }

                    if (StringUtil.isStringNotNull(customImagesStr)) {
                        List<String> items = JsonUtil.getGson().fromJson(customImagesStr, new TypeToken<List<String>>() {
                        }.getType());
                        kitchenProduct.setCustomImages(items);
                    }

                    kitchenProduct.setRemarks(itemRemarks);
                    kitchenProduct.setProductImgPath(productImgPath);
                    // The item is listed before the setters below run. The list holds the same
                    // object, so those fields still appear on the returned items.
                    if (ignoreOperatedItems) {
                        kitchenProductItems.add(kitchenProduct);
                    } else {
                        if (!isOperated) {
                            kitchenProductItems.add(kitchenProduct);
                        }
                    }

                    kitchenProduct.setState(state);
                    kitchenProduct.setV2_state(v2State);
                    kitchenProduct.setTakeAwayNum(takeAwayNum);
                    kitchenProduct.setOrderSource(orderSource);
                    kitchenProduct.setPickWorkStartTime(pickWorkStartTime);
                    kitchenProduct.setPickWorkEndTime(pickWorkEndTime);
                    kitchenProduct.setMakeWorkStartTime(makeWorkStartTime);
                    kitchenProduct.setMakeWorkEndTime(makeWorkEndTime);
                    kitchenProduct.setIsDine(IsDine);
                    kitchenProduct.setKdsProcessProductStr(kdsProcessProductStr);
                    // Gson returns null for a null string, so a row without a stored category
                    // gives an item with a null category.
                    kitchenProduct.setCategory(JsonUtil.getGson().fromJson(categoryStr, KitchenProductCategory.class));
                    kitchenProduct.setMarkNo(markNo);
                    kitchenProduct.setTransferWorkStartTime(transferWorkStartTime);
                    kitchenProduct.setTransferWorkEndTime(transferWorkEndTime);
                    kitchenProduct.setScaleQty(scaleQty);

                    cursor.moveToNext();
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if parsing a row throws.
            if (cursor != null) {
                Logger2.debug("product cursor.close();");
                cursor.close();
            }
        }

        // 把追单商品排到前面
        ArrayList<KitchenProductItem> customKitchenProducts = new ArrayList<KitchenProductItem>();

        // Inserting each chase item at index 0 moves chase items to the front in reverse query
        // order. Chase rows A then B end up as B, A, followed by the others in their original
        // order.
        if (KdsSettings.isChaseProductFrontShow() && haveChaseProducts) {
            for (KitchenProductItem kitchenProductItem : kitchenProductItems) {
                if (kitchenProductItem.getIsChaseProduct()) {
                    customKitchenProducts.add(0, kitchenProductItem);
                } else {
                    customKitchenProducts.add(kitchenProductItem);
                }
            }
        } else {
            customKitchenProducts.addAll(kitchenProductItems);
        }


        // 把急产品冒泡到顶部
        ArrayList<KitchenProductItem> quickProducts = new ArrayList<>();
        // Runs after the chase pass, so quick items end up ahead of chase items, also in reverse
        // order. Non-quick items keep the chase-first order.
        if (haveQuickProduct) {
            for (KitchenProductItem kitchenProductItem : customKitchenProducts) {
                if (kitchenProductItem.getIsQuickProduct()) {
                    quickProducts.add(0, kitchenProductItem);
                } else {
                    quickProducts.add(kitchenProductItem);
                }
            }
        } else {
            quickProducts.addAll(customKitchenProducts);
        }
        return quickProducts;
    }

    /**
     * Resolves a scan to unfinished non-parent rows by itemUid first, then markNo, then order uid.
     * Only the first positive field is used; a null code or no match gives an empty list.
     */
    public List<KitchenProductItem> getItemsByScanCode(ProductCompleteScanCode productCompleteScanCode) {
        List<KitchenProductItem> result = new ArrayList<KitchenProductItem>();
        if (productCompleteScanCode != null) {
            // 如果存在itemUid
            if (productCompleteScanCode.getItemUid() > 0) {
                List<KitchenProductItem> items = queryItems("uid=? and isParent=?", new String[]{productCompleteScanCode.getItemUid() + "", "0"});

                if (ListUtil.isNotEmpty(items)) {
                    for (KitchenProductItem item : items) {
                        // Only the first unfinished row is returned, with its quantity replaced in
                        // memory by the integer part of the scanned quantity.
                        if (item.isUnCompleteProcess()) {
                            item.setQty(new BigDecimal(productCompleteScanCode.getQuantity().intValue()));
                            result.add(item);
                            break;
                        }
                    }
                }
            } else if (productCompleteScanCode.getMarkNo() > 0) {
                ArrayList<KitchenProductItem> items = queryItems("markNo=? and isParent=?", new String[]{productCompleteScanCode.getMarkNo() + "", "0"});

                if (ListUtil.isNotEmpty(items)) {
                    // Merging happens before the filter, so each group's quantity counts all its
                    // rows, and the group is kept or dropped by its first row's state.
                    ArrayList<KitchenProductItem> mergedItems = mergeItems(items);
                    for (KitchenProductItem item : mergedItems) {
                        if (item.isUnCompleteProcess()) {
                            result.add(item);
                        }
                    }
                }
            } else if (productCompleteScanCode.getUid() > 0) {
                ArrayList<KitchenProductItem> items = queryItems("orderUid=? and isParent=?", new String[]{productCompleteScanCode.getUid() + "", "0"});

                if (ListUtil.isNotEmpty(items)) {
                    // Same merge-then-filter as the markNo branch, applied to every non-parent row
                    // of the order.
                    ArrayList<KitchenProductItem> mergedItems = mergeItems(items);
                    for (KitchenProductItem item : mergedItems) {
                        if (item.isUnCompleteProcess()) {
                            result.add(item);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取商品及其同一父商品下的子商品
     */
    public List<KitchenProductItem> getSplitItems(KitchenProductItem productItem, int state) {
        // A child whose quantity is above one pulls in its siblings in the given state, capped at
        // that quantity: qty 2 with five matching siblings returns the first two. Children stored
        // by this class have qty 1, so this path needs a quantity raised in memory. Otherwise only
        // the item itself is returned.
        List<KitchenProductItem> items = new ArrayList<>();
        if (productItem.getQty().compareTo(BigDecimal.ONE) > 0 && productItem.getParentProductUniqueUid() > 0) {
            // 获取同一父商品下指定状态的子商品
            List<KitchenProductItem> children = queryItems("parentProductUniqueUid=? and v2_state=?", new String[]{productItem.getParentProductUniqueUid() + "", state + ""});
            items.addAll(children);
        } else {
            // 只返回自身
            items.add(productItem);
        }

        if (productItem.getQty().compareTo(BigDecimal.ONE) > 0 && productItem.getQty().intValue() < items.size()) {
            int qty = productItem.getQty().intValue();
            // subList returns a view backed by the list built above, not a separate copy.
            items = items.subList(0, qty);
        }

        return items;
    }

    public ArrayList<KitchenProductItem> getSortedByState(int v2_state) {
        // Reads non-parent rows in one v2_state, sorts them by a rule chosen for that state, then
        // merges them when the product-merge setting is on.
        ArrayList<KitchenProductItem> items = getInstance().queryItems("v2_state=? and isParent=?", new String[]{v2_state + "", "0"});

        switch (v2_state) {
            default:
                // Collections.sort is stable, so for states other than 1 and 3, timeout-warning
                // items move ahead while all others keep queryItemsFiltered's order.
                Collections.sort(items, new Comparator<KitchenProductItem>() {
                    @Override
                    public int compare(KitchenProductItem p1, KitchenProductItem p2) {
                        if (p1.isTimeOutWarnV2() && !p2.isTimeOutWarnV2()) {
                            return -1;
                        } else if (!p1.isTimeOutWarnV2() && p2.isTimeOutWarnV2()) {
                            return 1;
                        }

                        return 0;
                    }
                });
                break;
            case 1:
                Collections.sort(items, new Comparator<KitchenProductItem>() {
                    @Override
                    public int compare(KitchenProductItem p1, KitchenProductItem p2) {
                        // The times are compared as strings with p2 first, which puts the latest
                        // pick end time first and items without one last. This only holds if the
                        // stored format sorts in time order.
                        return KitchenProductDao.compareEndTimeDesc(p1.getPickWorkEndTime(), p2.getPickWorkEndTime());
                    }
                });
                break;
            case 3:
                Collections.sort(items, new Comparator<KitchenProductItem>() {
                    @Override
                    public int compare(KitchenProductItem p1, KitchenProductItem p2) {
                        // State 3 sorts by make end time the same way state 1 sorts by pick end
                        // time.
                        return KitchenProductDao.compareEndTimeDesc(p1.getMakeWorkEndTime(), p2.getMakeWorkEndTime());
                    }
                });
                break;
        }

        // Merging after sorting keeps each group at the position of its first item.
        if (KdsSettings.isProductMergeInOrder()) {
            items = mergeItems(items);
        }

        return items;
    }

    /**
     * The table is KitchenProductDao's: its column order sets the cursor indexes used in
     * queryItemsFiltered. UNIQUE(uniqueUid) makes the database reject a second row with the same
     * uniqueUid.
     */
    public boolean createTable() {
        return KitchenProductDao.getInstance().createTable();
    }

    public int deleteByState(int v2Satate) {
        // Returns the number of rows deleted. Parents and children are removed by their own state,
        // not through their link.
        return db.delete("kitchenProductItem", "v2_state=?", new String[]{v2Satate + ""});
    }

    public int deleteByStateBefore(int v2Satate, String datetime) {
        // SQLite compares datetime as text here, so the cutoff must use the stored format for the
        // comparison to follow time order.
        return db.delete("kitchenProductItem", "v2_state=? and datetime <?", new String[]{v2Satate + "", datetime});
    }
}
