package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can click an item from code; isManualClick tells the click listener whether the
 * click came from the user.
 */
public class MyGridView extends GridView {
    private boolean manualClick = true;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void performItemClickProgrammatically(int position) {
        manualClick = false;
        try {
            performItemClick(getChildAt(position - getFirstVisiblePosition()), position, getItemIdAtPosition(position));
        } finally {
            manualClick = true;
        }
    }

    public boolean isManualClick() {
        return manualClick;
    }
}
