package app.printer3;

import android.graphics.Bitmap;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * A cloud printer brand's API: print text or an image, register the printer with its account,
 * and print receipt or label content. Calls are asynchronous; results go to the callback.
 */
public interface PrinterService {
    void printText(SdkCloudPrinter printer, String content, PrintCallback callback);

    void printImage(SdkCloudPrinter printer, Bitmap bitmap, PrintCallback callback);

    void verifyPrinter(SdkCloudPrinter printer, String remark, PrintCallback callback);

    void printContent(SdkCloudPrinter printer, String content, boolean isLabel, PrintCallback callback);
}
