/*
 * Lays out a cash expense slip for a negative amount and checks its lines. Two decimal places and
 * the cashier in RamStatic are set first. toPrintStrings then builds the lines for a network
 * printer, and the joined text is searched for each expected line ending in the printer's newline
 * text.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import app.config.RamStatic;
import app.printer2.NetworkPrinter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;

/** The cash income/expense slip that the store screen prints lays out its lines for the receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class CashIncomeReceiptTest {

    @Test
    public void expenseSlipPrintsTheCashierThePositiveAmountAndPrinterWideSeparators() {
        config.AppSettings.decimalPlaces = 2;
        SdkCashier cashier = new SdkCashier(5);
        cashier.setName("Ann");
        cashier.setJobNumber("007");
        RamStatic.cashierData = new CashierData(cashier);
        NetworkPrinter printer = new NetworkPrinter(0);

        List<String> lines = new CashIncomeReceipt("2026-12-15 10:00", "rent", new BigDecimal("-25.5"), "note", "cash")
                .toPrintStrings(printer);

        String text = String.join("", lines);
        assertTrue(text, text.contains("Ann(007)" + printer.newlineText));
        assertTrue(text, text.contains("rent" + printer.newlineText));
        assertTrue(text, text.contains("25.5" + printer.newlineText));
        // The -25.5 passed in must appear only as 25.5, with no sign.
        assertTrue(text, !text.contains("-25.5"));
        assertTrue(text, text.contains(":cash" + printer.newlineText));
        assertEquals("note" + printer.newlineText, lines.get(lines.size() - 1));
        String separator = lines.get(lines.size() - 2);
        // The separator just above the note is exactly the printer's maximum line length once its
        // newline text is taken off.
        assertEquals(printer.getMaxLineLen(), separator.length() - printer.newlineText.length());
        assertTrue(separator, separator.startsWith("---"));
    }
}
