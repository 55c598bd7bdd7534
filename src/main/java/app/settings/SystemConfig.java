package app.settings;

/**
 * 系统开关
 */
public class SystemConfig {
    // Pet version (posMode 5): print the table slip for hung orders. Only read
    // (HangReceiptManager.printHangReceipt); nothing in the tree sets it, so it keeps the plain default.
    public static boolean petTablePrint;

    public static boolean isPetTablePrint() {
        return petTablePrint;
    }
}
