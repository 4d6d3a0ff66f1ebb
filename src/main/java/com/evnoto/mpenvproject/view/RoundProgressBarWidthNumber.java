/*
 * Draws a determinate progress bar as a ring: a light grey full circle, a coloured arc sweeping
 * clockwise from the top in proportion to progress/max, and the whole-number percentage centred
 * inside. onDraw does not call super, so the platform's own drawable is never painted.
 */
package com.evnoto.mpenvproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import cn.gov.jinan.jnjtj.jst.R;

/**
 * 圆形进度条，中间显示百分比
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private final int mProgressColor;

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        // The horizontal style makes the bar determinate, so it holds the progress and max values
        // onDraw reads.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Ring thickness of 3 dp and text size of 14 sp, converted to pixels for the current
        // screen density.
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mProgressColor = context.getColor(R.color.core_blue);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Subtracts the stroke width because the stroke is centred on the circle's path. A 100 px
        // view with a 9 px stroke gives radius 45.5, whose outer edge reaches exactly 50.
        float radius = (Math.min(getWidth(), getHeight()) - mStrokeWidth) / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mProgressColor);
        // Sweep in degrees starting at -90, which is the top; progress 25 of 100 gives 90 degrees.
        canvas.drawArc(mRect, -90, getProgress() * 360f / getMax(), false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Integer division, so 2 of 3 shows 66%. Moving the baseline by half of descent plus
        // ascent centres the glyphs vertically on cy.
        canvas.drawText(getProgress() * 100 / getMax() + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
