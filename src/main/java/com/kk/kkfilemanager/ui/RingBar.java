/*
 * Draws a storage ring made of centered percentage text with "Free" and "%" labels, a "used/total"
 * size line, and either a full ring overlaid by consecutive colored segment arcs (drawStyle 0) or
 * a filled pie for progress (drawStyle 1). setTotalSize and setUsedSize feed the size line, and
 * totalSize also scales the segments; setProgress drives the percentage and the pie, and
 * addSegment with setSegmentValue define the arcs. startAnimation raises each segment's current
 * toward its target on a Timer thread; while animationTimer is non-null, onDraw draws current
 * values, otherwise target values. Because the timer thread shares segments and animationTimer
 * with the UI thread, the timer redraws with postInvalidate.
 */
package com.kk.kkfilemanager.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RingBar extends View {
    private Paint paint;
    private int ringColor;
    private int labelColor;
    private int trackColor;
    private float ringWidth;
    /**
     * Denominator for progress; it defaults to 100, and setProgress clamps to it.
     */
    private int maxProgress;
    private int progress;
    private boolean showPercent;
    /**
     * 0 draws the segmented ring and the percentage number; 1 draws a filled pie of progress; any
     * other value draws only the labels and the size line.
     */
    private int drawStyle;
    private int percentColor;
    private float textSize;
    /**
     * Scales the segment arcs and is shown as the second half of the size line; while it is 0, no
     * segments are drawn.
     */
    private long totalSize;
    public final void setTotalSize(long totalSize){
        this.totalSize = totalSize;
    }
    private long usedSize;
    public final void setUsedSize(long usedSize){
        this.usedSize = usedSize;
    }
    private int usageColor;
    private String usageText;
    private int freeColor;


    public RingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // Each color, size and flag falls back to the default given here when its attribute is
        // missing; freeColor always comes from the green resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingBar);
        labelColor = a.getColor(R.styleable.RingBar_ring1LabelColor, Color.WHITE);
        trackColor = a.getColor(R.styleable.RingBar_ring0TrackColor, Color.RED);
        ringColor = a.getColor(R.styleable.RingBar_ring2Color, Color.GREEN);
        freeColor = getResources().getColor(R.color.green);
        percentColor = a.getColor(R.styleable.RingBar_ring4PercentColor, Color.GREEN);
        usageColor = a.getColor(R.styleable.RingBar_ring5UsageColor, getResources().getColor(R.color.analyze_size_color));
        textSize = a.getDimension(R.styleable.RingBar_ring6TextSize, 15.0F);
        ringWidth = a.getDimension(R.styleable.RingBar_ring3Width, 5.0F);
        maxProgress = a.getInteger(R.styleable.RingBar_ring7MaxProgress, 100);
        showPercent = a.getBoolean(R.styleable.RingBar_ring8ShowPercent, true);
        drawStyle = a.getInt(R.styleable.RingBar_ring9DrawStyle, 0);
        a.recycle();


    }


    public RingBar(Context context) {
        this(context, null);

    }


    public RingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    protected void onMeasure(int widthSpec, int heightSpec){
        super.onMeasure(widthSpec, heightSpec);

    }

    ArrayList<RingSegment> segments = new ArrayList();
    Timer animationTimer;


    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int center = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius is half the width minus half the ring width, so the ring fits horizontally;
        // the height is not considered.
        int radius = (int) (center - ringWidth / 2.0F);

        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setColor(percentColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        // Example: progress 37 of 100 gives 37; the cast truncates, so progress 999 of 1000 gives
        // 99.
        int percent = (int) ((float) progress / (float) maxProgress * 100.0F);
        float fontLength = paint.measureText(percent + "");
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        float fontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        if ((this.showPercent) && (percent != 0) && (this.drawStyle == 0))
        {
            // The number is shifted left by an eighth of its width, which leaves room for the "%"
            // drawn at its right edge.
            canvas.drawText(percent + "", center - fontLength / 2.0F - fontLength / 8.0F, centerY + fontHeight / 8.0F, this.paint);
        }
        paint.setStrokeWidth(0);
        paint.setColor(getResources().getColor(R.color.analyze_size_color));
        paint.setTextSize(textSize / 4.0F);
        paint.setTypeface(Typeface.DEFAULT);
        // "Free" is drawn at a quarter of the text size, above the "%"; both start at the same x,
        // just right of the number.
        canvas.drawText("Free", center + fontLength / 2.0F - fontLength / 8.0F, centerY + fontHeight / 8.0F - this.textSize / 2.0F, this.paint);
        paint.setStrokeWidth(0);
        paint.setColor(percentColor);
        paint.setTextSize(textSize / 2.0F);
        paint.setTypeface(Typeface.DEFAULT);
        canvas.drawText("%", center + fontLength / 2.0F - fontLength / 8.0F, centerY + fontHeight / 8.0F, this.paint);
        paint.setStrokeWidth(0);
        paint.setColor(usageColor);
        paint.setTextSize(textSize / 4.0F);
        paint.setTypeface(Typeface.DEFAULT);
        // Rebuilt on every draw from usedSize and totalSize; the setters do not redraw, so a
        // change shows on the next draw.
        usageText = FileUtil.formatFileSize(usedSize) + "/" + FileUtil.formatFileSize(totalSize);
        fontLength = paint.measureText(usageText);

        // Measured again at a quarter of the size and centered horizontally below the number.
        canvas.drawText(usageText, center - fontLength / 2.0F, centerY + fontHeight / 4.0F + textSize / 4.0F, this.paint);
        paint.setStrokeWidth(this.ringWidth);
        this.paint.setColor(ringColor);
        RectF oval = new RectF(center - radius, centerY - radius, center + radius, centerY + radius);
        switch (drawStyle){
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(freeColor);
                // The full freeColor circle is the background, and the segment arcs are drawn over
                // it.
                canvas.drawArc(oval, 270.0F, 360.0F, false, this.paint);
                if (totalSize != 0L){
                    // lastAngle places segments end to end from the top: with totalSize 1000 and
                    // values 250 and 125, the arcs cover 270 to 360 and 360 to 405 degrees. Angles
                    // truncate, so a segment below totalSize/360 is skipped and does not move
                    // lastAngle.
                    int lastAngle = 0;

                    for (RingSegment segment : this.segments){
                        long cur;
                        if (this.animationTimer == null){
                            cur = segment.target;
                        } else {
                           cur = segment.current;
                        }
                        int segAngle = (int) (cur * 360.0F / totalSize);
                        if (segAngle != 0){
                            this.paint.setColor(segment.color);
                            canvas.drawArc(oval, 270 + lastAngle, segAngle, false, this.paint);
                            lastAngle += segAngle;
                        }

                    }
                }
                break;
            case 1:
                this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (this.progress != 0) {
                    // Example: progress 25 of 100 sweeps 90 degrees from the top; the integer math
                    // truncates, and useCenter true fills the wedge.
                    canvas.drawArc(oval, -90.0F, this.progress * 360 / this.maxProgress, true, this.paint);
                    break;
                }
                break;
        }
    }

    /**
     * Arcs are drawn in insertion order, and setSegmentValue addresses them by that index.
     */
    public final void addSegment(int color){
        RingSegment ring = new RingSegment(this);
        ring.color = color;
        segments.add(ring);
    }

    /**
     * Positions outside 0 to size()-1 are ignored silently; invalidate needs the UI thread.
     */
    public final void setSegmentValue(int position, long size){
        if (position >= 0 && position < segments.size()){
            RingSegment ring = segments.get(position);
            ring.target = size;
            invalidate();
        }
    }

    /**
     * Negative values throw, and values above maxProgress are clamped, e.g. 150 with the default
     * 100 becomes 100; postInvalidate lets any thread call this.
     */
    public final synchronized void setProgress(int progress){
        if (progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > maxProgress){
            progress = maxProgress;
        }
        if (progress <= maxProgress){
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Calling this while an animation is running does nothing. Each ring moves target/10 (rounded up) per 100
     * ms tick, so it takes about ten ticks.
     */
    public final synchronized void startAnimation(){
        if (animationTimer == null){
            for (RingSegment ring: segments){
                ring.current = 0;
                // Ceiling division by 10: a target of 25 gives a step of 3 and reaches 25 on the
                // ninth tick after clamping; a target of 0 gives a step of 0 and arrives on the
                // first tick.
                ring.step = (ring.target + 9) / 10;
            }
            animationTimer = new Timer();
            // Runs on the Timer's own thread, first immediately and then every 100 ms.
            animationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public final void run() {
                    if (animationTimer != null) {
                        int arrived = 0;
                        // arrived counts the rings that are at their target. The timer stops once
                        // every ring has arrived.
                        for (RingSegment segment : RingBar.this.segments) {
                            segment.current += segment.step;
                            if (segment.current >= segment.target) {
                                // Clamping keeps the last step from going past the target.
                                segment.current = segment.target;
                                arrived++;
                                if (arrived >= segments.size()) {
                                    animationTimer.cancel();
                                    // Clearing the field makes onDraw go back to target values and
                                    // lets startAnimation begin a new run.
                                    animationTimer = null;
                                    break;
                                }
                            }
                        }
                        // postInvalidate is needed because this runs off the UI thread; it also
                        // requests the final frame after the timer stops.
                        postInvalidate();
                    }
                }
            }, 0L, 100L);


        }
    }

}
