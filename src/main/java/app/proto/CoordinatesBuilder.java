/*
 * Builder for Coordinates whose setters call m() before writing into b and return this, so calls
 * chain, as in newBuilder().setX(3).setY(4).
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m2_2;

public final class CoordinatesBuilder extends m2_2 implements f4_2 {
    private CoordinatesBuilder() {
        super(Coordinates.DEFAULT_INSTANCE);
    }

    public final CoordinatesBuilder setX(int value) {
        m();
        Coordinates.writeX((Coordinates) b, value);
        return this;
    }

    public final CoordinatesBuilder setY(int value) {
        m();
        Coordinates.writeY((Coordinates) b, value);
        return this;
    }

    CoordinatesBuilder(ProtoInternal p1) {
        this();
    }
}
