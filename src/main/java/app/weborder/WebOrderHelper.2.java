package app.weborder;

import android.text.TextUtils;
import app.checkout.LogHelper;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.HangReceiptDao;
import app.db.TicketCustomerDao;
import app.guider.SaleGuiderConverter;
import app.log.SdkLogger;
import app.prefs.AppSettings2;
import app.prefs.HangReceiptManager;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import log.Logger;
import res.ResourceIds;

public class WebOrderHelper {
    /**
     * Read by autoHangWebOrders; while true, pay type 2 orders are not auto-hung.
     */
    public static boolean enabled = false;

    /**
     * Takeout sources always yield exactly one payment for the order total. Other sources yield
     * one entry per pay info, plus surcharge entries, or a single entry derived from the payment
     * method name when there are no pay infos.
     */
    public static List<SdkTicketPayment> buildPayments(ProductOrderAndItems order) {
        List<SdkTicketPayment> result = new ArrayList<>(1);
        String source = order.getOrderSource();
        if (isTakeoutSource(source)) {
            SdkTicketPayment pay = new SdkTicketPayment();
            // Pay type 1 takes priority over any platform payment method. It also overwrites the
            // order's payment method with "Cash", which later becomes the ticket's pay method.
            if (order.getPayType().intValue() == 1) {
                order.setPaymentMethod("Cash");
                pay.setPayMethod("货到付款");
                pay.setPayMethodCode(6);
            } else if (TextUtils.isEmpty(order.getPaymentMethod())) {
                if ("MEITUAN_WAIMAI".equals(source)) {
                    pay.setPayMethod("美团外卖");
                    pay.setPayMethodCode(39);
                } else if ("ELEME_WAIMAI".equals(source)) {
                    pay.setPayMethod("饿了么外卖");
                    pay.setPayMethodCode(40);
                } else if ("KOUBEI_WAIMAI".equals(source)) {
                    pay.setPayMethod("口碑外卖");
                    pay.setPayMethodCode(-193);
                } else if ("ELEBE_WAIMAI".equals(source)) {
                    pay.setPayMethod("饿百零售");
                    pay.setPayMethodCode(-1014);
                } else if ("JDDJ_MIAOSONG".equals(source)) {
                    pay.setPayMethod("京东秒送");
                    pay.setPayMethodCode(-1666);
                } else if ("DOUYIN_HOUR".equals(source)) {
                    pay.setPayMethod("抖音小时达");
                    pay.setPayMethodCode(-1700);
                } else if ("DOUYIN_WAIMAI".equals(source)) {
                    pay.setPayMethod("抖音外卖（随心团）");
                    pay.setPayMethodCode(-30000);
                } else if ("AOXIANG".equals(source)) {
                    pay.setPayMethod("翱象");
                    pay.setPayMethodCode(68);
                } else if ("UBER_EATS".equals(source)) {
                    pay.setPayMethod("优步外卖");
                    pay.setPayMethodCode(-1701);
                } else if ("FOOD_PANDA".equals(source)) {
                    pay.setPayMethod("FoodPanda外卖");
                    pay.setPayMethodCode(-1702);
                } else if ("GRAB_FOOD".equals(source)) {
                    pay.setPayMethod("GrabFood外卖");
                    pay.setPayMethodCode(-1705);
                } else {
                    setPayMethod(order, pay, "百度外卖", 41);
                }
            } else {
                setPayMethod(order, pay, "在线支付", -20001);
            }
            pay.setAmount(order.getTotalAmount());
            result.add(pay);
        } else {
            List<OrderPayInfo> payInfos = order.getOrderPayinfos();
            if (ListUtil.isNotEmpty(payInfos)) {
                for (OrderPayInfo info : payInfos) {
                    SdkTicketPayment pay = new SdkTicketPayment();
                    int code = info.getPayMethodCode();
                    BigDecimal amount = info.getPayAmount();
                    // Card and Adyen online payments carry a surcharge that is booked as a separate payment
                    if ((code == -501 || code == -1633) && info.getSurchargeAmount() != null) {
                        amount = amount.subtract(info.getSurchargeAmount());
                        SdkTicketPayment surch = new SdkTicketPayment();
                        surch.setAmount(info.getSurchargeAmount());
                        if (code == -501) {
                            surch.setPayMethodCode(-5012);
                            surch.setPayMethod("Card Surcharge");
                            surch.setName("Card Surcharge");
                        } else {
                            surch.setPayMethodCode(-506);
                            surch.setPayMethod("Adyen Online Surcharge");
                            surch.setName("Adyen Online Surcharge");
                            pay.setLocalOrderNo(info.getOrderNo());
                        }
                        result.add(surch);
                    }
                    pay.setAmount(amount);
                    pay.setPayMethodCode(info.getPayMethodCode());
                    // A missing method name replaces the code copied on the previous line with the
                    // generic online code -1048.
                    if (info.getPayMethodName() == null) {
                        pay.setPayMethod("在线支付");
                        pay.setPayMethodCode(-1048);
                    } else {
                        pay.setName(info.getPayMethodName());
                        pay.setPayMethod(info.getPayMethodName());
                    }
                    pay.setExternalOrderNo(info.getExtendOrderNo());
                    pay.setCouponFee(info.getCouponFee());
                    if (!result.contains(pay)) {
                        // Main payments are inserted at the front and surcharges appended at the
                        // end, so in the result every main payment comes before every surcharge. A
                        // payment that already equals one in the list has its amount added to that
                        // entry instead of becoming a second line.
                        result.add(0, pay);
                    } else {
                        SdkTicketPayment existing = result.get(result.indexOf(pay));
                        existing.setAmount(existing.getAmount().add(amount));
                    }
                }
            } else {
                String method = order.getPaymentMethod();
                SdkTicketPayment pay = new SdkTicketPayment();
                if ("Cash".equalsIgnoreCase(method)) {
                    pay.setPayMethod("货到付款");
                    pay.setPayMethodCode(6);
                } else if ("CustomerBalance".equalsIgnoreCase(method)) {
                    pay.setPayMethod("网店会员储值");
                    pay.setPayMethodCode(7);
                } else if ("AliPay".equalsIgnoreCase(method) || "FastAliPay".equalsIgnoreCase(method)) {
                    pay.setPayMethod("网店支付宝");
                    pay.setPayMethodCode(8);
                } else if ("Wxpay".equalsIgnoreCase(method)) {
                    pay.setPayMethod("网店微信");
                    pay.setPayMethodCode(17);
                } else if ("购物卡".equalsIgnoreCase(method)) {
                    pay.setPayMethod(ManagerApp.getInstance().getString(ResourceIds.pay_type_shopping_card));
                    pay.setPayMethodCode(19);
                } else {
                    if (TextUtils.isEmpty(method)) {
                        method = "网店在线支付";
                    }
                    setPayMethod(order, pay, method, -20000);
                }
                // This test looks at the method after the branches above have run, when an empty
                // method has already been replaced by the default name.
                if (TextUtils.isEmpty(method) && "ZIYING_PLATFORM".equals(order.getOrderSource())) {
                    pay.setPayMethod(ManagerApp.getInstance().getString(ResourceIds.order_source_ziying_platform_pay));
                    pay.setPayMethodCode(-1048);
                }
                pay.setAmount(order.getTotalAmount());
                result.add(pay);
            }
        }
        return result;
    }

