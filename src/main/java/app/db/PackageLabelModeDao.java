/*
 * Stores label layout templates in the packageLabelMode table, one row per slot number held in
 * index_, and seeds two default templates together with their text rows. One shared instance from
 * getInstance holds the database handle, and createTable must have built the table before exists,
 * insert or query touch it. initDefaultTemplates picks one pair of seeding methods by an industry
 * check. Each seeding method writes a mode row, then passes that mode object and one reused text
 * object to PackageLabelTextDb for every text line. query rebuilds mode objects from rows by
 * column position and attaches each mode's text rows, looked up by modeIndex.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;

import com.tencent.wcdb.database.SQLiteDatabase;

import app.resources.StringIds;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PackageLabelModeDao {
    /**
     * Slot numbers for the two default templates. The seeding methods use them both as the index_
     * value written and as the key of the exists check, so changing one moves where its template
     * is written and where it is looked for.
     */
    public int firstIndex = 0;
    public int secondIndex = 1;
    private static PackageLabelModeDao instance = null;
    /**
     * Taken from DatabaseHelper when the instance is built and taken again by createTable; every
     * query and write in this class goes through it.
     */
    private SQLiteDatabase db;

    private PackageLabelModeDao() {
        this.db = DatabaseHelper.getDatabase();
    }

    /**
     * Only the id column is fetched and the query is limited to one row, so the count is 0 or 1. A
     * null cursor counts as no row.
     */
    private boolean exists(int index) {
        String[] columns = {"id"};
        String selection = "index_=?";
        String[] selectionArgs = {index + ""};
        Cursor cursor = db.query("packageLabelMode", columns, selection, selectionArgs, null, null, null, "1");
        boolean exists = false;

        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }

        return exists;
    }

    /**
     * Builds the shared instance on first use; synchronized so two first callers cannot each
     * construct one.
     */
    public static synchronized PackageLabelModeDao getInstance() {
        if (instance == null)
            instance = new PackageLabelModeDao();

        return instance;
    }

    /**
     * Seeds slot firstIndex with the full default layout only while that slot has no row, so
     * repeated calls leave an existing template and its text rows as they are.
     */
    private void addFullDefaultTemplate() {
        if (!exists(firstIndex)) {
            PackageLabelTextDb packageLabelTextDb = PackageLabelTextDb.getInstance();

            PackageLabelMode mode = new PackageLabelMode();
            mode.setName(ManagerApp.getInstance().getString(StringIds.package_label_template_default_1));
            mode.setIndex(firstIndex);
            mode.setWidth(70);
            mode.setHeight(38);
            mode.setGap(6);
            mode.setMargin(2);
            mode.setReverse(true);
            insert(mode);

            // The mode row was stored with gap 6 and reverse true. These changes only alter the
            // object handed to insertText below, which sees gap 0, reverse false and the unchanged
            // margin 2.
            mode.setGap(0);
            mode.setReverse(false);

            // One text object is reused for every line. Position and width are set anew for each
            // entry, and any flag set for a single entry (double size, disabled, height) is reset
            // right after that entry's insert so it does not reach the next one.
            PackageLabelText t = new PackageLabelText();
            t.setParameter("#{店名}");
            t.setX(256);
            t.setY(24);
            t.setWidth(280);
            packageLabelTextDb.insertText(mode, t);


            t.setParameter("#{品名}");
            t.setX(104);
            t.setY(78);
            t.setWidth(432);
            packageLabelTextDb.insertText(mode, t);

            t.setParameter("#{总额}");
            t.setX(336);
            t.setY(164);
            t.setWidth(200);
            t.setDoubleWidth(true);
            t.setDoubleHeight(true);
            packageLabelTextDb.insertText(mode, t);
            t.setDoubleWidth(false);
            t.setDoubleHeight(false);

            t.setParameter("#{自定义1}");
            t.setX(72);
            t.setY(128);
            t.setWidth(84);
            t.setEnable(false);
            packageLabelTextDb.insertText(mode, t);

            t.setEnable(true);
            t.setParameter("#{单位}");
            t.setX(208);
            t.setY(128);
            t.setWidth(84);
            packageLabelTextDb.insertText(mode, t);

            t.setParameter("#{规格}");
            t.setX(72);
            t.setY(160);
            t.setWidth(84);
            packageLabelTextDb.insertText(mode, t);

            t.setParameter("#{自定义2}");
            t.setX(208);
            t.setY(160);
            t.setWidth(84);
            t.setEnable(false);
            packageLabelTextDb.insertText(mode, t);

            t.setEnable(true);
            t.setParameter("#{电子秤条码}");
            t.setX(72);
            t.setY(200);
            t.setWidth(240);
            // Only the barcode entry carries a height, 56; resetting it to 0 afterwards keeps the
            // object's height at 0 for any later use.
            t.setHeight(56);
            packageLabelTextDb.insertText(mode, t);
            t.setHeight(0);
        }
    }

    /**
     * Seeds slot secondIndex with a smaller layout while that slot has no row. Every line between
     * the first and the last gets a caption prefix, and the prefix is set back to an empty string
     * between entries, so the final barcode entry goes in with none.
     */
    private void addLabelDefaultTemplate() {
        if (!exists(secondIndex)) {
            PackageLabelTextDb packageLabelTextDb = PackageLabelTextDb.getInstance();

            PackageLabelMode mode = new PackageLabelMode();
            mode.setName(ManagerApp.getInstance().getString(StringIds.package_label_template_default_2));
            mode.setIndex(secondIndex);
            mode.setWidth(40);
            mode.setHeight(30);
            mode.setGap(2);
            mode.setMargin(1);
            mode.setReverse(false);
            insert(mode);

            // After the row is saved, gap and margin are zeroed on the object passed to
            // insertText; reverse is already false.
            mode.setGap(0);
            mode.setMargin(0);

            PackageLabelText t = new PackageLabelText();
            t.setParameter("#{店名}");
            t.setX(80);
            t.setY(8);
            t.setWidth(136);
            packageLabelTextDb.insertText(mode, t);

            t.setParameter("#{品名}");
            t.setPrefix("品名 ");
            t.setX(16);
            t.setY(38);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{总额}");
            t.setPrefix("总额 ");
            t.setX(16);
            t.setY(68);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{规格}");
            t.setPrefix("规格 ");
            t.setX(16);
            t.setY(98);
            t.setWidth(160);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{单位}");
            t.setPrefix("单位 ");
            t.setX(160);
            t.setY(98);
            t.setWidth(160);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{自定义1}");
            t.setPrefix("产地 ");
            t.setX(16);
            t.setY(128);
            t.setWidth(160);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{自定义2}");
            t.setPrefix("等级 ");
            t.setX(160);
            t.setY(128);
            t.setWidth(160);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{电子秤条码}");
            t.setX(24);
            t.setY(158);
            t.setWidth(244);
            t.setHeight(56);
            packageLabelTextDb.insertText(mode, t);
            t.setHeight(0);
        }
    }

    /**
     * Seeds slot firstIndex with the compact layout, which initDefaultTemplates uses when
     * IndustryChecks.isAiWeighing is true. It shares the slot and the default name with
     * addFullDefaultTemplate, so whichever layout first fills an empty slot is the one that stays
     * there.
     */
    private void addCompactTemplate1() {
        if (!exists(firstIndex)) {
            PackageLabelTextDb packageLabelTextDb = PackageLabelTextDb.getInstance();

            PackageLabelMode mode = new PackageLabelMode();
            PackageLabelText t = new PackageLabelText();
            mode.setName(ManagerApp.getInstance().getString(StringIds.package_label_template_default_1));
            mode.setIndex(firstIndex);
            mode.setWidth(40);
            mode.setHeight(30);
            mode.setGap(2);
            mode.setMargin(1);
            mode.setReverse(false);
            insert(mode);

            mode.setGap(0);
            mode.setMargin(0);

            t.setParameter("#{品名}");
            t.setX(16);
            t.setY(1);
            t.setWidth(288);
            t.setDoubleWidth(true);
            t.setDoubleHeight(true);
            packageLabelTextDb.insertText(mode, t);
            t.setDoubleWidth(false);
            t.setDoubleHeight(false);

            t.setPrefix("");
            // Unlike the other entries, this parameter holds two placeholders in one string.
            t.setParameter("#{重量} #{单位}");
            t.setPrefix("重量：");
            t.setX(16);
            t.setY(56);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{单价}");
            t.setPrefix("单价：");
            // X is not set here, so it stays at 16 from the entry above.
            t.setY(86);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{总额}");
            t.setPrefix("总额：");
            t.setX(16);
            t.setY(116);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{电子秤条码}");
            t.setX(16);
            t.setY(146);
            t.setWidth(244);
            t.setHeight(56);
            packageLabelTextDb.insertText(mode, t);
            t.setHeight(0);
        }
    }

    /**
     * Seeds slot secondIndex with a larger compact layout while that slot has no row. It repeats
     * addCompactTemplate1's entries with Y spaced 35 apart (63, 98, 133, 168) and adds a #{店名}
     * line at Y 253 after the barcode.
     */
    private void addCompactTemplate2() {
        if (!exists(secondIndex)) {
            PackageLabelTextDb packageLabelTextDb = PackageLabelTextDb.getInstance();

            PackageLabelMode mode = new PackageLabelMode();
            PackageLabelText t = new PackageLabelText();
            mode.setName(ManagerApp.getInstance().getString(StringIds.package_label_template_default_2));
            mode.setIndex(secondIndex);
            mode.setWidth(60);
            mode.setHeight(40);
            mode.setGap(2);
            mode.setMargin(1);
            mode.setReverse(false);
            insert(mode);

            mode.setGap(0);
            mode.setMargin(0);

            t.setParameter("#{品名}");
            t.setX(16);
            t.setY(8);
            t.setWidth(288);
            t.setDoubleWidth(true);
            t.setDoubleHeight(true);
            packageLabelTextDb.insertText(mode, t);
            t.setDoubleWidth(false);
            t.setDoubleHeight(false);

            t.setPrefix("");
            t.setParameter("#{重量} #{单位}");
            t.setPrefix("重量：");
            t.setX(16);
            t.setY(63);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{单价}");
            t.setPrefix("单价：");
            t.setY(98);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{总额}");
            t.setPrefix("总额：");
            t.setX(16);
            t.setY(133);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);

            t.setPrefix("");
            t.setParameter("#{电子秤条码}");
            t.setX(16);
            t.setY(168);
            t.setWidth(244);
            t.setHeight(56);
            packageLabelTextDb.insertText(mode, t);
            t.setHeight(0);

            // Written after the height reset, so this entry goes in with height 0.
            t.setParameter("#{店名}");
            t.setX(16);
            t.setY(253);
            t.setWidth(288);
            packageLabelTextDb.insertText(mode, t);
        }
    }

    /**
     * Refreshes the handle and creates the table only if absent, so calling it again is harmless.
     * UNIQUE(index_) allows one template per slot, so a second insert for the same slot fails,
     * while save updates an existing slot instead.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS packageLabelMode ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "index_ INT NOT NULL,"
                + "name VARCHAR(32) NOT NULL,"
                + "width INT NOT NULL,"
                + "height INT NOT NULL,"
                + "gap INT NOT NULL,"
                + "margin INT NOT NULL,"
                + "reverse TINYINT(4) NOT NULL,"

                + "UNIQUE(index_)"
                + ");");
        return true;
    }

    /**
     * Removes only the mode row for the object's slot; its text rows, stored under modeIndex, are
     * not touched here.
     */
    public synchronized void delete(PackageLabelMode packageLabelMode) {
        db.delete("packageLabelMode", "index_=?", new String[]{String.valueOf(packageLabelMode.getIndex())});
    }

    /**
     * Rewrites every column of the row whose index_ equals the object's index, so this method
     * cannot change the slot number itself. reverse is stored as 1 or 0, and no row is created
     * when the slot is empty.
     */
    public synchronized void update(PackageLabelMode packageLabelMode) {
        ContentValues values = new ContentValues();

        values.put("index_", packageLabelMode.getIndex());
        values.put("name", packageLabelMode.getName());
        values.put("width", packageLabelMode.getWidth());
        values.put("height", packageLabelMode.getHeight());
        values.put("gap", packageLabelMode.getGap());
        values.put("margin", packageLabelMode.getMargin());
        values.put("reverse", packageLabelMode.getReverse() ? 1 : 0);

        db.update("packageLabelMode", values, "index_=?", new String[]{String.valueOf(packageLabelMode.getIndex())});
    }

    /**
     * Uses the same column mapping as update. The insert result is not checked, and the
     * UNIQUE(index_) constraint rejects a slot that already has a row.
     */
    public synchronized void insert(PackageLabelMode packageLabelMode) {
        ContentValues values = new ContentValues();

        values.put("index_", packageLabelMode.getIndex());
        values.put("name", packageLabelMode.getName());
        values.put("width", packageLabelMode.getWidth());
        values.put("height", packageLabelMode.getHeight());
        values.put("gap", packageLabelMode.getGap());
        values.put("margin", packageLabelMode.getMargin());
        values.put("reverse", packageLabelMode.getReverse() ? 1 : 0);

        db.insert("packageLabelMode", null, values);
    }

    /**
     * Both branches write slots firstIndex and secondIndex, and each seeding method skips a slot
     * that already has a row, so an existing template is not replaced.
     */
    public void initDefaultTemplates() {
        if (IndustryChecks.isAiWeighing()) {
            addCompactTemplate1();
            addCompactTemplate2();
        } else {
            addFullDefaultTemplate();
            addLabelDefaultTemplate();
        }
    }

    /**
     * Insert-or-update keyed on index_. The lookup goes through query, so it also loads the slot's
     * text rows even though only the row count is used.
     */
    public synchronized void save(PackageLabelMode packageLabelMode) {
        List<PackageLabelMode> labelModes = query("index_=?", new String[]{packageLabelMode.getIndex() + ""});

        if (labelModes.size() == 0) {
            insert(packageLabelMode);
        } else {
            update(packageLabelMode);
        }
    }

    /**
     * searchKeywords and values become the WHERE clause and its ? arguments, and a null selection
     * returns every row. No ORDER BY is given, so rows come back in whatever order SQLite yields.
     */
    public ArrayList<PackageLabelMode> query(String searchKeywords,
                                             String[] values) {
        ArrayList<PackageLabelMode> modes = new ArrayList<>();

        Logger2.debug("GGG database = " + this.db + ", tbname = packageLabelMode, searchKeywords = " +
                searchKeywords +
                ", values = " + values);
        Cursor cursor = db.query("packageLabelMode", null, searchKeywords,
                values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // All columns are fetched, so positions follow createTable's order: 0 id (not
                    // read), 1 index_, 2 name, 3 width, 4 height, 5 gap, 6 margin, 7 reverse. Any
                    // added or reordered column must be matched here.
                    int index = cursor.getInt(1);
                    String name = cursor.getString(2);
                    int width = cursor.getInt(3);
                    int height = cursor.getInt(4);
                    int gap = cursor.getInt(5);
                    int margin = cursor.getInt(6);
                    int reverse = cursor.getInt(7);

                    PackageLabelMode mode = new PackageLabelMode();
                    mode.setIndex(index);
                    mode.setName(name);
                    mode.setWidth(width);
                    mode.setHeight(height);
                    mode.setGap(gap);
                    mode.setMargin(margin);
                    // Only a stored 1 reads as true, matching the 1/0 that insert and update
                    // write.
                    mode.setReverse(reverse == 1);

                    PackageLabelTextDb textDb = PackageLabelTextDb.getInstance();
                    // Each mode row runs its own text query by modeIndex, so loading n modes takes
                    // n+1 queries.
                    ArrayList<PackageLabelText> texts = textDb.queryText("modeIndex=?", new String[]{String.valueOf(mode.getIndex())});
                    mode.setPackageLabelTexts(texts);

                    modes.add(mode);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return modes;
    }
}
