/*
 * Adds a divider Drawable after each item of a RecyclerView laid out in one direction.
 * getItemOffsets reserves the divider's intrinsic size after every item. onDraw then paints the
 * divider into that space beneath the items, centred across the list when the divider is narrower
 * than the space between the paddings.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger2;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Either OrientationHelper.HORIZONTAL or VERTICAL; setOrientation, also used by the
     * constructor, rejects anything else.
     */
    private int orientation;

    public LinearItemDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space goes below each item for vertical lists and to its right for horizontal ones, the
        // last item included.
        if (orientation == OrientationHelper.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        // Add offset to center divider to avoid the RecyclerView's padding
        int offset = (bottom - top - divider.getIntrinsicHeight()) / 2;
        if(offset > 0) {
            top += offset;
            bottom -= offset;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same as drawVertical turned sideways: the divider starts past the child's right
            // margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Add offset to center divider to avoid the RecyclerView's padding
        int offset = (right - left - divider.getIntrinsicWidth()) / 2;
        // Example: width 500 with 10 padding on each side leaves 10..490; a 200-wide divider gives
        // offset 140, so it spans 150..350. A divider as wide as the space gives offset 0 and
        // keeps the full span.
        if(offset > 0) {
            left += offset;
            right -= offset;
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed just past the child's bottom margin, in the space getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != OrientationHelper.HORIZONTAL && orientation != OrientationHelper.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Logger2.debug("LinearItemDecoration", "onDraw()");
        // onDraw runs before the children are drawn, so the dividers sit beneath the items.
        if (orientation == OrientationHelper.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
