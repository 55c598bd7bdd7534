/*
 * Flow layout. onMeasure measures each visible child, adds the shared margins around it and places
 * it on the current row until the next cell would pass the content width, then starts a new row.
 * onLayout repeats the same walk over the measured sizes to position the children. Both passes
 * skip GONE children and share the margin and spec-mode fields, so the two walks must stay in step
 * or the rows measured and the rows laid out will disagree.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new row when a child does not fit. Each
 * child gets the margins of setViewMargin; setChildMeasureSpecMode(EXACTLY) measures children at
 * the size of their layout params, AT_MOST (the default) lets them wrap their content.
 */
public class PredicateLayout extends ViewGroup {
    /**
     * One margin set applies to every child; the children's own layout-param margins are not read.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    /**
     * Only EXACTLY changes behaviour in childSpec; any other value acts like AT_MOST.
     */
    private int childMeasureSpecMode = MeasureSpec.AT_MOST;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        requestLayout();
    }

    public void setChildMeasureSpecMode(int mode) {
        childMeasureSpecMode = mode;
        requestLayout();
    }

    /**
     * Builds a child spec from a layout-param size and the space left. Under EXACTLY mode a fixed
     * size is used as is, and MATCH_PARENT fills the available space. Anything else may wrap up to
     * the available space, or is unbounded (UNSPECIFIED) when no positive space is known; every
     * height is in that case, because onMeasure passes 0 for it.
     */
    private int childSpec(int size, int available) {
        if (size >= 0 && childMeasureSpecMode == MeasureSpec.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        } else if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(available, 0), available > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An unspecified parent width leaves children unbounded; otherwise each child may use the
        // content width minus the shared side margins.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? 0 : maxWidth - marginLeft - marginRight;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            child.measure(childSpec(lp == null ? LayoutParams.WRAP_CONTENT : lp.width, available),
                    childSpec(lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 0));
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            // The x > 0 guard means a row's first cell never wraps, so a cell wider than the row
            // sits on a row by itself. For example, with maxWidth 300 and cells of 120, 140 and
            // 110, x goes 120, then 260, then 370 > 300 wraps, so the third child starts row two
            // and x becomes 110.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // EXACTLY keeps the parent's width; otherwise the width is the widest row plus padding,
        // capped by any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping here is decided against the final bounds, not the width limit used while
        // measuring.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth() + marginLeft + marginRight;
            int h = child.getMeasuredHeight() + marginTop + marginBottom;
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // Margins sit inside each cell: the child starts marginLeft in from its slot, and the
            // slot advances by the full cell width.
            int left = getPaddingLeft() + x + marginLeft;
            int top = getPaddingTop() + y + marginTop;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
