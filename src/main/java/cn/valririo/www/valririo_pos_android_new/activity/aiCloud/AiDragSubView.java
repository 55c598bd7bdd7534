/*
 * A resizable, draggable label box placed inside an AiDragView. On ACTION_DOWN, onTouchEvent
 * copies the view's current bounds into fields and uses hitTestArea to choose a touch mode. On
 * ACTION_MOVE it resizes from a corner or drags the whole box, keeping it inside maxWidth by
 * maxHeight, and applies the result as RelativeLayout margins. While dragging, dragBody watches
 * for the box entering a delete zone and then calls DeleteMoveCallback once. The render swaps
 * between a selected and a normal layout through refreshContent.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

public class AiDragSubView extends RelativeLayout{

    /**
     * Working bounds in parent coordinates. ACTION_DOWN seeds them from the layout, and each
     * resize or drag step then changes them in place.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int lastX;
    private int lastY;
    /**
     * Area code returned by hitTestArea at ACTION_DOWN, which picks the branch used for every
     * following ACTION_MOVE.
     */
    private int touchMode;
    private String barcode;
    private String name;
    private int identity;//标签标识
    private boolean selected = false;

    private RelativeLayout bottomLayout = null;

    /**
     * An edge hit needs the distance from that edge to be strictly between edgeInnerSize and
     * edgeOuterSize, so with the defaults only 31 to 39 px counts.
     */
    private int edgeOuterSize = 40;
    private int edgeInnerSize = 30;
    private int touchAreaLength;
    private boolean fixedSize = false;
    /**
     * Set through setDeleteThreshold and read only in landscape by dragBody.
     */
    private int deleteThresholdY = 0;
    private int deleteThresholdX = 0;
    /**
     * Latches once the delete callback has fired. Nothing in this class sets it back to false, so
     * the callback fires at most once per instance.
     */
    private boolean deleted = false;
    private View deleteView = null;
    private AiDragView.DragCallback callBack;
    private DeleteMoveCallback onDeleteMoveLayout = null;
    private Context context;
    public boolean released = false;
    private boolean cornerTopLeft = false, cornerTopRight = false, cornerBottomLeft = false, cornerBottomRight = false;
    private boolean edgeLeft = false, edgeTop = false, edgeRight = false, edgeBottom = false;
    private int minHeight = 50;
    private int minWidth = 50;
    private int maxWidth, maxHeight;
    private AiDragView parentView = null;


    public AiDragSubView(Context context, AiDragView parent) {
        super(context);
        this.context = context;
        this.parentView = parent;
        initSize();
    }

    /**
     * Grows or shrinks from the bottom edge, clamps to maxHeight, then pushes bottom down again if
     * the height would drop below minHeight.
     */
    private void resizeBottom(int dy) {
        bottom += dy;
        //下越界修复
        if (bottom > maxHeight) {
            bottom = maxHeight;
        }
        if (bottom - top < minHeight) {
            bottom = top + minHeight;
        }
    }

    /**
     * Moves the box by dx and dy while keeping its size. Reads the live layout bounds through the
     * getters rather than the fields, then writes the clamped result into the fields.
     */
    private void dragBody(int dx, int dy){
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();

        int dl = left + dx;
        int dt = top + dy;
        int dr = right + dx;
        int db = bottom + dy;

        //左越界修复
        if (dl < 0) {
            dl = 0;
            dr = dl + getWidth();
        }
        //右越界修复
        if (dr > maxWidth) {
            dr = maxWidth;
            dl = dr - getWidth();
        }
        //上越界修复
        if (dt < 0) {
            dt = 0;
            db = dt + getHeight();
        }
        //下越界修复
        if (db > maxHeight) {
            db = maxHeight;
            dt = db - getHeight();
        }

        this.left = dl;
        this.top = dt;
        this.right = dr;
        this.bottom = db;

        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }

        //是否删除，显示区不一样
        deleteView.setVisibility(View.VISIBLE);
        // In landscape the delete zone is the top-right area: the right edge past deleteThresholdX
        // and the top above deleteThresholdY.
        if (ClickGuard.isLandscape(context)) {
            if ((!deleted) && (this.right > deleteThresholdX && this.top < deleteThresholdY)) {
                if (onDeleteMoveLayout != null) {
                    onDeleteMoveLayout.onDeleteMove(identity);
                    deleteView.setVisibility(View.INVISIBLE);
                    deleted = true;
                }
            }
        } else {
            // In portrait a delete fires when the box's bottom reaches deleteView's Y position.
            // Here bottomLayout is also shown again.
            if ((!deleted) && this.bottom >= deleteView.getY()) {
                if (onDeleteMoveLayout != null) {
                    onDeleteMoveLayout.onDeleteMove(identity);
                    deleteView.setVisibility(View.INVISIBLE);
                    if (bottomLayout != null) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    deleted = true;
                }
            }
        }
    }
    // 17-20: corners (resize), 21-24: edges, 25: body (drag)
    private int hitTestArea(int x, int y) {
        int l = getLeft();
        int r = getRight();
        int b = getBottom();
        int t = getTop();
        if (x < touchAreaLength && y < touchAreaLength) {
            cornerTopLeft = true;
            return 17;
        }
        if (y < touchAreaLength && (r - l - x) < touchAreaLength) {
            cornerTopRight = true;
            return 18;
        }
        if (x < touchAreaLength && (b - t - y) < touchAreaLength) {
            cornerBottomLeft = true;
            return 19;
        }
        if (x > (r - l - touchAreaLength) && y > (b - t - touchAreaLength)) {
            cornerBottomRight = true;
            return 20;
        }

        // A fixed-size box skips the edge tests, so anywhere outside the corners drags the body.
        if (fixedSize) {
            return 25;
        }

        if (x < edgeOuterSize && x > edgeInnerSize) {
            edgeLeft = true;
            return 22;
        }
        if (y < edgeOuterSize && y > edgeInnerSize) {
            edgeTop = true;
            return 21;
        }
        if ((r - l - x) < edgeOuterSize && (r - l - x) > edgeInnerSize) {
            edgeRight = true;
            return 24;
        }
        if ((b - t - y) < edgeOuterSize && (b - t - y) > edgeInnerSize) {
            edgeBottom = true;
            return 23;
        }
        return 25;
    }
    private void initSize() {
        maxHeight = 500;
        maxWidth = 500;
        // The context is cast to Activity, so the constructor needs an Activity context.
        touchAreaLength = ResourceUtil.getDimenPx((Activity) context,R.dimen.ai_label_touch_area_length);
    }
    private void resizeLeft(int dx) {
        left += dx;
        //左越界修复
        if (left < 0) {
            left = 0;
        }
        // Keeps the minimum width by moving left back. For example, right 200, minWidth 60 and a
        // new left of 170 give 30 < 60, so left becomes 140.
        if (right - left < minWidth) {
            left = right - minWidth;
        }
    }
    private void resizeRight(int dx) {
        //右越界修复
        right += dx;
        if (right > maxWidth) {
            right = maxWidth;
        }
        if(right - left<minWidth){
            right= left +minWidth;
        }

    }
    private void resizeTop(int dy) {
        top += dy;
        //上越界修复
        if (top < 0) {
            top = 0;
        }
        if (bottom - top < minHeight) {
            top = bottom - minHeight;
        }

    }
    /**
     * Discards the old child and inflates a new one each time, choosing the layout from selected
     * and showing name in name_tv.
     */
    public void refreshContent() {
        this.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        View childView;
        if (selected) {
            childView= inflater.inflate(R.layout.aicloud_drag_sub_view, null);
        } else {
            childView = inflater.inflate(R.layout.aicloud_drag_sub_view_normal, null);
        }
        TextView nameTv = childView.findViewById(R.id.name_tv);
        nameTv.setText(name);
        this.addView(childView);
    }

    /**
     * The X threshold is taken from maxWidth at call time, so setSizeBounds must run first. For
     * example, maxWidth 800 and dy_lable 120 give 680.
     */
    public void setDeleteThreshold(int dy_lable, int threshold) {
        this.deleteThresholdX = maxWidth - dy_lable;
        this.deleteThresholdY = threshold;
    }
    public void setSizeBounds(int maxWidth, int maxHeight){
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raises this box above its siblings and redraws it in the selected layout before
                // parentView.resetAll runs.
                bringToFront();
                selected = true;
                refreshContent();
                if(parentView != null){
                    parentView.resetAll();
                }
                // Snapshot the real bounds, because the resize helpers add deltas to these fields.
                left = getLeft();
                right = getRight();
                top = getTop();
                bottom = getBottom();
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                // Hit-testing uses coordinates local to the view, but movement uses raw screen
                // coordinates, since the view itself moves under the finger.
                touchMode = hitTestArea((int) event.getX(), (int) event.getY());
                if (callBack != null) {
                    callBack.onChange();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from ACTION_DOWN, and lastX
                // and lastY advance each time.
                int ea = (int) event.getRawX();
                int eb = (int) event.getRawY();
                int dx = ea - lastX;
                int dy = eb - lastY;
                lastX = ea;
                lastY = eb;
                if (touchMode == 17) {
                    resizeLeft(dx);
                    resizeTop(dy);
                } else if (touchMode == 18) {
                    resizeRight(dx);
                    resizeTop(dy);
                } else if (touchMode == 19) {
                    resizeLeft(dx);
                    resizeBottom(dy);
                } else if (touchMode == 20) {
                    resizeRight(dx);
                    resizeBottom(dy);
                } else if (touchMode == 25 ||
                        touchMode == 22 ||
                        touchMode == 21 ||
                        touchMode == 24 ||
                        touchMode == 23) {
                    dragBody(dx, dy);
                }
                // The new bounds are applied as a size plus left and top margins, which places the
                // box only when the parent is a RelativeLayout.
                ViewGroup.MarginLayoutParams margin = new RelativeLayout.LayoutParams(right - left, bottom - top);
                margin.setMargins(left, top, 0, 0);
                setLayoutParams(margin);
                break;
            case MotionEvent.ACTION_UP:
                released = true;
                edgeLeft = edgeTop = edgeRight = edgeBottom = false;
                cornerBottomLeft = cornerTopLeft = cornerTopRight = cornerBottomRight = false;
                this.requestLayout();
                deleteView.setVisibility(View.INVISIBLE);
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                // This clears the flag, but the selected layout stays until refreshContent runs
                // again.
                selected = false;
                break;
        }
        return super.onTouchEvent(event);
    }
    //最小高度
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        // Floors the minimum at twice the corner touch area. For example, touchAreaLength 30 and a
        // request of 40 give 60.
        if(minHeight<touchAreaLength*2){
            this.minHeight=touchAreaLength*2;
        }
    }
    //最小宽度
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        if(minWidth<touchAreaLength*2){
            this.minWidth=touchAreaLength*2;
        }
    }
    public String getBarcode() {
        return barcode;
    }
    public int getIdentity() {
        return identity;
    }
    public String getName() {
        return name;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    public void setBottomRl(RelativeLayout view) {
        this.bottomLayout = view;
    }
    public void setCallBack(AiDragView.DragCallback callBack) {
        this.callBack = callBack;
    }
    public void setDeleteView(View view) {
        this.deleteView = view;
    }
    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }
    //设置标签标识
    public void setIdentity(int identity) {
        this.identity = identity;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOnDeleteMoveLayout(DeleteMoveCallback onDeleteLayout) {
        this.onDeleteMoveLayout = onDeleteLayout;
    }

    /**
     * 删除拖动回调
     */
    public interface DeleteMoveCallback {
        void onDeleteMove(int identity);
    }
}
