/*
 * Chooses and runs the kitchen-ticket layout for one printer. It holds a ticket plus either
 * deep-copied products or SDK ticket items. toPrintStrings resolves the template and a print type
 * from the printer uid, the configured user printers and their order-type rules. It may also
 * regroup or reverse the items. It then delegates to one of four printer classes:
 * TicketItemReceipt or TicketPrinter2 when the template is empty, and TicketItemPrinter or
 * ProductListPrinter2 otherwise, with print types 0 and 2 picking the per-item variant. Copy index
 * and sequence number must be set before toPrintStrings, because they are copied into the delegate
 * there.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.config.RamStatic;
import app.db.TakeoutOrderDao;
import app.log.AppLogger;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.OrderPrintTypeRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Productorder;

import com.google.gson.reflect.TypeToken;

import app.printer2.BasePrinter;
import app.printer2.ReceiptUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.config.PrintConfig;

public class OrderTicketPrinter extends BaseTicketJob {
    private long uid;
    private List<Product> products;
    //是否为sdk商品，默认为false
    private boolean useSdkItems;
    private List<SdkTicketItem> sdkTicketItems;
    private Ticket ticket;
    /**
     * Passed to the delegate as its receiptCode.
     */
    private int copyIndex = 0;

    /**
     * Passed to the delegate as its waitType and may stay null.
     */
    private Integer sequenceNo;

    public OrderTicketPrinter(Ticket ticket, List<Product> products, long uid) {
        this.ticket = ticket;
        this.uid = uid;

        // An empty or null list is only logged and the field stays null, so the delegates get null
        // items.
        if (ListUtil.isEmpty(products)) {
            AppLogger.getInstance().logMessage("厨打小票商品列表（products）为空");
        } else {
            this.products = new ArrayList<>(products.size());
            for (Product product : products) {
                // Products are deep-copied because toPrintStrings may regroup or reverse this
                // list, and the caller's products must stay unchanged.
                this.products.add(product.deepCopy());
            }
        }
    }

    public OrderTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long uid, boolean useSdkItem) {
        this.ticket = ticket;
        this.uid = uid;
        useSdkItems = useSdkItem;
        if (ListUtil.isEmpty(sdkTicketItems)) {
            AppLogger.getInstance().logMessage("厨打小票商品列表（sdkTicketItems）为空");
        } else {
            // SDK items are kept as the caller's list without copying.
            this.sdkTicketItems = sdkTicketItems;
        }
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setCopyIndex(int index) {
        copyIndex = index;
    }

    @Override
    public String getPrintAbstract() {
        //餐桌号获取
        if (RamStatic.restaurantAreas.size() > 0) {
            StringBuilder tableNoStrBuilder = new StringBuilder(32);
            List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
            if (tables != null && tables.size() > 0) {
                //添加区域信息和餐桌信息
                tableNoStrBuilder.append(tables.get(0).getRestaurantAreaName());
                tableNoStrBuilder.append("-");
                for (SdkRestaurantTable table : tables) {
                    tableNoStrBuilder.append(table.getName());
                    tableNoStrBuilder.append(",");
                }
                //去掉最后一个逗号
                tableNoStrBuilder.deleteCharAt(tableNoStrBuilder.length() - 1);
            }

            return tableNoStrBuilder.toString();
        }

        return null;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // A non-empty advanced template for type 2 switches this job to advanced mode; otherwise
        // the default kitchen template is picked by the printer's line width.
        String template = getAdvancedTemplate(2);
        boolean print = true;
        if (template != null && !template.isEmpty()) {
            isAdvancedMode = true;
        } else {
            // A 32-character line width picks the default kitchen template, any other width the 80
            // template.
            if (printer.getMaxLineLen() != 32) {
                template = AppSettings.kitchenPrinterTemplate80;
            } else {
                template = AppSettings.kitchenPrinterTemplate;
            }
        }
        // Non-breaking spaces are removed before the empty-template check below, which decides the
        // delegate class.
        template = ProductUtilKt.removeNbsp(template);

        //打印类型：0、2时按打印类型打印，其余使用普通模板
        int printType;
        // Uid 0 takes its print type from the cashier switch, uids 1 to 4 from the wait-number
        // setting, and negative uids or uids of 5 and above from the matching configured printer.
        if (uid == 0) {
            printType = AppSettings.enableCashierSwitch ? 0 : 1;
        } else {
            if (uid <= 0 || uid >= 5) {
                // The single user printer is checked before the list, and the first printer whose
                // uid matches wins because of the break below.
                List<LocalUserPrinter> printers = new ArrayList<>();
                if (PrintConfig.userPrinter != null) {
                    printers.add(PrintConfig.userPrinter);
                }
                printers.addAll(PrintConfig.userPrinters);

                //没有对应的打印机时使用默认类型
                printType = 1;
                for (LocalUserPrinter p : printers) {
                    if (p.getSyncUserPrinter().getUid() == uid) {
                        printType = p.getSyncUserPrinter().getPrintType();
                        String ruleJson = p.getSyncUserPrinter().getOrderPrintTypeRule();
                        if (StringUtil2.isNotEmpty(ruleJson)) {
                            List<OrderPrintTypeRule> rules = null;

                            Type type = new TypeToken<List<OrderPrintTypeRule>>() {
                            }.getType();

                            // A rule string that fails to parse only prints a stack trace; rules
                            // stay null and no rule filtering happens.
                            try {
                                rules = JsonUtil.getGson().fromJson(ruleJson, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (ListUtil.isNotEmpty(rules)) {
                                int orderType = -1;
                                // Orders with a web order number get a type from their source, or
                                // from the delivery type for other sources; a number with no
                                // stored order stays -1, which only matches a rule for -1. Tickets
                                // without a web order number are type 8.
                                if (StringUtil2.isNotEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                                    Productorder productorder = TakeoutOrderDao.getInstance().findSummaryByOrderNo(ticket.getSdkTicket().getWebOrderNo());
                                    if (productorder != null) {
                                        String orderSource = productorder.getOrderSource();
                                        switch (orderSource) {
                                            case "ELEME_WAIMAI":
                                                orderType = 1;
                                                break;
                                            case "JDDJ_MIAOSONG":
                                                orderType = 10;
                                                break;
                                            case "MEITUAN_WAIMAI":
                                                orderType = 2;
                                                break;
                                            case "DOUYIN_HOUR":
                                                orderType = 9;
                                                break;
                                            case "BAIDU_WAIMAI":
                                                orderType = 3;
                                                break;
                                            case "ZIYING_PLATFORM":
                                                orderType = 6;
                                                break;
                                            default:
                                                // Delivery type 1 gives 4, 2 gives 7 and 0 gives 5;
                                                // other values leave -1.
                                                int deliveryType = productorder.getDeliveryType();
                                                if (deliveryType == 1) {
                                                    orderType = 4;
                                                } else if (deliveryType == 2) {
                                                    orderType = 7;
                                                } else if (deliveryType == 0) {
                                                    orderType = 5;
                                                }
                                                break;
                                        }
                                    }
                                } else {
                                    orderType = 8;
                                }

                                //没有匹配的规则时不打印
                                print = false;
                                for (OrderPrintTypeRule rule : rules) {
                                    if (orderType == rule.getOrderType()) {
                                        // The printer with uid 10000 keeps its own print type even
                                        // when a rule matches.
                                        if (p.getSyncUserPrinter().getUid() != 10000) {
                                            printType = rule.getPrintType();
                                        }

                                        // A null visible flag counts as visible; only an explicit
                                        // false blocks printing.
                                        if (rule.getVisible() != null && !rule.getVisible()) {
                                            print = false;
                                        } else {
                                            print = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // Print sort 1 groups items by category, preferring SDK items when
                        // present; otherwise, in the mode IndustryChecks.isXModeSix reports with
                        // sale info enabled, the copied products are reversed.
                        if (p.getSyncUserPrinter().getPrintSort() != null && p.getSyncUserPrinter().getPrintSort() == 1) {
                            //按照商品分组排序
                            if (ListUtil.isNotEmpty(sdkTicketItems)) {
                                sdkTicketItems = ReceiptUtils.groupTicketItemsByCategory(sdkTicketItems);
                            } else if (ListUtil.isNotEmpty(products)) {
                                products = ReceiptUtils.groupProductsByCategory(products);
                            }
                        } else {
                            if (IndustryChecks.isXModeSix() && AppSettings.enableSaleInfo && ListUtil.isNotEmpty(products)) {
                                Collections.reverse(products);
                            }
                        }
                        break;
                    }
                }
            } else {
                printType = AppSettings.enableWaitNumber ? 0 : 1;
            }
        }
        // Null, not an empty list, tells the caller that this printer skips the ticket.
        if (!print) {
            return null;
        }

        if (StringUtil2.isEmpty(template)) {
            if (printType == 0 || printType == 2) {
                TicketItemReceipt tip;
                if (useSdkItems) {
                    tip = new TicketItemReceipt(ticket, sdkTicketItems, uid, useSdkItems);
                } else {
                    tip = new TicketItemReceipt(ticket, products, uid);
                }
                // The copy index and sequence number are copied onto the delegate here, so setters
                // called after this point have no effect.
                tip.receiptCode = copyIndex;
                tip.waitType = sequenceNo;
                tip.isAdvancedMode = false;
                // The delegate uses the physical printer's line width, not this job's.
                tip.setMaxLineLen(printer.getMaxLineLen());
                tip.setPrintType(printType);
                return tip.toPrintStrings(printer);
            } else {
                TicketPrinter2 tp;
                if (useSdkItems) {
                    tp = new TicketPrinter2(ticket, sdkTicketItems, uid, useSdkItems);
                } else {
                    tp = new TicketPrinter2(ticket, products, uid);
                }
                tp.receiptCode = copyIndex;
                tp.waitType = sequenceNo;
                tp.setMaxLineLen(printer.getMaxLineLen());
                tp.isAdvancedMode = false;
                return tp.toPrintStrings(printer);
            }
        } else {
            if (printType == 0 || printType == 2) {
                TicketItemPrinter tip;
                if (useSdkItems) {
                    tip = new TicketItemPrinter(ticket, sdkTicketItems, uid, useSdkItems);
                } else {
                    tip = new TicketItemPrinter(ticket, products, uid);
                }
                tip.receiptCode = copyIndex;
                tip.waitType = sequenceNo;
                tip.isAdvancedMode = false;
                tip.setMaxLineLen(printer.getMaxLineLen());
                tip.setPrintType(printType);
                // Only this delegate receives the VIP refund setting.
                tip.setVipRefund(AppSettings.enableVipRefund);
                return tip.toPrintStrings(printer);
            } else {
                ProductListPrinter2 plp;
                if (useSdkItems) {
                    plp = new ProductListPrinter2(ticket, sdkTicketItems, uid, useSdkItems);
                } else {
                    plp = new ProductListPrinter2(ticket, products, uid);
                }
                plp.receiptCode = copyIndex;
                plp.waitType = sequenceNo;
                plp.isAdvancedMode = false;
                plp.setMaxLineLen(printer.getMaxLineLen());
                return plp.toPrintStrings(printer);
            }

        }
    }
}