    /**
     * Runs only in hang mode 0 and skips orders in state 3. It also needs delivery type 3 and at
     * least one table, and only the first table is checked.
     */
    public static void hangAndPrintReceipt(ProductOrderAndItems order, List<SdkRestaurantTable> tables, TableInputConfigVo tableInput) {
        if (AppSettings.webOrderHangMode != 0) {
            return;
        }
        if (order.getState().intValue() != 3) {
            if (order.getDeliveryType().intValue() == 3 && tables.size() > 0) {
                int showState = tables.get(0).getShowState();
                // Only a table whose show state is 0 or 5 can take a new hang receipt; any other
                // state leaves the order unhung.
                if (showState != 0 && showState != 5) {
                    return;
                }
                List<Product> productList = buildProductList(order);
                for (Product product : productList) {
                    // Every product gets a fresh hang item uid before the receipt is built from
                    // the list.
                    product.setHangItemUid(DecimalUtil.generateUid());
                }
                HangReceipt receipt = buildHangReceipt(order, tables, productList);

                receipt.setCnt(tableInput.getPeopleCnt());
                String remark = tableInput.getRemark();
                // The table input remark is appended to any existing receipt remark after a comma.
                if (remark != null) {
                    String oriRemark = receipt.getRemark();
                    if (oriRemark != null) {
                        receipt.setRemark(oriRemark + ", " + remark);
                    } else {
                        receipt.setRemark(remark);
                    }
                }

                boolean inserted = registerHangReceipt(receipt);
                int payType = order.getPayType();
                // Printing happens only when the receipt was newly registered and the pay type is
                // 2.
                if (inserted && payType == 2) {
                    Logger.debug("chl", " >>>>>>>>>>>>>>>>>>>> printHangReceipt ");
                    HangReceiptManager.printHangReceipt(receipt, false, false);
                }
            }
        }
    }

