/*
 * Builds AppInfo2, despite its name: it is seeded with AppInfo2's default instance and is what
 * AppInfo2's G returns for code 5.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m2_2;

/**
 * Builder for {@link AppInfo2}.
 */
public final class DetectionBatchBuilder extends m2_2 implements f4_2 {
    DetectionBatchBuilder(ProtoInternal protoInternal) {
        super(AppInfo2.DEFAULT_INSTANCE);
    }
}
