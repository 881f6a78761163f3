/*
 * A TextView that strokes a white 2dp rectangle over its bounds while in edit; setInEdit redraws
 * at once so the frame appears or disappears immediately.
 */
package com.raltetec.tatoos.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a frame around itself while in edit.
 */
public class StyleTextView extends TextView {
    private final Paint framePaint = new Paint();
    private boolean inEdit;

    public StyleTextView(Context context) {
        this(context, null);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the frame lands on top of it.
        super.onDraw(canvas);
        if (inEdit) {
            // Width and height are exclusive, so −1 puts the right and bottom edges on the last
            // pixel column and row.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }
}
