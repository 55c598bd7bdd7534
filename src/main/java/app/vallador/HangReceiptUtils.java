/*
 * Static helpers for hung receipts: they merge duplicate products, gather the receipts shown for a
 * table, check whether an entry holds more than one order, and load receipts from the database.
 * Table lookups go through two shared maps in RamStatic. areaProductUids maps a key (a table uid
 * when a table is given) to a list of same-ids. hangReceiptsByUid maps a same-id to its receipts.
 * Gathered results are ordered by HangReceiptManager.sortReceipts.
 */
package app.vallador;

import app.db.HangReceiptDao;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;
import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import log.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HangReceiptUtils {
    /**
     * 商品去重
     */
    public static List<Product> mergeProducts(List<Product> products) {
        // Duplicates are found with Product.equals through indexOf, which costs quadratic time in
        // the list size. The first occurrence of each product is kept and absorbs the qty and
        // amount of later equal ones, mutating that input object. Example: equal products with qty
        // 1 and 2 and amounts 5 and 10 become one entry with qty 3 and amount 15.
        List<Product> removeDuplicateList = new LinkedList<>();

        for (Product p : products) {
            int index = removeDuplicateList.indexOf(p);
            if (index > -1) {
                Product temp = removeDuplicateList.get(index);
                temp.setQty(temp.getQty().add(p.getQty()));
                temp.setAmount(temp.getAmount().add(p.getAmount()));
            } else {
                removeDuplicateList.add(p);
            }
        }

        return removeDuplicateList;
    }

    public static List<HangReceipt> getHangReceiptsForTable(SdkRestaurantTable table) {
        List<HangReceipt> hangReceipts = new ArrayList<>();
        // A null table means all tables. With areas loaded, receipts are gathered across every
        // entry of areaProductUids; without areas, every loaded receipt is returned sorted.
        if (table != null) {
            // 根据餐台获取挂单
            List<Long> someIds = RamStatic.areaProductUids.get(table.getUid());
            // A table with no same-ids yields an empty list.
            if (ListUtil.isNotEmpty(someIds)) {
                List<HangReceipt> tempHangReceipts = new ArrayList<>();
                for (Long sameId : someIds) {
                    Logger2.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> sameIdHangReceipts = RamStatic.hangReceiptsByUid.get(sameId);
                    if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                        tempHangReceipts.addAll(sameIdHangReceipts);
                    }
                }

                Logger2.info("hangReceipts = " + tempHangReceipts);

                hangReceipts = HangReceiptManager.sortReceipts(tempHangReceipts);
            }
        } else {
            if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                List<HangReceipt> tempHangReceipts = new ArrayList<>();

                // 跳过已处理的同台挂单
                List<Long> continueSameIds = new LinkedList<>();
                for (Long sameId : RamStatic.areaProductUids.keySet()) {
                    List<Long> currentSameIds = RamStatic.areaProductUids.get(sameId);
                    if (continueSameIds.containsAll(currentSameIds)) {
                        continue;
                    }

                    for (Long currentSameId : currentSameIds) {
                        List<HangReceipt> sameIdHangReceipts = RamStatic.hangReceiptsByUid.get(currentSameId);
                        if (ListUtil.isNotEmpty(sameIdHangReceipts)) {
                            tempHangReceipts.addAll(sameIdHangReceipts);
                        } else {
                            // A same-id with no receipts is logged as an operator notice and
                            // contributes nothing.
                            OperateLogger.logNotice("桌号" + sameId + "找不到对应挂单");
                        }
                    }
                    continueSameIds.addAll(currentSameIds);
                }

                hangReceipts = HangReceiptManager.sortReceipts(tempHangReceipts);
            } else {
                hangReceipts = HangReceiptManager.sortReceipts(RamStatic.hangReceipts);
            }
        }

        return hangReceipts;
    }

    public static boolean hasMultipleOrders(long sameId) {
        List<Long> someIds = RamStatic.areaProductUids.get(sameId);
        // True only when the list holds at least two same-ids; a missing key gives false.
        if (ListUtil.isNotEmpty(someIds) && someIds.size() > 1) {
            return true;
        }

        return false;
    }

    public static List<HangReceipt> getHangReceipts() {
        // Loads receipts whose type column equals 1, through the DAO's parameterised query.
        return HangReceiptDao.getInstance().queryReceipts("type=?", new String[]{"1"});
    }
}
