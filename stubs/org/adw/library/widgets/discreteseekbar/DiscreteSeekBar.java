// Stand-in for the DiscreteSeekBar library: a plain SeekBar whose changes reach an
// OnProgressChangeListener (a() touch starts, b() touch ends).
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Extends SeekBar, so its range and drawing are SeekBar's; the real DiscreteSeekBar is a separate
 * View with its own value bubble.
 */
public class DiscreteSeekBar extends SeekBar {
    public interface OnProgressChangeListener {
        void a(DiscreteSeekBar seekBar);

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void b(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(DiscreteSeekBar.this);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.b(DiscreteSeekBar.this);
            }
        });
    }
}
