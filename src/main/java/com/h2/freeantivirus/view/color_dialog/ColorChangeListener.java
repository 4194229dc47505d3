/*
 * Defines the two calls through which a slider hands a colour, as an Android colour int, to its
 * owner.
 */
package com.h2.freeantivirus.view.color_dialog;

/**
 * Colour slider callbacks: onColorPreview while the colour is being chosen, onColorChanged once
 * it is chosen.
 */
public interface ColorChangeListener {

    void onColorChanged(int color);

    void onColorPreview(int color);
}
