package dao;

import cn.valririo.www.vo.SdkSupplier;

/**
 * Settings queries the settings screen runs again after it clears the caches.
 */
public class BaseDao {

    // written from its callers; no table in the tree stores the SDK settings row, so the query
    // finds none (RamStatic.sdkSettings is never read)
    public static SdkSupplier querySdkSettings() {
        return null;
    }
}
