/*
 * Builds per-category sales totals for the logged-in cashier from tickets recorded since a given
 * time. Tickets come from TicketDao and their items from TicketItemTable; each item's product
 * category selects or creates one CategorySaleStatistics entry, matched through indexOf and so
 * through that class's equals. Each entry accumulates a ticket count, an amount, a quantity and a
 * per-payment breakdown credited to the first payment of each ticket.
 */
package app.prefs;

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
import app.db.TicketDao;
import app.db.TicketItemTable;

import log.Logger2;

public class CategorySalesReport {
    // Totals the unreversed tickets since logoutDatetime per category; refund tickets are subtracted.
    public static List<CategorySaleStatistics> buildCategoryStatistics(String logoutDatetime, SdkCashier loginCashier) {
        // The reads run inside a transaction that is marked successful only when no exception
        // occurs. On an exception the stack trace is printed and an empty list is returned.
        long time = System.currentTimeMillis();
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        List<CategorySaleStatistics> categoryStatistics = new ArrayList<>();
        database.beginTransaction();
        try {
            Logger2.debug("xyz", "logoutDatetime >>>> " + logoutDatetime);
            // reversed=0 drops reversed tickets, and the datetime condition keeps only tickets at
            // or after logoutDatetime.
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("reversed=? AND datetime>=?", new String[]{"0", logoutDatetime});
            Logger2.debug("xyz", "tickets size >>>> " + tickets.size());
            if (ListUtil.hasItems(tickets)) {
                List<SdkTicketItem> ticketItems;
                for (Ticket ticket : tickets) {
                    SdkTicket ticketData = ticket.getSdkTicket();
                    SdkCashier cashier = ticketData.getSdkCashier();
                    Logger2.debug("xyz", "loginCashier >>>> " + loginCashier);
                    // Tickets with no cashier are kept; a ticket from a different cashier,
                    // compared with SdkCashier.equals, is skipped.
                    if (cashier != null && !cashier.equals(loginCashier)) {
                        continue;
                    }
                    // The first payment in the list is the one credited with the item amounts; a
                    // ticket with no payments makes get(0) throw, which lands in the catch below
                    // and empties the result.
                    SdkTicketPayment maxAmountPayment = ticket.getSdkTicketpayments().get(0);
                    boolean isRefund = ticketData.getRefund() == 1;
                    ticketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{ticketData.getUid() + ""});
                    if (ListUtil.hasItems(ticketItems)) {
                        // Holds the categories already counted for this ticket, so saleCount rises
                        // once per ticket per category even when several items share it; refund
                        // tickets add to the count too.
                        List<SdkCategory> categoryList = new ArrayList<SdkCategory>();
                        for (SdkTicketItem ticketItem : ticketItems) {
                            SdkCategory category = ticketItem.getSdkProduct().getSdkCategory();
                            if (category != null) {
                                CategorySaleStatistics tempStatistics = new CategorySaleStatistics(category);
                                int index = categoryStatistics.indexOf(tempStatistics);
                                CategorySaleStatistics statistics;
                                if (index > -1) {
                                    statistics = categoryStatistics.get(index);
                                } else {
                                    statistics = tempStatistics;
                                    categoryStatistics.add(statistics);
                                }
                                if (!categoryList.contains(category)) {
                                    categoryList.add(category);
                                    statistics.setSaleCount(statistics.getSaleCount() + 1);
                                }

                                // Example: a refund ticket with one item of total 8 and quantity 2
                                // lowers the category's amount by 8 and its quantity by 2; the
                                // same item on a normal ticket raises both.
                                if (isRefund) {
                                    statistics.setSaleAmount(statistics.getSaleAmount().subtract(ticketItem.getTotalAmount()));
                                    statistics.setSaleProductQty(statistics.getSaleProductQty().subtract(ticketItem.getQuantity()));
                                } else {
                                    statistics.setSaleAmount(statistics.getSaleAmount().add(ticketItem.getTotalAmount()));
                                    statistics.setSaleProductQty(statistics.getSaleProductQty().add(ticketItem.getQuantity()));
                                }

                                List<SdkTicketPayment> sdkTicketPayments = statistics.getSdkTicketPayments();
                                // Payment entries are merged with indexOf, so two payments that
                                // compare equal share one running amount.
                                int paymentIndex = sdkTicketPayments.indexOf(maxAmountPayment);
                                if (paymentIndex > -1) {
                                    SdkTicketPayment sdkTicketPayment = sdkTicketPayments.get(paymentIndex);
                                    if (isRefund) {
                                        sdkTicketPayment.setAmount(sdkTicketPayment.getAmount().subtract(ticketItem.getTotalAmount()));
                                    } else {
                                        sdkTicketPayment.setAmount(sdkTicketPayment.getAmount().add(ticketItem.getTotalAmount()));
                                    }
                                } else {
                                    // A new entry's amount is set on the object deepCopy returns,
                                    // starting at the item total, or its negative for a refund.
                                    SdkTicketPayment sdkTicketPayment = maxAmountPayment.deepCopy();
                                    if (isRefund) {
                                        sdkTicketPayment.setAmount(BigDecimal.ZERO.subtract(ticketItem.getTotalAmount()));
                                    } else {
                                        sdkTicketPayment.setAmount(ticketItem.getTotalAmount());
                                    }
                                    sdkTicketPayments.add(sdkTicketPayment);
                                }

                            }
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clearing discards entries built before the failure, so callers get either the full
            // result or an empty list.
            categoryStatistics.clear();
        } finally {
            database.endTransaction();
        }
        Logger2.debug("xyz", "time >>>> " + (System.currentTimeMillis() - time));
        return categoryStatistics;
    }
}
