/*
 * Reads gift-package rows from the giftPackageItem table and turns each one into an
 * SdkGiftPackageItem with a display name. queryGiftItems walks the cursor by column position and
 * asks getGiftName for a label for each row. For coupon, shopping-card, pass-product and
 * privilege-card gifts, that label is a localized prefix plus a name looked up in the gift's own
 * table. Rows whose label comes back null are dropped, so gifts that point at no enabled entity
 * never reach the caller.
 */
package app.db;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkGiftPackageItem;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.resources.StringIds;
import cn.valririo.www.util.AmountUtils;

public class GiftPackageItemDao {

    private static GiftPackageItemDao instance;
    private SQLiteDatabase database;

    public static synchronized GiftPackageItemDao getInstance() {
        if (instance == null) {
            instance = new GiftPackageItemDao();
        }
        return instance;
    }

    private GiftPackageItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The column order fixes the indexes that queryGiftItems reads: id 0, userId 1,
        // giftPackageUid 2, giftType 3, giftUserId 4, giftUid 5, quantity 6. Adding or reordering
        // columns shifts every index after the change.
        String createTbSql = "CREATE TABLE IF NOT EXISTS giftPackageItem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,giftPackageUid INTEGER,giftType INT(2) NOT NULL DEFAULT 0,giftUserId INTEGER,giftUid INTEGER,quantity decimal(10,5));";
        database.execSQL(createTbSql);
        return true;
    }

    public ArrayList<SdkGiftPackageItem> queryGiftItems(String selection, String[] selectionArgs) {
        ArrayList<SdkGiftPackageItem> giftItems = new ArrayList<>();

        // A null column list selects every column in table order, which the positional getters
        // below rely on. selection and selectionArgs go straight into the query, so a null
        // selection reads all rows.
        Cursor cursor = database.query("giftPackageItem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long giftPackageUid = cursor.getLong(2);
                    int giftType = cursor.getInt(3);
                    int giftUserId = cursor.getInt(4);
                    long giftUid = cursor.getLong(5);
                    // quantity is read as text and parsed into a BigDecimal instead of going
                    // through a floating-point getter.
                    BigDecimal quantity = AmountUtils.parseDecimalOrZero(cursor.getString(6));
                    // A null name means the referenced gift has no enabled matching row, or its
                    // type is not one of the handled values. Such a row is skipped, but the cursor
                    // still advances at the bottom of the loop.
                    String name = getGiftName(giftType, giftUid);
                    if(name != null) {
                        SdkGiftPackageItem giftPackageItem = new SdkGiftPackageItem();
                        giftPackageItem.setId(id);
                        giftPackageItem.setUserId(userId);
                        giftPackageItem.setGiftPackageUid(giftPackageUid);
                        giftPackageItem.setGiftType(giftType);
                        giftPackageItem.setGiftUserId(giftUserId);
                        giftPackageItem.setGiftUid(giftUid);
                        giftPackageItem.setQuantity(quantity);
                        giftPackageItem.setName(name);

                        giftItems.add(giftPackageItem);
                    }

                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not it had rows, and a query with no rows returns an
            // empty list, not null.
            cursor.close();
        }

        return giftItems;
    }

    /**
     * Balance and point types return only their localized prefix. The lookup types append the
     * first matching enabled entity's name, or the description for a pass product. Any other type
     * returns null. For example, type 2 with uid 55 looks up coupons where uid=55 and enable=1 and
     * returns the prefix plus the first coupon's name, or null when none match.
     */
    private String getGiftName(int type, long uid) {
        String msg = null;
        // gift types: 0 balance, 1 point, 2 coupon, 3 shopping card, 4 pass product, 24 privilege card
        switch (type) {
            case 0:
                msg = ManagerApp.getContext().getString(StringIds.gift_package_balance);
                break;

            case 1:
                msg = ManagerApp.getContext().getString(StringIds.gift_package_point);
                break;

            case 2:
                List<SdkPromotionCoupon> coupons = PromotionCouponTable.getInstance().findCoupons("uid=? And enable=1", new String[]{uid + ""});
                if (coupons.size() > 0) {
                    msg = ManagerApp.getContext().getString(StringIds.gift_package_coupon) + coupons.get(0).getName();
                }
                break;

            case 3:
                List<SyncShoppingCardRule> shoppingCardRules = ShoppingCardRuleDao.getInstance().queryRules("uid=? And enable=1", new String[]{uid + ""});
                if (shoppingCardRules.size() > 0) {
                    msg = ManagerApp.getContext().getString(StringIds.gift_package_shopping_card) + shoppingCardRules.get(0).getName();
                }
                break;

            case 4:
                List<PassProduct> passProducts = PassProductTable.getInstance().queryList("uid=? And enable=1", new String[]{uid + ""});
                if (passProducts.size() > 0) {
                    msg = ManagerApp.getContext().getString(StringIds.gift_package_pass_product) + passProducts.get(0).getDescription();
                }
                break;

            case 24:
                List<SyncCustomerPrivilegeCardRule> privilegeCardRules = CustomerPrivilegeCardRuleDao.instance.query("uid=? And enable=1", new String[]{uid + ""});
                if (privilegeCardRules.size() > 0) {
                    msg = ManagerApp.getContext().getString(StringIds.gift_package_privilege_card) + privilegeCardRules.get(0).getName();
                }
                break;
        }
        return msg;
    }

}
