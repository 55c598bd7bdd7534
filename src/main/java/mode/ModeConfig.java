package mode;

/**
 * The category mode in which a tag entry (category -996) lists the products of its parent uid and
 * bakery selling sorts by cashier tag. Only read in the tree, never switched on: plain default.
 */
public class ModeConfig {
    public static final ModeConfig instance = new ModeConfig();

    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
