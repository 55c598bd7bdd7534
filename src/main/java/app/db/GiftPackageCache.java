/*
 * Keeps the synced gift packages in the giftPackage table and reads back those with showInRShop=1
 * whose start and end times enclose the current time, each carrying its items loaded from
 * GiftPackageItemDao. getInstance lazily builds the single instance, and createTable must have run
 * before getGiftPackages queries the table.
 */
package app.db;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkGiftPackage;

/**
 * 礼包（同步表 giftPackage）：员工端展示且在活动时间内的礼包，连同礼包明细。
 */
public class GiftPackageCache {

    private static GiftPackageCache instance;

    /**
     * Synchronized, so two threads making the first call still share one instance.
     */
    public static synchronized GiftPackageCache getInstance() {
        if (instance == null) {
            instance = new GiftPackageCache();
        }
        return instance;
    }

    private GiftPackageCache() {
    }

    public boolean createTable() {
        // UNIQUE(uid) allows one row per package uid.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS giftPackage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,sellPrice decimal(10,5),showInEshop INTEGER,showInRShop INTEGER,startDatetime TEXT,endDatetime TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SdkGiftPackage> getGiftPackages() {
        List<SdkGiftPackage> giftPackages = new ArrayList<>();
        String now = DateUtil.getNowDateTime();
        // A NULL startDatetime or endDatetime leaves that side of the window open; the bounds are
        // compared as text, so they order correctly only when stored times share the layout of
        // DateUtil.getNowDateTime.
        Cursor cursor = DatabaseHelper.getDatabase().query("giftPackage", new String[]{"uid", "userId", "name", "sellPrice"},
                "showInRShop=? AND (startDatetime IS NULL OR startDatetime<=?) AND (endDatetime IS NULL OR endDatetime>=?)",
                new String[]{"1", now, now}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkGiftPackage giftPackage = new SdkGiftPackage();
                giftPackage.setUid(cursor.getLong(0));
                giftPackage.setUserId(cursor.getInt(1));
                giftPackage.setName(cursor.getString(2));
                giftPackage.setSellPrice(AmountUtils.parseDecimalOrZero(cursor.getString(3)));
                // One extra query per package fetches its items by giftPackageUid, so N packages
                // cost N+1 queries.
                giftPackage.setGiftPackageItems(GiftPackageItemDao.getInstance().queryGiftItems("giftPackageUid=?",
                        new String[]{String.valueOf(giftPackage.getUid())}));
                giftPackages.add(giftPackage);
            }
            cursor.close();
        }
        return giftPackages;
    }
}
