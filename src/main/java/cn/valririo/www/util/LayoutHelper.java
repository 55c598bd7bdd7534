/*
 * Wraps one root view; every lookup searches only below it.
 */
package cn.valririo.www.util;

import android.view.View;

/** Finds the views of one inflated layout by id. */
public class LayoutHelper {
    private final View root;

    public LayoutHelper(View root) {
        this.root = root;
    }

    public View getView(int id) {
        return root.findViewById(id);
    }

    public View findViewById(int id) {
        return getView(id);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        // An id absent under root gives null here, and the call then throws NullPointerException.
        getView(id).setOnClickListener(listener);
    }
}
