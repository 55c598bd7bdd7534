/*
 * Creates the promotioncombo table, whose rows link a promotion rule, a product, a combo group and
 * an optional option package with a quantity and an extra charge. query turns each row into a
 * fully linked SdkPromotionCombo. It looks up the rule, the enabled product and the group through
 * their DAOs and the option package in the in-memory RamStatic list, dropping rows whose product
 * is not found. queryFirst reads at most one row and fills only the row's own values, leaving
 * those links unset. The table name and database handle live in BaseTable fields, and createTable
 * must run before either query.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import app.config.RamStatic;

import log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PromotionComboDao extends BaseTable {

    private static PromotionComboDao instance;

    /**
     * Sets the inherited tableName that BaseTable works with for this table.
     */
    private PromotionComboDao() {
        tableName = "promotioncombo";
    }

    public synchronized static PromotionComboDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // query and queryFirst read columns by position in this order, so new columns belong at
        // the end. promotionOptionPackageUid defaults to 0, which query treats as no option
        // package.
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombo ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "promotionRuleUid INTEGER,"
                + "productUid INTEGER,"
                + "productQuantity DECIMAL(10,5),"
                + "promotionComboGroupUid INTEGER,"
                + "promotionOptionPackageUid INTEGER DEFAULT 0,"
                + "additionMoney DECIMAL(10,5),"
                + "sortValue INTEGER,"
                + "maxOptionQuantity INTEGER DEFAULT NULL,"
                + "isCanModifyQuantity INTEGER DEFAULT NULL,"
                + "UNIQUE(uid, productUid)"
                + ");";

        db.execSQL(sql);
        // Indexes are built only after the table exists; both use IF NOT EXISTS, so calling
        // createTable again does not fail on indexes that already exist.
        createIndexes();
        return true;
    }

    /**
     * Indexes the rule and group columns so that lookups of combos by promotion rule or by combo
     * group can use an index instead of scanning the table.
     */
    public void createIndexes() {
        String indexSql = "CREATE INDEX IF NOT EXISTS promotioncombo_promotionRuleUid ON promotioncombo (promotionRuleUid);";
        db.execSQL(indexSql);
        indexSql = "CREATE INDEX IF NOT EXISTS promotioncombo_groupUid ON promotioncombo (promotionComboGroupUid);";
        db.execSQL(indexSql);
    }

    public ArrayList<SdkPromotionCombo> query(String cond, String[] selectionArgs) {
        ArrayList<SdkPromotionCombo> results = new ArrayList<SdkPromotionCombo>();
        // A null cond selects every row; no order is given, so rows come in whatever order SQLite
        // returns them.
        Cursor cursor = db.query("promotioncombo", null, cond, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The DAO instances are fetched once before the loop and reused for every row.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                ProductDao.getInstance();
                PromotionComboGroupDao comboGroupDao = PromotionComboGroupDao.getInstance();
                PromotionOptionPackageTable.getInstance();

                while (!cursor.isAfterLast()) {
                    // Columns are read by index from 0 in createTable order, with j walking them
                    // one by one.
                    int j = 0;
                    long id = cursor.getLong(j++);
                    long uid = cursor.getLong(j++);
                    long userId = cursor.getLong(j++);

                    long promotionRuleUid = cursor.getLong(j++);
                    long productUid = cursor.getLong(j++);
                    String productQuantity = cursor.getString(j++);
                    long promotionComboGroupUid = cursor.getLong(j++);
                    long promotionOptionPackageUid = cursor.getLong(j++);
                    String additionMoney = cursor.getString(j++);
                    String sortValue = cursor.getString(j++);
                    // getInt would read SQL NULL as 0, so isNull is tested first to keep an unset
                    // value null. j is advanced outside the branch, so the next column stays
                    // aligned either way.
                    Integer maxOptionQuantity = null;
                    if (!cursor.isNull(j)) {
                        maxOptionQuantity = cursor.getInt(j);
                    }
                    j++;

                    Integer isCanModifyQuantity = null;
                    if (!cursor.isNull(j)) {
                        isCanModifyQuantity = cursor.getInt(j);
                    }
                    j++;

                    Logger2.info("promotionOptionPackageUid = " + promotionOptionPackageUid);

                    SdkPromotionRule sdkPromotionRule = null;
                    // Each row triggers its own rule, product and group queries, so a result of n
                    // combos costs up to 3n further queries. A missing rule leaves the link null
                    // rather than dropping the row.
                    ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.query("uid=?", new String[]{promotionRuleUid + ""});
                    if (promotionRules.size() > 0) {
                        sdkPromotionRule = promotionRules.get(0);
                    }

                    // Only an enabled product counts; when none matches, the whole row is left out
                    // of the result.
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=? AND enable=?", new String[]{productUid + "", "1"});

                    Logger2.info("XXXXX productUid = " + productUid);
                    Logger2.info("XXXXX sdkProduct = " + sdkProduct);
                    if (sdkProduct != null) {
                        Logger2.info("XXXXXX name = " + sdkProduct.getName());
                        SdkPromotionComboGroup sdkPromotionComboGroup = null;
                        ArrayList<SdkPromotionComboGroup> comboGroups = comboGroupDao.queryComboList("uid=?", new String[]{promotionComboGroupUid + ""});
                        if (comboGroups.size() > 0) {
                            sdkPromotionComboGroup = comboGroups.get(0);
                        }

                        SyncPromotionOptionPackage syncPromotionOptionPackage = null;

                        // A package uid of 0 means no option package. Otherwise the first package
                        // in RamStatic.promotionOptionPackages with the same uid is used, and no
                        // match leaves the package null.
                        if (promotionOptionPackageUid != 0) {
                            for (SyncPromotionOptionPackage operation : RamStatic.promotionOptionPackages) {
                                if (promotionOptionPackageUid == operation.getUid()) {
                                    syncPromotionOptionPackage = operation;

                                    break;
                                }
                            }
                        }


                        SdkPromotionCombo c = new SdkPromotionCombo();
                        c.setUid(uid);
                        c.setSdkPromotionRule(sdkPromotionRule);
                        c.setSdkProduct(sdkProduct);
                        // The quantity column must hold a numeric string, since new BigDecimal
                        // parses it strictly, whereas additionMoney goes through
                        // parseDecimalOrZero.
                        c.setProductQuantity(new BigDecimal(productQuantity));
                        c.setSdkPromotionComboGroup(sdkPromotionComboGroup);
                        c.setSyncPromotionOptionPackage(syncPromotionOptionPackage);
                        c.setAdditionMoney(AmountUtils.parseDecimalOrZero(additionMoney));

                        // sortValue is stored as INTEGER but read as text, so an empty or NULL
                        // value leaves the combo's sort value unset, while a stored 3 becomes sort
                        // value 3.
                        if (!TextUtils.isEmpty(sortValue)) {
                            c.setSortValue(Integer.parseInt(sortValue));
                        }

                        c.setMaxOptionQuantity(maxOptionQuantity);
                        c.setIsCanModifyQuantity(isCanModifyQuantity);

                        results.add(c);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Returns null when no row matches. Otherwise it returns a combo built only from the row's own
     * columns, with rule, product, group and package left unset; those links are filled only by
     * query.
     */
    @Nullable
    public SdkPromotionCombo queryFirst(String cond, String[] selectionArgs) {
        SdkPromotionCombo c = null;


        // The limit string "0,1" means offset 0 and one row, so the loop below runs at most once.
        Cursor cursor = db.query("promotioncombo", null, cond, selectionArgs, null, null, null, "0,1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int j = 0;
                    long id = cursor.getLong(j++);
                    long uid = cursor.getLong(j++);
                    long userId = cursor.getLong(j++);

                    long promotionRuleUid = cursor.getLong(j++);
                    long productUid = cursor.getLong(j++);
                    String productQuantity = cursor.getString(j++);
                    long promotionComboGroupUid = cursor.getLong(j++);
                    long promotionOptionPackageUid = cursor.getLong(j++);
                    String additionMoney = cursor.getString(j++);
                    String sortValue = cursor.getString(j++);
                    Integer maxOptionQuantity = null;
                    if (!cursor.isNull(j)) {
                        maxOptionQuantity = cursor.getInt(j);
                    }
                    j++;

                    Integer isCanModifyQuantity = null;
                    if (!cursor.isNull(j)) {
                        isCanModifyQuantity = cursor.getInt(j);
                    }
                    j++;

                    c = new SdkPromotionCombo();
                    c.setUid(uid);
                    c.setProductQuantity(new BigDecimal(productQuantity));
                    c.setAdditionMoney(AmountUtils.parseDecimalOrZero(additionMoney));

                    if (!TextUtils.isEmpty(sortValue)) {
                        c.setSortValue(Integer.parseInt(sortValue));
                    }

                    c.setMaxOptionQuantity(maxOptionQuantity);
                    c.setIsCanModifyQuantity(isCanModifyQuantity);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return c;
    }

    public ArrayList<SdkPromotionCombo> queryCombos(String cond, String[] selectionArgs) {
        return query(cond, selectionArgs);
    }
}
