/*
 * Builds styled text for TextViews: colored keyword links that report taps through ClickCallback,
 * and a value followed by a unit in its own size and color. Links are ClickableLinkSpan instances
 * that draw in the given color without underline and forward clicks to the callback.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.bean.EsvTextItem;

public final class SpanUtil {

    /**
     * Marks every non-overlapping occurrence of the keyword in s as a link and returns the
     * builder; the caller still has to set it on the TextView. Only keywords[0] and colors[0] are
     * read, so both arrays need at least one element.
     */
    public static SpannableStringBuilder setClickableLinks(TextView tv, String s,
                                                            String[] keywords, int[] colors,
                                                            ClickCallback callback) {

        // Without LinkMovementMethod the TextView does not deliver touches to ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder ssb = new SpannableStringBuilder(s);

        for (int i = 0; i <= 0; i++) {
            String keyword = keywords[i];
            // Skipping empty keywords also avoids an endless loop, since indexOf with an empty
            // string would match at the same position forever.
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            if (s.contains(keyword)) {
                int endPos = 0;
                int startPos;
                // each search continues after the end of the previous match
                while ((startPos = s.indexOf(keyword, endPos)) >= 0) {
                    // For s "aaaa" and keyword "aa", links cover 0 to 2 and 2 to 4; for "aaa" only
                    // 0 to 2 is linked.
                    endPos = startPos + keyword.length();
                    if (endPos > startPos && endPos <= s.length()) {
                        int color = colors[i];
                        ssb.setSpan(new ClickableLinkSpan(color, callback),
                                startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return ssb;
    }

    /**
     * Shows the value, a space and the unit; both spans start right after the value text, so they
     * cover the space and the unit, e.g. value 25 and unit "kg" gives "25 kg" with spans over 2 to
     * 5. The unit size is in dp because the dip flag is true.
     */
    public static void setUnitText(TextView textView,EsvTextItem item) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                item.getValue() + " " + item.getUnit());
        builder.setSpan(
                new AbsoluteSizeSpan(
                        item.getUnitSize(),
                        true),
                String.valueOf(item.getValue()).length(),
                builder.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(
                new ForegroundColorSpan(
                        item.getUnitColor()),
                String.valueOf(item.getValue()).length(),
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    static final class ClickableLinkSpan extends ClickableSpan {

        private int color;
        private ClickCallback callback;
        private int tag = 0;

        public ClickableLinkSpan(int normalColor, ClickCallback callback) {
            super();
            this.color = normalColor;
            this.callback = callback;

        }

        @Override
        public final void onClick(View widget) {
            callback.onClick();
        }

        /**
         * Applies the link color and removes the underline after the base class sets its default
         * link styling.
         */
        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }

    }

    public interface ClickCallback {
        void onClick();
    }

}
