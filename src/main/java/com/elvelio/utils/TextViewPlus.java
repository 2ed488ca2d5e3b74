package com.elvelio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a font from the assets and a stroke of its own colour and width drawn round the
 * text; a width of 0 draws no stroke.
 */
public class TextViewPlus extends TextView {
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 0;

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    /**
     * asset is a font file under assets, e.g. "dejavu_serif.ttf".
     */
    public void setCustomFont(Context context, String asset) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is the text's layout drawn once more in outline, under the fill that
        // TextView draws next.
        if (strokeWidth > 0 && getLayout() != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
