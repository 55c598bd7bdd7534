/*
 * Builder seeded with BarcodeDetail's shared default instance; the ProtoInternal argument is
 * unused.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m2_2;

public final class BarcodeDetailBuilder extends m2_2 implements f4_2 {
    BarcodeDetailBuilder(ProtoInternal protoInternal) {
        super(BarcodeDetail.DEFAULT_INSTANCE);
    }
}
