/*
 * Replacement for com.jackandphantom:circularprogressbar's CircleProgressbar (not served here): a
 * ring with an arc for a 0-100 progress that moves to each new value.
 */
package com.jackandphantom.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressbar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        // Ring colour and stroke width are fixed here and the layout's attributes go unread,
        // whereas the library takes its colours and widths from them.
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(24);
        ring.setColor(Color.parseColor("#0D47A1"));
        arc.set(ring);
        arc.setColor(Color.WHITE);
    }

    public void setProgressWithAnimation(float newProgress) {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, newProgress);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ring.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ring);
        canvas.drawArc(bounds, -90, 360 * progress / 100, false, arc);
    }
}
