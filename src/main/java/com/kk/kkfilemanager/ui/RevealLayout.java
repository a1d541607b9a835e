/*
 * A LinearLayout that, when a touch ends on a clickable child, draws a translucent circle that
 * grows from the touch point and is clipped to that child, and it holds back the touch from the
 * children. dispatchTouchEvent records the hit child, the touch point and the growth limits, then
 * posts a copy of the up event to touchReplay after 100 ms instead of passing it on at once.
 * dispatchDraw draws the children, then grows and paints the circle each frame, invalidating the
 * child's bounds again every 10 ms until the radius passes maxRadius. screenLocation, refreshed in
 * onLayout and on each reveal frame, turns child screen positions into this layout's coordinates.
 */
package com.kk.kkfilemanager.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.kk.kkfilemanager.R;

import java.util.Iterator;

public class RevealLayout
        extends LinearLayout
        implements Runnable
{
    View revealTarget;
    /**
     * True from a qualifying ACTION_UP until the circle passes maxRadius while pressed is false.
     */
    boolean revealing = false;
    private int viewWidth;
    private int viewHeight;
    private int shortSide;
    private int longSide;
    /**
     * Touch point in this layout's coordinates, from getX and getY; it is the circle's center.
     */
    private float touchX;
    private float touchY;
    private int revealRadius = 0;
    private Paint revealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frameDelay = 10;
    private int maxRadius;
    private int radiusStep;
    /**
     * This layout's screen position; subtracting it from a child's screen position gives the
     * child's offset inside this layout.
     */
    private int[] screenLocation = new int[2];
    private TouchReplay touchReplay = new TouchReplay(this);
    private boolean pressed = false;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RevealLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RevealLayout(Context context) {
        super(context);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // Clears the will-not-draw flag that LinearLayout sets by default, so this layout is
        // treated as drawing its own content.
        setWillNotDraw(false);
        // An alpha of 80 out of 255 keeps the children visible under the circle.
        this.revealPaint.setColor(getResources().getColor(R.color.orangeButton));
        this.revealPaint.setAlpha(80);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationOnScreen(this.screenLocation);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.revealing) {
            if (this.viewWidth > 0) {
                if (this.revealTarget == null) {
                    return;
                }
                // Example: an 80 by 40 child gives a shortSide of 40 and a radiusStep of 5; the
                // radius grows 5, 10, 15, 20, 25, then by 20 per frame once it is above 20.
                if (this.revealRadius > this.shortSide / 2)
                    this.revealRadius += 4 * this.radiusStep;
                else
                    this.revealRadius += this.radiusStep;
                // Both screen positions are read again each frame, so the clip stays aligned if
                // the layout or the child moves during the reveal.
                getLocationOnScreen(this.screenLocation);
                int[] locDiff = new int[2];
                this.revealTarget.getLocationOnScreen(locDiff);
                int locX = locDiff[0] - this.screenLocation[0];
                int locY = locDiff[1] - this.screenLocation[1];
                int rectX = locX + this.revealTarget.getMeasuredWidth();
                int rectY = locY + this.revealTarget.getMeasuredHeight();
                canvas.save();
                // The clip confines the circle to the hit child's rectangle; save and restore keep
                // the clip from affecting later drawing.
                canvas.clipRect(locX, locY, rectX, rectY);
                canvas.drawCircle(this.touchX, this.touchY, this.revealRadius, this.revealPaint);
                canvas.restore();
                // Only the child's rectangle is invalidated, 10 ms later. Once the radius exceeds
                // maxRadius with pressed false, revealing is cleared and one last frame redraws
                // the rectangle without the circle.
                if (this.revealRadius <= this.maxRadius)
                    postInvalidateDelayed(this.frameDelay, locX, locY, rectX, rectY);
                else if (!this.pressed) {
                    this.revealing = false;
                    postInvalidateDelayed(this.frameDelay, locX, locY, rectX, rectY);
                }
            }
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event)
    {
        View hitView = null;
        // Raw coordinates are screen coordinates, which match isViewHit's use of
        // getLocationOnScreen.
        int touchX = (int)event.getRawX();
        int touchY = (int)event.getRawY();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // The first view in getTouchables order whose rectangle contains the point is taken,
            // even when another one overlaps it.
            Iterator<View> iterator = getTouchables().iterator();
            while (iterator.hasNext()) {
                View v = iterator.next();
                if (isViewHit(v, touchX, touchY)) {
                    hitView = v;
                    break;
                }
            }
            if ((hitView != null) && (hitView.isClickable()) && (hitView.isEnabled())) {
                this.revealTarget = hitView;
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.viewWidth = hitView.getMeasuredWidth();
                this.viewHeight = hitView.getMeasuredHeight();
                this.shortSide = Math.min(this.viewWidth, this.viewHeight);
                this.longSide = Math.max(this.viewWidth, this.viewHeight);
                this.revealRadius = 0;
                this.revealing = true;
                this.pressed = true;
                this.radiusStep = (this.shortSide / 8);
                int[] locDiff = new int[2];
                hitView.getLocationOnScreen(locDiff);
                int locX = locDiff[0] - this.screenLocation[0];
                int offsetX = (int)this.touchX - locX;
                // Example: an 80 px wide child touched 10 px from its left edge gives maxRadius =
                // max(10, 70) = 70, the distance to the farther side; the height is not used.
                this.maxRadius = Math.max(offsetX, this.viewWidth - offsetX);
                /* render the screen*/
                postInvalidateDelayed(this.frameDelay);
            }
            // Cleared on every ACTION_UP right after being set, so the reveal ends as soon as the
            // radius passes maxRadius.
            this.pressed = false;
            // The event is copied because the framework recycles the original after dispatch; the
            // copy is given to touchReplay, which is posted to run 100 ms later.
            this.touchReplay.event = MotionEvent.obtain(event);
            postDelayed(this.touchReplay, 100L);
            // Returning true consumes the up event here, so the children do not receive it in this
            // call.
            return true;
        }
        // A cancel clears pressed and requests a frame, so a running reveal can finish.
        if (action == MotionEvent.ACTION_CANCEL) {
            this.pressed = false;
            postInvalidateDelayed(this.frameDelay);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Bounds are inclusive on all four edges and use screen coordinates; a view that is not
     * clickable never counts as hit.
     */
    static boolean isViewHit(View view, int x, int y)
    {
        int[] locDiff = new int[2];
        view.getLocationOnScreen(locDiff);
        int locX = locDiff[0];
        int locY = locDiff[1];
        int rectX = locX + view.getMeasuredWidth();
        int rectY = locY + view.getMeasuredHeight();

        return (view.isClickable()) && (y >= locY) && (y <= rectY) && (x >= locX) && (x <= rectX);
    }

    /**
     * Delays this layout's own click by 50 ms, after which run calls LinearLayout's performClick;
     * returning true reports the click as handled before it runs.
     */
    public boolean performClick()
    {
        postDelayed(this, 50L);
        return true;
    }

    public void run()
    {
        super.performClick();
    }

    /** Dispatches an event to the children past the reveal handling (TouchReplay). */
    final boolean replayTouch(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }
}
