package app.printer2;

import config.AppSettings;

/**
 * Characters per receipt line for the configured paper: 32 on 58mm paper, 48 on any other.
 */
public class PrinterWidth {
    public static int defaultLineLength() {
        return "58mm".equals(AppSettings.paperWidth) ? 32 : 48;
    }
}
