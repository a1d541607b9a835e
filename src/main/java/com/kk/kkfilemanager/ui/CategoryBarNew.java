/*
 * Draws a ring over a base circle centered in the view, with one arc per registered segment and
 * the summed percentage as centered text. Callers add segments with addCategory, set the
 * denominator with setFullValue and set each segment's value with setCategoryValue, then may call
 * animateBars. While animationTimer is non-null, onDraw uses each segment's current value, which a
 * background timer raises toward target every 100 ms; otherwise it uses target directly. The timer
 * thread and the UI thread share the segments list and animationTimer, so the timer redraws
 * through postInvalidate.
 */
package com.kk.kkfilemanager.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.kk.kkfilemanager.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryBarNew extends View {
    private Paint paint;

    private float textSize;
    /**
     * Recomputed from zero on every onDraw as the sum of each segment's share of total, in
     * percent.
     */
    private float percent;
    private Context context;
    private int foregroundColor;
    private float defaultStrokeWidth = 8.0f;
    /**
     * The list order is the index that setCategoryValue expects: the first addCategory call
     * creates segment 0.
     */
    ArrayList<AnimatedSegment> segments = new ArrayList();
    private int baseColor;
    private float strokeWidth;
    /**
     * Denominator for every arc and for the percentage; while it is 0, onDraw draws no arcs and no
     * text.
     */
    private long total;
    /**
     * Non-null only while an animation runs; onDraw checks it to choose between current and target
     * values.
     */
    Timer animationTimer;

    public CategoryBarNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.paint = new Paint();

        // Stroke width and text size fall back to 5 and 24 pixels when the attributes are absent,
        // and the foreground color falls back to opaque white; the base ring color always comes
        // from the orangeButton resource.
        TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.CategoryBarNew);
        this.strokeWidth = a.getDimension(R.styleable.CategoryBarNew_categoryBarStrokeWidth, 5);
        this.textSize = a.getDimension(R.styleable.CategoryBarNew_categoryBarTextSize, 24);
        baseColor = context.getResources().getColor(R.color.orangeButton);
        this.foregroundColor = a.getColor(R.styleable.CategoryBarNew_categoryBarForegroundColor, 0xffffffff);
        a.recycle();
    }
    public final void setFullValue(long total){
        this.total = total;
    }
    public CategoryBarNew(Context context) {
        this(context, null);
    }

    public CategoryBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void addCategory(int color){
        AnimatedSegment segment = new AnimatedSegment(this);
        segment.color = color;
        segments.add(segment);


    }


    /**
     * Returns false and changes nothing when num is outside 0 to size()-1; invalidate here needs
     * the UI thread, unlike the timer's postInvalidate.
     */
    public final boolean setCategoryValue(int num, long target){
        if (num >= 0 && num < segments.size()){
            AnimatedSegment animatedSegment = segments.get(num);
            animatedSegment.target = target;
            invalidate();
            return true;
        }
        return false;
    }

    protected void onDraw(Canvas canvas){
        int center = getWidth() / 2;
        int centerY = getHeight() / 2;
        // The radius is half the height minus half the stroke, so the stroke stays inside the view
        // vertically; the width is not considered.
        int radius = (int) (centerY - strokeWidth / 2.0F);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(baseColor);
        canvas.drawCircle(center, centerY, radius, paint);
        // Bounding square of the ring, shared by all segment arcs.
        RectF oval = new RectF(center - radius, centerY - radius, center + radius,
                centerY + radius);

        percent = 0.0F;
        if (total != 0L)
        {
            for (AnimatedSegment segment : this.segments)
            {
                long value;
                if (this.animationTimer == null)
                    value = segment.target;
                else
                    value = segment.current;
                // Example: total 1000 and value 250 give an angle of 90 and add 25 to percent.
                // Angles truncate, so a value of 2 gives 0 degrees and draws nothing but still
                // adds 0.2 to percent.
                int angle = (int)(360.0F * (float)value / total);
                this.percent += (float)value * 100.0F / total;
                if (angle != 0)
                {
                    this.paint.setColor(foregroundColor);
                    canvas.drawArc(oval, 270.0F, angle, false, this.paint);
                }
            }
        }

        // A stroke width of 0 makes the text draw as a thin hairline outline, because the style is
        // still STROKE.
        paint.setStrokeWidth(0);
        paint.setColor(foregroundColor);
        paint.setTextSize(this.textSize);
        paint.setTypeface(Typeface.DEFAULT);
        // The "##0" pattern rounds to a whole number, e.g. 49.6 becomes "50"; two segments of 250
        // out of 1000 show "50%".
        String percentStr = new DecimalFormat("##0").format(this.percent);
        float fontLength = this.paint.measureText(percentStr + "%");
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // The text is centered horizontally by half its measured width and lowered by a third of
        // the font height so it sits near the vertical center.
        float fontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // A zero percent, including the case where total is 0, draws no text.
        if (this.percent != 0.0F)
        {
            canvas.drawText(percentStr + "%", center - fontLength / 2.0F, centerY + fontHeight / 3.0F, this.paint);
        }
    }

    /**
     * Calling this while an animation is running does nothing. Each segment restarts from 0 and
     * moves target/10 (rounded up) per tick, with a tick every 100 ms. A target of 1000 therefore takes 10
     * ticks, about one second.
     */
    public final synchronized void animateBars(){
        if (animationTimer == null){
            Log.v("CategoryBar", "startAnimation");

            for (AnimatedSegment segment: segments){
                segment.current = 0;
                // Ceiling division by 10: a target of 25 gives a step of 3, so current goes 3, 6,
                // …, 27 and is clamped to 25 on the ninth tick. A target of 0 gives a step of 0
                // and counts as finished on the first tick.
                segment.step = (segment.target + 9) / 10;
            }
          animationTimer = new Timer();
          // Runs on the Timer's own thread, first immediately and then every 100 ms.
          animationTimer.scheduleAtFixedRate(new TimerTask(){
              public final void run(){
                  if (animationTimer != null){
                      // Each tick moves every segment one step. finished counts the segments at
                      // their target; when it reaches the number of segments, the timer is
                      // cancelled and cleared, so onDraw goes back to target values and
                      // animateBars can start again.
                      int finished = 0;

                      for (AnimatedSegment segment: segments){
                          segment.current += segment.step;
                          if (segment.current >= segment.target){
                              segment.current = segment.target;
                              finished ++;
                              if (finished >= segments.size()){
                                  animationTimer.cancel();
                                  animationTimer = null;
                                  Log.v("CategoryBar", "Animation stopped");
                                  break;
                              }
                          }
                      }
                      // postInvalidate is needed because this runs off the UI thread; it also
                      // requests the final frame after the timer stops.
                      postInvalidate();
                  }
              }
          }, 0, 100);
        }
    }



}
