package cn.garravan.valririo.checkout.data;

import cn.garravan.valririo.checkout.data.android.AndroidDataProvider;

/**
 * Holds the provider the discount calculation loads its rules from.
 */
public class DataProviderManager {

    private static volatile AndroidDataProvider dataProvider;

    /** The installed provider, or a plain database-backed one when none was installed. */
    public static AndroidDataProvider getDataProvider() {
        AndroidDataProvider provider = dataProvider;
        if (provider == null) {
            synchronized (DataProviderManager.class) {
                if (dataProvider == null) {
                    dataProvider = new AndroidDataProvider();
                }
                provider = dataProvider;
            }
        }
        return provider;
    }

    public static void setDataProvider(AndroidDataProvider provider) {
        dataProvider = provider;
    }
}
