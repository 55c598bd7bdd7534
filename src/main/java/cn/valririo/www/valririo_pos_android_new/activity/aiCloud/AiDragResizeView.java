/*
 * A box the user drags inside a parent area: a press near a corner resizes it from that corner,
 * and a press anywhere else moves it. ACTION_DOWN copies the current edges into left, top, right
 * and bottom, stores the raw touch point, and classifies the view-local touch point into dragMode
 * through hitTestEdge. Each ACTION_MOVE turns the raw delta into edge changes through the adjust
 * methods or moveBy, caps the aspect ratio, and writes the result back as layout params with left
 * and top margins. moveBy hides the optional bottom layout, and ACTION_UP shows it again and
 * clears the hit flags.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.ResourceUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AiDragResizeView extends RelativeLayout {
    private Context context;

    private AiDragView.DragCallback callback;

    private AiDragAreaView dragArea;//拖拽区域

    /**
     * An edge hit needs a local coordinate strictly between edgeMin and edgeSize on that side;
     * edge codes lead to the same move as the interior.
     */
    private int edgeSize = 4;// 边缘触摸范围上限

    private int edgeMin = 3;// 边缘触摸范围下限

    /**
     * Raw screen coordinates are used here because the view itself moves under the finger, and
     * view-local coordinates would shift with every relayout and distort the delta.
     */
    private int touchX, touchY;// 上次触摸的屏幕坐标

    /**
     * Working edges in parent coordinates, copied on ACTION_DOWN, changed by the adjust methods
     * and moveBy, then turned into size and margins by onTouchEvent.
     */
    private int left, right, top, bottom;// 拖动框边界

    private int minHeight = 450;// 表示最小高さ

    private int minWidth = 450;// 最小寛度

    private int touchAreaSize;//感触领域长度

    private boolean pressed = false;// 表示に触るか

    /**
     * 17 to 20 are the top-left, top-right, bottom-left and bottom-right corners; 21 top, 22 left,
     * 23 bottom, 24 right and 25 interior all move the box.
     */
    private int dragMode = 0;// 触摸模式

    private int boundWidth, boundHeight;// 表示父容器的大小

    private boolean fixedSize = false;// 是否固定大小

    /**
     * Applied in both directions: the longer side is capped at 1.34 times the shorter.
     */
    private float aspectRatio = 1.34f;// 最大宽高比

    /**
     * Set on ACTION_UP and not cleared anywhere in this class.
     */
    public boolean released = false;

    /**
     * Record which zone the last press hit in hitTestEdge; ACTION_UP clears every flag.
     */
    private boolean cornerTopLeft = false;
    private boolean cornerTopRight = false;
    private boolean cornerBottomLeft = false;
    private boolean cornerBottomRight = false;
    private boolean leftEdge = false;
    private boolean topEdge = false;
    private boolean rightEdge = false;
    private boolean bottomEdge = false;

    private int identity = 0;
    private RelativeLayout bottomLayout = null;

    public AiDragResizeView(Context context, AiDragAreaView dragArea) {
        super(context);
        this.context = context;
        this.dragArea = dragArea;
        initDefaults();
    }

    public void setBottomRl(RelativeLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public void setCallBack(AiDragView.DragCallback callback) {
        this.callback = callback;
    }

    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    //初始化默认参数
    private void initDefaults() {
        // Bounds stay at 500 by 500 until setBounds gives the parent size. The context is cast to
        // Activity, so building this view with any other Context throws ClassCastException.
        boundHeight = 500;
        boundWidth = 500;
        touchAreaSize = ResourceUtil.getDimenPx((Activity) context,R.dimen.ai_label_touch_area_length);
    }

    /** 设置父容器的大小 */
    public void setBounds(int boundWidth, int boundHeight) {
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            /*按下*/
            case MotionEvent.ACTION_DOWN:
                // Raises this box above its siblings, so a box dragged over another draws on top.
                this.bringToFront();
                pressed = true;

                //改写left,top,right,bottom
                left = getLeft();
                right = getRight();
                top = getTop();
                bottom = getBottom();
                touchY = (int) event.getRawY();
                touchX = (int) event.getRawX();
                // The hit test takes view-local coordinates because the zones are measured from
                // the view's own edges.
                dragMode = hitTestEdge((int) event.getX(), (int) event.getY());//判断触摸位置，决定是拉伸还是平移
                if (callback != null) {
                    callback.onChange();
                }
                break;
            /*离触碰则标志释放*/
            case MotionEvent.ACTION_UP:
                // Clears every zone flag and shows the bottom layout that moveBy hid during the
                // drag.
                released = true;
                leftEdge = false;
                topEdge = false;
                rightEdge = false;
                bottomEdge = false;
                cornerBottomLeft = false;
                cornerTopLeft = false;
                cornerTopRight = false;
                cornerBottomRight = false;
                requestLayout();
                if (null != bottomLayout)
                    bottomLayout.setVisibility(VISIBLE);
                pressed = false;
                break;
            /*接触到移动*/
            case MotionEvent.ACTION_MOVE:
                /*相对移动量获取*/
                int tx = (int) event.getRawX();
                int ty = (int) event.getRawY();

                // The delta is since the previous event, not since the press, because touchX and
                // touchY are advanced below; raw x going 300, 310, 325 gives dx 10, then 15.
                int dx = tx - touchX;
                int dy = ty - touchY;

                touchX = tx;
                touchY = ty;

                switch (dragMode) {
                    case 17: // 左上角
                        adjustLeft(dx);
                        adjustTop(dy);
                        break;
                    case 18: // 右上角
                        adjustRight(dx);
                        adjustTop(dy);
                        break;
                    case 19: // 左下角
                        adjustLeft(dx);
                        adjustBottom(dy);
                        break;
                    case 20: // 右下角
                        adjustRight(dx);
                        adjustBottom(dy);
                        break;
                    case 21: // 边缘或内部：平移
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        moveBy(dx, dy);
                        break;
                    default:
                        break;
                }

                // If the longer side exceeds the cap, only it shrinks: width 800 and height 500
                // give 1.6 >= 1.34, so width becomes 670. A square box falls into the else branch
                // with ratio 1 and stays as it is.
                float fixedWidth = right - left;
                float fixedHeight = bottom - top;
                //限制宽高比不超过aspectRatio
                if (fixedWidth > fixedHeight) {
                    if (fixedWidth / fixedHeight >= aspectRatio) {
                        fixedWidth = fixedHeight * aspectRatio;
                    }
                } else {
                    if (fixedHeight / fixedWidth >= aspectRatio) {
                        fixedHeight = fixedWidth * aspectRatio;
                    }
                }
                // The box is placed by its left and top margins only; the right and bottom margins
                // are 0.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) fixedWidth, (int) fixedHeight);
                layoutParams.setMargins(left, top, 0, 0);
                setLayoutParams(layoutParams);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Starts from the view's laid-out edges, not the working fields, shifts them by the delta,
     * then clamps into 0..boundWidth and 0..boundHeight while keeping the current size; with
     * boundWidth 1000, width 300, getLeft 750 and dx 20, right 1070 clamps to 1000 and left to
     * 700.
     */
    private void moveBy(int dx, int dy) {
        left = getLeft() + dx;
        top = getTop() + dy;
        right = getRight() + dx;
        bottom = getBottom() + dy;

        if (left < 0) {
            left = 0;
            right = 0 + this.getWidth();
        }

        if (right > boundWidth) {
            right = boundWidth;
            left = right - this.getWidth();
        }

        if (top < 0) {
            top = 0;
            bottom = 0 + this.getHeight();
        }

        if (bottom > boundHeight) {
            bottom = boundHeight;
            top = bottom - this.getHeight();
        }
        if (bottomLayout != null)
            bottomLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The left edge is clamped at 0 first, then pulled back so the width stays at least minWidth,
     * so the minimum width wins; right 600, minWidth 450, left 100 and dx 100 give left 200, then
     * 150.
     */
    private void adjustLeft(int dx) {
        left += dx;
        if (left < 0)
            left = 0;
        if (right - left < minWidth)
            left = right - minWidth;
    }

    private void adjustTop(int dy) {
        top += dy;
        if (top < 0)
            top = 0;
        if (bottom - top < minHeight)
            top = bottom - minHeight;
    }

    /**
     * Mirrors adjustLeft: clamps at boundWidth, then pushes out to left + minWidth, which can go
     * past boundWidth.
     */
    private void adjustRight(int dx) {
        right += dx;
        if (right > boundWidth)
            right = boundWidth;
        if (right - left < minWidth)
            right = left + minWidth;
    }

    /**
     * Same order as adjustTop: the bound clamp runs first and minHeight wins.
     */
    private void adjustBottom(int dy) {
        bottom += dy;
        if (bottom > boundHeight)
            bottom = boundHeight;
        if (bottom - top < minHeight)
            bottom = top + minHeight;
    }

    /*接触点位置判定取得*/
    private int hitTestEdge(int x, int y) {
        // hh - ww equals getRight() - getLeft(), the width, and right - bottom equals getBottom()
        // - getTop(), the height; these locals shadow the fields of the same names. Corners are
        // tested in the order top-left, top-right, bottom-left, bottom-right. With touchAreaSize
        // 40 and width 500, a touch at (480, 10) fails top-left and hits top-right, since 500 -
        // 480 = 20 < 40.
        int ww = this.getLeft();
        int hh = this.getRight();
        int right = this.getBottom();
        int bottom = this.getTop();
        //角をタッチするか
        if (x < touchAreaSize && y < touchAreaSize) {
            cornerTopLeft = true;
            return 17;
        } else if ((y < touchAreaSize) && (hh - ww - x < touchAreaSize)) {
            cornerTopRight = true;
            return 18;
        } else if ((x < touchAreaSize) && (right - bottom - y < touchAreaSize)) {
            cornerBottomLeft = true;
            return 19;
        } else if ((hh - ww - x < touchAreaSize) && (right - bottom - y < touchAreaSize)) {
            cornerBottomRight = true;
            return 20;
        }

        // fixedSize skips only the edge tests; corner codes are returned before this check, so a
        // fixed box still resizes from its corners.
        if (fixedSize) {
            return 25;
        }

        //判断是否触摸边缘
        if (( x < edgeSize) && (x > edgeMin)) {
            leftEdge = true;
            return 22;
        } else if ((y < edgeSize) && (y > edgeMin)) {
            topEdge = true;
            return 21;
        } else if (( hh - ww - x< edgeSize) && (hh - ww - x > edgeMin)) {
            rightEdge = true;
            return 24;
        } else if ((right - bottom - y < edgeSize) && (right - bottom - y > edgeMin)) {
            bottomEdge = true;
            return 23;
        }
        return 25;
    }


    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * Floored at twice touchAreaSize, so the box is never shorter than its top and bottom corner
     * zones together; with touchAreaSize 40, a request of 50 becomes 80.
     */
    public void setMinHeight(int height) {
        this.minHeight = height;
        if (height < touchAreaSize * 2)
            this.minHeight = touchAreaSize * 2;
    }

    public void setMinWidth(int width) {
        this.minWidth = width;
        if (width < touchAreaSize * 2)
            this.minWidth = touchAreaSize * 2;
    }
}
