/*
 * Reads promotion combo groups from SQLite and builds SdkPromotionComboGroup objects for display,
 * search and lookup, each one linked through promotionRuleUid to a promotion rule row. createTable
 * defines the table and its indexes. The joined queries keep only enabled rules whose start and
 * end times bracket the current time, narrowed in places by category, by show-table links or by a
 * name keyword. readComboGroup and queryComboList map columns by position and fetch the linked
 * rule through PromotionRuleDao, so the column order in createTable is part of the contract. The
 * table name and the db field are inherited from BaseTable.
 */
package app.db;

import android.database.Cursor;

import log.Logger2;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 促销套餐组表
 */
public class PromotionComboGroupDao extends BaseTable {

    private static PromotionComboGroupDao instance;

    private PromotionComboGroupDao() {
        tableName = "promotioncombogroup";
    }

    public synchronized static PromotionComboGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboGroupDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // createTable assigns db before using it. createIndexes, queryComboList and getRuleUid
        // read that field, while the joined queries fetch their own handle from DatabaseHelper.
        db = DatabaseHelper.getDatabase();
        // uid is the external key and is UNIQUE. The column order here fixes the positions read in
        // readComboGroup, queryComboList and getRuleUid.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (id INTEGER primary key autoincrement," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "comboName TEXT," +
                "comboPrice DECIMAL(10,5)," +
                "showInCategory TINYINT(1)," +
                "defaultImagePath TEXT," +
                "thirdPartySkuCode VARCHAR(255) DEFAULT NULL," +
                "couponUsageNum INTEGER," +
                "comboCategoryUid BIGINT(19) DEFAULT NULL," +
                "comboOrder INT(10) DEFAULT NULL," +
                "openCouponComboPrice TINYINT(1) DEFAULT NULL," +
                "couponComboPrice DECIMAL(10,5) DEFAULT NULL," +
                "enableSuperEntire SMALLINT(4) DEFAULT NULL," +
                "allowPosChangePrice TINYINT(1) DEFAULT NULL," +
                "notAutoMatchCombo TINYINT(1) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        createIndexes();

