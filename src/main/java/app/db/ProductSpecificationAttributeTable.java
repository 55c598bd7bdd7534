/*
 * Creates the productSpecificationAttribute table, which holds named attributes under a
 * specification. createTable fetches the handle into the inherited db field.
 */
package app.db;

/**
 * 商品规格属性
 */
public class ProductSpecificationAttributeTable extends BaseTable {
    private static ProductSpecificationAttributeTable instance;

    private ProductSpecificationAttributeTable() {
        super();
        tableName = "productSpecificationAttribute";
    }

    public synchronized static ProductSpecificationAttributeTable getInstance() {
        if (instance == null) {
            instance = new ProductSpecificationAttributeTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // UNIQUE(specificationUid, uid, name) permits the same uid more than once if the
        // specification or name differs. Every column except id is NOT NULL.
        String command = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER unsigned NOT NULL," +
                "specificationUid bigint(19) NOT NULL," +
                "uid bigint(19) NOT NULL," +
                "name varchar(50) not null," +
                "createdDateTime datetime not null," +
                "UNIQUE(specificationUid,uid,name));";

        db.execSQL(command);

        return true;
    }
}
