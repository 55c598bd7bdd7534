/*
 * Creates the userFixedPayMethod table, with one row per code, and reads rows back as
 * SdkCustomerPayMethod objects ordered by orderNum. The singleton fetches the database handle in
 * its constructor and again in createTable. queryPayMethods reads the fixed columns by position
 * and the nullable purchase-permission flags by name.
 */
package app.db;

import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UserFixedPayMethodTable {
    private SQLiteDatabase database;

    private static UserFixedPayMethodTable instance;

    /**
     * Creates the instance lazily without taking a lock.
     */
    public static UserFixedPayMethodTable getInstance() {
        if (instance == null) {
            instance = new UserFixedPayMethodTable();
        }
        return instance;
    }

    private UserFixedPayMethodTable() {
        database = DatabaseHelper.getDatabase();
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(code) allows one row per code. useForRecharge defaults to 0 and orderNum to 100,
        // so a method stored without an order number sorts after those given smaller numbers. The
        // five useBuy flags default to NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS userFixedPayMethod (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(19),uid INT(19),code INTEGER NOT NULL,name TEXT NOT NULL,showInClient INTEGER, useForRecharge INT DEFAULT '0',surcharge DECIMAL(10,5),orderNum INTEGER DEFAULT '100',enable INTEGER,datetime TEXT,useBuyGiftpackage INTEGER,useBuyNewPassproduct INTEGER DEFAULT NULL,useBuyShoppingcard INTEGER DEFAULT NULL,useBuyPrepaidcard INTEGER DEFAULT NULL,useBuyPrivilegecard INTEGER DEFAULT NULL,UNIQUE(code));");
        return true;
    }

    public ArrayList<SdkCustomerPayMethod> queryPayMethods(String searchKeywords, String[] values) {
        ArrayList<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
        // The rows are grouped by code, which is already unique, and sorted by orderNum ascending.
        // A null selection returns every row, and an empty list is returned when nothing matches.
        Cursor c = database.query("userFixedPayMethod", null, searchKeywords, values, "code", null, "orderNum ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Indexes 1 to 10 follow the CREATE order after the id at index 0, so
                    // reordering the schema would misread these fields. surcharge is read as text
                    // and converted to BigDecimal.
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    int posCode = c.getInt(3);
                    String name = c.getString(4);
                    int showInClient = c.getInt(5);
                    int useForRecharge = c.getInt(6);
                    BigDecimal surcharge = AmountUtils.parseDecimalOrZero(c.getString(7));
                    int orderNum = c.getInt(8);
                    int enable = c.getInt(9);
                    String datetime = c.getString(10);
                    // The five purchase-permission flags are read by column name through
                    // CursorUtil into Integer variables.
                    Integer useBuyGiftpackage = CursorUtil.getInteger(c, "useBuyGiftpackage");
                    Integer useBuyNewPassproduct = CursorUtil.getInteger(c, "useBuyNewPassproduct");
                    Integer useBuyShoppingcard = CursorUtil.getInteger(c, "useBuyShoppingcard");
                    Integer useBuyPrepaidcard = CursorUtil.getInteger(c, "useBuyPrepaidcard");
                    Integer useBuyPrivilegecard = CursorUtil.getInteger(c, "useBuyPrivilegecard");

                    SdkCustomerPayMethod customerPayMethod = new SdkCustomerPayMethod();
                    customerPayMethod.setUid(uid);
                    customerPayMethod.setCode(posCode);
                    customerPayMethod.setName(name);
                    customerPayMethod.setEnable(enable);
                    customerPayMethod.setDatetime(datetime);
                    // The API name is filled from the same name column as the display name.
                    customerPayMethod.setApiName(name);
                    customerPayMethod.setUseForRecharge(useForRecharge);
                    customerPayMethod.setSurcharge(surcharge);
                    customerPayMethod.setShowInClient(showInClient);
                    customerPayMethod.setOrderNum(orderNum);
                    customerPayMethod.setUseBuyGiftpackage(useBuyGiftpackage);
                    customerPayMethod.setUseBuyNewPassproduct(useBuyNewPassproduct);
                    customerPayMethod.setUseBuyShoppingcard(useBuyShoppingcard);
                    customerPayMethod.setUseBuyPrepaidcard(useBuyPrepaidcard);
                    customerPayMethod.setUseBuyPrivilegecard(useBuyPrivilegecard);

                    customerPayMethods.add(customerPayMethod);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return customerPayMethods;
    }
}
