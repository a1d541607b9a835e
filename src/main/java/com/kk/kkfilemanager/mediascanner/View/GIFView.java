/*
 * Plays a GIF from a raw resource through Movie. onMeasure scales the movie to the given width,
 * onLayout centres it, and onDraw picks a frame from elapsed time. While playing, each draw posts
 * the next one, so the animation keeps itself going until the visible flag turns false; the
 * visibility callbacks then restart it.
 */
package com.kk.kkfilemanager.mediascanner.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.kk.kkfilemanager.R;

@SuppressLint("NewApi")
public class GIFView extends View
{
	// 时间
	private int currentTime = 0;// 表示动画显示到哪一秒了
	private Movie movie; // Movie用于解析GIF文件
	private long startTime; // 用于标识动画开始播放的时间

	// 位移
	private float offsetX;// Movie将会被绘制到屏幕的左上角，将Movie移到屏幕的正中间
	private float offsetY;
	private float scale; // Movie将会放大到全屏幕
	private int scaledWidth;
	private int scaledHeight;

	// 资源
	private int resourceId;

	// onMeasure
	// onMeasure方法会在初始化以及尺寸、排列发生变化时被调用
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (movie == null)
			setMeasuredDimension(getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
		else
		{
			// 显示的长宽
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			// 重新定义尺寸
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			// scale is measured width over movie width, and the height follows it so the aspect
			// ratio holds. Example: a 200x100 movie in a 600 pixel width gives scale 3 and a
			// 600x300 view; the height spec is ignored.
			scale = 1f / ((float) movieWidth / measuredWidth);
			scaledWidth = measuredWidth;
			scaledHeight = (int) (movieHeight * scale);

			// 设置尺寸
			setMeasuredDimension(scaledWidth, scaledHeight);
		}
	}

	// onLayout
	// onLayout方法会在所有的控件都被放置在正确的位置之后被调用
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Centres the scaled movie in whatever size the parent gave. Example: a 600x400 view with
		// a 600x300 movie gives offsetX 0 and offsetY 50.
		offsetX = (getWidth() - scaledWidth) / 2.0f;
		offsetY = (getHeight() - scaledHeight) / 2.0f;
		visible = getVisibility() == View.VISIBLE;
	}

	public GIFView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public GIFView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{ // 禁用硬件加速
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// 获得自定义属性的属性值
		final TypedArray decodedAttr = context.obtainStyledAttributes(attrs, R.styleable.GIFView, defStyle, 2131493265);
		// -1 marks a missing source attribute. That leaves movie null, so the view measures to its
		// minimum and draws nothing.
		resourceId = decodedAttr.getResourceId(R.styleable.GIFView_source, -1);
		paused = decodedAttr.getBoolean(R.styleable.GIFView_paused, false);
		decodedAttr.recycle();

		if (resourceId != -1)
		{
			movie = Movie.decodeStream(getResources().openRawResource(resourceId));
		}
	}

	// onDraw
	// 当View中需要绘制的内容需要刷新的时候，该方法将会被调用来绘制需要的内容
	@Override
	protected void onDraw(final Canvas canvas)
	{
		if (movie != null)
		{
			if (!paused)
			{
				final long now = SystemClock.uptimeMillis(); // 获得当前时间
				// startTime 0 means no frame has been drawn yet, so playback time is counted from
				// the first draw.
				if (startTime == 0)
				{ // 如果startTime等于0，说明是第一次进入Draw方法
					startTime = now; // 将当前时间设置为开始播放时间
				}

				// GIF文件总时间
				int relTime = movie.duration();
				// Elapsed time wraps at the duration so the GIF loops. Example: started at 10000
				// ms, now 12500 ms, duration 1000 gives frame time 500. The zero fallback keeps
				// the modulo from dividing by zero.
				if (relTime == 0)
				{
					relTime = 1000; // 如果GIF文件没有时间，则设置大约1秒
				}

				// 动画显示到哪一秒了
				currentTime = (int) ((now - startTime) % relTime);
				// 绘制GIF
				drawMovie(canvas);

				// Schedules the next frame; while the view is hidden nothing is posted, and
				// playback halts until a visibility callback posts again.
				postInvalidateIfVisible();

			} else
			{
				// When paused, the frame at the last currentTime is redrawn and no further redraw
				// is scheduled.
				drawMovie(canvas);
			}
		}
	}

	private void postInvalidateIfVisible()
	{
		if (visible)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				postInvalidateOnAnimation();
			}
			else
			{
				invalidate();
			}
		}
	}

	/**
	 * The canvas is scaled before drawing, so the pixel offsets are divided by scale. Example:
	 * offsetY 50 at scale 2 is drawn at 25, which becomes 50 after scaling. save and restore keep
	 * the scale out of later drawing.
	 */
	private void drawMovie(final Canvas canvas)
	{
		movie.setTime(currentTime); // 定义到第几帧，单位应该是毫秒

		// 保存Canvas当前状态，页面分层
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// 放大Canvas
		canvas.scale(scale, scale);

		// Movie将会绘制到左上角，所以要移动
		movie.draw(canvas, offsetX / scale, offsetY / scale);

		// 还原Canvas状态
		canvas.restore();
	}

	private boolean visible = true;
	/**
	 * Read on every onDraw; it is set from the paused attribute in the constructor.
	 */
	private volatile boolean paused = false;

	@Override
	public void onScreenStateChanged(int screenState)
	{
		super.onScreenStateChanged(screenState);
		// Each visibility callback recomputes visible and, once it is true, restarts the frame
		// loop.
		visible = screenState == SCREEN_STATE_ON;
		postInvalidateIfVisible();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		postInvalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		postInvalidateIfVisible();
	}
}
