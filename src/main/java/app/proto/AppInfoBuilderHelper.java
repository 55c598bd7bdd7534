/*
 * Builder seeded with the shared default instance of VallaDorCommands; the ProtoInternal argument
 * is unused.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m2_2;

/**
 * Builder for {@link VallaDorCommands}.
 */
public final class AppInfoBuilderHelper extends m2_2 implements f4_2 {
    AppInfoBuilderHelper(ProtoInternal protoInternal) {
        super(VallaDorCommands.DEFAULT_INSTANCE);
    }
}
