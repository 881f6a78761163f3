// Stand-in for the LineColorPicker library: the colours as equal stripes in one row, the selected
// stripe framed black and white; a tap selects the stripe under it and reports its colour.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        selected = -1;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selected = -1;
        for (int i = 0; i < colors.length; i++) if (colors[i] == color) selected = i;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / colors.length, h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * w, 0, (i + 1) * w, h, paint);
        }
        if (selected < 0) return;
        float s = 2 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s);
        paint.setColor(Color.BLACK);
        canvas.drawRect(selected * w + s / 2, s / 2, (selected + 1) * w - s / 2, h - s / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(selected * w + s * 1.5f, s * 1.5f, (selected + 1) * w - s * 1.5f, h - s * 1.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0
                && x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
            selected = (int) (x * colors.length / getWidth());
            invalidate();
            if (listener != null) listener.onColorChanged(colors[selected]);
        }
        return true;
    }
}
