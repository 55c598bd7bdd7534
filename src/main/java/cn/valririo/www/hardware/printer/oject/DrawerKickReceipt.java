/*
 * Singleton ticket whose only effect is the cash-drawer kick: the private constructor sets
 * needOpenDrawer, and toPrintStrings returns null, so there are no lines to print.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;

import java.util.ArrayList;

public class DrawerKickReceipt
        extends BaseTicketPrinter2 {
    private static final DrawerKickReceipt instance = new DrawerKickReceipt();

    private DrawerKickReceipt() {
        needOpenDrawer = true;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(BasePrinter printer) {
        return null;
    }

    public static final DrawerKickReceipt getInstance() {
        return instance;
    }
}
