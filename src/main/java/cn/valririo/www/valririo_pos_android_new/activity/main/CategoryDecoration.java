/*
 * Draws grid lines between the items of a RecyclerView laid out by a GridLayoutManager: a
 * horizontal line under every item outside the last row and a vertical line right of every item
 * outside the last column. Rows and columns are worked out from each child's adapter position and
 * the span count, which assumes every item takes one span. onDraw paints before the items, so
 * lines sit underneath them. Each draw method skips its pass while its drawable is null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger2;

/**
 * 菜品分类的分割线
 */
public class CategoryDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must be a ColorDrawable, because drawHorizontal casts it.
     */
    private Drawable horizontalDivider;
    private Drawable verticalDivider;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);

        Logger2.debug("CategoryDecoration onDraw");
    }

    public void drawDividers(Canvas c, RecyclerView parent) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        if (horizontalDivider == null) {
            return;
        }
        // Horizontal lines span the parent's width inside its padding, not just the item's width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        ColorDrawable colorDrawable = (ColorDrawable) horizontalDivider;
        // The color is read only for the debug log below.
        int colorXY = colorDrawable.getColor();

        Logger2.debug("colorDrawable = " + colorXY);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = grid.getSpanCount();
            // Turns the zero-based position into a one-based index so the ceiling division below
            // gives one-based row numbers.
            int column = position + 1;  // 当前position占据了多少列，创建于1
            int itemCount = parent.getAdapter().getItemCount();
            // Total rows is itemCount divided by spanCount, rounded up: 7 items in 3 spans give 2
            // + 1 = 3 rows.
            int row = itemCount / spanCount + (itemCount % spanCount == 0 ? 0 : 1); // 占据了多少行，创建于1
            // Same rounding for this item: with 3 spans, position 6 gives index 7, row 3, the
            // last, so no line is drawn; position 5 gives index 6, row 2, so a line is drawn.
            int currentRow = column / spanCount + (column % spanCount == 0 ? 0 : 1);
            // 最后一行不绘制
            if (row != currentRow) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + horizontalDivider.getIntrinsicHeight();
                horizontalDivider.setBounds(left, top, right, bottom);

                Logger2.debug("drawHorizontal rect = （" + left + ", " + top + ", " + right + ", " + bottom + ")");


                horizontalDivider.draw(c);
            }
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        if (verticalDivider == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // Vertical lines run the parent's full padded height, so each one crosses every row rather
        // than ending at its own item.
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int rightCount = parent.getChildCount();
        for (int i = 0; i < rightCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            int column = position + 1;
            int spanCount = grid.getSpanCount();
            // An index divisible by spanCount is the last column: with 3 spans, position 2 gives
            // index 3 and is skipped, while position 4 gives index 5 and gets a line.
            if (column % spanCount != 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + layoutParams.rightMargin;
                int right = left + verticalDivider.getIntrinsicWidth();
                verticalDivider.setBounds(left, top, right, bottom);

                Logger2.debug("drawVertical rect = （" + left + ", " + top + ", " + right + ", " + bottom + ")");

                verticalDivider.draw(c);
            }
        }
    }
}
