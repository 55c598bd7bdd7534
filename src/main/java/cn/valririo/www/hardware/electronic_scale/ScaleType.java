package cn.valririo.www.hardware.electronic_scale;

/**
 * Label-scale models the scale screens can set up (only the model the callers name). The tree
 * shows no numeric code for them: type is the declaration order.
 */
public enum ScaleType {
    RongTa;

    public int getType() {
        return ordinal();
    }
}
