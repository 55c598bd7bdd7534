/*
 * Measures each visible child and packs children into rows by measured width against the width
 * inside the padding. It sizes itself to the widest row and the summed row heights of the first
 * maxLines rows. onLayout repeats the same row breaking with the rowWidth kept from the last
 * measure, so onMeasure must have run first. GONE children take no space.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping onto new rows. Only the first maxLines rows are
 * shown; getLines() tells how many rows all the children need.
 */
public class FlowLayout extends ViewGroup {

    private int maxLines = Integer.MAX_VALUE;
    private int lines;
    private int rowWidth;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public int getLines() {
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width means no limit, so every child goes on one row.
        rowWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rows = 0, x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // A new row starts for the first child or when the next child would overflow; x > 0
            // keeps a child wider than rowWidth from leaving an empty row behind. Example with
            // rowWidth 100, maxLines 1 and widths 60, 50, 30 at heights 20, 30, 10: 50 starts row
            // 2 and 30 joins it, so height ends at 20 and lines at 2.
            if (rows == 0 || (x > 0 && x + cw > rowWidth)) {
                if (rows > 0 && rows <= maxLines) {
                    height += rowHeight;
                }
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += cw;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (rows <= maxLines) {
                width = Math.max(width, x);
            }
        }
        if (rows > 0 && rows <= maxLines) {
            height += rowHeight;
        }
        // Counts every row, including those past maxLines.
        lines = rows;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row = 0, x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (row == 0 || (x > 0 && x + cw > rowWidth)) {
                if (row > 0) {
                    y += rowHeight;
                }
                row++;
                x = 0;
                rowHeight = 0;
            }
            if (row > maxLines) {
                // Rows past maxLines get zero-size bounds, so they draw nothing.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + cw, y + ch);
            x += cw;
            rowHeight = Math.max(rowHeight, ch);
        }
    }
}
