/*
 * Stores the user options as a single row in the UserOption table and reads them back as
 * SyncUserOption objects. save empties the table and then inserts one row built from every field.
 * queryOptions reads rows back, with most columns taken by position and the newest three taken by
 * name. Decimal fields go through AmountUtils text formatting on the way in and parsing on the way
 * out. The singleton's database handle comes from DatabaseHelper, and createTable replaces it.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserOption;

import cn.valririo.www.util.AmountUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class UserOptionDao {
    /**
     * Assigned in the constructor and replaced whenever createTable runs.
     */
    private SQLiteDatabase database;
    private static UserOptionDao instance;

    private UserOptionDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static UserOptionDao getInstance() {
        if (instance == null) {
            instance = new UserOptionDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // CREATE TABLE IF NOT EXISTS leaves an existing UserOption table unchanged, so a table
        // created earlier may lack columns listed here. The DEFAULT values only apply to inserts
        // that leave a column out, and save names every column.
        database.execSQL("CREATE TABLE IF NOT EXISTS UserOption (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "amountExchangePoint decimal(10,2)," +
                "pointExchangeAmount decimal(10,2)," +
                "populateFromStore INTEGER DEFAULT '0'," +
                "weeklySalesTarget DECIMAL(10,2)," +
                "ticketPrinterTemplate VARCHAR(2048)," +
                "ticketPrinterTemplate80 VARCHAR(2048)," +
                "selectedTicketPrinterTemplate INTEGER," +
                "barcodeProductPoint INTEGER DEFAULT '1'," +
                "stockBelowZero INTEGER DEFAULT '0'," +
                "balanceKeepWindow INTEGER DEFAULT '0'," +
                "balanceWipeZeroJiao INTEGER DEFAULT '0'," +
                "balanceWipeZeroFen INTEGER DEFAULT '0'," +
                "balanceRoundingYuan INTEGER DEFAULT '0'," +
                "balanceRoundingJiao INTEGER DEFAULT '0'," +
                "balanceRoundingFen INTEGER," +
                "ticketReceiptMessage  VARCHAR(300)," +
                "webOrderRewarning INTEGER DEFAULT '1'," +
                "customerPayAuth INTEGER," +
                "customerPaidSendSms INTEGER," +
                "labelMessage VARCHAR(300)," +
                "shareCustomer INTEGER  DEFAULT '1'," +
                "customerRechargeToHeadquarter INTEGER  DEFAULT '0'," +
                "taxFeeRate DECIMAL(10,5)," +
                "serviceFeeRate DECIMAL(10,5)," +
                "kitchenPrinterTemplate58 VARCHAR(1024)," +
                "kitchenPrinterTemplate80 VARCHAR(1024)," +
                "chitPrinterTemplate58 VARCHAR(2048)," +
                "chitPrinterTemplate80 VARCHAR(2048)," +
                "ticketPrinterTemplate110 VARCHAR(2048)," +
                "balanceWipeLimitPayMethods VARCHAR(32)," +
                "balanceWipeMode VARCHAR(32)," +
                "UNIQUE(id));");
        return true;
    }

    public synchronized void clear(SyncUserOption userOption) {
        // Null selection and arguments delete all rows of UserOption, whatever userId they hold.
        database.delete("UserOption", null, null);
    }

    public synchronized void save(SyncUserOption userOption) {

        // Emptying the table first means that, after save, the table holds only this one row. The
        // call takes the same instance lock that save already holds.
        clear(null);

        ContentValues cv = new ContentValues();
        cv.put("userId", userOption.getUserId());
        // Decimals are stored as the text from formatDefault, which queryOptions parses back with
        // parseDecimalOrZero.
        cv.put("amountExchangePoint", AmountUtils.formatDefault(userOption.getAmountExchangePoint()));
        cv.put("pointExchangeAmount", AmountUtils.formatDefault(userOption.getPointExchangeAmount()));
        cv.put("populateFromStore", userOption.getPopulateFromStore());
        cv.put("weeklySalesTarget", AmountUtils.formatDefault(userOption.getWeeklySalesTarget()));
        cv.put("ticketPrinterTemplate", userOption.getTicketPrinterTemplate());
        cv.put("ticketPrinterTemplate80", userOption.getTicketPrinterTemplate80());
        cv.put("selectedTicketPrinterTemplate", userOption.getSelectedTicketPrinterTemplate());
        cv.put("barcodeProductPoint", userOption.getBarcodeProductPoint());
        cv.put("stockBelowZero", userOption.getStockBelowZero());
        cv.put("balanceKeepWindow", userOption.getBalanceKeepWindow());
        cv.put("balanceWipeZeroJiao", userOption.getBalanceWipeZeroJiao());
        cv.put("balanceWipeZeroFen", userOption.getBalanceWipeZeroFen());
        cv.put("balanceRoundingYuan", userOption.getBalanceRoundingYuan());
        cv.put("balanceRoundingJiao", userOption.getBalanceRoundingJiao());
        cv.put("balanceRoundingFen", userOption.getBalanceRoundingFen());
        cv.put("ticketReceiptMessage", userOption.getTicketReceiptMessage());
        cv.put("webOrderRewarning", userOption.getWebOrderRewarning());
        cv.put("customerPayAuth", userOption.getCustomerPayAuth());
        cv.put("customerPaidSendSms", userOption.getCustomerPaidSendSms());
        cv.put("labelMessage", userOption.getLabelMessage());
        cv.put("shareCustomer", userOption.getShareCustomer());
        cv.put("customerRechargeToHeadquarter", userOption.getCustomerRechargeToHeadquarter());
        cv.put("taxFeeRate", AmountUtils.formatDefault(userOption.getTaxFeeRate()));
        cv.put("serviceFeeRate", AmountUtils.formatDefault(userOption.getServiceFeeRate()));
        // The getters without a width suffix feed the 58 columns, and queryOptions maps them back
        // to the same setters.
        cv.put("kitchenPrinterTemplate58", userOption.getKitchenPrinterTemplate());
        cv.put("kitchenPrinterTemplate80", userOption.getKitchenPrinterTemplate80());
        cv.put("chitPrinterTemplate58", userOption.getChitPrinterTemplate());
        cv.put("chitPrinterTemplate80", userOption.getChitPrinterTemplate80());
        cv.put("ticketPrinterTemplate110", userOption.getTicketPrinterTemplate110());
        cv.put("balanceWipeLimitPayMethods", userOption.getBalanceWipeLimitPayMethods());
        // The mode is written as text, for example 2 becomes "2", and queryOptions turns it back
        // into an int with Integer.parseInt.
        cv.put("balanceWipeMode", String.valueOf(userOption.getBalanceWipeMode()));
        database.insert("UserOption", null, cv);
    }

    /**
     * Most columns are read by fixed position, so the indexes must follow the CREATE TABLE order
     * exactly; adding a column anywhere except the end shifts every later index.
     */
    public List<SyncUserOption> queryOptions(String sel, String[] selArgs) {
        List<SyncUserOption> userOptions = new LinkedList<>();
        // Passing null sel and selArgs returns every row. After save, that is the single stored
        // row.
        Cursor cursor = database.query("UserOption", null, sel, selArgs, null, null, null);
        if (cursor != null) {
            // An empty result skips the loop, and an empty list is returned.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    BigDecimal amountExchangePoint = AmountUtils.parseDecimalOrZero(cursor.getString(2));
                    BigDecimal pointExchangeAmount = AmountUtils.parseDecimalOrZero(cursor.getString(3));
                    int populateFromStore = cursor.getInt(4);
                    BigDecimal weeklySalesTarget = AmountUtils.parseDecimalOrZero(cursor.getString(5));
                    String ticketPrinterTemplate = cursor.getString(6);
                    String ticketPrinterTemplate80 = cursor.getString(7);
                    // getInt returns 0 for a NULL integer column, so an unset value such as
                    // selectedTicketPrinterTemplate reads as 0.
                    int selectedTicketPrinterTemplate = cursor.getInt(8);
                    int barcodeProductPoint = cursor.getInt(9);
                    int stockBelowZero = cursor.getInt(10);
                    int balanceKeepWindow = cursor.getInt(11);
                    int balanceWipeZeroJiao = cursor.getInt(12);
                    int balanceWipeZeroFen = cursor.getInt(13);
                    int balanceRoundingYuan = cursor.getInt(14);
                    int balanceRoundingJiao = cursor.getInt(15);
                    int balanceRoundingFen = cursor.getInt(16);
                    String ticketReceiptMessage = cursor.getString(17);
                    int webOrderRewarning = cursor.getInt(18);
                    int customerPayAuth = cursor.getInt(19);
                    int customerPaidSendSms = cursor.getInt(20);
                    String labelMessage = cursor.getString(21);
                    int shareCustomer = cursor.getInt(22);
                    int customerRechargeToHeadquarter = cursor.getInt(23);
                    BigDecimal taxFeeRate = AmountUtils.parseDecimalOrZero(cursor.getString(24));
                    BigDecimal serviceFeeRate = AmountUtils.parseDecimalOrZero(cursor.getString(25));
                    String kitchenPrinterTemplate58 = cursor.getString(26);
                    String kitchenPrinterTemplate80 = cursor.getString(27);
                    String chitPrinterTemplate58 = cursor.getString(28);
                    String chitPrinterTemplate80 = cursor.getString(29);
                    String ticketPrinterTemplate110 = null;
                    // Only read when the column exists in this database
                    int ticketPrinterTemplate110Index = cursor.getColumnIndex("ticketPrinterTemplate110");
                    if (ticketPrinterTemplate110Index != -1) {
                        ticketPrinterTemplate110 = cursor.getString(ticketPrinterTemplate110Index);
                    }
                    // The same by-name lookup as ticketPrinterTemplate110, so each of these two
                    // fields is null when its column is missing from the table.
                    int balanceWipeLimitPayMethodsIndex = cursor.getColumnIndex("balanceWipeLimitPayMethods");
                    String balanceWipeLimitPayMethods = balanceWipeLimitPayMethodsIndex == -1 ? null : cursor.getString(balanceWipeLimitPayMethodsIndex);
                    int balanceWipeModeIndex = cursor.getColumnIndex("balanceWipeMode");
                    String balanceWipeMode = balanceWipeModeIndex == -1 ? null : cursor.getString(balanceWipeModeIndex);

                    SyncUserOption userOption = new SyncUserOption();
                    userOption.setAmountExchangePoint(amountExchangePoint);
                    userOption.setBalanceKeepWindow(balanceKeepWindow);
                    userOption.setBalanceRoundingFen(balanceRoundingFen);
                    userOption.setBalanceRoundingJiao(balanceRoundingJiao);
                    userOption.setBalanceRoundingYuan(balanceRoundingYuan);
                    userOption.setBalanceWipeZeroFen(balanceWipeZeroFen);
                    userOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao);
                    userOption.setBarcodeProductPoint(barcodeProductPoint);
                    userOption.setCustomerPaidSendSms(customerPaidSendSms);
                    userOption.setCustomerPayAuth(customerPayAuth);
                    userOption.setLabelMessage(labelMessage);
                    userOption.setPointExchangeAmount(pointExchangeAmount);
                    // The stored integer is narrowed to byte for this setter, so only the low
                    // eight bits are kept.
                    userOption.setPopulateFromStore((byte) populateFromStore);
                    userOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate);
                    userOption.setShareCustomer(shareCustomer);
                    userOption.setStockBelowZero(stockBelowZero);
                    userOption.setTicketPrinterTemplate(ticketPrinterTemplate);
                    userOption.setTicketPrinterTemplate80(ticketPrinterTemplate80);
                    userOption.setTicketReceiptMessage(ticketReceiptMessage);
                    userOption.setUserId(userId);
                    userOption.setWebOrderRewarning(webOrderRewarning);
                    userOption.setWeeklySalesTarget(weeklySalesTarget);
                    userOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter);
                    userOption.setTaxFeeRate(taxFeeRate);
                    userOption.setServiceFeeRate(serviceFeeRate);
                    // The 58 columns go to the setters without a suffix, mirroring the getters
                    // used in save.
                    userOption.setKitchenPrinterTemplate(kitchenPrinterTemplate58);
                    userOption.setKitchenPrinterTemplate80(kitchenPrinterTemplate80);
                    userOption.setChitPrinterTemplate(chitPrinterTemplate58);
                    userOption.setChitPrinterTemplate80(chitPrinterTemplate80);
                    userOption.setTicketPrinterTemplate110(ticketPrinterTemplate110);
                    userOption.setBalanceWipeLimitPayMethods(balanceWipeLimitPayMethods);
                    // A null or empty mode leaves the object's own balanceWipeMode untouched.
                    // Non-numeric text would make parseInt throw NumberFormatException.
                    if (!TextUtils.isEmpty(balanceWipeMode)) {
                        userOption.setBalanceWipeMode(Integer.parseInt(balanceWipeMode));
                    }

                    userOptions.add(userOption);
                    cursor.moveToNext();
                }
            }

            // Closed only after all rows have been copied out, since the values cannot be read
            // from the cursor once it is closed.
            cursor.close();
        }

        return userOptions;
    }
}
