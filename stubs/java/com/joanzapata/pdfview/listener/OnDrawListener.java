/*
 * Stand-in for the outside PDF viewer android-pdfview (com.joanzapata.pdfview, not served by
 * any registry; a renderer, not rebuilt): lets the caller draw over the shown page.
 */
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
