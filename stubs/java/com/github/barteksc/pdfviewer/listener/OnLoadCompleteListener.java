/*
 * Stand-in for the android-pdf-viewer library, which no registry serves: told when a PDFView
 * has opened its document.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
