/*
 * Carries one int type code with a getter and a setter.
 */
package cn.valririo.www.otto;

public class SaleEvent {
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
