/*
 * Holds two int constants with consecutive values, 2131623937 and 2131623938.
 */
package resids;

public final class MenuIds {
    public static final int menu_picker = 2131623937;

    public static final int menu_preview = 2131623938;
}
