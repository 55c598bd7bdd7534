/*
 * Handles the result of the local receipt printer picker: stores the chosen value in
 * ReceiptPrinter's shared static field, saves it as printer IP info, reloads both printer names
 * from storage, then redraws the local label.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import settings.AppSettings;

class LocalPrinterCallback implements Function3<Long, String, Boolean, Unit> {
    final ReceiptPrinter printer;

    @Override
    public Unit invoke(Long uid, @Nullable String value, Boolean b) {
        ReceiptPrinter.localPrinter = value;
        AppSettings.setPrinterIpInfo(ReceiptPrinter.localPrinter);
        printer.loadPrinterNames();
        printer.refreshLocalPrinterText();
        return null;
    }

    LocalPrinterCallback(ReceiptPrinter receiptPrinter) {
        this.printer = receiptPrinter;
    }
}
