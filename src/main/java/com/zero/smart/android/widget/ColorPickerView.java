/*
 * Shows a hue ring drawn with a sweep gradient around a center circle, and turns touches on the
 * ring into a color. onTouchEvent shifts each touch to coordinates relative to the center and
 * tests them against the ring and the center circle. It then maps the touch angle through
 * interpCircleColor to a color kept in mInitialColor. On release the current color goes to the
 * Callback. The center circle is painted with mCenterPaint, which only setInitialColor updates.
 */
package com.zero.smart.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zero.base.util.DensityUtils;

/**
 * 颜色选择器
 */
public class ColorPickerView extends View {

    private final String TAG = "ColorPicker";
    private Paint mLinePaint;
    private Paint mPaint;   //画笔
    private Paint mCenterPaint;
    private int mInitialColor; //初始化颜色

    private int mHeight;    //控件高度
    private int mWidth;     //控件宽度

    /**
     * Hue stops from red round to red; repeating red at both ends lets the gradient and the
     * interpolation meet without a jump at angle 0.
     */
    private int[] mCircleColors;
    private float circleStrokeWidth;

    private float centerRadius;

    /**
     * Set on ACTION_DOWN, so MOVE events pick colors only while the gesture started on the ring.
     */
    private boolean downInCircle = true;
    private boolean downInRect;
    /**
     * highlightCenter means the finger started in the center circle and is still inside it;
     * highlightCenterLittle means it started there but has moved out. ACTION_UP clears both.
     */
    private boolean highlightCenter;
    private boolean highlightCenterLittle;


    private float r;
    private Callback mCallback;

    public ColorPickerView(Context context) {
        this(context, null);

    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Size is fixed at 223dp square regardless of layout parameters.
        int w1 = DensityUtils.dp2px(context,223);
        circleStrokeWidth = DensityUtils.dp2px(context,60);

        init(w1, w1);
    }

    private void init(int width, int height) {

        mWidth = width;
        mHeight = height;

        setMinimumWidth(mWidth);
        setMinimumHeight(mHeight);

        mCircleColors = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
        // Centered at (0, 0) because onDraw moves the canvas origin to the view center before
        // drawing.
        Shader s = new SweepGradient(0, 0, mCircleColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(circleStrokeWidth);

        // Radius of the stroke's midline, so the outer edge of the 60dp stroke reaches the view
        // edge: about 111.5dp - 30dp = 81.5dp, giving a ring from about 51.5dp to 111.5dp.
        r = width / 2 - circleStrokeWidth / 2;


        //中心圆
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(mInitialColor);
        // At 60dp this radius is larger than the ring's inner edge of about 51.5dp, so the ring,
        // drawn after the circle, covers its rim, and touches there count as both ring and center.
        centerRadius = circleStrokeWidth;


        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#72A1D1"));
        mLinePaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.translate(mWidth / 2, mHeight / 2);
        //绘制中心圆
        canvas.drawCircle(0, 0, centerRadius, mCenterPaint);
        //绘制色环
        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();
        x = x - mWidth / 2;
        y = y - mHeight / 2;

        boolean isInRing = inColorCircle(x, y, r + mPaint.getStrokeWidth() / 2,
                r - mPaint.getStrokeWidth() / 2);
        boolean isInCenter = inCenter(x, y, centerRadius);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                //如果是按在圆环则设置颜色为HSV中H对应的点
                downInCircle = isInRing;
                //按在中心圆区域
                highlightCenter = isInCenter;
                // 继续按 MOVE 处理

            case MotionEvent.ACTION_MOVE:

                if (downInCircle && isInRing) {
                    float angle = (float) Math.atan2(y, x);
                    // 将弧度转换成[0,1]，对应色环上的位置
                    float unit = (float) (angle / (2 * Math.PI));
                    // atan2 returns -π..π, so unit starts in -0.5..0.5, and adding 1 to negative
                    // values maps it onto 0..1. Example: a touch straight below the center gives
                    // π/2, so unit is 0.25.
                    if (unit < 0) {
                        unit += 1;
                    }
                    mInitialColor = interpCircleColor(mCircleColors, unit);
                    Log.d(TAG, "色环内," + " 坐标: " + x + "," + y);
                }

                Log.d(TAG, "[MOVE] 高亮: " + highlightCenter + "微亮: "
                        + highlightCenterLittle + " 中心: " + isInCenter);
                // Stays highlighted while the finger remains in the center, drops to the weaker
                // state once a highlighted finger leaves it, and returns to highlighted if the
                // finger comes back.
                if ((highlightCenter && isInCenter) || (highlightCenterLittle && isInCenter)) {
                    highlightCenter = true;
                    highlightCenterLittle = false;
                } else if (highlightCenter || highlightCenterLittle) {
                    highlightCenter = false;
                    highlightCenterLittle = true;
                } else {
                    highlightCenter = false;
                    highlightCenterLittle = false;
                }


                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (downInCircle) {
                    downInCircle = false;
                }
                if (downInRect) {
                    downInRect = false;
                }

                if (highlightCenter) {
                    highlightCenter = false;
                }
                if (highlightCenterLittle) {
                    highlightCenterLittle = false;
                }

                // Fires on every release, even if the gesture never touched the ring, with
                // whatever color was last picked or set.
                if (mCallback != null) {
                    mCallback.colorChange(getCurColor());
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(mWidth, mHeight);
    }

    /**
     * 判断是否在颜色环范围
     */
    private boolean inColorCircle(float x, float y, float outRadius, float inRadius) {
        // Comparing areas is the same as comparing squared distance with squared radii, since π
        // cancels; points exactly on either edge count as outside.
        double outCircle = Math.PI * outRadius * outRadius;
        double inCircle = Math.PI * inRadius * inRadius;
        double fingerCircle = Math.PI * (x * x + y * y);
        if (fingerCircle < outCircle && fingerCircle > inCircle) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否在中心圆
     */
    private boolean inCenter(float x, float y, float centerRadius) {
        double centerCircle = Math.PI * centerRadius * centerRadius;
        double fingerCircle = Math.PI * (x * x + y * y);
        if (fingerCircle < centerCircle) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 根据颜色数组和位置计算渐变色
     */
    private int interpCircleColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // Scales unit to a position among the stops; i is the left stop and p the fraction toward
        // the next one. Example: 0.25 gives 1.5, halfway from 0xFFFF00FF to 0xFF0000FF, so red is
        // 255 + Math.round(-127.5) = 128 and the result is 0xFF8000FF.
        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;

        // 计算两种颜色间的颜色值.
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    /**
     * 计算颜色值
     */
    private int ave(int s, int d, float p) {
        // Linear blend from s toward d, rounded; with p in 0..1 the result stays between s and d.
        return s + Math.round(p * (d - s));
    }


    /**
     * 获取当前选中的颜色值
     */
    public int getCurColor() {
        return mInitialColor;
    }


    /**
     * 设置初始显示颜色
     */
    public void setInitialColor(int color) {
        // Also updates the center circle's paint, which touch picks do not. postInvalidate
        // schedules the redraw on the UI thread, so this can be called from another thread.
        this.mInitialColor = color;
        mCenterPaint.setColor(mInitialColor);
        postInvalidate();
    }

    /**
     *  颜色变动回调
     */
    public void setCallback(Callback callback){
        this.mCallback = callback;
    }


    public interface Callback{
        //颜色值变动
        void colorChange(int color);
    }

}
