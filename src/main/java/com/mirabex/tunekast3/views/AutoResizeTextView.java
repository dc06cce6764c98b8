/*
 * After each layout, a binary search finds the largest whole-pixel text size at which the wrapped
 * text fits the view's inner width, its height and any max-lines limit. The search runs from
 * MIN_TEXT_SIZE_PX up to the size set in the constructor or by setTextSize. Results are cached by
 * the text's hash. The cache is cleared when the view size, the text size or the cache mode
 * changes. Text edits request a new layout, so the fit is recomputed.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

/** Shrinks its text size (down to MIN_TEXT_SIZE_PX) until the text fits in the view. */
public class AutoResizeTextView extends TextView {

    private static final int MIN_TEXT_SIZE_PX = 8;

    private SparseIntArray sizeCache = new SparseIntArray();
    private boolean sizeCacheEnabled = true;
    /**
     * This is the upper bound of the search. It is updated by the constructors and the public
     * setTextSize, but not by the shrink in onLayout, which calls super.setTextSize directly.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    public void enableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        sizeCache.clear();
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        // Cached fits were found under the old maximum, so they are dropped.
        if (sizeCache != null) {
            sizeCache.clear();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeCache != null) {
            sizeCache.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        int key = getText().toString().hashCode();
        // A value of -1 marks a cache miss. A cached size holds only for the current box and
        // maximum, since onSizeChanged and setTextSize clear the cache.
        int size = sizeCacheEnabled ? sizeCache.get(key, -1) : -1;
        if (size < 0) {
            size = fittingSize(width, height);
            if (sizeCacheEnabled) {
                sizeCache.put(key, size);
            }
        }
        // The text size is set only when it differs, so a layout pass that finds the same fit
        // changes nothing.
        if (size != (int) getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private int fittingSize(int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        int low = MIN_TEXT_SIZE_PX;
        int high = Math.max(low, (int) maxTextSize);
        while (low < high) {
            // The +1 rounds mid up so that low = mid always narrows the range. For example, low 8
            // and high 9 give mid 9, which leads to either low 9 or high 8, and the loop ends.
            int mid = (low + high + 1) / 2;
            paint.setTextSize(mid);
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), true);
            // A size fits when the wrapped text is no taller than the box and, if a line limit is
            // set, uses no more lines than that limit; getMaxLines returns -1 when no line limit
            // is set.
            if (layout.getHeight() <= height && (getMaxLines() < 0 || layout.getLineCount() <= getMaxLines())) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // If even MIN_TEXT_SIZE_PX does not fit, low stays at 8 and that size is used anyway.
        return low;
    }
}
