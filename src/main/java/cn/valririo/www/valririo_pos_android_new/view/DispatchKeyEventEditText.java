/*
 * Intercepts key-down events to collect typed characters into a buffer. When Enter, Space, DPAD
 * center or numpad Enter is pressed, it hands the whole string to a ResultListener. A
 * KeyDownListener, when set, takes every key-down instead, and nothing is buffered or passed on.
 * With disableDispatch set, non-terminating keys are swallowed after buffering so the field itself
 * does not show them.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.KeyCharMapper;

import log.Logger2;

public class DispatchKeyEventEditText extends EditText {
    private boolean disableDispatch = false;
    private DispatchKeyEventEditText.KeyDownListener keyDownListener;
    private DispatchKeyEventEditText.ResultListener resultListener;
    private StringBuffer keywordBuffer;
    private char lastChar;
    private long timestamp;

    public DispatchKeyEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keywordBuffer = new StringBuffer();
        this.timestamp = 0L;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger2.debug("edittext dispatchKeyEvent.keyword = ", event);
        // Key-up events always go to the EditText.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Takes precedence over the result listener: each key-down is consumed here.
            if (this.keyDownListener != null) {
                this.keyDownListener.onKeyDown(event.getKeyCode(), event);
                return true;
            }

            if (this.resultListener != null) {
                int keyCode = event.getKeyCode();
                // Delete trims the buffer only; on an empty buffer it does nothing.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (this.keywordBuffer.length() > 0) {
                        this.keywordBuffer.deleteCharAt(this.keywordBuffer.length() - 1);
                    }
                } else {
                    // A zero char means the key has no mapping and is not buffered. Terminating
                    // keys also pass through here, so any char mapped for them is appended before
                    // the string is emitted.
                    this.lastChar = KeyCharMapper.getCharFromKeyEvent(event);
                    if (this.lastChar != 0) {
                        this.keywordBuffer.append(this.lastChar);
                    }
                }

                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    // When false, buffered keys still reach the EditText through super.
                    if (this.disableDispatch) {
                        return true;
                    }
                } else {
                    if (this.keywordBuffer != null) {
                        String keyword = this.keywordBuffer.toString();
                        Logger2.debug("dispatchKeyEvent.keyword = ", keyword);
                        // Cleared before the callback so the next word starts from an empty
                        // buffer.
                        this.keywordBuffer.setLength(0);
                        this.resultListener.onResult(keyword);
                        ClickGuard.hideKeyboard(this);
                    }

                    ClickGuard.hideKeyboard(this);
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setDisableDispatch(boolean disableDispatch) {
        this.disableDispatch = disableDispatch;
    }

    public void setMyKeyListenter(DispatchKeyEventEditText.ResultListener resultListenter) {
        this.resultListener = resultListenter;
    }

    public void setOnKeyDownListener(DispatchKeyEventEditText.KeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    public interface KeyDownListener {
        void onKeyDown(int keyCode, KeyEvent event);
    }

    public interface ResultListener {
        void onResult(String result);
    }
}
