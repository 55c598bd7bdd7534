/*
 * Reads fixed pay methods from the local userFixedPayMethod table, whose creation is handed to
 * UserFixedPayMethodTable. query groups rows by code, orders them by orderNum and maps each row
 * into an SdkCustomerPayMethod. Every field is read by column position except useBuyGiftpackage,
 * which is looked up by name.
 */
package app.db;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UserFixedPayMethodDao {

    private static UserFixedPayMethodDao instance;

    private SQLiteDatabase database;

    private UserFixedPayMethodDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static UserFixedPayMethodDao getInstance() {
        if (instance == null) {
            instance = new UserFixedPayMethodDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Refreshes the shared database before the table class creates the table.
        database = DatabaseHelper.getDatabase();
        return UserFixedPayMethodTable.getInstance().createTable();
    }

    public ArrayList<SdkCustomerPayMethod> query(String where, String[] values) {
        ArrayList<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();

        // Grouping by code yields one row per code; when several rows share a code, SQLite takes
        // the other columns from one of them. Null columns return every column in table order,
        // which the positional reads below rely on.
        Cursor c = database.query("userFixedPayMethod", null, where, values, "code", null, "orderNum ASC");
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    int code = c.getInt(3);
                    String name = c.getString(4);
                    int showInClient = c.getInt(5);
                    int useForRecharge = c.getInt(6);
                    // The surcharge is read as text and parsed into a BigDecimal rather than read
                    // as a floating point number.
                    BigDecimal surcharge = AmountUtils.parseDecimalOrZero(c.getString(7));
                    int orderNum = c.getInt(8);
                    int enable = c.getInt(9);
                    String datetime = c.getString(10);
                    // the column may be missing in older tables
                    int useBuyGiftpackageIndex = c.getColumnIndex("useBuyGiftpackage");
                    int useBuyGiftPackage = 0;
                    // getColumnIndex returns -1 for an absent column. In that case, or when the
                    // value is NULL, the flag stays 0.
                    if (useBuyGiftpackageIndex != -1 && !c.isNull(useBuyGiftpackageIndex)) {
                        useBuyGiftPackage = c.getInt(useBuyGiftpackageIndex);
                    }

                    SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
                    sdkCustomerPayMethod.setUid(uid);
                    sdkCustomerPayMethod.setCode(code);
                    sdkCustomerPayMethod.setName(name);
                    sdkCustomerPayMethod.setEnable(enable);
                    sdkCustomerPayMethod.setDatetime(datetime);
                    // The same stored name fills both name and apiName.
                    sdkCustomerPayMethod.setApiName(name);
                    sdkCustomerPayMethod.setUseForRecharge(useForRecharge);
                    sdkCustomerPayMethod.setSurcharge(surcharge);
                    sdkCustomerPayMethod.setShowInClient(showInClient);
                    sdkCustomerPayMethod.setOrderNum(orderNum);
                    sdkCustomerPayMethod.setUseBuyGiftpackage(useBuyGiftPackage);
                    customerPayMethods.add(sdkCustomerPayMethod);
                    c.moveToNext();
                }
            }
            c.close();
        }

        return customerPayMethods;
    }

}
