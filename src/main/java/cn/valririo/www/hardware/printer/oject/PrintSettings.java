package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.config.PrintConfig;
import config.AppSettings;

/**
 * 存放打印相关的信息
 *
 */
public abstract class PrintSettings extends BaseTicketPrinter2 {

    /**
     * Font size, logo, spacing, copies and print count are fixed constants here. Paper size,
     * margin and auto-cut are read from AppSettings on each call, so later config changes are
     * picked up.
     */
    public int getFontSize() {
        return 4;
    }

    public boolean isPrintLogo() {
        return false;
    }

    public int getLineSpacing() {
        return 4;
    }

    public int getPaperWidth() {
        return AppSettings.labelPaperWidth;
    }

    public int getPaperHeight() {
        return AppSettings.labelPaperHeight;
    }

    public int getCopies() {
        return 1;
    }

    public int getMarginLeft() {
        return AppSettings.labelMarginLeft;
    }

    public int getPrintCount() {
        return 1;
    }

    public boolean isAutoCut() {
        return AppSettings.labelAutoCut;
    }

    @Nullable
    public String getFooterText() {
        return null;
    }
}
