/*
 * Callback passing a view, an integer action and an open flag.
 */
package ui.callback;

import android.view.View;

public interface OnViewActionListener {
    void onViewAction(View v, int action, boolean isOpen);
}
