/*
 * Stores promotion coupons in the promotionCoupon table and turns its rows back into
 * SdkPromotionCoupon objects. Writes go through insertOrUpdateCoupon, which checks whether the uid
 * is already stored and then calls insertCoupon or updateCoupon. Both write the same set of
 * columns and turn BigDecimal amounts into strings with AmountUtils. Every read ends up in
 * queryCouponsWithLimit, which reads columns by position, so the column order in createTable and
 * the indexes in that method have to stay aligned. The database field is inherited from BaseTable
 * and is assigned in createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

public class PromotionCouponTable extends BaseTable {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static PromotionCouponTable promotionCouponTable;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PromotionCouponTable getInstance() {
        if (promotionCouponTable == null) {
            promotionCouponTable = new PromotionCouponTable();
        }

        return promotionCouponTable;
    }

    /**
     * Sets the inherited tableName to the same name the SQL statements in this class use.
     */
    private PromotionCouponTable() {
        tableName = "promotionCoupon";
    }

    @Override
    public boolean createTable() {
        // Assigns the inherited database field used by every read and write below.
        database = DatabaseHelper.getDatabase();
        // Columns are created in a fixed order: id is 0, uid 1, and so on up to couponIncomeType
        // at 41, and queryCouponsWithLimit reads them by those indexes. CREATE TABLE IF NOT EXISTS
        // does nothing on a database that already has the table, so a column added to this list
        // does not appear in an existing table on its own. A new column therefore has to be added
        // at the end, given its own read at the next index and written in insertCoupon and
        // updateCoupon.
        String sql = "CREATE TABLE IF NOT EXISTS promotionCoupon ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"//自增sqLiteId
                + "uid INTEGER,"//couponUid
                + "codeLength INTEGER,"
                + "name TEXT,"
                + "startDate TEXT,"
                + "endDate TEXT,"
                + "avaliableBeginTime TEXT,"
                + "avaliableEndTime TEXT,"
                + "description TEXT,"//优惠名称
                + "avaliableQuantity INTEGER,"//发行数量
                + "couponTemplate TEXT,"//打印内容
                + "printingRequireCustomer INTEGER,"//打印要求小票上绑定客户,0否,1是
                + "printingRequireAmount INTEGER,"//打印小票上达到指定金额可使用，0否，1是
                + "requiredAmount DECIMAL(10,5),"//使用要求金额
                + "enable INTEGER DEFAULT 1,"//是否激活,0否1是
                + "canUseJustInTime INT(2) DEFAULT 0,"//是否可以选用此优惠，区别于是否可以发行
                + "printable INT(2) DEFAULT 1,"//是否可以打印
                + "usageLimitAmountType INT(2) DEFAULT 0,"//使用限制金额类型 1为优惠后金额,0为应付金额
                + "usageLimitAmount DECIMAL(10,5),"//使用限制金额
                + "sellingPrice DECIMAL(10,5),"//优惠券售价
                + "clientSalable INT(2) DEFAULT 0,"
                + "countAmountInUse INT(2) DEFAULT 0,"// 优惠券发行后就算消费么 1算消费，0不算
                + "couponIncomeValue DECIMAL(10,5)," // 优惠券打折时的收款金额
                + "couponType INT(2),"// 优惠券类型
                + "couponIncomeCustomPaymethod VARCHAR(128) DEFAULT NULL,"
                + "makeStartDate TEXT,"
                + "makeEndDate TEXT,"
                + "printingProductSelectionRuleUid INTEGER,"
                + "customCodeCategoryUid INTEGER,"
                + "customCodeCategoryUserId INTEGER,"
                + "customCodeCategoryOrderIndex INTEGER,"
                + "isWechatMerchantCode INT(2),"//是否需要微信虚拟商户券包
                + "wechatMerchantCouponBatchId VARCHAR,"
                + "payMethodLimit VARCHAR,"
                + "usageLimitType INT(2),"
                + "usageLimitTimes INTEGER,"
                + "giftAble INT(2),"
                + "beginDays INTEGER,"
                + "enableCustomCode INT(2),"
                + "customCode VARCHAR(32),"
                + "assignCashier INTEGER,"
                + "couponIncomeType SMALLINT(4) DEFAULT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return false;
    }

    /**
     * Overwrites every stored column of the row whose uid matches the coupon's uid, with the same
     * values insertCoupon would write. If no row has that uid, the update changes nothing and does
     * not insert one.
     */
    public void updateCoupon(SdkPromotionCoupon promotionCoupon) {
        /**
         *更新优惠券
         */
        ContentValues cv = new ContentValues();
        // Writes uid too, with the same value the where clause matches, so the row keeps its key.
        cv.put("uid", promotionCoupon.getUid());
        cv.put("codeLength", promotionCoupon.getCodeLength());
        cv.put("name", promotionCoupon.getName());
        cv.put("startDate", promotionCoupon.getStartDate());
        cv.put("endDate", promotionCoupon.getEndDate());
        cv.put("avaliableBeginTime", promotionCoupon.getAvaliableBeginTime());
        cv.put("avaliableEndTime", promotionCoupon.getAvaliableEndTime());
        cv.put("description", promotionCoupon.getDescription());
        cv.put("avaliableQuantity", promotionCoupon.getAvaliableQuantity());
        cv.put("couponTemplate", promotionCoupon.getCouponTemplate());
        cv.put("printingRequireCustomer", promotionCoupon.getPrintingRequireCustomer());
        cv.put("printingRequireAmount", promotionCoupon.getPrintingRequireAmount());
        BigDecimal requiredAmount = promotionCoupon.getRequiredAmount();
        // A null requiredAmount is stored as "0", which parseDecimalOrZero reads back as zero.
        cv.put("requiredAmount", requiredAmount == null ? "0" : AmountUtils.formatDefault(requiredAmount));
        cv.put("enable", promotionCoupon.getEnable());
        cv.put("canUseJustInTime", promotionCoupon.getCanUseJustInTime());
        cv.put("printable", promotionCoupon.getPrintable());
        cv.put("usageLimitAmountType", promotionCoupon.getUsageLimitAmountType());
        BigDecimal usageLimitAmount = promotionCoupon.getUsageLimitAmount();
        // Same null handling as requiredAmount: a missing limit is stored as "0".
        cv.put("usageLimitAmount", usageLimitAmount != null ? AmountUtils.formatDefault(usageLimitAmount) : "0");
        cv.put("sellingPrice", AmountUtils.formatDefault(promotionCoupon.getSellingPrice()));

        cv.put("clientSalable", promotionCoupon.getClientSalable());

        cv.put("countAmountInUse", promotionCoupon.getCountAmountInUse());
        cv.put("couponIncomeValue", AmountUtils.formatDefault(promotionCoupon.getCouponIncomeValue()));
        cv.put("couponType", promotionCoupon.getCouponType());
        cv.put("couponIncomeCustomPaymethod", promotionCoupon.getCouponIncomeCustomPaymethod());
        cv.put("makeStartDate", promotionCoupon.getMakeStartDate());
        cv.put("makeEndDate", promotionCoupon.getMakeEndDate());
        cv.put("printingProductSelectionRuleUid", promotionCoupon.getPrintingProductSelectionRuleUid());
        cv.put("customCodeCategoryUid", promotionCoupon.getCustomCodeCategoryUid());
        cv.put("customCodeCategoryUserId", promotionCoupon.getCustomCodeCategoryUserId());
        cv.put("customCodeCategoryOrderIndex", promotionCoupon.getCustomCodeCategoryOrderIndex());
        cv.put("isWechatMerchantCode", promotionCoupon.getIsWechatMerchantCode());
        cv.put("wechatMerchantCouponBatchId", promotionCoupon.getWechatMerchantCouponBatchId());
        cv.put("payMethodLimit", promotionCoupon.getPayMethodLimit());
        cv.put("usageLimitType", promotionCoupon.getUsageLimitType());
        cv.put("usageLimitTimes", promotionCoupon.getUsageLimitTimes());
        cv.put("giftAble", promotionCoupon.getGiftAble());
        cv.put("beginDays", promotionCoupon.getBeginDays());
        cv.put("enableCustomCode", promotionCoupon.getEnableCustomCode());
        cv.put("customCode", promotionCoupon.getCustomCode());
        cv.put("assignCashier", promotionCoupon.getAssignCashier());
        cv.put("couponIncomeType", promotionCoupon.getCouponIncomeType());
        // The uid is passed as a string argument to the uid=? placeholder. UNIQUE(uid) allows at
        // most one row to match.
        database.update("promotionCoupon", cv, "uid=?", new String[]{"" + promotionCoupon.getUid()});
    }

    /**
     * Collects the custom payment method ids named by enabled coupons whose amount counts as
     * consumption. Each non-empty couponIncomeCustomPaymethod string is parsed as an int, and a
     * non-numeric value makes Integer.parseInt throw. Duplicates are kept: coupons storing "12",
     * "" and "12" give [12, 12].
     */
    public List<Integer> getCustomPaymethodIds() {
        List<Integer> customIds = new ArrayList<>();
        // getInstance returns this same singleton, so this runs the query on the current object.
        PromotionCouponTable table = PromotionCouponTable.getInstance();
        // The selection has no placeholders, so no arguments are passed.
        List<SdkPromotionCoupon> cps = table.queryCouponsWhere("countAmountInUse=1 AND couponIncomeCustomPaymethod IS NOT NULL AND enable=1", null);

        for (SdkPromotionCoupon promotionCoupon : cps) {
            String cpMethodStr = promotionCoupon.getCouponIncomeCustomPaymethod();
            // IS NOT NULL in SQL still lets an empty string through, so empty values are skipped
            // here before parsing.
            if (!TextUtils.isEmpty(cpMethodStr)) {
                customIds.add(Integer.parseInt(cpMethodStr));
            }
        }

        return customIds;
    }

    /**
     * Asks for at most one row with limit "1" and returns null when no coupon has that uid.
     */
    public SdkPromotionCoupon getCouponByUid(long uid) {
        List<SdkPromotionCoupon> coupons = queryCouponsWithLimit("uid=?", new String[]{uid + ""}, "1");
        if (ListUtil.isNotEmpty(coupons)) {
            return coupons.get(0);
        }

        return null;
    }

    /**
     * Adds a new row with the same column values updateCoupon writes. UNIQUE(uid) rejects a second
     * row with a uid already stored, which is why insertOrUpdateCoupon checks existence first.
     */
    public void insertCoupon(SdkPromotionCoupon promotionCoupon) {
        ContentValues cv = new ContentValues();
        cv.put("uid", promotionCoupon.getUid());
        cv.put("codeLength", promotionCoupon.getCodeLength());
        cv.put("name", promotionCoupon.getName());
        cv.put("startDate", promotionCoupon.getStartDate());
        cv.put("endDate", promotionCoupon.getEndDate());
        cv.put("avaliableBeginTime", promotionCoupon.getAvaliableBeginTime());
        cv.put("avaliableEndTime", promotionCoupon.getAvaliableEndTime());
        cv.put("description", promotionCoupon.getDescription());
        cv.put("avaliableQuantity", promotionCoupon.getAvaliableQuantity());
        cv.put("couponTemplate", promotionCoupon.getCouponTemplate());
        cv.put("printingRequireCustomer", promotionCoupon.getPrintingRequireCustomer());
        cv.put("printingRequireAmount", promotionCoupon.getPrintingRequireAmount());
        BigDecimal requiredAmount = promotionCoupon.getRequiredAmount();
        cv.put("requiredAmount", requiredAmount == null ? "0" : AmountUtils.formatDefault(requiredAmount));
        cv.put("enable", promotionCoupon.getEnable());
        cv.put("canUseJustInTime", promotionCoupon.getCanUseJustInTime());
        cv.put("printable", promotionCoupon.getPrintable());
        cv.put("usageLimitAmountType", promotionCoupon.getUsageLimitAmountType());
        BigDecimal usageLimitAmount = promotionCoupon.getUsageLimitAmount();
        cv.put("usageLimitAmount", usageLimitAmount != null ? AmountUtils.formatDefault(usageLimitAmount) : "0");
        cv.put("sellingPrice", AmountUtils.formatDefault(promotionCoupon.getSellingPrice()));

        cv.put("clientSalable", promotionCoupon.getClientSalable());

        cv.put("countAmountInUse", promotionCoupon.getCountAmountInUse());
        cv.put("couponIncomeValue", AmountUtils.formatDefault(promotionCoupon.getCouponIncomeValue()));
        cv.put("couponType", promotionCoupon.getCouponType());
        cv.put("couponIncomeCustomPaymethod", promotionCoupon.getCouponIncomeCustomPaymethod());
        cv.put("makeStartDate", promotionCoupon.getMakeStartDate());
        cv.put("makeEndDate", promotionCoupon.getMakeEndDate());
        cv.put("printingProductSelectionRuleUid", promotionCoupon.getPrintingProductSelectionRuleUid());
        cv.put("customCodeCategoryUid", promotionCoupon.getCustomCodeCategoryUid());
        cv.put("customCodeCategoryUserId", promotionCoupon.getCustomCodeCategoryUserId());
        cv.put("customCodeCategoryOrderIndex", promotionCoupon.getCustomCodeCategoryOrderIndex());
        cv.put("isWechatMerchantCode", promotionCoupon.getIsWechatMerchantCode());
        cv.put("wechatMerchantCouponBatchId", promotionCoupon.getWechatMerchantCouponBatchId());
        cv.put("payMethodLimit", promotionCoupon.getPayMethodLimit());
        cv.put("usageLimitType", promotionCoupon.getUsageLimitType());
        cv.put("usageLimitTimes", promotionCoupon.getUsageLimitTimes());
        cv.put("giftAble", promotionCoupon.getGiftAble());
        cv.put("beginDays", promotionCoupon.getBeginDays());
        cv.put("enableCustomCode", promotionCoupon.getEnableCustomCode());
        cv.put("customCode", promotionCoupon.getCustomCode());
        cv.put("assignCashier", promotionCoupon.getAssignCashier());
        cv.put("couponIncomeType", promotionCoupon.getCouponIncomeType());
        database.insert("promotionCoupon", null, cv);
    }

    /**
     * Synchronized on the singleton, so the existence check and the insert or update that follows
     * it are not interleaved with another call to this method. exists is inherited and tests for a
     * row matching uid=?.
     */
    public synchronized void insertOrUpdateCoupon(SdkPromotionCoupon promotionCoupon) {
        if (!exists("uid=?", new String[]{"" + promotionCoupon.getUid()})) {
            Logger2.debug("GGGGG TablePromotionCoupon insertOrUpdateData insert");
            insertCoupon(promotionCoupon);
        } else {
            Logger2.debug("GGGGG TablePromotionCoupon insertOrUpdateData edit");
            updateCoupon(promotionCoupon);
        }
    }

    /**
     * Runs a query on promotionCoupon and builds one SdkPromotionCoupon per row. Passing null
     * columns selects all columns in table order, which the fixed indexes below depend on. A null
     * limit means no limit. The result is empty when the cursor is null or has no rows.
     */
    public List<SdkPromotionCoupon> queryCouponsWithLimit(String selection, String[] selectionArgs, String limit) {
        List<SdkPromotionCoupon> promotionCoupons = new LinkedList<>();
        Cursor cursor = database.query("promotionCoupon", null, selection, selectionArgs, null, null, null, limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at index 1 because index 0 is the autoincrement id, which is
                    // not copied into the coupon.
                    long uid = cursor.getLong(1);
                    int codeLength = cursor.getInt(2);
                    String name = cursor.getString(3);
                    String startDate = cursor.getString(4);
                    String endDate = cursor.getString(5);
                    String avaliableBeginTime = cursor.getString(6);
                    String avaliableEndTime = cursor.getString(7);
                    String description = cursor.getString(8);
                    int avaliableQuantity = cursor.getInt(9);
                    String couponTemplate = cursor.getString(10);
                    int printingRequireCustomer = cursor.getInt(11);
                    int printingRequireAmount = cursor.getInt(12);

                    // Decimal columns are read as strings, the form insertCoupon and updateCoupon
                    // write, and parseDecimalOrZero parses them further down.
                    String requiredAmountStr = cursor.getString(13);
                    int enable = cursor.getInt(14);
                    int canUseJustInTime = cursor.getInt(15);
                    int printable = cursor.getInt(16);
                    int usageLimitAmountType = cursor.getInt(17);
                    String usageLimitAmountStr = cursor.getString(18);
                    String sellingPriceStr = cursor.getString(19);
                    int clientSalable = cursor.getInt(20);
                    int countAmountInUse = cursor.getInt(21);
                    String couponIncomeValueStr = cursor.getString(22);
                    // couponType checks isNull so a database NULL stays null. The other Integer
                    // and Long fields take whatever getInt or getLong returns for NULL.
                    Integer couponType = cursor.isNull(23) ? null : cursor.getInt(23);
                    String couponIncomeCustomPaymethod = cursor.getString(24);
                    String makeStartDate = cursor.getString(25);
                    String makeEndDate = cursor.getString(26);
                    Long printingProductSelectionRuleUid = cursor.getLong(27);
                    Long customCodeCategoryUid = cursor.getLong(28);
                    Long customCodeCategoryUserId = cursor.getLong(29);
                    Integer customCodeCategoryOrderIndex = cursor.getInt(30);
                    Integer isWechatMerchantCode = cursor.getInt(31);
                    String wechatMerchantCouponBatchId = cursor.getString(32);
                    String payMethodLimit = cursor.getString(33);
                    Integer usageLimitType = cursor.getInt(34);
                    Integer usageLimitTimes = cursor.getInt(35);
                    Integer giftAble = cursor.getInt(36);
                    Integer beginDays = cursor.getInt(37);
                    Integer enableCustomCode = cursor.getInt(38);
                    String customCode = cursor.getString(39);
                    Integer assignCashier = cursor.getInt(40);
                    int couponIncomeType = cursor.getInt(41);

                    SdkPromotionCoupon promotionCoupon = new SdkPromotionCoupon();
                    promotionCoupon.setUid(uid);
                    promotionCoupon.setCodeLength(codeLength);
                    promotionCoupon.setName(name);
                    promotionCoupon.setStartDate(startDate);
                    promotionCoupon.setEndDate(endDate);
                    // The begin and end times are set only when the stored value is non-null, so a
                    // NULL leaves the coupon's own default.
                    if (avaliableBeginTime != null) {
                        promotionCoupon.setAvaliableBeginTime(avaliableBeginTime);
                    }
                    if (avaliableEndTime != null) {
                        promotionCoupon.setAvaliableEndTime(avaliableEndTime);
                    }
                    promotionCoupon.setDescription(description);
                    promotionCoupon.setAvaliableQuantity(avaliableQuantity);
                    promotionCoupon.setCouponTemplate(couponTemplate);
                    promotionCoupon.setPrintingRequireCustomer(printingRequireCustomer);
                    promotionCoupon.setPrintingRequireAmount(printingRequireAmount);
                    promotionCoupon.setRequiredAmount(AmountUtils.parseDecimalOrZero(requiredAmountStr));
                    promotionCoupon.setEnable(enable);
                    promotionCoupon.setCanUseJustInTime(canUseJustInTime);
                    promotionCoupon.setPrintable(printable);
                    promotionCoupon.setUsageLimitAmountType(usageLimitAmountType);
                    promotionCoupon.setUsageLimitAmount(AmountUtils.parseDecimalOrZero(usageLimitAmountStr));
                    promotionCoupon.setSellingPrice(AmountUtils.parseDecimalOrZero(sellingPriceStr));
                    promotionCoupon.setClientSalable(clientSalable);
                    promotionCoupon.setCountAmountInUse(countAmountInUse);
                    promotionCoupon.setCouponIncomeValue(AmountUtils.parseDecimalOrZero(couponIncomeValueStr));
                    promotionCoupon.setCouponType(couponType);
                    promotionCoupon.setCouponIncomeCustomPaymethod(couponIncomeCustomPaymethod);
                    promotionCoupon.setMakeStartDate(makeStartDate);
                    promotionCoupon.setMakeEndDate(makeEndDate);
                    promotionCoupon.setPrintingProductSelectionRuleUid(printingProductSelectionRuleUid);
                    promotionCoupon.setCustomCodeCategoryUid(customCodeCategoryUid);
                    promotionCoupon.setCustomCodeCategoryUserId(customCodeCategoryUserId);
                    promotionCoupon.setCustomCodeCategoryOrderIndex(customCodeCategoryOrderIndex);
                    promotionCoupon.setIsWechatMerchantCode(isWechatMerchantCode);
                    promotionCoupon.setWechatMerchantCouponBatchId(wechatMerchantCouponBatchId);
                    promotionCoupon.setPayMethodLimit(payMethodLimit);
                    promotionCoupon.setUsageLimitType(usageLimitType);
                    promotionCoupon.setUsageLimitTimes(usageLimitTimes);
                    promotionCoupon.setGiftAble(giftAble);
                    promotionCoupon.setBeginDays(beginDays);
                    promotionCoupon.setEnableCustomCode(enableCustomCode);
                    promotionCoupon.setCustomCode(customCode);
                    promotionCoupon.setAssignCashier(assignCashier);
                    promotionCoupon.setCouponIncomeType(couponIncomeType);
                    promotionCoupons.add(promotionCoupon);
                    // Moves to the next row; the loop ends once the cursor is past the last row.
                    cursor.moveToNext();
                }
            }
            // Closes the cursor after every row has been copied, including when no row matched.
            cursor.close();
        }

        return promotionCoupons;
    }

    // Codes have the form "<prefix>_<couponUid>"; enabled coupons with those uids are returned
    public List<SdkPromotionCoupon> getCouponsByCodes(String[] codes) {
        // Builds one "?" placeholder per code that contains an underscore and takes everything
        // after the first underscore as the uid. Codes with no underscore are skipped. For
        // {"A_101", "bad", "B_205"} the builder becomes "?,?," and args become ["101", "205"]. A
        // code such as "x_y_7" yields "y_7".
        StringBuilder paySb = new StringBuilder(64);
        List<String> args = new ArrayList<>();
        for (String codeStr : codes) {
            int index = codeStr.indexOf("_");
            if (index != -1) {
                String payCouponUid = codeStr.substring(index + 1);
                paySb.append("?,");
                args.add(payCouponUid);
            }
        }

        if (paySb.length() > 0) {
            // Drops the trailing comma, so "?,?," becomes "?,?".
            paySb.deleteCharAt(paySb.length() - 1);
        }

        List<SdkPromotionCoupon> promotionCoupons = new ArrayList<>();
        // When no code had an underscore, no query runs and an empty list comes back.
        if (paySb.length() > 0) {
            // "1" goes last because the enable=? placeholder follows the IN list. The example
            // gives "uid IN (?,?) AND enable=?" with ["101", "205", "1"].
            args.add("1");
            promotionCoupons = queryCouponsWhere(
                    "uid IN (" + paySb + ") AND enable=?",
                    args.toArray(new String[0])
            );
        }

        return promotionCoupons;
    }

    /**
     * Runs the same row mapping with no row limit.
     */
    public List<SdkPromotionCoupon> queryCouponsWhere(String selection, String[] selectionArgs) {
        return queryCouponsWithLimit(selection, selectionArgs, null);
    }

    /**
     * findCoupons and query both pass their arguments unchanged to queryCouponsWhere.
     */
    public List<SdkPromotionCoupon> findCoupons(String selection, String[] selectionArgs) {
        return queryCouponsWhere(selection, selectionArgs);
    }

    public List<SdkPromotionCoupon> query(String selection, String[] selectionArgs) {
        return queryCouponsWhere(selection, selectionArgs);
    }
}
