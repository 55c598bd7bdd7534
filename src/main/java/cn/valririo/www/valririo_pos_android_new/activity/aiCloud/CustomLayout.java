/*
 * Keeps its original background inside a MaskedDrawable and, after every layout pass, gives that
 * drawable one clockwise rectangle Path per tracked child, built from the child's bounds in this
 * layout's coordinates. Children join the tracked list through addView(View) or trackView, and
 * removeAllViews empties both lists. The path list is a single field that is cleared and refilled
 * in place on each layout.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.flags.MaskedDrawable;
import cn.valririo.www.util.ListUtil;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class CustomLayout extends RelativeLayout {
    private Context context;
    //原列表list通过onlayout获取绘制区域
    List<Path> trackedPaths = new ArrayList<>();
    List<View> trackedViews = new ArrayList<>();
    private MaskedDrawable highlighter;

    public CustomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBackground(context, attrs, 0);
    }

    private void initBackground(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        //需要调用原来背景
        highlighter = new MaskedDrawable(getBackground());
        setBackground(highlighter);
    }

    /**
     * 通过容器的onLayout更新图层
     */
    private void updateHighlightPaths() {
        // With no tracked views, the list is emptied but setPaths is not called again.
        trackedPaths.clear();
        if (trackedViews != null && trackedViews.size() > 0) {
            for (View v : trackedViews) {
                Path p = new Path();
                Logger2.debug("jcs--->left=" + v.getLeft()+",top="+v.getTop()+",Right="+v.getRight()+",Bottom"+v.getBottom());

                p.addRect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom(), Path.Direction.CW);
                trackedPaths.add(p);
            }
            highlighter.setPaths(trackedPaths);
        }
    }

    /**
     * Only this one-argument overload tracks the child; the addView overloads that take an index
     * or layout params do not pass through here and need trackView.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        trackView(child);
    }

    /**
     * Only forgets the tracking; the child views stay attached.
     */
    public void clearViews() {
        if (ListUtil.isNotEmpty(trackedViews)) {
            trackedViews.clear();
        }
        if (ListUtil.isNotEmpty(trackedPaths)) {
            trackedPaths.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger2.debug("CustomLayout.....onLayout");
        // Paths are rebuilt after super.onLayout so they use the children's new positions.
        updateHighlightPaths();
    }



    @Override
    public void removeAllViews() {
        super.removeAllViews();
        clearViews();
    }

    /**
     * 收集被追踪组件(即被绘制组件)
     */
    public void trackView(View view) {
        // There is no duplicate check, so tracking a view twice gives two identical rectangles.
        trackedViews.add(view);
    }


}
