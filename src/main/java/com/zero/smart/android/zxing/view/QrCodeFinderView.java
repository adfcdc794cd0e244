/*
 * Paints four translucent bands around a centred square whose side is two-thirds of the view's
 * smaller dimension, then strokes the square's outline.
 */
package com.zero.smart.android.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Over the camera preview: dims all but a square in the middle and frames the square, to show
 * where the code goes.
 */
public class QrCodeFinderView extends View {

    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint();

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(0xFF4D7CEE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // Multiplying by display density makes the frame 4dp thick on any screen.
        mFramePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: 1080x1920 gives side 720, left 180 and top 600; the bands cover everything
        // above 600 and below 1320, plus the strips left of 180 and right of 900 between them.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        canvas.drawRect(0, 0, width, top, mMaskPaint);
        canvas.drawRect(0, top, left, top + side, mMaskPaint);
        canvas.drawRect(left + side, top, width, top + side, mMaskPaint);
        canvas.drawRect(0, top + side, width, height, mMaskPaint);
        canvas.drawRect(left, top, left + side, top + side, mFramePaint);
    }
}
