/*
 * Draws a grey full ring with a blue arc over it whose sweep follows mProgress; setProgress clamps
 * the value and requests a redraw.
 */
package com.allenex.app.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the download progress, 0 to 100.
 */
public class CircleProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		// Clamped, so 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the smaller side, e.g. 20 for a 200×200 view, and the oval is
		// inset by that width.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(0xff3f9ae0);
		// Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent, so 25 gives 90
		// degrees; the 100f keeps the division in floating point.
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);
	}
}
