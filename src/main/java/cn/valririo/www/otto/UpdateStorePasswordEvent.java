/*
 * Has only an int type with a getter, so type stays 0 unless the public field is written.
 */
package cn.valririo.www.otto;

public class UpdateStorePasswordEvent {
    public int type;

    public int getType() {
        return type;
    }
}
