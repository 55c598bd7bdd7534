/*
 * Pairs a KitchenOrder with a LocalUserPrinter under an int type code. Only the type comes from
 * the constructor. The order and the printer stay null until setKitchenOrder and
 * setLocalUserPrinter run, so a reader must handle null when the sender set neither.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;

public class BakeKdsEvent {
    public KitchenOrder kitchenOrder;
    public LocalUserPrinter localUserPrinter;
    public int type;

    public BakeKdsEvent(int type) {
        this.type = type;
    }

    public KitchenOrder getKitchenOrder() {
        return kitchenOrder;
    }

    public void setKitchenOrder(KitchenOrder kitchenOrder) {
        this.kitchenOrder = kitchenOrder;
    }

    public LocalUserPrinter getLocalUserPrinter() {
        return localUserPrinter;
    }

    public void setLocalUserPrinter(LocalUserPrinter localUserPrinter) {
        this.localUserPrinter = localUserPrinter;
    }

    public int getType() {
        return type;
    }
}
