/*
 * Draws fading concentric rings that keep expanding from a center point, with an optional icon
 * spun around that center. Gaining window focus measures the view, sets ring spacing and paints,
 * and starts a background thread. That thread advances waveOffset every 50 ms and requests a
 * redraw, and onDraw turns the offset into ring radii. Losing focus or detaching clears running,
 * which ends the thread's loop.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CircleWaveView extends View implements Runnable {

    /**
     * Stays -1 until focus is first gained, and onDraw draws nothing while it is not positive.
     */
    private float maxRadius = -1;

    private float centerX;

    private float centerY;

    private float viewWidth;

    private float viewHeight;

    private float waveOffset;

    private volatile boolean running = false;

    private int waveColor = Color.rgb(0xff, 0xff, 0xff);

    private int waveSpacing = 80;

    private int waveCount = 2;

    private boolean centered = true;

    private float bottomMargin = 0;

    private boolean showInnerRing = true;

    private boolean rotating = false;

    private Bitmap icon = null;

    private int rotateAngle = 0;

    private Paint ringPaint = new Paint();

    private Paint innerPaint = new Paint();

    public CircleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWaveView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }

    /**
     * 绘制波动圈
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxRadius <= 0) {
            return;
        }
        int alpha;
        // Example: maxRadius 200, spacing 80, offset 50 gives rings at 50 and 130 with alpha 191
        // and 89; at 210 alpha turns negative and the loop stops, so rings never pass maxRadius.
        float radius = waveOffset % waveSpacing;
        while ((alpha = (int) (255 * (1.0f - radius / maxRadius))) > 0) {
            if (showInnerRing) {
                // A quarter of the ring alpha, stroked waveSpacing wide and centered half a
                // spacing inside, so it fills the band behind each ring.
                innerPaint.setAlpha(alpha >> 2);
                canvas.drawCircle(centerX, centerY, radius - waveSpacing / 2, innerPaint);
            }

            ringPaint.setAlpha(alpha);
            // waveCount+1 one-pixel circles a pixel apart make each ring that many pixels thick.
            for (int i = waveCount; i >= 0; i--) {
                canvas.drawCircle(centerX, centerY, radius - i, ringPaint);
            }
            radius += waveSpacing;
        }

        if (rotating) {
            Rect rect = new Rect(
                    getWidth() / 2 - icon.getWidth(),
                    getHeight() / 2,
                    getWidth() / 2,
                    getHeight() / 2 + icon.getHeight());
            // Grows 5 degrees per frame; the icon's box sits left of and below the center, so
            // rotating the canvas about the center swings it in a circle.
            rotateAngle += 5;
            canvas.rotate(rotateAngle % 360, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(icon, null, rect, null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // About a quarter inch in pixels, but at least 80; for example xdpi 480 gives 120.
            waveSpacing = (int) getResources().getDisplayMetrics().xdpi / 4;
            if (waveSpacing < 80) {
                waveSpacing = 80;
            }

            ringPaint.setAntiAlias(true);
            ringPaint.setStrokeWidth(1f);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(waveColor);

            if (showInnerRing) {
                innerPaint.setStyle(Paint.Style.STROKE);
                innerPaint.setStrokeWidth(waveSpacing);
                innerPaint.setColor(waveColor);
            }

            centerX = viewWidth / 2;
            if (centered) {
                centerY = viewHeight / 2;
            } else {
                centerY = viewHeight - bottomMargin;
            }
            if (viewWidth >= viewHeight) {
                maxRadius = viewHeight / 2;
            } else {
                maxRadius = viewWidth / 2;
            }
            // waveOffset restarts here and in run at maxRadius modulo spacing, the same ring phase
            // as an offset of maxRadius, so wrapping keeps the rings' positions continuous.
            waveOffset = maxRadius % waveSpacing;
            if (!running) {
                running = true;
                new Thread(this).start();
            }
        } else {
            running = false;
        }

    }

    @Override
    public void run() {
        while (running) {
            // 4 pixels each 50 ms, about 80 pixels per second; postInvalidate is used because this
            // is not the UI thread.
            waveOffset += 4;
            if (waveOffset > maxRadius) {
                waveOffset = maxRadius % waveSpacing;
            }
            postInvalidate();

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
