/*
 * Holds an integer x and y pair as a message that is filled in through CoordinatesBuilder:
 * newBuilder returns a builder obtained from the default instance, and the builder's setters call
 * writeX and writeY on the message it holds. Each writer also records that field's presence bit in
 * bitField, 1 for x and 2 for y.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s2_2;

public final class Coordinates extends s2_2 implements f4_2 {
    static final Coordinates DEFAULT_INSTANCE;
    /**
     * Presence bits: setting both x and y leaves 3 here, even when the values written are 0.
     */
    int bitField;
    int x;
    int y;
    private byte memoizedIsInitialized;

    static {
        DEFAULT_INSTANCE = new Coordinates();
        s2_2.A(Coordinates.class, DEFAULT_INSTANCE);
    }

    private Coordinates() {
        this.memoizedIsInitialized = (byte) 2;
    }

    public static CoordinatesBuilder newBuilder() {
        return (CoordinatesBuilder) DEFAULT_INSTANCE.j();
    }

    static void writeX(Coordinates coordinates, int value) {
        coordinates.bitField |= 1;
        coordinates.x = value;
    }

    static void writeY(Coordinates coordinates, int value) {
        coordinates.bitField |= 2;
        coordinates.y = value;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    // Dispatches the generated-message operations selected by methodToInvoke.
    @Override
    protected final Object G(int methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case 1:
                return this.memoizedIsInitialized;
            case 3:
                object = new Object[]{"", "", ""};
                return s2_2.x(DEFAULT_INSTANCE, "", object);
            case 4:
                return new Coordinates();
            case 5:
                return new CoordinatesBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
        }
        // Codes without a case land here: a null argument stores 0, any other stores 1, and case 1
        // returns the stored byte, which starts at 2.
        this.memoizedIsInitialized = object == null ? (byte) 0 : (byte) 1;
        return null;
    }
}
