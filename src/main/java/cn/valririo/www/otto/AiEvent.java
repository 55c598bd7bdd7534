/*
 * Carries one int type code, set by the constructor and read through getType.
 */
package cn.valririo.www.otto;

public class AiEvent {
    public int type;

    public AiEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
