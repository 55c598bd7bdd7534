/*
 * Manages printer definitions in the userprinter table and combines them with per-printer
 * connection settings kept by UserPrinterConfigDao. queryPrinters turns each row into a
 * LocalUserPrinter by column position. It then fills in ip, device type and the kitchen and KDS
 * flags from the config store, looked up by userPrinterUid. getDefaultPrinter does the same for
 * uid 10000, inserting that printer first if it is missing. It also overrides size, sort, port and
 * order-print rules from UserConfigDao entries. loadPrinters copies any ip-style columns in the
 * userprinter table into the config store.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.mo.LocalUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.ListUtil;

import log.Logger2;

/**
 * 用户打印机表
 */
public class UserPrinterTable {
    /**
     * Set by the constructor and fetched again by createTable. Every query and insert uses it.
     */
    private SQLiteDatabase database;

    private static UserPrinterTable instance;

    private UserPrinterTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized UserPrinterTable getInstance() {
        if (instance == null) {
            instance = new UserPrinterTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // Connection settings such as ip and deviceType are not columns of this schema.
        // loadPrinters looks them up by name so it still works when they are absent.
        String sql = "CREATE TABLE IF NOT EXISTS userprinter ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"                      //userId
                + "uid INTEGER,"                         // uid
                + "name VARCHAR(10),"                     // name
                + "printType INT(2),"                     // printType
                + "restaurantArea VARCHAR,"               // restaurantArea
                + "orderPrintTypeRule VARCHAR,"           // orderPrintTypeRule
                + "printSize SMALLINT(4),"                 // printSize
                + "printSort SMALLINT,"                    // printSort
                + "portTypeRule VARCHAR,"                  // portTypeRule
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    public LocalUserPrinter getDefaultPrinter() {
        // Only the first row with uid 10000 is used. UNIQUE(uid) keeps it the only one.
        List<LocalUserPrinter> printers = queryPrinters("uid=?", new String[]{"10000"});
        LocalUserPrinter localUserPrinter;
        if (printers.size() > 0) {
            localUserPrinter = printers.get(0);
        } else {
            // When no row exists, a general kitchen printer is built and inserted, so the next
            // call finds it in the table.
            localUserPrinter = LocalUserPrinter.createGeneralKitchenPrinter();
            insertPrinter(localUserPrinter.getSyncUserPrinter());
        }

        // Builds the quoted list '1220','1228','1276','1444'. Only the last entry has no trailing
        // comma, which keeps the IN clause valid.
        StringBuilder configTypeNumbers = new StringBuilder();
        configTypeNumbers.append("'").append(1220).append("',");
        configTypeNumbers.append("'").append(1228).append("',");
        configTypeNumbers.append("'").append(1276).append("',");
        configTypeNumbers.append("'").append(1444).append("'");

        String selection = "configTypeNumber" + " IN (" + configTypeNumbers + ")";

        // The selection already contains its values inline, so no where arguments are passed.
        List<SyncUserConfig> syncUserConfigs = UserConfigDao.getInstance().queryConfigs(selection, null);

        if (!syncUserConfigs.isEmpty()) {
            for (SyncUserConfig config : syncUserConfigs) {
                // The overrides change only the returned object and are not written back to the
                // userprinter table. For 1220 and 1228, Integer.parseInt throws
                // NumberFormatException when the config value is not a whole number.
                switch (config.getConfigTypeNumber()) {
                    case 1220:
                        localUserPrinter.getSyncUserPrinter().setPrintSize(Integer.parseInt(config.getConfigValue()));
                        break;
                    case 1228:
                        localUserPrinter.getSyncUserPrinter().setPrintSort(Integer.parseInt(config.getConfigValue()));
                        break;
                    case 1276:
                        localUserPrinter.getSyncUserPrinter().setPortTypeRule(config.getConfigValue());
                        break;
                    case 1444:
                        localUserPrinter.getSyncUserPrinter().setOrderPrintTypeRule(config.getConfigValue());
                    default:
                        break;
                }
            }
        }


        // Connection settings come from the first config entry for userPrinterUid 10000. Without
        // one, ip and the flags keep the values of the found or newly created printer.
        List<LocalUserPrinter> localUserPrinters = UserPrinterConfigDao.getInstance().query("userPrinterUid=?", new String[]{10000 + ""});

        if (ListUtil.isNotEmpty(localUserPrinters)) {
            LocalUserPrinter defaultPrinter = localUserPrinters.get(0);
            localUserPrinter.setIp(defaultPrinter.getIp());
            localUserPrinter.setDeviceType(defaultPrinter.getDeviceType());
            localUserPrinter.setKitchenUseReceiptPrinter(defaultPrinter.getKitchenUseReceiptPrinter());
            localUserPrinter.setKdsShowMaterial(defaultPrinter.getKdsShowMaterial());
            localUserPrinter.setBakeKds(defaultPrinter.getBakeKds());
        }
        return localUserPrinter;
    }

    public ArrayList<LocalUserPrinter> getAllPrinters() {
        // The uid<>? filter drops the default printer. Rows whose uid is NULL are dropped too,
        // because comparing NULL with <> is never true in SQLite.
        return queryPrinters("uid<>?", new String[]{"10000"});
    }

    /**
     * No id is supplied, so AUTOINCREMENT assigns one. A printer whose uid already exists
     * conflicts with UNIQUE(uid), and the result of insert is discarded, so the caller gets no
     * sign that the row was not stored.
     */
    public synchronized void insertPrinter(SyncUserPrinter syncUserPrinter) {
        ContentValues cv = new ContentValues();
        cv.put("userId", syncUserPrinter.getUserId());
        cv.put("uid", syncUserPrinter.getUid());
        cv.put("name", syncUserPrinter.getName());
        cv.put("printType", syncUserPrinter.getPrintType());
        cv.put("restaurantArea", syncUserPrinter.getRestaurantArea());
        cv.put("orderPrintTypeRule", syncUserPrinter.getOrderPrintTypeRule());
        cv.put("printSize", syncUserPrinter.getPrintSize());
        cv.put("printSort", syncUserPrinter.getPrintSort());
        cv.put("portTypeRule", syncUserPrinter.getPortTypeRule());

        database.insert("userprinter", null, cv);
    }

    /**
     * 将打印机表中已有的ip等配置转存到打印机配置中
     */
    public void loadPrinters() {
        // Every column is selected, so getColumnIndex below can find ip and the other settings
        // whenever the table actually has them.
        Cursor cursor = database.query("userprinter", // 数据库表的名称
                null, // 要查询的列
                null, // 查询条件
                null, // 查询参数
                null, // group by
                null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // getColumnIndex returns -1 for a column the table lacks. The matching value
                    // then keeps the default set below: an empty ip, 0 for the ints and null for
                    // bakeKds.
                    int uidIndex = cursor.getColumnIndex("uid");
                    int ipIndex = cursor.getColumnIndex("ip");
                    int deviceTypeIndex = cursor.getColumnIndex("deviceType");
                    int kitchenUseReceiptPrinterIndex = cursor.getColumnIndex("kitchenUseReceiptPrinter");
                    int kdsShowMaterialIndex = cursor.getColumnIndex("kdsShowMaterial");
                    int bakeKdsIndex = cursor.getColumnIndex("bakeKds");


                    long uid = -1;
                    String ip = "";
                    int deviceType = 0;
                    int kitchenUseReceiptPrinter = 0;
                    int kdsShowMaterial = 0;
                    String bakeKds = null;


                    if (uidIndex != -1) {
                        uid = cursor.getLong(uidIndex);
                    }

                    if (ipIndex != -1) {
                        ip = cursor.getString(ipIndex);
                    }

                    if (deviceTypeIndex != -1) {
                        deviceType = cursor.getInt(deviceTypeIndex);
                    }
                    if (kitchenUseReceiptPrinterIndex != -1) {
                        kitchenUseReceiptPrinter = cursor.getInt(kitchenUseReceiptPrinterIndex);
                    }
                    if (kdsShowMaterialIndex != -1) {
                        kdsShowMaterial = cursor.getInt(kdsShowMaterialIndex);
                    }
                    if (bakeKdsIndex != -1) {
                        bakeKds = cursor.getString(bakeKdsIndex);
                    }
                    // A row is copied only when a uid column was found. Each copy carries just the
                    // uid plus the connection settings, not the name or rules.
                    if (uid > -1) {
                        LocalUserPrinter localUserPrinter = new LocalUserPrinter();
                        SyncUserPrinter syncUserPrinter = new SyncUserPrinter();
                        syncUserPrinter.setUid(uid);
                        localUserPrinter.setSyncUserPrinter(syncUserPrinter);
                        localUserPrinter.setIp(ip);
                        localUserPrinter.setDeviceType(deviceType);
                        localUserPrinter.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                        localUserPrinter.setKdsShowMaterial(kdsShowMaterial);
                        localUserPrinter.setBakeKds(bakeKds);

                        // 可以存储打印机配置到数据库了
                        UserPrinterConfigDao.getInstance().save(localUserPrinter);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    public ArrayList<LocalUserPrinter> queryPrinters(String where, String[] cArgs) {
        ArrayList<LocalUserPrinter> localUserPrinters = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = userprinter" + ", searchKeywords = " + where + ", values = " + cArgs);
        Cursor cursor = database.query("userprinter", // 数据库表的名称
                null, // 要查询的列
                where, // 查询条件
                cArgs, // 查询参数
                null, // group by
                null, null); // 排序

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Indexes 1 to 9 follow the createTable column order, skipping id at 0.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int printType = cursor.getInt(4);
                    String restaurantArea = cursor.getString(5);
                    String orderPrintTypeRule = cursor.getString(6);
                    // printSize is set on returned printers only when the stored value is not
                    // null.
                    Integer printSize = null;
                    if (!cursor.isNull(7)) {
                        printSize = cursor.getInt(7);
                    }
                    // Unlike printSize, printSort is passed to the setter even when it is null.
                    Integer printSort = null;
                    if (!cursor.isNull(8)) {
                        printSort = cursor.getInt(8);
                    }
                    String portTypeRule = cursor.getString(9);

                    SyncUserPrinter syncUserPrinter = new SyncUserPrinter();
                    syncUserPrinter.setUserId(userId);
                    syncUserPrinter.setUid(uid);
                    syncUserPrinter.setName(name);
                    syncUserPrinter.setPrintType(printType);
                    syncUserPrinter.setRestaurantArea(restaurantArea);
                    syncUserPrinter.setOrderPrintTypeRule(orderPrintTypeRule);
                    if (printSize != null) {
                        syncUserPrinter.setPrintSize(printSize);
                    }
                    syncUserPrinter.setPrintSort(printSort);
                    syncUserPrinter.setPortTypeRule(portTypeRule);

                    LocalUserPrinter localUserPrinter = new LocalUserPrinter();
                    localUserPrinter.setSyncUserPrinter(syncUserPrinter);

                    // 返回打印机配置信息
                    localUserPrinter.setIp("");
                    // Each row costs one extra query against the config store, keyed by this row's
                    // uid. Only the first match is used.
                    List<LocalUserPrinter> localUserPrinters1 = UserPrinterConfigDao.getInstance().query("userPrinterUid=?", new String[]{uid + ""});
                    if (ListUtil.isNotEmpty(localUserPrinters1)) {
                        LocalUserPrinter defaultPrinter = localUserPrinters1.get(0);
                        localUserPrinter.setIp(defaultPrinter.getIp());
                        localUserPrinter.setDeviceType(defaultPrinter.getDeviceType());
                        localUserPrinter.setKitchenUseReceiptPrinter(defaultPrinter.getKitchenUseReceiptPrinter());
                        localUserPrinter.setKdsShowMaterial(defaultPrinter.getKdsShowMaterial());
                        localUserPrinter.setBakeKds(defaultPrinter.getBakeKds());
                    }

                    localUserPrinters.add(localUserPrinter);
                    cursor.moveToNext();
                }

            }
            cursor.close();
        }

        return localUserPrinters;
    }

    public void clearPrinterCache() {
        // Calls clearAll on the config store. ip and the other connection settings then come back
        // empty from queryPrinters until they are saved again.
        UserPrinterConfigDao.getInstance().clearAll();
    }

    /**
     * Writes only to the config store. The printer's row in the userprinter table is left
     * unchanged.
     */
    public final void savePrinter(LocalUserPrinter p) {
        UserPrinterConfigDao.getInstance().save(p);
    }
}
