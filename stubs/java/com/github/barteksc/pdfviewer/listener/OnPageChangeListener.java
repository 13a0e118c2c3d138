/*
 * Stand-in for the android-pdf-viewer library, which no registry serves: told when the page
 * shown by a PDFView changes (pages count from 0).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