        return true;
    }

    /**
     * Indexes the rule link used by every join, the category filter and the comboName search. IF
     * NOT EXISTS turns repeat calls into no-ops, but db must already be set.
     */
    public void createIndexes() {
        db.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_promotionRuleUid ON " + tableName + " (promotionRuleUid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_comboCategoryUid ON " + tableName + " (comboCategoryUid);");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + tableName + "_comboName ON " + tableName + " (comboName);");
    }

    /**
     * Expects the cursor on a row whose first 17 columns are this table's, in creation order. A
     * select * that lists this table first in the join gives that, and any later columns are
     * ignored.
     */
    public SdkPromotionComboGroup readComboGroup(Cursor cursor) {
        int n = 0;
        long id = cursor.getLong(n++);
        long uid = cursor.getLong(n++);
        long userId = cursor.getLong(n++);
        long sdkPromotionRuleUid = cursor.getLong(n++);
        String comboName = cursor.getString(n++);
        // comboPrice must hold numeric text, because it feeds new BigDecimal below, which throws
        // on null or non-numeric input.
        String comboPrice = cursor.getString(n++);
        int showInCategory = cursor.getInt(n++);
        String defaultImagePath = cursor.getString(n++);
        String thirdPartySkuCode = cursor.getString(n++);
        Integer couponUsageNum = cursor.isNull(n) ? null : cursor.getInt(n);
        n++;
        Long comboCategoryUid = cursor.isNull(n) ? null : cursor.getLong(n);
        n++;
        // Steps over comboOrder at index 11 without reading it; it is picked up by offset further
        // down.
        n++;
        Integer openCouponComboPrice = cursor.isNull(n) ? null : cursor.getInt(n);
        n++;
        // A NULL coupon combo price becomes "0", so the BigDecimal built from it is zero instead
        // of failing.
        String couponComboPrice = cursor.isNull(n) ? "0" : cursor.getString(n);
        n++;
        // Steps over enableSuperEntire at index 14, which is not copied to the result.
        n++;
        Integer allowPosChangePrice = cursor.isNull(n) ? null : cursor.getInt(n);
        n++;
        Integer notAutoMatchCombo = cursor.isNull(n) ? null : cursor.getInt(n);
        // After this step n is 17, so the n - 6 read below lands on index 11, comboOrder. Changing
        // any step above moves that target.
        n++;

        Logger2.debug("comboName = " + comboName);

        // comboOrder 位于 openCouponComboPrice 之前一列
        Integer comboOrderTmp = cursor.isNull(n - 6) ? null : cursor.getInt(n - 6);

        // Each row costs one extra query that looks up the rule by uid. The first match is
        // attached, or null when none exists, and the size call relies on the returned list being
        // non-null.
        ArrayList<SdkPromotionRule> sdkPromotionRules = PromotionRuleDao.getInstance().queryPromotionRules("uid=?", new String[]{sdkPromotionRuleUid + ""});
        SdkPromotionRule sdkPromotionRule = null;
        if (sdkPromotionRules.size() > 0) {
            sdkPromotionRule = sdkPromotionRules.get(0);
        }

        SdkPromotionComboGroup sdkPromotionComboGroup = new SdkPromotionComboGroup();
        sdkPromotionComboGroup.setUid(uid);
        sdkPromotionComboGroup.setSdkPromotionRule(sdkPromotionRule);
        sdkPromotionComboGroup.setComboName(comboName);
        sdkPromotionComboGroup.setShowInCategory(showInCategory);
        sdkPromotionComboGroup.setComboPrice(new BigDecimal(comboPrice));
        sdkPromotionComboGroup.setDefaultImagePath(defaultImagePath);
        sdkPromotionComboGroup.setThirdPartySkuCode(thirdPartySkuCode);
        sdkPromotionComboGroup.setCouponUsageNum(couponUsageNum);
        sdkPromotionComboGroup.setComboCategoryUid(comboCategoryUid);
        sdkPromotionComboGroup.setComboOrder(comboOrderTmp);
        sdkPromotionComboGroup.setOpenCouponComboPrice(openCouponComboPrice);
        sdkPromotionComboGroup.setCouponComboPrice(new BigDecimal(couponComboPrice));
        sdkPromotionComboGroup.setAllowPosChangePrice(allowPosChangePrice);
        sdkPromotionComboGroup.setNotAutoMatchCombo(notAutoMatchCombo);

        Logger2.debug("sdkPromotionRule = " + sdkPromotionRule);
        sdkPromotionComboGroup.setComboPrice(new BigDecimal(comboPrice));
        // The maximum price starts out equal to the stored combo price.
        sdkPromotionComboGroup.setComboPriceMax(new BigDecimal(comboPrice));

        return sdkPromotionComboGroup;
    }

    public List<SdkPromotionComboGroup> queryCombos(boolean isInCategory, Long comboCategoryUid, List<Long> tableUids) {
        // Returns an empty list, not null, when nothing matches.
        List<SdkPromotionComboGroup> sdkPromotionComboGroups = new ArrayList<SdkPromotionComboGroup>();

        String sql = "select * from promotioncombogroup pcg inner join promotionrule pr on pcg.promotionRuleUid = pr.uid ";
        // Rule times are compared as text against DateUtil.getNowDateTime, so both must use the
        // same sortable format. Both placeholders receive that same instant.
        String condition = (isInCategory ? "where pcg.showInCategory=1 AND " : "where ") + "pr.type like 'promotioncombo' AND pr.enable=1 AND pr.startDatetime <= ? AND pr.endDatetime >= ? ";

        String datetime = DateUtil.getNowDateTime();
        // A null category applies no category filter. 0 and -998 select the uncategorised bucket,
        // rows whose category is NULL or 0. Any other value is inlined as an exact match, for
        // example 12 adds pcg.comboCategoryUid=12.
        if (comboCategoryUid != null) {
            if (comboCategoryUid != 0 && comboCategoryUid != -998L) {
                condition += " AND pcg.comboCategoryUid=" + comboCategoryUid;
            } else { // 其他分类：查询comboCategoryUid为空或为0的
                condition += " AND (pcg.comboCategoryUid IS NULL OR pcg.comboCategoryUid=0) ";
            }
        }

        // Combos with no show-table rows pass through the left join as NULL; combos linked to
        // tables pass only when one of their tables is listed. A combo linked to tables 3 and 5,
        // queried with [3,5], joins twice and group by pcg.uid returns it once. The group by is
        // appended last so that it follows every WHERE term.
        if (ListUtil.isNotEmpty(tableUids)) {
            sql += " left join PromotionComboShowTable pcst on pcg.uid=pcst.promotionComboGroupUid ";
            condition += " AND (pcst.tableUid IS NULL or pcst.tableUid IN (" + DatabaseHelper.joinIds(tableUids) + ")) group by pcg.uid";
        }

        sql += condition;
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{datetime, datetime});
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // readComboGroup reads only the leading combo columns, so the joined rule and
                    // show-table columns after them do not disturb it.
                    SdkPromotionComboGroup sdkPromotionComboGroup = readComboGroup(c);

                    sdkPromotionComboGroups.add(sdkPromotionComboGroup);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return sdkPromotionComboGroups;
    }

    public SdkPromotionComboGroup findByRuleUid(long ruleUid) {
        // The join condition sits in WHERE, and unlike queryCombos there is no filter on rule
        // type. Only the first matching row is read; null comes back when the rule is disabled,
        // outside its time window or absent.
        String sql = "select * from promotioncombogroup inner join promotionrule pr where promotionRuleUid = pr.uid AND pr.enable = 1 AND pr.uid=? AND pr.startDatetime <= ? AND pr.endDatetime >= ? ";

        String datetime = DateUtil.getNowDateTime();
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        Cursor c = db.rawQuery(sql, new String[]{ruleUid + "", datetime, datetime});
        SdkPromotionComboGroup sdkPromotionComboGroup = null;
        if (c != null) {
            if (c.moveToFirst()) {
                sdkPromotionComboGroup = readComboGroup(c);
            }
            c.close();
        }

        return sdkPromotionComboGroup;
    }

    public Cursor searchComboCursor(String keyword, Long tableUid) {
        // The keyword is passed through stripQuotesAndDollar and wrapped in %, so LIKE matches it
        // anywhere in comboName; it is still passed as a bound argument.
        String keywordVar = "%" + ProductUtilKt.stripQuotesAndDollar(keyword) + "%";
        // pcg.uid is aliased as _id, the column name Android's CursorAdapter requires. The
        // category left join keeps combos that have no category.
        String sql = "select *, pcg.uid _id from promotioncombogroup pcg inner join promotionrule pr on pcg.promotionRuleUid=pr.uid left join promotionComboCategory pcc on pcg.comboCategoryUid=pcc.uid ";
        // Only combos whose category sets hideFromClient are hidden; a missing category or a NULL
        // flag passes.
        String conditionSql = "where pcg.promotionRuleUid = pr.uid AND (pcc.hideFromClient is null or pcc.hideFromClient=0) AND pcg.comboName like ? AND pr.type like 'promotioncombo' AND pr.enable = 1 AND pr.startDatetime <= ? AND pr.endDatetime >= ?";

        // A null or non-positive tableUid skips the show-table filter. Otherwise a combo passes
        // when it has no show-table row or has one for this table; the join must go into sql
        // before the WHERE text is appended.
        if (tableUid != null && tableUid > 0) {
            sql += " left join PromotionComboShowTable pcst on pcg.uid=pcst.promotionComboGroupUid ";
            conditionSql += " AND (pcst.tableUid IS NULL or pcst.tableUid=" + tableUid + ")";
        }

        sql += conditionSql;

        String currentDatetime = DateUtil.getNowDateTime();

        // The open cursor is handed to the caller, which must close it.
        return DatabaseHelper.getDatabase().rawQuery(sql,
                new String[]{keywordVar, currentDatetime, currentDatetime});
    }

    /**
     * Reads this table alone through the db field with the caller's condition and arguments,
     * returning an empty list when nothing matches.
     */
    public ArrayList<SdkPromotionComboGroup> queryComboList(String condition, String[] args) {
        ArrayList<SdkPromotionComboGroup> sdkPromotionComboGroups = new ArrayList<SdkPromotionComboGroup>();

        Cursor c = db.query(tableName, null, condition, args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();

                while (!c.isAfterLast()) {
                    // Same positional layout as readComboGroup, except that comboOrder at 11 is
                    // read directly and enableSuperEntire at 14 is skipped; comboPriceMax is not
                    // filled here.
                    int n = 0;
                    long id = c.getLong(n++);
                    long uid = c.getLong(n++);
                    long userId = c.getLong(n++);
                    long sdkPromotionRuleUid = c.getLong(n++);
                    String comboName = c.getString(n++);
                    String comboPrice = c.getString(n++);
                    int showInCategory = c.getInt(n++);
                    String defaultImagePath = c.getString(n++);
                    String thirdPartySkuCode = c.getString(n++);
                    Integer couponUsageNum = c.isNull(n) ? null : c.getInt(n);
                    n++;
                    Long comboCategoryUid = c.isNull(n) ? null : c.getLong(n);
                    n++;
                    Integer comboOrder = c.isNull(n) ? null : c.getInt(n);
                    n++;
                    Integer openCouponComboPrice = c.isNull(n) ? null : c.getInt(n);
                    n++;
                    String couponComboPrice = c.isNull(n) ? "0" : c.getString(n);
                    n++;
                    n++;
                    Integer allowPosChangePrice = c.isNull(n) ? null : c.getInt(n);
                    n++;
                    Integer notAutoMatchCombo = c.isNull(n) ? null : c.getInt(n);
                    n++;

                    // One rule query per row, through the instance fetched once before the loop.
                    ArrayList<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryPromotionRules("uid=?", new String[]{sdkPromotionRuleUid + ""});
                    SdkPromotionRule sdkPromotionRule = null;
                    if (sdkPromotionRules.size() > 0) {
                        sdkPromotionRule = sdkPromotionRules.get(0);
                    }

                    SdkPromotionComboGroup sdkPromotionComboGroup = new SdkPromotionComboGroup();
                    sdkPromotionComboGroup.setUid(uid);
                    sdkPromotionComboGroup.setSdkPromotionRule(sdkPromotionRule);
                    sdkPromotionComboGroup.setComboName(comboName);
                    sdkPromotionComboGroup.setComboPrice(new BigDecimal(comboPrice));
                    sdkPromotionComboGroup.setShowInCategory(showInCategory);
                    sdkPromotionComboGroup.setDefaultImagePath(defaultImagePath);
                    sdkPromotionComboGroup.setThirdPartySkuCode(thirdPartySkuCode);
                    sdkPromotionComboGroup.setCouponUsageNum(couponUsageNum);
                    sdkPromotionComboGroup.setComboCategoryUid(comboCategoryUid);
                    sdkPromotionComboGroup.setComboOrder(comboOrder);
                    sdkPromotionComboGroup.setOpenCouponComboPrice(openCouponComboPrice);
                    sdkPromotionComboGroup.setCouponComboPrice(new BigDecimal(couponComboPrice));
                    sdkPromotionComboGroup.setAllowPosChangePrice(allowPosChangePrice);
                    sdkPromotionComboGroup.setNotAutoMatchCombo(notAutoMatchCombo);

                    sdkPromotionComboGroups.add(sdkPromotionComboGroup);
                    c.moveToNext();
                }
            }
            c.close();
        }


        return sdkPromotionComboGroups;
    }

    /**
     * Returns promotionRuleUid, column 3, for the combo with this uid, or -1 when no row has it.
     * Because uid is UNIQUE, at most one row can match.
     */
    public long getRuleUid(long uid) {
        String condition = "uid=?";
        String[] args = {uid + ""};

        long promotionRuleUid = -1;

        Cursor c = db.query(tableName, null, condition, args, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                promotionRuleUid = c.getLong(3);
            }
            c.close();
        }

        return promotionRuleUid;
    }
}
