/*
 * Gives six font names the consecutive values 2131296256 to 2131296261. burmese_mono and khmer are
 * compile-time constants, and the other four are blank finals set in the static block.
 */
package app.resources;

public final class FontRes {
    public static final int alkatip_tor;
    public static final int arundina_thai_sans_mono;
    public static final int burmese_mono=2131296258;
    public static final int jet_brains_mono_regular;
    public static final int kawkab_mono_regular;
    public static final int khmer=2131296261;

    static {
        alkatip_tor=2131296256;
        arundina_thai_sans_mono=2131296257;
        jet_brains_mono_regular=2131296259;
        kawkab_mono_regular=2131296260;
    }
}
