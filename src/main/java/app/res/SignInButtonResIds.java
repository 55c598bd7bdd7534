/*
 * Holds named int identifiers for sign-in button icon and text variants and two related entries,
 * as public static final fields with no methods or other state. One field is assigned in a static
 * initializer and the rest are set inline. The numeric values are kept exactly as given.
 */
package app.res;

public final class SignInButtonResIds {
    /**
     * This field is a blank final set in the static block, so it is not a compile-time constant.
     * It is read from this class at run time instead of being copied into callers, and it cannot
     * appear in switch case labels or annotation values.
     */
    public static final int common_full_open_on_phone;
    /**
     * Inline-initialised fields are compile-time constants: callers embed their values when
     * compiled, so changing one requires recompiling the code that uses it.
     */
    public static final int common_google_signin_btn_icon_dark = 2131231574;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231575;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231576;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231577;
    public static final int common_google_signin_btn_icon_disabled = 2131231578;
    public static final int common_google_signin_btn_icon_light = 2131231579;
    public static final int common_google_signin_btn_icon_light_focused = 2131231580;
    public static final int common_google_signin_btn_icon_light_normal = 2131231581;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231582;
    public static final int common_google_signin_btn_text_dark = 2131231583;
    public static final int common_google_signin_btn_text_dark_focused = 2131231584;
    public static final int common_google_signin_btn_text_dark_normal = 2131231585;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231586;
    public static final int common_google_signin_btn_text_disabled = 2131231587;
    public static final int common_google_signin_btn_text_light = 2131231588;
    public static final int common_google_signin_btn_text_light_focused = 2131231589;
    public static final int common_google_signin_btn_text_light_normal = 2131231590;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231591;
    public static final int googleg_disabled_color_18 = 2131231769;
    public static final int googleg_standard_color_18 = 2131231770;

    static {
        // Runs once when the class is initialised. A blank final must be assigned exactly once
        // here or compilation fails.
        common_full_open_on_phone = 2131231573;
    }
}
