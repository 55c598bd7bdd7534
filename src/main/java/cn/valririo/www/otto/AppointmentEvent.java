/*
 * Holds a type code and an optional uid. The one-argument constructor leaves uid at its default of
 * 0.
 */
package cn.valririo.www.otto;

public class AppointmentEvent {
    public int type;
    public long uid;

    public AppointmentEvent(int type) {
        this.type = type;
    }

    public AppointmentEvent(int type, long uid) {
        this.type = type;
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }
}
