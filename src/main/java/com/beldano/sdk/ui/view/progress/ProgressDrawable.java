/*
 * Draws a 270-degree arc whose start angle comes from the uptime elapsed since start, so the
 * turning speed does not depend on how often frames arrive. start records the time and runs a
 * frame runnable that invalidates the drawable and schedules itself through scheduleSelf while
 * running. stop unschedules it and redraws the arc at angle 0. The stroke width and radius are
 * worked out from the bounds on every draw.
 */
package com.beldano.sdk.ui.view.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.ColorInt;

/**
 * Loading spinner: a three-quarter ring inside the bounds that turns once a second while started.
 * It has no intrinsic size, so its view gives the size.
 */
public class ProgressDrawable extends Drawable implements Animatable {
    /**
     * 16 ms between frames is about 62 frames a second.
     */
    private static final long FRAME_MS = 16;
    /**
     * 0.36 degrees per millisecond, one full turn per 1000 ms.
     */
    private static final float DEGREES_PER_MS = 360f / 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private long startTime;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            if (running) {
                // Rescheduling only while running lets stop end the chain even if a frame is
                // already queued.
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
            }
        }
    };

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        // Example with 100×60 bounds: size 60, stroke 6, radius (60 − 6) / 2 = 27, so the outer
        // edge at 27 + 3 = 30 touches the shorter side.
        float stroke = size / 10;
        float radius = (size - stroke) / 2;
        paint.setStrokeWidth(stroke);
        oval.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        // Example: 1250 ms after start, 1250 × 0.36 = 450, and 450 % 360 gives 90 degrees; when
        // stopped, the arc always starts at 0.
        float angle = running ? (SystemClock.uptimeMillis() - startTime) * DEGREES_PER_MS % 360 : 0;
        canvas.drawArc(oval, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // Without this guard a second start would reset startTime and begin a second frame chain.
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis();
        // Running the first frame directly draws it now and schedules the rest.
        nextFrame.run();
    }

    /**
     * Safe when never started or no longer attached to a view.
     */
    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
        // Invalidating redraws the arc at rest, at angle 0.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
