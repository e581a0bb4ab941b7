package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring around a disc in the chosen colour. A touch on the ring picks the hue at that angle.
 */
public class ColorPickerView extends View {
	private static final int RADIUS = 100;
	private static final int RING_WIDTH = 32;
	private final ColorChangeListener listener;
	private Paint ringPaint;
	private Paint centerPaint;

	public ColorPickerView(Context context, ColorChangeListener listener, int initialColor) {
		super(context);
		this.listener = listener;
		int[] colors = new int[7];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
		}
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(new SweepGradient(0, 0, colors, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(RING_WIDTH);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(initialColor);
	}

	public int getColor() {
		return centerPaint.getColor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((RADIUS + RING_WIDTH) * 2, (RADIUS + RING_WIDTH) * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(RADIUS + RING_WIDTH, RADIUS + RING_WIDTH);
		canvas.drawCircle(0, 0, RADIUS, ringPaint);
		canvas.drawCircle(0, 0, RADIUS - RING_WIDTH, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - RADIUS - RING_WIDTH;
		float y = event.getY() - RADIUS - RING_WIDTH;
		// Only a touch within the ring's stroke picks a hue; its angle, clockwise from the right as
		// the gradient runs, is the hue.
		if (Math.abs(Math.hypot(x, y) - RADIUS) <= RING_WIDTH / 2) {
			float hue = (float) Math.toDegrees(Math.atan2(y, x));
			if (hue < 0)
				hue += 360;
			centerPaint.setColor(Color.HSVToColor(new float[] { hue, 1, 1 }));
			invalidate();
			listener.colorChanged(getColor());
		}
		return true;
	}
}
