/*
 * Button that draws a bitmap icon to the left of its centred text, with icon, size and margin
 * taken from XML attributes. loadAttributes reads them once during inflation. onDraw shifts the
 * whole canvas right by half of size plus margin so that icon and text are centred as a pair, lets
 * the superclass draw the text, then places the icon just left of where the measured text begins.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import util.BitmapUtils;

import attrs.StyleableAttrs;

public class IconTextButton extends AppCompatButton {

    private Context context;

    private Bitmap icon;
    private Paint iconPaint;
    private Rect iconSrcRect;

    private int iconMargin;

    private int iconSize;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;
    }

    public IconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(context, attrs);
    }

    public IconTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableAttrs.IconTextButton
        );

        // Only attributes set in XML are visited; indices 2, 0 and 1 are read as the icon
        // drawable, the margin and the size, and an unset margin or size stays 0.
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            if (attr == 2) {
                icon = BitmapUtils.toBitmap(a.getDrawable(attr));
            } else if (attr == 0) {
                iconMargin = a.getDimensionPixelSize(attr, 0);
            } else if (attr == 1) {
                iconSize = a.getDimensionPixelSize(attr, 0);
            }
        }

        // The TypedArray has to be recycled after reading, and nothing from it is used past this
        // point.
        a.recycle();

        if (icon != null) {
            iconPaint = new Paint();

            // The source rect spans the whole bitmap, so drawBitmap scales it to fill the iconSize
            // square.
            iconSrcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shift everything right by half of the icon size plus margin so icon and text are centred together
        int translationAmount = (iconSize + iconMargin)/2;

        // Example: size 48 and margin 8 shift by 28 px; save and restore keep the shift from
        // leaking into later drawing.
        canvas.save();
        canvas.translate(translationAmount, 0);

        super.onDraw(canvas);

        if (icon != null) {
            // Derive the position of the icon from the position of the text
            // based on its measured width
            float width = getPaint().measureText(getText().toString());

            // Example: text 100 wide in a 300-wide button starts at 150 - 50 = 100 before the
            // shift, so with size 48 and margin 8 the icon's left edge is 100 - 48 - 8 = 44.
            int left = (int)((getWidth()/2f) - (width/2f) - iconSize - iconMargin);
            int top = (getHeight()/2) - (iconSize/2);
            Rect iconRect = new Rect(left, top, left + iconSize, top + iconSize);

            canvas.drawBitmap(
                    icon, iconSrcRect, iconRect,
                    iconPaint
            );
        }

        canvas.restore();
    }

    /**
     * Takes a drawable resource id and converts it with the current theme; invalidate redraws and
     * requestLayout re-measures.
     */
    public void setIcon(int icon) {
        if (context != null) {
            this.icon = BitmapUtils.toBitmap(getResources().getDrawable(icon, context.getTheme()));

            invalidate();
            requestLayout();
        }
    }
}
