/*
 * Subclasses PopupWindow with four constructors that forward their arguments unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's popup window (menus, carts, keyboards, loading cover).
 */
public class CustomPopupWindow extends PopupWindow {

    /**
     * Creates the window with no content view and zero size, so nothing can show until a content
     * view is set.
     */
    public CustomPopupWindow() {
        super();
    }

    public CustomPopupWindow(Context context) {
        super(context);
    }

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
