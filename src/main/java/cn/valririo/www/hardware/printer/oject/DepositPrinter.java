/*
 * Formats a deposit slip as a list of lines: a header with title, cashier, customer and current
 * time, then a two-column table of product names and a value column chosen by printType. One
 * constructor prints a single Product together with a separate amount. The other prints each item
 * of an SdkProductDeposit and takes the deposit's remark. toPrintStrings sets printer and
 * printUtil, which buildHeader and buildItemLines both use, so these builders work only after it
 * has set them.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.RamStatic;

public class DepositPrinter
        extends BaseTicketJob
{
    /**
     * A print-width limit: a wider name goes on its own line and its value follows on the next
     * row.
     */
    private int columnWidth = 20;

    private Product product;
    private SdkProductDeposit deposit;
    private int printType;
    private SdkCustomer customer;
    private SdkCashier cashier;
    /**
     * Read only for printType 2, where it follows the item quantity after a slash.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private String remark;

    /**
     * Leaves deposit null, so buildItemLines prints this one product.
     */
    public DepositPrinter(Product product, String remark, SdkCustomer sdkCustomer, int printType, BigDecimal amount) {
        this.product = product;
        this.customer = sdkCustomer;
        this.printType = printType;
        this.amount = amount;
        this.cashier = RamStatic.cashierData.getLoginCashier();
        this.remark = remark;
    }

    /**
     * Leaves product null, so buildItemLines prints one row for each deposit item, in item order.
     */
    public DepositPrinter(SdkProductDeposit sdkProductDeposit, SdkCustomer sdkCustomer, int printType) {
        this.deposit = sdkProductDeposit;
        this.printType = printType;
        this.customer = sdkCustomer;
        this.cashier = RamStatic.cashierData.getLoginCashier();
        this.remark = sdkProductDeposit.getRemark();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> list = new ArrayList<>(2);
        String title1 = getResourceString(R.string.deposit_print_product_name);
        String title2;

        // Types 1 to 3 choose the second column header; any other type leaves that header blank.
        if (printType == 1) {
            title2 = getResourceString(R.string.qty);
        } else if (printType == 2) {
            title2 = getResourceString(R.string.deposit_print_add_surplus);
        } else if(printType == 3){
            title2 = getResourceString(R.string.customer_detail_deposit_take);
        } else {
            title2 = "";
        }

        list.addAll(printUtil.twoColumnLines(title1, title2));

        if (product != null) {
            addItemLine(list, product.getSdkProduct().getName(), product.getQty());
        }else if(deposit != null){
            for(SdkProductDepositItem productDepositItem: deposit.getItems()){
                addItemLine(list, productDepositItem.getProductName(), productDepositItem.getDepositQuantity());
            }
        }

        // The remark line is added only when the remark is neither null nor empty.
        if (!TextUtils.isEmpty(remark)) {
            list.add(getResourceString(R.string.remark) + ": " + remark + printer.lineEnd);
        }

        return list;
    }

    /**
     * With printType 2, quantity 3 and amount 5, the value column reads "3/5". A name with print
     * width 25 exceeds columnWidth 20, so it prints alone and its value follows on a row with an
     * empty left column.
     */
    private void addItemLine(ArrayList<String> list, String name1, BigDecimal name2) {
        String realName2;

        if (printType == 1) {
            realName2 = AmountUtils.formatDefault(name2);
        } else if (printType == 2) {
            realName2 = AmountUtils.formatDefault(name2) + "/" + AmountUtils.formatDefault(amount);
        } else if(printType == 3){
            realName2 = AmountUtils.formatDefault(name2);
        } else {
            realName2 = "";
        }

        int nameLen = StringUtil2.getPrintWidth(name1, printer);

        if (nameLen > columnWidth) {
            list.add(name1 + printer.lineEnd);
            list.addAll(printUtil.twoColumnLines("", realName2));
        } else {
            list.addAll(printUtil.twoColumnLines(name1, realName2));
        }
    }

    public ArrayList<String> buildHeader() {
        ArrayList<String> headerList = new ArrayList<>();

        // Type 1 uses the deposit title; every other type, including 2 and 3, uses the take title.
        if(printType == 1){
            headerList.addAll(printUtil.titleLines(getResourceString(R.string.deposit_print_title)));
        }else {
            headerList.addAll(printUtil.titleLines(getResourceString(R.string.deposit_take_print_title)));
        }
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        headerList.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.lineEnd);

        String customerName = "";
        // Without a customer the customer label is still printed, followed by nothing.
        if (customer != null) {
            customerName = customer.getName() + "-" + customer.getNumber();
        }

        headerList.add(getResourceString(R.string.customer_str) + customerName + printer.lineEnd);
        headerList.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);
        // 分隔线
        headerList.add(printUtil.separatorLine());
        return headerList;
    }

    @Override
    public List<String> toPrintStrings(app.printer2.BasePrinter printer) {
        this.printer = printer;
        printUtil = new app.printer2.PrintUtil(this.printer);

        ArrayList<String> depositStrings = new ArrayList<>();

        // header
        depositStrings.addAll(buildHeader());

        depositStrings.addAll(buildItemLines());
        return depositStrings;
    }
}
