/*
 * Animated view of rings that spread from a center point and fade as they grow.
 * onWindowFocusChanged measures the view, derives ring spacing from screen density and starts a
 * background thread. That thread advances offset every 50 ms and requests a redraw, and onDraw
 * paints rings starting at offset modulo the spacing. Losing focus or being detached clears
 * running, which ends the thread loop.
 */
package com.kk.kkfilemanager.wifisend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CircleWaveView extends View implements Runnable {

	private float maxRadius = -1;
	private float offset;
	private float viewWidth;
	private float viewHeight;
	private float centerX;
	private float centerY;
	/**
	 * Volatile because the UI thread clears it while the animation thread reads it.
	 */
	private volatile boolean running = false;
	private int ringColor = Color.rgb(255, 255, 255);
	private int ringGap = 80;
	private int ringCount = 2;
	private boolean centered = true;
	private float centerOffset = 0;
	private boolean drawInner = true;
	private boolean rotate = false;
	private Bitmap image = null;
	private int rotation = 0;

	private Paint ringPaint = new Paint();
	private Paint innerPaint = new Paint();

	public CircleWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// the view paints nothing until maxRadius is known
		if (maxRadius <= 0) {
			return;
		}

		// Rings start at offset modulo ringGap and step out by ringGap until alpha reaches zero at
		// maxRadius. With maxRadius 300, ringGap 80 and offset 100, radii 20, 100, 180 and 260 get
		// alpha 238, 170, 102 and 34, and 340 ends the loop.
		float radius = offset % ringGap;
		int alpha;

		while ((alpha = (int) (255 * (1 - radius / maxRadius))) > 0) {
			if (drawInner) {
				// The band behind each ring uses a quarter of its alpha. With stroke width ringGap
				// and a radius half a gap smaller, the band fills the space between this ring and
				// the one inside it.
				innerPaint.setAlpha(alpha >> 2);
				canvas.drawCircle(centerX, centerY, radius - ringGap / 2,
						innerPaint);
			}
			ringPaint.setAlpha(alpha);
			// Draws ringCount+1 circles one pixel apart, giving each ring a thickness of
			// ringCount+1 pixels.
			int i = ringCount;
			while (i >= 0) {
				canvas.drawCircle(centerX, centerY, radius - i, ringPaint);
				--i;
			}
			radius += ringGap;
		}

		if (rotate) {
			Rect dst = new Rect(getWidth() / 2 - image.getWidth(),
					getHeight() / 2, getWidth() / 2,
					getHeight() / 2 + image.getHeight());

			// Rotation grows by 5 degrees per frame around the view center. The bitmap's top-right
			// corner sits on the center, so the bitmap sweeps around it.
			canvas.rotate((rotation += 5) % 360, getWidth() / 2,
					getHeight() / 2);

			canvas.drawBitmap(image, null, dst, null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			viewWidth = getWidth();
			viewHeight = getHeight();

			DisplayMetrics dm = getResources().getDisplayMetrics();
			float dpix = dm.xdpi;
			float dpiy = dm.ydpi;

			// The cast applies to xdpi before the integer division, so 440 dpi gives 110, and
			// anything below 320 dpi falls to the floor of 80.
			ringGap = (int) dpix / 4;
			if (ringGap < 80)
				ringGap = 80;

			ringPaint.setAntiAlias(true);
			ringPaint.setStrokeWidth(1);
			ringPaint.setStyle(Style.STROKE);
			ringPaint.setColor(ringColor);

			if (drawInner) {
				innerPaint.setStyle(Style.STROKE);
				innerPaint.setStrokeWidth(ringGap);
				innerPaint.setColor(ringColor);
			}

			centerX = viewWidth / 2f;
			if (centered)
				centerY = viewHeight / 2f;
			else
				centerY = viewHeight - centerOffset;

			// maxRadius is half the shorter side, so rings fade out at the nearer edge.
			if (viewWidth >= viewHeight)
				maxRadius = viewHeight / 2f;
			else
				maxRadius = viewWidth / 2f;

			// The starting offset is maxRadius modulo ringGap; run() resets to the same value
			// whenever offset passes maxRadius.
			offset = maxRadius % ringGap;

			// The running check keeps a repeated focus gain from starting a second thread.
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
			// At 4 pixels per 50 ms tick, rings move outward about 80 pixels per second.
			offset += 4;
			if (offset > maxRadius) {
				offset = maxRadius % ringGap;
			}
			postInvalidate();

			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
	}
}
