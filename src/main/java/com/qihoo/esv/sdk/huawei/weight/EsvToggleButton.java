package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track and a knob. A user tap flips it and tells the listener; the
 * page then sets it from the vehicle with setToggleOn/setToggleOff, or puts it back with revert()
 * when the vehicle refuses. Neither of those tells the listener.
 */
public class EsvToggleButton extends View {
    private static final int COLOR_ON = 0xFF4D8BFF;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    private boolean on;
    private OnToggleChangedListener listener;

    public EsvToggleButton(Context context) {
        this(context, null);
    }

    public EsvToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Clickable so that a tap reaches performClick, where the switch flips.
        setClickable(true);
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    /** notify false only shows the state; true also tells the listener. */
    public void setToggleOn(boolean notify) {
        setState(true, notify);
    }

    public void setToggleOff(boolean notify) {
        setState(false, notify);
    }

    /** Puts the switch back after a refused tap, without telling the listener. */
    public void revert() {
        // Flips whatever is shown, so call it once per refused tap; a second call flips it back
        // again.
        setState(!on, false);
    }

    public boolean getState() {
        return on;
    }

    @Override
    public boolean performClick() {
        // The state flips and the listener is told before super runs any OnClickListener.
        setState(!on, true);
        return super.performClick();
    }

    private void setState(boolean state, boolean notify) {
        on = state;
        // on is set first, so getState() inside the listener gives the new value.
        invalidate();
        if (notify && listener != null) {
            listener.onToggleChanged(on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 by 28 dp unless the parent fixes or limits the size.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // Half the height turns the track ends into semicircles.
        float radius = height / 2f;
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The knob sits 2 dp inside the track edge, its centre one radius in from the end the
        // state points to.
        float knobRadius = radius - 2 * density;
        float cx = on ? track.right - radius : track.left + radius;
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, track.centerY(), knobRadius, paint);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }
}
