package cn.valririo.www.util;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Key handling of a search field that a keyboard, scanner or card reader types into.
 */
public class KeyInputHelper {

    public interface KeyCallback {
        void onAction();
    }

    /**
     * An enter key (as scanners and card readers end their input) runs the callback and is
     * consumed; any other key goes on to the field.
     */
    public static boolean handleKey(boolean typingAllowed, EditText input, int keyCode, KeyEvent event, KeyCallback callback) {
        // written from its callers; the tree shows no rule for keys refused when typing is not allowed
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (callback != null) {
                callback.onAction();
            }
            return true;
        }
        return false;
    }
}
