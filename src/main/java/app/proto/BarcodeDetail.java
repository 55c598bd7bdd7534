/*
 * Represents a detected code as a message with five text fields (raw text, format, display text,
 * content type and url) and two VallaDorCommands values for bounds and corners. The text fields
 * start empty and the two sub-values start null, but their getters substitute VallaDorCommands'
 * default instance, so those two getters never return null. G reports initialization as the
 * constant byte 1 and hands out new instances, BarcodeDetailBuilder builders and the shared
 * default instance.
 */
package app.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s2_2;

public final class BarcodeDetail extends s2_2 implements f4_2 {
    static final BarcodeDetail DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new BarcodeDetail();
        s2_2.A(BarcodeDetail.class, DEFAULT_INSTANCE);
    }

    private int bitField;
    private String rawText = "";
    private String format = "";
    private String displayText = "";
    private String contentType = "";
    private String url = "";
    private VallaDorCommands bounds;
    private VallaDorCommands corners;

    private BarcodeDetail() {
    }

    public static BarcodeDetail getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Falling back to the shared default means a chained read on an unset corners value yields
     * default values rather than a NullPointerException.
     */
    public final VallaDorCommands getCorners() {
        VallaDorCommands vallaDorCommands = this.corners;
        return vallaDorCommands == null ? VallaDorCommands.getDefaultInstance() : vallaDorCommands;
    }

    public final VallaDorCommands getBounds() {
        VallaDorCommands vallaDorCommands = this.bounds;
        return vallaDorCommands == null ? VallaDorCommands.getDefaultInstance() : vallaDorCommands;
    }

    public final String getFormat() {
        return this.format;
    }

    public final String getDisplayText() {
        return this.displayText;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getRawText() {
        return this.rawText;
    }

    // Dispatches the generated-message operations selected by methodToInvoke.
    @Override
    protected final Object G(int methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case 1:
                return (byte) 1;
            case 3:
                object = new Object[]{"", "", "", "", "", "", "", ""};
                return s2_2.x(DEFAULT_INSTANCE, "", object);
            case 4:
                return new BarcodeDetail();
            case 5:
                return new BarcodeDetailBuilder(null);
            case 6:
                return DEFAULT_INSTANCE;
        }
        return null;
    }
}
