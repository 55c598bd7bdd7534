/*
 * Lets the user place a resizable box over a camera preview and turns the box's position into
 * fractions of this view's size. addMoveLayout creates an AiDragResizeView, sizes it to at least
 * the minimums and adds it as a child. Each onDraw then passes this view's size to the box as its
 * bounds and rebuilds an AiIdentifyAreas with the box edges as fractions, which getIdentifyAreas
 * returns.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.mo.AiIdentifyAreas;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import log.Logger2;

/**
 * 识别范围拖动视图
 */

public class AiDragAreaView extends RelativeLayout {
    /*容纳所有子view可移动区域的宽和高*/
    private int canvasWidth = 0;
    private int canvasHeight = 0;

    private Context context;
    private AiDragResizeView moveLayout;
    private AiIdentifyAreas identifyAreas;


    //可调整大小SubView的最小宽高
    private int minHeight = 169;
    private int minWidth = 225;

    public AiDragAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context, this);
    }

    //添加识别范围
    public void addMoveLayout(RelativeLayout rl, int left, int top, int right, int bottom, int minWidth, int minHeight) {
        moveLayout = new AiDragResizeView(this.context, this);
        moveLayout.setClickable(true);
        moveLayout.setMinHeight(minHeight);
        moveLayout.setMinWidth(minWidth);
        int width = right - left;
        int height = bottom - top;
        width = width >= minWidth ? width : minWidth;
        height = height >= minHeight ? height : minHeight;

        LayoutParams ll = new LayoutParams(width, height);
        // Position comes only from the left and top margins; right and bottom are used only to
        // compute the size.
        ll.setMargins(left, top, 0, 0);
        moveLayout.setLayoutParams(ll);
        View view = LayoutInflater.from(this.context).inflate(R.layout.aicloud_drag_sub_view, null);
        TextView nameTv = view.findViewById(R.id.name_tv);
        nameTv.setText(context.getString(R.string.identify_areas));
        moveLayout.addView(view);
        moveLayout.setBottomRl(rl);
        this.addView(moveLayout);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        if (moveLayout != null) {
            moveLayout.setBounds(canvasWidth, canvasHeight);
            // A new object is built on every draw, so getIdentifyAreas returns null until the
            // first draw after a box was added.
            identifyAreas = new AiIdentifyAreas();
            float x = moveLayout.getX();
            float y = moveLayout.getY();
            float x1 = moveLayout.getX() + moveLayout.getWidth();
            float y1 = moveLayout.getY() + moveLayout.getHeight();

            //防止越界
            x = x < 0 ? 0 : x;
            y = y < 0 ? 0 : y;

            //计算框框的占比 浮点型
            float percentLeft = x / canvasWidth;
            float percentRight = x1 / canvasWidth;
            float percentTop = y / canvasHeight;
            float percentBottom = y1 / canvasHeight;

            identifyAreas.setLeftPercent(percentLeft);
            identifyAreas.setRightPercent(percentRight);
            identifyAreas.setTopPercent(percentTop);
            identifyAreas.setBottomPercent(percentBottom);

            Logger2.debug("currentView", identifyAreas.toString());
        }
    }

    private void initContext(Context c, AiDragAreaView m) {
        this.context = c;
    }

    private void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    private void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void addDefaultMoveLayout(RelativeLayout rl, int left, int top, int right, int bottom) {
        this.addMoveLayout(rl, left, top, right, bottom, minWidth, minHeight);
    }

    public AiIdentifyAreas getIdentifyAreas() {
        return identifyAreas;
    }

    public AiDragResizeView getmMoveLayout() {
        return moveLayout;
    }
}
