/*
 * Helpers for held receipts and their products, built on the in-memory maps in RamStatic.
 * mergeProducts collapses equal products into one entry. getHangReceiptsByTable collects receipts
 * for one table, for all area tables or for the flat receipt list, and filters each result through
 * HangReceiptManager. hasMultipleOrders counts the receipt groups linked to a table, and
 * loadHangReceipts reads receipts from the database.
 */
package hang.ui;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.db.HangReceiptDao;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;
import app.config.RamStatic;
import log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HangReceiptUtil {
    /**
     * Keeps the first occurrence of each product by equals and adds later duplicates' quantity and
     * amount into it. This changes that first input object in place. For example, equal products
     * with quantities 2 and 3 and amounts 4 and 6 become one product with quantity 5 and amount
     * 10.
     */
    public static List<Product> mergeProducts(List<Product> products) {
        final List<Product> temp = new LinkedList<>();
        for (Product p : products) {
            // indexOf uses equals, so Product's equals decides what counts as a duplicate; the
            // scan is linear per item.
            int index = temp.indexOf(p);
            if (index > -1) {
                Product existed = temp.get(index);
                existed.setQty(existed.getQty().add(p.getQty()));
                existed.setAmount(existed.getAmount().add(p.getAmount()));
            } else {
                temp.add(p);
            }
        }

        return temp;
    }

    /**
     * With a table, returns receipts from every receipt group mapped to that table's uid. With no
     * table but with areas, returns receipts from all table mappings. Otherwise it returns the
     * whole receipt list. Each path goes through filterValidReceipts, and an unmapped table gives
     * an empty list.
     */
    public static List<HangReceipt> getHangReceiptsByTable(SdkRestaurantTable table) {
        List<Long> result = new LinkedList<>();
        List<HangReceipt> source = new ArrayList<>();
        if (table != null) {
            List<Long> sameIdHangs = RamStatic.areaProductUids.get(table.getUid());
            if (ListUtil.isNotEmpty(sameIdHangs)) {
                List<HangReceipt> hangs = new ArrayList<>();
                for (Long index : sameIdHangs) {
                    Logger2.debug(index + "");
                    // Group ids that have no receipts are skipped silently here, unlike in the
                    // all-tables path, which logs a warning.
                    List<HangReceipt> sameIdHangReceipts = RamStatic.hangReceiptsByUid.get(index);
                    if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                        hangs.addAll(sameIdHangReceipts);
                    }
                }
                Logger2.debug("hangReceipts = " + hangs);
                source = HangReceiptManager.filterValidReceipts(hangs);
            }
        } else if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            List<HangReceipt> hangReceipts1 = new ArrayList<>();

            for (Long uid : RamStatic.areaProductUids.keySet()) {
                List<Long> sameHangReceiptIds = RamStatic.areaProductUids.get(uid);

                // A table's groups are added only if at least one of its ids is not yet collected,
                // so tables sharing the same groups do not add them twice; partial overlaps can
                // still add an id again.
                if (!result.containsAll(sameHangReceiptIds)) {
                    for (Long id : sameHangReceiptIds) {
                        List<HangReceipt> sameIdHangReceipts = RamStatic.hangReceiptsByUid.get(id);
                        if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                            hangReceipts1.addAll(sameIdHangReceipts);
                        } else {
                            OperateLogger.logWarning(uid + "找不到对应挂单");
                        }
                    }
                    result.addAll(sameHangReceiptIds);
                }
            }

            source = HangReceiptManager.filterValidReceipts(hangReceipts1);
        } else {
            // Without areas, receipts are not grouped by table, so the full in-memory list is
            // filtered.
            source = HangReceiptManager.filterValidReceipts(RamStatic.hangReceipts);
        }

        return source;
    }

    /**
     * True only when the table maps to two or more receipt group ids; an unmapped table gives
     * false.
     */
    public static boolean hasMultipleOrders(long tableUid) {
        List<Long> sameIdHangReceipts = RamStatic.areaProductUids.get(tableUid);
        if (ListUtil.isNotEmpty(sameIdHangReceipts) && sameIdHangReceipts.size() > 1) {
            return true;
        }
        return false;
    }

    public static List<HangReceipt> loadHangReceipts() {
        // Reads from the database each call, filtered to rows whose type column equals "1".
        return HangReceiptDao.getInstance().query("type=?", new String[]{"1"});
    }
}
