package hotkey;

/**
 * Holds the one listener told when the stored hotkeys are reloaded.
 */
public final class HotkeyListenerRegistry {

    public interface Listener {
        void onHotkeysChanged();
    }

    private static Listener listener;

    public static Listener getListener() {
        return listener;
    }

    public static void setListener(Listener l) {
        listener = l;
    }
}
