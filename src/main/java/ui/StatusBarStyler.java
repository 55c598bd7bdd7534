/*
 * Styles the status bar of the activity that owns a root view. The setters store values on the
 * shared instance, and apply writes them to that activity's window, so the setters must run before
 * apply.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of the window that holds a page's root view.
 */
public class StatusBarStyler {
    public static final StatusBarStyler INSTANCE = new StatusBarStyler();

    /**
     * Stays 0, which is fully transparent, until it is set.
     */
    private int statusBarColor;
    private boolean lightMode;

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    /**
     * True draws dark status bar icons, for a light bar colour.
     */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public void apply(ViewGroup rootView) {
        Context context = rootView.getContext();
        // Unwraps ContextWrapper layers, because a view's context may wrap its activity. A null
        // base context ends the loop and fails the Activity check below.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            // A view that is not inside an activity gets no styling.
            return;
        }
        Window window = ((Activity) context).getWindow();
        // Window.setStatusBarColor takes effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        View decorView = window.getDecorView();
        // Starts from the current flags so the other system UI flags are kept. Only the
        // light-status-bar bit is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
