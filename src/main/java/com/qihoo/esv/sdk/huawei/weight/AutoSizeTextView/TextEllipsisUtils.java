/*
 * Splits text on whitespace with StringTokenizer to count words, pick the longest word, and
 * shorten any word wider than a given width with a trailing ellipsis. TextSizeFitter uses the
 * longest word when testing a size, and the ellipsizer is applied once text has shrunk to its
 * floor.
 */
package com.qihoo.esv.sdk.huawei.weight.AutoSizeTextView;

import android.text.TextPaint;
import android.text.TextUtils;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextEllipsisUtils {
    public static boolean isSingleWord(String str) {
        // Empty or all-whitespace input gives zero tokens, so it also counts as a single word.
        return new StringTokenizer(str).countTokens() < 2;
    }

    public static String ellipsize(String str, float availableWidth, TextPaint textPaint) {
        StringTokenizer stringTokenizer = new StringTokenizer(str);
        String targetResult = str;
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            CharSequence nextResult = TextUtils.ellipsize(nextToken, textPaint, availableWidth, TextUtils.TruncateAt.END);
            // TextUtils.ellipsize hands back the token unchanged when it fits, so a different
            // result means that word overflows the width.
            if (!TextUtils.equals(nextResult, nextToken)) {
                // Only whole-word occurrences are replaced, not ones found inside longer words.
                targetResult = targetResult.replaceAll("(?<!\\S)" + Pattern.quote(nextToken) + "(?!\\S)",
                        Matcher.quoteReplacement(nextResult.toString()));
            }
        }
        return targetResult;
    }

    public static String longestWord(String str) {
        StringTokenizer stringTokenizer = new StringTokenizer(str);
        String targetWord = "";
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            // Strict greater-than keeps the first of equally long words; input with no tokens
            // returns the empty string.
            if (nextToken.length() > targetWord.length()) {
                targetWord = nextToken;
            }
        }
        return targetWord;
    }
}
