/*
 * Draws a seconds-progress ring in interactive mode: a full white background circle, then an arc
 * in the configured color that grows clockwise from the top as the seconds advance. The ring's
 * rectangle is inset from the bounds passed in results. Ambient mode draws nothing.
 */
package com.ixmelia.richface.dual.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.Time;

import com.ixmelia.richface.dual.common.TranslatePosition;
import com.ixmelia.richface.dual.common.component.DrawableComponent;
import com.ixmelia.richface.dual.common.component.IRichFaceComponent;

/**
 * Komponenta koja crta kružni indikator sekundi
 */
public class SecondCircleComponent extends DrawableComponent implements IRichFaceComponent {

	private static final String TAG = SecondCircleComponent.class.getSimpleName();

	private int mColor;
	private int mStroke;
	private Paint paint;
	private Paint paintBg;
	private final RectF rect;
	private Time mTime;

	public SecondCircleComponent(boolean roundScreen, int color, int width) {
		super(false, TranslatePosition.getDefault(), roundScreen);

		mColor = color;
		mStroke = width;

		paint = new Paint();
		rect = new RectF();
		mTime = new Time();

		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.STROKE);

		paintBg = new Paint();
		paintBg.setColor(Color.WHITE);
		// The background stroke is fixed at 40 pixels, whatever width is given for the progress
		// arc.
		paintBg.setStrokeWidth(40);
		paintBg.setAntiAlias(true);
		paintBg.setStrokeCap(Paint.Cap.SQUARE);
		paintBg.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... results) {
	}

	/**
     * Draw second circle to canvas
     * @param canvas
     * @param centerX
     * @param centerY
     * @param results: [0] - sec, [1] - maxX, [2] - maxY
     */
	@Override
	protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... results) {
		Integer currentSeconds = (Integer) results[0];
		Integer maxX = (Integer) results[1];
		Integer maxY = (Integer) results[2];

		canvas.save();

		// Each side is inset by 24, so bounds of 400 by 400 give a rectangle from 24,24 to
		// 376,376. The stroke is centered on that edge, so the 40-pixel background ring extends 20
		// pixels to each side of it.
		int x1 = 24;
		int y1 = 24;
		int x2 = maxX - 24;
		int y2 = maxY - 24;

		// Both arcs use this rectangle and start at -90 degrees, the top. At 15 seconds the
		// colored arc sweeps 360 * 15 / 60 = 90 degrees, reaching the right side.
		rect.set(x1, y1, x2, y2);
		// bg
        canvas.drawArc(rect, -90, 360, false, paintBg);
		// pie
        canvas.drawArc(rect, -90, (360f * (currentSeconds / 60f)), false, paint);
		canvas.restore();
	}

}
