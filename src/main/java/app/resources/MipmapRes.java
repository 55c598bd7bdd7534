/*
 * Holds a single blank final, ic_launcher, which is set to 2131689494 when the class initializes.
 */
package app.resources;

public final class MipmapRes {

    public static final int ic_launcher;

    static {
        ic_launcher = 2131689494;
    }

}
