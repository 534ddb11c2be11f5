package com.qihoo.esv.sdk.huawei.weight.AutoSizeTextView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.qihoo.esv.sdk.huawei.R;

/**
 * Text view that auto adjusts text size to fit within the view.
 * If the text size reaches the minimum text size, words that are too
 * wide are ellipsized.
 */
public class AutoSizeTextView extends AppCompatTextView {

    /**
     * Appended after the text on API 12 to 15 only; see applyAutoSize.
     */
    final String zeroWidthSpace = "\u200B";
    private final RectF textBounds = new RectF();
    private TextSizeFitter textFitter;
    /**
     * -1 means no minimum was given in XML; the constructor then replaces it with 8sp converted to
     * pixels.
     */
    private float minTextSize = -1;
    private float requestedTextSize;
    // The text as last set from outside, which fitting sizes and, at the floor, ellipsizes a copy
    // of; no initializer, as the superclass constructor already sets it
    private CharSequence requestedText;
    // True while applyAutoSize sets the fitted text, which is no new request
    private boolean settingFittedText;
    private int maxLines;
    private TextPaint textPaint;

    // Set once the constructor has finished; refitting is skipped before that
    private boolean initialized = false;

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {

            // The array is recycled even if reading it throws.
            TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AutoSizeTextView, defStyle, 0);

            try {
                minTextSize = array.getDimension(R.styleable.AutoSizeTextView_esv_min_text_size, -1);
            } finally {
                array.recycle();
            }
        }

        if (minTextSize == -1) {
            // Default minimum text size is 8sp
            minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                8, getResources().getDisplayMetrics());
        }

        // Use software rendering
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The size set by XML or style becomes the upper bound of the fitting search.
        requestedTextSize = getTextSize();

        // maxLines is never assigned before this point, so it is always 0 here and becomes -1,
        // meaning no line limit.
        if (maxLines == 0) {
            maxLines = -1;
        }

        // The flag is set before the fitter and paint exist, so any refit triggered from this
        // point assumes both are built right after.
        initialized = true;
        textFitter = new TextSizeFitter();
        textFitter.sizeRange = new TextSizeFitter.SizeBounds(minTextSize, requestedTextSize);
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(getTypeface());
        textPaint.setSubpixelText(true);
    }

    /**
     * Blank or whitespace-only text skips fitting and keeps the requested size.
     */
    private float measureFittedSize(RectF rectf) {
        String workingText = requestedText.toString().trim();

        if (TextUtils.isEmpty(workingText)) {
            return requestedTextSize;
        }

        TextEllipsisUtils.isSingleWord(workingText);
        // The fitter measures with its own paint, not the view's paint, so typeface changes reach
        // it only through setTypeface.
        return textFitter.fitTextSize(workingText, rectf, textPaint);

    }

    /**
     * Resize the text size with specified width and height
     */
    private void refitText() {
        // Setters called by the superclass constructor land here before the fitter exists;
        // returning avoids using it while null.
        if (!initialized) {
            return;
        }

        // Do not resize if the view has no width yet
        int targetHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        int targetWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Before the first layout the measured width is 0; onSizeChanged calls again once a real
        // size is known.
        if (targetWidth <= 0) {
            return; // wait for next call
        }

        textBounds.right = targetWidth;
        textBounds.bottom = targetHeight;

        applyAutoSize();
    }

    private void applyAutoSize() {
        float fitted = measureFittedSize(textBounds);

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitted);
        String workingText = requestedText.toString().trim();
        // Text counts as at the floor when the fitted size is within 1px of the minimum; for
        // example, fitted 9 with minimum 8.5 gives 8 <= 8.5.
        boolean resized = (fitted - 1) <= minTextSize;

        if (resized) {
            // Only at the floor are single words too wide for the line cut with an ellipsis.
            workingText = TextEllipsisUtils.ellipsize(workingText,
                textBounds.width(), textPaint);
        }

        String finalResult = workingText;
        // API 12-15 末尾追加零宽字符
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            finalResult += zeroWidthSpace;
        }
        // super.setTextSize and the flag keep the size and text set here from being taken as new
        // requests.
        settingFittedText = true;
        super.setText(finalResult);
        settingFittedText = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Text from outside becomes the request and is fitted again.
        if (!settingFittedText) {
            requestedText = getText();
            refitText();
        }
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only on a real size change, so an equal-size call does no work.
        if (w != oldw || h != oldh) {
            refitText();
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        refitText();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        refitText();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        // The range always exists after construction; the null check only guards the calls made
        // during the superclass constructor.
        if (textFitter.sizeRange != null) {
            textFitter.sizeRange.minSize = minTextSize;
        }
        refitText();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        refitText();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        maxLines = singleLine ? 1 : -1;
        refitText();
    }

    @Override
    public void setTextSize(float size) {
        // In scaled pixels, as TextView takes it, and the fitter's maxSize with it.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        // Resources.getSystem is a fallback for a missing context; its metrics apply to the
        // conversion.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        requestedTextSize = TypedValue.applyDimension(unit, size,
            r.getDisplayMetrics());
        if (textFitter.sizeRange != null) {
            textFitter.sizeRange.maxSize = requestedTextSize;
        }
        refitText();
    }

    @Override
    public void setTypeface(Typeface tf) {

        // Reached when the superclass constructor sets a typeface before our paint exists; the
        // copy starts from the view's paint.
        if (textPaint == null) {
            textPaint = new TextPaint(getPaint());
        }
        textPaint.setTypeface(tf);
        refitText();

        super.setTypeface(tf);
    }
}
