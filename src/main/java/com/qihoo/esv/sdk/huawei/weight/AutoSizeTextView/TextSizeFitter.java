/*
 * Finds the largest whole-pixel text size at which text fits a rectangle by binary search between
 * the bounds' minimum and maximum. Each candidate is tested by laying the text out with
 * StaticLayout at the rectangle's width, then checking the layout height, widest line, and the
 * longest word against the rectangle. The paint passed in is shared and changed by the search.
 */
package com.qihoo.esv.sdk.huawei.weight.AutoSizeTextView;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Binary searches a text size that fits the given bounds.
 */
public final class TextSizeFitter {
    SizeBounds sizeRange;

    public final int fitTextSize(String text, RectF textRect, TextPaint textPaint) {
        // Returns the largest size tested that fits, or min when none does; for example, min 8
        // and max 10 test 9, then 10 or 8.
        float max = sizeRange == null ? 100.0f : sizeRange.maxSize;
        float min = sizeRange == null ? 8.0f : sizeRange.minSize;
        // Bounds are truncated to whole pixels, so a minimum of 8.7 starts the search at 8.
        int low = (int) min;
        int high = (int) max;
        int size = low;
        // Stops once every size from low to high has been ruled in or out.
        while (low <= high) {
            // Unsigned shift keeps the midpoint right even if the sum overflows int.
            int mid = (high + low) >>> 1;
            // The paint is left at the last size tested, which can differ from the size returned.
            textPaint.setTextSize(mid);
            if (fitsInBounds(text, textRect, textPaint)) {
                size = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return size;
    }

    private static boolean fitsInBounds(String text, RectF bounds, TextPaint textPaint) {
        // Text wraps at the rectangle's width, so fitting mostly depends on height and on single
        // words too wide to wrap.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) bounds.width(),
                Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        textPaint.getFontSpacing();
        RectF rectF = new RectF();
        float textHeight = rectF.bottom = staticLayout.getHeight();
        int textWidth = -1;
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            if (textWidth < staticLayout.getLineRight(i) - staticLayout.getLineLeft(i)) {
                textWidth = (int) staticLayout.getLineRight(i) - (int) staticLayout.getLineLeft(i);
            }
        }
        // Five pixels of slack are added to the widest line before it is compared with the width.
        int finalTextWidth = textWidth + 5;
        rectF.right = finalTextWidth;
        rectF.offsetTo(0.0f, 0.0f);
        // For "ab cde" the sample is "cdea"; text must be non-empty or charAt throws, which the
        // view ensures by returning early on empty text.
        String sample = TextEllipsisUtils.longestWord(text) + text.charAt(0);
        float textLength = textPaint.measureText(sample);
        Rect rect = new Rect();
        textPaint.getTextBounds(sample, 0, sample.length(), rect);
        float height = bounds.height();
        float width = bounds.width();
        // Ellipsizing changes the sample only when it is wider than the width, so any change means
        // it is too long.
        boolean isTooLong = !TextUtils.equals(sample, TextUtils.ellipsize(sample, textPaint, width, TextUtils.TruncateAt.END));
        // All comparisons are strict, so text exactly filling a side does not fit.
        return !isTooLong && (textHeight < height && finalTextWidth < width && textLength < width && rect.height() < height && rect.width() < width);
    }

    public static final class SizeBounds {
        private float spare = 0.0f;
        /**
         * AutoSizeTextView writes both bounds directly from setMinTextSize and setTextSize.
         */
        float minSize;
        float maxSize;

        public SizeBounds(float minSize, float maxSize) {
            this.minSize = minSize;
            this.maxSize = maxSize;
        }
    }
}
