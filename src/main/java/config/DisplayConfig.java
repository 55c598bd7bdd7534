package config;

/** Display options of the kitchen screens. */
public class DisplayConfig {
    // written from its callers; the tree shows no setting that selects how the category panels
    // filter their products (0: the finished products of the category)
    public static int categoryFilterMode;
}
