package flags;

/**
 * Build flags of this edition of the app. This edition drives no payment terminal of its own, so
 * no pay code goes to external payment equipment, and the device features are those of a plain
 * Android device.
 */
public class AppFlags {
    /** Pay codes paid through the payment equipment driver (RamStatic.excludedPayCodes). */
    public static final int[] payCodes = {};
    /** Further pay codes kept out of the local pay-method list (RamStatic.excludePayCodes). */
    public static final int[] extraPayCodes = {};
    /** True when some pay code is paid through the payment equipment driver. */
    public static final boolean HAS_THIRD_PARTY_PAY = payCodes.length > 0;
    /** A Sunmi build: its own Sunmi payment and pay code 2 exclude each other. */
    public static final boolean isSunmi = false;
    public static final boolean hideCustomerService = false;
    /** Initial value of AppSettings.enableShopSwitch. */
    public static final boolean defaultShopSwitch = false;
    public static final boolean gestureLogEnabled = false;
    public static final boolean DISABLE_CAMERA = false;
    public static final boolean useFrontCamera = false;
    public static final boolean releaseBuild = true;
    public static final boolean debugSwitch = false;
    public static final boolean queueMode = false;
}
