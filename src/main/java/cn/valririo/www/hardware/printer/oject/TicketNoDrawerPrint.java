/*
 * Receipt variant that prints one copy and keeps needOpenDrawer false: it clears the flag and
 * leaves updateDrawerFlag empty.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.valririo.www.mo.Ticket;

public class TicketNoDrawerPrint extends TicketReceiptPrinter {

    public TicketNoDrawerPrint(Ticket ticket, Object extra, Coupon coupon) {
        this(ticket, extra, 0, coupon);
    }

    public TicketNoDrawerPrint(Ticket ticket, Object extra, int printType, Coupon coupon) {
        super(ticket, extra, printType, coupon);
        // Set after super so it overrides any value the parent constructor assigned.
        this.needOpenDrawer = false;
    }

    @Override
    protected void updateDrawerFlag(int printType) {
    }

    @Override
    public int getPrintTimes() {
        return 1;
    }
}
