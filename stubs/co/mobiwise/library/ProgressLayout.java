/*
 * Replacement for co.mobiwise.library.ProgressLayout (its artifact is not reached here): a bar that
 * fills current / max of its width.
 */
package co.mobiwise.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressLayout extends View {

    private final Paint fill = new Paint();
    private int maxProgress = 100;
    private int currentProgress;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colours are fixed here, while the library takes its loaded and empty colours from
        // layout attributes.
        fill.setColor(Color.parseColor("#00C853"));
        setBackgroundColor(Color.parseColor("#0D47A1"));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * Math.min(currentProgress, maxProgress) / (float) maxProgress, getHeight(), fill);
        }
    }
}
