/*
 * Stand-in for the outside PDF viewer android-pdfview (com.joanzapata.pdfview, not served by
 * any registry; a renderer, not rebuilt): told the shown page (counted from 1) and the page count when the page changes.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
