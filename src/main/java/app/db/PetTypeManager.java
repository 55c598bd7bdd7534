/*
 * Singleton over the petType table, where a row's parentId holds the id of its kind. query maps
 * each row to SdkPetType and, for every row, runs a second lookup of the parent row to build
 * showTypeName. queryById and findPetType read one row through query. The database handle is taken
 * when the instance is built and taken again by createTable.
 */
package app.db;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.vo.SdkPetType;

import java.util.ArrayList;
import java.util.List;

/**
 * The pet types (petType), filled by the sync: the top rows are the kinds, the others point at
 * their kind through parentId.
 */
public class PetTypeManager {

    private static PetTypeManager instance;

    /**
     * Taken once at construction; createTable replaces it, so later queries use the database that
     * was current when the table was created.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private PetTypeManager() {

    }

    public static synchronized PetTypeManager getInstance() {
        if (instance == null) {
            instance = new PetTypeManager();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS petType (" +
                "id INTEGER PRIMARY KEY," +
                "parentId INTEGER," +
                "typeName TEXT," +
                "pinyin TEXT);");
        return true;
    }

    /**
     * showTypeName is the kind and the type, e.g. "cat-ragdoll"; a kind shows its own name.
     */
    public List<SdkPetType> query(String selection, String[] selectionArgs, String orderBy) {
        List<SdkPetType> petTypes = new ArrayList<>();
        // pinyin is stored in the table but not read here.
        Cursor cursor = database.query("petType", new String[]{"id", "parentId", "typeName"}, selection, selectionArgs, null, null, orderBy);
        while (cursor.moveToNext()) {
            SdkPetType petType = new SdkPetType();
            petType.setId(cursor.getInt(0));
            petType.setParentId(cursor.getLong(1));
            petType.setTypeName(cursor.getString(2));
            // One extra query per row. For example, a row "ragdoll" with parentId 3 and a row 3
            // named "cat" gives "cat-ragdoll"; a parentId that matches no id gives null, so the
            // row shows its own name.
            String kind = kindName(petType.getParentId());
            petType.setShowTypeName(kind == null ? petType.getTypeName() : kind + "-" + petType.getTypeName());
            petTypes.add(petType);
        }
        cursor.close();
        return petTypes;
    }

    private String kindName(long parentId) {
        Cursor cursor = database.query("petType", new String[]{"typeName"}, "id=?", new String[]{String.valueOf(parentId)}, null, null, null);
        // Returns the typeName of the row whose id equals parentId, or null when there is no such
        // row.
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    /** The type with this id, or null. */
    public SdkPetType queryById(long id) {
        List<SdkPetType> petTypes = query("id=?", new String[]{String.valueOf(id)}, null);
        // id is the primary key, so the list holds at most one row.
        return petTypes.isEmpty() ? null : petTypes.get(0);
    }

    public SdkPetType findPetType(long id) {
        return queryById(id);
    }
}
