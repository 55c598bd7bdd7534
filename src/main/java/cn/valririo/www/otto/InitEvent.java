/*
 * Holds type and status codes. status has no setter and is written through its public field.
 */
package cn.valririo.www.otto;

public class InitEvent {
    public int type;
    public int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }
}
