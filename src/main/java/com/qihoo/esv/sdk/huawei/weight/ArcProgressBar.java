/*
 * Draws a ring of radial tick lines around a centre point, optionally with the progress value or a
 * description and a "%" sign in the middle. The constructor reads styled attributes for colours,
 * counts and sizes once and builds the paints. onMeasure uses a fixed size unless given an exact
 * one, onSizeChanged derives the centre and ring radii from the width, and onDraw reads them.
 * setProgress turns the value into a count of lit ticks against the max and requests a redraw, so
 * setMax must come before setProgress to affect it.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.DisplayUtil;

public class ArcProgressBar extends View {
    private String TAG = "ArcProgressBar";
    /**
     * 画笔
     */
    private Paint arcPaint;
    private Paint valuePaint;
    private Paint titlePaint;

    /**
     * Half the view width, used as both the x and the y coordinate of the ring centre, so the ring
     * sits in a square at the top of the view.
     */
    private int centerX;
    private int radius;
    private double offsetX;
    private double offsetY;
    private Paint dotPaint;
    private Paint fillPaint;

    /**
     * 矩形区域
     */
    private RectF boundsRect;
    private RectF arcRect;

    /**
     * 属性
     */
    private int progress;
    private float strokeWidth = 20;
    private int arcColor = 0xFFFF916D;
    private int trackColor = 0x33FF0000;
    private int dotColor = 0xFF4D8BFF;
    private int textColor = 0xFF4D8BFF;

    private int ringCount = 50;

    private int measuredWidth;
    private int measuredHeight;
    private int dottedLineCount = 200;
    private int ringGap = 24;
    private int dotStrokeWidth = 4;
    private int outerPadding = 20;
    /**
     * Ticks run from innerRadius out to outerRadius; both are set in onSizeChanged and stay 0
     * until the first layout.
     */
    private float outerRadius;
    private float innerRadius;
    private int progressMax = 100;
    private int textSize = 65;
    private String progressDesc;

    /**
     * When true, onDraw paints the ring a second time after the text; setProgress clears it.
     */
    private boolean dotsVisible = false;

    /**
     * Number of ticks, counted clockwise from the top, drawn in dotColor; only setProgress
     * computes it.
     */
    private int litDotCount;
    private boolean showPercent = false;

    public ArcProgressBar(Context context) {
        this(context, null, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        ringCount = typedArray.getInteger(R.styleable.ArcProgressBar_esv_ring_count, ringCount);
        arcColor = typedArray.getColor(R.styleable.ArcProgressBar_esv_arc_color, arcColor);
        trackColor = typedArray.getColor(R.styleable.ArcProgressBar_esv_track_color, trackColor);
        dotColor = typedArray.getColor(R.styleable.ArcProgressBar_esv_dot_color, dotColor);
        // A missing text colour attribute falls back to the dot colour read just above, not to
        // textColor's initial value.
        textColor = typedArray.getColor(R.styleable.ArcProgressBar_esv_text_color, dotColor);
        dottedLineCount = typedArray.getInteger(R.styleable.ArcProgressBar_esv_dotted_line_count, dottedLineCount);
        ringGap = typedArray.getInteger(R.styleable.ArcProgressBar_esv_ring_gap, ringGap);
        dotStrokeWidth = typedArray.getInteger(R.styleable.ArcProgressBar_esv_dot_stroke_width, dotStrokeWidth);
        outerPadding = typedArray.getInteger(R.styleable.ArcProgressBar_esv_outer_padding, outerPadding);
        progressMax = typedArray.getInteger(R.styleable.ArcProgressBar_esv_progress_max, progressMax);
        textSize = typedArray.getInteger(R.styleable.ArcProgressBar_esv_text_size, textSize);
        progressDesc = typedArray.getString(R.styleable.ArcProgressBar_esv_progress_desc);
        typedArray.recycle();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(dpToPx(getResources(), 16));
        titlePaint.setColor(Color.WHITE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dotStrokeWidth);
        dotPaint.setColor(trackColor);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(dotColor);
        fillPaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(textColor);
        valuePaint.setTextSize(dpToPx(getResources(), textSize));
    }

    private static float dpToPx(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The added 0.5 stays in the float result, so 16 dp at density 2 gives 32.5 px rather than
        // 32.
        return dp * scale + 0.5f;
    }

    private void drawDots(Canvas canvas) {
        // Angle between neighbouring ticks: with 200 ticks this is 2π/200, or 1.8 degrees each.
        final float deltaRotation = (float) (Math.PI * 2 / dottedLineCount);
        for (int i = 0; i < dottedLineCount; i++) {
            // Lit lines are indices 0 up to litDotCount, so progress 50 of 100 with 200 lines
            // lights 100 lines; zero or negative progress lights none.
            if (progress <= 0 || i >= litDotCount) {
                dotPaint.setColor(trackColor);
            } else {
                dotPaint.setColor(dotColor);
            }
            // Sine for x and minus cosine for y put tick 0 straight above the centre, and ticks
            // advance clockwise as i grows.
            float startX = centerX + (float) Math.sin(i * deltaRotation) * innerRadius;
            float startY = centerX - (float) Math.cos(i * deltaRotation) * innerRadius;
            float endX = centerX + (float) Math.sin(i * deltaRotation) * outerRadius;
            float endY = centerX - (float) Math.cos(i * deltaRotation) * outerRadius;

            canvas.drawLine(startX, startY, endX, endY, dotPaint);
        }
    }

    //屏幕尺寸
    private int[] getScreenWH() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        return new int[]{width, height};
    }

    public final void setShowPercent(boolean percent) {
        // Redraws only on an actual change; invalidate, unlike postInvalidate, must be called on
        // the UI thread.
        if (showPercent != percent) {
            this.showPercent = percent;
            invalidate();
        }
    }

    public int getMax() {
        return progressMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas);
        if (showPercent) {
            String progressStr = String.valueOf(progress);
            // A non-empty description replaces the number and is drawn at 12 dp; otherwise the
            // number uses the styled size. Either branch replaces the 24 dp size left by the
            // previous draw.
            if (!TextUtils.isEmpty(progressDesc)) {
                progressStr = progressDesc;
                valuePaint.setTextSize(dpToPx(getResources(), 12));
            } else {
                valuePaint.setTextSize(dpToPx(getResources(), textSize));
            }

            float progressWidth = valuePaint.measureText(progressStr);
            // 文字基线x坐标
            float baseX = (centerX - (progressWidth / 2.0f));
            // 文字基线y坐标
            float baseY = centerX - (valuePaint.descent() + valuePaint.ascent()) / 2.0f - 20f;
            canvas.drawText(progressStr, baseX, baseY, valuePaint);

            // Read before the paint switches to 24 dp, so the % sign is placed against the main
            // text's metrics. It is drawn after the number and after a description alike.
            float baseDesc = valuePaint.descent() + valuePaint.ascent();
            valuePaint.setTextSize(dpToPx(getResources(), 24));
            float percentWidth = valuePaint.measureText("%");
            // The % starts 10 px right of the main text's end. Its baseline is the main baseline
            // before the 20 px lift, raised by half the 24 dp ascent-plus-descent span.
            canvas.drawText("%", centerX + progressWidth / 2.0f + 10f, centerX - baseDesc / 2.0f + (valuePaint.descent() + valuePaint.ascent()) / 2.0f, valuePaint);
        }
        if (dotsVisible) {
            drawDots(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // A zero size or any mode other than EXACTLY, including wrap_content's AT_MOST, falls back
        // to DisplayUtil.dpToPx(200f), so the parent's upper bound is not applied.
        if (measuredWidth == 0 || widthSpecMode != MeasureSpec.EXACTLY) {
            measuredWidth = DisplayUtil.dpToPx(200f);
        }
        if (measuredHeight == 0 || heightSpecMode != MeasureSpec.EXACTLY) {
            measuredHeight = DisplayUtil.dpToPx(200f);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = (int) (w / 2f);

        boundsRect = new RectF();
        boundsRect.top = 0;
        boundsRect.left = 0;
        boundsRect.right = w;
        boundsRect.bottom = h;
        // Insetting by half the stroke keeps a 20 px stroke inside the view: a width of 400 leaves
        // 380, so radius is 190.
        boundsRect.inset(strokeWidth / 2f, strokeWidth / 2f);

        radius = (int) (boundsRect.width() / 2f);
        double hypotenuse = Math.sqrt(radius * radius + radius * radius);
        offsetX = (radius * Math.cos(Math.PI / 4));
        offsetY = (radius * Math.sin(Math.PI / 4));

        // Continuing the width 400 example: outerRadius = 190 - 10 - 20 = 160 and innerRadius =
        // 160 - 24 = 136, so each tick is ringGap pixels long.
        outerRadius = radius - strokeWidth / 2f - outerPadding;
        innerRadius = outerRadius - ringGap;

        // 计算绘制区域的坐标 RectF
        arcRect = new RectF();
        arcRect.left = (float) (2 * centerX - 2 * offsetY) / 2 - strokeWidth / 2 + 40;
        arcRect.top = (float) (centerX + offsetX) - 20;
        arcRect.right = (float) (2 * centerX - (2 * centerX - 2 * offsetY) / 2) - strokeWidth / 2 - 40;
        arcRect.bottom = radius + radius - 20f;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        // Only stores the value; litDotCount changes at the next setProgress. setProgress divides
        // by this, so a max of 0 makes it throw ArithmeticException.
        this.progressMax = max;
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        dotsVisible = false;
        EsvLog.i(TAG, "---progress=" + progress);
        EsvLog.i(TAG, "---mDottedLineCount=" + dottedLineCount);
        EsvLog.i(TAG, "---mProgressMax=" + progressMax);
        EsvLog.i(TAG, "---mProgress=" + (progress * dottedLineCount / progressMax));
        // Integer maths multiplies before dividing: 37 of 100 with 200 ticks gives 7400 / 100 =
        // 74. A positive value above the max lights every tick.
        litDotCount = progress * dottedLineCount / progressMax;
        postInvalidate();
    }

    public void setProgressDesc(String desc) {
        // Shown only while showPercent is on; an empty or null description brings the number back.
        this.progressDesc = desc;
        postInvalidate();
    }
}
