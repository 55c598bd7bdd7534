/*
 * Draws a square white focus frame: a stroked box with a short tick pointing inward from the
 * middle of each edge. The constructor fixes the view's size at a third of the screen width and
 * sets up the one shared paint. onMeasure then forces that size and derives the box geometry that
 * onDraw reads.
 */
package cn.valririo.www.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.resources.ColorRes;

import cn.valririo.www.util.ClickGuard;

public class FoucsView extends View {

    private Paint paint;
    private int centerX;
    private int centerY;
    private int halfSide;
    private int size;

    public FoucsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: a screen width of 1080 from ClickGuard.getScreenWidth gives size 360.
        size = ClickGuard.getScreenWidth(context) / 3;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, ColorRes.white));//边框颜色
        paint.setStrokeWidth(4);//边框粗细
        paint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Each tick runs from 2 pixels inside an edge midpoint to size/10 pixels inside it. With size
     * 360 that is from 2 to 36 pixels.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 第一个点xy坐标，第二个点xy坐标，画笔
        canvas.drawRect(centerX - halfSide, centerY - halfSide, centerX + halfSide, centerY + halfSide, paint);//绘制方框
        //左
        canvas.drawLine(2, getHeight() / 2, size / 10, getHeight() / 2, paint);
        //右
        canvas.drawLine(getWidth() - 2, getHeight() / 2, getWidth() - size / 10, getHeight() / 2, paint);
        //上
        canvas.drawLine(getWidth() / 2, 2, getWidth() / 2, size / 10, paint);
        //下
        canvas.drawLine(getWidth() / 2, getHeight() - 2, getWidth() / 2, getHeight() - size / 10, paint);
    }

    /**
     * 自定义View的居中显示
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让剧中显示方框
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are ignored. With size 360 the centre is (180,180) and
        // halfSide is 178, so the box spans 2 to 358. The 4-pixel stroke is centred on that path,
        // so it stays inside the view.
        centerX = (int) (size / 2.0);
        centerY = (int) (size / 2.0);
        halfSide = (int) (size / 2.0) - 2;
        setMeasuredDimension(size, size);//设置控件的大小
    }
}
