/*
 * A view pager that gates both touch entry points on one flag; while the flag is false it neither
 * intercepts nor handles touches.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; pages can still be changed in code.
 */
public class ScrollControlViewPager extends ViewPager {
    private boolean scrollable = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: while swiping is disabled, the base pager never sees the event, so
        // touches reach the pages' children and no drag starts.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
