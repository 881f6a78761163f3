// Stand-in for the colour picker dialog's builder: a() makes an AlertDialog holding a c_2 view.
package com.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.b.a.c_2;
import com.b.a.d;

public class b {
    private final Context context;
    private String title, positiveText, negativeText;
    private int initial, count;
    private d listener;
    private a positive;
    private DialogInterface.OnClickListener negative;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b a(int initialColor) {
        initial = initialColor;
        return this;
    }

    public b a(c_2.a type) {
        return this;
    }

    public b b(int count) {
        this.count = count;
        return this;
    }

    public b a(d listener) {
        this.listener = listener;
        return this;
    }

    public b a(String text, a listener) {
        positiveText = text;
        positive = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negative = listener;
        return this;
    }

    public AlertDialog a() {
        final c_2 view = new c_2(context, count, initial, listener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        positive.a(dialog, view.getSelectedColor(), view.getAllColors());
                    }
                })
                .setNegativeButton(negativeText, negative)
                .create();
    }
}
