/*
 * Keeps the text fields of package labels in the packageLabelText table, with each row tied to a
 * label mode by its index. A mode's texts can be inserted, updated by parameter name or deleted as
 * a group, and queryText turns matching rows back into PackageLabelText objects. The write methods
 * lock the singleton, but queryText does not. Boolean flags are stored as 1 or 0 and read back by
 * comparing with 1.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class PackageLabelTextDb {
    private static PackageLabelTextDb instance;
    private SQLiteDatabase database;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * build two.
     */
    public static synchronized PackageLabelTextDb getInstance() {
        if (instance == null) {
            instance = new PackageLabelTextDb();
        }
        return instance;
    }

    /**
     * The handle is taken once here and taken again in createTable, so after the table is created
     * the instance works on the database DatabaseHelper currently returns.
     */
    private PackageLabelTextDb() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Columns come in a fixed order, id then modeIndex then parameter through enable, and
        // queryText depends on that order because it reads by position.
        database.execSQL("CREATE TABLE IF NOT EXISTS packageLabelText ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "modeIndex INT NOT NULL,"
                + "parameter VARCHAR(32) NOT NULL,"
                + "prefix VARCHAR(8) DEFAULT NULL,"
                + "suffix VARCHAR(8) DEFAULT NULL,"
                + "extText VARCHAR(32) DEFAULT NULL,"
                + "x INT NOT NULL,"
                + "y INT NOT NULL,"
                + "isDoubleWidth TINYINT(4) NOT NULL,"
                + "isDoubleHeight TINYINT(4) NOT NULL,"
                + "width INT NOT NULL,"
                + "height INT DEFAULT NULL,"
                + "enable TINY(2) DEFAULT 1"
                + ");");
        return true;
    }

    /**
     * Removes every text row of the given mode at once; the index is turned into a string because
     * selection arguments are strings.
     */
    public synchronized void deleteByMode(PackageLabelMode mode) {
        database.delete("packageLabelText", "modeIndex=?", new String[]{mode.getIndex() + ""});
    }

    /**
     * Rewrites the row whose modeIndex and parameter both match, for example mode index 2 and
     * parameter "name" gives modeIndex='2' AND parameter='name'; if no row matches, nothing is
     * changed and nothing is inserted.
     */
    public synchronized void updateText(PackageLabelMode mode, PackageLabelText text) {
        ContentValues values = new ContentValues();
        values.put("modeIndex", mode.getIndex());
        values.put("parameter", text.getParameter());
        values.put("prefix", text.getPrefix());
        values.put("suffix", text.getSuffix());
        values.put("extText", text.getExtText());
        values.put("x", text.getX());
        values.put("y", text.getY());
        values.put("isDoubleWidth", text.isDoubleWidth() ? 1 : 0);
        values.put("isDoubleHeight", text.isDoubleHeight() ? 1 : 0);
        values.put("width", text.getWidth());
        values.put("height", text.getHeight());
        // enable is always written out, so the schema default of 1 is used only by rows written
        // some other way.
        values.put("enable", text.getEnable() ? 1 : 0);

        // The parameter is part of both the new values and the match, so updating a row under a
        // different parameter name is not possible through this call.
        database.update("packageLabelText", values, "modeIndex=? AND parameter=?", new String[]{mode.getIndex() + "", text.getParameter()});
    }

    /**
     * Adds a new row with the same field mapping as updateText; there is no check for an existing
     * row with the same mode and parameter.
     */
    public synchronized void insertText(PackageLabelMode mode, PackageLabelText text) {
        ContentValues values = new ContentValues();
        values.put("modeIndex", mode.getIndex());
        values.put("parameter", text.getParameter());
        values.put("prefix", text.getPrefix());
        values.put("suffix", text.getSuffix());
        values.put("extText", text.getExtText());
        values.put("x", text.getX());
        values.put("y", text.getY());
        values.put("isDoubleWidth", text.isDoubleWidth() ? 1 : 0);
        values.put("isDoubleHeight", text.isDoubleHeight() ? 1 : 0);
        values.put("width", text.getWidth());
        values.put("height", text.getHeight());
        values.put("enable", text.getEnable() ? 1 : 0);

        database.insert("packageLabelText", null, values);
    }

    /**
     * searchKeywords is a SQL WHERE clause with ? placeholders that values fills in order; every
     * column is selected and read by position.
     */
    public ArrayList<PackageLabelText> queryText(String searchKeywords, String[] values) {
        ArrayList<PackageLabelText> texts = new ArrayList<PackageLabelText>();
        Logger2.debug("GGG database = " + database + ", tbname = packageLabelText, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("packageLabelText", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Reading starts at position 2, so the id and modeIndex columns are not copied
                    // into the returned objects; callers tell modes apart by the selection.
                    String parameter = cursor.getString(2);
                    String prefix = cursor.getString(3);
                    String suffix = cursor.getString(4);
                    String extText = cursor.getString(5);
                    int x = cursor.getInt(6);
                    int y = cursor.getInt(7);
                    // A flag counts as true only when the stored value is exactly 1; any other
                    // number reads as false.
                    boolean isDoubleWidth = cursor.getInt(8) == 1;
                    boolean isDoubleHeight = cursor.getInt(9) == 1;
                    int width = cursor.getInt(10);
                    int height = cursor.getInt(11);
                    boolean enable = cursor.getInt(12) == 1;

                    PackageLabelText text = new PackageLabelText();
                    text.setParameter(parameter);
                    text.setPrefix(prefix);
                    text.setSuffix(suffix);
                    text.setExtText(extText);
                    text.setX(x);
                    text.setY(y);
                    text.setDoubleWidth(isDoubleWidth);
                    text.setDoubleHeight(isDoubleHeight);
                    text.setWidth(width);
                    text.setHeight(height);
                    text.setEnable(enable);
                    texts.add(text);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not rows were found, and an empty list is returned
            // when nothing matches.
            cursor.close();
        }
        return texts;
    }
}
