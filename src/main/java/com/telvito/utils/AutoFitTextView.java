package com.telvito.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A TextViewPlus that shrinks its text until it fits the space its parent gives it, starting
 * each time from the size set in the layout.
 */
public class AutoFitTextView extends TextViewPlus {

    private static final float MIN_TEXT_SIZE = 8;
    private final float maxTextSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read in the constructor, before any measuring, so this is the size from the layout.
        // Every measure starts again from it, so the text can grow back when more space is given.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // An UNSPECIFIED height sets no limit, so nothing is fitted then; nothing is fitted either
        // when the space is zero or negative.
        if (width > 0 && height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            TextPaint paint = new TextPaint(getPaint());
            float size = maxTextSize;
            // Steps down one pixel at a time and stops at MIN_TEXT_SIZE even if the text still
            // overflows. Example: from 24 px with room only for 16 px, it lays out 24 down to 16,
            // nine tries.
            for (; size > MIN_TEXT_SIZE; size--) {
                paint.setTextSize(size);
                StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                        getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
                if (layout.getHeight() <= height) break;
            }
            // Changing the size here drops the old text layout, so the measure below uses the new one.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
