/*
 * Draws grid divider lines beneath the items of a RecyclerView laid out by NpaGridLayoutManager.
 * onDraw calls drawAll, which draws a horizontal divider under each visible child except those in
 * the final row. It also draws a vertical divider to the right of each child except those in the
 * last column. Each pass is skipped while its drawable is null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.view.NpaGridLayoutManager;

import log.Logger2;

public class SubcategoryDecoration extends RecyclerView.ItemDecoration {
    private Drawable horizontalDivider;
    private Drawable verticalDivider;

    public void drawAll(Canvas c, RecyclerView parent) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        if (horizontalDivider == null) {
            return;
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        Logger2.debug("colorDrawable = " + ((ColorDrawable) horizontalDivider).getColor());
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int itemIndex = parent.getChildAdapterPosition(child);
            int spanCount = ((NpaGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int totalCount = parent.getAdapter().getItemCount();

            // Row numbers are ceiling divisions on 1-based positions. With 10 items and 4 spans,
            // maxRowIndex is 2 + 1 = 3. Item 8 gives 9/4 = 2, plus 1, so 3, and is skipped as the
            // last row; item 7 gives 8/4 = 2 and gets a divider.
            int maxRowIndex = totalCount / spanCount + (totalCount % spanCount == 0 ? 0 : 1);
            int rowIndex = (itemIndex + 1) / spanCount + ((itemIndex + 1) % spanCount == 0 ? 0 : 1);
            if (maxRowIndex == rowIndex) {
                //最后一行
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just below the child's bottom margin and spans the parent's full
            // padded width, so its thickness is the drawable's intrinsic height.
            final int top = child.getBottom() + params.bottomMargin;


            final int bottom = top + horizontalDivider.getIntrinsicHeight();
            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        if (verticalDivider == null) {
            return;
        }
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int itemIndex = parent.getChildAdapterPosition(child);
            int spanCount = ((NpaGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // A 1-based position that divides evenly by the span count ends a row: with 4 spans,
            // items 3, 7 and 11 get no vertical divider.
            if ((itemIndex + 1) % spanCount == 0) {
                //最后一列
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Vertical dividers run the full padded height of the parent rather than the child's
            // height, and start right after the child's right margin.
            final int left = child.getRight() + params.rightMargin;

            final int right = left + verticalDivider.getIntrinsicWidth();
            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawAll(c, parent);
        Logger2.debug("CategoryDecoration onDraw");
    }

}
