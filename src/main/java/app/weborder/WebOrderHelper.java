package app.weborder;

import static java.math.BigDecimal.ZERO;
import static java.math.RoundingMode.HALF_UP;

import android.text.TextUtils;
import api.ApiConfig;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.VallaDorDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.LruCache;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderCurrentState;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTakeoutOrderExt;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.HangReceiptDao;
import http.ApiCallback;
import http.ApiClient;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import app.log.HangJobQueue;

// Turns web orders into tickets and hang receipts.
public class WebOrderHelper {

    public static boolean enabled;
    private static final Object lock = new Object();
    private static final Map<String, Long> lastUpdateTimes = new HashMap<>();
    /**
     * 10 seconds, that is 10000 ms.
     */
    private static final long dedupWindowMillis = TimeUnit.SECONDS.toMillis(10);

    private static int limit = 100;

    private static final LruCache<String, SdkTakeoutOrderExt> takeoutOrderCache = new LruCache<>(64, true);

    /**
     * Builds attributes from the item's attributes, then adds one attribute per comma-separated
     * part of the comment. Each comment part gets the value "0". split drops trailing empty parts
     * but keeps empty middle ones.
     */
    private static List<SdkProductAttribute> buildProductAttributes(Item orderItem, boolean localesSepCommaToEnter) {
        List<ItemAttribute> rawAttributes = orderItem.getAttributes();
        List<SdkProductAttribute> productAttributes = new ArrayList<>();

        if (ListUtil.isNotEmpty(rawAttributes)) {

            List<ItemAttribute> sourceAttributes = (localesSepCommaToEnter) ? FormatUtil.convertAttributes(rawAttributes) : rawAttributes;

            for (ItemAttribute rawAttr : sourceAttributes) {
                SdkProductAttribute productAttr = new SdkProductAttribute();
                productAttr.setUid(rawAttr.getProductAttributeUid());
                productAttr.setAttributeGroup(rawAttr.getAttributeGroup());
                productAttr.setAttributeName(rawAttr.getAttributeName());
                productAttr.setAttributeValue(rawAttr.getAttributeValue());
                productAttr.setOriginalAttributeValue(rawAttr.getAttributeValue());
                productAttr.setSelectedQty(rawAttr.getSelectedQty());
                productAttr.setAttributeCode(rawAttr.getAttributeCode());
                productAttr.setAttributeOriginalValue(rawAttr.getAttributeOriginalValue());
                productAttributes.add(productAttr);
            }
        }

        String comment = orderItem.getComment();
        if (!TextUtils.isEmpty(comment)) {
            String[] commentParts = comment.split(",");
            for (int i = 0; i < commentParts.length; i++) {
                String label = commentParts[i];
                SdkProductAttribute productAttr = new SdkProductAttribute();
                productAttr.setAttributeName(label);
                productAttr.setAttributeValue("0");
                productAttr.setOriginalAttributeValue("0");
                productAttributes.add(productAttr);
            }
        }

        return productAttributes;
    }

    /**
     * Stamps each subsidy in place with the ticket UID and its pay time. The ticket's list is left
     * untouched when there are no pay infos.
     */
    private static void applySubsidies(Ticket ticket, ProductOrderAndItems productOrder) {
        if (ListUtil.isNotEmpty(productOrder.getOrderPayinfos())) {
            List<SubsidyAmount> subsidies = new ArrayList<>();
            for (OrderPayInfo payInfo : productOrder.getOrderPayinfos()) {
                if (ListUtil.isNotEmpty(payInfo.getSubsidys())) {
                    for (SubsidyAmount subsidy : payInfo.getSubsidys()) {
                        subsidy.setTicketUid(ticket.getSdkTicket().getUid());
                        subsidy.setSubsidyDateTime(payInfo.getDatetime());
                        subsidies.add(subsidy);
                    }
                }
            }

            ticket.setSubsidyAmoutList(subsidies);
        }
    }

