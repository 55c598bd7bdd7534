/*
 * Abstract print job for a cashier handover. It keeps deepCopy() of the given cashier data and
 * clone() of the global RamStatic.userOption rather than the caller's objects, and records the
 * blind-handover flag. Callers set the confirm and reprint flags after construction.
 */
package printing;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.CashierData;
import app.config.RamStatic;

public abstract class CashierPrintTask extends BaseTicketJob {
    protected CashierData cashierData;
    protected boolean needsConfirm = false;
    protected boolean needsReprint = false;
    protected boolean blindHandover = false;
    protected SyncUserOption userOption = null;

    public CashierPrintTask(CashierData cashierData) {
        this.cashierData = cashierData.deepCopy();
        this.blindHandover = cashierData.isBlindHandover();
        // userOption stays null when no global option is set, so subclasses must allow for null.
        SyncUserOption currentOption = RamStatic.userOption;
        if (currentOption != null) {
            this.userOption = currentOption.clone();
        }
    }

    public void setNeedsConfirm(boolean needsConfirm) {
        this.needsConfirm = needsConfirm;
    }

    // 需确认（如崩溃后补打）的交班不开钱箱
    public boolean isAfterCrash() {
        return needsConfirm;
    }

    public void setNeedsReprint(boolean needsReprint) {
        this.needsReprint = needsReprint;
    }
}
