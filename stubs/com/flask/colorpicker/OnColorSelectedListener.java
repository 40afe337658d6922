/*
 * Stand-in for com.flask.colorpicker.OnColorSelectedListener (QuadFlask colorpicker, not served on
 * any registry): told each time a colour is tapped in the picker.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
