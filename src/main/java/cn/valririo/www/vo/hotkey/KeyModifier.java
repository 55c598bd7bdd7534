package cn.valririo.www.vo.hotkey;

import android.view.KeyEvent;

public enum KeyModifier {
    NONE(0), SHIFT(KeyEvent.META_SHIFT_ON), CTRL(KeyEvent.META_CTRL_ON), ALT(KeyEvent.META_ALT_ON);

    /**
     * The Android meta state flag of the modifier.
     */
    private final int code;

    KeyModifier(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The modifier stored under this code; an unknown code reads as NONE.
     */
    public static KeyModifier get(int code) {
        for (KeyModifier modifier : values()) {
            if (modifier.code == code) {
                return modifier;
            }
        }
        return NONE;
    }
}
