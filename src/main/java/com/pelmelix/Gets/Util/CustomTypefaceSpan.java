/*
 * A text span that draws the text it covers with a given typeface, color and size in scaled
 * pixels. updateDrawState and updateMeasureState both run the same applyCustomTypeFace, so text is
 * measured with the same font and size it is drawn with and line widths stay correct.
 */
package com.pelmelix.Gets.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private  int color;
    private  int size;
    private Context context;
    public CustomTypefaceSpan(Context context,String family, Typeface type,int color,int size) {
        super(family);
        newType = type;
        this.color=color;
        this.size=size;
        this.context=context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(context, ds, newType,color,size);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(context, paint, newType,color,size);
    }

    private static void applyCustomTypeFace(Context context ,Paint paint, Typeface tf,int color,int size) {
        // size is in scaled pixels: size 14 with a scaledDensity of 3.0 gives a 42-pixel text
        // size.
        float textSize = (float) (size * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextSize(textSize);

        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        // Styles that the paint's earlier typeface had but tf lacks are faked. An earlier
        // BOLD_ITALIC (3) with a NORMAL tf (0) gives fake 3, so both fake bold and a -0.25 skew
        // apply. tf must not be null.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setColor(color);
        paint.setTypeface(tf);
    }
}
