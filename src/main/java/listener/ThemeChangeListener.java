package listener;

/** Host of the theme settings: told when the theme changed, it leaves with the result code given. */
public interface ThemeChangeListener {
    void exitWithResult(int resultCode);
}
