package com.telvito.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text gets an outline: the text is drawn once stroked in the stroke colour,
 * then filled in its own colour on top.
 */
public class TextViewPlus extends AppCompatTextView {

    private float strokeWidth = 0;
    private int strokeColor = Color.BLACK;
    /** Set while the stroke pass swaps the text colour, so that swap does not redraw again. */
    private boolean drawingStroke = false;

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    /**
     * asset is a font file in the assets folder, e.g. "sanchez.ttf".
     */
    public void setCustomFont(Context context, String asset) {
        // Creates a new Typeface on each call. A missing asset makes createFromAsset throw.
        setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of zero or less skips the outline pass entirely.
        if (strokeWidth > 0) {
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            drawingStroke = true;
            setTextColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            // The outline pass is drawn first, so the fill drawn next covers the inner half of the
            // stroke.
            super.onDraw(canvas);
            // Style and colour are restored before the fill pass. The stroke width stays set, but
            // FILL does not use it.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