    public static void rejectRefund(String orderNo, ApiCallback apiCallback) {
        String callName = "pos/v1/productOrder/refundReject";
        String callUrl = ApiConfig.buildUrl(ApiConfig.host, callName);
        // The common params are copied, so the order number is not added to the shared map.
        Map params = new HashMap<>(ApiConfig.commonParams);

        params.put("orderNo", orderNo);

        ApiClient.request(callUrl, ManagerApp.getInstance(), params, OrderCurrentState.class, 12, apiCallback);
    }

    public static Ticket createTicket(ProductOrderAndItems productOrder, List<SdkTicketItem> sdkTicketItems, HangReceipt customerBindRef, SdkCashier cashier) throws Exception {
        List<SdkTicketPayment> payments = buildPayments(productOrder);
        // A null item list is treated as empty.
        List<SdkTicketItem> sdkItems = sdkTicketItems == null ? new ArrayList<>() : sdkTicketItems;

        // && binds tighter than ||: a table order is one with both area and table names set, or a
        // ZIYING_PLATFORM order with a non-empty table name. Table orders get an empty mark
        // number.
        boolean hasTable = (productOrder.getRestaurantAreaName() != null && productOrder.getRestaurantTableName() != null) || !TextUtils.isEmpty(productOrder.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(productOrder.getOrderSource()) ? true : false;

        String markNo = hasTable ? "" : fetchTicketNumber(productOrder.getDaySeq(), "", productOrder.getOrderNo(), false);
        productOrder.setMarkNo(markNo);

        Ticket ticket = buildTicket(productOrder, payments, sdkItems, true, customerBindRef, cashier, markNo);

        BigDecimal totalAmount = productOrder.getTotalAmount();
        BigDecimal packageFee;
        BigDecimal shippingFee;
        BigDecimal discount;

        // For these sources the ticket total is the sum of all pay-info amounts, written onto the
        // first payment, the take money, the order and the ticket. This needs at least one
        // payment.
        if ("JDDJ_MIAOSONG".equals(productOrder.getOrderSource())
                || "DOUYIN_WAIMAI".equals(productOrder.getOrderSource())
                || "DOUYIN_HOUR".equals(productOrder.getOrderSource())
                || "AOXIANG".equals(productOrder.getOrderSource())
                || "UBER_EATS".equals(productOrder.getOrderSource())
                || "FOOD_PANDA".equals(productOrder.getOrderSource())
                || "GRAB_FOOD".equals(productOrder.getOrderSource())) {
            BigDecimal discountable = ZERO;
            List<OrderPayInfo> payInfos = productOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(payInfos)) {
                for (OrderPayInfo info : payInfos) {
                    discountable = discountable.add(info.getPayAmount());
                }
            }

            SdkTicketPayment payment = payments.get(0);
            payment.setAmount(discountable);
            ticket.setTakeMoney(discountable);
            productOrder.setTotalAmount(discountable);

            SdkTicket sdkTicket = ticket.getSdkTicket();
            sdkTicket.setTotalAmount(discountable);
            // Only JDDJ_MIAOSONG, DOUYIN_HOUR and AOXIANG get their fees hidden here. Mode 1 drops
            // shipping, 2 drops packaging, 3 drops both, and any other value keeps both.
            if (!"UBER_EATS".equals(productOrder.getOrderSource())
                    && !"DOUYIN_WAIMAI".equals(productOrder.getOrderSource())
                    && !"FOOD_PANDA".equals(productOrder.getOrderSource())
                    && !"GRAB_FOOD".equals(productOrder.getOrderSource())) {
                packageFee = productOrder.getPackageFee();
                shippingFee = productOrder.getShippingFee();

                int hiddenFeeMode = AppSettings.hiddenFeeMode;
                if (hiddenFeeMode == 1) {
                    shippingFee = null;
                } else if (hiddenFeeMode == 2) {
                    packageFee = null;
                } else if (hiddenFeeMode == 3) {
                    packageFee = null;
                    shippingFee = null;
                }

                productOrder.setPackageFee(packageFee);
                productOrder.setShippingFee(shippingFee);
                sdkTicket.setPackageFee(packageFee);
                sdkTicket.setShippingFee(shippingFee);
            }
        } else if (isTakeoutSource(productOrder.getOrderSource()) && !AppSettings.takeoutAmountMode.equals("3")) {
            packageFee = productOrder.getPackageFee();
            shippingFee = productOrder.getShippingFee();

            if (packageFee == null) {
                packageFee = ZERO;
            }

            if (shippingFee == null) {
                shippingFee = ZERO;
            }

            BigDecimal itemsTotal = ZERO;
            List<Item> items = productOrder.getOrderItems();
            if (ListUtil.isNotEmpty(items)) {
                for (Item oi : items) {
                    BigDecimal subTotal = FormatUtil.getItemAmount(oi);
                    itemsTotal = itemsTotal.add(subTotal);
                }
            }

            // Discount rate applied to each ticket item
            BigDecimal itemDiscount;
            if (AppSettings.takeoutDiscount != null) {
                discount = AppSettings.takeoutDiscount;

                // Dividing by HUNDRED with no scale keeps the exact result. Items 50.00 at
                // discount 90 give 45.00.
                totalAmount = itemsTotal.multiply(discount).divide(DecimalUtil.HUNDRED);
                discount = AppSettings.takeoutDiscount;
                itemDiscount = discount;
            } else if (AppSettings.takeoutAmountMode.equals("1")) {
                // Mode 1: the receipt plus the absolute service fee, as a percentage of items.
                // Receive 80, fee -10 and items 100 give 0.90000 × 100 = 90.00000.
                BigDecimal servicePrice = productOrder.getPoiReceive().add(productOrder.getServiceFee().abs());
                totalAmount = servicePrice;

                if (itemsTotal.signum() > 0) {
                    discount = servicePrice.divide(itemsTotal, 5, HALF_UP)
                            .multiply(DecimalUtil.HUNDRED);
                } else {
                    discount = ZERO;
                }
                itemDiscount = discount;
            } else if (AppSettings.takeoutAmountMode.equals("2")) {
                // Mode 2: the ticket discount is measured against items plus fees, while the item
                // discount is measured against items only, after the fees are taken out of the
                // receipt. Receive 90, items 100, package 5, shipping excluded: ticket 9000/105 =
                // 85.71, items 85/100 → 85.00000.
                BigDecimal poiReceive = productOrder.getPoiReceive();
                BigDecimal detailTotal = itemsTotal.add(packageFee);
                if (AppSettings.takeoutIncludeShippingFee) {
                    detailTotal = detailTotal.add(shippingFee);
                }
                if (detailTotal.signum() > 0) {
                    discount = poiReceive.multiply(DecimalUtil.HUNDRED).divide(detailTotal, 2, HALF_UP);
                } else {
                    discount = ZERO;
                }

                BigDecimal itemsReceive = poiReceive.subtract(packageFee);
                if (AppSettings.takeoutIncludeShippingFee) {
                    itemsReceive = itemsReceive.subtract(shippingFee);
                    ticket.getSdkTicket().setShippingFee(shippingFee);
                }

                if (itemsTotal.signum() > 0) {
                    itemDiscount = itemsReceive.divide(itemsTotal, 5, HALF_UP).multiply(DecimalUtil.HUNDRED);
                } else {
                    itemDiscount = ZERO;
                }
                totalAmount = poiReceive;
            } else {
                // Here the ticket total is the item sum, and the rate is 100 whenever that sum is
                // positive.
                totalAmount = itemsTotal;

                if (itemsTotal.signum() > 0) {
                    discount = itemsTotal.divide(itemsTotal, 5, HALF_UP).multiply(DecimalUtil.HUNDRED);
                } else {
                    discount = ZERO;
                }
                itemDiscount = discount;
            }

            SdkTicketPayment payment = payments.get(0);
            payment.setAmount(totalAmount);
            ticket.setTakeMoney(totalAmount);

            BigDecimal itemsDiscounted = ZERO;
            BigDecimal totalProfit = ZERO;
            BigDecimal totalCost = ZERO;
            // Every item except the last is rounded HALF_EVEN to 2 places. The last item takes the
            // remainder so the items add up to the order total exactly. Three items of 10.00 at
            // 33.33333 against a total of 10.00 give 3.33, 3.33 and 3.34.
            for (int i = 0; i < sdkItems.size(); i++) {
                SdkTicketItem ticketItem = sdkItems.get(i);
                ticketItem.setDiscount(itemDiscount);
                // Discount details an item already has are kept as they are. A single whole-order
                // detail is added only when the item has none.
                if (ticketItem.getDiscountDetails() == null) {
                    SdkDiscountDetail detail = new SdkDiscountDetail();
                    detail.setDiscountRate(itemDiscount);
                    detail.setDiscountType(DiscountType.ENTIRE_DISCOUNT.name());
                    BigDecimal detailDiscount = ticketItem.getTotalAmount().subtract(
                            ticketItem.getTotalAmount().multiply(itemDiscount).divide(DecimalUtil.HUNDRED, 2, RoundingMode.HALF_EVEN)
                    );
                    detail.setDiscountTotalAmount(detailDiscount);
                    // A zero quantity throws ArithmeticException here and when the discounted sell
                    // price is set below.
                    detail.setDiscountAmount(detail.getDiscountTotalAmount().divide(ticketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));

                    List<SdkDiscountDetail> details = new ArrayList<>(1);
                    details.add(detail);
                    ticketItem.setDiscountDetails(details);
                }

                if (i < sdkItems.size() - 1) {
                    BigDecimal itemAmount = ticketItem.getTotalAmount().multiply(itemDiscount).divide(DecimalUtil.HUNDRED, 2, RoundingMode.HALF_EVEN);
                    ticketItem.setTotalAmount(itemAmount);
                    itemsDiscounted = itemsDiscounted.add(itemAmount);
                } else {
                    // The last item takes the remainder so that the items add up to the order total
                    BigDecimal orderTotal = totalAmount.add(BigDecimal.ZERO);
                    // In mode 2 the fees were part of the receipt, so they are taken out before
                    // the remainder goes to the last item.
                    if (AppSettings.takeoutAmountMode.equals("2")) {
                        orderTotal = orderTotal.subtract(packageFee);
                        if (AppSettings.takeoutIncludeShippingFee) {
                            orderTotal = orderTotal.subtract(shippingFee);
                        }
                    }
                    ticketItem.setTotalAmount(orderTotal.subtract(itemsDiscounted));
                }

                // Profit is taken from the final, discounted line total.
                BigDecimal lineCost = ticketItem.getBuyPrice().multiply(ticketItem.getQuantity());
                BigDecimal profit = ticketItem.getTotalAmount().subtract(lineCost);
                ticketItem.setTotalProfit(profit);
                totalProfit = totalProfit.add(profit);
                ticketItem.setDiscountedSellPrice(ticketItem.getTotalAmount().divide(ticketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
                totalCost = totalCost.add(lineCost);
            }

            SdkTicket sdkTicket = ticket.getSdkTicket();
            sdkTicket.setTotalAmount(totalAmount);
            sdkTicket.setDiscount(discount);
            sdkTicket.setTotalProfit(totalProfit);
            // The service fee is folded into the discount, so it is cleared on the ticket.
            sdkTicket.setServiceFee(ZERO);
        }

        BigDecimal surchargeAmount = ZERO;

        for (SdkTicketPayment payment : payments) {
            // Only the first payment with either code counts as a surcharge. With none, the
            // surcharge is zero.
            if (payment.getPayMethodCode() == -506 || payment.getPayMethodCode() == -5012) {
                surchargeAmount = payment.getAmount();
                break;
            }
        }

        ticket.setSurchargeAmount(surchargeAmount);
        ticket.setCustomerRewardPoint(resolveRewardPoint(productOrder));

        return ticket;
    }

    /**
     * Synchronized on the class so that concurrent calls cannot interleave their updates to the
     * RamStatic table state. The receipt is always stored in the database. The method returns true
     * only when the in-memory list has no receipt with the same web order number. An unknown area
     * returns false early, after the database insert and the UID bookkeeping have already run.
     */
    private static synchronized boolean registerHangReceipt(HangReceipt hangReceipt) {
        HangReceiptDao.getInstance().insertReceipt(hangReceipt);

        // 挂单加桌
        List<SdkRestaurantTable> hangReceiptTables = hangReceipt.getSdkRestaurantTables();
        int cnt = hangReceipt.getCnt();
        String tableHangDatetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            List<HangReceipt> receipts = new ArrayList<>();
            receipts.add(hangReceipt);
            // Replaces any earlier list for this sameId with one holding only this receipt.
            RamStatic.sameIdHangReceipts.put(sameId, receipts);

            if (ListUtil.isNotEmpty(hangReceiptTables)) {
                SdkRestaurantTable tb = hangReceiptTables.get(0);
                // 记录挂单UID

                List<Long> uids = RamStatic.tableHangReceiptUids.get(tb.getUid());
                // All tables of the receipt share one list object, keyed on first use, so a later
                // add through any of those tables is seen by all of them.
                if (uids == null) {
                    uids = new ArrayList<>();
                    uids.add(sameId);
                    for (SdkRestaurantTable table : hangReceiptTables) {
                        RamStatic.tableHangReceiptUids.put(table.getUid(), uids);
                    }
                } else {
                    uids.add(sameId);
                }

                SdkRestaurantArea ars = null;
                for (SdkRestaurantArea table : RamStatic.restaurantAreas) {
                    if (table.getUid() == tb.getRestaurantAreaUid()) {
                        ars = table;
                        break;
                    }
                }

                if (ars == null) {
                    return false;
                }

                List<SdkRestaurantTable> tables = ars.getSdkRestaurantTables();
                // Table display state changes only for single-table receipts.
                if (hangReceiptTables.size() == 1) {
                    for (SdkRestaurantTable table : tables) {
                        if (table.getUid() == tb.getUid()) {

                            // State 0 starts the table from this receipt. State 5 adds this
                            // receipt's count and amount to what the table already shows. Any
                            // other state only gets its service state set.
                            if (table.getShowState() == 0) {
                                table.setShowState(5);
                                table.setCnt(cnt);
                                table.setAmount(hangReceipt.getAmount());
                                table.setDatetime(tableHangDatetime);
                                table.setSameId(DecimalUtil.generateUid());
                            } else if (table.getShowState() == 5) {
                                table.setShowState(5);
                                table.setCnt(cnt + table.getCnt());
                                table.setAmount(hangReceipt.getAmount().add(table.getAmount()));
                                table.setDatetime(tableHangDatetime);
                                table.setSameId(DecimalUtil.generateUid());
                            }

                            table.setServiceState(2);
                            break;
                        }
                    }
                }
            }
        }

        boolean exit = false;
        for (HangReceipt recipt : RamStatic.hangReceipts) {
            if (hangReceipt.getWebOrderNo().equals(recipt.getWebOrderNo())) {
                exit = true;
                break;
            }
        }
        if (!exit) {
            RamStatic.hangReceipts.add(hangReceipt);
            return true;
        }
        return false;
    }

    /**
     * Queues deletion by the receipt's sameId, with kitchen printing left on.
     */
    public static void deleteVallaDor(HangReceipt hangReceipt) {
        VallaDorDel vallaDorDel = new VallaDorDel();
        vallaDorDel.setIsNotKitchenPrint(false);
        List<Long> deleteReceiptUids = new ArrayList<>(1);
        deleteReceiptUids.add(hangReceipt.getSameId());
        vallaDorDel.setDeleteReceiptUids(deleteReceiptUids);

        HangJobQueue.add(vallaDorDel);
    }

}
