/*
 * Stores an incoming flow-out-return notification on the device as three linked records. These are
 * the notification row, an SdkSync row whose uid is the notification uid negated, and one
 * SdkProductCK row per item, filed under that negative uid. saveNotify upserts the sync row and
 * replaces all of its item rows, so saving the same notification again overwrites it instead of
 * duplicating it. deleteSync and deleteBySyncUid remove the same three kinds of record, and
 * isFlowOutReturn picks these synthetic syncs out by their type number.
 */
package app.weborder;

import android.text.TextUtils;

import app.config.RamStatic;
import app.db.SyncTable;
import app.db.FlowOutReturnNotifyTable;
import app.db.ProductCkDao;

import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.notification.FlowOutReturnNotify;

import java.math.BigDecimal;
import java.util.List;

/**
 * 异常流信息（sync 部分）
 */
public class FlowOutReturnSync {

    private static SdkSync buildSync(FlowOutReturnNotify notify) {
        // saveNotify only reaches here with a positive notify uid, so uid 1500 becomes sync uid
        // -1500 and the current-time fallback in toNegativeUid is not used on this path.
        long syncUid = toNegativeUid(notify.getUid());
        SdkSync sync = new SdkSync(syncUid);
        sync.setId(syncUid);
        sync.setUid(syncUid);
        sync.setMelveRelId(0L);
        sync.setFromSdkUser(createCompanyUser(notify.getCompany()));
        sync.setToSdkUser(currentUser());
        // isFlowOutReturn tests this same value, so the two must change together.
        sync.setSyncTypeNumber(-2001);
        sync.setJson("");
        sync.setRemarks("");
        // Already trimmed, because saveNotify runs formatDatetime on the notify before it builds
        // the sync.
        sync.setDatetime(notify.getDatetime());
        sync.setConfirmed(0);
        sync.setHasSent(0);
        return sync;
    }

    public static boolean isFlowOutReturn(SdkSync sync) {
        return sync != null && sync.getSyncTypeNumber() == -2001;
    }

    public static long toNegativeUid(long uid) {
        // Zero and negative input is replaced by the current time in milliseconds, so the result
        // is negative in every case.
        if (uid <= 0) {
            uid = System.currentTimeMillis();
        }
        return -Math.abs(uid);
    }

    public static long toPositiveUid(long syncUid) {
        return Math.abs(syncUid);
    }