    /**
     * This removes the receipt rather than printing it. With restaurant areas loaded it goes
     * through the table path, otherwise through the plain delete path, and in both cases the
     * stored row with the same id is deleted afterwards.
     */
    public static void printHangReceipt(HangReceipt receipt) {
        List<HangReceipt> activeList = new ArrayList<>();
        activeList.add(receipt);
        List<SdkRestaurantArea> areas = RamStatic.restaurantAreas;
        if (areas != null && areas.size() > 0) {
            HangReceiptManager.removeTableReceipts(activeList);
        } else {
            HangReceiptManager.deleteHangReceipts(activeList, true);
        }
        HangReceiptDao.getInstance().deleteBySameId(receipt);
    }

    public static Ticket buildTicket(ProductOrderAndItems order, List<SdkTicketPayment> payments,
                                     List<SdkTicketItem> itemList, boolean inStore, HangReceipt hangReceipt,
                                     SdkCashier checkedCashier, String tableName) {
        SdkGuider sdkGuider;
        if (order == null) {
            return null;
        }

        List<SdkGuider> sdkGuiders = new ArrayList<>(1);
        Long guiderUid = order.getGuiderUid();
        if (guiderUid != null && guiderUid != 0) {
            for (SdkGuider g : RamStatic.guiders) {
                if (g.getUid() == guiderUid) {
                    sdkGuiders.add(g);
                    break;
                }
            }
        }
        // The guider list always ends up with exactly one entry, which lets the remark and guider
        // setters below read index 0. The fallback is either a placeholder guider with uid 0 and
        // an epoch creation time, or the session's login guider.
        if (sdkGuiders.size() == 0) {
            if (!AppSettings.useLoginGuider) {
                sdkGuider = new SdkGuider(0L);
                sdkGuider.setCreatedDatetime("1970-01-01 00:00:00");
                sdkGuiders.add(sdkGuider);
            } else {
                sdkGuider = RamStatic.sdkClientContext.session.loginGuider;
                sdkGuiders.add(sdkGuider);
            }
        }
        BigDecimal totalProfit = BigDecimal.ZERO;

        List<Item> items = expandPackageItems(order);
        for (Item weborderItem : items) {
            if (weborderItem.getState() == 2) {
                continue;
            }
            // Items in state 2 are skipped silently. Any other item with zero or negative quantity
            // is logged and left off the ticket.
            if (weborderItem.getProductQuantity().signum() <= 0) {
                SdkLogger.getInstance().debug("createTicketData网单商品数量=0但不是退回状态，网单号："
                        + order.getWebOrderNo() + "，商品：" + weborderItem.getProductName()
                        + "，条码：" + weborderItem.getProductBarcode());
                continue;
            }
            SdkTicketItem sdkTicketItem = createTicketItem(order, weborderItem, sdkGuiders);
            // An applied pass product on the item wins. A lookup by product uid happens only for
            // orders that carry a customer id.
            if (weborderItem.getAppliedCustomerPassProductUid() > 0L) {
                sdkTicketItem.setPromotionPassProductUid(weborderItem.getAppliedCustomerPassProductUid());
            } else if (order.getCustomerId() != null) {
                sdkTicketItem.setPromotionPassProductUid(getPromotionPassUid(weborderItem.getProductUid()));
            }

            // Profit is added once per order line before any split, so splitting by serial number
            // does not change the ticket's total profit.
            BigDecimal itemProfit = sdkTicketItem.getTotalProfit();
            totalProfit = totalProfit.add(itemProfit);

            // Items with several serial numbers are split into one ticket item per serial number
            List<String> productSns = weborderItem.getProductSns();
            if (ListUtil.isNotEmpty(productSns) && productSns.size() > 1) {
                BigDecimal perQuantity = new BigDecimal(productSns.size());
                for (String sn : productSns) {
                    try {
                        SdkTicketItem itemClone = (SdkTicketItem) sdkTicketItem.clone();
                        // Each piece has quantity 1 whatever the original quantity was; only the
                        // amount and profit are divided by the number of serial numbers.
                        itemClone.setQuantity(BigDecimal.ONE);
                        // The split uses scale 9 and rounding mode 4 (half up). A total of 10.00
                        // over 3 serial numbers gives 3.333333333 each, so the pieces can add up
                        // to slightly less than the original.
                        itemClone.setTotalAmount(sdkTicketItem.getTotalAmount().divide(perQuantity, 9, 4));
                        itemClone.setTotalProfit(sdkTicketItem.getTotalProfit().divide(perQuantity, 9, 4));
                        itemClone.setUid(DecimalUtil.generateUid());
                        ArrayList<String> ps = new ArrayList<>(1);
                        ps.add(sn);
                        itemClone.setProductSns(ps);
                        itemList.add(itemClone);
                    } catch (CloneNotSupportedException cnse) {
                        throw new RuntimeException(cnse);
                    }
                }
            } else {
                sdkTicketItem.setProductSns(productSns);
                itemList.add(sdkTicketItem);
            }

            if (ListUtil.isNotEmpty(weborderItem.getProductBatches())) {
                List<ProductBatchCost> productBatchCostList = new ArrayList<>();
                for (SdkProductBatch sdkProductBatch : weborderItem.getProductBatches()) {
                    if (sdkProductBatch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        ProductBatchCost productBatchCost = new ProductBatchCost();
                        productBatchCost.setBatchNo(sdkProductBatch.getProductBatch().getBatchNo());
                        productBatchCost.setBatchUid(sdkProductBatch.getProductBatch().getUid());
                        productBatchCost.setCost(sdkProductBatch.getQty());
                        productBatchCost.setProductUid(weborderItem.getProductUid());
                        productBatchCostList.add(productBatchCost);
                    }
                }
                sdkTicketItem.setBatchCosts(productBatchCostList);
            }
        }

        SdkTicket sdkTicket = new SdkTicket(parseTicketUid(order.getOrderNo()));

        if (checkedCashier == null) {
            checkedCashier = RamStatic.cashierData.getLoginCashier();
        }
        if (checkedCashier != null) {
            // The cashier stored on the ticket has its auth list emptied.
            SdkCashier c = checkedCashier.deepCopy();
            c.setSdkCashierAuths(new ArrayList<>());
            sdkTicket.setSdkCashier(c);
        }

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (inStore) {
            // For in-store orders the customer comes from the row whose sn equals the order
            // number, taking the first match. When there is none, a placeholder customer with uid
            // 0 is used, and the ticket time is the current time rather than the order time.
            List<TicketCustomer> tcs = TicketCustomerDao.getInstance().query("sn=?", new String[]{order.getOrderNo()});
            SdkCustomer customer = null;
            if (tcs.size() > 0) {
                customer = tcs.get(0).getSdkCustomer();
            }
            if (customer != null) {
                sdkTicket.setSdkCustomer(customer);
            } else {
                customer = new SdkCustomer(0L);
                customer.setCreatedDate("1970-01-01 00:00:00");
                sdkTicket.setSdkCustomer(customer);
            }
            sdkTicket.setDatetime(DateUtil2.currentDateTime());
        } else {
            SdkCustomer customer = new SdkCustomer(order.getCustomerId() != null ? order.getCustomerId() : 0L);
            customer.setNumber(order.getCustomerNumber());
            customer.setName(order.getCustomerName());
            customer.setTel(order.getCustomerTel());
            customer.setMoney(order.getCustomerMoneyAfterPayment());
            customer.setAddress(order.getCustomerAddress());
            sdkTicket.setSdkCustomer(customer);
            if (order.getDatetime() != null) {
                sdkTicket.setDatetime(sdf.format(order.getDatetime()));
            }
        }

        sdkTicket.setDiscount(order.getDiscount());
        sdkTicket.setLocked(0);
        sdkTicket.setRefund(0);
        sdkTicket.setReversed(0);
        sdkTicket.setWebOrderNo(order.getOrderNo());
        sdkTicket.setOrderId(order.getId());
        sdkTicket.setTotalAmount(order.getTotalAmount());
        sdkTicket.setRounding(new BigDecimal(0));
        sdkTicket.setTotalProfit(totalProfit);
        sdkTicket.setSpendOutStore(1);
        // Takeout orders carry no shipping fee on the ticket.
        if (!isTakeoutSource(order.getOrderSource())) {
            sdkTicket.setShippingFee(order.getShippingFee());
        }
        if (inStore) {
            sdkTicket.setSn(LogHelper.createTicketSn(false, order.getOrderSource(), order.getWebOrderNo()));
        } else {
            sdkTicket.setSn("");
        }
        // Wholesale orders always use the order number as the serial, overriding both values set
        // above.
        if ("ZIYING_WHOLESALE".equals(order.getOrderSource())) {
            sdkTicket.setSn(order.getOrderNo());
        }
        sdkTicket.setPayMethod(order.getPaymentMethod());

        for (SdkTicketItem item : itemList) {
            item.setSdkTicket(sdkTicket);
        }

        String markNo = tableName;
        // The mark number is "area.table" only when both names are present. A platform order with
        // only a table name uses that name, and every other order uses the passed table name. The
        // result is also written back onto the order.
        if (order.getRestaurantAreaName() != null && order.getRestaurantTableName() != null) {
            markNo = order.getRestaurantAreaName() + "." + order.getRestaurantTableName();
        } else if (!TextUtils.isEmpty(order.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(order.getOrderSource())) {
            markNo = order.getRestaurantTableName();
        }
        order.setMarkNo(markNo);

        String orderSource = order.getOrderSource();
        if (isTakeoutSource(orderSource)) {
            if ("KOUBEI_WAIMAI".equals(orderSource)) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType());
            } else {
                Integer deliveryTypeCode = order.getDeliveryType();
                // Among takeout sources, only delivery type 2 maps to an in-store ticket; a
                // missing or other type maps to takeout.
                if (deliveryTypeCode != null && deliveryTypeCode == 2)
                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType());
                else
                    sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType());
            }
        } else {
            sdkTicket.setSdkTicketDeliveryType(toSdkDeliveryType(order.getDeliveryType()));
        }

        if (hangReceipt != null) {
            sdkTicket.setPeopleNum(hangReceipt.getCnt());
        }
        sdkTicket.setServiceFee(order.getServiceFee());
        sdkTicket.setDeliveryTime(order.getReservationTime());

        // With tax enabled the original tax fee starts at zero; otherwise it is left null.
        if (AppSettings.taxEnabled) {
            sdkTicket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            sdkTicket.setTaxFeeOrign(null);
        }

        Ticket ticket = new Ticket(sdkTicket, sdkTicket.getTotalAmount(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 1, -999);
        FormatUtil.applyOrderInfo(ticket, order, inStore);
        ticket.setSameId(sdkTicket.getUid());
        ticket.setMarkNO(markNo);
        ticket.setPaymentMethod(order.getPaymentMethod());
        ticket.setSdkTicketpayments(payments);
        ticket.setCustomerRewardPoint(BigDecimal.ZERO);

        // The remark is the platform label, two spaces, then the comment, or nothing after the
        // spaces when there is no comment.
        ticket.setRemark(getTakeoutOrderLabelWithType(order.getSubOrderSource(), order.getPlatType()) + "  " + (order.getComment() != null ? order.getComment() : ""));
        ticket.setSdkGuider(sdkGuiders.get(0));
        ticket.setSaleGuiderList(SaleGuiderConverter.toSaleGuiders(sdkGuiders));

        List<SdkRestaurantArea> areas0 = findAreasByName(order.getRestaurantAreaName());
        SdkRestaurantTable sdkRestaurantTable = findTableByName(order.getRestaurantTableName(), areas0);
        if (sdkRestaurantTable != null) {
            ticket.setSdkRestaurantTables(Arrays.asList(sdkRestaurantTable));
        }

        attachCardCosts(ticket, order.getOrderPayinfos());
        applySubsidies(ticket, order);
        deductWeightRefundPayments(order, payments);

        String refundNote = buildRefundNote(order.getWeightRefundRequest(), order.getComment());
        if (refundNote != null) {
            String existingRemark = ticket.getRemark();
            // A refund note replaces an empty remark and is otherwise appended after a semicolon.
            if (StringUtil2.isNullOrEmpty(existingRemark)) {
                ticket.setRemark(refundNote);
            } else {
                ticket.setRemark(existingRemark + ";" + refundNote);
            }
        }
        ticket.setReservationTime(order.getReservationTimeStr());
        ticket.setVerificationOrder(order.isVerificationOrder);
        ticket.setGreetings(order.getGreetings());

        return ticket;
    }

    /**
     * Runs only in hang mode 0. Orders in state 3 or 4 are skipped, and so are pay type 2 orders
     * while the enabled flag is set.
     */
    public static void autoHangWebOrders(List<ProductOrderAndItems> toSendOrders) {
        if (AppSettings.webOrderHangMode != 0) {
            return;
        }
        boolean webOrderIsEnabled = enabled;
        boolean unhangIfFreeTable = AppSettings2.isWebOrderHangPrintEnabled() && AppSettings2.isWebOrderHangPrintDeferred();
        if (ListUtil.isNotEmpty(toSendOrders)) {
            for (ProductOrderAndItems order : toSendOrders) {
                if (order.getState().intValue() == 3 || order.getState().intValue() == 4) {
                    continue;
                }
                if (webOrderIsEnabled && order.getPayType().intValue() == 2)
                    continue;
                List<SdkRestaurantTable> hangedTables = new ArrayList<>(toSendOrders.size());
                // Only delivery type 1 orders are hung here, and only when the named table exists
                // with show state 0 or 5.
                if (order.getDeliveryType().intValue() == 1) {
                    hangedTables.clear();
                    List<SdkRestaurantArea> areas = findAreasByName(order.getRestaurantAreaName());
                    SdkRestaurantTable tb = findTableByName(order.getRestaurantTableName(), areas);
                    if (tb != null) {
                        int showState = tb.getShowState();
                        if (showState != 0 && showState != 5) {
                            continue;
                        }
                        hangedTables.add(tb);
                        List<Product> productList = buildProductList(order);
                        for (Product product : productList) {
                            product.setHangItemUid(DecimalUtil.generateUid());
                        }
                        HangReceipt hangReceipt = buildHangReceipt(order, hangedTables, productList);
                        boolean inserted = registerHangReceipt(hangReceipt);
                        int payType = order.getPayType();
                        // The order is sent only when the receipt was newly registered, the pay
                        // type is 2, and deferred hang printing is not switched on.
                        if (!unhangIfFreeTable && inserted && payType == 2) {
                            sendOrderWithTables(order, hangedTables);
                        }
                    }
                }
            }
        }
    }
}
