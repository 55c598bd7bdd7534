/*
 * Holds a width and a height as doubles in a message, with one shared default instance registered
 * at class load. G returns the memoized initialization byte for code 1, a new instance for 4, a
 * DimensionsBuilder for 5 and the default instance for 6.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s2_2;

public final class Dimensions extends s2_2 implements f4_2 {
    static final Dimensions DEFAULT_INSTANCE;
    private int bitField;
    private double width;
    private double height;
    /**
     * Starts at 2, meaning not yet determined; only G's fallthrough sets it to 0 or 1.
     */
    private byte memoizedIsInitialized = (byte) 2;

    static {
        DEFAULT_INSTANCE = new Dimensions();
        s2_2.A(Dimensions.class, DEFAULT_INSTANCE);
    }

    private Dimensions() {
    }

    public static Dimensions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getHeight() {
        return this.height;
    }

    // Dispatches the generated-message operations selected by methodToInvoke.
    @Override
    protected final Object G(int methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case 1:
                return memoizedIsInitialized;
            case 3:
                object = new Object[]{"", "", ""};
                return s2_2.x(DEFAULT_INSTANCE, "", object);
            case 4:
                return new Dimensions();
            case 5:
                return new DimensionsBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
        }
        this.memoizedIsInitialized = object == null ? (byte) 0 : (byte) 1;
        return null;
    }
}
