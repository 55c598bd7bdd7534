/*
 * Lets a text view be dragged inside its parent by rewriting the left and top margins of its
 * MarginLayoutParams. On a down event it records the touch point and the current margins. Once a
 * move passes the touch slop it switches to dragging and sets the margins to their start values
 * plus the finger's travel, kept within the parent. On the up event it reports the final margins
 * to the DragListener, or performs a click if no drag happened. When not draggable, or without
 * margin params, touches go to the normal text view handling.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valririo.www.vo.PackageLabelText;

/**
 * Label-template text that can be dragged inside its parent when draggable. A drag moves its
 * left/top margins and ends by reporting them with the text's parameter; a tap is a click.
 */
public class DragTV extends AppCompatTextView {
    private boolean draggable;
    private DragListener dragListener;
    private float downX;
    private float downY;
    private int startLeft;
    private int startTop;
    private boolean dragging;

    public DragTV(Context context) {
        super(context);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable || !(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return super.onTouchEvent(event);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen based, so moving the view itself does not shift the
                // reference point during the drag.
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = lp.leftMargin;
                startTop = lp.topMargin;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the slop is passed, dragging stays on, so later small moves still follow
                // the finger.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    View parent = (View) getParent();
                    // Example: start 50 plus dx 300 is 350. With parent width 400 and view width
                    // 100 the limit is 300, so the margin becomes 300. Dragging past the left edge
                    // gives 0.
                    lp.leftMargin = Math.max(0, Math.min((int) (startLeft + dx), parent.getWidth() - getWidth()));
                    lp.topMargin = Math.max(0, Math.min((int) (startTop + dy), parent.getHeight() - getHeight()));
                    setLayoutParams(lp);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (dragListener != null) {
                        // The view's tag must hold a PackageLabelText. The reported x and y are
                        // the margins in pixels.
                        dragListener.onDragged(((PackageLabelText) getTag()).getParameter(), lp.leftMargin, lp.topMargin);
                    }
                } else {
                    performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, get the normal handling. The dragging flag keeps
                // its value until the next down resets it.
                return super.onTouchEvent(event);
        }
    }

    public interface DragListener {
        void onDragged(String parameter, int pixelX, int pixelY);
    }
}
