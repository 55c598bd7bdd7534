package cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of a panel list: a table with a fixed header row, a fixed left column and a content
 * list that scrolls under both. The adapter builds the parts inside this view.
 */
public class PanelListLayout extends FrameLayout {
    private PanelListAdapter adapter;

    public PanelListLayout(Context context) {
        super(context);
    }

    public PanelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(PanelListAdapter adapter) {
        this.adapter = adapter;
        adapter.initAdapter();
    }

    public PanelListAdapter getAdapter() {
        return adapter;
    }
}
