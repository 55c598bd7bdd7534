/*
 * Stores appointment records in a local SQLite table named appointment, keyed by a unique uid,
 * through a single shared instance. createTable must run first, since it creates the table and two
 * indexes: one on the begin and end datetimes, one on the customer phone. save writes an
 * Appointment by first calling queryByUid to choose between update and insert. queryByUid rebuilds
 * Appointment objects from rows and turns the payments and products JSON text back into lists with
 * Gson. The database handle is shared state, set in the constructor and fetched again by
 * createTable.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.ApProduct;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.AppointmentPayment;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentDao {

    /**
     * Created lazily in getInstance; because the accessor is synchronized, concurrent first calls
     * still create only one instance.
     */
    private static AppointmentDao instance = null;
    /**
     * Handle used by every query; createTable replaces it with the current value from
     * DatabaseHelper.getDatabase().
     */
    private SQLiteDatabase database;

    private AppointmentDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AppointmentDao getInstance() {
        if (instance == null) {
            instance = new AppointmentDao();
        }

        return instance;
    }

    /**
     * Column order matters here because queryByUid reads most fields by position: id is index 0,
     * uid 1, status 2, and so on up to payments at 24, so inserting or reordering columns would
     * shift those reads. IF NOT EXISTS makes repeated calls harmless, but an existing table keeps
     * its old columns, which is why produceStatus and shipStatus are looked up by name when
     * reading.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sp = "CREATE TABLE IF NOT EXISTS appointment ";
        sp += " (";
        sp += " id INTEGER PRIMARY KEY AUTOINCREMENT,";
        sp += " uid INTEGER,";
        sp += " status INTEGER,";
        sp += " beReservedorUid INTEGER,";
        sp += " beginDateTime TEXT,";
        sp += " endDateTime TEXT,";
        sp += " customerUid INTEGER,";
        sp += " customerName TEXT,";
        sp += " customerTel TEXT,";
        sp += " remarks TEXT,";
        sp += " createdDatetime TEXT,";
        sp += " updateDateTime TEXT,";
        sp += " prepayAount decimal(10,5),";
        sp += " appointAmount decimal(10,5),";
        sp += " payMethodCode INTEGER,";
        sp += " payMethod TEXT,";
        sp += " pickupType INTEGER,";
        sp += " appointmentType INTEGER,";
        sp += " areaNumber INTEGER,";
        sp += " markNumber INTEGER,";
        sp += " serviceObjectName TEXT,";
        sp += " serviceObjectSex INTEGER,";
        sp += " serviceObjectTypeName TEXT,";
        sp += " serviceObjectEntityKey INTEGER,";
        sp += " payments TEXT,";
        sp += " produceStatus INTEGER,";
        sp += " shipStatus INTEGER,";
        sp += " products TEXT,";
        sp += " numberOfPeople INTEGER,";
        // UNIQUE(uid) makes an insert fail for a second row with the same uid, so save checks for
        // an existing row first.
        sp += " UNIQUE(uid)";
        sp += " );";
        database.execSQL(sp);

        database.execSQL("CREATE INDEX IF NOT EXISTS `appointmentDatetimeIdx` ON `appointment` (`beginDateTime`, `endDateTime`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `appointmentCustomerTelIdx` ON `appointment` (`customerTel`);");

        return true;
    }

    /**
     * Returns true only when at least one row was removed, so a uid with no row gives false. The
     * uid is bound as its decimal string, e.g. 42 becomes "42".
     */
    public synchronized boolean deleteByUid(long uid) {
        return database.delete("appointment", "uid=?", new String[]{uid + ""}) > 0;
    }

    /**
     * Upserts by uid: a null appointment is ignored; otherwise all fields are mapped to columns,
     * and the row is updated if queryByUid finds one or inserted if not. Because the method is
     * synchronized, two saves of the same uid cannot both see no row and both insert.
     */
    public synchronized void save(Appointment appointment) {
        if (appointment == null) return;

        ContentValues cv = new ContentValues();
        cv.put("uid", appointment.getUid());
        cv.put("status", appointment.getStatus());
        cv.put("beReservedorUid", appointment.getBeReservedorUid());
        cv.put("beginDateTime", appointment.getBeginDateTime());
        cv.put("endDateTime", appointment.getEndDateTime());
        cv.put("customerUid", appointment.getCustomerUid());
        cv.put("customerName", appointment.getCustomerName());
        cv.put("customerTel", appointment.getCustomerTel());
        cv.put("remarks", appointment.getRemarks());
        cv.put("createdDatetime", appointment.getCreatedDatetime());
        cv.put("updateDateTime", appointment.getUpdateDateTime());
        // Amounts are stored as text produced by AmountUtils.formatDefault, and queryByUid parses
        // that text back with new BigDecimal.
        cv.put("prepayAount", AmountUtils.formatDefault(appointment.getPrepayAount()));
        cv.put("appointAmount", AmountUtils.formatDefault(appointment.getAppointAmount()));
        cv.put("payMethodCode", appointment.getPayMethodCode());
        cv.put("payMethod", appointment.getPayMethod());
        cv.put("pickupType", appointment.getPickupType());
        cv.put("appointmentType", appointment.getAppointmentType());
        cv.put("areaNumber", appointment.getAreaNumber());
        cv.put("markNumber", appointment.getMarkNumber());
        cv.put("serviceObjectName", appointment.getServiceObjectName());
        cv.put("serviceObjectSex", appointment.getServiceObjectSex());
        cv.put("serviceObjectTypeName", appointment.getServiceObjectTypeName());
        cv.put("serviceObjectEntityKey", appointment.getServiceObjectEntityKey());
        // payments and products are stored as Gson JSON text, which queryByUid decodes with
        // TypeTokens; Gson writes a null list as the JSON literal null.
        cv.put("payments", JsonUtil.getGson().toJson(appointment.getPayments()));
        cv.put("produceStatus", appointment.getProduceStatus());
        cv.put("shipStatus", appointment.getShipStatus());
        cv.put("products", JsonUtil.getGson().toJson(appointment.getProducts()));
        // numberOfPeople also goes through Gson, so the column receives the number's JSON text (4
        // becomes "4"); queryByUid reads it back with CursorUtil.getInt.
        cv.put("numberOfPeople", JsonUtil.getGson().toJson(appointment.getNumberOfPeople()));

        // Full rows are read back only to decide between update and insert; an empty list means no
        // row has this uid.
        if (ListUtil.isNotEmpty(queryByUid(appointment.getUid()))) {
            database.update("appointment", cv, "uid=?", new String[]{appointment.getUid() + ""});
        } else {
            database.insert("appointment", null, cv);
        }
    }

    /**
     * Returns every row with the given uid as an Appointment, or an empty list when none match;
     * with UNIQUE(uid) there is at most one.
     */
    public List<Appointment> queryByUid(long uid) {
        List<Appointment> out = new ArrayList<>();
        Cursor cursor = database.query("appointment", null, "uid=?", new String[]{uid + ""}, null, null, null);
        try {
        // moveToFirst returns false on an empty result, so no rows leaves out empty.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Appointment appointment = new Appointment();

                // Index 0 is the autoincrement id and is not copied; positions 1 to 24 follow the
                // column order in createTable.
                long uid1 = cursor.getLong(1);
                int status = cursor.getInt(2);
                long beReservedorUid = cursor.getLong(3);
                String beginDateTime = cursor.getString(4);
                String endDateTime = cursor.getString(5);
                long customerUid = cursor.getLong(6);
                String customerName = cursor.getString(7);
                String customerTel = cursor.getString(8);
                String remarks = cursor.getString(9);
                String createdDatetime = cursor.getString(10);
                String updateDateTime = cursor.getString(11);
                // Parses the stored text, e.g. "12.5" becomes 12.5; the column must hold a numeric
                // string, because BigDecimal throws on anything else.
                BigDecimal prepayAount = new BigDecimal(cursor.getString(12));
                BigDecimal appointAmount = new BigDecimal(cursor.getString(13));
                int payMethodCode = cursor.getInt(14);
                String payMethod = cursor.getString(15);
                int pickupType = cursor.getInt(16);
                int appointmentType = cursor.getInt(17);
                long areaNumber = cursor.getLong(18);
                long markNumber = cursor.getLong(19);
                String serviceObjectName = cursor.getString(20);
                int serviceObjectSex = cursor.getInt(21);
                String serviceObjectTypeName = cursor.getString(22);
                long serviceObjectEntityKey = cursor.getLong(23);
                String payments = cursor.getString(24);
                // products and numberOfPeople are fetched by column name through CursorUtil
                // instead of by position.
                String products = CursorUtil.getString(cursor, "products");
                int numberOfPeople = CursorUtil.getInt(cursor, "numberOfPeople");

                appointment.setUid(uid1);
                appointment.setStatus(status);
                appointment.setBeReservedorUid(beReservedorUid);
                appointment.setBeginDateTime(beginDateTime);
                appointment.setEndDateTime(endDateTime);
                appointment.setCustomerUid(customerUid);
                appointment.setCustomerName(customerName);
                appointment.setCustomerTel(customerTel);
                appointment.setRemarks(remarks);
                appointment.setCreatedDatetime(createdDatetime);
                appointment.setUpdateDateTime(updateDateTime);
                appointment.setPrepayAount(prepayAount);
                appointment.setAppointAmount(appointAmount);
                appointment.setPayMethodCode(payMethodCode);
                appointment.setPayMethod(payMethod);
                appointment.setPickupType(pickupType);
                appointment.setAppointmentType(appointmentType);
                appointment.setAreaNumber(areaNumber);
                appointment.setMarkNumber(markNumber);
                appointment.setServiceObjectName(serviceObjectName);
                appointment.setServiceObjectSex(serviceObjectSex);
                appointment.setServiceObjectTypeName(serviceObjectTypeName);
                appointment.setServiceObjectEntityKey(serviceObjectEntityKey);
                // An empty payments string leaves the payments unset; otherwise the JSON is
                // decoded into a List<AppointmentPayment>, with the anonymous TypeToken carrying
                // the generic type.
                if (StringUtil2.isNotEmpty(payments)) {
                    List<AppointmentPayment> paymentList = JsonUtil.getGson().fromJson(payments, new TypeToken<List<AppointmentPayment>>() {
                    }.getType());
                    appointment.setPayments(paymentList);
                }
                //produceStatus shipStatus 列可能不存在或为空
                int produceStatusColumnIndex = cursor.getColumnIndex("produceStatus");
                // getColumnIndex returns -1 when the column is absent; in that case, or when the
                // value is NULL, the setter is skipped and the Appointment keeps its default.
                if (produceStatusColumnIndex != -1 && !cursor.isNull(produceStatusColumnIndex)) {
                    appointment.setProduceStatus(cursor.getInt(produceStatusColumnIndex));
                }
                int shipStatusColumnIndex = cursor.getColumnIndex("shipStatus");
                if (shipStatusColumnIndex != -1 && !cursor.isNull(shipStatusColumnIndex)) {
                    appointment.setShipStatus(cursor.getInt(shipStatusColumnIndex));
                }
                if (StringUtil2.isNotEmpty(products)) {
                    List<ApProduct> productList = JsonUtil.getGson().fromJson(products, new TypeToken<List<ApProduct>>() {
                    }.getType());
                    appointment.setProducts(productList);
                }
                appointment.setNumberOfPeople(numberOfPeople);

                out.add(appointment);

                // Advancing here is what ends the loop once isAfterLast becomes true.
                cursor.moveToNext();
            }
        }
        } finally {
        // The finally block closes the cursor even if parsing a row throws.
        if (cursor != null) {
            cursor.close();
        }
        }

        return out;
    }

}
