/*
 * Builds a cash income/expense slip: a fixed title, the document title, a separator, then cashier,
 * category, signed amount, payment method, a second separator and the note. The constructor marks
 * the slip as income and sets needOpenDrawer from a cashier permission check. toPrintStrings must
 * store the printer and a PrintUtil before buildBodyLines reads them.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import app.printer2.PrintUtil;
import app.printer2.BasePrinter;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class IncomeExpensePrint extends BaseTicketPrinter2 {
    /**
     * Starts false and the only constructor sets it true, so the store-income labels and title are
     * the ones used and the payment method line prints.
     */
    private boolean isIncome = false;
    private String typeTitle;// 单据标题
    private BigDecimal amount;//	Decimal	金额
    private String note;// 备注
    private SdkCashier cashier;//	SdkCashier	收银员
    private String payType; //收款方式
    private String typeName; //种类名称

    public IncomeExpensePrint(String typeTitle, String typeName, BigDecimal amount, String note, String payType) {
        this.typeTitle = typeTitle;
        this.typeName = typeName;
        this.amount = amount;
        this.note = note;
        this.cashier = RamStatic.cashierData.getLoginCashier();
        this.payType = payType;
        this.isIncome = true;
        // needOpenDrawer follows whether the logged-in cashier holds this permission.
        boolean saleAuth = RamStatic.hasCashierAuth(1356752315528154852L);
        needOpenDrawer = saleAuth;
    }


    private ArrayList<String> buildBodyLines() {
        ArrayList<String> lines = new ArrayList<>();

//        收银员	Cashier(11111)
        String operator = getResourceString(R.string.cash_income_expense_cashier) +
                cashier.getName() +
                "(" + cashier.getJobNumber() + ")" +
                printer.lineSeparator;
        lines.add(operator);

//        类别	备用金
        lines.add(getResourceString(R.string.cash_income_expense_type) + typeName + printer.lineSeparator);
//        本次收支	1.00
        BigDecimal amountReal = this.amount;
        // Positive amounts print under the income label; zero or negative amounts print under the
        // expense label with the sign flipped, so -5.00 shows as 5.00 and 0 shows as 0 under
        // expense.
        if (amountReal.compareTo(BigDecimal.ZERO) > 0) {
            lines.add((isIncome ? getResourceString(R.string.store_income_expense_income_amount) :
                    getResourceString(R.string.cash_income_expense_income_amount)) +
                    AmountUtils.formatDefault(amountReal) +
                    printer.lineSeparator);
        } else {
            //amount本身是负数，显示的时候需要取反
            amountReal = BigDecimal.ZERO.subtract(amountReal);
            lines.add((isIncome ? getResourceString(R.string.store_income_expense_expense_amount) :
                    getResourceString(R.string.cash_income_expense_expense_amount)) +
                    AmountUtils.formatDefault(amountReal) +
                    printer.lineSeparator);
        }

        // Only the income form prints a payment method line, as label, colon and payType.
        if (isIncome) {
            lines.add(getResourceString(R.string.pin_print_pay_type) + ":" + payType + printer.lineSeparator);
        }
        // The second separator is followed by the note on its own line with no label.
        lines.add(printUtil.separatorLine());
//        备注：双方约定支付
        lines.add(note + printer.lineSeparator);
        return lines;
    }


    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> rt = new ArrayList<>();
//        打印标题
        rt.addAll(printUtil.titleLines(getResourceString(isIncome ? R.string.store_income_expense_print_title : R.string.cash_income_expense_print_title)));

//        单据名称
        rt.addAll(printUtil.titleLines(typeTitle));

        rt.add(printUtil.separatorLine());
//        打印正文信息
        rt.addAll(buildBodyLines());

        return rt;
    }
}
