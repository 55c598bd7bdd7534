/*
 * Stores sale line items in the ticketitem table of a WCDB SQLite database and reads them back as
 * SdkTicketItem or SdkTicketAddItem objects, through one lazily built shared instance. Lists and
 * nested objects are kept as Gson JSON text and amounts as formatted strings. The fixed leading
 * columns are read by position and the later columns by name. createTable must run before anything
 * else, because it is the only place the database handle is taken. Full items are read through
 * readTicketItem, which caches the last ticket it looked up in lastTicket; the two listing methods
 * clear that cache when they finish. Other methods net refunded quantities against a sale, trim
 * batch costs by the refund lines derived from them, and draw down deposit quantities.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AppSettings;
import app.log.AppLogger;
import app.sale.SaleGuiderUtil;
import app.checkout.discount.ProductAttributeGrouper;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemRemark;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

/**
 * 购物清单DAO
 */
public class TicketItemDao extends BaseTable {

    /**
     * Ticket looked up for the previous row in readTicketItem. It is reused while consecutive rows
     * share a ticketUid, so a run of rows from one ticket costs one ticket query.
     * listNetItemsByTicket and searchItems set it back to null when done, so a later read starts
     * fresh instead of reusing a ticket that may have changed.
     */
    SdkTicket lastTicket = null;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TicketItemDao instance;
    /**
     * Handle used by every query and write here. It is private and only assigned in createTable,
     * so any other database method called before createTable throws a NullPointerException.
     */
    private SQLiteDatabase db5;
    /**
     * Gson that converts the JSON text columns to lists and objects and back.
     */
    private Gson gson = JsonUtil.getGson();

    private TicketItemDao() {
        // tableName, inherited from BaseTable, is used by the insert, search and refund-flag
        // methods; several other queries name ticketitem literally, so renaming the table means
        // changing both.
        tableName = "ticketitem";
    }

    public static TicketItemDao getInstance() {
        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two racing threads from each building one.
        if (instance == null) {
            synchronized (TicketItemDao.class) {
                if (instance == null) {
                    instance = new TicketItemDao();
                }
            }
        }
        return instance;
    }

