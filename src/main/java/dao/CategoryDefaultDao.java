package dao;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncCategoryDefaultSetting;

/**
 * Default product options of a category (ProductAddActivity.applyCategoryDefaults).
 */
public final class CategoryDefaultDao {
    public static final CategoryDefaultDao INSTANCE = new CategoryDefaultDao();

    private CategoryDefaultDao() {
    }

    // written from its callers; the tree shows no table or sync mapping that stores category default settings, so none are found
    public List<SyncCategoryDefaultSetting> query(String selection, String[] selectionArgs) {
        return new ArrayList<>();
    }
}
