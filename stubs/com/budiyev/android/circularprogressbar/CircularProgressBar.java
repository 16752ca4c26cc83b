// Stand-in for budiyev's CircularProgressBar (not served here): a small View drawing a ring and a progress arc (0..100); only the members this app calls.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircularProgressBar(Context context) { this(context, null); }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // The attributes reach only View, so colours and stroke width are fixed, whereas the
        // library reads them from XML attributes.
        super(context, attrs);
        float width = 3 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{background, foreground}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width);
        }
        background.setColor(Color.LTGRAY);
        foreground.setColor(Color.DKGRAY);
        foreground.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Percent, clamped to 0..100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /** The app passes whole percents. */
    public void setProgress(int progress) { setProgress((float) progress); }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = foreground.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, background);
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, foreground);
    }
}
