/*
 * Keeps a StyleSelectListener whose onStyleSelected takes a view and a text; the constructor
 * ignores its context.
 */
package com.raltetec.tatoos.view;

import android.content.Context;
import android.view.View;

/**
 * Holds the listener for a text style choice. Nothing in the app opens a selector yet.
 */
public class StyleSelector {
    private StyleSelectListener listener;

    public StyleSelector(Context context) {
    }

    public void setStyleSelectListener(StyleSelectListener listener) {
        this.listener = listener;
    }

    public interface StyleSelectListener {
        void onStyleSelected(View v, String text);
    }
}
