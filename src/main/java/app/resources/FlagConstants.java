/*
 * Boxed constants: defaultCopy chains through defaultDisabled to false, and emptyTag is null.
 */
package app.resources;

/**
 * Flag (boolean) constants.
 */

public final class FlagConstants {

    public static final Boolean enabled = true;
    public static final Boolean disabled = false;
    public static final String emptyTag = null;

    public static final Boolean defaultDisabled = disabled;
    public static final Boolean defaultCopy = defaultDisabled;
}
