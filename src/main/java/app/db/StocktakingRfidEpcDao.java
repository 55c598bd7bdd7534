/*
 * Records which RFID card EPC codes were counted for each product in a stocktaking scheme task, in
 * a table whose name and handle are the BaseTable fields set in the constructor. The unique key on
 * scheme task, product and EPC allows each code once per task and product. deleteEpc removes by
 * exactly that key, insertEpc adds a row, and replaceEpc chains the two so an existing row is
 * swapped for the new one.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.vo.StocktakingSchemeTaskResultOfRfidCardEpc;

/**
 * 盘点方案任务结果EPC号dao
 */
public class StocktakingRfidEpcDao extends BaseTable {
    private static StocktakingRfidEpcDao instance;

    private StocktakingRfidEpcDao() {
        this.tableName = "stocktakingschemetaskresultofrfidcardepc";
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static StocktakingRfidEpcDao getInstance() {
        if (instance == null) {
            instance = new StocktakingRfidEpcDao();
        }

        return instance;
    }


    @Override
    public boolean createTable() {

        // Takes the handle again. Because of the UNIQUE clause, inserting a (schemetaskUid,
        // productUid, rfidCardEpc) triple that is already stored conflicts.
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`schemetaskUserId` INT (10) NOT NULL,"
                + "`schemetaskUid` BIGINT(19) NOT NULL,"
                + "`stocktakingschemetaskresultId` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`rfidCardEpc` varchar(32) NOT NULL,"
                + "UNIQUE(schemetaskUid,productUid,rfidCardEpc)"
                + ");");
        return true;
    }


    public synchronized void deleteEpc(StocktakingSchemeTaskResultOfRfidCardEpc epcVo) {
        db.delete(tableName, "schemetaskUid=? AND productUid=? AND rfidCardEpc=?", new String[]{epcVo.getSchemetaskUid() + "", epcVo.getProductUid() + "", epcVo.getRfidCardEpc()});
    }


    public synchronized void insertEpc(StocktakingSchemeTaskResultOfRfidCardEpc epcVo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("schemetaskUserId", epcVo.getSchemetaskUserId());
        contentValues.put("schemetaskUid", epcVo.getSchemetaskUid());
        contentValues.put("stocktakingschemetaskresultId", epcVo.getStocktakingschemetaskresultId());
        contentValues.put("productUid", epcVo.getProductUid());
        contentValues.put("rfidCardEpc", epcVo.getRfidCardEpc());
        db.insert(tableName, null, contentValues);
    }


    /**
     * Deletes and then inserts on the unique key, so an existing triple is replaced, with the new
     * task user and result id, instead of conflicting. replaceEpc holds this instance's lock for
     * both steps, so no other synchronized call on this DAO can run between them.
     */
    public synchronized void replaceEpc(StocktakingSchemeTaskResultOfRfidCardEpc epcVo) {
        deleteEpc(epcVo);
        insertEpc(epcVo);
    }

}
