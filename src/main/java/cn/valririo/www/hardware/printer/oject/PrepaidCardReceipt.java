/*
 * Builds the receipt for selling one or more prepaid cards. The constructor takes the logged-in
 * cashier and the current selling customer from RamStatic, so the customer printed is the one
 * present at construction. toPrintStrings sets the printer and a new PrintUtil and joins the
 * configured header with a title block holding cashier, guider and time. After that come one block
 * per card, the total and pay type, and the footer. setGuider must be called before toPrintStrings
 * for the guider to appear.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import app.config.DeviceUtil;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrepaidCardReceipt extends BaseTicketJob {

    private SdkCashier cashier;
    private CashierData cashierData;
    private List<PrepaidCard> cards;
    private SdkGuider guider;
    private String payType;
    private SdkCustomer customer;

    public PrepaidCardReceipt(CashierData cashierData, List<PrepaidCard> cards, String payType) {
        this.cashierData = cashierData;
        this.cards = cards;
        this.payType = payType;
        this.cashier = cashierData.getLoginCashier().deepCopy();
        this.customer = RamStatic.sdkClientContext.sellingData.customer;
    }

    private ArrayList<String> buildCardLines() {
        ArrayList<String> strings = new ArrayList<>();

        // The customer line prints only for a customer with a non-zero uid.
        if (customer != null && customer.getUid() != 0) {
            strings.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        }

        strings.add(getResourceString(R.string.prepaidcard_this_time) + printer.lineEnd);
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Each card adds its rule's sell price to the total and prints its number with its balance
        // as the face value.
        for (PrepaidCard card : cards) {
            totalAmount = totalAmount.add(card.getSdkPrepaidCardRule().getSellPrice());
            strings.add("No." + card.getCardNumber() + "(" + getResourceString(R.string.face_value) + DeviceUtil.currencySymbol + card.getBalance() + ")" + printer.lineEnd);
            String beginDate = card.getSdkPrepaidCardRule().getBeginDateTime();
            String endDate = card.getSdkPrepaidCardRule().getEndDateTime();
            // Dates longer than ten characters are cut to their first ten, so a 19-character
            // timestamp keeps 10; a missing or short begin date prints as the same-day text.
            if (beginDate != null && beginDate.length() > 10) {
                beginDate = beginDate.substring(0, 10);
            } else {
                beginDate = "" + getResourceString(R.string.same_day);
            }

            // With an end date the period reads begin, then the "to" text, then end; without one
            // it reads begin followed by the effective text.
            if (endDate != null && endDate.length() > 10) {
                endDate = endDate.substring(0, 10);
                endDate = beginDate + getResourceString(R.string.prepaid_card_to) + endDate;
            } else {
                endDate = beginDate + getResourceString(R.string.effective);
            }

            // The period and the sell price share one two-column line.
            strings.addAll(printUtil.twoColumnLines(endDate, DeviceUtil.currencySymbol + AmountUtils.formatMoney(card.getSdkPrepaidCardRule().getSellPrice())));
        }

        strings.add(printUtil.separatorLine());

        // The total is the sum of sell prices, not of the balances shown as face value.
        String totalAmountStr = AmountUtils.formatMoney(totalAmount);
        strings.add(getResourceString(R.string.amount) + ":" + totalAmountStr + printer.lineEnd);

        strings.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        strings.add(printUtil.separatorLine());

        return strings;
    }

    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(printUtil.titleLines(getResourceString(R.string.buy_prepaidcard)));
        String ca = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + ca + printer.lineEnd);
        StringBuilder sb = new StringBuilder(12);
        // Without a guider, both name and job number print as the null text.
        if (guider == null) {
            sb.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            sb.append(guider.getName() + "/" + guider.getJobNumber());
        }
        lines.add(getResourceString(R.string.guider) + ": " + sb + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);
        lines.add(printUtil.separatorLine());
        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        ArrayList<String> printStrings = new ArrayList<>();
        printStrings.addAll(PrintConfig.getTicketHeader(printUtil));
        ArrayList<String> headerLines = buildHeaderLines();

        printStrings.addAll(headerLines);
        ArrayList<String> cardLines = buildCardLines();

        printStrings.addAll(cardLines);
        printStrings.addAll(PrintConfig.getTicketFooter(printUtil, true));

        return printStrings;
    }

    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }
}
