/*
 * Builds per-category sales totals for the tickets the given cashier created since a start time.
 * It reads the non-reversed tickets newer than lastLogoutDateTime, loads each ticket's items, and
 * folds every item into one CategorySaleStatistics per category, found through indexOf and so
 * through that class's equals. Each statistics object counts tickets, sums amount and quantity,
 * and keeps a per-payment breakdown; refund tickets subtract instead of add. All reads run between
 * beginTransaction and endTransaction on the shared database.
 */
package app.settings;

import cn.valririo.www.mo.CategorySaleStatistics;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import dao.TicketDao;
import app.db.TicketItemDao;

import log.Logger2;

public class CategorySaleStats {

    /**
     * 统计某个时间段内的kds类别数据
     *
     * @param lastLogoutDateTime 开始时间
     */
    public static List<CategorySaleStatistics> collectCategoryStats(String lastLogoutDateTime, SdkCashier loginCashier) {
        // Used only for the elapsed-time log at the end.
        long start = System.currentTimeMillis();
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        List<CategorySaleStatistics> categorySaleStatisticsList = new ArrayList<>();
        // The transaction is ended in finally in every case; an exception skips
        // setTransactionSuccessful, prints the trace, and the method still returns whatever
        // statistics were gathered before it.
        database.beginTransaction();
        try {
            Logger2.debug("chl", "logoutDatetime >>>> " + lastLogoutDateTime);
            // 获取时间内的，未作废的所有小票
            List<Ticket> tickets = TicketDao.getInstance()
                    .queryTickets("reversed=? AND datetime>=?",
                            new String[]{"0", lastLogoutDateTime});
            Logger2.debug("chl", "tickets size >>>> " + tickets.size());
            if (ListUtil.isNotEmpty(tickets)) {
                for (Ticket ticket : tickets) {
                    SdkTicket sdkTicket = ticket.getSdkTicket();
                    SdkCashier createCashier = sdkTicket.getSdkCashier();
                    Logger2.debug("chl", "loginCashier >>>> " + loginCashier);
                    // A ticket with no creator is still counted; only a creator unequal to
                    // loginCashier, by equals, is skipped.
                    if (createCashier != null && !createCashier.equals(loginCashier)) {
                        // 创建人不是当前登录的收银员，跳过
                        continue;
                    }
                    List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
                    // Only the ticket's first payment is used: every item's whole amount is booked
                    // against that one payment below.
                    SdkTicketPayment ticketPayment = sdkTicketpayments.get(0);

                    // refund == 1 turns every later sum for this ticket into a subtraction.
                    boolean isRefund = sdkTicket.getRefund() == 1;
                    List<SdkTicketItem> ticketItems = TicketItemDao.getInstance().searchItems("ticketUid=?",
                            new String[]{"" + sdkTicket.getUid()});

                    if (ListUtil.isNotEmpty(ticketItems)) {
                        // Categories already seen in this ticket, so a category's saleCount rises
                        // once per ticket, not once per item. Example: items of 10.00 and 5.00 in
                        // one category give saleCount +1 and saleAmount +15.00, or -15.00 for a
                        // refund ticket.
                        List<SdkCategory> sdkCategoryList = new ArrayList<>();
                        for (SdkTicketItem ticketItem : ticketItems) {
                            SdkCategory sdkCategory = ticketItem.getSdkProduct().getSdkCategory();
                            // Items whose product has no category add to no total.
                            if (sdkCategory == null) {
                                continue;
                            }

                            // A fresh object serves as the lookup key; if an equal entry is
                            // already in the list, that instance is updated instead, otherwise the
                            // new one is added and becomes the stored entry.
                            CategorySaleStatistics statistics = new CategorySaleStatistics(sdkCategory);
                            int index = categorySaleStatisticsList.indexOf(statistics);
                            if (index > -1) {
                                statistics = categorySaleStatisticsList.get(index);
                            } else {
                                categorySaleStatisticsList.add(statistics);
                            }

                            if (!sdkCategoryList.contains(sdkCategory)) {
                                sdkCategoryList.add(sdkCategory);
                                statistics.setSaleCount(statistics.getSaleCount() + 1);
                            }

                            if (isRefund) {
                                statistics.setSaleAmount(statistics.getSaleAmount().subtract(ticketItem.getTotalAmount()));
                                statistics.setSaleProductQty(statistics.getSaleProductQty().subtract(ticketItem.getQuantity()));
                            } else {
                                statistics.setSaleAmount(statistics.getSaleAmount().add(ticketItem.getTotalAmount()));
                                statistics.setSaleProductQty(statistics.getSaleProductQty().add(ticketItem.getQuantity()));
                            }

                            List<SdkTicketPayment> sdkTicketPayments = statistics.getSdkTicketPayments();
                            // Matching uses indexOf, so SdkTicketPayment.equals decides which
                            // entry this item's amount joins.
                            index = sdkTicketPayments.indexOf(ticketPayment);
                            if (index > -1) {
                                SdkTicketPayment oldPayment = sdkTicketPayments.get(index);
                                if (isRefund) {
                                    oldPayment.setAmount(oldPayment.getAmount().subtract(ticketItem.getTotalAmount()));
                                } else {
                                    oldPayment.setAmount(oldPayment.getAmount().add(ticketItem.getTotalAmount()));
                                }
                            } else {
                                // The stored entry is the object deepCopy returns, with its amount
                                // set to this item's total, negated for a refund.
                                SdkTicketPayment newPayment = ticketPayment.deepCopy();
                                if (isRefund) {
                                    newPayment.setAmount(BigDecimal.ZERO.subtract(ticketItem.getTotalAmount()));
                                } else {
                                    newPayment.setAmount(ticketItem.getTotalAmount());
                                }

                                sdkTicketPayments.add(newPayment);
                            }
                        }
                    }
                }
            }
            // Reached only after every ticket has been processed without an exception.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        Logger2.debug("chl", "time >>>> " + (System.currentTimeMillis() - start));
        return categorySaleStatisticsList;
    }
}
