// Stand-in for DragSortListView's com.mobeta.android.dslv.DragSortListView (not on a registry): a
// ListView whose rows are moved by a long press and drag; on release the listener hears drop(from,
// to), and the adapter's owner moves the row in its data.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A long press marks the drag start; moves report drag() between rows and release reports drop();
 * no row is drawn floating and remove() is never called, unlike the library.
 */
public class DragSortListView extends ListView {
    public interface DragSortListener {
        void drag(int from, int to);

        void drop(int from, int to);

        void remove(int which);
    }

    private DragSortListener listener;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((AdapterView<?> parent, android.view.View view, int position, long id) -> {
            dragFrom = position;
            dragTo = position;
            view.setPressed(false);
            return true;
        });
    }

    public void setDragSortListener(DragSortListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (position != INVALID_POSITION && position != dragTo) {
                    if (listener != null) {
                        listener.drag(dragTo, position);
                    }
                    dragTo = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.drop(dragFrom, dragTo);
                }
                dragFrom = INVALID_POSITION;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }
}
