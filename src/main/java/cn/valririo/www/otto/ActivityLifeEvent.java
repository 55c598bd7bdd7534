/*
 * Carries one int type code, given at construction and read through getType.
 */
package cn.valririo.www.otto;

public class ActivityLifeEvent {
    public int type;

    public ActivityLifeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
