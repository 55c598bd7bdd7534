/*
 * Builds the kitchen slip for moving an order from one restaurant table to another. toPrintStrings
 * binds the printer and writes the title, a line naming the target kitchen printer, an optional
 * order number, the time and cashier, optionally the product list, and finally the from-to table
 * line in large text. The cashier name and time are captured at construction. setOrderNumber and
 * setShowDetail only take effect if called before toPrintStrings.
 */
package cn.valririo.www.hardware.printer.oject;

import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

/*
 * 调台打印
 */
public class TableExchangeReceipt extends BaseTicketJob {

    private SdkRestaurantTable fromTable;
    private SdkRestaurantTable toTable;
    private List<Product> products;
    /**
     * targetUid picks the kitchen label; see the branch in toPrintStrings.
     */
    private long targetUid;
    private boolean showDetail = false;
    private String cashierName;
    private String time;
    private int orderNumber;

    public TableExchangeReceipt(SdkRestaurantTable fromTable, SdkRestaurantTable toTable,
                                List<Product> products, long uid) {
        this.fromTable = fromTable;
        this.toTable = toTable;
        this.targetUid = uid;
        this.products = products;
        this.cashierName = RamStatic.cashierData.getLoginCashier().getName();
        // The time is fixed here, so the slip shows when the exchange was created, not when it
        // printed.
        this.time = DateUtil.getNowDateTime();
    }

    private void addOrderNumber(List<String> list) {
        // The order number prints only when IndustryChecks.isXModeSix is true and a positive
        // number was set; the default of 0 skips it.
        if (!IndustryChecks.isXModeSix() || orderNumber <= 0) {
            return;
        }
        String orderNumberStr = "下单序号：";
        list.add(orderNumberStr + orderNumber + printer.newlineText);
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        List<String> list = new ArrayList<>();

        // When AppSettings.enableRoundDown is on, the slip begins with the printer's blank-lines
        // text.
        if (AppSettings.enableRoundDown) {
            list.add(printer.blankLinesText);
        }

        list.addAll(printUtil.splitLines(getResourceString(StringIds.exchange_table_receipt)));

        // && binds tighter than ||, so this reads as (0 ≤ uid < 4) or uid == 10000. Values 0 and
        // 10000 print the all-kitchens label, and 1 to 3 print the kitchen label plus the number,
        // so uid 2 prints the label followed by 2. Other uids are matched against the configured
        // printers, and if none matches, no label prints.
        if (targetUid >= 0 && targetUid < 4 || targetUid == 10000) {
            if (targetUid == 0 || targetUid == 10000) {
                list.addAll(printUtil.mediumLines(getResourceString(StringIds.kichen_all)));
            } else {
                list.addAll(printUtil.mediumLines(getResourceString(StringIds.kichen_printer) + targetUid));
            }
        } else { //实体多厨房打印名称
            for (LocalUserPrinter userPrinter : PrintConfig.userPrinters) {
                if (userPrinter.getSyncUserPrinter().getUid() == targetUid) {
                    String printName = userPrinter.getSyncUserPrinter().getName();
                    list.addAll(printUtil.mediumLines(printName));
                    break;
                }
            }
        }
        //添加下单序号
        addOrderNumber(list);
        list.addAll(printUtil.splitLines(getResourceString(StringIds.time_str) + ": " + time));
        list.addAll(printUtil.splitLines(getResourceString(StringIds.cashier_str) + cashierName));
        list.add(printUtil.separatorLine());
        // Product lines print only when the list is non-empty and either setShowDetail(true) was
        // called or the exchange-table detail setting is on.
        if (ListUtil.isNotEmpty(products) && (showDetail || settings.AppSettings.isExchangeTablePrintDetail())) {
            list.addAll(printUtil.twoColumnLines(getResourceString(R.string.product_name), getResourceString(R.string.qty)));

            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                list.addAll(printUtil.twoColumnLines(product.getSdkProduct().getName(), AmountUtils.formatDefault(product.getQty())));
            }
            list.add(printUtil.separatorLine());
        }
        // The text is the source area and table, the exchange word, then the target area and
        // table, ending in a newline. It is wrapped to maxLineLen, and each piece prints in large
        // font.
        String str = fromTable.getRestaurantAreaName() + "-" + fromTable.getName() + " ";
        str += getResourceString(StringIds.exchange_table_to) + " ";
        str += toTable.getRestaurantAreaName() + "-" + toTable.getName() + printer.newlineText;
        Logger2.info(str);
        List<String> splitList = printUtil.wrapLines(str, maxLineLen, true);
        for (String s : splitList) {
            list.addAll(printUtil.largeLines(s));
        }

        return list;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }
}
