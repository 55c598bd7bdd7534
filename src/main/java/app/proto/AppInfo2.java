/*
 * Holds a message with a version string and an entries field, with one default instance registered
 * with s2_2 at class load. In G, code 1 returns the constant byte 1, code 3 passes the default
 * instance and an array naming PageHeaderUtil to s2_2.x, 4 gives a new instance, 5 a
 * DetectionBatchBuilder, 6 the default instance, and any other code null.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.a3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s2_2;

public final class AppInfo2 extends s2_2 implements f4_2 {
    static final AppInfo2 DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new AppInfo2();
        s2_2.A(AppInfo2.class, DEFAULT_INSTANCE);
    }

    private int bitField;
    private String version = "";
    private a3_2 entries = s2_2.u();

    private AppInfo2() {
    }

    // Dispatches the generated-message operations selected by methodToInvoke.
    @Override
    protected final Object G(int methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case 1:
                return (byte) 1;
            case 3:
                object = new Object[]{"", "", "", PageHeaderUtil.class};
                return s2_2.x(DEFAULT_INSTANCE, "", object);
            case 4:
                return new AppInfo2();
            case 5:
                return new DetectionBatchBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
        }
        return null;
    }
}
