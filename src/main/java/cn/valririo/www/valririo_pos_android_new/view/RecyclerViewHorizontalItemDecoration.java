/*
 * Adds a gap on the right of list items, so items laid side by side are spaced apart. A paint is
 * prepared with the listDivider colour. getItemOffsets reserves the gap and onDraw makes one draw
 * call with that paint for each attached child.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.ui.ResourceUtil;

public class RecyclerViewHorizontalItemDecoration extends RecyclerView.ItemDecoration {
  private Paint paint;
  private int spacing;

  /**
   * spacing is in pixels, since it is written straight into the item's offset rectangle.
   */
  public RecyclerViewHorizontalItemDecoration(int spacing) {
    this.spacing = spacing;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(ResourceUtil.getColorCompat(R.color.listDivider));
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // The adapter position is compared with the item count. Only an item whose position equals
    // getItemCount() gets no gap; any other position gets spacing on its right side.
    if (parent.getChildAdapterPosition(view) != state.getItemCount()) {
      outRect.set(0, 0, spacing, 0);
    }
  }

  @Override
  public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    //viewGroup's width （容器的宽度，针对竖直方向）
    int right = parent.getWidth() - parent.getPaddingRight() + spacing;

    int childCount = parent.getChildCount();

    // One draw call is issued per attached child, so the work grows with the number of visible
    // items.
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

      //get child's bottom
      int bottomMargin = child.getBottom() + layoutParams.bottomMargin;
      int translationY = Math.round(ViewCompat.getTranslationY(child));
      c.drawRect(0, 0, right, 0, paint);
    }
  }
}