    /**
     * 从游标当前行读取一条SdkTicketItem
     */
    @NonNull
    private SdkTicketItem readTicketItem(Cursor cursor) {
        // Reads the leading columns by position, so the table must keep this order: 0 id, 1
        // userId, 2 name, 3 buyPrice, 4 sellPrice, 5 customerPrice, 6 quantity, 7 discount, 8
        // customerDiscount, 9 isCustomerDiscount, 10 datetime, 11 totalAmount, 12 totalProfit, 13
        // ticketUid, 14 productUid, 15 guiderUid, 16 promotionRuleUid, 17 uid, and so on up to 33
        // saleGuiderList. Inserting or moving a column before 33 shifts every later read here and
        // in searchAddItems, which uses the same positions.
        int index = 0;
        index++; // 跳过id列
        long userId = cursor.getLong(index++);
        String name = cursor.getString(index++);
        BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        // customerPrice stays null when the column is SQL NULL, so "no customer price" stays
        // distinct from a price of zero; toContentValues leaves the column out when the price is
        // null.
        BigDecimal customerPrice = null;
        if (!cursor.isNull(index)) {
            customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(index));
        }
        // The index advances whether or not the column was NULL, which keeps every later position
        // aligned.
        index++;
        BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        BigDecimal customerDiscount = null;
        // An empty string in customerDiscount means no customer discount and leaves the value
        // null.
        if (!cursor.getString(index).equals("")) {
            customerDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(index));
        }
        index++;
        int isCustomerDiscount = cursor.getInt(index++);
        String datetime = cursor.getString(index++);
        BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        long ticketUid = cursor.getLong(index++);
        long productUid = cursor.getLong(index++);
        // Position 15 is not used; the item's guiders come from the JSON guiders column at
        // position 26.
        index++; // 跳过guiderUid列
        long promotionRuleUid = cursor.getLong(index++);
        long uid = cursor.getLong(index++);
        String productAttribute1 = cursor.getString(index++);
        String productAttribute2 = cursor.getString(index++);
        String remarks = cursor.getString(index++);
        String tags = cursor.getString(index++);
        String discountTypes = cursor.getString(index++);
        String customerPassProductCost = cursor.getString(index++);
        int hasRefund = cursor.getInt(index++);
        long kitchenOrderItemUid = cursor.getLong(index++);
        String guiders = cursor.getString(index++);
        BigDecimal taxFee = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        int disableMergeAndSplit = cursor.getInt(index++);
        String discountDetails = cursor.getString(index++);
        long promotionPassProductUid = cursor.getLong(index++);
        BigDecimal serviceFee = AmountUtils.parseDecimalOrZero(cursor.getString(index++));
        String packageUid = cursor.getString(index++);
        String saleGuiderList = cursor.getString(index++);

        // 处理可选字段
        String productionDate = null;
        // Columns after saleGuiderList are found by name. getColumnIndex returns -1 when the
        // cursor lacks the column, so each value keeps its default (null, 0 or zero) for tables or
        // queries without it.
        int columnIndex = cursor.getColumnIndex("productionDate");
        if (columnIndex > -1) {
            productionDate = cursor.getString(columnIndex);
        }

        int shelfLife = 0;
        columnIndex = cursor.getColumnIndex("shelfLife");
        if (columnIndex > -1) {
            shelfLife = cursor.getInt(columnIndex);
        }

        String matchesMarketingRuleList = null;
        columnIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
        if (columnIndex > -1) {
            matchesMarketingRuleList = cursor.getString(columnIndex);
        }

        long productOrderItemId = 0;
        columnIndex = cursor.getColumnIndex("productOrderItemId");
        if (columnIndex > -1) {
            productOrderItemId = cursor.getLong(columnIndex);
        }

        SdkTicketCycleProduct sdkTicketCycleProduct = null;
        columnIndex = cursor.getColumnIndex("cycleProduct");
        // cycleProduct is parsed only when the column exists and is not NULL.
        if ((columnIndex > -1) && !cursor.isNull(columnIndex)) {
            sdkTicketCycleProduct = gson.fromJson(cursor.getString(columnIndex), SdkTicketCycleProduct.class);
        }

        String productSns = null;
        columnIndex = cursor.getColumnIndex("productSns");
        if (columnIndex > -1) {
            productSns = cursor.getString(columnIndex);
        }

        String productExtPrice = null;
        columnIndex = cursor.getColumnIndex("productExtPrice");
        if (columnIndex > -1) {
            productExtPrice = cursor.getString(columnIndex);
        }

        long originalTicketItemUid = 0;
        columnIndex = cursor.getColumnIndex("originalTicketItemUid");
        if (columnIndex > -1) {
            originalTicketItemUid = cursor.getLong(columnIndex);
        }

        BigDecimal depositQuantity = BigDecimal.ZERO;
        columnIndex = cursor.getColumnIndex("depositQuantity");
        if (columnIndex > -1) {
            depositQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(columnIndex));
        }

        String batchCostsStr = null;
        columnIndex = cursor.getColumnIndex("batchCosts");
        if (columnIndex > -1) {
            batchCostsStr = cursor.getString(columnIndex);
        }

        String productTraceAbilityCodesStr = null;
        columnIndex = cursor.getColumnIndex("productTraceAbilityCodes");
        if (columnIndex > -1) {
            productTraceAbilityCodesStr = cursor.getString(columnIndex);
        }

        String productPackageOptionStr = null;
        columnIndex = cursor.getColumnIndex("productPackageOption");
        if (columnIndex > -1) {
            productPackageOptionStr = cursor.getString(columnIndex);
        }

        // 构建SdkTicketItem
        if ((lastTicket == null) || (lastTicket.getUid() != ticketUid)) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketUid + ""});
            lastTicket = ListUtil.isNotEmpty(tickets) ? tickets.get(0).getSdkTicket() : null;
        }

        // The item points at the live product row when one exists. Otherwise a product is rebuilt
        // from this row's own name, prices, discount flag and attributes, with an empty barcode
        // and zero stock.
        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{productUid + ""});
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(productUid);
            sdkProduct.setName(name);
            sdkProduct.setBuyPrice(buyPrice);
            sdkProduct.setSellPrice(sellPrice);
            sdkProduct.setCustomerPrice(customerPrice);
            sdkProduct.setIsCustomerDiscount(isCustomerDiscount);
            sdkProduct.setAttribute1(productAttribute1);
            sdkProduct.setAttribute2(productAttribute2);
            sdkProduct.setBarcode("");
            sdkProduct.setStock(BigDecimal.ZERO);
        }
        // The row's sellPrice, production date and shelf life are set on the product in both
        // cases, so the attached product shows the price the item was sold at. When the product
        // came from ProductDao, that returned object is changed in place.
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setProductionDate(productionDate);
        sdkProduct.setShelfLife(shelfLife);

        Type type = new TypeToken<List<SdkGuider>>() {
        }.getType();
        List<SdkGuider> sdkGuiders = JsonUtil.getGson().fromJson(guiders, type);

        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        SdkPromotionRule sdkPromotionRule = null;
        // promotionRuleUid 0 means no rule and leaves it null. A nonzero uid whose rule can no
        // longer be found gets new SdkPromotionRule(0), so the item still carries a rule object.
        if (promotionRuleUid != 0) {
            List<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryPromotionRules("uid=?", new String[]{promotionRuleUid + ""});
            if (sdkPromotionRules.size() > 0) {
                sdkPromotionRule = sdkPromotionRules.get(0);
            } else {
                sdkPromotionRule = new SdkPromotionRule(0);
            }
        }

        SdkTicketItem ticketItem = new SdkTicketItem(uid, lastTicket, sdkGuiders, sdkProduct, sdkPromotionRule, name, buyPrice, sellPrice, customerPrice, quantity, discount, customerDiscount, totalAmount, totalProfit, isCustomerDiscount, productAttribute1, productAttribute2);
        ticketItem.setRemarks(remarks);

        Type tagType = new TypeToken<ArrayList<SdkProductAttribute>>() {
        }.getType();
        // tags holds the item's selected product attributes as JSON; toContentValues writes "[]"
        // for a null list, so an item with no attributes gives an empty list here.
        ArrayList<SdkProductAttribute> attributes = gson.fromJson(tags, tagType);

        //属性原价为空时，从商品属性表补全，查不到则用当前属性值
        for (SdkProductAttribute attribute : attributes) {
            if (StringUtil2.isEmpty(attribute.getOriginalAttributeValue())) {
                // One query per attribute that lacks an original value. A found attribute also
                // supplies its packageUid.
                List<SdkProductAttribute> tmpProductAttributes = ProductAttributeDao.getInstance().query("uid=?", new String[]{attribute.getUid() + ""});
                if (ListUtil.isNotEmpty(tmpProductAttributes)) {
                    SdkProductAttribute tmpProductAttribute = tmpProductAttributes.get(0);
                    attribute.setOriginalAttributeValue(tmpProductAttribute.getOriginalAttributeValue());
                    attribute.setPackageUid(tmpProductAttribute.getPackageUid());
                } else {
                    attribute.setOriginalAttributeValue(attribute.getAttributeValue());
                }
            }
        }

        // The filled list goes through ProductAttributeGrouper.expandBySelectedQty before it is
        // set on the item.
        ticketItem.setSdkProductAttributes(ProductAttributeGrouper.expandBySelectedQty(attributes));
        // Only a stored 1 counts as refunded; toContentValues writes "1" or "0".
        ticketItem.setHasRefund(hasRefund == 1);

        // A NULL or empty discountTypes column leaves the item's discount types as the constructor
        // set them.
        if ((discountTypes != null) && !discountTypes.equals("")) {
            type = new TypeToken<List<String>>() {
            }.getType();
            List<String> sdkDiscountTypes = gson.fromJson(discountTypes, type);
            ticketItem.setDiscountTypes(sdkDiscountTypes);
        }

        Logger2.debug("passProductCostStr = " + customerPassProductCost);

        // Parsed without an empty check. Gson returns null for null or empty text, so an item
        // without a pass cost gets null here. searchAddItems additionally discards a cost whose
        // useTime is 0; this path keeps it.
        SdkCustomerPassProductCost sdkCustomerPassProductCost = gson.fromJson(customerPassProductCost, SdkCustomerPassProductCost.class);
        ticketItem.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
        ticketItem.setKitchenOrderItemUid(kitchenOrderItemUid);
        ticketItem.setTaxFee(taxFee);
        ticketItem.setServiceFee(serviceFee);
        ticketItem.setDisableMergeAndSplit(disableMergeAndSplit);

        // discountDetails, saleGuiderList, marketing rules, serial numbers and ext price below are
        // parsed only when non-empty; an empty column leaves the item's value untouched.
        if (!TextUtils.isEmpty(discountDetails)) {
            type = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            ArrayList<SdkDiscountDetail> sdkDiscountDetails = gson.fromJson(discountDetails, type);
            ticketItem.setDiscountDetails(sdkDiscountDetails);
        }

        ticketItem.setPromotionPassProductUid(promotionPassProductUid);
        ticketItem.setPackageUid(packageUid);

        if (StringUtil2.isNotEmpty(saleGuiderList)) {
            type = new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType();
            ticketItem.setSdkSaleGuiders(gson.fromJson(saleGuiderList, type));
        }

        ticketItem.setProductionDate(productionDate);
        ticketItem.setShelfLife(shelfLife);

        if (!TextUtils.isEmpty(matchesMarketingRuleList)) {
            type = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
            }.getType();
            ticketItem.setMatchSceneMarketingRuleList(gson.fromJson(matchesMarketingRuleList, type));
        }

        ticketItem.setProductOrderItemId(productOrderItemId);
        ticketItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);

        if (StringUtil2.isNotEmpty(productSns)) {
            type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ticketItem.setProductSns(gson.fromJson(productSns, type));
        }

        if (!TextUtils.isEmpty(productExtPrice)) {
            ProductExtPrice productExtPriceObj = gson.fromJson(productExtPrice, ProductExtPrice.class);
            ticketItem.setProductExtPrice(productExtPriceObj);
        }

        // When the column exists, the reminders list is parsed even if it is NULL, which Gson
        // turns into null.
        columnIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
        if (columnIndex > -1) {
            String reminders = cursor.getString(columnIndex);
            type = new TypeToken<List<SdkNextConsumptionReminder>>() {
            }.getType();
            ticketItem.setTicketItemNextConsumptionReminders(gson.fromJson(reminders, type));
        }

        ticketItem.setOriginalTicketItemUid(originalTicketItemUid);
        ticketItem.setDepositQuantity(depositQuantity);

        // Parsed whenever the column holds text. listNetItemsByTicket may then replace this list
        // with the trimmed list from loadBatchCostsByTicket.
        if (batchCostsStr != null) {
            type = new TypeToken<ArrayList<ProductBatchCost>>() {
            }.getType();
            ticketItem.setBatchCosts(gson.fromJson(batchCostsStr, type));
        }

        if (productPackageOptionStr != null) {
            SdkProductPackageOption productPackageOption = gson.fromJson(productPackageOptionStr, SdkProductPackageOption.class);
            ticketItem.setProductPackageOption(productPackageOption);
        }

        columnIndex = cursor.getColumnIndex("isNewly");
        // isNewly defaults to 0 when the cursor has no such column.
        ticketItem.setIsNewlyProduct(columnIndex > -1 ? cursor.getInt(columnIndex) : 0);

        columnIndex = cursor.getColumnIndex("discountedSellPrice");
        // Uses the stored discountedSellPrice when present and not NULL. Otherwise it is derived
        // as totalAmount divided by quantity to 5 places, half up: for example, 10 over 3 gives
        // 3.33333. A zero or negative quantity gives 0 instead of dividing.
        ticketItem.setDiscountedSellPrice(columnIndex > -1 && !cursor.isNull(columnIndex) ? AmountUtils.parseDecimalOrZero(cursor.getString(columnIndex)) : (quantity.compareTo(BigDecimal.ZERO) > 0) ? totalAmount.divide(quantity, 5, BigDecimal.ROUND_HALF_UP) : BigDecimal.ZERO);

        columnIndex = cursor.getColumnIndex("sellAmount");
        // sellAmount stays unset rather than zero when the column is missing or NULL, matching
        // toContentValues, which skips a null sellAmount.
        if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
            ticketItem.setSellAmount(AmountUtils.parseDecimalOrZero(cursor.getString(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex("cartId");
        if (columnIndex > -1) {
            ticketItem.setCartId(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("diningMode");
        if (columnIndex > -1) {
            ticketItem.setCaseProductDiningMode(cursor.getInt(columnIndex));
        }

        if (productTraceAbilityCodesStr != null) {
            type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ticketItem.setProductTraceAbilityCodes(gson.fromJson(productTraceAbilityCodesStr, type));
        }

        int groupUidIdx = cursor.getColumnIndex("groupUid");
        int groupBatchUidIdx = cursor.getColumnIndex("groupBatchUid");
        int packageIdx = cursor.getColumnIndex("package");
        // groupUid, groupBatchUid and package are treated as one set. Only groupUid's presence is
        // checked, and the other two are read at their looked-up indexes on the same basis. A NULL
        // package leaves the item's package null.
        if (groupUidIdx > -1) {
            long groupUid = cursor.getLong(groupUidIdx);
            long groupBatchUid = cursor.getLong(groupBatchUidIdx);
            String packageJson = cursor.getString(packageIdx);
            TicketItemPackage ticketItemPackage = null;
            if (packageJson != null) {
                ticketItemPackage = JsonUtil.getGson().fromJson(packageJson, TicketItemPackage.class);
            }
            ticketItem.setGroupUId(groupUid);
            ticketItem.setGroupBatchUId(groupBatchUid);
            ticketItem.setTicketItemPackage(ticketItemPackage);
        }

        columnIndex = cursor.getColumnIndex("isNoCode");
        if (columnIndex > -1) {
            ticketItem.setIsNoCode(cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("takeAwayNum");
        if (columnIndex > -1) {
            ticketItem.setTakeAwayNum(AmountUtils.parseDecimalOrZero(cursor.getString(columnIndex)));
        }

        columnIndex = cursor.getColumnIndex("tagWeighLogSns");
        // tagWeighLogSns, rfidCardEpcs and selfServiceOrderExtData are set only when the column
        // exists and is not NULL.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            String tagWeighLogSnsJson = cursor.getString(columnIndex);
            type = new TypeToken<List<String>>() {
            }.getType();
            List<String> tagWeighLogSns = JsonUtil.getGson().fromJson(tagWeighLogSnsJson, type);
            ticketItem.setTagWeighLogSns(tagWeighLogSns);
        }
        columnIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            String rfidCardEpcsJson = cursor.getString(columnIndex);
            type = new TypeToken<List<String>>() {
            }.getType();
            List<String> RfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsJson, type);
            ticketItem.setRfidCardEpcs(RfidCardEpcs);
        }
        columnIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            ticketItem.setSelfServiceOrderExtData(cursor.getString(columnIndex));
        }
        return ticketItem;
    }

    /**
     * The table is TicketItemTable's; its column order is the order readTicketItem and
     * searchAddItems read by position. UNIQUE(uid) makes a second insert of the same item uid
     * fail. insertItems reports that as rowId -1.
     */
    @Override
    public boolean createTable() {
        db5 = DatabaseHelper.getDatabase();
        return TicketItemTable.getInstance().createTable();
    }

    @NonNull
    public ContentValues toContentValues(SdkTicketItem ticketItem, BigDecimal itemDiscount) {
        ContentValues cv = new ContentValues();
        // userId is always stored as 0 by this method and by toAddItemContentValues.
        cv.put("userId", 0);
        cv.put("name", ticketItem.getName());
        // Amounts are stored as text through AmountUtils.formatQuantity and read back with
        // parseDecimalOrZero, so stored precision follows formatQuantity; tax and service fee use
        // formatTwoDecimals, and takeAwayNum uses formatDefault.
        cv.put("buyPrice", AmountUtils.formatQuantity(ticketItem.getBuyPrice()));
        cv.put("sellPrice", AmountUtils.formatQuantity(ticketItem.getSellPrice()));
        // Left out when null, so the column stays NULL and readTicketItem returns a null customer
        // price.
        if (ticketItem.getCustomerPrice() != null) {
            cv.put("customerPrice", AmountUtils.formatQuantity(ticketItem.getCustomerPrice()));
        }
        cv.put("quantity", AmountUtils.formatQuantity(ticketItem.getQuantity()));
        cv.put("discount", AmountUtils.formatQuantity(itemDiscount));
        cv.put("customerDiscount", AmountUtils.formatQuantity(ticketItem.getCustomerDiscount()));
        cv.put("isCustomerDiscount", ticketItem.getIsCustomerDiscount());
        cv.put("datetime", ticketItem.getSdkTicket().getDatetime());
        cv.put("totalAmount", AmountUtils.formatQuantity(ticketItem.getTotalAmount()));
        cv.put("totalProfit", AmountUtils.formatQuantity(ticketItem.getTotalProfit()));
        cv.put("ticketUid", ticketItem.getSdkTicket().getUid());
        cv.put("productUid", ticketItem.getSdkProduct().getUid());
        // A missing rule is stored as uid 0, which readTicketItem reads back as no rule.
        if (ticketItem.getSdkPromotionRule() != null) {
            cv.put("promotionRuleUid", ticketItem.getSdkPromotionRule().getUid());
        } else {
            cv.put("promotionRuleUid", 0);
        }
        cv.put("uid", ticketItem.getUid());
        cv.put("productAttribute1", ticketItem.getProductAttribute1());
        cv.put("productAttribute2", ticketItem.getProductAttribute2());
        cv.put("remarks", ticketItem.getRemarks());
        List<SdkProductAttribute> attributes = ticketItem.getSdkProductAttributes();
        // A null attribute list is written as "[]" because readTicketItem loops over the parsed
        // tags without a null check.
        cv.put("tags", attributes == null ? "[]" : gson.toJson(attributes));
        // Gson writes a null list as the text null, which readTicketItem parses back to null.
        cv.put("discountTypes", gson.toJson(ticketItem.getDiscountTypes()));
        // The pass cost goes to the passProductCost column, and only when present.
        if (ticketItem.getSdkCustomerPassProductCost() != null) {
            cv.put("passProductCost", gson.toJson(ticketItem.getSdkCustomerPassProductCost()));
        }
        cv.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");
        cv.put("kitchenOrderItemUid", ticketItem.getKitchenOrderItemUid());
        cv.put("guiders", JsonUtil.getGson().toJson(ticketItem.getSdkGuiders()));
        cv.put("taxFee", AmountUtils.formatTwoDecimals(ticketItem.getTaxFee()));
        cv.put("serviceFee", AmountUtils.formatTwoDecimals(ticketItem.getServiceFee()));
        cv.put("disableMergeAndSplit", ticketItem.getDisableMergeAndSplit());
        cv.put("discountDetails", gson.toJson(ticketItem.getDiscountDetails()));
        cv.put("promotionPassProductUid", ticketItem.getPromotionPassProductUid());
        cv.put("packageUid", ticketItem.getPackageUid());
        cv.put("saleGuiderList", gson.toJson(ticketItem.getSdkSaleGuiders()));
        cv.put("productionDate", ticketItem.getProductionDate());
        cv.put("shelfLife", ticketItem.getShelfLife());
        // Marketing rules, the single reminder, the cycle product, serial numbers, ext price,
        // batch costs, package option and trace codes are put only when set or non-empty.
        // Otherwise the column is not written, and the readers treat a missing or NULL value as
        // unset.
        if (ListUtil.isNotEmpty(ticketItem.getMatchSceneMarketingRuleList())) {
            cv.put("matchSceneMarketingRuleList", gson.toJson(ticketItem.getMatchSceneMarketingRuleList()));
        }
        if (ticketItem.getTicketItemNextConsumptionReminder()!=null){
            cv.put("ticketItemNextConsumptionReminder", gson.toJson(ticketItem.getTicketItemNextConsumptionReminder()));
        }
        cv.put("productOrderItemId", ticketItem.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct=ticketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct!=null) {
            cv.put("cycleProduct",gson.toJson(sdkTicketCycleProduct));
        }
        if (ListUtil.isNotEmpty(ticketItem.getProductSns())) {
            cv.put("productSns", gson.toJson(ticketItem.getProductSns()));
        }
        if (ticketItem.getProductExtPrice() != null) {
            cv.put("productExtPrice", gson.toJson(ticketItem.getProductExtPrice()));
        }
        cv.put("originalTicketItemUid", ticketItem.getOriginalTicketItemUid());
        cv.put("depositQuantity", AmountUtils.formatQuantity(ticketItem.getDepositQuantity()));
        if (ListUtil.isNotEmpty(ticketItem.getBatchCosts())) {
            cv.put("batchCosts", gson.toJson(ticketItem.getBatchCosts()));
        }
        cv.put("ticketItemNextConsumptionReminders", gson.toJson(ticketItem.getTicketItemNextConsumptionReminders()));
        if (ticketItem.getProductPackageOption() != null) {
            // Gson serialises the result of copy() rather than the option held by the item.
            SdkProductPackageOption productPackageOption = ticketItem.getProductPackageOption().copy();
            cv.put("productPackageOption", gson.toJson(productPackageOption));
        }
        cv.put("isNewly", ticketItem.getIsNewlyProduct());
        // Always put. readTicketItem derives a value from totalAmount and quantity only when this
        // column is missing or NULL.
        cv.put("discountedSellPrice", AmountUtils.formatQuantity(ticketItem.getDiscountedSellPrice()));
        BigDecimal sellAmount = ticketItem.getSellAmount();
        if (sellAmount != null) {
            cv.put("sellAmount", AmountUtils.formatQuantity(sellAmount));
        }
        cv.put("cartId", ticketItem.getCartId());
        cv.put("diningMode", ticketItem.getCaseProductDiningMode());
        if (ListUtil.isNotEmpty(ticketItem.getProductTraceAbilityCodes())) {
            cv.put("productTraceAbilityCodes", gson.toJson(ticketItem.getProductTraceAbilityCodes()));
        }
        // The three group columns are always written together, which is what readTicketItem relies
        // on when it checks only groupUid.
        cv.put("groupUid", ticketItem.getGroupUId());
        cv.put("groupBatchUid", ticketItem.getGroupBatchUId());
        cv.put("package", gson.toJson(ticketItem.getTicketItemPackage()));
        cv.put("isNoCode",ticketItem.getIsNoCode());
        cv.put("takeAwayNum", AmountUtils.formatDefault(ticketItem.getTakeAwayNum()));
        cv.put("tagWeighLogSns",gson.toJson(ticketItem.getTagWeighLogSns()));
        cv.put("rfidCardEpcs",gson.toJson(ticketItem.getRfidCardEpcs()));
        cv.put("giveReason",ticketItem.getGiveReason());
        cv.put("cashierUid",ticketItem.getCashierUid());
        // operateDiscountDatetime is put only when non-empty.
        if (!StringUtil2.isEmpty(ticketItem.getOperateDiscountDatetime())){
            cv.put("operateDiscountDatetime",ticketItem.getOperateDiscountDatetime());
        }
        cv.put("selfServiceOrderExtData",ticketItem.getSelfServiceOrderExtData());
        return cv;
    }

    /**
     * Returns a sale's items net of refunds. Rows of the sale count positively and rows of its
     * refund tickets count negatively; rows are grouped by product, kitchen order item, serial
     * numbers and tags, and quantity and money columns are summed. For example, 3 of a product
     * sold and 1 refunded gives one item with quantity 2 and the summed totals. Fully refunded
     * groups are dropped.
     */
    public synchronized List<SdkTicketItem> listNetItemsByTicket(long ticketUid) {
        List<SdkTicketItem> ticketItems = new ArrayList<>();
        // The first half takes the sale's own rows. The second half takes rows from tickets whose
        // sellTicketUid is this sale and whose refund flag is 1 or 3, with quantity, amount,
        // profit, service fee, tax fee and sell amount negated. HAVING SUM(qty)>0 keeps only
        // groups with something left.
        String sql = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, cast(SUM(sf) AS TEXT) AS lsf, " +
                "cast(SUM(tf) AS TEXT) AS ltf, cast(SUM(sa) AS TEXT) AS lsa FROM (SELECT *," +
                "(cast(quantity AS DECIMAL)) AS qty," +
                "(cast(totalAmount AS DECIMAL)) AS ta," +
                "(cast(totalProfit AS DECIMAL)) AS tp," +
                "(cast(serviceFee AS DECIMAL)) AS sf," +
                "(cast(taxFee AS DECIMAL)) AS tf," +
                "(cast(sellAmount AS DECIMAL)) AS sa " +
                "FROM ticketitem WHERE ticketUid=" + ticketUid +
                " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty," +
                "(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta," +
                "(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, " +
                "(-cast(ticketitem.serviceFee AS DECIMAL)) AS sf," +
                "(-cast(ticketitem.taxFee AS DECIMAL)) AS tf," +
                "(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa " +
                "FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE " +
                "(ticket.sellTicketUid=" + ticketUid + " AND (ticket.refund=1 OR ticket.refund=3))) " +
                "GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING SUM(qty)>0 ORDER BY id ASC";
        // Unlike the default query, this variant has no final ORDER BY, so the query does not fix
        // the order of the returned items. Columns outside the aggregates come from one row of
        // each group, chosen by SQLite.
        if ("fuiou".equals(AppSettings.appType) || "landiERP".equals(AppSettings.appType)) {
            //先按ticketitem id倒序排列再分组
            sql = "SELECT *, cast(SUM(qty) AS TEXT) AS lastQty, cast(SUM(ta) AS TEXT) AS lta, cast(SUM(tp) AS TEXT) AS ltp, " +
                    "cast(SUM(sf) AS TEXT) AS lsf, " +
                    "cast(SUM(tf) AS TEXT) AS ltf, cast(SUM(sa) AS TEXT) AS lsa FROM (SELECT * FROM(SELECT *," +
                    "(cast(quantity AS DECIMAL)) AS qty," +
                    "(cast(totalAmount AS DECIMAL)) AS ta," +
                    "(cast(totalProfit AS DECIMAL)) AS tp," +
                    "(cast(serviceFee AS DECIMAL)) AS sf," +
                    "(cast(taxFee AS DECIMAL)) AS tf," +
                    "(cast(sellAmount AS DECIMAL)) AS sa " +
                    "FROM ticketitem WHERE ticketUid=" + ticketUid +
                    " UNION SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty," +
                    "(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta," +
                    "(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, " +
                    "(-cast(ticketitem.serviceFee AS DECIMAL)) AS sf, " +
                    "(-cast(ticketitem.taxFee AS DECIMAL)) AS tf," +
                    "(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa " +
                    "FROM ticketitem JOIN ticket ON ticketitem.ticketUid=ticket.uid WHERE " +
                    "(ticket.sellTicketUid=" + ticketUid + " AND (ticket.refund=1 OR ticket.refund=3))) ORDER BY id desc) " +
                    "GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING SUM(qty)>0";
        }
        // SELECT * keeps ticketitem's columns first, then qty through sa, then the summed columns.
        // That ordering is why readTicketItem's positional reads still line up on this cursor.
        Cursor cursor = db5.rawQuery(sql, null);
        // Computed before the rows are read and may be null, either when refund checking is off or
        // when the sale has no items with batch costs.
        HashMap<Long, List<ProductBatchCost>> batchCostsMap = loadBatchCostsByTicket(ticketUid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkTicketItem ticketItem = readTicketItem(cursor);
                    String lastQty = cursor.getString(cursor.getColumnIndex("lastQty"));
                    String lta = cursor.getString(cursor.getColumnIndex("lta"));
                    String ltp = cursor.getString(cursor.getColumnIndex("ltp"));
                    String lsf = cursor.getString(cursor.getColumnIndex("lsf"));
                    String ltf = cursor.getString(cursor.getColumnIndex("ltf"));
                    int lsaIndex = cursor.getColumnIndex("lsa");
                    String lsa = null;
                    if ((lsaIndex > -1) && !cursor.isNull(lsaIndex)) {
                        lsa = cursor.getString(lsaIndex);
                    }

                    BigDecimal lastQuantity = AmountUtils.parseDecimalOrZero(lastQty);
                    // oldTotalAmount keeps the total of the single row read, before it is replaced
                    // by the group's net total.
                    ticketItem.setOldTotalAmount(ticketItem.getTotalAmount());
                    ticketItem.setQuantity(lastQuantity);
                    ticketItem.setTotalAmount(AmountUtils.parseDecimalOrZero(lta));
                    ticketItem.setTotalProfit(AmountUtils.parseDecimalOrZero(ltp));
                    ticketItem.setServiceFee(AmountUtils.parseDecimalOrZero(lsf));
                    ticketItem.setTaxFee(AmountUtils.parseDecimalOrZero(ltf));
                    // SUM over only NULL sellAmount values is NULL, so a group with no sell
                    // amounts keeps sellAmount null instead of becoming zero.
                    ticketItem.setSellAmount(lsa == null ? null : AmountUtils.parseDecimalOrZero(lsa));
                    // Looks up by the item's originalTicketItemUid. An item whose original uid is
                    // not a key in the map gets null batch costs here.
                    if (batchCostsMap != null && (ticketItem.getOriginalTicketItemUid() != 0)) {
                        ticketItem.setBatchCosts(batchCostsMap.get(ticketItem.getOriginalTicketItemUid()));
                    }
                    int diningModeIdx = cursor.getColumnIndex("diningMode");
                    if (diningModeIdx > -1) {
                        ticketItem.setCaseProductDiningMode(cursor.getInt(diningModeIdx));
                    }
                    ticketItems.add(ticketItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Clears the ticket cache that readTicketItem filled for this call.
        lastTicket = null;
        return ticketItems;
    }

    /**
     * 按单中各明细已被退掉的批号成本扣减原明细的批号成本，扣完的批号从列表中移除
     */
    private HashMap<Long, List<ProductBatchCost>> loadBatchCostsByTicket(long ticketUid) {

        if (!AppSettings.enableRefundCheck) {
            return null;
        }
        List<SdkTicketItem> sdkTicketItems = queryItemsByTicketUid(ticketUid);
        if (sdkTicketItems.size() <= 0){
            return null;
        }
        HashMap<Long, List<ProductBatchCost>> ticketItemUidsMap = new HashMap<>();
        // Each item here has non-null batch costs, because queryItemsByTicketUid skips rows whose
        // batchCosts column is NULL.
        for (SdkTicketItem ticketItem : sdkTicketItems) {
            if (ticketItem.getBatchCosts() == null) {
                continue;
            }
            // Rows whose originalTicketItemUid is this item's uid.
            List<SdkTicketItem> sdkTicketItems1 = queryItemsByOriginalUid(ticketItem.getUid());
            if (sdkTicketItems1.size() > 0) {
                List<ProductBatchCost> batchCosts = ticketItem.getBatchCosts();
                for (Iterator<ProductBatchCost> batchCostIterator = batchCosts.iterator(); batchCostIterator.hasNext(); ) {
                    ProductBatchCost batchCost = batchCostIterator.next();
                    for (SdkTicketItem sdkTicketItem : sdkTicketItems1) {
                        for (ProductBatchCost productBatchCost : sdkTicketItem.getBatchCosts()) {
                            // Batches are matched by batch number. For example, batch B1 with cost
                            // 10 and a derived row holding B1 cost 4 leaves 6; a derived cost of
                            // 10 or more removes B1 from the list.
                            if (batchCost.getBatchNo().equals(productBatchCost.getBatchNo())) {
                                BigDecimal cost = batchCost.getCost().subtract(productBatchCost.getCost());
                                if (cost.compareTo(BigDecimal.ZERO) > 0) {
                                    batchCost.setCost(cost);
                                } else {
                                    batchCostIterator.remove();
                                }
                            }
                        }
                    }
                }
                // The list stored is the same list that was trimmed in place.
                ticketItemUidsMap.put(ticketItem.getUid(), ticketItem.getBatchCosts());
            }
        }
        return ticketItemUidsMap;
    }

    /**
     * 通过订单uid 查询订单里面的记录 选择性的查询一些必要信息batchCosts和uid
     */
    private List<SdkTicketItem> queryItemsByTicketUid(long ticketUid) {
        List<SdkTicketItem> sdkTicketItemList = new ArrayList<>();
        // The projection is batchCosts then uid, so they are read at 0 and 1.
        Cursor cursor = db5.query("ticketitem", new String[]{"batchCosts", "uid"}, "ticketUid=?", new String[]{ticketUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCosts = cursor.getString(0);
                    // Rows with NULL batchCosts are skipped. Each returned item holds only its uid
                    // and batch costs.
                    if (batchCosts != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCostList = gson.fromJson(batchCosts, type);
                        long uid = cursor.getLong(1);
                        SdkTicketItem sdkTicketItem = new SdkTicketItem(uid);
                        sdkTicketItem.setBatchCosts(batchCostList);
                        sdkTicketItemList.add(sdkTicketItem);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkTicketItemList;
    }

    /**
     * 通过原订单详情uid 查询订单里面的记录 选择性的查询一些必要信息batchCosts和uid
     */
    private List<SdkTicketItem> queryItemsByOriginalUid(long originalTicketItemUid) {
        List<SdkTicketItem> sdkTicketItemList = new ArrayList<>();
        // Same projection and skipping rule as queryItemsByTicketUid, matched on
        // originalTicketItemUid. The returned items also carry that original uid.
        Cursor cursor = db5.query("ticketitem", new String[]{"batchCosts", "uid"}, "originalTicketItemUid=?", new String[]{originalTicketItemUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostsStr = cursor.getString(0);
                    if (batchCostsStr != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, type);
                        long uid = cursor.getLong(1);
                        SdkTicketItem sdkTicketItem = new SdkTicketItem(uid);
                        sdkTicketItem.setBatchCosts(batchCosts);
                        sdkTicketItem.setOriginalTicketItemUid(originalTicketItemUid);
                        sdkTicketItemList.add(sdkTicketItem);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkTicketItemList;
    }

    /**
     * 插入SdkTicketAddItem列表
     */
    public synchronized void insertAddItems(List<SdkTicketAddItem> addItems, long posUid, String now) {
        // A null or empty list inserts nothing.
        if (!ListUtil.isNotEmpty(addItems)) {
            return;
        }
        String tblName = tableName;
        for (SdkTicketAddItem sdkTicketAddItem : addItems) {
            BigDecimal itemDiscount = sdkTicketAddItem.getDiscount();
            if (itemDiscount == null) {
                // A missing discount is stored as AmountUtils.HUNDRED, the same default
                // insertItems uses.
                itemDiscount = AmountUtils.HUNDRED;
            }
            ContentValues cv = toAddItemContentValues(sdkTicketAddItem, posUid, now, itemDiscount);
            // Each item is inserted on its own, outside a transaction. Unlike insertItems, the
            // insert result is not checked and nothing is reported back.
            db5.insert(tblName, null, cv);
        }
    }

    /**
     * Builds insert values for an add item. posUid becomes ticketUid and now becomes datetime, and
     * fields the add item does not carry, such as guiders and fees, are not written.
     */
    private ContentValues toAddItemContentValues(SdkTicketAddItem item, long posUid, String now, BigDecimal itemDiscount) {
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("name", item.getName());
        cv.put("buyPrice", AmountUtils.formatQuantity(item.getBuyPrice()));
        cv.put("sellPrice", AmountUtils.formatQuantity(item.getSellPrice()));
        if (item.getCustomerPrice() != null) {
            cv.put("customerPrice", AmountUtils.formatQuantity(item.getCustomerPrice()));
        }
        cv.put("quantity", AmountUtils.formatQuantity(item.getQuantity()));
        cv.put("discount", AmountUtils.formatQuantity(itemDiscount));
        cv.put("customerDiscount", AmountUtils.formatQuantity(item.getCustomerDiscount()));
        cv.put("isCustomerDiscount", item.getIsCustomerDiscount());
        cv.put("datetime", now);
        cv.put("totalAmount", AmountUtils.formatQuantity(item.getTotalAmount()));
        cv.put("totalProfit", AmountUtils.formatQuantity(item.getTotalProfit()));
        cv.put("ticketUid", posUid);
        cv.put("productUid", item.getProductUid());
        cv.put("promotionRuleUid", item.getPromotionRuleUid());
        // Every call draws a new uid, so inserting the same add items twice creates two sets of
        // rows rather than hitting the UNIQUE(uid) constraint.
        cv.put("uid", AmountUtils.generateLongId());
        cv.put("productAttribute1", item.getProductAttribute1());
        cv.put("productAttribute2", item.getProductAttribute2());
        if (item.getRemark() != null) {
            cv.put("remarks", item.getRemark().getRemark());
        }

        if (ListUtil.isEmpty(item.getTicketItemAttributes())) {
            cv.put("tags", "[]");
        } else {
            // Changes the caller's attribute objects: uid is set to productAttributeUid, and
            // selectedQty is derived. A quantity above 1 is divided by the item quantity and
            // truncated to an int; for example, attribute quantity 6 on an item of quantity 3
            // gives 2. A quantity of 1 or less is truncated directly, so 0.5 gives 0.
            for (SdkTicketAddItemAttribute attribute : item.getTicketItemAttributes()) {
                attribute.setUid(attribute.getProductAttributeUid());
                if (attribute.getQuantity() != null) {
                    if (attribute.getQuantity().compareTo(BigDecimal.ONE) > 0) {
                        BigDecimal divide = AmountUtils.divideScaled(attribute.getQuantity(), item.getQuantity());
                        attribute.setSelectedQty(divide.intValue());
                    } else {
                        attribute.setSelectedQty(attribute.getQuantity().intValue());
                    }
                }
            }
            cv.put("tags", gson.toJson(item.getTicketItemAttributes()));
        }
        cv.put("discountTypes", gson.toJson(item.getDiscountTypes()));
        // Add items are always stored as not refunded.
        cv.put("hasRefund", 0);
        cv.put("discountDetails", gson.toJson(item.getDiscountDetails()));
        cv.put("promotionPassProductUid", item.getPromotionPassProductUid());
        cv.put("packageUid", item.getPackageUid());
        cv.put("saleGuiderList", gson.toJson(item.getSdkSaleGuiders()));
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = item.getMatchSceneMarketingRuleList();
        if (ListUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            cv.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }
        SdkNextConsumptionReminder consumptionReminder = item.getTicketItemNextConsumptionReminder();
        if (consumptionReminder!=null){
            cv.put("ticketItemNextConsumptionReminder", gson.toJson(consumptionReminder));
        }
        cv.put("productOrderItemId",item.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct =item.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct!=null) {
            cv.put("cycleProduct",gson.toJson(sdkTicketCycleProduct));
        }
        if (ListUtil.isNotEmpty(item.getProductSns())) {
            cv.put("productSns", gson.toJson(item.getProductSns()));
        }
        if (ListUtil.isNotEmpty(item.getBatchCosts())) {
            cv.put("batchCosts", gson.toJson(item.getBatchCosts()));
        }
        cv.put("ticketItemNextConsumptionReminders", gson.toJson(item.getTicketItemNextConsumptionReminders()));
        cv.put("isNewly", item.getIsNewlyProduct());
        BigDecimal sellAmount = item.getSellAmount();
        if (sellAmount != null) {
            cv.put("sellAmount", AmountUtils.formatQuantity(sellAmount));
        }
        cv.put("kitchenOrderItemUid",item.getKitchenOrderItemUid());
        cv.put("originalTicketItemUid",item.getOriginalTicketItemUid());
        if (ListUtil.isNotEmpty(item.getRfidCardEpcs())) {
            cv.put("rfidCardEpcs", gson.toJson(item.getRfidCardEpcs()));
        }
        // The remark object supplies giveReason, cashierUid and operateDiscountDatetime. Without a
        // remark, those columns are not written.
        if (item.getRemark() != null) {
            cv.put("giveReason",item.getRemark().getGiveReason());
            cv.put("cashierUid", item.getRemark().getCashierUid());
            if (item.getRemark().getOperateDiscountDatetime() != null) {
                cv.put("operateDiscountDatetime", item.getRemark().getOperateDiscountDatetime());
            }
        }
        cv.put("selfServiceOrderExtData",item.getSelfServiceOrderExtData());
        return cv;
    }

    public synchronized boolean insertItems(List<SdkTicketItem> ticketItems) {
        boolean success = true;
        // A null or empty list inserts nothing and returns true.
        if (ListUtil.isNotEmpty(ticketItems)) {
            String tblName = tableName;
            for (SdkTicketItem ticketItem : ticketItems) {
                BigDecimal itemDiscount = ticketItem.getDiscount();
                if (itemDiscount == null) {
                    // A missing discount is stored as AmountUtils.HUNDRED.
                    itemDiscount = AmountUtils.HUNDRED;
                }
                ContentValues cv = toContentValues(ticketItem, itemDiscount);
                long rowId = db5.insert(tblName, null, cv);
                // insert returns -1 on failure, for example when a row with the same uid already
                // exists. The item is logged, the result becomes false, and the remaining items
                // are still inserted, so rows inserted before and after a failure stay.
                if (rowId == -1) {
                    success = false;
                    AppLogger.getInstance().logError("TicketItem 插入异常：", rowId, "--uid:", ticketItem.getUid());
                }
            }
        }
        return success;
    }

    /**
     * 按条件查询SdkTicketAddItem列表
     */
    public synchronized List<SdkTicketAddItem> searchAddItems(String selection, String[] args) {
        // Reads rows into SdkTicketAddItem, the reverse of toAddItemContentValues. The fixed
        // columns use the same positions as readTicketItem, and the later ones are looked up by
        // name.
        List<SdkTicketAddItem> items = new LinkedList<>();
        Cursor cursor = db5.query(tableName, null, selection, args, null, null, null);
        Logger2.debug("searchAddDatas cursor = " + cursor);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao.getInstance();
                while (!cursor.isAfterLast()) {
                    // The positions match readTicketItem: 13 is the ticket uid, 15 is not read,
                    // and 24, 25 and 28 (hasRefund, kitchenOrderItemUid, disableMergeAndSplit) are
                    // not carried into add items.
                    long userId = cursor.getLong(1);
                    String name = cursor.getString(2);
                    BigDecimal buyPrice = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(cursor.getString(4));
                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(5)) {
                        customerPrice = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    }
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal discount = AmountUtils.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal customerDiscount = null;
                    // An empty customerDiscount leaves it null, as in readTicketItem.
                    if (!cursor.getString(8).equals("")) {
                        customerDiscount = AmountUtils.parseDecimalOrZero(cursor.getString(8));
                    }
                    int isCustomerDiscount = cursor.getInt(9);
                    String datetime = cursor.getString(10);
                    BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(11));
                    BigDecimal totalProfit = AmountUtils.parseDecimalOrZero(cursor.getString(12));
                    long posUid = cursor.getLong(13);
                    long productUid = cursor.getLong(14);
                    long promotionRuleUid = cursor.getLong(16);
                    long itemUid = cursor.getLong(17);
                    String productAttribute1 = cursor.getString(18);
                    String productAttribute2 = cursor.getString(19);
                    String remarks = cursor.getString(20);
                    String tags = cursor.getString(21);
                    String discountTypes = cursor.getString(22);
                    String customerPassProductCost = cursor.getString(23);
                    String guiders = cursor.getString(26);
                    BigDecimal taxFee = AmountUtils.parseDecimalOrZero(cursor.getString(27));
                    String discountDetails = cursor.getString(29);
                    long promotionPassProductUid = cursor.getLong(30);
                    BigDecimal serviceFee = AmountUtils.parseDecimalOrZero(cursor.getString(31));
                    String packageUid = cursor.getString(32);
                    String saleGuiderList = cursor.getString(33);

                    String matchesMarketingRuleList = null;
                    int columnIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
                    if (columnIndex > -1) {
                        matchesMarketingRuleList = cursor.getString(columnIndex);
                    }

                    columnIndex=cursor.getColumnIndex("ticketItemNextConsumptionReminder");
                    SdkNextConsumptionReminder itemNextConsumptionReminder=null;
                    if (columnIndex>-1){
                        String consumption=cursor.getString(columnIndex);
                        // An empty single reminder leaves it null.
                        if (!TextUtils.isEmpty(consumption)) {
                            Type type = new TypeToken<SdkNextConsumptionReminder>() {
                            }.getType();
                            itemNextConsumptionReminder=gson.fromJson(consumption,type);
                        }
                    }
                    long productOrderItemId=0;
                    columnIndex=cursor.getColumnIndex("productOrderItemId");
                    if (columnIndex>-1){
                        productOrderItemId=cursor.getLong(columnIndex);
                    }

                    SdkTicketCycleProduct cycleProduct=null;
                    columnIndex=cursor.getColumnIndex("cycleProduct");
                    if (columnIndex>-1 && !cursor.isNull(columnIndex)){
                        String cycleProductStr=cursor.getString(columnIndex);
                        cycleProduct=gson.fromJson(cycleProductStr,SdkTicketCycleProduct.class);
                    }

                    String productSns = null;
                    columnIndex = cursor.getColumnIndex("productSns");
                    if (columnIndex > -1) {
                        productSns = cursor.getString(columnIndex);
                    }

                    String batchCosts = null;
                    columnIndex = cursor.getColumnIndex("batchCosts");
                    if (columnIndex > -1) {
                        batchCosts = cursor.getString(columnIndex);
                    }

                    String productTraceAbilityCodesStr = null;
                    columnIndex = cursor.getColumnIndex("productTraceAbilityCodes");
                    if (columnIndex > -1) {
                        productTraceAbilityCodesStr = cursor.getString(columnIndex);
                    }

                    String giveReason=null;
                    columnIndex = cursor.getColumnIndex("giveReason");
                    if (columnIndex > -1) {
                        giveReason= cursor.getString(columnIndex);
                    }

                    Long cashierUid = null;
                    columnIndex = cursor.getColumnIndex("cashierUid");
                    // cashierUid stays null instead of 0 when the column is NULL.
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        cashierUid= cursor.getLong(columnIndex);
                    }

                    String operateDiscountDatetime = null;
                    columnIndex = cursor.getColumnIndex("operateDiscountDatetime");
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        operateDiscountDatetime= cursor.getString(columnIndex);
                    }

                    ArrayList<SdkTicketAddItemAttribute> originalItemAttributes = null;
                    // Stored attributes become add-item attributes whose quantity is their
                    // selectedQty, the value toAddItemContentValues derived when writing.
                    if ((tags != null) && !tags.equals("")) {
                        Type type = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, type);
                        originalItemAttributes = new ArrayList<>();
                        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                            SdkTicketAddItemAttribute sdkttia = new SdkTicketAddItemAttribute();
                            sdkttia.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
                            sdkttia.setAttributeName(sdkProductAttribute.getAttributeName());
                            sdkttia.setAttributeValue(sdkProductAttribute.getAttributeValue());
                            sdkttia.setProductAttributeUid(sdkProductAttribute.getUid());
                            sdkttia.setQuantity(new BigDecimal(sdkProductAttribute.getSelectedQty()));
                            originalItemAttributes.add(sdkttia);
                        }
                    }

                    List<String> sdkDiscountTypes = null;

                    if ((discountTypes != null) && !discountTypes.equals("")) {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        sdkDiscountTypes = gson.fromJson(discountTypes, type);
                    }

                    SdkCustomerPassProductCost sdkCustomerPassProductCost = null;
                    if (customerPassProductCost != null && !customerPassProductCost.equals("")) {
                        sdkCustomerPassProductCost = gson.fromJson(customerPassProductCost, SdkCustomerPassProductCost.class);
                        // A pass cost with useTime 0 is discarded, so the add item carries no pass
                        // cost.
                        if (sdkCustomerPassProductCost != null && sdkCustomerPassProductCost.getUseTime() == 0) {
                            sdkCustomerPassProductCost = null;
                        }
                    }
                    Type type = new TypeToken<List<SdkGuider>>() {
                    }.getType();
                    List<SdkGuider> orgSdkGuiders = JsonUtil.getGson().fromJson(guiders, type);
                    //去除uid为0的导购
                    if (ListUtil.isNotEmpty(orgSdkGuiders)) {
                        // Guiders with uid 0 are removed in place. The i-- re-checks the element
                        // that moves into the freed slot, so for uids 0, 0 and 7 both zeros go and
                        // only 7 stays.
                        for (int i = 0; i < orgSdkGuiders.size(); i++) {
                            if (orgSdkGuiders.get(i).getUid() == 0) {
                                orgSdkGuiders.remove(i);
                                i--;
                            }
                        }
                    }

                    // The array stays null when no guider is left.
                    Long[] orgSdkGuidersArray = null;
                    if (ListUtil.isNotEmpty(orgSdkGuiders)) {
                        orgSdkGuidersArray = new Long[orgSdkGuiders.size()];
                        for (int i = 0; i < orgSdkGuiders.size(); i++) {
                            orgSdkGuidersArray[i] = orgSdkGuiders.get(i).getUid();
                        }
                    }

                    SdkTicketAddItem sdkTicketAddItem = new SdkTicketAddItem();

                    sdkTicketAddItem.setBuyPrice(buyPrice);
                    sdkTicketAddItem.setCustomerDiscount(customerDiscount);
                    sdkTicketAddItem.setCustomerPrice(customerPrice);
                    sdkTicketAddItem.setDiscount(discount);
                    sdkTicketAddItem.setIsCustomerDiscount(isCustomerDiscount);
                    sdkTicketAddItem.setName(name);
                    sdkTicketAddItem.setProductAttribute1(productAttribute1);
                    sdkTicketAddItem.setProductAttribute2(productAttribute2);
                    sdkTicketAddItem.setProductUid(productUid);
                    sdkTicketAddItem.setPromotionRuleUid(promotionRuleUid);
                    sdkTicketAddItem.setQuantity(quantity);
                    sdkTicketAddItem.setSdkcustomerPassProductCost(sdkCustomerPassProductCost);
                    sdkTicketAddItem.setSellPrice(sellPrice);
                    sdkTicketAddItem.setTicketItemAttributes(originalItemAttributes);
                    sdkTicketAddItem.setTotalAmount(totalAmount);
                    sdkTicketAddItem.setTotalProfit(totalProfit);
                    sdkTicketAddItem.setGuiderUidList(orgSdkGuidersArray);
                    sdkTicketAddItem.setPackageUid(packageUid);
                    sdkTicketAddItem.setDiscountTypes(sdkDiscountTypes);

                    // A stored saleGuiderList takes priority. Otherwise, when guiders remain, sale
                    // guiders are built from them through
                    // SaleGuiderUtil.buildSaleGuidersWithoutCommission.
                    if (StringUtil2.isNotEmpty(saleGuiderList)) {
                        type = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        List<SdkSaleGuider> sdkSaleGuiders=gson.fromJson(saleGuiderList, type);
                        sdkTicketAddItem.setSdkSaleGuiders(sdkSaleGuiders);
                    } else if (ListUtil.isNotEmpty(orgSdkGuiders)) {
                        List<SdkSaleGuider> saleGuiders=SaleGuiderUtil.buildSaleGuidersWithoutCommission(orgSdkGuiders);
                        sdkTicketAddItem.setSdkSaleGuiders(saleGuiders);
                    }

                    if (!TextUtils.isEmpty(discountDetails)) {
                        type = new TypeToken<ArrayList<SdkDiscountDetail>>() {
                        }.getType();
                        ArrayList<SdkDiscountDetail> sdkDiscountDetails = gson.fromJson(discountDetails, type);
                        sdkTicketAddItem.setDiscountDetails(sdkDiscountDetails);
                    }
                    sdkTicketAddItem.setPromotionPassProductUid(promotionPassProductUid);


                    if (!TextUtils.isEmpty(matchesMarketingRuleList)) {
                        type = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType();
                       sdkTicketAddItem.setMatchSceneMarketingRuleList(gson.fromJson(matchesMarketingRuleList, type));
                    }

                    // A remark object is always attached, even when remark, give reason and
                    // cashier are all empty, so callers can read it without a null check.
                    TicketItemRemark remark = new TicketItemRemark();
                    if (!TextUtils.isEmpty(remarks)) {
                        remark.setRemark(remarks);
                    }
                    if (!TextUtils.isEmpty(giveReason)) {
                        remark.setGiveReason(giveReason);
                    }
                    remark.setCashierUid(cashierUid);
                    if (operateDiscountDatetime != null) {
                        remark.setOperateDiscountDatetime(operateDiscountDatetime);
                    }

                    sdkTicketAddItem.setRemark(remark);

                    sdkTicketAddItem.setTicketItemNextConsumptionReminder(itemNextConsumptionReminder);

                    sdkTicketAddItem.setProductOrderItemId(productOrderItemId);

                    sdkTicketAddItem.setSdkTicketCycleProduct(cycleProduct);

                    if (StringUtil2.isNotEmpty(productSns)) {
                        type = new TypeToken<ArrayList<String>>() {}.getType();
                        List<String> productSnList = gson.fromJson(productSns, type);
                        sdkTicketAddItem.setProductSns(productSnList);
                    }
                    if (batchCosts != null) {
                        type = new TypeToken<ArrayList<ProductBatchCost>>() {}.getType();
                        List<ProductBatchCost> sdkProductBatchCosts = gson.fromJson(batchCosts, type);
                        sdkTicketAddItem.setBatchCosts(sdkProductBatchCosts);
                    }
                    int nextConsumptionRemindersIdx = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
                    // When the column exists, reminders are parsed even if NULL, which gives null.
                    if (nextConsumptionRemindersIdx > -1) {
                        String reminders = cursor.getString(nextConsumptionRemindersIdx);
                        type = new TypeToken<List<SdkNextConsumptionReminder>>() {
                        }.getType();
                        sdkTicketAddItem.setTicketItemNextConsumptionReminders(gson.fromJson(reminders, type));
                    }
                    int isNewlyIdx = cursor.getColumnIndex("isNewly");
                    // isNewly defaults to 0 when the column is absent.
                    sdkTicketAddItem.setIsNewlyProduct(isNewlyIdx > -1 ? cursor.getInt(isNewlyIdx) : 0);


                    int sellAmountIdx = cursor.getColumnIndex("sellAmount");
                    if (sellAmountIdx > -1 && !cursor.isNull(sellAmountIdx)) {
                        sdkTicketAddItem.setSellAmount(AmountUtils.parseDecimalOrZero(cursor.getString(sellAmountIdx)));
                    }
                    int diningModeIdx = cursor.getColumnIndex("diningMode");
                    if (diningModeIdx > -1) {
                        sdkTicketAddItem.setDiningMode(cursor.getInt(diningModeIdx));
                    }
                    if (productTraceAbilityCodesStr != null) {
                        type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        sdkTicketAddItem.setProductTraceAbilityCodes(gson.fromJson(productTraceAbilityCodesStr, type));
                    }
                    int columnIndex1 = cursor.getColumnIndex("tagWeighLogSns");
                    if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
                        String tagWeighLogSnsJson = cursor.getString(columnIndex1);
                        type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> tagWeighLogSns = JsonUtil.getGson().fromJson(tagWeighLogSnsJson, type);
                        sdkTicketAddItem.setTagWeighLogSns(tagWeighLogSns);
                    }
                    columnIndex1 = cursor.getColumnIndex("rfidCardEpcs");
                    if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
                        String rfidCardEpcsJson = cursor.getString(columnIndex1);
                        type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> RfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsJson, type);
                        sdkTicketAddItem.setRfidCardEpcs(RfidCardEpcs);
                    }
                    columnIndex1 = cursor.getColumnIndex("selfServiceOrderExtData");
                    if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
                        sdkTicketAddItem.setSelfServiceOrderExtData(cursor.getString(columnIndex1));
                    }
                    items.add(sdkTicketAddItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        Logger2.debug("searchAddDatas getSdkTicketAddItems.size = " + items.size());
        return items;
    }

    public synchronized List<SdkTicketItem> searchItems(String selection, String[] args) {
        List<SdkTicketItem> items = new LinkedList<>();
        // selection and args go straight to the query. Every matching row becomes a full item
        // through readTicketItem, which runs product, ticket, rule and attribute lookups for each
        // row.
        Cursor cursor = db5.query(tableName, null, selection, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao.getInstance();
                while (!cursor.isAfterLast()) {
                    SdkTicketItem ticketItem = readTicketItem(cursor);
                    items.add(ticketItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Clears the ticket cache filled while reading these rows.
        lastTicket = null;
        return items;
    }

    public BigDecimal getUnitPriceBySnAndProduct(String ticketSn, long productUid) {
        // Takes the first item row of the ticket with this sn for this product (limit 1), with no
        // ordering. Returns null when there is none.
        Cursor cursor = db5.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid", new String[]{
                        "ti.quantity, ti.totalAmount"},
                "t.sn=? and ti.productUid=?",
                new String[]{ticketSn + "", productUid + ""}, null, null, null, "1");
        BigDecimal unitPrice = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(0));
                BigDecimal totalAmount = AmountUtils.parseDecimalOrZero(cursor.getString(1));
                // Unit price is totalAmount divided by quantity to 2 places, half even; for
                // example, 10.00 over 3 gives 3.33. A stored quantity of zero makes
                // BigDecimal.divide throw ArithmeticException.
                unitPrice = totalAmount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }
            cursor.close();
        }
        return unitPrice;
    }

    public void updateRefundFlag(SdkTicketItem refundItem) {
        // Updates only when a row with this uid exists; otherwise returns without writing. Only
        // hasRefund changes.
        List<SdkTicketItem> oriSdkTicketItems = searchItems("uid=?", new String[]{refundItem.getUid() + ""});
        if (oriSdkTicketItems.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("hasRefund", refundItem.isHasRefund() ? "1" : "0");
        db5.update(tableName, cv, "uid=?", new String[]{refundItem.getUid() + ""});
    }

    /**
     * 按单号和商品，依次从各明细的寄存数量中扣除指定数量
     */
    public void allocateDeposit(String sn, long productUid, BigDecimal quantity) {
        // Deducts quantity from the deposit quantities of the item rows of ticket sn for this
        // product, in the order the query returns them, which the query does not fix. Rows with no
        // deposit left, or reached after the full amount is deducted, are skipped.
        Cursor cursor = db5.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid", new String[]{
                        "ti.uid, ti.depositQuantity"},
                "t.sn=? and ti.productUid=?",
                new String[]{sn + "", productUid + ""}, null, null, null);
        BigDecimal allocateQty = quantity;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    BigDecimal depositQuantity = AmountUtils.parseDecimalOrZero(cursor.getString(1));
                    if ((depositQuantity.compareTo(BigDecimal.ZERO) <= 0) || (allocateQty.compareTo(BigDecimal.ZERO) <= 0)) {
                        cursor.moveToNext();
                        continue;
                    }
                    BigDecimal dq = BigDecimal.ZERO;
                    // 扣减数量小于当前项的寄存数量
                    if (depositQuantity.compareTo(allocateQty) > 0) {
                        dq = depositQuantity.subtract(allocateQty);
                        allocateQty = BigDecimal.ZERO;
                    } else {
                        // 当前项，寄存数量被完全使用，不剩余
                        allocateQty = allocateQty.subtract(depositQuantity);
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("depositQuantity", AmountUtils.formatQuantity(dq));
                    // Each row is updated on its own, outside a transaction.
                    db5.update("ticketitem", cv, "uid=?", new String[]{uid + ""});
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    public void updateDepositQuantities(List<SdkTicketItem> items) {
        // All updates share one transaction. If any update throws, setTransactionSuccessful is
        // never reached and endTransaction in finally rolls all of them back. Items are matched by
        // uid, and a uid with no row updates nothing.
        try {
            db5.beginTransaction();
            for (SdkTicketItem sdkTicketItem : items) {
                ContentValues cv = new ContentValues();
                cv.put("depositQuantity", AmountUtils.formatQuantity(sdkTicketItem.getDepositQuantity()));
                int up = db5.update("ticketitem", cv, "uid=?", new String[]{sdkTicketItem.getUid() + ""});
                Logger2.debug("chlll", "row ===", up);
            }
            db5.setTransactionSuccessful();
        } finally {
            db5.endTransaction();
        }
    }
}
