/*
 * Handles the result of the package-receipt printer picker: stores the chosen name in
 * ReceiptPrinter's shared static field, saves it under the cloudPrinterName option, then redraws
 * that printer's label.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import settings.AppSettings;
import app.settings.OptionsStore;

class CloudPrinterCallback implements Function3<Long, String, Boolean, Unit> {
    final ReceiptPrinter printer;

    @Override
    public Unit invoke(Long uid, @Nullable String value, Boolean b) {
        ReceiptPrinter.cloudPrinter = value;
        OptionsStore.putString("cloudPrinterName", ReceiptPrinter.cloudPrinter);
        printer.refreshCloudPrinterText();
        return null;
    }

    CloudPrinterCallback(ReceiptPrinter receiptPrinter) {
        this.printer = receiptPrinter;
    }
}
