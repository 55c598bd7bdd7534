/*
 * Builds the lines of a member deposit or take-back slip: a header with title, cashier, customer
 * and print time, then a product/quantity table and an optional remark. One constructor prints a
 * single product with a balance, the other every item of a saved deposit record. depositType picks
 * the title, the quantity column heading and how quantities are shown. toPrintStrings stores the
 * printer and a PrintUtil before either builder runs, because both read them.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员商品寄存/取回单打印
 * */
public class DepositReceipt extends BaseTicketPrinter2 {
    private Product product;
    private SdkProductDeposit depositRecord;
    private SdkCustomer customer;
    private int depositType;
    private BigDecimal balance = BigDecimal.ZERO;
    private SdkCashier cashier;
    private String remark;
    /**
     * Print width above which a product name gets its own line instead of sharing one with its
     * quantity.
     */
    private int maxNameWidth = 20;//名称可用的最大列宽

    public DepositReceipt(Product product, String remark, SdkCustomer customer, int depositType, BigDecimal balance) {
        this.product = product;
        this.customer = customer;
        this.depositType = depositType;
        this.balance = balance;
        // The cashier is read at construction, so the slip shows whoever was logged in when it was
        // created, not when it prints.
        this.cashier = RamStatic.cashierData.getLoginCashier();
        this.remark = remark;
    }

    /**
     * Leaves product null and balance at zero, so items come from the record's item list and type
     * 2 would show a zero balance.
     */
    public DepositReceipt(SdkProductDeposit depositRecord, SdkCustomer customer, int depositType) {
        this.depositRecord = depositRecord;
        this.depositType = depositType;
        this.customer = customer;
        this.cashier = RamStatic.cashierData.getLoginCashier();
        this.remark = depositRecord.getRemark();
    }

    private ArrayList<String> buildItemLines() {
        ArrayList<String> rt = new ArrayList<>(2);
        String productNameStr = getResourceString(R.string.deposit_print_product_name);
        String qtyStr;
        // Types 1, 2 and 3 each have their own column heading; any other type leaves the quantity
        // heading empty.
        if (depositType == 1) {
            qtyStr = getResourceString(R.string.qty);
        } else if (depositType == 2) {
            qtyStr = getResourceString(R.string.deposit_print_add_surplus);
        } else if (depositType == 3) {
            qtyStr = getResourceString(R.string.customer_detail_deposit_take);
        } else {
            qtyStr = "";
        }

        rt.addAll(printUtil.twoColumnLines(productNameStr, qtyStr));
        // A product takes precedence over a record; with neither set, only the heading row and the
        // remark are produced.
        if (product != null) {
            addItemLines(rt, product.getSdkProduct().getName(), product.getQty());
        } else if (depositRecord != null) {
            for (SdkProductDepositItem item : depositRecord.getItems()) {
                addItemLines(rt, item.getProductName(), item.getDepositQuantity());
            }
        }

        if (!TextUtils.isEmpty(remark)) {
            rt.add(getResourceString(R.string.remark) + ": " + remark + printer.lineSeparator);//remark: xxxxx
        }
        return rt;
    }


    private void addItemLines(ArrayList<String> rt, String name, BigDecimal qty) {
        String qtyStr = "";
        if (depositType == 1) {
            qtyStr = AmountUtils.formatDefault(qty);
        } else if (depositType == 2) {
            // Type 2 prints quantity and balance as two formatted amounts joined by a slash;
            // unknown types print an empty quantity.
            qtyStr = AmountUtils.formatDefault(qty) + "/" + AmountUtils.formatDefault(balance);
        } else if (depositType == 3) {
            qtyStr = AmountUtils.formatDefault(qty);
        }

        int productNameLen = StringUtil2.getPrintWidth(FormatUtil.nullToEmpty(name), printer);
        // Example: a name 24 units wide exceeds 20, so it prints alone and the quantity follows on
        // a single-column line; a 12-unit name shares a two-column line with it.
        if (productNameLen > maxNameWidth) {
            rt.add(name + printer.lineSeparator);
            rt.addAll(printUtil.singleColumnLines(qtyStr));
        } else {
            rt.addAll(printUtil.twoColumnLines(name, qtyStr));
        }
    }


    /**
     * Public, but it reads printer and printUtil, so it only works after toPrintStrings has set
     * them.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> rt = new ArrayList<>();

        //标题Label
        if (depositType == 1) {
            // Type 1 gets the deposit title; every other type, unknown ones included, gets the
            // take-back title.
            rt.addAll(printUtil.titleLines(getResourceString(R.string.deposit_print_title)));//打印寄存单
        } else {
            rt.addAll(printUtil.titleLines(getResourceString(R.string.deposit_take_print_title)));//打印取回单
        }

//        收银员
        String operatorContent = cashier.getName() + "-" + cashier.getJobNumber();
        rt.add(getResourceString(R.string.cashier_str) + operatorContent + printer.lineSeparator);

        String customerString;
        if (customer != null) {
            customerString = customer.getName() + "-" + customer.getNumber();
        } else {
            // Without a customer the label still prints, followed by nothing.
            customerString = "";
        }
        rt.add(getResourceString(R.string.customer_str) + customerString + printer.lineSeparator);

        rt.add(getResourceString(R.string.time_str) + ": " + DateUtil.getCurrentDateTime() + printer.lineSeparator);

        rt.add(printUtil.separatorLine());
        return rt;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> rt = new ArrayList<>();

        rt.addAll(buildHeaderLines());
        rt.addAll(buildItemLines());

        return rt;
    }
}
