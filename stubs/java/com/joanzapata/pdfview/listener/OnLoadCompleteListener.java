/*
 * Stand-in for the outside PDF viewer android-pdfview (com.joanzapata.pdfview, not served by
 * any registry; a renderer, not rebuilt): told the page count once the document is open.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
