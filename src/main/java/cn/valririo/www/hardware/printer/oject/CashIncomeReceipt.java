/*
 * Builds the printed lines of a store cash income or expense receipt. toPrintStrings binds the
 * given printer and a PrintUtil for it, writes the store title, the caller's title and a
 * separator, then appends the body from buildBody. buildBody reads printer and printUtil, so it
 * only works after toPrintStrings has set them. The logged-in cashier is captured once, when the
 * receipt is constructed.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashIncomeReceipt extends BaseTicketJob {
    private String title;//标题
    private String type;//收支类型
    private BigDecimal amount;//收支金额
    private String remark;
    private SdkCashier cashier;
    private boolean isStore = false;
    private String payType;

    /**
     * 店收银支打印,加上付款方式
     *
     * @param title  标题
     * @param type   收支类型
     * @param amount 收支金额
     * @param remark 备注
     */

    public CashIncomeReceipt(String title, String type, BigDecimal amount, String remark, String payType) {
        this.title = title;
        this.type = type;
        this.amount = amount;
        this.remark = remark;
        // The cashier is read here, so the receipt names whoever was logged in when the entry was
        // made, not whoever is logged in when it prints.
        cashier = RamStatic.cashierData.getLoginCashier();
        this.payType = payType;
        // The only constructor sets isStore, so buildBody uses the store string ids and adds the
        // pay-type line.
        isStore = true;

    }

    private ArrayList<String> buildBody() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getResourceString(StringIds.cash_income_expense_cashier) + cashier.getName() + "(" + cashier.getJobNumber() + ")" + printer.newlineText);
        list.add(getResourceString(StringIds.cash_income_expense_type) + this.type + printer.newlineText);
        // The sign of amount picks the label: a positive amount prints under the income label, and
        // zero or a negative amount prints under the expense label with its sign flipped. For
        // example, -25 prints as 25 and 0 prints as 0.
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            list.add(getResourceString(isStore ? StringIds.store_income_expense_income_amount
                    : StringIds.cash_income_expense_income_amount) + AmountUtils.formatDefault(amount) + printer.newlineText);
        } else {
            list.add(getResourceString(isStore ? StringIds.store_income_expense_expense_amount
                    : StringIds.cash_income_expense_expense_amount) + AmountUtils.formatDefault(BigDecimal.ZERO.subtract(amount)) + printer.newlineText);
        }
        if (isStore) {
            list.add(getResourceString(StringIds.pin_print_pay_type) + ":" + payType + printer.newlineText);
        }
        list.add(printUtil.separatorLine());
        // The remark is the last line, placed below its own separator.
        list.add(this.remark + printer.newlineText);

        return list;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // printer and printUtil must be set before buildBody runs, because it reads newlineText
        // and separatorLine from them.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        List<String> list = new ArrayList<>();
        list.addAll(printUtil.splitLines(getResourceString(isStore ? StringIds.store_income_expense_print_title
                :StringIds.cash_income_expense_print_title)));
        list.addAll(printUtil.splitLines(this.title));
        list.add(printUtil.separatorLine());
        list.addAll(buildBody());

        return list;
    }
}
