/*
 * Singleton that names the productSpecification table and creates it; uniqueness is on the uid and
 * name pair, so one uid may hold several specifications with different names, and a row without a
 * name gets a default one.
 */
package app.db;

/**
 * 产品规格数据表操作
 *
 */
public class ProductSpecificationDao extends BaseTable {

    private static ProductSpecificationDao instance;


    private ProductSpecificationDao() {
        tableName = "productSpecification";
    }


    public static synchronized ProductSpecificationDao getInstance() {
        if (instance == null) {
            instance = new ProductSpecificationDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        boolean flag = true;
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS productSpecification (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER unsigned NOT NULL,uid bigint(19) NOT NULL,name varchar(50) not null default '默认规格',createdDateTime datetime not null,UNIQUE(uid,name));");

        return flag;
    }
}
