/*
 * Draws a circular progress indicator in three layers: a background circle or disc, a centred
 * label with the percentage, and an arc whose sweep is progress out of max. Colours, widths, max,
 * start angle and style are read from layout attributes once, in the constructor. setProgress
 * stores a clamped value and requests a redraw, and onDraw reads the fields each frame. One Paint
 * is reused and reconfigured for each layer, so the order of the drawing steps matters.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.util.AttributeSet;
import android.view.View;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.ui.ResourceUtil;

public class RoundProgress extends View {

    private Paint paint;

    private int backgroundColor;
    private int progressColor;
    private float ringWidth;
    private float progressWidth;
    private int max;
    private int progress;
    private int startAngle;
    /**
     * STROKE (0) draws outlines, FILL (1) draws filled shapes; any other value draws no arc.
     */
    private int style;

    //	描绘空心圆或圆环 -内空心   Paint.Style.STROKE
    //	描绘实心圆或圆环 -内实心   Paint.Style.FILL_AND_STROKE
    private static final int STROKE = 0;
    private static final int FILL = 1;

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // The numeric indices are positions in R.styleable.RoundProgress and must follow that
        // array's order. Missing attributes fall back to a red background, a 5px ring, green
        // progress, the ring width for the progress arc, max 100, stroke style and a start angle
        // of 90.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
        backgroundColor = typedArray.getColor(3, Color.RED);
        ringWidth = typedArray.getDimension(4, 5);
        progressColor = typedArray.getColor(1, Color.GREEN);
        progressWidth = typedArray.getDimension(2, ringWidth);
        max = typedArray.getInteger(0, 100);
        style = typedArray.getInt(6, 0);
        startAngle = typedArray.getInt(5, 90);

        typedArray.recycle();
    }

    /**
     * Synchronized like the setters, so a caller on another thread reads the latest stored value.
     */
    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2; // 获取圆心的x坐标
        int centerY = getHeight() / 2; // 视图中心的y坐标
        // The radius is pulled in by half the ring width so the stroke stays inside the view. For
        // example, a 200x100 view with ringWidth 10 gives centre (100, 50) and radius 50 - 5 = 45.
        int radius = (int) (Math.min(centerX, centerY) - ringWidth / 2); // 圆环的半径

        paint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        paint.setColor(backgroundColor); // 设置圆环的颜色
        paint.setAntiAlias(true); // 消除锯齿
        // A style other than STROKE or FILL leaves the paint with whatever style it already had.
        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            }
        }
        // The background is drawn first so that the label and the arc paint over it.
        canvas.drawCircle(centerX, centerY, radius, paint); // 画出圆环

        // 画进度文字并设置样式
        paint.setStrokeWidth(0);
        paint.setColor(getResources().getColor(R.color.white));
        // 10sp is converted to pixels for the current display density, so the label keeps the same
        // apparent size on different screens.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        String progressText = "已下载" + progress + "%";
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline down by half the text size roughly centres the label vertically.
        canvas.drawText(progressText, centerX, centerY + textSize / 2, paint);

        // 画进度圆弧
        paint.setStrokeWidth(progressWidth); // 设置进度圆弧的宽度
        paint.setColor(progressColor); // 进度圆弧圈颜色
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius); // 用于定义的圆弧的形状和大小的界限
        // Integer math: with max 100 and progress 25 this gives 360*25/100 = 90 degrees, and max 0
        // gives no arc instead of a division by zero.
        int sweepAngle = max == 0 ? 0 : 360 * progress / max;
        // Canvas angles run clockwise from the 3 o'clock position, so the default startAngle of 90
        // begins at the bottom.
        switch (style) {
            case STROKE: {
                canvas.drawArc(oval, startAngle, sweepAngle, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                // useCenter true closes the arc to the centre, giving a pie slice over the filled
                // disc.
                canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
                break;
            }

        }
    }

    /**
     * Only stores max; the current progress is neither re-clamped nor redrawn here.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped; for example, 150 with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        // postInvalidate queues the redraw on the UI thread, so this setter can be called from a
        // worker thread.
        postInvalidate();
    }
}
