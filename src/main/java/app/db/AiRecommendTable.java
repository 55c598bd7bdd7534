/*
 * Keeps a count for each pair of a barcode and its replacement barcode in the aiRecommend table,
 * behind a singleton created on first use. saveRecommend first looks up the pair through
 * queryRecommends. If the pair is found, it adds the incoming count to the stored one and updates
 * the row; otherwise it inserts a new row. queryRecommends returns rows with the highest
 * replaceCount first. The database handle is taken in the constructor and taken again each time
 * createTable runs.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.ai.AiRecommend;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import log.Logger2;

public class AiRecommendTable {

    private static AiRecommendTable instance;
    private SQLiteDatabase database;

    /**
     * Synchronized, so two threads calling this for the first time at once still end up with a
     * single instance.
     */
    public synchronized static AiRecommendTable getInstance() {
        if (instance == null) {
            instance = new AiRecommendTable();
        }

        return instance;
    }

    private AiRecommendTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder builder = new StringBuilder();
        // UNIQUE(barcode, replaceBarcode) allows one row per pair, which is why saveRecommend
        // updates a found row instead of inserting a second one.
        builder.append("CREATE TABLE IF NOT EXISTS aiRecommend")
                .append(" (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("name TEXT,")
                .append("barcode TEXT,")
                .append("replaceBarcode TEXT,")
                .append("replaceCount INTEGER,")
                .append("updatedDatetime TEXT,")
                .append("UNIQUE(barcode, replaceBarcode)")
                .append(");");

        database.execSQL(builder.toString());

        return true;
    }

    public synchronized void deleteRecommend(AiRecommend aiRecommend) {
        // Each value is concatenated with "", so a null barcode is bound as the text "null".
        database.delete("aiRecommend", "barcode=? AND replaceBarcode=?", new String[]{aiRecommend.getBarcode() + "", aiRecommend.getReplaceBarcode() + ""});
    }

    public synchronized void saveRecommend(AiRecommend aiRecommend) {
        // The same pair filter as the update below; because of the unique pair, at most one row
        // can match, and the limit "1" keeps the result to that row.
        ArrayList<AiRecommend> list = queryRecommends("barcode=? AND replaceBarcode=?", new String[]{aiRecommend.getBarcode() + "", aiRecommend.getReplaceBarcode() + ""}, "1");

        if (ListUtil.isNotEmpty(list)) {
            ContentValues values = new ContentValues();
            values.put("name", aiRecommend.getName());
            values.put("barcode", aiRecommend.getBarcode());
            values.put("replaceBarcode", aiRecommend.getReplaceBarcode());
            // The incoming count is treated as an increment: with 3 stored and 2 incoming, the row
            // is written with 5.
            int replaceCount = aiRecommend.getReplaceCount() + list.get(0).getReplaceCount();
            values.put("replaceCount", replaceCount);

            // The timestamp is refreshed on every save, both for updates and for inserts.
            values.put("updatedDatetime", DateUtil.getNowDateTime());
            database.update("aiRecommend", values, "barcode=? AND replaceBarcode=?", new String[]{aiRecommend.getBarcode() + "", aiRecommend.getReplaceBarcode() + ""});

            Logger2.info("TableAiRecommend....次数=" + replaceCount);
        } else {
            Logger2.info("TableAiRecommend....次数=" + 1);
            ContentValues values = new ContentValues();
            values.put("name", aiRecommend.getName());
            values.put("barcode", aiRecommend.getBarcode());
            values.put("replaceBarcode", aiRecommend.getReplaceBarcode());
            // A new row starts with the incoming count exactly as given.
            values.put("replaceCount", aiRecommend.getReplaceCount());
            values.put("updatedDatetime", DateUtil.getNowDateTime());
            database.insert("aiRecommend", null, values);
        }
    }

    public ArrayList<AiRecommend> queryRecommends(String searchKeywords, String[] values, String limit) {
        ArrayList<AiRecommend> list = new ArrayList<>();

        // All columns are selected and then read by position (1 to 5, skipping id at 0), so the
        // column order in createTable must stay as declared.
        Cursor cursor = database.query("aiRecommend", null, searchKeywords, values, null, null, "replaceCount DESC", limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    String barcod = cursor.getString(2);
                    String replaceBarcode = cursor.getString(3);
                    int replaceCount = cursor.getInt(4);
                    String updatedDatetime = cursor.getString(5);

                    AiRecommend aiRecommend = new AiRecommend();
                    aiRecommend.setName(name);
                    aiRecommend.setBarcode(barcod);
                    aiRecommend.setReplaceBarcode(replaceBarcode);
                    aiRecommend.setReplaceCount(replaceCount);
                    aiRecommend.setUpdatedDatetime(updatedDatetime);
                    list.add(aiRecommend);
                    cursor.moveToNext();
                }
            }
            // When nothing matches, or the cursor is null, the method returns an empty list, never
            // null.
            cursor.close();
        }

        return list;
    }
}
