// Stand-in for the LineColorPicker library's listener: called with the colour of a tapped stripe.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
