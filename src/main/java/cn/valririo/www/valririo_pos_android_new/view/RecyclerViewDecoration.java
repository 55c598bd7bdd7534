/*
 * Supplies RecyclerView with fixed item offsets set once in the constructor.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same offsets (px) on its four sides.
 */
public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public RecyclerViewDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to first and last items alike, so two neighbours are separated by bottom plus
        // top, or right plus left, and list edges get only one side's value.
        outRect.set(left, top, right, bottom);
    }
}
