/*
 * Keeps product expiry reminders in the produceExpiredRemind table, one row per product uid, and
 * polls them on a background thread. saveRemind, or startIfPending when active reminders exist,
 * starts a single-thread scheduler that runs checkReminders every 10 seconds, beginning
 * immediately. checkReminders reads rows with remind set to 1, deletes those whose updateTime is
 * more than a day old, and posts an ExpiredRemindEvent on the bus for the first due reminder whose
 * product ProductDao still finds. disableRemind clears the remind flag, and postponeRemind
 * rewrites updateTime so the same reminder becomes due again three minutes later.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.vo.ProduceExpiredRemind;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cn.valririo.www.util.ListUtil;
import log.Logger2;

public class ExpiredRemindDao {
    private SQLiteDatabase database;
    private static ExpiredRemindDao instance;
    /**
     * Created at most once by startReminderTask; null means polling has not started yet.
     */
    ScheduledExecutorService scheduler;

    private ExpiredRemindDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * The null check, made under the instance lock, keeps repeated saveRemind or startIfPending
     * calls from creating more than one polling thread.
     */
    private synchronized void startReminderTask() {
        if (scheduler == null) {
            Logger2.info("jcs---->创建有期提醒任务");
            scheduler = Executors.newScheduledThreadPool(1);
            // Initial delay 0 runs a first check at once, then one every 10 seconds on the
            // scheduler's single thread.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // 每10秒检查一次需要提醒的商品
                    Logger2.info("jcs---->checkRemindProduce");
                    checkReminders();
                }
            }, 0, 10, TimeUnit.SECONDS);
        }
    }

    public static synchronized ExpiredRemindDao getInstance() {
        if (instance == null) {
            instance = new ExpiredRemindDao();
        }
        return instance;
    }

    /**
     * Runs on the scheduler thread and posts at most one event per pass; nothing here changes the
     * row, so a due reminder is posted again on each later pass until disableRemind,
     * postponeRemind or the 24-hour cutoff changes it.
     */
    public void checkReminders() {
        List<ProduceExpiredRemind> reminds = queryReminds("remind=?", new String[]{"1"});
        if (ListUtil.isNotEmpty(reminds)) {
            for (ProduceExpiredRemind produceExpiredRemind : reminds) {
                //时间到提醒
                Logger2.info("jcs---->" + produceExpiredRemind.toString());
                // Time elapsed since updateTime; a negative value means updateTime lies in the
                // future, and such rows simply wait.
                long deltaMillisecond = System.currentTimeMillis() - produceExpiredRemind.getUpdateTime();
                if (deltaMillisecond < 0) {
                    continue;
                } else if (deltaMillisecond > 24 * 60 * 60 * 1000) {
                    // Rows whose updateTime is more than 24 hours (86,400,000 ms) old are removed
                    // instead of reported.
                    deleteRemind(produceExpiredRemind);
                    continue;
                } else if (deltaMillisecond + produceExpiredRemind.getExpiredRemindTime() >= produceExpiredRemind.getExpiryDate()) {
                    // Reached when elapsed time plus expiredRemindTime is at least expiryDate:
                    // with expiryDate 600000, expiredRemindTime 60000 and updateTime 540000 ms
                    // ago, 540000 + 60000 = 600000, so it fires.
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{produceExpiredRemind.getProductUid() + ""});
                    // A reminder whose product is gone is passed over, so later due reminders
                    // still fire.
                    if (sdkProduct != null) {
                        ExpiredRemindEvent event = new ExpiredRemindEvent();
                        event.setSdkProduct(sdkProduct);
                        BusProvider.getInstance().post(event);
                        // Returning here ends the pass after one event, so other due reminders
                        // wait for a later tick.
                        return;
                    }
                }
            }
        }
    }

    public boolean createTable() {
        boolean flag = true;
        database = DatabaseHelper.getDatabase();
        // The column order gives the cursor positions used in queryReminds (productUid 1 through
        // remind 5); UNIQUE(productUid) allows one reminder per product, and remind defaults to 1,
        // the value the poller looks for.
        database.execSQL("CREATE TABLE IF NOT EXISTS produceExpiredRemind ( id INTEGER PRIMARY KEY AUTOINCREMENT,productUid INTEGER,expiryDate INTEGER,updateTime INTEGER,expiredRemindTime INTEGER,remind INTEGER DEFAULT 1,UNIQUE(productUid));");
        // The index on remind serves the remind=? lookup made on every polling pass and in
        // startIfPending.
        database.execSQL("CREATE INDEX IF NOT EXISTS `remindIdx` ON `produceExpiredRemind` (`remind`);");
        return flag;
    }


    /**
     * Removes the reminder by the product uid of the given object; its other fields are ignored.
     */
    public synchronized void deleteRemind(ProduceExpiredRemind sdkProductCategory) {
        database.delete("produceExpiredRemind", "productUid=?", new String[]{sdkProductCategory.getProductUid() + ""});
    }

    /**
     * Overwrites the timing fields and the flag of the row for this product uid; productUid is the
     * match key and is not rewritten.
     */
    public synchronized void updateRemind(ProduceExpiredRemind produceExpiredRemind) {
        ContentValues cv = new ContentValues();
        cv.put("expiryDate", produceExpiredRemind.getExpiryDate());
        cv.put("updateTime", produceExpiredRemind.getUpdateTime());
        cv.put("expiredRemindTime", produceExpiredRemind.getExpiredRemindTime());
        cv.put("remind", produceExpiredRemind.getRemind());
        database.update("produceExpiredRemind", cv, "productUid=?", new String[]{produceExpiredRemind.getProductUid() + ""});
    }

    /**
     * Starts polling only when at least one active reminder exists, so no thread is created while
     * there is nothing to check.
     */
    public synchronized void startIfPending(){
        List<ProduceExpiredRemind> reminds = ExpiredRemindDao.getInstance().queryReminds("remind=?", new String[]{"1"});
        if (ListUtil.isNotEmpty(reminds)) {
            startReminderTask();
        }
    }
    /**
     * Polling is started before the write, whatever remind value the saved reminder carries; the
     * write then updates the product's existing row or inserts a new one.
     */
    public synchronized void saveRemind(ProduceExpiredRemind produceExpiredRemind) {
        startReminderTask();
        List<ProduceExpiredRemind> reminds = queryReminds("productUid=?", new String[]{produceExpiredRemind.getProductUid() + ""});
        if (ListUtil.isNotEmpty(reminds)) {
            updateRemind(produceExpiredRemind);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("productUid", produceExpiredRemind.getProductUid());
            cv.put("expiryDate", produceExpiredRemind.getExpiryDate());
            cv.put("updateTime", produceExpiredRemind.getUpdateTime());
            cv.put("expiredRemindTime", produceExpiredRemind.getExpiredRemindTime());
            cv.put("remind", produceExpiredRemind.getRemind());
            // The insert also writes productUid, which updateRemind leaves out because it matches
            // on it.
            database.insert("produceExpiredRemind", null, cv);
        }
    }

    /**
     * A null selection returns every reminder; the list is empty when nothing matches.
     */
    public List<ProduceExpiredRemind> queryReminds(String selection, String[] selectionArgs) {
        List<ProduceExpiredRemind> sdkProducts = new ArrayList<>();
        Cursor cursor = database.query("produceExpiredRemind", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id and is skipped.
                    long productUid = cursor.getLong(1);
                    long expiryDate = cursor.getLong(2);
                    long updateTime = cursor.getLong(3);
                    long expiredRemindTime = cursor.getLong(4);
                    int remind = cursor.getInt(5);

                    ProduceExpiredRemind produceExpiredRemind = new ProduceExpiredRemind();
                    produceExpiredRemind.setProductUid(productUid);
                    produceExpiredRemind.setExpiryDate(expiryDate);
                    produceExpiredRemind.setUpdateTime(updateTime);
                    produceExpiredRemind.setExpiredRemindTime(expiredRemindTime);
                    produceExpiredRemind.setRemind(remind);

                    sdkProducts.add(produceExpiredRemind);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkProducts;
    }

    /**
     * Sets remind to 0, so checkReminders, which reads only rows with remind 1, ignores this
     * product from now on; the row itself stays in the table.
     */
    public synchronized void disableRemind(long uid) {
        ContentValues cv = new ContentValues();
        cv.put("remind", 0);
        Logger2.info("jcs---->设置不再提醒");
        database.update("produceExpiredRemind", cv, "productUid=?", new String[]{uid + ""});
    }

    /**
     * 设置3分钟后提醒
     *
     * @param uid 商品uid
     */
    public synchronized void postponeRemind(long uid) {
        List<ProduceExpiredRemind> reminds = queryReminds("productUid=?", new String[]{uid + ""});
        // Nothing is written when the product has no reminder row; the remind flag is left as it
        // is.
        if (ListUtil.isNotEmpty(reminds)) {
            ProduceExpiredRemind produceExpiredRemind = reminds.get(0);
            // Chosen so checkReminders fires three minutes from now: with expiryDate 600000 and
            // expiredRemindTime 60000, updateTime becomes now - 360000, and at now + 180000 the
            // elapsed 540000 plus 60000 reaches 600000.
            long nextUpdateTime = System.currentTimeMillis() - produceExpiredRemind.getExpiryDate() + produceExpiredRemind.getExpiredRemindTime() + 3 * 60 * 1000;
            ContentValues cv = new ContentValues();
            cv.put("updateTime", nextUpdateTime);
            Logger2.info("jcs---->设置3分钟后提醒：" + nextUpdateTime);
            database.update("produceExpiredRemind", cv, "productUid=?", new String[]{uid + ""});
        }
    }
}
