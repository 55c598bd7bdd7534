/*
 * Persists restaurant areas in the restaurantArea table and keeps each area's tables in step
 * through RestaurantTableDao, so an area and its tables are written, replaced and read together.
 * queryAreas loads each area row, then loads that area's tables by restaurantAreaUid and copies
 * the area's name and seating fee name onto them. Writes go through saveArea, which picks
 * insertArea or updateArea depending on whether a row with the same uid exists. The table name and
 * the db handle are fields of the BaseTable parent, and createTable sets db from DatabaseHelper.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

public class RestaurantAreaDao extends BaseTable {
    private static RestaurantAreaDao instance;

    /**
     * Only the inherited tableName is set here; the db handle is assigned in createTable.
     */
    private RestaurantAreaDao() {
        tableName = "restaurantArea";
    }

    public static synchronized RestaurantAreaDao getInstance() {
        if (instance == null) {
            instance = new RestaurantAreaDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS restaurantArea ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "name TEXT,"
                + "userId INTEGER,"
                + "areaType INTEGER,"
                + "seatingFeeName VARCHAR DEFAULT NULL,"
                + "swapTableEnablePrinter INTEGER DEFAULT NULL,"
                + "sortNo INTEGER,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }

    /**
     * Deletes the area row by uid, then deletes only the tables listed on the passed object.
     * Tables stored under this area but missing from that list are not touched.
     */
    public synchronized void removeArea(SdkRestaurantArea sdkRestaurantArea) {
        db.delete("restaurantArea", "uid=?", new String[]{"" + sdkRestaurantArea.getUid()});
        List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                restaurantTableDao.deleteRestaurantTable(table);
            }
        }
    }

    public synchronized void updateArea(SdkRestaurantArea sdkRestaurantArea) {
        ContentValues cv = new ContentValues();

        cv.put("uid", sdkRestaurantArea.getUid());
        cv.put("name", sdkRestaurantArea.getName());
        cv.put("userId", sdkRestaurantArea.getUserId());
        cv.put("areaType", sdkRestaurantArea.getAreaType());
        cv.put("seatingFeeName", sdkRestaurantArea.getSeatingFeeName());
        cv.put("swapTableEnablePrinter", sdkRestaurantArea.getSwapTableEnablePrinter());
        cv.put("sortNo", sdkRestaurantArea.getSortNo());
        // The where clause uses the same uid that is being written, so the uid column itself keeps
        // its value.
        db.update("restaurantArea", cv, "uid=?", new String[]{"" + sdkRestaurantArea.getUid()});

        // Tables are replaced, not merged. Every table stored under this area's uid is deleted,
        // then each table on the object is inserted anew, so an area whose list is null or empty
        // ends up with no tables.
        RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
        List<SdkRestaurantTable> tables = restaurantTableDao.queryRestaurantTables("restaurantAreaUid=?", new String[]{"" + sdkRestaurantArea.getUid()});
        if (tables != null && tables.size() > 0) {
            for (SdkRestaurantTable table : tables) {
                restaurantTableDao.deleteRestaurantTable(table);
            }
        }

        List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                restaurantTableDao.insertRestaurantTable(table);
            }
        }
    }

    /**
     * Unlike updateArea, the tables go through saveRestaurantTable rather than
     * insertRestaurantTable, and existing tables for this uid are not deleted first.
     */
    public synchronized void insertArea(SdkRestaurantArea sdkRestaurantArea) {
        ContentValues cv = new ContentValues();

        cv.put("uid", sdkRestaurantArea.getUid());
        cv.put("name", sdkRestaurantArea.getName());
        cv.put("userId", sdkRestaurantArea.getUserId());
        cv.put("areaType", sdkRestaurantArea.getAreaType());
        cv.put("seatingFeeName", sdkRestaurantArea.getSeatingFeeName());
        cv.put("swapTableEnablePrinter", sdkRestaurantArea.getSwapTableEnablePrinter());
        cv.put("sortNo", sdkRestaurantArea.getSortNo());
        db.insert("restaurantArea", null, cv);

        List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                restaurantTableDao.saveRestaurantTable(table);
            }
        }
    }

    /**
     * Example: an area with uid 42 and no row where uid=42 is inserted together with its tables. A
     * second call with the same uid updates that row and replaces its tables.
     */
    public void saveArea(SdkRestaurantArea sdkRestaurantArea) {
        if (!hasRows("uid=?", new String[]{"" + sdkRestaurantArea.getUid()})) {
            insertArea(sdkRestaurantArea);
        } else {
            updateArea(sdkRestaurantArea);
        }
    }

    /**
     * Always returns a list, which is empty when nothing matches; each area row found triggers one
     * extra table query.
     */
    public ArrayList<SdkRestaurantArea> queryAreas(String searchKeywords, String[] values) {
        ArrayList<SdkRestaurantArea> list = new ArrayList<>();
        Cursor c = db.query("restaurantArea", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();

                while (!c.isAfterLast()) {
                    long id = c.getLong(0);
                    long uid = c.getLong(1);
                    String name = c.getString(2);
                    long userId = c.getLong(3);
                    int areaType = c.getInt(4);
                    String seatingFeeName = c.getString(5);
                    // A NULL swapTableEnablePrinter stays null, while a NULL sortNo becomes 0.
                    Integer swapTableEnablePrinter = c.isNull(6) ? null : c.getInt(6);
                    int sortNo = c.isNull(7) ? 0 : c.getInt(7);

                    // The area name and seating fee name set on each table come from this area
                    // row, not from the table store.
                    List<SdkRestaurantTable> sdkRestaurantTables = restaurantTableDao.queryRestaurantTables("restaurantAreaUid=?", new String[]{"" + uid});
                    for (SdkRestaurantTable table : sdkRestaurantTables) {
                        table.setRestaurantAreaName(name);
                        table.setAreaSeatingFeeName(seatingFeeName);
                    }

                    SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(uid, name, userId, areaType, sdkRestaurantTables);
                    sdkRestaurantArea.setSeatingFeeName(seatingFeeName);
                    sdkRestaurantArea.setSwapTableEnablePrinter(swapTableEnablePrinter);
                    sdkRestaurantArea.setSortNo(sortNo);
                    list.add(sdkRestaurantArea);
                    c.moveToNext();
                }
            }

            c.close();
        }
        return list;
    }

    /**
     * query, queryRestaurantAreas and search are alternate names; each returns the result of
     * queryAreas unchanged.
     */
    public ArrayList<SdkRestaurantArea> query(String searchKeywords, String[] values) {
        return queryAreas(searchKeywords, values);
    }

    public ArrayList<SdkRestaurantArea> queryRestaurantAreas(String searchKeywords, String[] values) {
        return queryAreas(searchKeywords, values);
    }

    public ArrayList<SdkRestaurantArea> search(String searchKeywords, String[] values) {
        return queryAreas(searchKeywords, values);
    }
}
