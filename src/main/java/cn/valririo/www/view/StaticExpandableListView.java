package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that does not scroll: it is as tall as all its rows, for use inside a scrolling parent.
 */
public class StaticExpandableListView extends ExpandableListView {

    public StaticExpandableListView(Context context) {
        super(context);
    }

    public StaticExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
