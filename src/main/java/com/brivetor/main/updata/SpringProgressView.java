/*
 * setCurrentCount clamps the value to the current max and redraws. onDraw paints a full-width grey
 * track, then a blue bar over it whose width is the same share of the view's width.
 */
package com.brivetor.main.updata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：灰色圆角底上按 当前/最大 的比例画出已下载的部分。
 */
public class SpringProgressView extends View {
	private float maxCount = 100;
	private float currentCount;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		this.currentCount = Math.min(currentCount, maxCount);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		paint.setColor(0xFFDDDDDD);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(0xFF3A7BC8);
		// For width 300, current 40 and max 100 the bar ends at x 120. The radius is half the
		// height, so both ends are round.
		rect.right = getWidth() * currentCount / maxCount;
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