    public static void saveNotify(FlowOutReturnNotify notify) {
        // Null notifications and non-positive uids are dropped without writing anything.
        if (notify == null || notify.getUid() <= 0) {
            return;
        }

        notify.setDatetime(formatDatetime(notify.getDatetime()));
        FlowOutReturnNotifyTable.getInstance().save(notify);

        SdkSync sync = buildSync(notify);
        SyncTable flowMessageDao = SyncTable.getInstance();
        // An existing sync row with this uid is updated; otherwise a new one is inserted.
        if (flowMessageDao.countSyncs("uid=?", new String[]{String.valueOf(sync.getUid())}) > 0) {
            flowMessageDao.updateSync(sync);
        } else {
            flowMessageDao.insertSync(sync);
        }

        ProductCkDao productCkDao = ProductCkDao.getInstance();
        // Clearing the old item rows first lets a re-sent notification replace its item list
        // instead of appending to it; an empty or null list leaves the sync with no items.
        productCkDao.delete("syncUid=?", new String[]{String.valueOf(sync.getUid())});

        List<FlowOutReturnNotify.FlowOutReturnNotifyItem> items = notify.getItems();
        if (ListUtil.isNotEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                FlowOutReturnNotify.FlowOutReturnNotifyItem item = items.get(i);
                SdkProductCK productCK = buildProductCK(item, sync.getUid(), i);
                productCkDao.save(productCK);
            }
        }
    }

    private static SdkProductCK buildProductCK(FlowOutReturnNotify.FlowOutReturnNotifyItem item, long syncUid, int index) {
        // A missing or non-positive product uid falls back to the 1-based position, so the third
        // such item gets uid 3.
        long productUid = item.getProductUid() != null && item.getProductUid() > 0 ? item.getProductUid() : index + 1L;
        String barcode = item.getBarcode();
        if (TextUtils.isEmpty(barcode)) {
            // With sync uid -1500 the first item without a barcode gets "notify--1500-1"; the
            // double dash comes from the negative uid.
            barcode = "notify-" + syncUid + "-" + (index + 1);
        }

        String productName = StringUtil2.isNotEmpty(item.getProductName()) ? item.getProductName() : barcode;
        SdkProduct product = new SdkProduct(productUid);
        product.setUid(productUid);
        product.setBarcode(barcode);
        product.setName(productName);
        product.setBuyPrice(BigDecimal.ZERO);
        product.setSellPrice(BigDecimal.ZERO);
        product.setStock(BigDecimal.ZERO);
        product.setMaxStock(BigDecimal.ZERO);
        product.setMinStock(BigDecimal.ZERO);
        product.setCustomerPrice(BigDecimal.ZERO);
        product.setSellPrice2(BigDecimal.ZERO);
        product.setCreatedDatetime("");
        product.setUpdatedDatetime("");

        SdkProductCK productCK = new SdkProductCK(product, syncUid);
        // The same resolved quantity fills both the update stock and the actual quantity.
        BigDecimal quantity = resolveQuantity(item);
        productCK.setUpdateStock(quantity);
        productCK.setActualQuantity(quantity);
        productCK.setGiftQuantity(BigDecimal.ZERO);
        productCK.setActualGiftQuantity(BigDecimal.ZERO);
        productCK.setRemarks("");
        return productCK;
    }

    private static BigDecimal resolveQuantity(FlowOutReturnNotify.FlowOutReturnNotifyItem item) {
        // Original quantity wins, then update stock, then zero when both are null.
        if (item.getOriginalQuantity() != null) {
            return item.getOriginalQuantity();
        }
        if (item.getUpdateStock() != null) {
            return item.getUpdateStock();
        }
        return BigDecimal.ZERO;
    }

    private static SdkUser currentUser() {
        // Builds a new SdkUser holding only the id, account, company and created time of the
        // logged-in user.
        if (RamStatic.sdkUser != null) {
            SdkUser loginUser = new SdkUser(RamStatic.sdkUser.getId());
            loginUser.setAccount(RamStatic.sdkUser.getAccount());
            loginUser.setCompany(RamStatic.sdkUser.getCompany());
            loginUser.setCreatedDatetime(RamStatic.sdkUser.getCreatedDatetime());
            return loginUser;
        }
        SdkUser loginUser = new SdkUser(0L);
        loginUser.setAccount("");
        loginUser.setCompany("");
        loginUser.setCreatedDatetime("");
        return loginUser;
    }

    private static SdkUser createCompanyUser(String company) {
        SdkUser user = new SdkUser(0L);
        user.setAccount("");
        user.setCompany(company);
        user.setCreatedDatetime("");
        return user;
    }

    /**
     * 从数据库中删除异常流信息
     */
    public static boolean deleteSync(long notifyUid) {
        // A non-positive uid returns false; otherwise 1500 is negated to -1500 to find the sync.
        if (notifyUid <= 0) {
            return false;
        }
        return deleteBySyncUid(toNegativeUid(notifyUid));
    }

    public static boolean deleteBySyncUid(long syncUid) {
        long notifyUid = toPositiveUid(syncUid);
        // Removes the notification row, its sync row and its item rows, the same three records
        // saveNotify writes; true is returned without checking how many rows went.
        FlowOutReturnNotifyTable.getInstance().deleteByUid(notifyUid);
        SyncTable.getInstance().deleteByUid(syncUid);
        ProductCkDao.getInstance().delete("syncUid=?", new String[]{String.valueOf(syncUid)});
        return true;
    }


    // 把时间中的 "T" 换成空格，并且只取前 19 个字符
    public static String formatDatetime(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return "";
        }
        String result = datetime.replace('T', ' ');
        // Strings of 19 characters or fewer are kept whole; for a yyyy-MM-ddTHH:mm:ss value,
        // anything after the seconds is dropped, such as fractions or a zone suffix.
        if (result.length() > 19) {
            result = result.substring(0, 19);
        }
        return result;
    }
}
