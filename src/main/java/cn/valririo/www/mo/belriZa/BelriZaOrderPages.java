package cn.valririo.www.mo.belriZa;

import java.io.Serializable;

public class BelriZaOrderPages implements Serializable {

    private static final long serialVersionUID = 1L;

    private BelriZaOrderPages belriZaOrders;

    public BelriZaOrderPages getBelriZaOrders() {
        return belriZaOrders;
    }
}
