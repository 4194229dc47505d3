/*
 * Reuses ArcProgress with a start of -90°, which is 12 o'clock, and a full 360° sweep in white;
 * only the constructor differs.
 */
package com.h2.freeantivirus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), with the percentage in
 * its middle: an ArcProgress over the whole circle, in white (the scanning screen's background is colorPrimary).
 */
public class DonutProgress extends ArcProgress {

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs, -90f, 360f, Color.WHITE);
    }
}
