/*
 * Defines a message with a name, a q1_2 payload starting at q1_2.b, an items field exposed as a
 * List, and an int flags field. parseFrom passes the bytes, its d2_2 argument and the default
 * instance to s2_2.o and casts the result, declaring d3_2. G returns the memoized initialization
 * byte, new instances, ImagePathUtil builders and the default instance; code 3 passes an array
 * naming BatchItem and ValueVerifier.INSTANCE.
 */
package app.proto;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s2_2;

import java.util.List;

public final class DetectionBatch extends s2_2<DetectionBatch, ImagePathUtil> implements f4_2 {
    static final DetectionBatch DEFAULT_INSTANCE;
    private byte memoizedIsInitialized = 2;
    private int bitField;
    private String name = "";
    private q1_2 payload = q1_2.b;
    private a3_2 items = s2_2.u();
    private int flags;

    static {
        DEFAULT_INSTANCE = new DetectionBatch();
        s2_2.A(DetectionBatch.class, DEFAULT_INSTANCE);
    }

    private DetectionBatch() {
    }

    public static DetectionBatch parseFrom(byte[] bArr, d2_2 d2_22) throws d3_2 {
        return (DetectionBatch) s2_2.o(DEFAULT_INSTANCE, bArr, d2_22);
    }

    @NonNull
    public final List getItemsList() {
        // Returns the items field itself rather than a copy.
        return items;
    }

    // Dispatches the generated-message operations selected by methodToInvoke.
    @Override
    @NonNull
    protected final Object G(int methodToInvoke, @NonNull Object object, @NonNull Object object2) {
        switch (methodToInvoke) {
            case 1:
                return memoizedIsInitialized;
            case 3:
                object = new Object[]{"", "", BatchItem.class, "", ValueVerifier.INSTANCE, "", ""};
                return s2_2.x(DEFAULT_INSTANCE, "", object);
            case 4:
                return new DetectionBatch();
            case 5:
                return new ImagePathUtil(null);
            case 6:
                return DEFAULT_INSTANCE;
        }
        // Codes without a case land here: a null argument stores 0, any other stores 1, and the
        // call returns null.
        memoizedIsInitialized = object == null ? (byte) 0 : (byte) 1;
        return null;
    }
}
