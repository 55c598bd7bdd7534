/*
 * Prints a table change slip for one printer. It has a title and a printer name line, then an
 * optional order number, the time, the cashier and an optional product list. It ends with
 * "from-table to to-table" in large text. The printer name comes from fixed kitchen uids or from
 * matching uid in the configured user printers. The cashier name and print time are taken when the
 * object is built, so a reprint of the same object shows the original time.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import log.Logger2;

import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.settings.OptionsStore;

public class TableExchangePrinter extends BaseTicketPrinter2 {
    private SdkRestaurantTable fromTable;
    private SdkRestaurantTable toTable;
    private List<Product> products;
    private long printerUid;
    private String printTime;
    private String cashierName;
    private int orderNumber;
    /**
     * Set through setShowProductList; the list is also printed when the printExchangeProducts
     * option is "1".
     */
    private boolean showProductList = false;

    public TableExchangePrinter(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, List<Product> products, long printerUid) {
        this.fromTable = fromTable;
        this.toTable = toTable;
        this.printerUid = printerUid;
        this.products = products;
        this.cashierName = RamStatic.cashierData.getLoginCashier().getName();
        // Captured once here, not in toPrintStrings.
        this.printTime = DateUtil.getNowDateTime();
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(this.printer);
        List<String> result = new ArrayList<>();
        // When this setting is on, the printer's blank-lines text goes before the title.
        if (AppSettings.printHeaderCommand) {
            result.add(this.printer.blankLinesText);
        }
        List<String> titleStrs = this.printUtil.titleLines(getResourceString(R.string.exchange_table_receipt));
        result.addAll(titleStrs);
        List<String> printerName = null;
        // Uids 0-3 and 10000 are kitchen printers, others are user printers
        if ((this.printerUid >= 0 && this.printerUid < 4) || this.printerUid == 10000) {
            // Uids 1 to 3 print the kitchen label plus the number, for example kitchen printer 2.
            // Uids 0 and 10000 print the all-kitchens label.
            if (this.printerUid != 0 && this.printerUid != 10000) {
                printerName = this.printUtil.mediumLines(getResourceString(R.string.kichen_printer) + this.printerUid);
            } else {
                printerName = this.printUtil.mediumLines(getResourceString(R.string.kichen_all));
            }
        } else {
            // The first user printer with a matching uid gives the name. When none matches,
            // printerName stays null and no name lines are added.
            Iterator<LocalUserPrinter> it = PrintConfig.userPrinters.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                LocalUserPrinter lp = it.next();
                if (lp.getUserPrinter().getUid() == this.printerUid) {
                    String printerName1 = lp.getUserPrinter().getName();
                    printerName = this.printUtil.mediumLines(printerName1);
                    break;
                }
            }
        }
        if (printerName != null) {
            result.addAll(printerName);
        }
        addOrderNumber(result);
        List<String> timeStr = this.printUtil.splitLines(getResourceString(R.string.time_str) + ": " + this.printTime);
        result.addAll(timeStr);
        List<String> cashierStr = this.printUtil.splitLines(getResourceString(R.string.cashier_str) + this.cashierName);
        result.addAll(cashierStr);
        result.add(this.printUtil.separatorLine());
        // Needs a non-empty product list and either the flag or the stored option. The option
        // defaults to "0", which hides the list.
        if (ListUtil.isNotEmpty(this.products) && (this.showProductList || OptionsStore.getStringOrDefault("printExchangeProducts", "0").equals("1"))) {
            List<String> productListHeaderRow = this.printUtil.twoColumnLines(getResourceString(R.string.product_name), getResourceString(R.string.qty));
            result.addAll(productListHeaderRow);
            for (int i = 0; i < this.products.size(); i++) {
                Product product = this.products.get(i);
                // Each row holds the wrapped product name and its formatted quantity in two
                // columns.
                String productName = cn.valririo.www.util.ProductUtilKt.wrapBidi(product.getSdkProduct().getName());
                String stock = AmountUtils.formatDefault(product.getQty());
                List<String> productListContentRow = this.printUtil.twoColumnLines(productName, stock);
                result.addAll(productListContentRow);
            }
            result.add(this.printUtil.separatorLine());
        }
        // Builds "area-table to area-table" ending with lineEnd, with a space on each side of the
        // "to" text.
        String exchange = this.fromTable.getRestaurantAreaName() + "-" + this.fromTable.getName() + " ";
        String exchange2 = exchange + getResourceString(R.string.exchange_table_to) + " ";
        String exchange3 = (exchange2 + this.toTable.getRestaurantAreaName() + "-" + this.toTable.getName()) + this.printer.lineEnd;
        Logger2.info(exchange3);
        // The exchange text is wrapped to maxLineLen first, and then each piece is printed in
        // large lines.
        List<String> userList = this.printUtil.wrapLines(exchange3, this.maxLineLen, true);
        for (String userName : userList) {
            result.addAll(this.printUtil.largeLines(userName));
        }
        return result;
    }

    public void setShowProductList(boolean showProductList) {
        this.showProductList = showProductList;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    private void addOrderNumber(List<String> result) {
        // The order number is printed only when IndustryUtils.isYModeSix is true and a positive
        // number was set; it defaults to 0, which prints nothing.
        if (IndustryUtils.isYModeSix() && this.orderNumber > 0) {
            String restaurantNumberStr = "\u4e0b\u5355\u5e8f\u53f7\uff1a" + this.orderNumber + this.printer.lineEnd;
            result.add(restaurantNumberStr);
        }
    }
}
