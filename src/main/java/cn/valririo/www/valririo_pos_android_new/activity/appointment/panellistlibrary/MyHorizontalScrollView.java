/*
 * Forwards every scroll change of a HorizontalScrollView, with the new and old offsets, to one
 * optional listener. PanelListAdapter uses it to make its header row follow the content's
 * horizontal scrolling.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment.panellistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells a listener each time it scrolls.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Holds at most one listener; setting another replaces it, and null stops the callbacks.
     */
    private OnHorizontalScrollListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnHorizontalScrollListener(OnHorizontalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs before the listener is told, so the view has already moved when
        // the callback fires.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnHorizontalScrollListener {
        void onScrollChanged(MyHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }
}
