// Stand-in for the colour picker dialog's wheel: one row of swatches of evenly spaced hues; the
// selected one (initially the given colour, if it is among them) has a black frame.
package com.b.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class c_2 extends LinearLayout implements View.OnClickListener {
    public enum a { FLOWER }

    private final Integer[] colors;
    private final d listener;
    private int selected;

    public c_2(Context context, int count, int initial, d listener) {
        super(context);
        colors = new Integer[count];
        selected = initial;
        this.listener = listener;
        int px = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / count, 1f, 1f});
            View swatch = new View(context);
            swatch.setOnClickListener(this);
            addView(swatch, new LayoutParams(0, px, 1f));
        }
        mark();
    }

    private void mark() {
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable g = new GradientDrawable();
            g.setColor(colors[i]);
            if (colors[i] == selected) g.setStroke((int) (3 * getResources().getDisplayMetrics().density), Color.BLACK);
            getChildAt(i).setBackgroundDrawable(g);
        }
    }

    @Override
    public void onClick(View v) {
        selected = colors[indexOfChild(v)];
        mark();
        listener.a(selected);
    }

    public int getSelectedColor() {
        return selected;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
