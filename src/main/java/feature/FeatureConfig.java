package feature;

/**
 * Whether the sell screen puts a hot-category entry first in its category list. Only read in the
 * tree, never switched on: plain default.
 */
public class FeatureConfig {
    public static boolean hotCategoryShown;

    public static boolean showHotCategory() {
        return hotCategoryShown;
    }
}
