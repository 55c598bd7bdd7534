package app.selling;

/**
 * Fixed texts of the sale.
 */
public class AppStrings {

    /** The org part of a mark number when the sale has none; nothing in the tree names an org, so it is empty (the mark number is the store id alone). */
    public static String defaultOrg() {
        return "";
    }
}
