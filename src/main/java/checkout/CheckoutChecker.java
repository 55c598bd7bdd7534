/*
 * Reports a screen's soft keyboard height to one listener: start builds a SoftKeyboardStateHelper
 * on the root view and forwards its open event with the height and its close event as 0, and stop
 * destroys it.
 */
package checkout;

import android.view.View;

import cn.valririo.www.view.SoftKeyboardStateHelper;

/**
 * Watches the soft keyboard of a screen: between start() and stop() it tells its listener the
 * keyboard height, 0 once the keyboard is closed.
 */
public class CheckoutChecker {
    private final View rootView;
    /**
     * Non-null only between start and stop; a second start is ignored while it is set, so events
     * are never forwarded twice.
     */
    private SoftKeyboardStateHelper helper;
    private KeyboardHeightListener listener;

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    public CheckoutChecker(View rootView) {
        this.rootView = rootView;
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (helper != null) {
            return;
        }
        helper = new SoftKeyboardStateHelper(rootView);
        helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The listener field is read each time an event fires, so it can be set or
                // replaced after start.
                if (listener != null) {
                    listener.onKeyboardHeightChanged(keyboardHeightInPx);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (listener != null) {
                    listener.onKeyboardHeightChanged(0);
                }
            }
        });
    }

    public void stop() {
        if (helper != null) {
            helper.destroy();
            helper = null;
        }
    }
}
