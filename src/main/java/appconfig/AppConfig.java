package appconfig;

/**
 * App-wide switches read by the customer search screen.
 */
public class AppConfig {
    // written from its callers; the tree shows no rule that turns the scan mode on
    public static boolean scanModeEnabled;
}
