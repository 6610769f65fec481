/*
 * Stand-in for the com.fourmob.colorpicker library, which no registry serves: only the members
 * the app calls.
 */
package com.fourmob.colorpicker;

/**
 * Only the listener here; the library's ColorPickerSwatch is itself the swatch view, a
 * FrameLayout.
 */
public class ColorPickerSwatch {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
