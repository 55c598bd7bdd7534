/*
 * Gives every RecyclerView item the same margin on all four sides. The margin comes from a
 * dimension resource id passed to the constructor and is converted to pixels each time offsets are
 * asked for.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.app.ManagerApp;

public class RecyclerViewDecoration extends RecyclerView.ItemDecoration {

    /**
     * A dimension resource id, not a pixel count; dimenToPx resolves it.
     */
    private int spacing;

    public RecyclerViewDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int spacingPx = dimenToPx(spacing);
        outRect.left = spacingPx;
        outRect.right = spacingPx;
        outRect.top = spacingPx;
        // Two neighbouring items both get this offset, so the gap between them is twice the
        // spacing.
        outRect.bottom = spacingPx;
    }

    public final int dimenToPx(@DimenRes int dimenSzie) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative sizes: 7.6
        // becomes 8.1, then 8, and 7.4 becomes 7.9, then 7.
        return (int) (ManagerApp.getInstance().getResources().getDimension(dimenSzie) + 0.5f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }


}
