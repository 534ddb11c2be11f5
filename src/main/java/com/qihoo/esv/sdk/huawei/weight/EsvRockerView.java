package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a base circle and a knob that follows the finger. While the finger moves it reports
 * x and y from -100 to 100, the knob's offset from the centre as a share of the base radius, x
 * to the right and y upwards; on release the knob returns and 0, 0 is reported.
 */
public class EsvRockerView extends View {
    /**
     * The value reported when the knob is at the edge of its travel, in either direction.
     */
    private static final float RANGE = 100f;

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float knobX;
    private float knobY;
    private OnRockerChangeListener listener;

    public EsvRockerView(Context context) {
        this(context, null);
    }

    public EsvRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        basePaint.setColor(0x224D8BFF);
        knobPaint.setColor(0xFF4D8BFF);
    }

    public void setOnRockerChangeListener(OnRockerChangeListener listener) {
        this.listener = listener;
    }

    private float baseRadius() {
        // The base fits the shorter side, so a non-square view leaves space along the longer one.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        return baseRadius() / 3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200 dp; resolveSize lets an exact or smaller parent size win.
        int size = (int) (200 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveKnob(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveKnob(0, 0);
                return true;
            default:
                // Other actions, such as a second pointer, are consumed without moving the knob.
                return true;
        }
    }

    /** dx and dy in pixels from the centre, y downwards as the screen has it. */
    private void moveKnob(float dx, float dy) {
        // The knob's edge stops at the base's edge, so the limit is two thirds of the base radius.
        float limit = baseRadius() - knobRadius();
        float distance = (float) Math.hypot(dx, dy);
        // Past the limit the offset is scaled back onto it with its direction kept. For example,
        // with limit 60 a finger at (80, 0) gives (60, 0).
        if (distance > limit && distance > 0) {
            dx = dx * limit / distance;
            dy = dy * limit / distance;
        }
        knobX = dx;
        knobY = dy;
        invalidate();
        if (listener != null) {
            // y is negated so that up is positive. Before layout the limit is 0 and 0 is reported.
            // For example, with limit 60 a knob at (30, -60) reports 50, 100.
            float x = limit > 0 ? dx / limit * RANGE : 0;
            float y = limit > 0 ? -dy / limit * RANGE : 0;
            listener.onRockerChange(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, baseRadius(), basePaint);
        canvas.drawCircle(cx + knobX, cy + knobY, knobRadius(), knobPaint);
    }

    public interface OnRockerChangeListener {
        void onRockerChange(float x, float y);
    }
}
