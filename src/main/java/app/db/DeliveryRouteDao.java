/*
 * Keeps delivery routes in the deliveryRoute table, unique per uid, and rebuilds SyncDeliveryRoute
 * objects from its rows. The singleton takes its database handle from DatabaseHelper when it is
 * built, and createTable fetches it again before creating the table. getRouteById goes through
 * queryRoutes with an id condition, so both use the same column-to-field mapping.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class DeliveryRouteDao {
    private static DeliveryRouteDao instance;
    private SQLiteDatabase database;

    private DeliveryRouteDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized DeliveryRouteDao getInstance() {
        if (instance == null) {
            instance = new DeliveryRouteDao();
        }

        return instance;
    }

    /**
     * queryRoutes reads columns by position, so the order declared here must match its indexes: 0
     * is id, 1 is userId, 2 is uid, and so on up to 9 for assignEndDate.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder ssb = new StringBuilder();

        ssb.append("CREATE TABLE IF NOT EXISTS deliveryRoute (");
        ssb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        ssb.append("userId INTEGER,");
        ssb.append("uid INTEGER,");
        ssb.append("routeNumber TEXT,");
        ssb.append("routeName TEXT,");
        ssb.append("enable INTEGER,");
        ssb.append("createUserId INTEGER,");
        ssb.append("isDefaultRoute INTEGER,");
        ssb.append("assignBeginDate VARCHAR,");
        ssb.append("assignEndDate VARCHAR,");
        ssb.append("UNIQUE(uid)");
        ssb.append(");");

        database.execSQL(ssb.toString());

        return true;
    }

    /**
     * Looks up by the local autoincrement id, not by uid. Returns the first match, or null when
     * nothing matches.
     */
    public SyncDeliveryRoute getRouteById(int routeId) {
        ArrayList<SyncDeliveryRoute> syncDeliveryRoutes = DeliveryRouteDao.getInstance().queryRoutes("id=?",
                new String[]{"" + routeId});

        if (ListUtil.isNotEmpty(syncDeliveryRoutes)) {
            return syncDeliveryRoutes.get(0);
        }
        return null;
    }

    /**
     * Always returns a list, which is empty when nothing matches. searchKeywords is a WHERE clause
     * whose ? placeholders are filled from values; passing null for both returns every route.
     */
    public ArrayList<SyncDeliveryRoute> queryRoutes(String searchKeywords, String[] values) {
        ArrayList<SyncDeliveryRoute> list = new ArrayList<>();

        Logger2.debug("GGG " + "database = " + database + ", tbname = " + "deliveryRoute" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor c = database.query("deliveryRoute", null, searchKeywords, values, null, null, null);

        // The cursor is closed whether or not it had rows, and the list built so far is returned
        // either way.
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int id = c.getInt(0);
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String routeNumber = c.getString(3);
                    String routeName = c.getString(4);
                    short enable = c.getShort(5);
                    int createUserId = c.getInt(6);
                    int isDefaultRoute = c.getInt(7);
                    String assignBeginDate = c.getString(8);
                    String assignEndDate = c.getString(9);

                    SyncDeliveryRoute instance = new SyncDeliveryRoute();
                    instance.setId(id);
                    instance.setUserId(userId);
                    instance.setUid(uid);
                    instance.setRouteNumber(routeNumber);
                    instance.setRouteName(routeName);
                    instance.setEnable(enable);
                    instance.setCreateUserId(createUserId);
                    instance.setIsDefaultRoute(isDefaultRoute);
                    instance.setAssignBeginDate(assignBeginDate);
                    instance.setAssignEndDate(assignEndDate);
                    list.add(instance);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return list;
    }

}
