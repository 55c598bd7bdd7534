/*
 * Separates the rows of a vertically stacked list with a coloured bar of fixed thickness below
 * each item. getItemOffsets reserves widthSpacing pixels under an item and onDraw fills exactly
 * that band, so both must use the same value. The bar runs from startMargin inside the left
 * padding to the right padding.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.ui.ResourceUtil;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
  private Paint mPaint;
  private int widthSpacing;
  private int startMargin;


  /**
   * The bar colour is resolved once here from the gray03 attribute of the given activity's theme.
   */
  public RecyclerViewItemDecoration(Activity context, final int spacing, int startMargin) {
    widthSpacing = spacing;
    this.startMargin = startMargin;
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(ResourceUtil.resolveThemeAttr(context, R.attr.gray03));
  }

  /**
   * Uses an already resolved colour instead of a theme attribute.
   */
  public RecyclerViewItemDecoration(@ColorInt final int color, final int widthSpacing, int startMargin) {
    this.widthSpacing = widthSpacing;
    this.startMargin = startMargin;
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(color);
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // Only an item whose position equals getItemCount() gets no band; any other position gets
    // widthSpacing below it.
    if (parent.getChildAdapterPosition(view) != state.getItemCount()) {
      outRect.set(0, 0, 0, widthSpacing);
    }
  }


  @Override
  public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // The left edge is indented by startMargin past the padding, while the right edge stops at the
    // right padding.
    int left = parent.getPaddingLeft() + startMargin;
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The bar starts below the child's bottom margin and moves with its Y translation, so it
      // stays attached while items animate. For example, bottom 120, margin 4, translation 0 and
      // widthSpacing 2 give a bar from 124 to 126.
      int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
      int bottom = top + widthSpacing;

      c.drawRect(left, top, right, bottom, mPaint);
    }
  }
}
